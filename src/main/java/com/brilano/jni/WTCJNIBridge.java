/*
 * Static helpers that report device, package, storage and network details and that open rating
 * dialogs, app links and URLs. Every one that touches a Context uses the single Context stored by
 * initialize. initialize must therefore run before any method that reads mContext, since none of
 * them checks it for null. getDPI also casts that Context to Activity, so for that call the stored
 * Context must be an Activity. Two native methods are declared for calls in the other direction.
 * Link, platform-name and event-token lookups are handed to PlatformController, Utils and ZenSDK.
 */
package com.brilano.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brilano.log.MyLog;
import com.brilano.platform.PlatformController;
import com.brilano.utils.Utils;
import com.brilano.vegasdeluxeslots.R;
import com.brilano.worldtourcasino.BaseMain;
import com.brilano.zensdk.ZenSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codechimp.apprater.AppRater;

public class WTCJNIBridge {
    public static native void setUrlParameters(String urlParameters);
    public static native void openAppByRewardKey(String appKey);

    private static String TAG = "SlotssagaBridge";
    /**
     * Shared by every Context-dependent method below. It is null until initialize is called, and
     * each later call to initialize replaces it.
     */
    private static Context mContext = null;

    public static void initialize(final Context context) {
        mContext = context;
    }

    /**
     * Returns a new random UUID on every call, so successive calls give different values and
     * nothing is stored here.
     */
    public static String getUDID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Gives the usable bytes on the volume that holds the data directory, as File.getUsableSpace
     * reports them.
     */
    static long getCacheAvailableSize() {
        return Environment.getDataDirectory().getUsableSpace();
    }

    /**
     * Returns 1 if the name opens as an entry in the APK assets and 0 otherwise. The
     * do/while(false) with break only gives the catch an early exit, and try-with-resources closes
     * the stream on both paths.
     */
    static int IsFileExist(String strFileName) {
        int result = 0;
        do {

            try (InputStream in = mContext.getAssets().open(strFileName)) {
                // The value from available() is not used; getting past this line is what marks
                // success.
                in.available();
                result = 1;
            } catch (IOException e) {
                e.printStackTrace();
                result = 0;
                break;
            }

        } while (false);

        return result;
    }


    /**
     * AppRater shows a dialog, so the call is posted to the UI thread of BaseMain's instance.
     * Exceptions thrown there are logged, not passed back, because the caller's thread has already
     * returned.
     */
    static void launchRate() {
        MyLog.v(TAG, "=====================Enter launchRate(), from JNI");
        BaseMain.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AppRater.showRateDialog(mContext);
                } catch (Exception ex){
                    MyLog.e("launchRate", ex.toString());
                }
            }
        });
    }

    static void openAppLink() {
        PlatformController.openAppLink();
    }

    /**
     * Opens the URL with an ACTION_VIEW intent from the stored Context. If no app handles the URI,
     * startActivity throws ActivityNotFoundException to the caller.
     */
    static void openURL (String urlStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlStr));
        mContext.startActivity(intent);
    }

    static String getPlatformName () {
        return PlatformController.getCurrentPlatform();
    }

    /**
     * Gives milliseconds since boot, including deep sleep, so the count keeps running while the
     * device sleeps and is not affected by wall-clock changes.
     */
    static long getSysUpTime () {
        return SystemClock.elapsedRealtime();
    }

    static String getAppHttplink() {
        return PlatformController.getAppHttplink();
    }

    /**
     * Resolves this package's ApplicationInfo through the application context's package manager
     * and returns its label cast to String.
     */
    static String getAppDisplayName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (final NameNotFoundException e) {}

        return (String)packageManager.getApplicationLabel(applicationInfo);
    }

    // get screen dpi
    static int getDPI() {
        int densityDpi = 0;
        // The casts here require that initialize was given an Activity. Width and height are only
        // logged; the result is densityDpi from the resource display metrics, for example 480 on
        // an xxhdpi screen.
        Activity activity = (Activity)mContext;
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        MyLog.e(TAG + "  getDefaultDisplay", "screenWidth=" + screenWidth + "; " + "screenHeight=" + screenHeight);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        densityDpi = dm.densityDpi;
        return densityDpi;
    }

    static String getBuglyAppId() {
        // The value comes from the bugly_id string resource, not from code.
        return mContext.getString(R.string.bugly_id);
    }

    static String getPackageName () {
        return mContext.getPackageName();
    }

    /**
     * Returns the installed versionName, or the literal text "null" (not a null reference) if the
     * package lookup throws.
     */
    static String getVersionName() {

        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "null";
        }
    }

    /**
     * Returns the installed versionCode, or -1 as a failure marker if the lookup throws.
     */
    static int getVersionCode() {
        try{
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    static String getOSVersion () {
        return Build.VERSION.RELEASE;
    }

    static String getModel () {
        return Build.MODEL;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns 1 when the package manager knows appId and 0 when it throws NameNotFoundException,
     * the same int flag form that IsFileExist uses.
     */
    static int isAppInstalled (String appId) {

        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo(appId, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        MyLog.i(TAG, "appId = " + appId + "  " + (info == null ? 0:1) );

        return  info == null ? 0:1;
    }

    /**
     * Passes the token map from the server config to ZenSDK only when the map is non-null and
     * non-empty, so an absent or empty config makes no ZenSDK call.
     */
    public static void refreshAdjustEventToken () {
        Map<String, String> adjustEventTokens = Utils.getAdjustEventTokensFromServerConfig();
        if ( adjustEventTokens != null && adjustEventTokens.size() > 0 ) {
            ZenSDK.setEventTokens(adjustEventTokens);
        }
    }

    /**
     * Classifies connectivity as "noconn", "wifi", "cell" or "unknown". It first requires an
     * available active network, then checks Wi-Fi before mobile, so a device with both reports
     * "wifi". For both types, CONNECTING counts the same as CONNECTED.
     */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return "noconn";
        }

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            return "noconn";
        }

        
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            State state = networkInfo.getState();
            if (state != null
                    && (state == State.CONNECTED || state == State.CONNECTING)) {
                return "wifi";
            }
        }

        networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            State state = networkInfo.getState();
            if (state != null
                    && (state == State.CONNECTED || state == State.CONNECTING)) {
                return "cell";
            }
        }

        // Reached when a network is available but neither Wi-Fi nor mobile is connected or
        // connecting, for example on Ethernet.
        return "unknown";
    }

    /**
     * Maps the active network's subtype to "2g", "3g" or "4g", but only while the mobile network
     * is connected or connecting. Every other case, including no connection, returns "unknown".
     */
    public static String getCellType() {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return "unknown";
        }

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            return "unknown";
        }

        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            State state = networkInfo.getState();
            if (state != null
                    && (state == State.CONNECTED || state == State.CONNECTING)) {

                // The buckets follow TelephonyManager constants; for example, NETWORK_TYPE_HSPAP
                // returns "3g" and NETWORK_TYPE_LTE returns "4g".
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                    case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps

                    case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps

                    case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 25 kbps
                    case TelephonyManager.NETWORK_TYPE_GSM: // ~25 kbps
                        return "2g";

                    case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps

                    case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                    case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                    case TelephonyManager.NETWORK_TYPE_HSPAP:// ~ 10-20 Mbps

                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // ~ 0.4-1 Mbps
                        return "3g";

                    case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                    case TelephonyManager.NETWORK_TYPE_IWLAN:// ~100Mbps - 1Gbps
                    case 19:
                        return "4g";

                    default:
                        // A subtype with no case falls back to the mobile NetworkInfo's subtype
                        // name, compared without regard to case against three names that count as
                        // 3g; any other name gives "unknown".
                        String subtypeName = networkInfo.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return "3g";
                        } else {
                            return "unknown";
                        }
                }
            }
        }

        return "unknown";
    }


    /**
     * Always returns an empty string.
     */
    public static String getAccounts() {
        return "";
    }

    /**
     * Builds the hardware address of the interface named wlan0 as colon-separated lowercase hex.
     * Integer.toHexString drops leading zeros, so bytes 0x0A, 0x1B give "a:1b". Returns "" when
     * there is no such interface, when it has no address, or when enumeration throws.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"
                    // rather than the sign-extended "ffffffff".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }
                if (res1.length() > 0) {
                    // Removes the colon added after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Always returns 0, whatever setLockScreenEnabled was given, because that method's body is
     * empty.
     */
    static int isLockScreenEnabled() { return 0;}

    static void setLockScreenEnabled(boolean enabled) {

    }
}
