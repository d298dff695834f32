/*
 * Renders the live room chat list, choosing a row layout and text formatting by message type.
 * getItemViewType keeps types 0, 5, 9, 14, 16 and 18 and maps anything else to 0;
 * onCreateViewHolder inflates the welcome layout for 5, 14 and 18 and the plain message layout
 * otherwise; onBindViewHolder fills avatar and spannable text per type. Gift messages (16) load
 * their image asynchronously and hand it to GiftDrawableSubscriber, using a view tag to drop
 * results meant for an earlier item after the row is recycled. Assigning data refreshes the whole
 * list.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import mainthread.MainThreadSchedulers
import schedulers.IoSchedulers

class LiveMsgAdapter(mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Used only to get the LayoutInflater in onCreateViewHolder.
     */
    private val context: Context

    /**
     * Null is allowed and yields zero rows; only assigning a new value runs the setter and its
     * full refresh.
     */
    var data: List<LiveMsgBean>? = mutableListOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        context = mContext
    }

    /**
     * Pushes the gift image from ImageLoader2 into the emitter; with no gift or no gift URL
     * nothing is emitted, so the subscriber never runs and a gift row keeps the empty text set
     * during binding. onComplete is never signalled here.
     */
    private fun emitGiftDrawable(
        view: View,
        msgData: LiveMsgBean,
        emitter: ObservableEmitter<Drawable>
    ) {
        val ctx = view.context
        val url = msgData.gift?.giftUrl ?: return
        ImageLoader2.loadDrawable(ctx, url) {
            emitter.onNext(it)
        }
    }

    /**
     * Bare holder; every bind looks its views up by id instead of caching them.
     */
    class MsgViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Unknown or null types fall back to 0, so they get the plain layout and the name-plus-text
     * rendering; for example type 7 displays like type 0.
     */
    override fun getItemViewType(i: Int): Int {
        return when (data?.get(i)?.type) {
            0 -> 0
            9 -> 9
            16 -> 16
            18 -> 18
            5 -> 5
            14 -> 14
            else -> 0
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // A null list or null element returns early, leaving the recycled row with whatever it
        // showed last.
        val bean = data?.get(i) ?: return
        val view = holder.itemView
        when (holder.itemViewType) {
            0 -> {
                // The photo view lookup tolerates absence here; a null avatar is passed to the
                // loader as an empty string.
                val live_msg_item_photo =
                    view.findViewById<CircleImageView?>(R.id.live_msg_item_photo)
                live_msg_item_photo?.apply {
                    ImageLoader2.loadImage(this, bean.avatar ?: "")
                }

                // A remark name for the uid takes precedence over the name carried in the message.
                var name = UserRemarkUtils.getInstance()
                    .getNicknameByUserId(bean.uid)
                if (name == null) {
                    name = bean.name
                }
                // Only the name is coloured: for name "Ann" and text "hi" the span covers [0,3) of
                // "Ann hi"; a null name prints as "null" and gets a zero-length span.
                val spannableString = SpannableString(name + " " + bean.text)
                spannableString.setSpan(
                    ForegroundColorSpan(AppUtils.getColor(R.color.m0)),
                    0,
                    name?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) // 设置前景色

                view.findViewById<TextView>(R.id.live_msg_item_content).apply {
                    text = spannableString
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
            5, 18 -> {
                val live_msg_welcome_item_photo =
                    view.findViewById<CircleImageView>(R.id.live_msg_welcome_item_photo)
                live_msg_welcome_item_photo.apply {
                    ImageLoader2.loadImage(this, bean.avatar ?: "")
                }

                // The remark lookup uses targetUid, while the fallback is bean.name.
                var name = UserRemarkUtils.getInstance()
                    .getNicknameByUserId(bean.targetUid)
                if (name == null) {
                    name = bean.name
                }
                view.findViewById<TextView>(R.id.live_msg_welcome_anchor_welcome_user).apply {
                    val spannableString = SpannableString("欢迎 $name")
                    // "欢迎 " is three characters, so the span [2, length+3) covers the space and
                    // the name; for "Ann" it is [2,6) of a six-character string.
                    spannableString.setSpan(
                        ForegroundColorSpan(AppUtils.getColor(R.color.m0)),
                        2,
                        (name?.length ?: 0) + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    ) // 设置前景色
                    setText(spannableString)
                    movementMethod = LinkMovementMethod.getInstance()
                }
                val textView =
                    view.findViewById<TextView>(R.id.live_msg_item_content)
                // Tips are shown as plain text below the coloured welcome line.
                textView.setText(bean.tips)

            }
            16 -> {
                val live_msg_item_photo =
                    view.findViewById<CircleImageView>(R.id.live_msg_item_photo)
                live_msg_item_photo.apply {
                    ImageLoader2.loadImage(this, bean.avatar ?: "")
                }

                // Tagging the row with this bean lets the filter below discard drawables that
                // arrive after the row was rebound to another message; the text is cleared so the
                // previous message does not linger while loading.
                view.setTag(R.id.live_msg_item_content, bean)
                view.findViewById<TextView>(R.id.live_msg_item_content).text = ""
                // The load is started on the IO scheduler and results are moved to the main thread
                // before the filter and subscriber touch views.
                Observable.create(ObservableOnSubscribe<Drawable> {
                    emitGiftDrawable(view, bean, it)
                }).subscribeOn(IoSchedulers.io())
                    .observeOn(MainThreadSchedulers.mainThread())
                    .filter { view.getTag(R.id.live_msg_item_content) === bean }
                    .subscribe(GiftDrawableSubscriber(bean, view))

            }
            14 -> {
                val live_msg_welcome_item_photo =
                    view.findViewById<CircleImageView>(R.id.live_msg_welcome_item_photo)
                live_msg_welcome_item_photo.apply {
                    ImageLoader2.loadImage(this, bean.avatar ?: "")
                }
                var name = UserRemarkUtils.getInstance()
                    .getNicknameByUserId(bean.targetUid)
                if (name == null) {
                    // Unlike types 5 and 18, the fallback here is targetName.
                    name = bean.targetName
                }
                view.findViewById<TextView>(R.id.live_msg_welcome_anchor_welcome_user).apply {
                    val spannableString = SpannableString("送给 $name")
                    // Same offsets as the welcome line: "送给 " is three characters, so the span
                    // runs from 2 to name length plus 3.
                    spannableString.setSpan(
                        ForegroundColorSpan(AppUtils.getColor(R.color.m0)),
                        2,
                        (name?.length ?: 0) + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    ) // 设置前景色
                    setText(spannableString)
                    movementMethod = LinkMovementMethod.getInstance()
                }

                // The mipmap image is sized to 100x100 pixels because ImageSpan draws with the
                // drawable's bounds.
                val img =
                    AppUtils.getDrawable(R.mipmap.svg_jb).apply {
                        setBounds(0, 0, 100, 100)
                    }
                val icon = ImageSpan(img, ImageSpan.ALIGN_BOTTOM)
                val spannableString = SpannableString(
                    " x免费连麦" + bean.liveLMFreeTime + "分钟"
                )
                // Index 1 is the "x", so the image replaces it; with liveLMFreeTime 5 the text is
                // " x免费连麦5分钟" with the icon drawn over the "x".
                spannableString.setSpan(icon, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.findViewById<TextView>(R.id.live_msg_item_content).apply {
                    setText(spannableString)
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
            9 -> {
                val live_msg_item_photo =
                    view.findViewById<CircleImageView?>(R.id.live_msg_item_photo)
                live_msg_item_photo?.apply {
                    ImageLoader2.loadImage(this, bean.avatar ?: "")
                }
                var name = UserRemarkUtils.getInstance()
                    .getNicknameByUserId(bean.uid)
                if (name == null) {
                    name = bean.name
                }
                // The name is coloured over [0, name length), the same way as type 0.
                val spannableString = SpannableString(name + " 来到了直播间")
                spannableString.setSpan(
                    ForegroundColorSpan(AppUtils.getColor(R.color.m0)),
                    0,
                    name?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) // 设置前景色
                view.findViewById<TextView>(R.id.live_msg_item_content).apply {
                    setText(spannableString)
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }
    // 创建ViewHolder
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val view: View
        // Must agree with getItemViewType and the bind branches: 5, 14 and 18 look up
        // welcome-layout ids, and every other type uses live_msg_item ids.
        when (i) {
            5, 14, 18 -> view =
                LayoutInflater.from(context)
                    .inflate(R.layout.live_msg_welcome_item, viewGroup, false)
            else ->
                view = LayoutInflater.from(context).inflate(R.layout.live_msg_item, viewGroup, false)
        }

        return MsgViewHolder(view)
    }
}
