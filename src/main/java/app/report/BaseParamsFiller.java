/*
 * Base of the step that fills a crash body. It keeps the crash type, context and both managers for
 * subclasses. Its fillParams stamps crash_time and returns the same body it was given.
 */
package app.report;

import android.content.Context;

import app.crashdata.CrashBody;
import app.crashenv.CrashType;

/**
 * Fills the params every crash report carries; subclasses add their own after calling this.
 */
public abstract class BaseParamsFiller {
    public final CrashType crashType;
    public final Context context;
    public final ParamManager paramManager;
    public final ConfigManager configManager;

    public BaseParamsFiller(CrashType crashType, Context context, ParamManager paramManager, ConfigManager configManager) {
        this.crashType = crashType;
        this.context = context;
        this.paramManager = paramManager;
        this.configManager = configManager;
    }

    public CrashBody fillParams(CrashBody params) {
        // Wall-clock epoch milliseconds, so a change to the device clock changes the stamped
        // value.
        params.put("crash_time", System.currentTimeMillis());
        return params;
    }
}
