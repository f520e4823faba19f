/*
 * Holds one interstitial ad and one rewarded ad from AppLovin MAX for the whole app, as a lazily
 * created singleton. initialize must come before onCreate and the ad-creation calls because they
 * use the stored activity. initAdConfigs must come before initAdInterManager and initAdRvManager,
 * which skip an empty unit id. The load, ready and show methods do nothing or return false while
 * their ad does not exist. showInterstitial records the place that AdMaxListener reports when the
 * ad closes.
 */
package com.torreno.max;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.torreno.ad.AdLog;
import com.torreno.ad.AdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMaxManager {
    private final String TAG = "AppLovinSdk_Max_Manager";
    private static AdMaxManager mInstance = null;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private Activity mActivity;
    /**
     * Both unit ids stay empty until initAdConfigs finds them, and an empty id stops the matching
     * ad from being created.
     */
    private String max_rv_unitId = "";
    private String max_ad_unitId = "";
    /**
     * Holds -1 until the first showInterstitial that finds an ad ready.
     */
    private int adPlace = -1;

    private AdMaxManager() {
    }

    public static AdMaxManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdMaxManager();
        }
        return mInstance;
    }

    public void initialize(Activity activity) {
        mActivity = activity;
        AdUtils.initAdUtils(mActivity);
        // AdLog output is turned on only in sandbox mode.
        if (AdUtils.isInSandBoxMode()) {
            AdLog.enableShowLog();
        } else {
            AdLog.disableShowLog();
        }
    }

    /**
     * Missing keys become empty strings, and on malformed JSON the error is logged and both ids
     * keep their previous values.
     */
    public void initAdConfigs(String configs) {
        try {
            JSONObject object = new JSONObject(configs);
            max_ad_unitId = object.optString("max_ad_unitId", "");
            max_rv_unitId = object.optString("max_rv_unitId", "");
        } catch (JSONException e) {
            AdLog.print(TAG, "Error! Ad Configs initialize failed!");
            e.printStackTrace();
        }
    }

    public MaxInterstitialAd getMaxInterstitialAd() {
        return this.interstitialAd;
    }

    public MaxRewardedAd getMaxRewardedAd() {
        return this.rewardedAd;
    }

    public int getAdPlace(){
        return adPlace;
    }

    // 初始化AdManager
    public void initAdInterManager(String configstr) {
        // The config string is only logged. The ad is created at most once and is assigned before
        // AdMaxListener is built, because the listener copies it from getMaxInterstitialAd.
        AdLog.print(TAG, "initAdInterManager, Config Json is " + configstr);
        if (interstitialAd == null && !max_ad_unitId.equals("")) {
            interstitialAd = new MaxInterstitialAd(max_ad_unitId, mActivity);
            interstitialAd.setListener(new AdMaxListener(this));
        }
    }

    public void initAdRvManager(String configstr) {
        AdLog.print(TAG, "initAdRvManager, rv config Json is " + configstr);
        if (rewardedAd == null && !max_rv_unitId.equals("")) {
            // Creates the rewarded ad once through MaxRewardedAd.getInstance; AdMaxRvListener
            // copies the ad in its constructor, so the assignment comes first.
            rewardedAd = MaxRewardedAd.getInstance(max_rv_unitId, mActivity);
            rewardedAd.setListener(new AdMaxRvListener(this));
        }
    }

    public void loadInterAdInAllChannels() {
        if(interstitialAd != null){
            interstitialAd.loadAd();
        }
    }

    public void loadRvAdInAllChannels() {
        if(rewardedAd != null) {
            rewardedAd.loadAd();
        }
    }

    public boolean isInterAdReady(int i) {
        if(interstitialAd != null){
            return interstitialAd.isReady();
        } else {
            return false;
        }
    }

    public boolean isRvAdReady() {
        if(rewardedAd != null) {
            return rewardedAd.isReady();
        } else {
            return false;
        }
    }

    public void showInterstitial(int place) {
        AdLog.print(TAG, "Show interstitial at place: " + place);
        if (isInterAdReady(0)) {
            // The place is stored only when an ad is actually shown, so a skipped call leaves the
            // previous place for the next report.
            adPlace = place;
            interstitialAd.showAd();
        }
    }

    public void showRewardVideo() {
        AdLog.print(TAG, "showRewardVideo");
        if (isRvAdReady()) {
            rewardedAd.showAd();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The mediation provider is set before initializeSdk, and both calls use the activity
        // stored by initialize.
        AppLovinSdk.getInstance(mActivity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(mActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)  {
                AdLog.print(TAG, "onSdkInitialized ");
            }
        });
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {

    }
}
