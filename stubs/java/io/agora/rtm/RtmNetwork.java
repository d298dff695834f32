// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: the "server" every RtmClient of this process talks
// to. It keeps the logged-in clients by user id, the members of each channel and the call invitations in flight, and
// delivers every callback on the main looper (tests see them after idling it).
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RtmNetwork {
    static final Object LOCK = new Object();
    /** Logged-in clients by user id. */
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    /** Joined channel handles by channel id. */
    static final Map<String, List<RtmChannel>> CHANNELS = new HashMap<>();
    /** Invitations sent and not yet accepted, refused, canceled or failed. */
    static final List<LocalInvitation> PENDING = new ArrayList<>();

    /** The application the state belongs to: a new one (a new process, or the next Robolectric test) starts empty. */
    private static Context application;

    private RtmNetwork() {
    }

    static void enter(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        synchronized (LOCK) {
            if (app == null || app == application) return;
            application = app;
            for (RtmClient client : ONLINE.values()) client.forget();
            ONLINE.clear();
            CHANNELS.clear();
            PENDING.clear();
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> void succeed(final ResultCallback<T> callback, final T result) {
        if (callback != null) post(() -> callback.onSuccess(result));
    }

    static void fail(final ResultCallback<?> callback, final int code, final String description) {
        if (callback != null) post(() -> callback.onFailure(new ErrorInfo(code, description)));
    }

    static List<RtmChannel> members(String channelId) {
        List<RtmChannel> list = CHANNELS.get(channelId);
        if (list == null) {
            list = new ArrayList<>();
            CHANNELS.put(channelId, list);
        }
        return list;
    }
}
