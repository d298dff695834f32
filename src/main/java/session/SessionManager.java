package session;

import android.content.Context;

import com.belvelor.xiaoyu.utils.AppPrefs;

/** The login session kept in prefs: clear() logs the account out (AppPrefs.logout). */
public final class SessionManager {
    private SessionManager() {
    }

    public static void clear(Context context) {
        AppPrefs.logout(context);
    }
}
