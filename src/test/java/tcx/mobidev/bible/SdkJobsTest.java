/*
 * Runs the app under Robolectric against a fresh local server per test and checks, end to end, the
 * jobs that go through outside SDKs, starting from the app's own screens and taps. After each tap
 * or start, AppHost.settle or settleUntil lets the main looper and the AsyncTasks finish, since
 * sign-in, loading and service work complete asynchronously. Private helpers cover the repeated
 * paths: reaching the main screen through a social button, offering share apps and picking one in
 * the share dialog, and handing intents to the GCM service.
 */
package tcx.mobidev.bible;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import apiserver.ApiServer;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.verseoftheday.VerseOfDayFragment;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.ulti.SharePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that run through the outside SDKs' stand-ins: social sign-in, sharing, push, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    /**
     * The link the app appends to shared text for the katana package only; the tests rebuild the
     * expected text with it.
     */
    private static final String FB_LINK = "https://fb.me/YOUR_APP_LINK_ID";
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AppHost.setUp clears the token and the static flags, so each test starts signed out
        // whatever ran before it.
        server = AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Each test stops its own server, and the next setUp starts a new one.
        server.stop();
    }

    /** From the welcome page opens sign-in or sign-up, taps the social button and follows on to the main screen. */
    private MainActivity socialSignIn(int welcomeButton, int socialButton) throws InterruptedException {
        // Cleared because callers run this twice in one test, and the second run must also start
        // signed out.
        Common.ACCESS_TOKEN = "";
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        start.findViewById(welcomeButton).performClick();
        // The sign-in or sign-up page must be built before its social button can be found.
        AppHost.settle();
        start.findViewById(socialButton).performClick();
        // The start screen finishes itself once sign-in completes, which may take several settle
        // rounds.
        AppHost.settleUntil(start::isFinishing);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull("the main screen is opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("KEY_FROM_STARTSCREEN", false) && start.isFinishing());
        // Built from the same intent, so the main screen takes the path it follows after the start
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.settleUntil(() -> main.getCurrentFragment() != null);
        return main;
    }

    /** Checks that the app holds a token the server accepts and the main screen shows the account. */
    private void assertSignedIn(MainActivity main, String name) throws Exception {
        // A form body makes this a POST; a meta code of 200 shows the server accepts the token the
        // app kept.
        assertEquals(200, AppHost.call(server, "/api/me/sync", "device_token=t", Common.ACCESS_TOKEN)
                .getJSONObject("meta").getInt("code"));
        assertEquals(name, ((TextView) main.findViewById(R.id.fragment_leftmenu_txtUserName)).getText().toString());
        ListView drawer = (ListView) main.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        // When signed in, drawer row 9 reads logout.
        assertEquals(main.getString(R.string.logout), ((TextView) drawer.getAdapter().getView(9, null, drawer)
                .findViewById(R.id.item_leftmenu_txtName)).getText().toString());
        assertNotNull("the startup chain shows a screen", main.getCurrentFragment());
    }

    @Test
    public void facebookSignInFromSignInAndSignUp() throws Exception {
        // Each pair is a welcome button and the social button on the page it opens.
        int[][] paths = {{R.id.fragment_firstview_txtSignIn, R.id.fragment_firstview_txt_SignInFacebook},
                {R.id.fragment_firstview_txtSignUp, R.id.fragment_firstview_txtSignUpFacebook}};
        for (int[] path : paths) {
            assertSignedIn(socialSignIn(path[0], path[1]), "Facebook user 100000000000001");
        }
    }

    @Test
    public void googleSignInFromSignInAndSignUp() throws Exception {
        // The same button id is tapped on both pages.
        for (int welcome : new int[]{R.id.fragment_firstview_txtSignIn, R.id.fragment_firstview_txtSignUp}) {
            assertSignedIn(socialSignIn(welcome, R.id.fragment_firstview_txt_SignInGoogle), "standin.user@example.com");
        }
    }

    /** Makes apps that take a shared text "present" on the device. */
    private void installShareApps(String... packages) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : packages) {
            ComponentName share = new ComponentName(pkg, pkg + ".Share");
            // The label is the package name. The filter below matches a plain-text SEND with the
            // default category, which implicit intent resolution requires.
            pm.addActivityIfNotPresent(share).nonLocalizedLabel = pkg;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            pm.addIntentFilterForActivity(share, filter);
        }
    }

    /** The open share dialog's rows; picks the row of the given app and returns what was sent. */
    private Intent pickInShareDialog(MainActivity main, String pkg) {
        // The title check makes sure the latest dialog is the share dialog and not some other
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.share_with_friends), shadowOf(dialog).getTitle().toString());
        ListView list = dialog.getListView();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        // com.example.notallowed was installed too but must not be offered. The size check catches
        // duplicates that the set comparison would hide.
        assertEquals(new HashSet<>(Arrays.asList("com.facebook.katana", "com.google.android.gm")), new HashSet<>(rows));
        assertEquals(2, rows.size());
        // Clicking by the package's index keeps the test independent of row order.
        list.performItemClick(null, rows.indexOf(pkg), 0);
        AppHost.settle();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(pkg, sent.getPackage());
        return sent;
    }

    @Test
    public void shareTheAppAndSelectedVerses() throws Exception {
        installShareApps("com.facebook.katana", "com.google.android.gm", "com.example.notallowed");
        SharePreference.writeBoolean(app, "KEY_TUTORIAL", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settleUntil(() -> main.getCurrentFragment() != null);
        ListView drawer = (ListView) main.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        for (String pkg : new String[]{"com.google.android.gm", "com.facebook.katana"}) {
            // Drawer row 6 opens the share dialog, which is reopened for each package.
            drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
            AppHost.settle();
            String text = pickInShareDialog(main, pkg).getStringExtra(Intent.EXTRA_TEXT);
            // The gm package gets the bare share link; the other package gets the download text, a
            // newline and FB_LINK.
            assertEquals(pkg.equals("com.google.android.gm") ? "https://bible-app.example/share"
                    : main.getString(R.string.download_free) + "\n" + FB_LINK, text);
        }

        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        // Row 0 opens the reading screen, and more than one loaded row is needed before two verses
        // can be tapped.
        AppHost.settleUntil(() -> main.getCurrentFragment() instanceof BookChapterFragment
                && ((ListView) main.findViewById(R.id.fragment_book_chapter_lvContent)).getChildCount() > 1);
        ListView verses = (ListView) main.findViewById(R.id.fragment_book_chapter_lvContent);
        StringBuilder expected = new StringBuilder();
        for (int row = 0; row < 2; row++) {
            TextView verse = (TextView) verses.getChildAt(row).findViewById(R.id.item_book_txtName);
            verse.performClick();
            // Tapping a verse selects it; the expected share text holds two spaces, the verse and
            // a newline for each selected verse.
            expected.append("  ").append(verse.getText()).append("\n");
        }
        AppHost.settle();
        // Makes sure real verse text has loaded before the share texts are compared.
        assertTrue(expected.toString().contains("In the beginning God created"));
        for (String pkg : new String[]{"com.google.android.gm", "com.facebook.katana"}) {
            main.findViewById(R.id.header_bar_menubook_imgShare).performClick();
            AppHost.settle();
            String text = pickInShareDialog(main, pkg).getStringExtra(Intent.EXTRA_TEXT);
            // expected already ends in a newline, so the katana text has a blank line before the
            // link: two spaces, verse 1, newline, two spaces, verse 2, newline, newline, link.
            assertEquals(pkg.equals("com.google.android.gm") ? expected.toString() : expected + "\n" + FB_LINK, text);
        }
    }

    /** Hands an intent to the app's GCM service, as the GCM receiver does, and waits until it is done. */
    private void deliverToGcmService(Intent intent) throws InterruptedException {
        // Created and started with start id 1; the service stops itself when its work is done, and
        // settleUntil waits for that.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        AppHost.settleUntil(() -> shadowOf(service).isStoppedBySelf());
        AppHost.settle();
    }

    @Test
    public void pushRegistersAndShowsVerseNotifications() throws Exception {
        AppHost.signUpAndIn(app, "push@example.com", "pw");
        // Sign-in finishes asynchronously, and the token must be set before the main screen
        // starts, since only a signed-in app registers.
        AppHost.settleUntil(() -> !Common.ACCESS_TOKEN.isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("KEY_FROM_STARTSCREEN", true)).setup().get();
        AppHost.settleUntil(() -> main.getCurrentFragment() != null);
        // The registration request was started as a service; handing it to the app's GCM service
        // completes the registration.
        Intent registration = shadowOf(app).getNextStartedService();
        assertNotNull("signed in, the app registers with GCM", registration);
        deliverToGcmService(registration);
        String regId = GCMRegistrar.getRegistrationId(app);
        assertTrue(regId.length() > 0);
        assertEquals(regId, Common.DEVICE_ID);
        // The id must be stored by GCMRegistrar, copied into Common.DEVICE_ID and sent to the
        // server as this account's only id.
        assertEquals(Collections.singleton(regId), server.gcmRegIds("push@example.com"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message that names a verse becomes notification 0, titled verse of the day and showing
        // that verse's text.
        deliverToGcmService(new Intent(GCMRegistrar.ACTION_MESSAGE).putExtra("message", "10-1-3"));
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals(app.getString(R.string.verse_of_the_day), shadowOf(shown).getContentTitle().toString());
        assertEquals("And God said, Let there be light: and there was light.", shadowOf(shown).getContentText().toString());

        // Firing the notification's pending intent opens MainActivity with the raw message as
        // KEY_NOTIFICATION.
        shown.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("10-1-3", tap.getStringExtra("KEY_NOTIFICATION"));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AppHost.settleUntil(() -> opened.getCurrentFragment() != null);
        assertNotNull("the app opens on a screen", opened.getCurrentFragment());

        deliverToGcmService(new Intent(GCMRegistrar.ACTION_MESSAGE).putExtra("message", "Peace be with you"));
        // Any other text is shown as it is, under the same notification id 0.
        assertEquals("Peace be with you", shadowOf(shadowOf(nm).getNotification(0)).getContentText().toString());

        // Cleared so that a size of 0 below proves the next messages posted nothing.
        nm.cancelAll();
        deliverToGcmService(new Intent(GCMRegistrar.ACTION_MESSAGE).putExtra("message", ""));
        assertEquals("an empty message names no verse", 0, shadowOf(nm).size());
        // An empty token counts as signed out.
        Common.ACCESS_TOKEN = "";
        deliverToGcmService(new Intent(GCMRegistrar.ACTION_MESSAGE).putExtra("message", "10-1-1"));
        assertEquals("signed out, messages are ignored", 0, shadowOf(nm).size());
    }

    @Test
    public void verseOfTheDayLoadsBannerAndTracksScreens() throws Exception {
        SharePreference.writeBoolean(app, "KEY_TUTORIAL", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A log under the AdView tag marks the banner load, and waiting for it also gives the
        // first screen time to appear.
        AppHost.settleUntil(() -> !ShadowLog.getLogsForTag("AdView").isEmpty());
        assertTrue(main.getCurrentFragment() instanceof VerseOfDayFragment);
        assertTrue("the banner is loaded", !ShadowLog.getLogsForTag("AdView").isEmpty());
        assertTrue(main.findViewById(R.id.adView).isShown());
        StringBuilder hits = new StringBuilder();
        // The Tracker log lines are the screen hits; the trailing space stops a longer screen name
        // with the same start from matching.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.append(item.msg).append('\n');
        }
        assertTrue(hits.toString(), hits.toString().contains("screen=" + main.getString(R.string.anal_verse_of) + " "));
    }

    @Test
    public void drawerRowTappedTwiceOpensItsScreenOnce() throws Exception {
        SharePreference.writeBoolean(app, "KEY_TUTORIAL", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settleUntil(() -> main.getCurrentFragment() != null);
        ListView drawer = (ListView) main.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        // Settings opens through replaceFragment, Read through replaceFragmentNoAnimation.
        for (int row : new int[]{7, 0}) {
            // Both taps come before any settle, so the second one lands while the first change is
            // still pending.
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
            AppHost.settle();
        }
        assertTrue(main.getCurrentFragment() instanceof BookChapterFragment);
        // There is one back stack entry per row opened; opening a row twice would give more.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
