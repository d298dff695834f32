// Hand-written replacement of the Kotlin Android Extensions accessors for layout wallet_detail_item:
// only the views the importing files use, each looked up by its id.
package kotlinx.android.synthetic.main.wallet_detail_item.view

import com.belvelor.xiaoyu.R

val android.view.View.wallet_detail_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.wallet_detail_name)!!
val android.view.View.wallet_detail_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.wallet_detail_time)!!
val android.view.View.wallet_detail_price: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.wallet_detail_price)!!
