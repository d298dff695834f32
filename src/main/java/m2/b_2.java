package m2;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide's Key under the obfuscated name the app's code uses: a = CHARSET, a(digest) = updateDiskCacheKey. */
public interface b_2 extends Key {
    Charset a = CHARSET;

    void a(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        a(messageDigest);
    }
}
