package app.transform;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import m2.f_2;

/**
 * Holds no state, so one shared instance serves every type: b returns the input resource unchanged
 * and a adds nothing to the digest.
 */
public final class EmptyTransformation<T> implements f_2<T> {

    private static final f_2<?> INSTANCE = new EmptyTransformation<>();

    private EmptyTransformation() {
    }

    @SuppressWarnings("unchecked")
    public static <T> EmptyTransformation<T> getInstance() {
        return (EmptyTransformation<T>) INSTANCE;
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // Do nothing
    }

    @Override
    public Resource<T> b(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
