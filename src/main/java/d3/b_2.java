/*
 * A Glide cache key wrapping one non-null object. The disk-cache digest is fed the object's
 * toString bytes in Key.CHARSET, while equals and hashCode defer to the object's own equality.
 */
package d3;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class b_2 implements Key {
    private final Object b;

    public b_2(Object object) {
        // A null object throws here at construction instead of failing later inside cache lookups.
        this.b = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        digest.update(this.b.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof b_2) {
            b_2 other = (b_2) o;
            return this.b.equals(other.b);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.b.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.b + '}';
    }
}
