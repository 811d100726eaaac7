// Stand-in for the Chartboost SDK's Chartboost class: no ads are shown or cached.
package com.chartboost.sdk;

public class Chartboost {

    public void cacheInterstitial(String location) {
    }

    public interface CBAgeGateConfirmation {
    }
}
