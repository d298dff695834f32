package math;

/** Small number helpers used by the voice-call and image views. */
public final class FloatMath {
    private FloatMath() {
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    /** One quality figure for a link from its up and down qualities: the worse (higher) of the two. */
    public static int combine(int txQuality, int rxQuality) {
        return Math.max(txQuality, rxQuality);
    }
}
