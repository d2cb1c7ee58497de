// Stand-in for Umeng's crash-report SDK class UMCrash (not served by any registry): custom logs go to the log.
package com.umeng.umcrash;

import android.util.Log;

public final class UMCrash {

    public static void generateCustomLog(String message, String type) {
        Log.e(type, message);
    }

    public static void generateCustomLog(Throwable throwable, String type) {
        Log.e(type, String.valueOf(throwable), throwable);
    }
}
