/*
 * Consumer applied to each weak StateListener reference after ActivityTracker.hasActivities flips.
 * It calls onActive when the flag is true and onInactive otherwise.
 */
package app.lifecycle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ListenerStateNotifier implements Consumer {
    @Override
    public final void accept(Object listenerWeakReference) {
        Reference reference = (WeakReference) listenerWeakReference;
        Intrinsics.checkNotNullParameter(reference, "listenerWeakReference");
        if (reference.get() != null) {
            // The flag is read at notification time, so listeners see the value the tracker has
            // just stored.
            boolean hasActivities = ActivityTracker.hasActivities;
            Object listenerObject = reference.get();
            Intrinsics.checkNotNull(listenerObject);
            ActivityTracker.StateListener listener = (ActivityTracker.StateListener)listenerObject;
            if (hasActivities) {
                listener.onActive();
            } else {
                listener.onInactive();
            }

        }
    }
}
