/*
 * Drives the reading-plan screens of MainActivity under Robolectric against a local ApiServer, and
 * reads the server's join_plan endpoint to check what the app saved. Tests open the app, pick
 * Plans in the drawer, and then click through browse, plan details, My plans, a plan's days and
 * the reader, waiting with AppHost.settleUntil on the current fragment or on list child counts.
 * Signed-in tests sign up first so Common.ACCESS_TOKEN is set, and openPlans waits for a different
 * screen depending on that token. One test builds a Plans model directly to check parcelling and a
 * weekday helper.
 */
package tcx.mobidev.bible.home.plans;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import apiserver.ApiServer;
import tcx.mobidev.bible.AppHost;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading plans through the app and the replacement server: browse, join, already joined, My plans,
 * a plan's day, ticks, a reading in the reader, stop; and the sign-in prompt when signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Stopped in tearDown; two tests also stop it partway to make later requests fail.
     */
    private ApiServer server;
    /**
     * Assigned by openPlans; every view helper reads from its window.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
        // A phone being tapped is in touch mode: no list row is pre-selected (that would tick a reading).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Written before any activity is built, so the value is in place at startup.
        SharePreference.writeBoolean(RuntimeEnvironment.getApplication(), "KEY_TUTORIAL", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedInPlansFlow() throws Exception {
        // Signs up and in before the activity exists, so the plans screen opens signed in.
        AppHost.signUpAndIn(RuntimeEnvironment.getApplication(), "plans@example.com", "secret");
        openPlans();
        // No plans yet: only the browse prompt.
        assertShown(main.getString(R.string.browse_plans));
        assertFalse(shown().contains(main.getString(R.string.sign_in)));

        // Browse (English plans) and a plan's details; Start joins it and goes back to My plans.
        click(R.id.fragment_plan_lnBrowsePlanSign);
        // The browse grid must show exactly two plans, the two titles asserted next.
        AppHost.settleUntil(() -> list(R.id.fragment_browse_gvContent).getChildCount() == 2);
        assertShown("In the Beginning", "Gospel and Revelation");
        openGridPlan();
        assertShown("In the Beginning", "2",
                "Read the first chapters of Genesis and John side by side.");
        click(R.id.fragment_plandetails_txtStartPlan);
        // Start returns to My plans with one row; its progress shows as the separate texts "1",
        // "/" and "2".
        AppHost.settleUntil(() -> current() instanceof MyPlansFragment && list(R.id.fragment_plan_lvPlan).getChildCount() == 1);
        assertShown("In the Beginning", "1", "/", "2");
        // The server confirms the join and holds plan id "1".
        assertEquals("1", myPlans().getJSONObject(0).getString("id"));

        // The joined plan shows as joined.
        click(R.id.fragment_plan_lnBrowsePlans);
        AppHost.settleUntil(() -> list(R.id.fragment_browse_gvContent).getChildCount() == 2);
        openGridPlan();
        // Waits for the Start button to turn disabled once the plan is known to be joined.
        AppHost.settleUntil(() -> !main.findViewById(R.id.fragment_plandetails_txtStartPlan).isEnabled());
        TextView start = (TextView) main.findViewById(R.id.fragment_plandetails_txtStartPlan);
        assertEquals(main.getString(R.string.joined), start.getText().toString());
        assertFalse(start.isEnabled());
        // Two Backs, from details to browse and from browse to My plans.
        main.onBackPressed();
        main.onBackPressed();
        AppHost.settleUntil(() -> current() instanceof MyPlansFragment && list(R.id.fragment_plan_lvPlan).getChildCount() == 1);

        // The plan's day 1 with its readings, and no leftover debug toast.
        ListView plans = list(R.id.fragment_plan_lvPlan);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        AppHost.settleUntil(() -> list(R.id.fragment_myplan_details_lvPlanChild).getChildCount() == 2);
        assertShown("Day 1", "Genesis", "1-31", "John", "1-18");
        // No toast with the text "s" may have been shown on the way here.
        assertFalse(ShadowToast.showedToast("s"));

        // Ticking both readings saves them and finishes the day.
        ListView day = list(R.id.fragment_myplan_details_lvPlanChild);
        // Ticks both readings one at a time, settling after each; each tick view must end up
        // selected.
        for (int i = 0; i < 2; i++) {
            View tick = day.getChildAt(i).findViewById(R.id.item_plan_child_imgCheck);
            tick.performClick();
            AppHost.settle();
            assertTrue(tick.isSelected());
        }
        assertEquals(main.getString(R.string.you_read_all), ShadowToast.getTextOfLatestToast());
        // Polls the server until progress reads 50; optJSONObject and optInt return defaults
        // instead of throwing while the item is missing.
        AppHost.settleUntil(() -> myPlans().optJSONObject(0).optInt("progress") == 50);
        assertEquals(50, myPlans().getJSONObject(0).getInt("progress"));

        // A reading opens in the reader at its book and chapter.
        day.getChildAt(0).performClick();
        AppHost.settleUntil(() -> current() instanceof BookChapterFragment);
        assertShown("Genesis - 1", "In the beginning God created the heaven and the earth.");
        main.onBackPressed();
        AppHost.settleUntil(() -> current() instanceof MyPlanDetailsFragment);

        // Day 2, the last: back from its reading, the day shows as it was, with only the previous arrow.
        click(R.id.fragment_myplan_imgNext);
        // Snapshot of every text in the day header, compared again after returning from the
        // reader.
        List<String> day2 = AppHost.texts(main.findViewById(R.id.fragment_myplan_details_lnDay));
        assertTrue(day2.toString(), day2.contains("Day 2") && day2.contains("1-25"));
        list(R.id.fragment_myplan_details_lvPlanChild).getChildAt(0).performClick();
        AppHost.settleUntil(() -> current() instanceof BookChapterFragment);
        assertShown("Genesis - 2");
        main.onBackPressed();
        AppHost.settleUntil(() -> current() instanceof MyPlanDetailsFragment);
        assertEquals(day2, AppHost.texts(main.findViewById(R.id.fragment_myplan_details_lnDay)));
        assertTrue(main.findViewById(R.id.fragment_myplan_imgPre).isShown());
        // On the last day only the previous arrow is shown.
        assertFalse(main.findViewById(R.id.fragment_myplan_imgNext).isShown());

        // Stop the plan: "yes" sits on the negative button.
        click(R.id.fragment_myplan_details_lnSetting);
        click(R.id.layout_plan_setting_lnStopPlan);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settleUntil(() -> current() instanceof MyPlansFragment);
        // After the stop, the server lists no joined plans.
        assertEquals(0, myPlans().length());
    }

    /** Start while the server cannot be reached says that it failed. */
    @Test
    public void joinPlanWithServerDownSaysSo() throws Exception {
        AppHost.signUpAndIn(RuntimeEnvironment.getApplication(), "plans@example.com", "secret");
        openPlans();
        click(R.id.fragment_plan_lnBrowsePlanSign);
        AppHost.settleUntil(() -> list(R.id.fragment_browse_gvContent).getChildCount() == 2);
        openGridPlan();
        // Stopped after the details have loaded, so only the join request fails; the toast is read
        // right after the click has settled.
        server.stop();
        click(R.id.fragment_plandetails_txtStartPlan);
        assertEquals(main.getString(R.string.failed_to_connect), ShadowToast.getTextOfLatestToast());
    }

    /** A plan whose days cannot be fetched offers no next day to step to. */
    @Test
    public void planDaysNotFetchedOfferNoNextDay() throws Exception {
        AppHost.signUpAndIn(RuntimeEnvironment.getApplication(), "offline@example.com", "secret");
        // Joins plan 1 through the API with the token, bypassing the UI, so My plans has one row
        // to open.
        AppHost.call(server, "/api/me/join_plan/1", "", Common.ACCESS_TOKEN);
        openPlans();
        AppHost.settleUntil(() -> list(R.id.fragment_plan_lvPlan).getChildCount() == 1);
        // Stopped after the list has loaded, so only the fetch of the plan's days fails.
        server.stop();
        ListView plans = list(R.id.fragment_plan_lvPlan);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        AppHost.settleUntil(() -> current() instanceof MyPlanDetailsFragment);
        assertFalse(main.findViewById(R.id.fragment_myplan_imgNext).isShown());
    }

    /** A plan keeps its days through a parcel, and what follows it there; weekdays wrap after Saturday. */
    @Test
    public void planParcelKeepsItsDaysAndWeekdaysWrap() throws Exception {
        // A plan whose single day holds one reading with id "101".
        Plans plan = new Plans(new JSONObject("{\"id\": \"1\", \"day\": [{\"1\": [{\"id\": \"101\"}]}]}"));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(plan, 0);
        // A string written after the plan checks that reading the plan consumes exactly its own
        // data and leaves the next value readable.
        parcel.writeString("next");
        parcel.setDataPosition(0);
        Plans read = parcel.readParcelable(Plans.class.getClassLoader());
        assertEquals("101", read.getArrayListsPlan().get(0).get(0).getId());
        assertEquals("next", parcel.readString());
        Context context = RuntimeEnvironment.getApplication();
        // Called with 7 and 1, the helper must return the Sunday string.
        assertEquals(context.getString(R.string.Sunday), ResultTime.countInscreaseDayOfWeek(context, 7, 1));
    }

    @Test
    public void signedOutPlansAsksToSignIn() {
        openPlans();
        // Signed out, openPlans waits for this dialog instead of the plans screen.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.login_now_to_see) + " " + main.getString(R.string.plans) + ".",
                shadowOf(dialog).getMessage().toString());
        // The negative button leads to the start screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartScreenActivity.class.getName(), next.getComponent().getClassName());
        // The start intent carries logout = true, and the main activity is finishing.
        assertTrue(next.getBooleanExtra("logout", false) && main.isFinishing());
        // Robolectric does not launch it, so the started intent is built by hand to check that the
        // start screen offers sign-in.
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class, next).setup().get();
        AppHost.settle();
        List<String> texts = AppHost.texts(start.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.sign_in)));
    }

    /** Starts the app and picks Plans (row 4) in the drawer. */
    private void openPlans() {
        // Built with the default intent, so startup takes no extras.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ListView menu = (ListView) main.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        // The row view comes from the adapter instead of the list's children, so the click works
        // whether or not row 4 is laid out.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        // With no token the app must show a dialog; with one, the view fragment_myplan_lnUnSign
        // must exist and be shown.
        AppHost.settleUntil(() -> Common.ACCESS_TOKEN.isEmpty() ? ShadowAlertDialog.getLatestDialog() != null
                : main.findViewById(R.id.fragment_myplan_lnUnSign) != null
                && main.findViewById(R.id.fragment_myplan_lnUnSign).isShown());
    }

    private void openGridPlan() {
        AbsListView grid = list(R.id.fragment_browse_gvContent);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHost.settleUntil(() -> current() instanceof PlansDetailFragment);
    }

    private Fragment current() {
        return main.getCurrentFragment();
    }

    @SuppressWarnings("unchecked")
    private <T extends AbsListView> T list(int id) {
        // Unchecked cast: an id of a different view type throws ClassCastException where the
        // caller assigns it.
        return (T) main.findViewById(id);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        AppHost.settle();
    }

    private void assertShown(String... texts) {
        // On failure the message lists every shown text; shown() is collected twice, once for the
        // message and once for the check.
        assertTrue(shown().toString(), shown().containsAll(List.of(texts)));
    }

    private List<String> shown() {
        return AppHost.texts(main.getWindow().getDecorView());
    }

    /** The signed-in user's joined plans as the server holds them. */
    private JSONArray myPlans() {
        try {
            // Returns data.items from the response; any failure is rethrown unchecked so the
            // method can be called inside settleUntil lambdas.
            return AppHost.call(server, "/api/me/join_plan?limit=0", null, Common.ACCESS_TOKEN)
                    .getJSONObject("data").getJSONArray("items");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
