/*
 * Predicate for removeIf over weak activity references. It matches references that were cleared or
 * that point to the given activity instance, compared by identity.
 */
package app.lifecycle;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.function.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class StaleActivityFilter implements Predicate {
    public final Activity activity;
    public StaleActivityFilter(Activity activity) { this.activity = activity; }

    @Override
    public final boolean test(Object activityRef) {
        Activity activity = this.activity;
        Reference reference = (WeakReference) activityRef;
        Intrinsics.checkNotNullParameter(reference, "activityRef");
        // With a null activity, both tests reduce to a cleared reference.
        return reference.get() == null || reference.get() == activity;
    }
}
