/*
 * Fills each row of a question's answer list from a QuestionAnswerItem: the owner's avatar, name
 * and intro, the price passed through AppUtils.toPercent, the time, "#"-joined mark labels, the
 * audio length and an optional link taken from the first action. Tapping the voice area does not
 * play anything here; it hands the audio and owner data to the listener set through
 * setOnOpenVoiceClickListener. Tapping the avatar opens NewTalentDetailActivity for the owner's
 * id. One voiceLocked flag shows or hides the lock icon on every row. setItems redraws all rows,
 * but setVoiceLocked does not, so a new lock state only appears on rows as they are bound again.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewTalentDetailActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.QuestionAnswerItem
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.utils.CommonUtils
import de.hdodenhof.circleimageview.CircleImageView

class AnswerAdapter(private val context: Context) : RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder>() {
    class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var items: ArrayList<QuestionAnswerItem>? = null
    /**
     * Shared by all rows rather than kept per item; the setter does not notify, so rows already on
     * screen keep their lock icon until they are rebound.
     */
    private var voiceLocked: Boolean = false

    interface OnOpenVoiceClickListener {
        /**
         * Called with the row's voice icon view, so the receiver can change that icon while audio
         * plays.
         */
        fun onOpenVoice(voiceIcon: ImageView, voiceUrl: String, avatar: String, duration: Int, cid: String, is_marked: Int, uid: Int, is_follow: Int)
    }

    private var listener: OnOpenVoiceClickListener? = null

    fun setOnOpenVoiceClickListener(listener: OnOpenVoiceClickListener) {
        this.listener = listener
    }

    fun getItems(): ArrayList<QuestionAnswerItem>? {
        return items
    }

    fun setItems(items: ArrayList<QuestionAnswerItem>?) {
        this.items = items
        // Rebinds every row, because the new list can differ in size and order from the old one.
        notifyDataSetChanged()
    }

    fun isVoiceLocked(): Boolean {
        return voiceLocked
    }

    fun setVoiceLocked(voiceLocked: Boolean) {
        this.voiceLocked = voiceLocked
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AnswerViewHolder, i: Int) {
        val v = holder.itemView
        val item = items?.get(i)
        if (item != null) {

            val owner = item.owner
            val avatar = owner?.avatar

            // With no avatar the image is not loaded, so a recycled row keeps whatever picture it
            // showed before.
            if(avatar != null) {
                val img = v.findViewById<CircleImageView?>(R.id.ask_answer_item_photo)
                if (img != null) {
                    ImageLoader2.loadImage(img, avatar)
                }
            }

            v.findViewById<TextView>(R.id.ask_answer_item_name).text = item.owner?.nickname
            v.findViewById<TextView>(R.id.ask_answer_item_introduce).text = item.owner?.intro
            // A null price gives an empty label, and a set price shows the result of
            // AppUtils.toPercent.
            v.findViewById<TextView>(R.id.ask_answer_item_money_count).text = item.price?.let {
                AppUtils.toPercent(it).toString()
            } ?: ""

            v.findViewById<TextView>(R.id.ask_answer_item_date).text = item.created_at_hm

            if (item.is_marked() == 1) {
                AppUtils.show(v.findViewById(R.id.ask_answer_item_evaluate))
                val marks = item.marking?.marks
                if (marks != null && marks.isNotEmpty()) {
                    // Marks "calm" and "clear" build "#calm#clear", which is appended to the text
                    // of the string resource.
                    var labels = ""
                    for (m in marks) {
                        labels += "#" + m.mark
                    }
                    v.findViewById<TextView>(R.id.ask_answer_item_evaluate).text = AppUtils.getString(2131820948) + labels
                } else {
                    v.findViewById<TextView>(R.id.ask_answer_item_evaluate).text = ""
                }
            }else{
                AppUtils.hide(v.findViewById(R.id.ask_answer_item_evaluate))
            }

            // Adds an "s" to the audio_mins value, so 45 is shown as "45s".
            v.findViewById<TextView>(R.id.ask_answer_voice_date).text = item.audio.audio_mins.toString() + "s"

            // Only the first action is used, and any further actions are ignored.
            if (!item.actions.isNullOrEmpty()) {
                val actionText = item.actions[0].title
                // A first action with an empty title hides the link, although its click handler is
                // still set.
                if (actionText.isEmpty()) {
                    AppUtils.hide(v.findViewById(R.id.ask_answer_link_voice))
                }else{
                    AppUtils.show(v.findViewById(R.id.ask_answer_link_voice))
                }
                v.findViewById<TextView>(R.id.ask_answer_link_voice).text = item.actions[0].title
                // Uses "#FF7551" when the action has no colour or a colour that Color.parseColor
                // cannot parse.
                v.findViewById<TextView>(R.id.ask_answer_link_voice).setTextColor(runCatching { Color.parseColor(item.actions[0].color ?: "#FF7551") }.getOrDefault(Color.parseColor("#FF7551")))
                v.findViewById<TextView>(R.id.ask_answer_link_voice).setOnClickListener {
                    // Does nothing when the action has no uri, and the view's context must be an
                    // Activity for this cast to work.
                    CommonUtils.openUri(v.context as Activity, CommonUtils.bindSrcToUri(item.actions[0].uri ?: return@setOnClickListener, ""))
                }
            }else{
                AppUtils.hide(v.findViewById(R.id.ask_answer_link_voice))
            }

            // The listener is only called when the item has an owner with an avatar, and nothing
            // happens when no listener is set.
            v.findViewById<ConstraintLayout>(R.id.ask_answer_item_voice)?.setOnClickListener {
                val voiceOwner = item.owner
                if (voiceOwner != null) {
                    val voiceAvatar = voiceOwner.avatar
                    if (voiceAvatar != null) {
                        // The audio comment_id is passed as both the voiceUrl and the cid
                        // arguments.
                        listener?.onOpenVoice(
                                v.findViewById(R.id.ask_answer_voice_icon),
                                item.audio.comment_id,
                                voiceAvatar,
                                item.audio.audio_mins,
                                item.audio.comment_id,
                                item.is_marked(),
                                voiceOwner.id,
                                item.is_follow()
                        )
                    }
                }
            }
        }


        // Set even when the item is null, and the id is read from items when tapped, so it uses
        // the current list at this position.
        v.findViewById<CircleImageView>(R.id.ask_answer_item_photo).setOnClickListener {
            val uid = items?.get(i)?.owner?.id
            if (uid != null) {
                NewTalentDetailActivity.start(v.context, uid)
            }
        }

        // Checked on every bind, so recycled rows always follow the current flag.
        if (voiceLocked) {
            AppUtils.show(v.findViewById(R.id.ask_answer_voice_lock))

        }else{
            AppUtils.hide(v.findViewById(R.id.ask_answer_voice_lock))

        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        // Inflates the row layout with the constructor's context and does not attach it to the
        // parent, which RecyclerView does later.
        val view = LayoutInflater.from(context).inflate(2131492914, parent, false)
        return AnswerViewHolder(view)
    }

}
