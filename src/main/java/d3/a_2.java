package d3;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class a_2 implements Key {
    /**
     * Single shared instance. updateDiskCacheKey() adds no bytes, so it never changes a digest.
     */
    private static final a_2 b = new a_2();

    private a_2() {
    }

    public static a_2 c() {
        return b;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
