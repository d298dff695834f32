// Hand-written replacement of the Kotlin Android Extensions accessors for layout user_talent_item:
// only the views the importing files use, each looked up by its id.
package kotlinx.android.synthetic.main.user_talent_item.view

import com.belvelor.xiaoyu.R

/**
 * The generic type casts the found view to CircleImageView from the de.hdodenhof library; the read
 * fails if the id holds another widget.
 */
val android.view.View.user_talent_item_photo: de.hdodenhof.circleimageview.CircleImageView get() = findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.user_talent_item_photo)!!
val android.view.View.user_talent_item_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.user_talent_item_name)!!
val android.view.View.user_talent_item_date: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.user_talent_item_date)!!
val android.view.View.talent_star_parent: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.talent_star_parent)!!
/**
 * Each star is its own property with a numbered id, so filling a rating means setting
 * talent_start_1 through talent_start_5 one by one.
 */
val android.view.View.talent_start_1: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.talent_start_1)!!
val android.view.View.talent_start_2: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.talent_start_2)!!
val android.view.View.talent_start_3: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.talent_start_3)!!
val android.view.View.talent_start_4: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.talent_start_4)!!
val android.view.View.talent_start_5: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.talent_start_5)!!
/**
 * As with every accessor here, a missing id throws through !!, so the item layout must contain
 * user_no_evaluation even when it stays hidden.
 */
val android.view.View.user_no_evaluation: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.user_no_evaluation)!!
