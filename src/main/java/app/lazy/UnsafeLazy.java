package app.lazy;

import java.io.Serializable;

import i1.DisplayUtils;
import w3.Initializer;
import x3.Intrinsics;

/**
 * Unsynchronized: concurrent first calls can each run the initializer and get different values. If
 * the initializer throws, the next call runs it again.
 */
public final class UnsafeLazy<T> implements Lazy<T>, Serializable {
    public Initializer<? extends T> initializer;
    public Object value;

    @Override
    public T getValue() {
        if (this.value == DisplayUtils.UNINITIALIZED_VALUE) {
            Initializer initializer = this.initializer;
            Intrinsics.c(initializer);
            this.value = initializer.invoke();
            this.initializer = null;
        }

        return (T)this.value;
    }

    @Override
    public String toString() {
        // Reports an uninitialized value without forcing initialization.
        return this.value != DisplayUtils.UNINITIALIZED_VALUE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public UnsafeLazy(Initializer<? extends T> initializer) {
        Intrinsics.f(initializer, "initializer");
        this.initializer = initializer;
        this.value = DisplayUtils.UNINITIALIZED_VALUE;
    }
}
