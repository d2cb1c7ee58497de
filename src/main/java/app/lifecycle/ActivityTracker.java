/*
 * Tracks which activities are started through Application lifecycle callbacks, and tells listeners
 * when the app gains or loses its last started activity. Started activities are kept as weak
 * references in startedActivities: onActivityStarted adds one and onActivityStopped removes it.
 * Both can end in updateForegroundState, which recomputes hasActivities and notifies
 * StateListeners only when the flag flips. Each start also notifies every StartListener. Listeners
 * are held through weak references in concurrent sets, so the tracker never keeps a listener
 * alive.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/***Uses ActivityStartNotifier and StaleActivityFilter and ListenerStateNotifier.***/
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public interface StateListener {
        void onActive();
        void onInactive();
    }

    public interface StartListener { void onStarted(); }

    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public static final Set<WeakReference<StateListener>> stateListeners;
    public static final Set<WeakReference<StartListener>> startListeners;

    public static final LinkedHashSet<WeakReference<Activity>> startedActivities;
    public static boolean hasActivities;

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            // WeakReference does not override equals, so the set cannot detect a duplicate
            // activity on its own; this loop compares referents by identity instead.
            Iterator iterator = startedActivities.iterator();

            while(iterator.hasNext()) {
                Reference reference = (WeakReference)iterator.next();
                if (reference.get() == activity) {
                    // A repeated start still refreshes state and notifies start listeners, but
                    // adds no second entry.
                    updateForegroundState();
                    // toList copies the set first, so listeners may register or unregister while
                    // they are being notified.
                    CollectionsKt.toList(startListeners).forEach(new ActivityStartNotifier(activity));
                    return;
                }
            }

            startedActivities.add(new WeakReference(activity));
            updateForegroundState();
            CollectionsKt.toList(startListeners).forEach(new ActivityStartNotifier(activity));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        LinkedHashSet activities = startedActivities;
        activities.removeIf(new StaleActivityFilter(activity));
        // During a configuration change the stop is not reported, so hasActivities stays true
        // until the recreated instance starts. For example, rotating the only activity removes it
        // here; its new instance is then added, and updateForegroundState sees no change and sends
        // no callbacks.
        if (!activity.isChangingConfigurations()) {
            updateForegroundState();
        }

    }

    public static void updateForegroundState() {
        LinkedHashSet activities = startedActivities;
        // With a null activity the filter matches only cleared references, which prunes collected
        // activities before the emptiness check.
        activities.removeIf(new StaleActivityFilter(null));
        boolean publicHasActivities = !startedActivities.isEmpty() ? true : false;
        // Listeners hear only transitions. The first start flips false to true and sends onActive;
        // stopping the last activity flips it back and sends onInactive.
        if (hasActivities != publicHasActivities) {
            hasActivities = publicHasActivities;
            CollectionsKt.toList(stateListeners).forEach(new ListenerStateNotifier());
        }
    }

    static {
        Set stateListenerSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
        Intrinsics.checkNotNullExpressionValue(stateListenerSet, "newSetFromMap(ConcurrentHashMap())");
        stateListeners = stateListenerSet;
        Set startListenerSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
        Intrinsics.checkNotNullExpressionValue(startListenerSet, "newSetFromMap(ConcurrentHashMap())");
        startListeners = startListenerSet;
        startedActivities = new LinkedHashSet();
    }
}
