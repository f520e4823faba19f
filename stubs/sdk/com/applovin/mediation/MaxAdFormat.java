/*
 * Stand-in for the AppLovin MAX SDK (an ad service): the kinds of ad.
 */
package com.applovin.mediation;

public enum MaxAdFormat {
    INTERSTITIAL, REWARDED
}
