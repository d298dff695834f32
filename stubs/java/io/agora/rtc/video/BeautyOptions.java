// Stand-in for Agora RTC 3.x (io.agora.rtc.video), a plain audio/video device stand-in: beauty-filter settings.
package io.agora.rtc.video;

public class BeautyOptions {
    public int lighteningContrastLevel = 1;
    public float lighteningLevel;
    public float rednessLevel;
    public float smoothnessLevel;
}
