// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: the callee's side of a call invitation.
package io.agora.rtm;

public class RemoteInvitation {
    final LocalInvitation local;
    final RtmClient callee;
    private final String channelId;
    private final String content;

    RemoteInvitation(LocalInvitation local, RtmClient callee) {
        this.local = local;
        this.callee = callee;
        this.channelId = local.getChannelId();
        this.content = local.getContent();
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }
}
