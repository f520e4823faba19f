/*
 * Ad logging at debug level, off by default. The switch is static, so enabling it affects every
 * caller.
 */
package com.torreno.ad;

import android.util.Log;

/**
 * Ad logging, printed only while enabled.
 */
public class AdLog {
    private static boolean sShowLog = false;

    public static void enableShowLog() {
        sShowLog = true;
    }

    public static void disableShowLog() {
        sShowLog = false;
    }

    public static void print(String tag, String msg) {
        if (sShowLog) {
            // Nothing is printed while the switch is off.
            Log.d(tag, msg);
        }
    }
}
