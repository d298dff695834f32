/*
 * Checks that push clicks and chat notifications route to the screens they name. Setup starts the
 * backend and logs in, so the main tabs open as a logged-in account. click() passes a payload to
 * the vivo receiver as a notification message's skip content. It then starts the activity the
 * receiver asked for, which must be AppMainActivity, and runs the looper for 500 ms so the payload
 * is acted on. The chat test reads the intent wrapped in the posted notification's content
 * PendingIntent.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewHomeAnswerFragment;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewMessageFragment;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity;
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.LiveListActivity;
import com.belvelor.xiaoyu.new_xiaoyu.push.VivoPushMessageReceivers;
import com.belvelor.xiaoyu.utils.NotificationHelper;
import com.vivo.push.model.UPSNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push clicks and notifications open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application context that is given to the receiver and the notification helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Screens.startBackend();
        Screens.login("13800000001");
    }

    private Activity click(String payload) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setSkipContent(payload);
        new VivoPushMessageReceivers().onNotificationMessageClicked(app, message);
        // Screens.next returns null when nothing was started, so this instanceof check also fails
        // in that case.
        Activity main = Screens.next();
        assertTrue(main instanceof AppMainActivity);
        // The 500 ms let the main activity handle the link and start any further activities.
        Screens.run(500);
        return main;
    }

    @Test
    public void messageCenterPushOpensTheMessagesTab() {
        Activity main = click("liaoyu://messagecenter");
        // Only the messages fragment and the answers fragment are checked; any other fragments are
        // not asserted on.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewMessageFragment) {
                assertTrue(f.isVisible());
            } else if (f instanceof NewHomeAnswerFragment) {
                assertTrue(f.isHidden());
            }
        }
    }

    @Test
    public void pushWithALinkOpensTheLinkedScreen() {
        click("liaoyu://livelist");
        boolean opened = false;
        // Drains every intent still queued, because the main activity may start several. The test
        // passes if any of them resolves to LiveListActivity.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ResolveInfo target = app.getPackageManager().resolveActivity(i, 0);
            opened |= target != null && target.activityInfo.name.equals(LiveListActivity.class.getName());
        }
        assertTrue(opened);
    }

    @Test
    public void clickedPushWithoutContentIsIgnored() {
        // No skip content is set, which models a click with an empty payload.
        UPSNotificationMessage message = new UPSNotificationMessage();
        new VivoPushMessageReceivers().onNotificationMessageClicked(app, message);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void chatNotificationOpensTheChat() {
        // The last argument, 7, is the notification id that is read back from NotificationManager
        // below.
        NotificationHelper.showChatNotification(app, "xy1001", "你好", 7);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertNotNull(n);
        // The content intent must open the chat activity and carry the session id under the
        // "SessionId" extra.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewImChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("xy1001", open.getStringExtra("SessionId"));
    }
}
