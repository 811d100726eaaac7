// Stand-in for the Chartboost SDK's ChartboostDelegate: the callbacks the app overrides (the
// stand-in never calls them).
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

    public abstract boolean shouldDisplayInterstitial(String location);

    public abstract boolean shouldRequestInterstitial(String location);

    public abstract void didCacheInterstitial(String location);

    public abstract void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    public abstract void didDismissInterstitial(String location);

    public abstract void didCloseInterstitial(String location);

    public abstract void didClickInterstitial(String location);

    public abstract void didShowInterstitial(String location);

    public abstract void didFailToRecordClick(String uri, CBError.CBClickError error);

    public abstract boolean shouldDisplayLoadingViewForMoreApps();

    public abstract boolean shouldRequestMoreApps();

    public abstract boolean shouldDisplayMoreApps();

    public abstract void didFailToLoadMoreApps(CBError.CBImpressionError error);

    public abstract void didCacheMoreApps();

    public abstract void didDismissMoreApps();

    public abstract void didCloseMoreApps();

    public abstract void didClickMoreApps();

    public abstract void didShowMoreApps();

    public abstract boolean shouldRequestInterstitialsInFirstSession();

    public abstract boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback);
}
