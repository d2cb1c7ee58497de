// Stand-in for the ad SDK's internal logger com.bytedance.sdk.component.utils.k_2 (not served by any registry).
package com.bytedance.sdk.component.utils;

import android.util.Log;

public final class k_2 {

    /** Logs the throwable. */
    public static void zw(Throwable t) {
        Log.w("k_2", t);
    }
}
