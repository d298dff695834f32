// Hand-written replacement of the Kotlin Android Extensions accessors for layout user_talent_gift_item:
// only the views the importing files use, each looked up by its id.
package kotlinx.android.synthetic.main.user_talent_gift_item.view

import com.belvelor.xiaoyu.R

val android.view.View.user_talent_gift_item_photo: de.hdodenhof.circleimageview.CircleImageView get() = findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.user_talent_gift_item_photo)!!
val android.view.View.user_talent_gift_item_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.user_talent_gift_item_name)!!
val android.view.View.user_talent_gift_item_date: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.user_talent_gift_item_date)!!
val android.view.View.talent_gift_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.talent_gift_img)!!
val android.view.View.talent_gift_count: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.talent_gift_count)!!
