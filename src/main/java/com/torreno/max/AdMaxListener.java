/*
 * Receives AppLovin MAX interstitial events, logs them and forwards each one to static methods of
 * ZenInterstitialAdListener. It starts a reload after a load failure, a display failure or a
 * dismissal so that another ad becomes available. The ad comes from AdMaxManager when the listener
 * is built. The place reported on dismissal is read back from the manager, where showInterstitial
 * stored it.
 */
package com.torreno.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torreno.ad.AdLog;
import com.torreno.ad.ZenInterstitialAdListener;

public class AdMaxListener implements MaxAdListener {
    private MaxInterstitialAd interstitialAd;
    private String TAG = "AppLovinSdk_Max_RV";
    private AdMaxManager _manager;

    /**
     * AdMaxManager assigns its interstitial before building this listener, so getMaxInterstitialAd
     * returns that ad here; a listener built earlier would keep null.
     */
    public AdMaxListener(AdMaxManager manager) {
        this.interstitialAd = manager.getMaxInterstitialAd();
        _manager = manager;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AdLog.print(TAG, "onAdLoaded--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        // The timestamp is whole seconds since the epoch cast to int, so 5,900 ms becomes 5.
        ZenInterstitialAdListener.onLoadAdSucceeded(maxAd.getFormat().toString(), maxAd.getAdUnitId(), (int) (System.currentTimeMillis() / 1000), 0);
    }

    @Override
    public void onAdLoadFailed(String s, int i) {
        AdLog.print(TAG, "onAdLoadFailed--> unitId: " + s + " errorCode: " + String.valueOf(i));
        // A Handler made this way posts to the Looper of the thread running this callback. The
        // reload runs 3000 ms later, while the failure is reported at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Retry loading after 3s
                interstitialAd.loadAd();
            }
        }, 3000);
        ZenInterstitialAdListener.onLoadAdFailed("maxAd", s, String.valueOf(i));
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int i) {
        AdLog.print(TAG, "onAdDisplayFailed--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString() + " errorCode: " + String.valueOf(i));
        interstitialAd.loadAd();
        ZenInterstitialAdListener.onShowAdFailed("maxAd", 0);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        AdLog.print(TAG, "onAdDisplayed--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        ZenInterstitialAdListener.onAdShow(maxAd.getFormat().toString(), maxAd.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        AdLog.print(TAG, "onAdClicked--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        ZenInterstitialAdListener.onAdClicked(maxAd.getFormat().toString(), maxAd.getAdUnitId(), (int) (System.currentTimeMillis() / 1000));
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        AdLog.print(TAG, "onAdHidden--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        // Reloading starts as soon as the ad closes. Success is reported only here, with the place
        // stored by the last showInterstitial that found an ad ready and a one-element array
        // holding 0.
        interstitialAd.loadAd();
        int [] is = new int[1];
        ZenInterstitialAdListener.onShowAdSucceeded(maxAd.getFormat().toString(),_manager.getAdPlace(),maxAd.getAdUnitId(),is);
    }
}
