package com.torreno.ad;

/**
 * Interstitial events for the game, which implements these in its native library.
 */
public class ZenInterstitialAdListener {
    /**
     * Every method here throws UnsatisfiedLinkError if called before the native library is loaded.
     */
    public static native void onLoadAdSucceeded(String format, String unitId, int time, int code);
    public static native void onLoadAdFailed(String channel, String unitId, String errorCode);
    public static native void onShowAdFailed(String channel, int code);
    public static native void onAdShow(String format, String unitId);
    public static native void onAdClicked(String format, String unitId, int time);
    /**
     * The game fills result, an out-parameter.
     */
    public static native void onShowAdSucceeded(String format, int place, String unitId, int[] result);
}
