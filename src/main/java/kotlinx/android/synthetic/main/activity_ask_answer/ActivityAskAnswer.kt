// Hand-written replacement of the Kotlin Android Extensions synthetic accessors for layout
// activity_ask_answer: each property looks its view up by id in the activity.
package kotlinx.android.synthetic.main.activity_ask_answer

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R

/**
 * Each read calls findViewById again, so nothing is cached. Read before setContentView, or in an
 * activity whose layout lacks the id, the null result fails the check for the non-null
 * RecyclerView type and throws NullPointerException.
 */
val Activity.ask_answer_list: RecyclerView
    get() = findViewById(R.id.ask_answer_list)

val Activity.answer_detail_label_list: RecyclerView
    get() = findViewById(R.id.answer_detail_label_list)

/**
 * Typed as plain View, so only View members such as click listeners are reachable without a cast.
 */
val Activity.ask_answer_bar_back_iv: View
    get() = findViewById(R.id.ask_answer_bar_back_iv)

val Activity.ask_answer_consult: View
    get() = findViewById(R.id.ask_answer_consult)

val Activity.ask_answer_var_refresh: View
    get() = findViewById(R.id.ask_answer_var_refresh)

val Activity.ask_answer_no_data_parent: View
    get() = findViewById(R.id.ask_answer_no_data_parent)

/**
 * findViewById infers its type parameter from the declared property type, so this id must belong
 * to an ImageView or the cast fails when the property is read.
 */
val Activity.ask_answer_bar_type_img: ImageView
    get() = findViewById(R.id.ask_answer_bar_type_img)

val Activity.ask_answer_bar_title: TextView
    get() = findViewById(R.id.ask_answer_bar_title)

val Activity.ask_answer_content: TextView
    get() = findViewById(R.id.ask_answer_content)

val Activity.ask_answer_date: TextView
    get() = findViewById(R.id.ask_answer_date)

val Activity.ask_answer_diamond_number: TextView
    get() = findViewById(R.id.ask_answer_diamond_number)

val Activity.ask_answer_number: TextView
    get() = findViewById(R.id.ask_answer_number)

val Activity.ask_answer_no_data_1: TextView
    get() = findViewById(R.id.ask_answer_no_data_1)

val Activity.ask_answer_no_data_2: TextView
    get() = findViewById(R.id.ask_answer_no_data_2)
