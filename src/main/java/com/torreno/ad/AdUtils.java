package com.torreno.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

public class AdUtils {
    private static Activity sActivity = null;

    public static void initAdUtils(Activity activity) {
        sActivity = activity;
    }

    /**
     * Sandbox mode is a debuggable build of the app.
     */
    public static boolean isInSandBoxMode() {
        // initAdUtils must run first; otherwise sActivity is null and this throws
        // NullPointerException.
        return (sActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
