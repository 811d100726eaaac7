/*
 * Robolectric tests of the start screen, from the manifest's launcher activity through to
 * MainActivity and back, run against the local ApiServer from AppHost. Session state is held in
 * Common's static fields and in SharePreference. Because statics live for the whole JVM,
 * clearSession blanks them before every test. launch resolves and builds the launcher activity,
 * next follows the intent an activity started, and click and type drive views by id, with settling
 * after each click. serverCode calls the server directly, so each test can check what the server
 * accepts apart from what the app shows. tearDown settles any pending work, then turns off the two
 * static Google sign-in switches that the last test sets.
 */
package tcx.mobidev.bible.startscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apiserver.ApiServer;
import tcx.mobidev.bible.AppHost;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.highlight.HighlightFragment;
import tcx.mobidev.bible.leftmenu.setting.LearnMoreFragment;
import tcx.mobidev.bible.ulti.SharePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen's jobs from the manifest's launcher: welcome pages, skip, sign up, sign in,
 * forgot password, log out, the sign-in prompt, a restart that keeps the session, leaving a form
 * while it is sent, the terms and privacy links, and a Google sign-in that is cancelled or refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The statics are blanked before the server and the app start, so nothing from a previous
        // test counts as signed in.
        clearSession();
        server = AppHost.setUp();
    }

    @After
    public void tearDown() {
        AppHost.settle();
        // One chained assignment turns both switches off.
        GoogleApiClient.signInRequired = GoogleAuthUtil.consentRequired = false;
        server.stop();
    }

    private static void clearSession() {
        Common.ACCESS_TOKEN = Common.EMAIL = Common.PASSWORD = Common.FULLNAME = "";
        Common.LOCATION = Common.AVATAR = Common.ID_USER = Common.DEVICE_ID = "";
        Common.USER_LOGIN = null;
        // Reset as well, since it is also a static kept across tests.
        SignUpFragment.IS_TYPE_LOGIN = "";
    }

    /** Starts the manifest's launcher activity, optionally with an extra set true. */
    private static Activity launch(String extra) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        if (extra != null) {
            // The extra is a flag such as "signup" or "logout", set to true.
            intent.putExtra(extra, true);
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        AppHost.settle();
        return activity;
    }

    /** Follows the activity the given one started, asserting its type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reading the next started intent consumes it; if nothing was started the null intent
        // fails the test on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    private static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void drawerRow(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        // The row view comes from the adapter, so the drawer does not need to be open or laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.settle();
    }

    /** The drawer's header: the signed-in user's email. */
    private static String userName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.fragment_leftmenu_txtUserName)).getText().toString();
    }

    /** The server's answer to one call (meta.code), made from the test with the given token. */
    private int serverCode(String path, String form, String token) throws Exception {
        // The reply is parsed as JSON and its meta.code is returned; a null token makes an
        // unauthenticated call.
        return AppHost.call(server, path, form, token).getJSONObject("meta").getInt("code");
    }

    private static String saved(String key) {
        return SharePreference.readString(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void launcherShowsWelcomePages() throws Exception {
        Activity activity = launch(null);
        assertTrue(activity instanceof StartScreenActivity);
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(
                activity.getString(R.string.sign_up), activity.getString(R.string.sign_in), "Skip",
                activity.getString(R.string.highlight_bookmark_notes) + " "
                        + activity.getString(R.string.sync_across_your_device))));
    }

    @Test
    public void skipOpensReaderWithTutorial() throws Exception {
        Activity start = launch(null);
        click(start, R.id.fragment_firstview_txtSkip);
        assertTrue(start.isFinishing());
        MainActivity main = next(start, MainActivity.class);
        assertTrue(shown(main, R.id.content_frame) instanceof BookChapterFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_tutorial_lnHome).getVisibility());
    }

    @Test
    public void signUpSignInForgotPasswordAndLogOut() throws Exception {
        // Sign up.
        Activity start = launch(null);
        click(start, R.id.fragment_firstview_txtSignUp);
        type(start, R.id.fragment_signup_et_user_name, "Ann");
        type(start, R.id.fragment_signup_et_email, "ann@example.com");
        // The password contains & and =, which would break a form body if they were not encoded.
        type(start, R.id.fragment_signup_et_pass, "sun&moon=2");
        click(start, R.id.fragment_firstview_txtSignUp);
        MainActivity main = next(start, MainActivity.class);
        assertTrue(start.isFinishing());
        assertEquals("ann@example.com", userName(main));
        String token = Common.ACCESS_TOKEN;
        assertEquals(200, serverCode("/api/me/sync", "device_token=x", token));
        // Signing in with %26 and %3D succeeds only if the app stored the password intact.
        assertEquals(200, serverCode("/api/auth/login", "email=ann%40example.com&password=sun%26moon%3D2", null));
        // Joining the two values asserts that neither the saved preference nor Common.PASSWORD
        // keeps the password.
        assertEquals("", saved(SharePreference.SAVE_PASSWORD) + Common.PASSWORD);

        // Log out from the drawer's last row: both sides drop the token.
        drawerRow(main, 9);
        assertEquals("", Common.ACCESS_TOKEN);
        assertEquals("", saved(SharePreference.SAVE_ACCESS_TOKEN));
        // The old token now gets 401, so logging out revoked it on the server too and not only on
        // the device.
        assertEquals(401, serverCode("/api/me/sync", "device_token=x", token));
        Activity signIn = next(main, StartScreenActivity.class);
        assertTrue(shown((FragmentActivity) signIn, R.id.start_screen_container) instanceof SignInFragment);

        // Sign in: an empty field, then a wrong password, then the right one.
        type(signIn, R.id.fragment_firstview_edt_email, "ann@example.com");
        click(signIn, R.id.fragment_firstview_SignIn);
        // With only the email filled in, the form is refused before any request is made.
        assertEquals(signIn.getString(R.string.please_fill_full_info), ShadowToast.getTextOfLatestToast());
        type(signIn, R.id.fragment_firstview_edt_pass, "wrong");
        click(signIn, R.id.fragment_firstview_SignIn);
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", Common.ACCESS_TOKEN);

        // Forgot password, then back on the sign-in screen.
        click(signIn, R.id.fragment_signin_txtForgotPassword);
        type(signIn, R.id.fragment_firstview_edEmail, "ann@example.com");
        // On the forgot-password form the send button reuses the txtSignUp id; after a successful
        // send the sign-in form is shown again.
        click(signIn, R.id.fragment_firstview_txtSignUp);
        assertEquals("A link to reset your password has been sent to your email", ShadowToast.getTextOfLatestToast());
        assertTrue(shown((FragmentActivity) signIn, R.id.start_screen_container) instanceof SignInFragment);

        type(signIn, R.id.fragment_firstview_edt_pass, "sun&moon=2");
        click(signIn, R.id.fragment_firstview_SignIn);
        assertEquals("ann@example.com", userName(next(signIn, MainActivity.class)));
        assertNotEquals("", Common.ACCESS_TOKEN);
        assertEquals("", saved(SharePreference.SAVE_PASSWORD) + Common.PASSWORD);
        // After sign-in the token held in Common matches the one in preferences, and the server
        // accepts it.
        assertEquals(Common.ACCESS_TOKEN, saved(SharePreference.SAVE_ACCESS_TOKEN));
        assertEquals(200, serverCode("/api/me/sync", "device_token=x", Common.ACCESS_TOKEN));
    }

    @Test
    public void refusalsStayOnTheFormAndBackAndCloseLeave() throws Exception {
        // Creating and signing in this account first makes the later sign-up with the same email a
        // duplicate.
        AppHost.signUpAndIn(RuntimeEnvironment.getApplication(), "cat@example.com", "secret3");
        AppHost.settle();
        String token = Common.ACCESS_TOKEN;
        FragmentActivity start = (FragmentActivity) launch("signup");
        assertTrue(shown(start, R.id.start_screen_container) instanceof SignUpFragment);
        type(start, R.id.fragment_signup_et_user_name, "Cat");
        type(start, R.id.fragment_signup_et_email, "cat@example.com");
        type(start, R.id.fragment_signup_et_pass, "other");
        click(start, R.id.fragment_firstview_txtSignUp);
        assertEquals("This email has already been taken", ShadowToast.getTextOfLatestToast());
        // The refused sign-up leaves the stored token of the earlier session unchanged.
        assertEquals(token, saved(SharePreference.SAVE_ACCESS_TOKEN));
        assertTrue(shown(start, R.id.start_screen_container) instanceof SignUpFragment);
        // Back with nothing to pop shows the welcome pages.
        click(start, R.id.fragment_signup_imgBack);
        assertTrue(shown(start, R.id.start_screen_container) instanceof FirstViewFragment);
        click(start, R.id.fragment_firstview_txtSignIn);
        click(start, R.id.fragment_signin_txtForgotPassword);
        type(start, R.id.fragment_firstview_edEmail, "nobody@example.com");
        click(start, R.id.fragment_firstview_txtSignUp);
        // The unknown email keeps the forgot-password form on screen and starts no activity.
        assertEquals("No account uses this email", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(start, R.id.start_screen_container) instanceof ForgotPasswordFragment);
        assertNull(shadowOf(start).getNextStartedActivity());
        // X leaves as a guest.
        click(start, R.id.fragment_forgot_imgClose);
        assertTrue(start.isFinishing());
        next(start, MainActivity.class);
    }

    @Test
    public void signedInOnlyRowWhileSignedOutLeadsToSignIn() throws Exception {
        Activity start = launch(null);
        click(start, R.id.fragment_firstview_txtSkip);
        MainActivity main = next(start, MainActivity.class);
        // Drawer row 1 needs a session, so a guest gets a prompt; its negative button leads to the
        // sign-in form.
        drawerRow(main, 1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        Activity signIn = next(main, StartScreenActivity.class);
        assertTrue(shown((FragmentActivity) signIn, R.id.start_screen_container) instanceof SignInFragment);
    }

    @Test
    public void restartAfterSignInStaysSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.signUpAndIn(app, "bob@example.com", "secret2");
        AppHost.settle();
        String token = Common.ACCESS_TOKEN;
        assertNotEquals("", token);
        // A new process: Common's statics are blank until the application starts again.
        clearSession();
        // Running onCreate again restores the token and the email from what signUpAndIn saved.
        app.onCreate();
        assertEquals(token, Common.ACCESS_TOKEN);
        assertEquals("bob@example.com", Common.EMAIL);
        Activity start = launch(null);
        MainActivity main = next(start, MainActivity.class);
        // The same row 1 now opens HighlightFragment directly.
        drawerRow(main, 1);
        assertTrue(shown(main, R.id.content_frame) instanceof HighlightFragment);
        // The latest dialog may be null, so both cases count as no prompt being shown.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void leavingWhileTheFormIsSentStaysOnTheStartScreen() throws Exception {
        AppHost.signUpAndIn(RuntimeEnvironment.getApplication(), "dan@example.com", "secret4");
        AppHost.settle();
        FragmentActivity start = (FragmentActivity) launch("signup");
        type(start, R.id.fragment_signup_et_user_name, "Eve");
        type(start, R.id.fragment_signup_et_email, "eve@example.com");
        type(start, R.id.fragment_signup_et_pass, "secret5");
        // The sign-up, sign-in and forgot-password forms are each left while their request is in
        // flight; the screen must end on SignInFragment with no activity started.
        leaveWhileSending(start, R.id.fragment_firstview_txtSignUp, R.id.fragment_signup_imgBack);
        click(start, R.id.fragment_firstview_txtSignIn);
        type(start, R.id.fragment_firstview_edt_email, "dan@example.com");
        type(start, R.id.fragment_firstview_edt_pass, "secret4");
        leaveWhileSending(start, R.id.fragment_firstview_SignIn, R.id.fragment_signin_imgBack);
        click(start, R.id.fragment_firstview_txtSignIn);
        click(start, R.id.fragment_signin_txtForgotPassword);
        type(start, R.id.fragment_firstview_edEmail, "dan@example.com");
        leaveWhileSending(start, R.id.fragment_firstview_txtSignUp, R.id.fragment_signin_imgBack);
        assertTrue(shown(start, R.id.start_screen_container) instanceof SignInFragment);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** Taps send, then back before the reply is handled. */
    private static void leaveWhileSending(FragmentActivity start, int send, int back) {
        start.findViewById(send).performClick();
        // No settle runs between send and back, so the reply arrives after the form has been left.
        start.findViewById(back).performClick();
        // Applying the back navigation before settling puts the replacement fragment in place when
        // the reply is handled.
        start.getSupportFragmentManager().executePendingTransactions();
        AppHost.settle();
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() throws Exception {
        FragmentActivity start = (FragmentActivity) launch("signup");
        // Each pair holds the expected URL and a title on the page, and is matched by index to the
        // ids below; the terms page comes from the local server with lang=en.
        String[][] links = {{server.baseUrl() + "/term.php?lang=en", start.getString(R.string.termsofService)},
                {"https://www.iubenda.com/privacy-policy/380661", "Privacy policy"}};
        int[] ids = {R.id.fragment_signup_txt_termofservice, R.id.fragment_signup_privacypolicy};
        for (int i = 0; i < ids.length; i++) {
            click(start, ids[i]);
            Fragment page = shown(start, R.id.start_screen_container);
            assertTrue(page instanceof LearnMoreFragment);
            assertEquals(links[i][0], shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
            assertTrue(AppHost.texts(page.getView()).contains(links[i][1]));
            // Going back returns to the sign-up form before the next link is clicked.
            start.onBackPressed();
            AppHost.settle();
        }
    }

    @Test
    public void googleSignInCancelledOrRefusedGoesBack() throws Exception {
        FragmentActivity start = (FragmentActivity) launch("logout");
        // With this switch on, the Google button starts an account picker for a result.
        GoogleApiClient.signInRequired = true;
        click(start, R.id.fragment_firstview_txt_SignInGoogle);
        assertTrue(shown(start, R.id.start_screen_container) instanceof LoginGooglePlus);
        // Answering that picker with RESULT_CANCELED must return to the sign-in form without
        // asking again.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        AppHost.settle();
        assertNull("the account picker is not shown again", shadowOf(start).getNextStartedActivityForResult());
        assertTrue(shown(start, R.id.start_screen_container) instanceof SignInFragment);
        // Cancelling also clears LoginGooglePlus's static client.
        assertNull(LoginGooglePlus.mGoogleApiClient);

        GoogleApiClient.signInRequired = false;
        // A consent requirement keeps the user on SignInFragment and shows the please_check_again
        // toast.
        GoogleAuthUtil.consentRequired = true;
        click(start, R.id.fragment_firstview_txt_SignInGoogle);
        assertTrue(shown(start, R.id.start_screen_container) instanceof SignInFragment);
        assertEquals(start.getString(R.string.please_check_again), ShadowToast.getTextOfLatestToast());
    }
}
