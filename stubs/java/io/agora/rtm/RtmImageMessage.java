// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: an image message, only named as a callback type (never sent here).
package io.agora.rtm;

public class RtmImageMessage extends RtmFileMessage {
    RtmImageMessage() {
    }
}
