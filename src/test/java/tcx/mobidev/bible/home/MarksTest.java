/*
 * Drives MainActivity through Robolectric against the server from AppHost.setUp to mark verses,
 * then checks each result in three places: the local database through color, the views on screen,
 * and the server's sync answer through serverList. Most tests begin with openReader, which can
 * sign in first, then move with drawer and act with select, click, rowMenu and writeNote, each
 * ending with AppHost.settle so the next lookup sees the screen the tap led to. The main field is
 * replaced on every openReader call, and view, row and screen all read the fragment current on it.
 */
package tcx.mobidev.bible.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;
import tcx.mobidev.bible.AppHost;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.home.highlight.HighlightFragment;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.ulti.SharePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Highlights, bookmarks and notes: made in the reader, sent to the server, listed, deleted, noted.
 */
@RunWith(RobolectricTestRunner.class)
public class MarksTest {

    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
        // The KEY_TUTORIAL preference is written false before any activity is built, so it already
        // holds when MainActivity starts.
        SharePreference.writeBoolean(RuntimeEnvironment.getApplication(), "KEY_TUTORIAL", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app (after signing in, as the start screen does, or signed out) and opens the reader at Genesis 1. */
    private void openReader(boolean signIn) {
        if (signIn) {
            AppHost.signUpAndIn(RuntimeEnvironment.getApplication(), "reader@example.com", "secret");
            // MainActivity is built only once the access token is filled, since serverList sends
            // Common.ACCESS_TOKEN with every sync call.
            AppHost.settleUntil(() -> !Common.ACCESS_TOKEN.isEmpty());
        }
        // Signed out, the intent carries no extras at all.
        main = Robolectric.buildActivity(MainActivity.class,
                signIn ? new Intent().putExtra("KEY_FROM_STARTSCREEN", true) : new Intent()).setup().get();
        AppHost.settleUntil(() -> main.getCurrentFragment() != null);
        // Drawer row 0 opens the reader at Genesis 1, and the wait ends once verse 1's row is laid
        // out, so select can find it at once.
        drawer(0);
        AppHost.settleUntil(() -> verseRow(1) != null);
    }

    /**
     * Clicks a drawer row by position; the row must already be a laid-out child, or getChildAt
     * returns null.
     */
    private void drawer(int row) {
        ListView list = (ListView) main.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        list.performItemClick(list.getChildAt(row), row, row);
        AppHost.settle();
    }

    private View view(int id) {
        return main.getCurrentFragment().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        AppHost.settle();
    }

    /**
     * Verse n is child n - 1, so verse 3 is child 2; this holds only while the list shows verse 1
     * at the top, and a verse not laid out gives null.
     */
    private View verseRow(int verse) {
        return ((ListView) view(R.id.fragment_book_chapter_lvContent)).getChildAt(verse - 1);
    }

    /**
     * Each verse's name is tapped in turn before one settle, so select(1, 2) leaves both selected
     * for the next header action.
     */
    private void select(int... verses) {
        for (int verse : verses) {
            verseRow(verse).findViewById(R.id.item_book_txtName).performClick();
        }
        AppHost.settle();
    }

    /** Types a note into the open note panel and taps Done. */
    private void writeNote(String content) {
        ((EditText) AppHost.popup().findViewById(R.id.popup_note_edtNoteContent)).setText(content);
        AppHost.popup().findViewById(R.id.popup_note_lnDone).performClick();
        AppHost.settle();
    }

    /** Taps a row's menu and the item with the given title. */
    private void rowMenu(View row, int title) {
        row.findViewById(R.id.item_highlight_imgMenuPopup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().equals(main.getString(title))) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        AppHost.settle();
    }

    /**
     * Only the laid-out rows are searched; a row off screen is reported as missing, with every
     * text of the list in the error.
     */
    private View row(int listId, String text) {
        ListView list = (ListView) view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }

    private List<String> screen() {
        return AppHost.texts(main.getCurrentFragment().getView());
    }

    private int color(int verse) {
        // The colour comes from the verse's row in the local database, not from the view; the
        // tests here read 14 for a verse with no highlight.
        return new DatabaseHandler(main).getSingleBook(new Book("10", 1, verse, 0)).getColor();
    }

    /**
     * Checks one of the signed-in user's lists on the server (its sync answer), waiting up to ~10 s:
     * each item as verse, "/color", "=content" and its notes' contents in brackets.
     */
    private void assertServer(String list, String expected) {
        AppHost.settleUntil(() -> expected.equals(serverList(list)));
        // Asserting again after the wait makes a timeout fail with the expected and actual lists
        // side by side.
        assertEquals(expected, serverList(list));
    }

    /**
     * Each item becomes its verse, then "/color" and "=content" when present, then each note in
     * brackets, items joined by a space: a highlight on verse 1 in colour 3 with the note "In the
     * beginning" gives "1/3[In the beginning]", and an empty list gives "".
     */
    private String serverList(String list) {
        try {
            JSONArray items = AppHost.call(server, "/api/me/sync", "device_token=test", Common.ACCESS_TOKEN)
                    .getJSONObject("data").getJSONArray(list);
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                s.append(i > 0 ? " " : "").append(item.getString("verse"))
                        .append(item.has("color") ? "/" + item.getInt("color") : "")
                        .append(item.has("content") ? "=" + item.getString("content") : "");
                JSONArray notes = item.optJSONArray("notes");
                for (int n = 0; notes != null && n < notes.length(); n++) {
                    s.append("[").append(notes.getJSONObject(n).getString("content")).append("]");
                }
            }
            return s.toString();
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method needs no throws clause and can run
            // inside the settleUntil lambda.
            throw new IllegalStateException(e);
        }
    }

    /** Issue 6 job 4: highlight in a colour and remove it, bookmark, note (an empty one refused) in the reader. */
    @Test
    public void marksVersesInTheReader() {
        openReader(true);
        // Verses 1 and 2 are selected together, so one colour pick sets both to 3 while verse 3
        // keeps 14.
        select(1, 2);
        click(R.id.header_bar_menubook_imgHighlight);
        AppHost.pickColour(3);
        assertEquals(3, color(1));
        assertEquals(3, color(2));
        assertEquals(14, color(3));
        // Picking 14 for verse 2 alone clears its highlight and leaves verse 1 at 3.
        select(2);
        click(R.id.header_bar_menubook_imgHighlight);
        AppHost.pickColour(14);
        assertEquals(3, color(1));
        assertEquals(14, color(2));

        select(3);
        click(R.id.header_bar_menubook_imgBookmark);
        // Only the selected verse shows the bookmark icon; its neighbour stays GONE.
        assertEquals(View.VISIBLE, verseRow(3).findViewById(R.id.item_book_imgBookMark).getVisibility());
        assertEquals(View.GONE, verseRow(2).findViewById(R.id.item_book_imgBookMark).getVisibility());

        select(4);
        click(R.id.header_bar_menubook_imgNotebook);
        // An empty note is refused with the please_fill_full_info toast, and the panel stays open
        // for a second try.
        writeNote("");
        assertEquals(main.getString(R.string.please_fill_full_info), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.popup().isShown());
        writeNote("Light is good");
        assertFalse(AppHost.popup().isShown());
        // Opening the note panel again on verse 4 shows the saved text, so the note is tied to
        // that verse.
        select(4);
        click(R.id.header_bar_menubook_imgNotebook);
        assertEquals("Light is good", ((EditText) AppHost.popup().findViewById(R.id.popup_note_edtNoteContent)).getText().toString());
    }

    /** Signed out, highlight, bookmark and note each ask to sign in; yes opens the sign-in screen. */
    @Test
    public void marksAskToSignInWhenSignedOut() {
        openReader(false);
        select(1);
        // Each case pairs a header button with the word its sign-in prompt names.
        int[][] cases = {{R.id.header_bar_menubook_imgHighlight, R.string.highlight},
                {R.id.header_bar_menubook_imgBookmark, R.string.bookmark},
                {R.id.header_bar_menubook_imgNotebook, R.string.comment}};
        for (int[] c : cases) {
            click(c[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The prompt is login_now_to_make, a space, the action's word and a full stop.
            assertEquals(main.getString(R.string.login_now_to_make) + " " + main.getString(c[1]) + ".",
                    shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "no"
            AppHost.settle();
        }
        // After every prompt is declined, verse 1 has neither a highlight colour nor a bookmark
        // icon.
        assertEquals(14, color(1));
        assertEquals(View.GONE, verseRow(1).findViewById(R.id.item_book_imgBookMark).getVisibility());
        click(R.id.header_bar_menubook_imgNotebook);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "yes"
        AppHost.settle();
        // Accepting starts StartScreenActivity with the logout extra set and finishes
        // MainActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        assertTrue(main.isFinishing());
    }

    /** Issue 7 job 2: online marks reach the server; the lists show and delete them; a highlight's notes. */
    @Test
    public void marksReachTheServerAndTheLists() {
        openReader(true);
        select(1, 2);
        click(R.id.header_bar_menubook_imgHighlight);
        AppHost.pickColour(3);
        select(3);
        click(R.id.header_bar_menubook_imgBookmark);
        select(4);
        click(R.id.header_bar_menubook_imgNotebook);
        // The content holds "&" and "=", which would split a form field if sent unencoded; the
        // server check below proves it arrives whole.
        writeNote("Light seen & divided: day=light&night=dark");
        // Verses 1 and 2 in colour 3 read "1/3 2/3", and verse 3's bookmark reads "3".
        assertServer("highlights", "1/3 2/3");
        assertServer("bookmarks", "3");
        assertServer("notes", "4=Light seen & divided: day=light&night=dark");

        drawer(1);
        String highlighted = main.getString(R.string.you_highlighted) + " Genesis 1:";
        // The list loads after the drawer tap, so the test waits for verse 2's row before reading
        // any rows.
        AppHost.settleUntil(() -> screen().contains(highlighted + "2"));
        assertTrue(screen().contains(highlighted + "1"));
        // Deleting verse 2's row takes it off the screen at once and, within the wait, off the
        // server.
        rowMenu(row(R.id.fragment_highlight_lvHome, highlighted + "2"), R.string.delete);
        assertFalse(screen().contains(highlighted + "2"));
        assertServer("highlights", "1/3");
        // Tapping the row's parent opens its details, which still show the highlight and hold the
        // row menu used next.
        row(R.id.fragment_highlight_lvHome, highlighted + "1").findViewById(R.id.item_highlight_lnParent).performClick();
        AppHost.settle();
        assertTrue(screen().contains(highlighted + "1"));
        rowMenu(view(R.id.item_highlight_lnParent), R.string.add_note);
        writeNote("In the beginning");
        AppHost.settleUntil(() -> screen().contains("In the beginning"));
        assertTrue(screen().contains("In the beginning"));
        // A note added from the details shows inside the highlight's brackets on the server.
        assertServer("highlights", "1/3[In the beginning]");

        drawer(2);
        String bookmarked = main.getString(R.string.you_bookmark) + " Genesis 1:3";
        AppHost.settleUntil(() -> screen().contains(bookmarked));
        rowMenu(row(R.id.fragment_bookmark_lvHome, bookmarked), R.string.delete);
        assertEquals(View.VISIBLE, view(R.id.fragment_bookmark_lnNoContent).getVisibility());
        assertServer("bookmarks", "");

        drawer(3);
        String noted = main.getString(R.string.you_noted) + " Genesis 1:4";
        AppHost.settleUntil(() -> screen().contains(noted));
        View note = row(R.id.fragment_home_lvHome, noted);
        assertTrue(AppHost.texts(note).contains("Light seen & divided: day=light&night=dark"));
        rowMenu(note, R.string.delete);
        assertFalse(screen().contains(noted));
        assertServer("notes", "");
    }

    /** A note posted from a highlight's or bookmark's details, the panel opened again before the answer, is listed. */
    @Test
    public void notePostedBeforeThePanelOpensAgainIsListed() {
        openReader(true);
        select(1);
        click(R.id.header_bar_menubook_imgHighlight);
        AppHost.pickColour(3);
        select(3);
        click(R.id.header_bar_menubook_imgBookmark);
        String[] marks = {main.getString(R.string.you_highlighted) + " Genesis 1:1", main.getString(R.string.you_bookmark) + " Genesis 1:3"};
        int[] lists = {R.id.fragment_highlight_lvHome, R.id.fragment_bookmark_lvHome};
        String[] notes = {"Seen first", "Marked to read"};
        // Pass 0 uses drawer row 1 and the highlight list, pass 1 drawer row 2 and the bookmark
        // list.
        for (int i = 0; i < 2; i++) {
            drawer(i + 1);
            String mark = marks[i];
            AppHost.settleUntil(() -> screen().contains(mark));
            rowMenu(row(lists[i], mark), R.string.add_note);
            ((EditText) AppHost.popup().findViewById(R.id.popup_note_edtNoteContent)).setText(notes[i]);
            // Done is tapped without settling and the panel is opened again at once, so the posted
            // note's answer comes back while the new panel is open.
            AppHost.popup().findViewById(R.id.popup_note_lnDone).performClick();
            rowMenu(view(R.id.item_highlight_lnParent), R.string.add_note);
            String note = notes[i];
            AppHost.settleUntil(() -> screen().contains(note));
            assertTrue(screen().toString(), screen().contains(note));
        }
    }

    /** Back from the notes list before its delayed load: the closed list loads nothing. */
    @Test
    public void backFromNotesBeforeTheyLoadLoadsNothing() {
        openReader(true);
        drawer(1);
        ListView menu = (ListView) main.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        // The notes row is clicked directly, not through drawer, whose settle would also run the
        // delayed load.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        // Main-looper tasks run one at a time, at most 100, only until the notes list exists,
        // leaving the delayed load still queued.
        for (int i = 0; i < 100 && view(R.id.fragment_home_lvHome) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView notes = (ListView) view(R.id.fragment_home_lvHome);
        // Back is pressed before that load runs; after settling, the highlights list is current
        // again and the closed list never got an adapter.
        main.onBackPressed();
        AppHost.settle();
        assertTrue(main.getCurrentFragment() instanceof HighlightFragment);
        assertNull(notes.getAdapter());
    }

    /** A note on a single verse opens the reader at that verse (issue 10, slip 6). */
    @Test
    public void noteOnOneVerseOpensTheReaderThere() {
        openReader(true);
        select(5);
        click(R.id.header_bar_menubook_imgNotebook);
        writeNote("Evening and morning");
        drawer(3);
        String noted = main.getString(R.string.you_noted) + " Genesis 1:5";
        AppHost.settleUntil(() -> screen().contains(noted));
        // Tapping the note's parent row opens the reader, and the wait holds until its verse list
        // has a first row.
        row(R.id.fragment_home_lvHome, noted).findViewById(R.id.item_note_lnParent).performClick();
        AppHost.settleUntil(() -> view(R.id.fragment_book_chapter_lvContent) != null && verseRow(1) != null);
        ListView verses = (ListView) view(R.id.fragment_book_chapter_lvContent);
        // The reader's first row is verse 5, so the note's single verse sits at the top.
        assertEquals("5", ((TextView) verses.getChildAt(0).findViewById(R.id.item_book_txtNumber)).getText().toString());
    }
}
