package tcx.mobidev.bible.startscreen;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Checks Google Play services before the Google sign-in.
 */
public class CheckService {

    /**
     * Opens LoginGooglePlus in host (on the back stack, as its failure path pops it) when Play
     * services are available; otherwise shows Play services' error dialog.
     */
    public static void checkGoogleService(Activity activity, IStartScreenActivity host) {
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (code == ConnectionResult.SUCCESS) {
            if (host != null) {
                host.replaceFragment(new LoginGooglePlus(), true);
            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(code, activity, 0).show();
        }
    }
}
