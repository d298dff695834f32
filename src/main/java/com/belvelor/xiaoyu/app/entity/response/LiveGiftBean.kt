/*
 * Backs one cell of a paged gift grid. Glide loads the img URL into the supplied icon view.
 * setItemView writes name and price into the cell and styles it from isSelect, so that flag must
 * be set before binding for the cell to show the selection.
 */
package com.belvelor.xiaoyu.app.entity.response

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.view.PageGridView.GridItem

import java.io.Serializable

class LiveGiftBean : GridItem, Serializable {

    override fun getItemName(): String {
        // Joins name and id with no separator, e.g. name "Rose" and id 12 give "Rose12".
        return name + id
    }

    var id: Int = 0

    var name: String = ""

    var cost: Double = 0.0

    var img: String = ""

    var cartoon_url: String = ""

    var count: Int = 0

    var isSelect: Boolean = false

    override fun setIcon(context: Context, imageView: ImageView?) {
        // Loading is skipped when no image view is passed.
        if (imageView != null) {
            Glide.with(context)
                .asBitmap()
                .load(img)
                .centerCrop()
                .dontAnimate()
                .into(imageView)
        }
    }

    override fun setItemView(view: View?) {
        view?.findViewById<TextView>(R.id.item_gift_name)?.text = name
        // Shows cost divided by 100 as a Double, e.g. cost 520.0 displays "5.2".
        view?.findViewById<TextView>(R.id.item_gift_price)?.text = "${cost / 100}"
        // The selected and unselected states swap the two colors between the cell background and
        // the price text.
        if (isSelect) {
            view?.findViewById<ImageView>(R.id.iv)?.setImageResource(R.drawable.ic_gift_bg_select)
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.tran_12))
            view?.findViewById<TextView>(R.id.item_gift_price)
                ?.setTextColor(ContextCompat.getColor(view.context, R.color.white))
        } else {
            view?.findViewById<ImageView>(R.id.iv)?.setImageResource(R.drawable.ic_gift_bg_normal)
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
            view?.findViewById<TextView>(R.id.item_gift_price)
                ?.setTextColor(ContextCompat.getColor(view.context, R.color.tran_12))
        }
    }
}
