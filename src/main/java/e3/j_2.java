package e3;

import com.bumptech.glide.util.Preconditions;

/** Glide's Preconditions under the obfuscated name the app's code uses: d = checkNotNull. */
public final class j_2 {
    private j_2() {
    }

    public static <T> T d(T arg) {
        return Preconditions.checkNotNull(arg);
    }
}
