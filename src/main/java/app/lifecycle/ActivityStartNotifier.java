package app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import x3.Intrinsics;

/**
 * Runs once per start-listener reference when an activity starts. References whose listener has
 * been collected are skipped without any call.
 */
public final class ActivityStartNotifier implements Consumer {
    public final Activity activity;
    public ActivityStartNotifier(Activity activity) { this.activity = activity; }

    @Override
    public final void accept(Object lifecycleListenerWeakReference) {
        Activity activity = this.activity;
        WeakReference listenerWeakReference = (WeakReference) lifecycleListenerWeakReference;
        Intrinsics.f(activity, "$activity");
        Intrinsics.f(listenerWeakReference, "lifecycleListenerWeakReference");
        if (listenerWeakReference.get() != null) {
            Object listener = listenerWeakReference.get();
            Intrinsics.c(listener);
            ((ActivityTracker.StartListener)listener).onStarted();
        }

    }
}
