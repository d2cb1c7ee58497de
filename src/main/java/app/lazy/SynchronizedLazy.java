package app.lazy;

import java.io.Serializable;

import i1.DisplayUtils;
import w3.Initializer;
import x3.Intrinsics;

/**
 * Computes the value at most once while holding this instance's monitor; after that, the volatile
 * read lets calls skip locking.
 */
public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public Initializer<? extends T> initializer;
    public volatile Object value;
    public final Object lock;

    @Override
    public T getValue() {
        Object value = this.value;
        if (value != DisplayUtils.UNINITIALIZED_VALUE) {
            return (T)value;
        } else {
            synchronized (this.lock) {
                // Read again under the lock, because another thread may have finished initializing
                // while this one waited.
                value = this.value;
                if (value == DisplayUtils.UNINITIALIZED_VALUE) {
                    Initializer initializer = this.initializer;
                    Intrinsics.c(initializer);
                    // If the initializer throws, value stays uninitialized and the next call runs
                    // it again.
                    value = initializer.invoke();
                    this.value = value;
                    // Dropping the initializer lets anything it captured be collected.
                    this.initializer = null;
                }

            }

            return (T)value;
        }
    }

    @Override
    public String toString() {
        return this.value != DisplayUtils.UNINITIALIZED_VALUE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public SynchronizedLazy(Initializer initializer) {
        Intrinsics.f(initializer, "initializer");
        this.initializer = initializer;
        this.value = DisplayUtils.UNINITIALIZED_VALUE;
        Object self = this;
        this.lock = self;
    }
}
