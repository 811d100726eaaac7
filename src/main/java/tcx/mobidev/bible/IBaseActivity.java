/*
 * Declares the calls a hosting activity offers its fragments: replacing and popping fragments in
 * the content frame, opening the menu, sending analytics hits and loading banners. BaseFragment
 * casts its activity to this type, and BaseActivity implements it.
 */
package tcx.mobidev.bible;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;

public interface IBaseActivity {
    public void onClickMenu();
    public void onShowContent();
    public void onShowMenu(boolean isShowMenu);
    public void checkAnalytics(String screen);
    public void enableSwipeMenu(boolean is);
    /**
     * Returns true when a back-stack pop was queued and false when the stack was empty.
     */
    public boolean popFragment();
    public void popAllFragment();
    public void replaceFragment(Fragment fragment, boolean isAddToBackstack);

    public void replaceFragmentNoAnimation(Fragment fragment, boolean isAddToBackstack);

    public Fragment getCurrentFragment();
    
    public void loadAds(RelativeLayout rlMain, AdView mAdView, MoPubView mMoPubView);
		
}
