package tcx.mobidev.bible;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;

import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.startscreen.SignUpFragment;
import tcx.mobidev.bible.ulti.SharePreference;

/**
 * Application: holds the analytics trackers and, at process start, re-applies the saved language
 * and restores the saved session into Common, so every entry (launcher, notification, push) sees it.
 */
public class MyApplication extends Application {

    /**
     * Placeholder analytics property id.
     */
    private static final String TRACKING_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        String language = SharePreference.readString(this, SharePreference.SAVE_LANGUAGE, "");
        if (!language.equals("")) {
            updateLanguage(this, language);
        }

        // Same keys as the sign-in tasks write; LogOutFragment blanks them.
        Common.ACCESS_TOKEN = SharePreference.readString(this, SharePreference.SAVE_ACCESS_TOKEN, "");
        Common.PASSWORD = SharePreference.readString(this, SharePreference.SAVE_PASSWORD, "");
        Common.EMAIL = SharePreference.readString(this, SharePreference.SAVE_EMAIL, "");
        Common.FULLNAME = SharePreference.readString(this, SharePreference.SAVE_FULLNAME, "");
        Common.LOCATION = SharePreference.readString(this, SharePreference.SAVE_LOCATION, "");
        Common.AVATAR = SharePreference.readString(this, SharePreference.SAVE_AVATAR, "");
        Common.ID_USER = SharePreference.readString(this, SharePreference.SAVE_ID_USER, "");
        if (SharePreference.readString(this, SharePreference.IS_LOGIN_WITH_FACEBOOK, "").equals("true")) {
            SignUpFragment.IS_TYPE_LOGIN = "facebook";
        }
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        Tracker tracker = mTrackers.get(trackerId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
            mTrackers.put(trackerId, tracker);
        }
        return tracker;
    }

    /**
     * Sets lang ("en", "es", "pt") as the default Locale and on the resources of context and of the
     * application, so activities started afterwards load that language's strings.
     */
    public static void updateLanguage(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        setLocale(context.getResources(), locale);
        setLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void setLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
