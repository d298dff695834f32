/*
 * Shows recommended-talent cards from `talentBean.items`, and assigning `talentBean` rebinds every
 * row. The `compact` flag, fixed when the adapter is built, picks the layout variant: one
 * introduction line plus a visible price and rating block, or two lines with that block hidden.
 * Each bind fills the avatar, name, labels and action button. It shows the call block only when
 * the item carries audio. Row, button and call taps are sent to a single `TalentItemClickListener`
 * with three callbacks.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import de.hdodenhof.circleimageview.CircleImageView
import com.belvelor.xiaoyu.new_xiaoyu.bean.AppAudioBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeRecommendTalentBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils

class HomeRecommendTalentAdapter(private val mContext: Context, private val compact: Boolean = false) :
    RecyclerView.Adapter<HomeRecommendTalentAdapter.TalentViewHolder>() {

    /**
     * Every assignment calls `notifyDataSetChanged`, so in-place edits need a reassignment before
     * they appear.
     */
    var talentBean: HomeRecommendTalentBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var listener: TalentItemClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TalentViewHolder, i: Int) {
        // A null bean or null `items` leaves the recycled row showing its previous content.
        val item =
            talentBean?.items?.get(i) ?: return
        holder.itemView.run {

            ImageLoader2.loadImage(
                findViewById<CircleImageView>(R.id.discover_recommend_item_header),
                item.avatar ?: ""
            )

            // A remark stored for `uid` takes priority over the server nickname.
            findViewById<TextView>(R.id.discover_recommend_item_name).text =
                UserRemarkUtils.getInstanceLazy().getNicknameByUserId(item.uid)
                    ?: item.nickname

            // Each label is followed by one space, so ["a", "b"] gives "a b ". Null or empty
            // labels clear the title text.
            if (item.labels != null && item.labels!!.isNotEmpty()) {
                var text = ""
                item.labels!!.forEach {
                    text += "$it "
                }
                findViewById<TextView>(R.id.discover_recommend_item_title).text = text
            } else {
                findViewById<TextView>(R.id.discover_recommend_item_title).text = ""
            }

            // Both branches set `maxLines` and the price block's visibility, so a recycled row
            // never keeps the other mode's state.
            if (compact) {
                findViewById<TextView>(R.id.discover_recommend_item_introduction)?.maxLines = 1
                AppUtils.show(findViewById<RelativeLayout>(R.id.discover_recommend_price_parent))
                // `price` goes through integer division by 100, so 250 shows as 2 and 99 shows as
                // 0. A null price shows as 0.
                findViewById<TextView>(R.id.discover_recommend_price).text = "${(item.price ?: 0) / 100}/分钟"
                findViewById<TextView>(R.id.discover_recommend_good_count).text =
                    "好评 ${item.good_cnt}"
            } else {
                // Non-compact rows leave the price and rating text untouched because their parent
                // is hidden.
                findViewById<TextView>(R.id.discover_recommend_item_introduction)?.maxLines = 2
                AppUtils.hide(findViewById<RelativeLayout>(R.id.discover_recommend_price_parent))
            }

            findViewById<TextView>(R.id.discover_recommend_item_introduction).text =
                item.introduce

            // The button is always shown. Without a `button` its text is empty, but it still takes
            // up space.
            AppUtils.show(findViewById<TextView>(R.id.discover_recommend_item_button))
            findViewById<TextView>(R.id.discover_recommend_item_button).text =
                item.button?.name ?: ""

            // The call block appears only when `audio` is non-null. Null `audio_mins` gives empty
            // text.
            if (item.audio != null) {
                AppUtils.show(findViewById<LinearLayout>(R.id.discover_recommend_item_call))
                findViewById<TextView>(R.id.discover_recommend_item_call_mill).text =
                    item.audio!!.audio_mins?.toString() ?: ""
                // The listener receives the call icon view along with the audio bean.
                findViewById<LinearLayout>(R.id.discover_recommend_item_call).setOnClickListener {
                    listener?.onCallClick(
                        item.audio,
                        findViewById<ImageView>(R.id.discover_recommend_item_call_iv)
                    )
                }
            } else {
                // Hiding the block leaves any click handler from an earlier bind attached, but a
                // hidden view gets no taps.
                AppUtils.hide(findViewById<LinearLayout>(R.id.discover_recommend_item_call))
            }

            setOnClickListener {
                // A null `uri` drops the row click, and no listener is called.
                listener?.onItemClick(item.uri ?: return@setOnClickListener)
            }

            findViewById<TextView>(R.id.discover_recommend_item_button).setOnClickListener {
                // The button click needs both `button` and its `uri`. If either is null the tap is
                // ignored.
                listener?.onButtonClick(item.button?.uri ?: return@setOnClickListener)
            }

        }
    }

    override fun getItemCount(): Int {
        // A null bean or null `items` counts as zero rows.
        return talentBean?.items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TalentViewHolder {
        val v = LayoutInflater.from(mContext)
            .inflate(R.layout.home_discover_recommend_item, parent, false)
        return TalentViewHolder(v)
    }

    class TalentViewHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * Every row reports through these three callbacks, which share the one registered listener.
     */
    interface TalentItemClickListener {
        fun onItemClick(uri: String)
        fun onButtonClick(uri: String)
        fun onCallClick(audio: AppAudioBean?, iv: ImageView)
    }

    /**
     * Setting a new listener replaces the previous one. Rows bound earlier use it too, because
     * each click reads `listener` when it fires.
     */
    fun setOnItemClickListener(listener: TalentItemClickListener) {
        this.listener = listener
    }

}
