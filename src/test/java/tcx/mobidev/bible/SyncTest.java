package tcx.mobidev.bible;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.BookSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline changes queued and sent at the next start, and the sync at start filling a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static final String EMAIL = "sync@example.com";
    private final Context app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
        online(true);
        AppHost.signUpAndIn(app, EMAIL, "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job: offline highlight, bookmark and note are queued, sent at the next start, then fill a fresh install. */
    @Test
    public void offlineChangesReachServerAndFreshInstallGetsThem() throws Exception {
        online(false);
        start(false);
        mark(0, R.id.header_bar_menubook_imgHighlight);
        AppHost.pickColour(3);
        mark(1, R.id.header_bar_menubook_imgBookmark);
        mark(2, R.id.header_bar_menubook_imgNotebook);
        note("Light", "Let there be light: day=light&night=dark");
        online(true);
        start(false);
        JSONObject state = serverState();
        assertEquals(3, state.getJSONArray("highlights").getJSONObject(0).getInt("color"));
        assertEquals(2, state.getJSONArray("bookmarks").getJSONObject(0).getInt("verse"));
        assertEquals("Let there be light: day=light&night=dark", state.getJSONArray("notes").getJSONObject(0).getString("content"));

        app.deleteDatabase("BibleDB");
        start(true);
        assertTrue(screen(1).contains("You highlighted Genesis 1:1"));
        assertTrue(screen(2).contains("You bookmarked Genesis 1:2"));
        assertTrue(screen(3).contains("Let there be light: day=light&night=dark"));
    }

    /** Slips 2, 4, 1: removing a highlight online reaches the server; an offline edit of a server note is
     * queued; bookmarks and notes come back to a fresh install without any highlight. */
    @Test
    public void highlightRemovalNoteEditAndSyncWithoutHighlights() throws Exception {
        start(false);
        mark(0, R.id.header_bar_menubook_imgHighlight);
        AppHost.pickColour(3);
        mark(1, R.id.header_bar_menubook_imgBookmark);
        mark(2, R.id.header_bar_menubook_imgNotebook);
        note("Light", "Let there be light");
        mark(0, R.id.header_bar_menubook_imgHighlight);
        AppHost.pickColour(14);
        assertEquals(0, serverState().getJSONArray("highlights").length());

        online(false);
        mark(2, R.id.header_bar_menubook_imgNotebook);
        note("Light", "And there was light");
        List<BookSync> queue = new DatabaseHandler(app).getAllSynchronized();
        assertEquals("PUT And there was light", queue.get(0).getMethodSync() + " " + queue.get(0).getContentNote());

        online(true);
        app.deleteDatabase("BibleDB");
        start(true);
        assertTrue(screen(2).contains("You bookmarked Genesis 1:2"));
        assertTrue(screen(3).contains("Let there be light"));
    }

    /** Slip 5: a note added online to a bookmark shows once when the bookmark is opened again. */
    @Test
    public void bookmarkNoteShowsOnce() {
        start(false);
        mark(1, R.id.header_bar_menubook_imgBookmark);
        screen(2);
        row(R.id.fragment_bookmark_lvHome, R.id.item_highlight_lnParent);
        main.getCurrentFragment().getView().findViewById(R.id.item_highlight_imgMenuPopup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        note("Mark", "Remember this");
        screen(2);
        row(R.id.fragment_bookmark_lvHome, R.id.item_highlight_lnParent);
        assertEquals(1, Collections.frequency(AppHost.texts(main.getCurrentFragment().getView()), "Remember this"));
    }

    private void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Starts the app at Genesis 1 (as after the start screen's sign-in when signIn is set). */
    private void start(boolean signIn) {
        MainActivity.reLoad = true;
        Intent intent = new Intent(app, MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class,
                signIn ? intent.putExtra("KEY_FROM_STARTSCREEN", true) : intent).setup().get();
        AppHost.settleUntil(() -> main.getCurrentFragment() != null); // the chain ends on the first screen
    }

    /** Selects a verse row of the reader and taps a button of its header bar. */
    private void mark(int row, int button) {
        View reader = main.getCurrentFragment().getView();
        ListView verses = (ListView) reader.findViewById(R.id.fragment_book_chapter_lvContent);
        verses.getChildAt(row).findViewById(R.id.item_book_txtName).performClick();
        reader.findViewById(button).performClick();
        AppHost.settle();
    }

    /** Taps a view in the first row of a list on the current screen. */
    private void row(int list, int view) {
        ((ListView) main.getCurrentFragment().getView().findViewById(list)).getChildAt(0).findViewById(view).performClick();
        AppHost.settle();
    }

    private void note(String title, String content) {
        View panel = AppHost.popup();
        ((EditText) panel.findViewById(R.id.popup_note_edtTitle)).setText(title);
        ((EditText) panel.findViewById(R.id.popup_note_edtNoteContent)).setText(content);
        panel.findViewById(R.id.popup_note_lnDone).performClick();
        AppHost.settle();
    }

    /** Opens a drawer row (1 highlights, 2 bookmarks, 3 notes) and returns the texts shown. */
    private List<String> screen(int row) {
        ListView drawer = (ListView) main.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        drawer.performItemClick(drawer.getChildAt(row), row, row);
        AppHost.settle();
        return AppHost.texts(main.getCurrentFragment().getView());
    }

    /** The user's whole state on the server, as its sync call returns it. */
    private JSONObject serverState() throws Exception {
        String token = call("/api/auth/login", "email=" + EMAIL + "&password=pw", null)
                .getJSONObject("token").getString("token");
        return call("/api/me/sync", "device_token=test", token);
    }

    private JSONObject call(String path, String form, String token) throws Exception {
        return AppHost.call(server, path, form, token).getJSONObject("data");
    }
}
