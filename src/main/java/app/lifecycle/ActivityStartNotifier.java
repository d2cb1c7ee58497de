/*
 * Consumer applied to each weak StartListener reference when an activity starts. It calls
 * onStarted on listeners that are still reachable and skips cleared references.
 */
package app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityStartNotifier implements Consumer {
    public final Activity activity;
    public ActivityStartNotifier(Activity activity) { this.activity = activity; }

    @Override
    public final void accept(Object lifecycleListenerWeakReference) {
        Activity activity = this.activity;
        // Each item must be a WeakReference whose referent is a StartListener, or the casts throw
        // ClassCastException.
        WeakReference listenerWeakReference = (WeakReference) lifecycleListenerWeakReference;
        Intrinsics.checkNotNullParameter(listenerWeakReference, "lifecycleListenerWeakReference");
        Object listener = listenerWeakReference.get();
        if (listener != null) {
            ((ActivityTracker.StartListener)listener).onStarted();
        }

    }
}
