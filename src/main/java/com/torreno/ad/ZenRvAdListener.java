package com.torreno.ad;

/**
 * Rewarded-video events for the game, which implements these in its native library.
 */
public class ZenRvAdListener {
    /**
     * Every method here throws UnsatisfiedLinkError if called before the native library is loaded.
     */
    public static native void callbackRvLoadSucceeded(String format, String unitId, int code);
    public static native void callbackRvLoadFailed(String channel, String unitId);
    public static native void callbackRvBegin();
    public static native void callbackRvClicked(String format, String unitId);
    public static native void callbackRvFinished();
    public static native void callbackRvFinishedWithoutFulView();
    public static native void callbackRvEnd();
}
