/*
 * Drives MainActivity under Robolectric against the ApiServer that AppHost.setUp returns, and
 * checks the Bible reader from a saved place: startup through the start screen, chapter steps by
 * arrows and swipes, the book, chapter and verse picker, the text-size and night dialog, chapter
 * audio, and the order in which Back closes things. Most tests write the saved book and chapter
 * into SharePreference, build the activity, and then wait until the reader fragment shows verse
 * rows. Helpers read the header and the attached rows from the current fragment's view. A
 * ShadowMediaPlayer create listener collects each MediaPlayer so tests can assert its state. The
 * tap, swipe and pick helpers call AppHost.settle after acting, so queued work runs before the
 * caller asserts.
 */
package tcx.mobidev.bible.home.book;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import apiserver.ApiServer;
import tcx.mobidev.bible.AppHost;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.home.biblebook.ChapterFragment;
import tcx.mobidev.bible.home.biblebook.VerseFragment;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.BetterHighlightSpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader through the app: startup, chapter steps, the picker, text panel and sound, Back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Set from AppHost.setUp before each test and stopped in tearDown; expected audio sources are
     * built from its base URL.
     */
    private ApiServer server;
    /**
     * Only startReader assigns this; the launcher test builds its activity another way and leaves
     * it unset, so lifecycle calls through it are valid only after startReader.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Every view helper reads through this activity's current fragment, so it must be assigned
     * before any helper runs.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both conditions must hold at once: the reader fragment alone could still have an empty list,
     * and verses() would then return no rows.
     */
    private void settleUntilReader() throws InterruptedException {
        AppHost.settleUntil(() -> activity.getCurrentFragment() instanceof BookChapterFragment
                && verseList().getChildCount() > 0);
    }

    /** Starts MainActivity as the start screen's Skip does (no extras) at a saved place. */
    private void startReader(String book, String chapter) throws InterruptedException {
        // The saved place and the static reLoad flag are set before setup so they are already in
        // place when the activity starts; the launcher test sets the same three values.
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "KEY_BOOK_NAME", book);
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "KEY_CHAPTER", chapter);
        MainActivity.reLoad = true;
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        activity = controller.get();
        // settle drains the work already queued, and settleUntilReader then waits until the rows
        // have appeared.
        AppHost.settle();
        settleUntilReader();
    }

    private ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    private View view(int id) {
        // Header ids are also found through the fragment's root view, so they resolve only while
        // that fragment is current; a fragment with no view makes this throw.
        return activity.getCurrentFragment().getView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        // Settling after the click lets any chapter load it started finish before the caller reads
        // the header or rows.
        AppHost.settle();
    }

    /** The header: "<book> - <chapter> <version>". */
    private String header() {
        // Joins the title and the version label with a space, for example "John - 2" and "KJV"
        // give "John - 2 KJV".
        return ((TextView) view(R.id.header_bar_chapter_txtTitle)).getText() + " "
                + ((TextView) view(R.id.header_bar_txtNameBookLanguage)).getText();
    }

    private ListView verseList() {
        return (ListView) view(R.id.fragment_book_chapter_lvContent);
    }

    /** The shown verse rows as "number text". */
    private List<String> verses() {
        List<String> rows = new ArrayList<>();
        // Only children attached to the ListView are read, so the row counts the tests assert are
        // counts of laid-out rows, not of the whole chapter.
        for (int i = 0; i < verseList().getChildCount(); i++) {
            View row = verseList().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.item_book_txtNumber)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_book_txtName)).getText());
        }
        return rows;
    }

    private void swipe(float fromX, float toX) {
        // All three events share the down time t and y = 200, and the move passes the midpoint:
        // swipe(20, 300) moves through x = 160 and lifts at 300. By the tests' asserts, a
        // left-to-right swipe goes to the previous chapter and a right-to-left swipe to the next.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        // The events go to the activity, not to a view, so the activity's own touch dispatch
        // decides how the gesture is handled.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        AppHost.settle();
    }

    /** Taps the numbered cell of the picker page of the given type. */
    private void pick(Class<? extends Fragment> page, String number) {
        // Searches every fragment in the support manager instead of only the current one, and
        // skips any fragment whose view is not created.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                GridView grid = (GridView) fragment.getView().findViewById(R.id.fragment_boble_chapter_gvChapter);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View cell = grid.getChildAt(i);
                    // Matches the cell by its number text, then clicks the colour image inside
                    // that cell rather than the cell itself; only laid-out grid children are
                    // searched.
                    if (((TextView) cell.findViewById(R.id.item_color_panel_txtNum)).getText().toString().equals(number)) {
                        cell.findViewById(R.id.item_color_panel_imgColor).performClick();
                        AppHost.settle();
                        return;
                    }
                }
            }
        }
        // Reached only when no page of that type holds a matching cell; the message names the
        // number and the page class.
        fail("no " + number + " on " + page.getSimpleName());
    }

    @Test
    public void launcherSkipCopiesFilesAndOpensSavedChapter() throws Exception {
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "KEY_BOOK_NAME", "500");
        SharePreference.writeString(RuntimeEnvironment.getApplication(), "KEY_CHAPTER", "2");
        MainActivity.reLoad = true;
        // Starts from the launcher intent instead of startReader, so the Skip path itself sets up
        // the database.
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppHost.settle();
        start.findViewById(R.id.fragment_firstview_txtSkip).performClick();
        // Robolectric does not launch the next activity, so the intent that Skip started is taken
        // from the shadow and built by hand.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        AppHost.settle();
        settleUntilReader();

        // After Skip, the database file must exist under Common.PATH and hold exactly one verse of
        // the day.
        assertTrue(new File(Common.PATH + "kjv.db").isFile());
        assertEquals(1, new DatabaseHandler(activity).getAllVerseOfTheDay().size());
        assertEquals("John - 2 KJV", header());
        List<String> rows = verses();
        // Exactly three rows are attached; the third is checked only by its prefix.
        assertEquals(3, rows.size());
        assertEquals("1 And the third day there was a marriage in Cana of Galilee; and the mother of Jesus was there:", rows.get(0));
        assertTrue(rows.get(2), rows.get(2).startsWith("3 And when they wanted wine"));
    }

    @Test
    public void nextAndPreviousCrossBooksAndStopAtTheEnds() throws Exception {
        startReader("730", "1");
        // Next from chapter 1 gives chapter 2, where the next arrow is gone. A backward swipe
        // returns to chapter 1, and the previous arrow then crosses into the preceding book, shown
        // as John 3.
        tap(R.id.fragment_home_imbNext);
        assertEquals("Revelation - 2 KJV", header());
        assertEquals(View.GONE, view(R.id.fragment_home_imbNext).getVisibility());
        swipe(20, 300);
        assertEquals("Revelation - 1 KJV", header());
        tap(R.id.fragment_home_imbPre);
        assertEquals("John - 3 KJV", header());
        assertEquals(View.VISIBLE, view(R.id.fragment_home_imbNext).getVisibility());
        // A forward swipe from John 3 crosses back to the start of Revelation, and its first verse
        // row is checked.
        swipe(300, 20);
        assertEquals("Revelation - 1 KJV", header());
        assertTrue(verses().get(0).startsWith("1 The Revelation of Jesus Christ"));

        // A second startReader in the same test builds a fresh activity; at this first chapter the
        // previous arrow is gone.
        startReader("10", "1");
        assertEquals("Genesis - 1 KJV", header());
        assertEquals(View.GONE, view(R.id.fragment_home_imbPre).getVisibility());
    }

    /** A swipe past either end of the Bible loads nothing and leaves the arrows working. */
    @Test
    public void swipePastTheEndsLeavesArrowsWorking() throws Exception {
        startReader("10", "1");
        // At the first chapter a backward swipe leaves the header unchanged, and the next arrow
        // must still be enabled afterwards.
        swipe(20, 300);
        assertEquals("Genesis - 1 KJV", header());
        assertTrue(view(R.id.fragment_home_imbNext).isEnabled());
        startReader("730", "2");
        // The same check at the other end: a forward swipe that changes nothing must leave the
        // previous arrow enabled.
        swipe(300, 20);
        assertEquals("Revelation - 2 KJV", header());
        assertTrue(view(R.id.fragment_home_imbPre).isEnabled());
    }

    @Test
    public void pickerOpensReaderAtBookChapterVerse() throws Exception {
        startReader("10", "1");
        tap(R.id.header_bar_lnChapper);
        // The book list is found through the activity, because it is not inside the reader
        // fragment's view.
        ListView books = (ListView) activity.findViewById(R.id.fragment_book_lvBook);
        // Clicks the row at position 4 with id 4; the header assert shows that this opens
        // Revelation.
        books.performItemClick(books.getChildAt(4), 4, 4);
        AppHost.settle();
        pick(ChapterFragment.class, "2");
        pick(VerseFragment.class, "3");
        settleUntilReader();
        assertEquals("Revelation - 2 KJV", header());
        assertEquals(3, verses().size());
        // The picked verse is persisted under KEY_VERSE as the string "3".
        assertEquals("3", SharePreference.readString(activity, "KEY_VERSE", ""));
    }

    /** Issue 10 slip 8: the verse tab opened straight from the reader keeps the shown chapter. */
    @Test
    public void verseTabStraightFromReaderKeepsChapter() throws Exception {
        startReader("500", "3");
        tap(R.id.header_bar_lnChapper);
        // The verse tab is clicked directly after opening the picker, with no book chosen first.
        activity.findViewById(R.id.fragment_bible_book_lnVerse).performClick();
        AppHost.settle();
        pick(VerseFragment.class, "2");
        assertEquals("John - 3 KJV", header());
    }

    /** Another book picked, the verse tab opens that book's first chapter. */
    @Test
    public void verseTabAfterAnotherBookOpensItsFirstChapter() throws Exception {
        startReader("500", "3");
        tap(R.id.header_bar_lnChapper);
        ListView books = (ListView) activity.findViewById(R.id.fragment_book_lvBook);
        // Choosing a book here, before the verse tab, makes the reader land on that book's chapter
        // 1 instead of the chapter 3 shown before.
        books.performItemClick(books.getChildAt(4), 4, 4);
        AppHost.settle();
        activity.findViewById(R.id.fragment_bible_book_lnVerse).performClick();
        AppHost.settle();
        pick(VerseFragment.class, "2");
        settleUntilReader();
        assertEquals("Revelation - 1 KJV", header());
    }

    @Test
    public void textSizeNightAndListen() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected; the last one is taken as the shown
        // chapter's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The expected source is the chapter 2 clip URL on the local server; the player's source
        // must equal it.
        DataSource mp3 = DataSource.toDataSource(server.baseUrl() + "/mp3/en/kjv/Joh002.mp3");
        startReader("500", "2");

        tap(R.id.fragment_home_imbText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.layout_theme_sbTextSize)).setProgress(12);
        dialog.findViewById(R.id.layout_theme_text_txtNight).performClick();
        AppHost.settle();
        TextView number = (TextView) verseList().getChildAt(0).findViewById(R.id.item_book_txtNumber);
        // Converts 20 sp to pixels with the activity's display metrics, so the check holds at any
        // density; the tolerance is 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                activity.getResources().getDisplayMetrics()), number.getTextSize(), 0.01);
        // Night mode is checked by a black ColorDrawable behind the list and white number text.
        assertEquals(Color.BLACK, ((ColorDrawable) verseList().getBackground()).getColor());
        assertEquals(Color.WHITE, number.getCurrentTextColor());

        View sound = view(R.id.fragment_home_imbSound);
        assertTrue(sound.isEnabled());
        // No settle after this click, so the player must already be STARTED when the click
        // returns.
        sound.performClick();
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(mp3, shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void backClosesColourTextNotePanelsThenSelection() throws Exception {
        startReader("500", "2");
        AppHost.signUpAndIn(activity, "reader@example.com", "secret1");
        // Waits until the static access token is non-empty, that is until the sign-in has
        // finished.
        AppHost.settleUntil(() -> !Common.ACCESS_TOKEN.isEmpty());
        BookChapterFragment reader = (BookChapterFragment) activity.getCurrentFragment();
        // A one-element array lets the anonymous observer count changes from inside its callback.
        int[] changes = new int[1];
        verseList().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Clicking a verse text selects that row, which makes the header's highlight and notebook
        // buttons usable below.
        verseList().getChildAt(0).findViewById(R.id.item_book_txtName).performClick();
        view(R.id.header_bar_menubook_imgHighlight).performClick();
        assertTrue(reader.isShowingColorPanel());
        // Each activity Back must close one layer: the colour panel, then the note panel, then the
        // selection, and only after that finish the activity.
        activity.onBackPressed();
        assertFalse(reader.isShowingColorPanel());

        view(R.id.fragment_home_imbText).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        // The new text size redraws the rows once; the selected row adds no change of its own.
        ((SeekBar) text.findViewById(R.id.layout_theme_sbTextSize)).setProgress(7);
        AppHost.settle();
        // Counted since registration, so selecting the row and opening and closing the colour
        // panel must not have notified the adapter; only the size change did.
        assertEquals(1, changes[0]);
        // The text panel is a dialog on top of the activity: Back reaches the dialog's window.
        text.onBackPressed();
        assertFalse(text.isShowing());

        view(R.id.header_bar_menubook_imgNotebook).performClick();
        assertTrue(reader.isShowingNotePanel());
        activity.onBackPressed();
        assertFalse(reader.isShowingNotePanel());
        assertEquals(View.VISIBLE, view(R.id.header_bar_lnMenuBook).getVisibility());
        activity.onBackPressed();
        // With the selection cleared the header menu is hidden and the activity is still alive;
        // the next Back finishes it.
        assertFalse(reader.isHaveUnderLine());
        assertEquals(View.GONE, view(R.id.header_bar_lnMenuBook).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A recycled row shows its own row: no first verse's padding, no hidden colour tile; a highlight keeps its text on the line. */
    @Test
    public void rowsShowTheirOwnLook() throws Exception {
        startReader("500", "2");
        ListView list = verseList();
        // Passes the view now used for position 0 as the convertView for position 1, so the
        // adapter must reset the first row's top padding on both views.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(0, row.findViewById(R.id.item_book_txtName).getPaddingTop());
        assertEquals(0, row.findViewById(R.id.item_book_lnIcon).getPaddingTop());

        ColorPanelAdapter colours = new ColorPanelAdapter(activity, ColorPanelData.getColorPanel(),
                ColorPanelData.getColorPanelWithBorder(), position -> { });
        View cell = colours.getView(3, colours.getView(0, null, list), list);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_color_panel_imgColor).getVisibility());

        float[] y = new float[1];
        // Only drawText is overridden, and it records the baseline it is given.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float baseline, Paint paint) {
                y[0] = baseline;
            }
        };
        new BetterHighlightSpan(Color.YELLOW, 0, new TextView(activity))
                .drawBackground(canvas, new Paint(), 0, 480, 0, 30, 40, "In the beginning", 0, 16, 0);
        // The highlight must draw its text at the baseline passed in, 30 here.
        assertEquals(30, y[0], 0);
    }

    /**
     * A player is released when the next is made, the chapter changes or the reader goes; it starts only
     * when asked; a missing clip crashes nothing. Players act as real ones do in a wrong state.
     */
    @Test
    public void chapterAudioIsReleasedAndStartsOnlyWhenAsked() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // ASSERT makes any call in a wrong player state fail the test instead of being
            // ignored.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(player);
        });
        // Chapter 3's clip throws IOException, so the next step below tests a missing clip.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.baseUrl() + "/mp3/en/kjv/Joh003.mp3"),
                new IOException("no clip"));
        startReader("500", "2");
        // An enabled sound button marks the chapter 2 player as ready.
        AppHost.settleUntil(() -> view(R.id.fragment_home_imbSound).isEnabled());
        MediaPlayer player = players.get(players.size() - 1);
        controller.pause().resume();
        // A pause and resume before any tap must leave the player PREPARED, never started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, state(player));
        tap(R.id.fragment_home_imbSound);
        controller.pause();
        // After the tap, pausing the activity pauses the player and resuming starts it again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));

        tap(R.id.fragment_home_imbNext);
        assertEquals("John - 3 KJV", header());
        // On chapter 3, whose clip throws, the sound button stays disabled, and the pause and
        // resume that follow must not touch a player in a wrong state.
        assertFalse(view(R.id.fragment_home_imbSound).isEnabled());
        controller.pause().resume();
        tap(R.id.fragment_home_imbPre);
        assertEquals("John - 2 KJV", header());
        // Tearing the activity down must leave every player ever created in END, including players
        // replaced by chapter changes.
        controller.pause().stop().destroy();
        for (MediaPlayer each : players) {
            assertEquals(ShadowMediaPlayer.State.END, state(each));
        }
    }

    /** A prepare still running for a player already replaced leaves the sound button of the chapter shown alone. */
    @Test
    public void latePrepareLeavesTheSoundButtonAlone() throws Exception {
        // The gate starts with no permits, so the first media-info lookup blocks until release.
        Semaphore gate = new Semaphore(0);
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Only the first lookup waits on the gate; later ones return at once. The test keeps
        // running while that lookup is blocked, so the list is shared between threads and uses a
        // copy-on-write list.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (sources.add(source) && sources.size() == 1) {
                gate.acquireUninterruptibly();
            }
            return new ShadowMediaPlayer.MediaInfo();
        });
        startReader("500", "2");
        AppHost.settleUntil(() -> view(R.id.fragment_home_imbSound).isEnabled());
        // Two lookups have run: the first still blocked, the second for the player that enabled
        // the button.
        assertEquals(2, sources.size());
        gate.release();
        // After release the blocked prepare finishes late; the sleep gives its thread time before
        // settle runs any posted work, and the button must stay enabled.
        Thread.sleep(300);
        AppHost.settle();
        assertTrue(view(R.id.fragment_home_imbSound).isEnabled());
    }
}
