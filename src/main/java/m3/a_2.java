package m3;

import java.util.Map;

/** Channel info read from an APK (Walle's ChannelInfo under its obfuscated name). */
public class a_2 {
    private final String channel;
    private final Map<String, String> extraInfo;

    public a_2(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
