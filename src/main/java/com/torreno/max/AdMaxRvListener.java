/*
 * Receives AppLovin MAX rewarded-ad events, logs them and forwards them to static methods of
 * ZenRvAdListener. It reloads the ad after a load failure, a display failure or a dismissal. A
 * watched flag is reset when a video starts and set when it completes. On dismissal that flag
 * decides whether a not-fully-watched callback comes before the end callback. The reward callback
 * comes from onUserRewarded, separate from that flag.
 */
package com.torreno.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.torreno.ad.AdLog;
import com.torreno.ad.ZenRvAdListener;

public class AdMaxRvListener implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;
    private String TAG = "AppLovinSdk_Max_RV";
    /**
     * Stays false until onRewardedVideoCompleted, and is reset at each onRewardedVideoStarted so
     * one ad's completion does not carry over to the next.
     */
    private boolean isFullyWatched;
    private AdMaxManager _manager;

    public AdMaxRvListener(AdMaxManager manager) {
        // Copied once from the manager, which assigns its rewarded ad before building this
        // listener.
        this.rewardedAd = manager.getMaxRewardedAd();
        this.isFullyWatched = false;
        this._manager = manager;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AdLog.print(TAG, "onAdLoaded--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        ZenRvAdListener.callbackRvLoadSucceeded(maxAd.getFormat().toString(), maxAd.getAdUnitId(), 0);
    }

    @Override
    public void onAdLoadFailed(String s, int i) {
        AdLog.print(TAG, "onAdLoadFailed--> unitId: " + s + " errorCode: " + String.valueOf(i));
        // Posts to the Looper of the callback thread. The reload runs 3000 ms later, while the
        // failure is reported immediately.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Do something after 3s
                rewardedAd.loadAd();
            }
        }, 3000);
        ZenRvAdListener.callbackRvLoadFailed("adMaxRV", s);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int i) {
        AdLog.print(TAG, "onAdLoaded--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString() + " errorCode: " + String.valueOf(i));
        // Only reloads, so that isRvAdReady can later return true again.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        AdLog.print(TAG, "onAdDisplayed--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        ZenRvAdListener.callbackRvBegin();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        AdLog.print(TAG, "onAdClicked--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        ZenRvAdListener.callbackRvClicked(maxAd.getFormat().toString(), maxAd.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        AdLog.print(TAG, "onAdHidden--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        // Example: a video closed before completion sends callbackRvFinishedWithoutFulView and
        // then callbackRvEnd, while a completed one sends only callbackRvEnd. The end callback is
        // sent on every dismissal.
        rewardedAd.loadAd();
        if (!isFullyWatched) {
            ZenRvAdListener.callbackRvFinishedWithoutFulView();
        }
        ZenRvAdListener.callbackRvEnd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        AdLog.print(TAG, "onRewardedVideoStarted--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        this.isFullyWatched = false;
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        AdLog.print(TAG, "onRewardedVideoCompleted--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString());
        this.isFullyWatched = true;
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        AdLog.print(TAG, "onUserRewarded--> unitId: " + maxAd.getAdUnitId() + " format: " + maxAd.getFormat().toString() + " maxReward: " + maxReward.toString());
        // The reward is reported here when the SDK grants it, not derived from the completion
        // flag.
        ZenRvAdListener.callbackRvFinished();
    }

}
