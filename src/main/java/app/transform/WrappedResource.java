/*
 * Glide Resource around a non-null value; a null value is rejected at construction. It reports the
 * value's runtime class and a fixed size of 1, and recycle releases nothing.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class WrappedResource<T> implements Resource<T> {

    
    protected final T value;

    public WrappedResource(T init) {
        value = Preconditions.checkNotNull(init);
    }

    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
