package app.lazy;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import i1.DisplayUtils;
import w3.Initializer;
import x3.Intrinsics;

/**
 * Lock-free: concurrent first callers may each run the initializer, but only the first
 * compareAndSet publishes, and every caller returns that value.
 */
public final class AtomicLazy<T> implements Lazy<T>, Serializable {
    public volatile Initializer<? extends T> initializer;
    // The field name is looked up by the updater below
    public volatile Object b;
    public static final AtomicReferenceFieldUpdater<AtomicLazy, Object> updater;

    @Override
    public T getValue() {
        Object value = this.b;
        if (value != DisplayUtils.UNINITIALIZED_VALUE) {
            return (T)value;
        } else {
            Initializer initializer = this.initializer;
            if (initializer != null) {
                T newValue = (T) initializer.invoke();
                // A losing thread discards its own result and reads the winner's value from b
                // below.
                if (AtomicLazy.updater.compareAndSet(this, DisplayUtils.UNINITIALIZED_VALUE, newValue)) {
                    // Cleared only after b is set, so a thread that sees a null initializer finds
                    // b already holding the value.
                    this.initializer = null;
                    return newValue;
                }
            }

            return (T)this.b;
        }
    }

    @Override
    public String toString() {
        // Reports an uninitialized value without running the initializer.
        return this.b != DisplayUtils.UNINITIALIZED_VALUE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public AtomicLazy(Initializer<? extends T> initializer) {
        Intrinsics.f(initializer, "initializer");
        this.initializer = initializer;
        this.b = DisplayUtils.UNINITIALIZED_VALUE;
    }

    static {
        updater = AtomicReferenceFieldUpdater.newUpdater(AtomicLazy.class, Object.class, "b");
    }
}
