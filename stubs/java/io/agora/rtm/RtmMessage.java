// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: a text message (RtmClient.createMessage).
package io.agora.rtm;

public class RtmMessage {
    private String text;

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** What the receivers get: a copy taken at send time, since the sender reuses its message. */
    RtmMessage copy() {
        RtmMessage copy = new RtmMessage();
        copy.text = text;
        return copy;
    }
}
