/*
 * Stand-in for the game's native library, which is not here: one Robolectric shadow for each
 * class whose native methods Java calls (registered in robolectric.properties). Each native call
 * is recorded, name and arguments, in one list and printed, in place of the game handling it.
 */
package com.brilano.game;

import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenRvAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame {
    /** Each call: its name, then its arguments. */
    public static final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<List<Object>>());

    static void record(Object... nameAndArgs) {
        calls.add(Arrays.asList(nameAndArgs));
        System.out.println("[game] " + Arrays.deepToString(nameAndArgs));
    }

    /** The arguments of the last call of that name, or null. */
    public static List<Object> last(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).get(0).equals(name)) {
                    return calls.get(i).subList(1, calls.get(i).size());
                }
            }
        }
        return null;
    }

    @Implements(ZenPaymentChannelManager.class)
    public static class Payment {
        @Implementation
        protected static void NativeDidCompletedTransaction(int result, String purchaseInfo) {
            record("NativeDidCompletedTransaction", result, purchaseInfo);
        }

        @Implementation
        protected static void NativeOnGetProductList(String productInfo) {
            record("NativeOnGetProductList", productInfo);
        }

        @Implementation
        protected static void NativeOnFailedReceiveProducts(int errorCode, String errorMsg) {
            record("NativeOnFailedReceiveProducts", errorCode, errorMsg);
        }

        @Implementation
        protected static void NativeOnGetUnverifiedReceiptList(String purchaseInfo, String errMsg, String extraInfo) {
            record("NativeOnGetUnverifiedReceiptList", purchaseInfo, errMsg, extraInfo);
        }

        @Implementation
        protected static void NativeOnGetRecentHistoryReceiptList(String purchaseInfo, String errMsg) {
            record("NativeOnGetRecentHistoryReceiptList", purchaseInfo, errMsg);
        }

        @Implementation
        protected static void NativeOnConsumeTransaction(int ret, String errorMsg) {
            record("NativeOnConsumeTransaction", ret, errorMsg);
        }

        @Implementation
        protected static void NativeOnPurchaseError(String errJsonInfo) {
            record("NativeOnPurchaseError", errJsonInfo);
        }
    }

    @Implements(ZenSDKJNIBridge.class)
    public static class Bridge {
        @Implementation
        protected static void nativeFunCallback(String funcName, String params) {
            record("nativeFunCallback", funcName, params);
        }
    }

    @Implements(ZenInterstitialAdListener.class)
    public static class Interstitial {
        @Implementation
        protected static void onLoadAdSucceeded(String format, String unitId, int time, int code) {
            record("onLoadAdSucceeded", format, unitId, time, code);
        }

        @Implementation
        protected static void onLoadAdFailed(String channel, String unitId, String errorCode) {
            record("onLoadAdFailed", channel, unitId, errorCode);
        }

        @Implementation
        protected static void onShowAdFailed(String channel, int code) {
            record("onShowAdFailed", channel, code);
        }

        @Implementation
        protected static void onAdShow(String format, String unitId) {
            record("onAdShow", format, unitId);
        }

        @Implementation
        protected static void onAdClicked(String format, String unitId, int time) {
            record("onAdClicked", format, unitId, time);
        }

        @Implementation
        protected static void onShowAdSucceeded(String format, int place, String unitId, int[] result) {
            record("onShowAdSucceeded", format, place, unitId, result);
        }
    }

    @Implements(ZenRvAdListener.class)
    public static class RewardedVideo {
        @Implementation
        protected static void callbackRvLoadSucceeded(String format, String unitId, int code) {
            record("callbackRvLoadSucceeded", format, unitId, code);
        }

        @Implementation
        protected static void callbackRvLoadFailed(String channel, String unitId) {
            record("callbackRvLoadFailed", channel, unitId);
        }

        @Implementation
        protected static void callbackRvBegin() {
            record("callbackRvBegin");
        }

        @Implementation
        protected static void callbackRvClicked(String format, String unitId) {
            record("callbackRvClicked", format, unitId);
        }

        @Implementation
        protected static void callbackRvFinished() {
            record("callbackRvFinished");
        }

        @Implementation
        protected static void callbackRvFinishedWithoutFulView() {
            record("callbackRvFinishedWithoutFulView");
        }

        @Implementation
        protected static void callbackRvEnd() {
            record("callbackRvEnd");
        }
    }
}
