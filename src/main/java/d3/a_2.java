package d3;

import java.security.MessageDigest;

public final class a_2 implements m2.b_2 {
    /**
     * Single shared instance. a() adds no bytes, so it never changes a digest.
     */
    private static final a_2 b = new a_2();

    private a_2() {
    }

    public static a_2 c() {
        return b;
    }

    @Override
    public void a(MessageDigest digest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
