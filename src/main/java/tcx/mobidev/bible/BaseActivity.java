/*
 * Serves as the base activity that swaps fragments into the content_frame container, sends screen
 * hits to the application's analytics tracker and decides what the back key does. Fragments reach
 * it through IBaseActivity. The drawer fields mDrawerLayout and rlParent are read here but never
 * assigned in this class, so opening the menu and closing the drawer rely on a subclass setting
 * them. onDestroy keeps a per-day counter in shared preferences and calls displayInterstitial
 * while that counter is below 2. The banner listener callbacks, displayInterstitial and several
 * interface methods have empty bodies here.
 */
package tcx.mobidev.bible;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.search.SearchFragment;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

public class BaseActivity extends FragmentActivity implements IBaseActivity, MoPubView.BannerAdListener {
    protected DrawerLayout mDrawerLayout;
    protected RelativeLayout rlParent;
    protected Fragment mFrag;
    protected ImageView imgAvatar;

    private AdRequest adRequest;
    protected Chartboost cb;

    /**
     * TargetApi only silences lint for the Lollipop window calls; the SDK check below is what
     * keeps them off older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adRequest = new AdRequest.Builder().build();
        ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER).enableAdvertisingIdCollection(true);
        // Each subclass passes through this super.onCreate, so every activity derived from this
        // class sends a hit under this fixed screen name.
        checkAnalytics("BaseActivity");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar colour takes effect only because the system-bar background flag was
            // added and translucency cleared just before.
            window.setStatusBarColor(getResources().getColor(R.color.red_status));
        }
    }

    @Override
    public void onClickMenu() {
        LogUtil.d(mDrawerLayout + " - " + rlParent);
        checkAnalytics(getString(R.string.anal_menu));
        // The analytics hit above is sent even when the drawer is not wired, but the menu then
        // does nothing.
        if (mDrawerLayout == null || rlParent == null) return;
        mDrawerLayout.openDrawer(rlParent);
    }


    @Override
    public void onShowMenu(boolean is) {

    }


    @Override
    public void onShowContent() {

    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The first pair animates the forward replace and the second pair animates the reverse
            // when this entry is popped.
            fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_left,R.anim.out_to_right);
            if (addToBackStack)
                fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            // commitAllowingStateLoss lets the commit run after the state is saved, at the price
            // of the change possibly being lost on restore. executePendingTransactions applies it
            // at once, so getCurrentFragment returns the new fragment straight after this call. An
            // IllegalStateException from any of these steps is caught and ignored.
            fragmentTransaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException ex) {

        }
    }

    @Override
    public Fragment getCurrentFragment() {
        // Returns the fragment that now occupies content_frame, or null when none has been placed
        // yet.
        return getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
    }

    @Override
    public boolean popFragment() {
        boolean isPop = false;
        // When the back stack is empty, the method returns false and pops nothing, so callers can
        // tell whether anything was popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            isPop = true;
            getSupportFragmentManager().popBackStack();
        }
        return isPop;
    }

    @Override
    public void popAllFragment() {
        // popBackStack only queues a pop, so the count read in the condition stays the same during
        // the loop. With 3 entries, three pops are queued, one per entry.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            popFragment();
        }
    }

    @Override
    public void checkAnalytics(String screen) {
        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        // The screen name is set on the tracker itself, so it stays attached to later hits sent
        // through the same tracker.
        t.setScreenName(screen);
        t.send(new HitBuilders.AppViewBuilder().build());
    }


    @Override
    public void enableSwipeMenu(boolean is) {

    }

    @Override
    public void onBackPressed() {
        boolean exitBible = true;
        // Only the first open item in this order is dismissed per press: color panel, theme text,
        // note panel, underline. If the color panel and the note panel are both open, the first
        // press closes the color panel and the second closes the note panel.
        if (getCurrentFragment() instanceof BookChapterFragment) {
            if (((BookChapterFragment) getCurrentFragment()).isShowingColorPanel()) {
                exitBible = false;
                ((BookChapterFragment) getCurrentFragment()).dismissColorPanel();
            } else if (((BookChapterFragment) getCurrentFragment()).isShowingThemeText()) {
                exitBible = false;
                ((BookChapterFragment) getCurrentFragment()).dismissThemeText();
            } else if (((BookChapterFragment) getCurrentFragment()).isShowingNotePanel()) {
                exitBible = false;
                ((BookChapterFragment) getCurrentFragment()).dismissNotePanel();
            } else if (((BookChapterFragment) getCurrentFragment()).isHaveUnderLine()) {
                exitBible = false;
                ((BookChapterFragment) getCurrentFragment()).clearUnderline();
            }
        }else if(getCurrentFragment() instanceof SearchFragment){
            // While a SearchFragment is current, back only closes its popup and never reaches
            // super.onBackPressed.
            exitBible = false;
            ((SearchFragment)getCurrentFragment()).closePopupWindow();
        }

        // The drawer is checked after the fragment handling, so one press can both dismiss a panel
        // and close the drawer.
        if (mDrawerLayout.isDrawerOpen(rlParent)) {
            mDrawerLayout.closeDrawer(rlParent);
            exitBible = false;
        }
        if (exitBible) {
            super.onBackPressed();
        }

    }

    /**
     * Receives the day's count read in onDestroy; the body is empty here, so this class shows
     * nothing itself.
     */
    public void displayInterstitial(int coutShowAds){

    }

    @Override
    public void replaceFragmentNoAnimation(Fragment fragment, boolean addToBackStack) {

        // Does the same as replaceFragment without animations and without the catch, so an
        // IllegalStateException reaches the caller.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }


    @Override
    protected void onDestroy() {
        MainActivity.reLoad = true;
        LogUtil.e(SharePreference.readString(BaseActivity.this, "KEY_CURRENT_DAY_ADS","") +" - " + ResultTime.getCurrentDayMonthYear());
        // When the stored day is not today's value, the counter is reset to "0" and today is
        // stored. This makes the limit below apply per day.
        if(!SharePreference.readString(BaseActivity.this,"KEY_CURRENT_DAY_ADS","").equals(ResultTime.getCurrentDayMonthYear())){
            SharePreference.writeString(BaseActivity.this, "KEY_SHOW_ADS", "0");
            SharePreference.writeString(BaseActivity.this, "KEY_CURRENT_DAY_ADS", ResultTime.getCurrentDayMonthYear());
        }

        // parseInt throws on a non-numeric stored value; this class only writes "0". With a count
        // of 1, displayInterstitial(1) runs, and with 2 it is skipped. Nothing here increments the
        // counter.
        int  coutShowAds = Integer.parseInt(SharePreference.readString(BaseActivity.this, "KEY_SHOW_ADS","0"));
        if(coutShowAds < 2){
            displayInterstitial(coutShowAds);

        }
        super.onDestroy();
    }

    @Override
    public void loadAds(RelativeLayout rlMain, AdView mAdView, MoPubView mMoPubView) {
        // rlMain and mMoPubView are passed on but not used, so only the AdMob banner is loaded.
        loadAdmob(mAdView, mMoPubView);
    }

    private void loadAdmob(AdView mAdView, MoPubView mMoPubView) {
        // The banner is made visible before the load starts, so its space shows even if no ad
        // arrives.
        mAdView.setVisibility(View.VISIBLE);
        // A new request is built on each call, separate from the adRequest field.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onBannerLoaded(MoPubView banner) {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }
}
