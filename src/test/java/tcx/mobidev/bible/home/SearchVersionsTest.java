/*
 * Runs version switching, the language change, search with paging and a book filter, and the
 * verse-of-the-day list through MainActivity on Robolectric, each against the server from
 * AppHost.setUp. The static helpers find views either on the whole window or on the current
 * fragment's view, and each tap is followed by AppHost.settle, so what a helper returns reflects
 * the screen the tap led to. The search helpers build on one another: search opens the search
 * screen if needed and returns its result list, filter picks a book in the option popup, and
 * results reads every adapter row as "Book chapter:verse". Two tests hold back queued work to
 * check what a screen does when its load comes late or after a newer choice.
 */
package tcx.mobidev.bible.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;
import tcx.mobidev.bible.AppHost;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.search.SearchAdapter;
import tcx.mobidev.bible.home.search.SearchFragment;
import tcx.mobidev.bible.home.verseoftheday.VerseOfDayFragment;
import tcx.mobidev.bible.leftmenu.setting.SettingFragment;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.ulti.StringUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Versions, language, search and the verse-of-the-day list, each run through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchVersionsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
        // Written before any activity is built, so MainActivity reads it false from its first
        // screen.
        SharePreference.writeBoolean(RuntimeEnvironment.getApplication(), "KEY_TUTORIAL", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app; the chain copies the files and ends on the verse-of-the-day list. */
    private static MainActivity start(Intent intent) {
        // Accepts both a null intent, as most tests pass, and the restart intent taken from the
        // language change.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    private static String screen(Activity activity) {
        // Texts are joined with "|" so an assertion message shows the whole screen on one line.
        return String.join("|", AppHost.texts(activity.getWindow().getDecorView()));
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails with the screen's texts rather than a NullPointerException on the
        // click.
        assertTrue(screen(activity), view != null);
        view.performClick();
        AppHost.settle();
    }

    /** Clicks (the view clickId of) the row of the list that shows the given text, scrolling to the end if needed. */
    private static void clickRow(ListView list, String text, int clickId) {
        // The first pass checks the rows laid out now; if the text is absent the list jumps to its
        // last item and the second pass checks the rows laid out there.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (AppHost.texts(row).contains(text)) {
                    row.findViewById(clickId).performClick();
                    AppHost.settle();
                    return;
                }
            }
            list.setSelection(list.getCount() - 1);
            AppHost.settle();
        }
        // After two passes without a match, the error lists the texts of the rows laid out at the
        // end.
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    private static void clickRow(ListView list, String text) {
        // Version rows are tapped on their item_version_rlParent view.
        clickRow(list, text, R.id.item_version_rlParent);
    }

    private static View find(MainActivity activity, int id) {
        return activity.getCurrentFragment().getView().findViewById(id);
    }

    /** Opens search from the reader's header and types the text into the header's field. */
    private static ListView search(MainActivity activity, String text) {
        // The header's search button is tapped only when search is not current, so a second query
        // types into the open field.
        if (!(activity.getCurrentFragment() instanceof SearchFragment)) {
            click(activity, R.id.header_bar_imgSearch);
        }
        ((EditText) find(activity, R.id.header_bar_parentsearch_edtSearch)).setText(text);
        AppHost.settle();
        return (ListView) find(activity, R.id.fragment_home_lvHome);
    }

    /** Scrolls the results to their end, as the user does to load more. */
    private static void scrollToEnd(ListView results) {
        results.setSelection(results.getCount() - 1);
        AppHost.settle();
    }

    /** Picks a book (or "All") in the search's book filter popup. */
    private static void filter(MainActivity activity, String book) {
        // The option panel is opened only when hidden, so repeated filters do not tap the header
        // button again.
        if (!find(activity, R.id.fragment_search_lnSearchOption).isShown()) {
            click(activity, R.id.header_bar_imgSearchOption);
        }
        find(activity, R.id.fragment_search_txtBookName).performClick();
        AppHost.settle();
        // The book list is read from the app's latest popup window, and its rows are tapped on
        // item_book_txtName.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((ListView) popup.getContentView().findViewById(R.id.fragment_book_lvBook), book, R.id.item_book_txtName);
    }

    /** The results as "Book chapter:verse". */
    private static List<String> results(ListView list) {
        // Rows come from adapter.getView with no recycled view, so every result counts, not only
        // those laid out; an adapter other than SearchAdapter throws ClassCastException.
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.item_search_txtBookName) + " " + text(row, R.id.item_search_txtChapter)
                    + ":" + text(row, R.id.item_search_txtVerseNum));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void switchVersionFromPopupVersionsScreenAndLanguage() {
        MainActivity activity = start(null);
        // Continue reading opens the reader at Genesis 1 in the starting version.
        click(activity, R.id.item_read_continue_lnReadContinue);
        assertTrue(screen(activity), screen(activity).contains("In the beginning God created the heaven and the earth."));
        assertTrue(screen(activity), screen(activity).contains("Genesis - 1"));

        // Header version label -> popup -> ASV.
        click(activity, R.id.header_bar_lnTypeChapper);
        // This list is kept and clicked again after the later header taps, so those clicks go to
        // this popup's content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView versions = (ListView) popup.getContentView().findViewById(R.id.fragment_book_lvBook);
        clickRow(versions, "ASV");
        assertTrue(screen(activity), screen(activity).contains("In the beginning God created the heavens and the earth."));
        assertTrue(screen(activity), screen(activity).contains("ASV"));

        // Popup -> MORE... -> Versions screen -> NIV.
        click(activity, R.id.header_bar_lnTypeChapper);
        // MORE... leaves the popup for the full versions screen, where NIV is picked.
        clickRow(versions, "MORE...");
        clickRow((ListView) activity.findViewById(R.id.fragment_version_lvVersion), "NIV");
        assertTrue(screen(activity), screen(activity).contains("NIV Genesis 1:1"));

        // Versions screen -> language Español: the app restarts on the Spanish Bible.
        click(activity, R.id.header_bar_lnTypeChapper);
        clickRow(versions, "MORE...");
        click(activity, R.id.item_setting_txtLanguageName);
        PopupMenu languages = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the language menu is the Spanish entry; choosing it starts a new activity and
        // finishes this one.
        shadowOf(languages).getOnMenuItemClickListener().onMenuItemClick(languages.getMenu().getItem(1));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        // The restart intent is replayed in a new MainActivity, which opens on the versions list
        // where the Spanish version SE is picked.
        MainActivity spanish = start(restart);
        clickRow((ListView) spanish.findViewById(R.id.fragment_version_lvVersion), "SE");
        assertTrue(screen(spanish), screen(spanish).contains("SE Génesis 1:1"));
        assertTrue(screen(spanish), screen(spanish).contains("Génesis - 1"));
    }

    /** A verse opening with a standalone "ç" has only that one made "ó", not the endings of later words. */
    @Test
    public void verseOpeningWithStandaloneCedillaKeepsLaterWordEndings() {
        // Only the first word, a lone "ç", becomes "ó"; "faç" keeps its ending.
        assertEquals("ó Senhor, faç isto", StringUtil.replaceString("ç Senhor, faç isto"));
    }

    @Test
    public void searchShowsResultsPagesFiltersAndOpensTheReader() {
        MainActivity activity = start(null);
        click(activity, R.id.item_read_continue_lnReadContinue);

        // "zebra" finds nothing, so the empty view shows.
        ListView list = search(activity, "zebra");
        assertTrue(find(activity, R.id.fragment_search_lnEmpty).isShown());

        list = search(activity, "the");
        assertFalse(find(activity, R.id.fragment_search_lnEmpty).isShown());
        // "the" fills a first page of 50 rows; scrolling to the end loads the rest, 60 in all,
        // ending at Revelation 2:2.
        assertEquals(50, list.getCount());
        assertEquals("Genesis 1:1", results(list).get(0));
        scrollToEnd(list);
        assertEquals(60, list.getCount());
        assertEquals("Revelation 2:2", results(list).get(59));

        // Filtering by John replaces the rows with that book's ten matches in chapter and verse
        // order.
        filter(activity, "John");
        assertEquals(Arrays.asList("John 1:1", "John 1:2", "John 1:4", "John 1:5", "John 2:1", "John 2:2",
                "John 2:3", "John 3:1", "John 3:2", "John 3:3"), results(list));

        // After scrolling, children are counted from the first visible row, so the adapter
        // position is getFirstVisiblePosition plus the child index; John 3:2 is found and tapped
        // this way.
        scrollToEnd(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.item_search_txtChapter).equals("3") && text(row, R.id.item_search_txtVerseNum).equals("2")) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
            }
        }
        AppHost.settle();
        assertTrue(activity.getCurrentFragment() instanceof BookChapterFragment);
        assertTrue(screen(activity), screen(activity).contains("John - 3"));
        assertTrue(screen(activity), screen(activity).contains("The same came to Jesus by night, and said unto him, Rabbi, "
                + "we know that thou art a teacher come from God: for no man can do these miracles that thou doest, except God be with him."));
        // Opening a result stores its verse, here "2", as KEY_VERSE.
        assertEquals("2", SharePreference.readString(activity, "KEY_VERSE", ""));
    }

    /** A book picked while a new query is still searching shows that query's rows in that book only. */
    @Test
    public void bookPickedWhileANewQuerySearchesShowsItsRowsInThatBook() {
        MainActivity activity = start(null);
        click(activity, R.id.item_read_continue_lnReadContinue);
        search(activity, "the");
        filter(activity, "All");
        List<Runnable> held = new ArrayList<>();
        // overrideExecutor sends new AsyncTasks into held instead of running them, so the "light"
        // search is still pending when John is picked.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ListView list = search(activity, "light");
        filter(activity, "John");
        // Running the held tasks afterwards delivers the late answer, which must still show only
        // John's two rows for "light".
        held.forEach(Runnable::run);
        AppHost.settle();
        assertEquals(Arrays.asList("John 1:4", "John 1:5"), results(list));
    }

    /** The "All" label SearchFragment keeps as its book means every book, for new queries and for more pages. */
    @Test
    public void allLabelAfterABookFilterSearchesEveryBookAndPagesStopAtTheEnd() {
        MainActivity activity = start(null);
        click(activity, R.id.item_read_continue_lnReadContinue);
        ListView list = search(activity, "light");
        filter(activity, "Genesis");
        // Genesis alone has eight rows for "light"; choosing All after it brings back all ten.
        assertEquals(Arrays.asList("Genesis 1:3", "Genesis 1:4", "Genesis 1:5", "Genesis 1:14", "Genesis 1:15",
                "Genesis 1:16", "Genesis 1:17", "Genesis 1:18"), results(list));
        filter(activity, "All");
        assertEquals(10, list.getCount());

        // A new query keeps All, so "Jesus" finds rows in three books.
        list = search(activity, "Jesus");
        assertEquals(Arrays.asList("Matthew 1:1", "Matthew 2:1", "John 2:1", "John 2:2", "John 2:3",
                "John 3:2", "John 3:3", "Revelation 1:1", "Revelation 1:2"), results(list));

        list = search(activity, "the");
        // The first scroll loads the second page; the second scroll at the end must add nothing,
        // and 60 distinct rows prove no page came twice.
        scrollToEnd(list);
        assertEquals(60, list.getCount());
        scrollToEnd(list);
        assertEquals(60, new HashSet<>(results(list)).size());
        assertEquals(60, list.getCount());
    }

    @Test
    public void verseOfTheDayListHasADayPerRowAndOpensTheReader() {
        // The last run was three days ago (its day has its row already); reading stopped at John 2:3.
        long day = 24L * 60 * 60 * 1000;
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // KEY_PRIVOUS_DAY is set one minute before three days ago, and the stored date string
        // names the day three days back.
        SharePreference.writeLong(RuntimeEnvironment.getApplication(), "KEY_PRIVOUS_DAY", now.getTime() - 3 * day - 60000);
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "DAY_VERSE_OF_THE_DAY",
                format.format(new Date(now.getTime() - 3 * day)));
        // These three values form the saved reading place that continue reading reopens at the end
        // of the test.
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "KEY_BOOK_NAME", "500");
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "KEY_CHAPTER", "2");
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "KEY_VERSE", "3");
        MainActivity activity = start(null);

        ListView list = (ListView) find(activity, R.id.fragment_home_lvHome);
        // Three rows are listed, one per day from today back to two days ago.
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            String date = format.format(new Date(now.getTime() - i * day));
            // Row i is i days before today, and its label is the day of month, the two digits
            // substring(8) keeps of a yyyy-MM-dd date.
            assertEquals(date.substring(8), text(list.getAdapter().getView(i, null, list), R.id.item_verse_txtDay));
        }
        assertTrue(screen(activity), screen(activity).contains("John"));

        // A row opens the reader at its verse.
        View row = list.getChildAt(1);
        // The owner text is split into book, chapter and verse; lookingAt needs the pattern only
        // at the start of the text.
        Matcher verse = Pattern.compile("(.+) (\\d+):(\\d+)").matcher(text(row, R.id.item_highlight_txtOwner));
        assertTrue(verse.lookingAt());
        String content = text(row, R.id.item_verse_txtContent);
        assertFalse(content.isEmpty());
        row.performClick();
        AppHost.settle();
        // The reader's header shows "Book - chapter", and the stored verse matches the row's.
        assertTrue(screen(activity), screen(activity).contains(verse.group(1) + " - " + verse.group(2)));
        assertTrue(screen(activity), screen(activity).contains(content));
        assertEquals(verse.group(3), SharePreference.readString(activity, "KEY_VERSE", ""));

        // Back on the list, "continue reading" opens the place saved when it was shown.
        activity.onBackPressed();
        AppHost.settle();
        click(activity, R.id.item_read_continue_lnReadContinue);
        assertTrue(screen(activity), screen(activity).contains("John - 2"));
        assertTrue(screen(activity), screen(activity).contains("They have no wine."));
        // KEY_VERSE is back to "3", replacing the verse the row had stored.
        assertEquals("3", SharePreference.readString(activity, "KEY_VERSE", ""));
    }

    /** Back from the verse-of-the-day list before its delayed load: the closed list loads nothing. */
    @Test
    public void backFromVerseOfTheDayBeforeItLoadsLoadsNothing() {
        MainActivity activity = start(null);
        ListView menu = (ListView) activity.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        // Drawer row 7 is clicked with a view made by the adapter, since it may not be laid out as
        // a child; back later lands on SettingFragment.
        menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7);
        AppHost.settle();
        // Row 5 is clicked without settling, and looper tasks run one at a time, at most 100,
        // until VerseOfDayFragment is current, so its delayed load is still queued.
        menu.performItemClick(menu.getChildAt(5), 5, 5);
        for (int i = 0; i < 100 && !(activity.getCurrentFragment() instanceof VerseOfDayFragment); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView list = (ListView) find(activity, R.id.fragment_home_lvHome);
        // Back is pressed before that load; the list left behind keeps a null adapter.
        activity.onBackPressed();
        AppHost.settle();
        assertTrue(activity.getCurrentFragment() instanceof SettingFragment);
        assertEquals(null, list.getAdapter());
    }

    /** The first run makes one verse of the day; starting again the same day makes none. */
    @Test
    public void verseOfTheDayIsMadeOncePerDay() {
        MainActivity first = start(null);
        assertEquals(1, ((ListView) find(first, R.id.fragment_home_lvHome)).getCount());
        // reLoad is set true again before the second start; on the same day the list still holds
        // only the verse the first run made.
        MainActivity.reLoad = true;
        MainActivity again = start(null);
        assertEquals(1, ((ListView) find(again, R.id.fragment_home_lvHome)).getCount());
    }
}
