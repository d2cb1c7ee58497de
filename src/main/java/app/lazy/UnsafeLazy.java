/*
 * Lazy value with no locking and no volatile field. The first getValue runs the initializer,
 * stores the result and drops the initializer. Concurrent first calls can therefore each run it.
 */
package app.lazy;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UnsafeLazy<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> initializer;
    public Object value;

    @Override
    public T getValue() {
        // This is an identity check against the sentinel, so a null result still counts as
        // initialized and is not recomputed.
        if (this.value == UNINITIALIZED_VALUE.INSTANCE) {
            Function0 initializer = this.initializer;
            Intrinsics.checkNotNull(initializer);
            this.value = initializer.invoke();
            this.initializer = null;
        }

        return (T)this.value;
    }

    @Override
    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public UnsafeLazy(Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
    }
}
