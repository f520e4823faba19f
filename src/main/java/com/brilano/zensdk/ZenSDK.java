package com.brilano.zensdk;

import android.os.Handler;
import android.os.HandlerThread;

import com.brilano.log.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs work for the native side on its one game thread and keeps the Adjust event tokens.
 */
public class ZenSDK {
    private static final String TAG = "ZenSDK";
    private static Handler sGLHandler = null;
    private static Map<String, String> sEventTokens = new HashMap<>();

    /**
     * The game's calls into Java come back on this thread, never on the caller's.
     */
    public static synchronized void AsyncRunOnGLThread(Runnable runnable) {
        // The thread is created lazily, once, under the class lock, and nothing here ever quits
        // it.
        if (sGLHandler == null) {
            HandlerThread thread = new HandlerThread("ZenSDK-GL");
            thread.start();
            sGLHandler = new Handler(thread.getLooper());
        }
        // Runnables run one at a time, in the order they were posted.
        sGLHandler.post(runnable);
    }

    /**
     * Replaces the tokens that the game's Adjust events are sent with.
     */
    public static synchronized void setEventTokens(Map<String, String> eventTokens) {
        // The map is copied, so later changes to the caller's map do not show here; a null map
        // throws.
        sEventTokens = new HashMap<>(eventTokens);
        MyLog.i(TAG, "adjust event tokens: " + sEventTokens);
    }

    public static synchronized Map<String, String> getEventTokens() {
        // This returns the held map itself. setEventTokens replaces it rather than changing it.
        return sEventTokens;
    }
}
