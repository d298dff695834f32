// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: upload/download progress, only named as a callback type.
package io.agora.rtm;

public class RtmMediaOperationProgress {
    RtmMediaOperationProgress() {
    }
}
