// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: a channel attribute, only named as a callback type.
package io.agora.rtm;

public class RtmChannelAttribute {
    RtmChannelAttribute() {
    }
}
