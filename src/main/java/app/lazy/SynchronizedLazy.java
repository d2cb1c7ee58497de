/*
 * Lazy value computed at most once under a lock. It uses double-checked locking on the volatile
 * value field, with UNINITIALIZED_VALUE as the not-yet-set marker. The lock is the instance
 * itself, so outside code that synchronizes on the instance contends with initialization.
 */
package app.lazy;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> initializer;
    public volatile Object value;
    public final Object lock;

    @Override
    public T getValue() {
        Object value = this.value;
        if (value != UNINITIALIZED_VALUE.INSTANCE) {
            return (T)value;
        } else {
            synchronized (this.lock) {
                // Re-read under the lock so that a thread which waited here finds the value
                // another thread stored and skips the initializer.
                value = this.value;
                if (value == UNINITIALIZED_VALUE.INSTANCE) {
                    Function0 initializer = this.initializer;
                    Intrinsics.checkNotNull(initializer);
                    value = initializer.invoke();
                    this.value = value;
                    // Dropping the initializer releases whatever it captured. If invoke throws,
                    // value stays the sentinel and the next call retries.
                    this.initializer = null;
                }

            }

            return (T)value;
        }
    }

    @Override
    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public SynchronizedLazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        Object self = this;
        this.lock = self;
    }
}
