/*
 * Posts chat and system notifications on one channel, and cancels one notification by a shared id.
 * Each show method builds an intent to an activity and wraps it in a PendingIntent. It creates the
 * channel on Android O and later, then builds the notification and posts it under the caller's id.
 * The channel id string must match the one given to each builder, or on those versions the
 * notification has no channel to post to.
 */
package com.belvelor.xiaoyu.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.R;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.SystemMessageActivity;

public class NotificationHelper {
    /**
     * Only cancelNotification uses this id, so notifications shown under other ids are not removed
     * by it.
     */
    public static int notificationId = 7;

    public static void createChannel(Context context, NotificationManager notificationManager) {
        // Creating a channel whose id already exists adds no duplicate, so calling this before
        // every notification still leaves one channel.
        NotificationChannel chan1 = new NotificationChannel("小鱼倾诉",
                "小鱼倾诉", NotificationManager.IMPORTANCE_HIGH);
        chan1.enableLights(true);
        chan1.setLightColor(ContextCompat.getColor(context == null ? MyApplication.getAppInstance().getApplicationContext() : context, R.color.white));
        chan1.setShowBadge(true);
        chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        chan1.setBypassDnd(true);
        notificationManager.createNotificationChannel(chan1);
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    public static void showChatNotification(Context context, String sessionId, String msg, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化Intent
        Intent it = new Intent(context, NewImChatActivity.class);
        it.putExtra("SessionId", sessionId);
        //实例化PendingIntent
        PendingIntent pi = PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "小鱼倾诉");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // NotificationChannel exists only from API 26, hence the guard. The channel must exist
        // before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, manager);
        }
        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.logo_icon)
                .setContentTitle("您有一条新消息")
                .setContentText(msg)
                .setContentIntent(pi)
                .build();
        //发动通知
        manager.notify(id, notification);
    }

    public static void showSystemNotification(Context context, String title, String msg, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化Intent
        Intent it = new Intent(context, SystemMessageActivity.class);
        //实例化PendingIntent
        PendingIntent pi = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "小鱼倾诉");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, manager);
        }
        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.logo_icon)
                .setContentTitle("您有一条新系统消息")
                .setContentText(msg)
                .setContentIntent(pi)
                .build();
        //发动通知
        manager.notify(id, notification);
    }

}
