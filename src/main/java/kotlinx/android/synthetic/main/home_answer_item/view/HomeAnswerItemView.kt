// Hand-written replacement of the Kotlin Android Extensions accessors for layout home_answer_item:
// only the views the importing files use, each looked up by its id.
package kotlinx.android.synthetic.main.home_answer_item.view

import com.belvelor.xiaoyu.R

/**
 * An extension on any View, usually a list item's root. findViewById searches that view and its
 * children, and the !! makes a missing id throw NullPointerException at once instead of returning
 * null.
 */
val android.view.View.home_answer_item_parent: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.home_answer_item_parent)!!
/**
 * The lookup goes by id only, so this id from another naming family still resolves as long as the
 * item layout contains it.
 */
val android.view.View.emotion_ask_history_select_iv: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.emotion_ask_history_select_iv)!!
val android.view.View.home_answer_item_type_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.home_answer_item_type_img)!!
/**
 * No result is cached, so binding code that reads the same property several times repeats the tree
 * search each time.
 */
val android.view.View.home_answer_item_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.home_answer_item_title)!!
val android.view.View.home_answer_item_diamond_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.home_answer_item_diamond_number)!!
val android.view.View.home_answer_item_content: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.home_answer_item_content)!!
val android.view.View.home_answer_item_date: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.home_answer_item_date)!!
val android.view.View.home_answer_item_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.home_answer_item_number)!!
