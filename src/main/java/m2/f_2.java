package m2;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * Glide's Transformation under the obfuscated name the app's code uses: a = updateDiskCacheKey,
 * b = transform.
 */
public interface f_2<T> extends Transformation<T> {
    void a(MessageDigest messageDigest);

    Resource<T> b(Context context, Resource<T> resource, int outWidth, int outHeight);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        a(messageDigest);
    }

    @Override
    default Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return b(context, resource, outWidth, outHeight);
    }
}
