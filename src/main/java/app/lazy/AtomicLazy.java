/*
 * Lazy value whose initializer may run on several racing threads, but only the first result is
 * published. Publishing is a compare-and-set on field b against the UNINITIALIZED_VALUE sentinel.
 * Once b holds a value, getValue, isInitialized and toString all read that same field.
 */
package app.lazy;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AtomicLazy<T> implements Lazy<T>, Serializable {
    public volatile Function0<? extends T> initializer;
    // The field name is looked up by the updater below
    public volatile Object b;
    public static final AtomicReferenceFieldUpdater<AtomicLazy, Object> updater;

    @Override
    public T getValue() {
        Object value = this.b;
        if (value != UNINITIALIZED_VALUE.INSTANCE) {
            return (T)value;
        } else {
            Function0 initializer = this.initializer;
            // A null initializer means another thread already won the race, so b already holds the
            // value.
            if (initializer != null) {
                T newValue = (T) initializer.invoke();
                // Only the thread whose CAS replaces the sentinel keeps its result and drops the
                // initializer. A losing thread discards its own value and falls through to the
                // read below, which returns the winner's value.
                if (AtomicLazy.updater.compareAndSet(this, UNINITIALIZED_VALUE.INSTANCE, newValue)) {
                    this.initializer = null;
                    return newValue;
                }
            }

            return (T)this.b;
        }
    }

    @Override
    public boolean isInitialized() {
        return this.b != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        return this.b != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public AtomicLazy(Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.b = UNINITIALIZED_VALUE.INSTANCE;
    }

    static {
        updater = AtomicReferenceFieldUpdater.newUpdater(AtomicLazy.class, Object.class, "b");
    }
}
