/*
 * Stand-in for the AppLovin MAX SDK (an ad service): the callbacks of a full-screen ad.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);
    void onAdLoadFailed(String adUnitId, int errorCode);
    void onAdDisplayFailed(MaxAd ad, int errorCode);
    void onAdDisplayed(MaxAd ad);
    void onAdClicked(MaxAd ad);
    void onAdHidden(MaxAd ad);
}
