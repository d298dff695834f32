/*
 * Receives a gift image drawable and renders a gift chat line into a message row's content
 * TextView. onNext sizes the drawable, builds text from the sender's remark name (falling back to
 * the bean's name), a fixed phrase, a literal "1" and "x" plus the gift count, colours the name
 * and draws the image over the "1". Subscription, error and completion are ignored, so a failed
 * load leaves the row's text as it was.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.adapter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class GiftDrawableSubscriber(private val bean: LiveMsgBean, private val view: View) :
    Observer<Drawable?> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(drawable: Drawable?) {
        // ImageSpan measures and draws with the drawable's bounds, so they are set to 100x100
        // pixels before the span is built.
        drawable?.setBounds(0, 0, 100, 100)
        drawable?.let {
            val icon = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
            var name = UserRemarkUtils.getInstance()
                .getNicknameByUserId(bean.uid)
            if (name == null) {
                name = bean.name
            }
            val gift = bean.gift
            val spannableString = SpannableString(
                "$name 为主播送上" + 1 + "x" + gift?.giftCnt
            )
            spannableString.setSpan(
                ForegroundColorSpan(AppUtils.getColor(R.color.m0)),
                0,
                name?.length ?: 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) // 设置前景色
            // 礼物图片替换文字中的 "1"
            name?.length?.let {
                // The "1" sits at name length plus 6 (name, a space, then five phrase characters);
                // for name "Ann" the icon covers [9,10). With a null name the function returns
                // here and the TextView keeps its earlier text.
                spannableString.setSpan(
                    icon,
                    it + 6, it + 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } ?: return

            view.findViewById<TextView>(R.id.live_msg_item_content).apply {
                setText(spannableString)
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {}
}
