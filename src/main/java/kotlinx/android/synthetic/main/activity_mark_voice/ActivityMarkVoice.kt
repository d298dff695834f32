// Hand-written replacement of the Kotlin Android Extensions synthetic accessors for layout
// activity_mark_voice: each property looks its view up by id in the activity.
package kotlinx.android.synthetic.main.activity_mark_voice

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R

/**
 * Looked up again on every read, so the activity's content view must already contain this id.
 */
val Activity.etMark: EditText
    get() = findViewById(R.id.etMark)

val Activity.ll_follow: View
    get() = findViewById(R.id.ll_follow)

val Activity.iv_follow: ImageView
    get() = findViewById(R.id.iv_follow)

val Activity.civ_avatar: ImageView
    get() = findViewById(R.id.civ_avatar)

val Activity.ivClose: View
    get() = findViewById(R.id.ivClose)

/**
 * Typed as TextView; Button extends TextView, so either widget under this id satisfies the cast.
 */
val Activity.btnCommit: TextView
    get() = findViewById(R.id.btnCommit)

/**
 * The five mark_start views are separate properties with numbered ids, so code that steps through
 * the stars must name each one.
 */
val Activity.mark_start_1: View
    get() = findViewById(R.id.mark_start_1)

val Activity.mark_start_2: View
    get() = findViewById(R.id.mark_start_2)

val Activity.mark_start_3: View
    get() = findViewById(R.id.mark_start_3)

val Activity.mark_start_4: View
    get() = findViewById(R.id.mark_start_4)

val Activity.mark_start_5: View
    get() = findViewById(R.id.mark_start_5)

val Activity.tv_gift: TextView
    get() = findViewById(R.id.tv_gift)

val Activity.tvTip: TextView
    get() = findViewById(R.id.tvTip)

val Activity.tv_please_mark_star: TextView
    get() = findViewById(R.id.tv_please_mark_star)
