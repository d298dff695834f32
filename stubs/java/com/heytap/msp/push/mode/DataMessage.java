// Stand-in for the OPPO (Heytap) push SDK's data message: a holder of the message content.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;

    public DataMessage() {
    }

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
