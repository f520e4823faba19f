package com.brilano.platform;

import android.content.Intent;
import android.net.Uri;

import com.brilano.classicvegasslots.BuildConfig;
import com.brilano.worldtourcasino.BaseMain;

/**
 * The store the build is for, named by the first part of its flavor, and the app's page there.
 */
public class PlatformController {
    public static String getCurrentPlatform() {
        // A flavor of "googleplay_x" gives "googleplay"; a flavor with no underscore comes back
        // whole.
        return BuildConfig.FLAVOR.split("_")[0];
    }

    public static String getAppHttplink() {
        return "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
    }

    public static void openAppLink() {
        // BaseMain must already be created, because getInstance returns null before its onCreate.
        BaseMain.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppHttplink())));
    }
}
