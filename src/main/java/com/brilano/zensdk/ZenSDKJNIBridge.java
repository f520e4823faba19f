package com.brilano.zensdk;

/**
 * Events for the game, which implements this in its native library.
 */
public class ZenSDKJNIBridge {
    /**
     * Calling this before the native library is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeFunCallback(String funcName, String params);
}
