/*
 * getContext returns whatever was last stored in the static field, which is null until it is
 * assigned.
 */
package app.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint({"StaticFieldLeak"})
public final class AppContext {
    public static Context context;
    public static final AppContext INSTANCE = new AppContext();

    public final Context getContext() { return context; }
}
