// Stand-in for Agora RTC 3.x (io.agora.rtc), a plain audio/video device stand-in: the constants the app names.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_REFUSED = 5;
}
