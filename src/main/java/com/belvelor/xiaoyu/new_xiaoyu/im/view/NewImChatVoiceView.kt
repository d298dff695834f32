/*
 * Draws a voice message bubble that shows the clip length in whole seconds, mirrored by side. For
 * own messages the speaker icon sits at the right with the text to its left, and for received
 * messages it is the reverse. setData must run before the play methods, because it records the
 * side that startPlayAnimation and stopPlayAnimation use to pick the send or receive drawables.
 * The voicePlaying flag holds the playback state. The start and stop methods set it together with
 * the icon animation, while setVoicePlay changes only the flag, so callers must keep it in step
 * with what is drawn.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils

class NewImChatVoiceView(context: Context) : LinearLayout(context) {

    /**
     * This is null until setData runs; in that state the play methods use the receive drawables.
     */
    private var fromSelf: Boolean? = null
    private var voicePlaying: Boolean = false

    init {
        inflate(context, R.layout.new_im_chat_voice_view, this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(message: IMMessage?, fromSelf: Boolean) {
        // The side is stored before the null check, so the play methods pick the right drawables
        // even when no message is given.
        this.fromSelf = fromSelf
        if (message == null) {
            return
        }

        val constraintSet = ConstraintSet()

        // Cloning copies the layout's current constraints into the set; the connect calls change
        // only the set, and applyTo writes it back to the layout.
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.im_chat_voice_parent))
        if (fromSelf) {
            findViewById<ConstraintLayout>(R.id.im_chat_voice_parent).setBackground(
                AppUtils.getDrawable(R.drawable.shape_dialog_send_bg)
            )
            findViewById<ImageView>(R.id.im_chat_msg_voice_img).setBackground(
                AppUtils.getDrawable(R.drawable.icon_im_send_voice)
            )
            //icon布局右对齐
            constraintSet.connect(
                findViewById<ImageView>(R.id.im_chat_msg_voice_img).id,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT
            )
            //文字在icon左侧
            constraintSet.connect(
                findViewById<TextView>(R.id.im_chat_msg_voice_tv).id,
                ConstraintSet.RIGHT,
                findViewById<ImageView>(R.id.im_chat_msg_voice_img).id,
                ConstraintSet.LEFT
            )

            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.im_chat_voice_parent))
            // The margin is set after applyTo so that the set's stored margins do not override it;
            // the gap goes on the side of the text that faces the icon.
            val layoutParams = findViewById<TextView>(R.id.im_chat_msg_voice_tv).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0,0, AppUtils.getDimension(R.dimen.widgetSizeSmall).toInt(),0)
            findViewById<TextView>(R.id.im_chat_msg_voice_tv).layoutParams = layoutParams
        } else {
            findViewById<ConstraintLayout>(R.id.im_chat_voice_parent).setBackground(
                AppUtils.getDrawable(R.drawable.shape_dialog_receive_bg)
            )
            findViewById<ImageView>(R.id.im_chat_msg_voice_img).setBackground(
                AppUtils.getDrawable(R.drawable.icon_im_receive_voice)
            )
            //icon布局左对齐
            constraintSet.connect(
                findViewById<ImageView>(R.id.im_chat_msg_voice_img).id,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT
            )
            //文字在icon右侧
            constraintSet.connect(
                findViewById<TextView>(R.id.im_chat_msg_voice_tv).id,
                ConstraintSet.LEFT,
                findViewById<ImageView>(R.id.im_chat_msg_voice_img).id,
                ConstraintSet.RIGHT
            )

            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.im_chat_voice_parent))
            val layoutParams = findViewById<TextView>(R.id.im_chat_msg_voice_tv).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(AppUtils.getDimension(R.dimen.widgetSizeSmall).toInt(),0, 0,0)
            findViewById<TextView>(R.id.im_chat_msg_voice_tv).layoutParams = layoutParams
        }

        val attachment = message.attachment as AudioAttachment
        // duration is in milliseconds and the integer division truncates, so 2500 becomes "2s" and
        // 800 becomes "0s". The cast above requires an audio attachment.
        findViewById<TextView>(R.id.im_chat_msg_voice_tv).text = (attachment.duration / 1000).toInt().toString() + "s"
    }

    public fun isVoicePlaying(): Boolean {
        return voicePlaying
    }

    fun startPlayAnimation(){
        findViewById<ImageView>(R.id.im_chat_msg_voice_img).setBackground(
            if(fromSelf == true) AppUtils.getDrawable(R.drawable.icon_im_send_voice_play) else AppUtils.getDrawable(R.drawable.icon_im_receive_voice_play)
        )
        // The play drawable must be an AnimationDrawable, that is, an animation-list resource, or
        // this cast fails.
        val anim = findViewById<ImageView>(R.id.im_chat_msg_voice_img).background as AnimationDrawable
        anim.start()
        voicePlaying = true
    }

    fun stopPlayAnimation(){
        val background = findViewById<ImageView>(R.id.im_chat_msg_voice_img).background
        // The check covers a stop call made while the static icon is showing, for example before
        // any playback has started.
        if(background is AnimationDrawable){
            val anim = findViewById<ImageView>(R.id.im_chat_msg_voice_img).background as AnimationDrawable
            anim.stop()
        }
        findViewById<ImageView>(R.id.im_chat_msg_voice_img).setBackground(
            if(fromSelf == true) AppUtils.getDrawable(R.drawable.icon_im_send_voice) else AppUtils.getDrawable(R.drawable.icon_im_receive_voice)
        )
        voicePlaying = false
    }

    fun setVoicePlay(playState: Boolean){
        this.voicePlaying = playState
    }
}
