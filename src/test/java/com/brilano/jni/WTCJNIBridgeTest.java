/*
 * Robolectric tests of the JNI bridge's answers about the app and device, its network and cell
 * classification, the links it opens, the rate dialog, and how it reloads Adjust event tokens from
 * server_config.json. Each test starts Main first, so BaseMain.onCreate has run and initialized
 * the bridge with that activity. Started intents are read back from the activity's shadow, and the
 * main looper is idled wherever the bridge's work is posted to it.
 */
package com.brilano.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brilano.worldtourcasino.Main;
import com.brilano.zensdk.ZenSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WTCJNIBridgeTest {
    private Main main;

    @Before
    public void startMain() {
        // setup() drives the activity through create, start and resume.
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void appAndDeviceFacts() {
        // The two calls must give different values, so each call is expected to produce a fresh
        // id.
        assertNotEquals(WTCJNIBridge.getUDID(), WTCJNIBridge.getUDID());
        assertTrue(WTCJNIBridge.getCacheAvailableSize() >= 0);
        assertTrue(WTCJNIBridge.getSysUpTime() >= 0);
        // These values are pinned to this build's display name, package and version.
        assertEquals("Slots", WTCJNIBridge.getAppDisplayName());
        assertEquals(main.getResources().getDisplayMetrics().densityDpi, WTCJNIBridge.getDPI());
        assertEquals(main.getString(com.brilano.vegasdeluxeslots.R.string.bugly_id), WTCJNIBridge.getBuglyAppId());
        assertEquals("com.brilano.vegasdeluxeslots", WTCJNIBridge.getPackageName());
        assertEquals("1.0.8", WTCJNIBridge.getVersionName());
        assertEquals(10, WTCJNIBridge.getVersionCode());
        assertEquals(Build.VERSION.RELEASE, WTCJNIBridge.getOSVersion());
        assertEquals(Build.MODEL, WTCJNIBridge.getModel());
        assertEquals(Build.MANUFACTURER, WTCJNIBridge.getManufacturer());
        assertEquals(1, WTCJNIBridge.isAppInstalled("com.brilano.vegasdeluxeslots"));
        assertEquals(0, WTCJNIBridge.isAppInstalled("com.example.not.installed"));
        assertEquals(0, WTCJNIBridge.IsFileExist("missing.png"));
        // Accepts either an empty string or colon-separated groups of one or two lowercase hex
        // digits.
        assertTrue(WTCJNIBridge.getMacAddress().matches("([0-9a-f]{1,2}(:[0-9a-f]{1,2})*)?"));
        assertEquals("googleplay", WTCJNIBridge.getPlatformName());
        assertEquals("https://play.google.com/store/apps/details?id=com.brilano.vegasdeluxeslots",
                WTCJNIBridge.getAppHttplink());
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Clears both the wifi and the mobile entries before setting the one requested, so state from
     * an earlier call cannot affect the next assertion.
     */
    private void connect(int type, int subtype, NetworkInfo.State state) {
        ShadowConnectivityManager connectivity = connectivity();
        // The subtype carries the cell generation, such as LTE or EDGE.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, subtype, true, state);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(type, info);
        connectivity.setActiveNetworkInfo(info);
    }

    @Test
    public void networkAndCellTypeWithWifiBeforeCell() {
        connect(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED);
        assertEquals("wifi", WTCJNIBridge.getNetworkType());
        // The cell type is "unknown" while the active network is wifi.
        assertEquals("unknown", WTCJNIBridge.getCellType());

        // A mobile network that is only CONNECTING still counts as "cell", and LTE maps to "4g".
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTING);
        assertEquals("cell", WTCJNIBridge.getNetworkType());
        assertEquals("4g", WTCJNIBridge.getCellType());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED);
        assertEquals("2g", WTCJNIBridge.getCellType());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, NetworkInfo.State.CONNECTED);
        assertEquals("3g", WTCJNIBridge.getCellType());

        // A connected wifi entry is added while mobile stays the active network. The result is
        // "wifi", so wifi is checked before the active cell.
        connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", WTCJNIBridge.getNetworkType());

        // A disconnected mobile network with no wifi entry gives "unknown", not "noconn".
        connect(ConnectivityManager.TYPE_MOBILE, 0, NetworkInfo.State.DISCONNECTED);
        assertEquals("unknown", WTCJNIBridge.getNetworkType());
        connectivity().setActiveNetworkInfo(null);
        // "noconn" appears only when there is no active network at all.
        assertEquals("noconn", WTCJNIBridge.getNetworkType());
        assertEquals("unknown", WTCJNIBridge.getCellType());
    }

    @Test
    public void openURLAndStorePage() {
        WTCJNIBridge.openURL("https://example.com/news");
        // getNextStartedActivity removes the intent it returns, so the later check reads the
        // app-link intent.
        Intent url = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/news", url.getDataString());

        WTCJNIBridge.openAppLink();
        assertEquals(WTCJNIBridge.getAppHttplink(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void launchRateShowsTheRateDialog() {
        WTCJNIBridge.launchRate();
        // The dialog is shown through the main looper, so the looper is idled before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page through a market: link for the package, not the
        // https link.
        assertEquals("market://details?id=com.brilano.vegasdeluxeslots",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    private void saveServerConfig(String json) throws Exception {
        // The file name is the one Utils reads from the files folder.
        try (FileOutputStream out = new FileOutputStream(new File(main.getFilesDir(), "server_config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void refreshAdjustEventTokenKeepsOldTokensWhenConfigHasNone() throws Exception {
        saveServerConfig("{\"adjust_event_tokens\": {\"purchase\": \"abc123\"}}");
        WTCJNIBridge.refreshAdjustEventToken();
        assertEquals(Collections.singletonMap("purchase", "abc123"), ZenSDK.getEventTokens());

        // A config without the key leaves the tokens unchanged.
        saveServerConfig("{\"other\": 1}");
        WTCJNIBridge.refreshAdjustEventToken();
        // An empty token object also leaves the earlier tokens in place, which the final assertion
        // checks.
        saveServerConfig("{\"adjust_event_tokens\": {}}");
        WTCJNIBridge.refreshAdjustEventToken();
        assertEquals(Collections.singletonMap("purchase", "abc123"), ZenSDK.getEventTokens());
    }
}
