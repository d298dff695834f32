/*
 * Shows in-app notices one at a time as a banner dialog over the current activity. show and
 * showFiltered both append a notice to one shared FIFO queue while a dialog is showing. Otherwise
 * they build a new dialog, fill it and show it, then post a timer that, after the notice's
 * duration, dismisses it and passes the queue head back through the same method. show also
 * vibrates and plays an alert, and it opens a chat on tap. showFiltered drops notices by title and
 * opens the system message screen on tap. Each call creates a Handler on the calling thread, so
 * callers need a Looper thread.
 */
package app.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.R;
import com.belvelor.xiaoyu.entity.AppNoticeMessage;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.SystemMessageActivity;
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2;
import com.belvelor.xiaoyu.utils.AlertHelper;
import com.belvelor.xiaoyu.utils.EventBusKt;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedList;

public class NoticeDialogManager {
    private Dialog dialog;
    private LinkedList<AppNoticeMessage> queue = new LinkedList<AppNoticeMessage>();

    /**
     * Builds a translucent, full-width, wrap-content-height dialog from the notice layout, with no
     * dimming and the top-in window animation. Touching outside it does not close it.
     */
    private Dialog createDialog(Activity context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.width = -1;
        localLayoutParams.height = -2;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.gravity = 48;
        localLayoutParams.dimAmount = 0.0F;
        dialog.getWindow().setAttributes(localLayoutParams);
        dialog.setContentView(R.layout.ns_layout_notice);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().addFlags(2);
        dialog.getWindow().setWindowAnimations(R.style.animTopNoticeIn);
        return dialog;
    }

    private NoticeDialogManager() {
    }

    // One manager for the process, so a notice arriving while another shows is queued behind it.
    private static NoticeDialogManager notice;

    /**
     * Lazy singleton. synchronized makes concurrent first calls get the same instance, so
     * everything shares one queue and one dialog field.
     */
    public static synchronized NoticeDialogManager create() {
        if (notice == null) notice = new NoticeDialogManager();
        return notice;
    }

    /**
     * Any failure, such as having no current activity, is swallowed, so the tap just does nothing.
     */
    private void openSystemMessageScreen(){
        try {
            Activity curr = MyApplication.getInstance().getCurrentActivity();
            curr.startActivity(new Intent(curr, SystemMessageActivity.class));
        }catch (Exception e){
        }
    }


    /**
     * Starts an implicit intent for the chat URI with the session id as an extra. It does not
     * catch failures itself, so onNoticeClicked wraps it.
     */
    private void openChat(String id){
        Intent intent = new Intent();
        intent.setData(Uri.parse("liaoyu://imchat"));
        intent.putExtra("SessionId", id);
        intent.addFlags(603979776);
        Activity curr = MyApplication.getInstance().getCurrentActivity();
        curr.startActivity(intent);
    }

    /**
     * Dismissing here does not advance the queue. The pending timer still fires after the
     * duration, finds this dialog still current, and shows the next notice then.
     */
    private void onNoticeClicked(AppNoticeMessage noticeMessage, View view){
        dialog.dismiss();
        try {
            openChat(noticeMessage.getSessionId());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs from show's timer. The dismiss call and the posted dismiss event are best-effort. The
     * queue head then goes back to show, which builds a new dialog because the old one is no
     * longer showing.
     */
    private void dismissAndShowNext() {
        try {
            dialog.dismiss();
            EventBusKt.postString("dismiss_notice", "dismiss_notice_dismiss");
        } catch (Exception e) {
        }
        if (queue.size() > 0)
            show(queue.removeFirst());
    }

    public void show(AppNoticeMessage noticeMessage) {
        Log.i("===s=====","===s=s===="+noticeMessage);
        final Activity context = MyApplication.getInstance().getCurrentActivity();
        // A null notice, or a missing or finishing activity, drops the notice entirely; it is not
        // queued.
        if (noticeMessage != null && context != null && !context.isFinishing()) {
            // Queued notices wait until the current dialog's timer fires.
            if (dialog != null && dialog.isShowing()) {
                queue.addLast(noticeMessage);
                return;
            }

            long[] pattern = {0, 300, 300, 300};
            AlertHelper.vibrateAndPlay(context, pattern);

            // The field is replaced with a dialog bound to the current activity. The timer check
            // below depends on this replacement.
            dialog = createDialog(context);

            RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.notice_tipswindow_id);
            TextView noticeTitle = (TextView) dialog.findViewById(R.id.tv_notice_title_id);
            TextView noticeContent = (TextView) dialog.findViewById(R.id.tv_notice_content_id);
            CircleImageView userIcon = (CircleImageView) dialog.findViewById(R.id.iv_icon_id);

            noticeTitle.setText(noticeMessage.getTitle());
            noticeContent.setText(noticeMessage.getContent());

            if (noticeMessage.getIcon() != null) {
                ImageLoader2.INSTANCE.loadImage(userIcon, noticeMessage.getIcon(), null, null);
            }

            // Colour strings that fail to parse leave the layout's default colours, and the
            // exception is ignored.
            try{
                //设置文字颜色
                noticeTitle.setTextColor(Color.parseColor(noticeMessage.getTitleColor()));
                noticeContent.setTextColor(Color.parseColor(noticeMessage.getContentColor()));

            }catch (Exception e){

            }
            layout.setOnClickListener((view)->onNoticeClicked(noticeMessage,view));

            // A failing show is swallowed. The timer below is still posted, so the queue keeps
            // advancing.
            if(!dialog.isShowing()) {
                try {
                    dialog.show();

                }catch (Exception e){
                }
            }
            // The timer captures the dialog it was posted for and acts only if that dialog is
            // still current. Example: a tap dismisses A, then notice B arrives and gets a new
            // dialog. When A's timer fires, it finds shown != dialog and does nothing, so B keeps
            // its full duration.
            final Dialog shown = dialog;
            new Handler().postDelayed(()->{ if (shown == dialog) dismissAndShowNext(); }, noticeMessage.getDuration());

        }

    }

    /**
     * Follows the same flow as show without vibration or sound. Titles are filtered before a
     * dialog is built, but only after the showing check, so a filtered notice can still be queued
     * first.
     */
    public void showFiltered(AppNoticeMessage noticeMessage){
        final Activity context = MyApplication.getInstance().getCurrentActivity();
        if (noticeMessage != null && context != null && !context.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                queue.addLast(noticeMessage);
                return;
            }
            //如果是系统采取诶包，不显示通知，直接返回
            if(noticeMessage.getTitle().contains("系统")){
                if (queue.size() > 0)
                    showFiltered(queue.removeFirst());
                return;
            }
            dialog = createDialog(context);

            RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.notice_tipswindow_id);
            TextView noticeTitle = (TextView) dialog.findViewById(R.id.tv_notice_title_id);
            TextView noticeContent = (TextView) dialog.findViewById(R.id.tv_notice_content_id);
            CircleImageView userIcon = (CircleImageView) dialog.findViewById(R.id.iv_icon_id);

            if (noticeMessage.getIcon() != null) {
                ImageLoader2.INSTANCE.loadImage(userIcon, noticeMessage.getIcon(), null, null);
            }

            noticeTitle.setText(noticeMessage.getTitle());
            noticeContent.setText(noticeMessage.getContent());
            try{
                //设置文字颜色
                noticeTitle.setTextColor(Color.parseColor(noticeMessage.getTitleColor()));
                noticeContent.setTextColor(Color.parseColor(noticeMessage.getContentColor()));

            }catch (Exception e){

            }
            // A tap dismisses the dialog and opens the system message screen. The queue still
            // advances only when the timer fires.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openSystemMessageScreen();
                }
            });

            if(!dialog.isShowing()) {
                try {
                    dialog.show();

                }catch (Exception e){
                }
            }

            final Dialog shown = dialog;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses the same stale-timer guard as show. Because the queue is shared,
                    // notices queued by show calls are drained here through showFiltered, and
                    // filtered in the same way.
                    if (shown != dialog) return;
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (queue.size() > 0)
                        showFiltered(queue.removeFirst());
                }
            }, noticeMessage.getDuration());
        }
    }
}
