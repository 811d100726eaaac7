/*
 * Robolectric tests that drive MainActivity through its left drawer into the settings list and the
 * tutorial, then check what was saved, the locale and how the reader's first verse looks. Each
 * test begins with a local API server from AppHost, an English default locale and the tutorial
 * flag off. The helpers build on each other: start builds the activity and waits for a fragment,
 * drawer opens the menu and taps a row, settings opens drawer row 7 and then a settings row,
 * choose picks from the latest popup, and firstVerse opens the reader from drawer row 0. Every
 * interaction is followed by AppHost.settle so that posted work has run before anything is
 * asserted.
 */
package tcx.mobidev.bible.leftmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTypeface;

import java.util.Locale;

import apiserver.ApiServer;
import tcx.mobidev.bible.AppHost;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.verseoftheday.VerseOfDayFragment;
import tcx.mobidev.bible.leftmenu.setting.LearnMoreFragment;
import tcx.mobidev.bible.leftmenu.setting.SettingFragment;
import tcx.mobidev.bible.leftmenu.setting.SupportFragment;
import tcx.mobidev.bible.ulti.SharePreference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (language, font, Bible text, web pages) and the tutorial, each reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
        // The English texts and the lang=en URL asserted below depend on this default.
        Locale.setDefault(Locale.ENGLISH);
        // With the flag false, a plain start shows no tutorial overlay; the first-run test sets it
        // true itself.
        SharePreference.writeBoolean(RuntimeEnvironment.getApplication(), "KEY_TUTORIAL", false);
    }

    @After
    public void tearDown() {
        server.stop();
        // Restored here because the language test switches the JVM default to Spanish, which would
        // leak into later tests.
        Locale.setDefault(Locale.ENGLISH);
    }

    private MainActivity start(Intent intent) {
        // The intent is null for a plain launch, or it is the restart intent taken from a
        // finishing activity; the wait makes sure getCurrentFragment is non-null before callers
        // cast it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHost.settleUntil(() -> activity.getCurrentFragment() != null);
        return activity;
    }

    /** Opens the drawer with the header's menu button and taps the given row. */
    private void drawer(MainActivity activity, int row) {
        activity.findViewById(R.id.header_bar_imbMenu).performClick();
        AppHost.settle();
        // Settling after the menu button press lets the drawer's list fill before a row is tapped.
        tap((ListView) activity.findViewById(R.id.fragment_leftmenu_lvLeftMenu), row);
    }

    private void tap(ListView list, int row) {
        // The row view is built from the adapter instead of being read from the list's children,
        // so the row need not be laid out; the row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppHost.settle();
    }

    private MainActivity settings(int row) {
        return settings(start(null), row);
    }

    private MainActivity settings(MainActivity activity, int row) {
        // Drawer row 7 opens SettingFragment. The settings rows used below are 0 language, 1 font,
        // 2 text size and theme, 3 learn more and 4 support.
        drawer(activity, 7);
        assertTrue(activity.getCurrentFragment() instanceof SettingFragment);
        tap((ListView) activity.findViewById(R.id.fragment_setting_lvSetting), row);
        return activity;
    }

    private void choose(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's own item listener with the item at the given index, which is how the
        // app receives the selection.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        AppHost.settle();
    }

    /** The first verse's text view in the reader opened from the drawer's "Read" row. */
    private TextView firstVerse(MainActivity activity) {
        drawer(activity, 0);
        assertTrue(activity.getCurrentFragment() instanceof BookChapterFragment);
        ListView verses = (ListView) activity.findViewById(R.id.fragment_book_chapter_lvContent);
        // The verse rows are filled after the fragment appears, so child 0 only exists once this
        // wait returns.
        AppHost.settleUntil(() -> verses.getChildCount() > 0);
        return (TextView) verses.getChildAt(0).findViewById(R.id.item_book_txtName);
    }

    private String font(TextView text) {
        Typeface typeface = text.getTypeface();
        // Any typeface other than the default is reported by its shadow's family name; for an
        // asset font this is the asset path, as in "fonts/time_new_roman.ttf".
        return typeface == Typeface.DEFAULT ? "standard"
                : ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void languageChangesBibleFileAndRestartsReader() {
        MainActivity activity = settings(0);
        // Item 1 of the language popup switches to Spanish. The Bible file, the saved override,
        // the JVM default and the application configuration all change, and the activity finishes
        // so that it can be recreated.
        choose(1);
        assertEquals("rva.db", SharePreference.readString(activity, "KEY_FILENAME", ""));
        assertEquals("es", SharePreference.readString(activity, "locale_override", ""));
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", activity.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(activity.isFinishing());

        // The finishing activity's started intent is replayed here, so the reader must reload from
        // the new file, show its first verse and display the "RVA" label.
        MainActivity restarted = start(shadowOf(activity).getNextStartedActivity());
        TextView verse = firstVerse(restarted);
        assertEquals("En el principio crió Dios los cielos y la tierra.", verse.getText().toString());
        assertTrue(AppHost.texts(restarted.getWindow().getDecorView()).contains("RVA"));
    }

    @Test
    public void fontIsUsedByReaderVerses() {
        MainActivity activity = settings(1);
        // Font item 1 both relabels the settings row and changes the reader's verse typeface.
        choose(1);
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("Times New Roman"));
        assertEquals("fonts/time_new_roman.ttf", font(firstVerse(activity)));

        settings(activity, 1);
        // Font item 2 returns the verse to the default typeface, which font() reports as
        // "standard".
        choose(2);
        assertEquals("standard", font(firstVerse(activity)));
    }

    @Test
    public void textSizeAndNightAreSavedAndFollowedByReader() {
        MainActivity activity = settings(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.layout_theme_sbTextSize)).setProgress(10);
        dialog.findViewById(R.id.layout_theme_text_txtNight).performClick();
        // Night is picked first; the tap on rlThemeText then closes the dialog, as the next
        // assertion checks.
        dialog.findViewById(R.id.layout_theme_rlThemeText).performClick();
        AppHost.settle();
        assertFalse(dialog.isShowing());
        assertEquals("10", SharePreference.readString(activity, "KEY_TEXT_SIZE", ""));
        assertTrue(SharePreference.readBoolean(activity, "NIGHT", false));
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("18 px"));

        TextView verse = firstVerse(activity);
        // The verse is sized at 18 sp in pixels, so a scaledDensity of 2 would give 36.
        assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, verse.getTextSize(), 0.01);
        // In night mode the verse row's parent gets an opaque black ColorDrawable.
        assertEquals(0xff000000, ((ColorDrawable) ((View) verse.getParent()).getBackground()).getColor());
    }

    @Test
    public void learnMoreAndSupportOpenWebPagesWithBack() {
        MainActivity activity = settings(3);
        LearnMoreFragment learnMore = (LearnMoreFragment) activity.getCurrentFragment();
        WebView web = (WebView) learnMore.getView().findViewById(R.id.webView);
        assertEquals("https://www.iubenda.com/privacy-policy/380661", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppHost.texts(learnMore.getView()).contains("Learn More About the Bible"));
        learnMore.getView().findViewById(R.id.header_bar_imbBack).performClick();
        AppHost.settle();
        assertTrue(activity.getCurrentFragment() instanceof SettingFragment);

        tap((ListView) activity.findViewById(R.id.fragment_setting_lvSetting), 4);
        SupportFragment support = (SupportFragment) activity.getCurrentFragment();
        web = (WebView) support.getView().findViewById(R.id.webView);
        // The support page comes from the local server, and its lang=en parameter follows the
        // English locale set in setUp.
        assertEquals(server.baseUrl() + "/support.php?lang=en", shadowOf(web).getLastLoadedUrl());
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // Registering one app that answers a plain-text ACTION_SEND gives the support page's mail
        // link a target to resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
        // A true return means the WebView does not load the mailto link itself; the page starts a
        // send intent instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@bible.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@bible.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The send intent is addressed to the single registered package.
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        support.getView().findViewById(R.id.header_bar_imbBack).performClick();
        AppHost.settle();
        assertTrue(activity.getCurrentFragment() instanceof SettingFragment);
    }

    @Test
    public void tutorialStepsToItsEndAndIsNotShownAgain() {
        MainActivity activity = start(null);
        drawer(activity, 8);
        BookChapterFragment reader = (BookChapterFragment) activity.getCurrentFragment();
        View overlay = reader.getView().findViewById(R.id.layout_tutorial_rlParent);
        assertTrue(overlay.isShown());
        int taps = 0;
        // The 20-tap cap ends the loop if the overlay never hides, leaving the assertions below to
        // fail.
        while (overlay.isShown() && taps < 20) {
            overlay.performClick();
            AppHost.settle();
            taps++;
        }
        assertFalse(overlay.isShown());
        // The tutorial takes exactly eight taps to finish.
        assertEquals(8, taps);
        // Finishing the tutorial stores the flag as false.
        assertFalse(SharePreference.readBoolean(activity, "KEY_TUTORIAL", true));

        // With the static reLoad flag set, a fresh start lands on the verse of the day.
        MainActivity.reLoad = true;
        assertTrue(start(null).getCurrentFragment() instanceof VerseOfDayFragment);
    }

    @Test
    public void firstRunTutorialTappedOnItsBodyEndsOnVerseOfDay() {
        // Setting the flag true before the start makes the overlay appear at launch.
        SharePreference.writeBoolean(RuntimeEnvironment.getApplication(), "KEY_TUTORIAL", true);
        MainActivity activity = start(null);
        View overlay = activity.findViewById(R.id.layout_tutorial_rlParent);
        View body = activity.findViewById(R.id.layout_tutorial_lnListTemp);
        assertTrue(overlay.isShown());
        for (int taps = 0; overlay.isShown() && taps < 20; taps++) {
            (body.isClickable() ? body : overlay).performClick();
            AppHost.settle();
        }
        assertTrue(activity.getCurrentFragment() instanceof VerseOfDayFragment);
        assertFalse(SharePreference.readBoolean(activity, "KEY_TUTORIAL", true));
    }

    /** The left menu's "Share the App" row offers the apps to share the app with. */
    @Test
    public void leftMenuShareRowOffersTheShareApps() {
        MainActivity activity = start(null);
        LeftMenuFragment menu = new LeftMenuFragment();
        // commitNow runs the transaction at once, so menu.getView() is ready on the next line; row
        // 6 of its list is the share row.
        activity.getSupportFragmentManager().beginTransaction().add(menu, null).commitNow();
        tap((ListView) menu.getView().findViewById(R.id.fragment_leftmenu_lvLeftMenu), 6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.share_with_friends), shadowOf(dialog).getTitle().toString());
    }
}
