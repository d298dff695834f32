package app.transform;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * Holds no state, so one shared instance serves every type: transform returns the input resource
 * unchanged and updateDiskCacheKey adds nothing to the digest.
 */
public final class EmptyTransformation<T> implements Transformation<T> {

    private static final Transformation<?> INSTANCE = new EmptyTransformation<>();

    private EmptyTransformation() {
    }

    @SuppressWarnings("unchecked")
    public static <T> EmptyTransformation<T> getInstance() {
        return (EmptyTransformation<T>) INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
