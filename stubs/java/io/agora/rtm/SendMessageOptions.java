// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: message options; offline messages are not kept here.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
}
