/*
 * Glide transformation that returns each resource unchanged and adds nothing to the disk cache
 * key; one shared INSTANCE is created when the class loads.
 */
package app.transform;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class EmptySignature<T> implements Transformation<T> {

    public static final EmptySignature INSTANCE;

    public EmptySignature() {
    }

    @NonNull
    @Override
    public final Resource<T> transform(@NonNull final Context glide,
                                       @NonNull final Resource<T> resource, final int width, final int height) {
        // The input resource itself is returned, so width and height have no effect.
        return resource;
    }

    /**
     * Writes nothing, so the cache key stays what the other inputs make it.
     */
    @Override
    public final void updateDiskCacheKey(@NonNull final MessageDigest messageDigest) {
    }

    static {
        INSTANCE = new EmptySignature();
    }
}
