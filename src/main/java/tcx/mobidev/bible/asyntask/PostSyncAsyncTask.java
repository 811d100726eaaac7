/*
 * POSTs a device token and turns the server's reply into one Sync object holding notes, highlights
 * and bookmarks for a listener. The constructor prepares empty lists and the request body. If no
 * JSON comes back, onPostExecute reports a failure at once. Otherwise it runs parse, which fills
 * the lists from the reply's data part, then passes the meta code and message along with the Sync.
 * parseNotes and parse share the noteArrayListTemp field, and each parseNotes call replaces it, so
 * the order in which parse reads that field matters.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.model.Note;
import tcx.mobidev.bible.model.Sync;
import tcx.mobidev.bible.ulti.JsonUtil;
import tcx.mobidev.bible.ulti.LogUtil;

public class PostSyncAsyncTask extends DataAsyncTask {
    public interface IPostSyncAsyncTask {
        void onPostSyncFinish(int code, String message, Sync listSync);
    }

    private static final String TAG = "PostSyncAsyncTask";

    private static final String KEY_NOTES = "notes";
    private static final String KEY_HIGHLIGHT = "highlights";
    private static final String KEY_BOOKMARK = "bookmarks";

    /**
     * Replaced inside parse by a Meta built from the reply's "meta" object.
     */
    private Meta meta = new Meta();

    private ProgressBar mProgressBar;
    private Sync mListSync;
    private IPostSyncAsyncTask mIPostSyncAsyncTask;
    private Context context;

    //List data return
    private ArrayList<Note> noteArrayListTemp;
    private ArrayList<Book> highlightArrayList;
    private ArrayList<Book> bookmarkArrayList;
    private ArrayList<Note> noteArrayList;

    public PostSyncAsyncTask(Context mContext, IPostSyncAsyncTask mIPostSyncAsyncTask,
                             ProgressBar mProgressBar,
                             String device_token) {
        super(mContext, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/me/sync",
                getParams(device_token), true, null);
        this.mIPostSyncAsyncTask = mIPostSyncAsyncTask;
        this.mProgressBar = mProgressBar;

        noteArrayListTemp = new ArrayList<Note>();
        highlightArrayList = new ArrayList<Book>();
        bookmarkArrayList = new ArrayList<Book>();
        noteArrayList = new ArrayList<Note>();

        this.context = mContext;

    }

    /**
     * The body holds a single pair: "device_token=" followed by the token after ApiService.encode.
     */
    private static final String getParams(String device_token) {
        LogUtil.i(TAG, ">>>https://203.0.113.10/api/me/sync");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("device_token=");
        stringBuffer.append(ApiService.encode(device_token));

        return stringBuffer.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // With no response, parse is skipped, so mListSync is still null. The listener then gets
        // the fixed code 300 and the localized please_check_again text instead of values from the
        // server.
        if (jsonObject == null) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            if (mIPostSyncAsyncTask != null) {
                mIPostSyncAsyncTask.onPostSyncFinish(300, context.getString(R.string.please_check_again), mListSync);
            }

        } else {

            LogUtil.i(TAG, ">>>>" + jsonObject.toString());
            parse(jsonObject, this);

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            if (mIPostSyncAsyncTask != null) {
                Meta meta = getMeta(jsonObject);
                int code = meta.getCode();
                String message = meta.getMessage();
                mIPostSyncAsyncTask.onPostSyncFinish(code, message, mListSync);
            }
        }
    }

    /**
     * Any exception is caught and printed, for example getJSONObject throwing on a missing "meta"
     * key. mListSync stays null unless the final Sync construction is reached.
     */
    private void parse(JSONObject jsonObject, PostSyncAsyncTask asyntask) {

        if (jsonObject == null) {
            return;
        }

        try {

            //parser meta
            JSONObject metaJsonObject = jsonObject.getJSONObject("meta");
            meta = new Meta(metaJsonObject);

            JSONObject dataObject = getJsonData(jsonObject);
            parseNotes(dataObject, asyntask);
            // Keeps a reference to the top-level notes list before the highlight and bookmark
            // loops call parseNotes again and replace noteArrayListTemp. Without this step the
            // Sync would carry the empty list made in the constructor.
            noteArrayList = noteArrayListTemp;

            // parser highlights
            JSONArray highlightJsonArray = JsonUtil.getJSONArray(dataObject, KEY_HIGHLIGHT);
            if (highlightJsonArray != null) {
                int size = highlightJsonArray.length();
                // A cancelled task stops the loop early, keeping only the entries parsed so far.
                // Each entry's own "notes" array is parsed first, so the Book built from it
                // receives that entry's fresh list.
                for (int i = 0; i < size && !asyntask.isCancelled(); i++) {
                    JSONObject highlightJsonObject = JsonUtil.getJSONObject(highlightJsonArray, i);
                    //parse notes of highlight
                    parseNotes(highlightJsonObject, asyntask);
                    highlightArrayList.add(new Book(highlightJsonObject, noteArrayListTemp));
                }
            }

            //parser bookmark
            JSONArray bookmarkJsonArray = JsonUtil.getJSONArray(dataObject, KEY_BOOKMARK);
            if (bookmarkJsonArray != null) {
                int size = bookmarkJsonArray.length();
                // Same pattern as the highlights: cancellation stops adding bookmarks, and each
                // Book gets the notes list just parsed from its own entry.
                for (int i = 0; i < size && !asyntask.isCancelled(); i++) {
                    JSONObject bookMarkJsonObject = JsonUtil.getJSONObject(bookmarkJsonArray, i);
                    //parse notes of bookmark
                    parseNotes(bookMarkJsonObject, asyntask);
                    bookmarkArrayList.add(new Book(bookMarkJsonObject, noteArrayListTemp));
                }
            }

            mListSync = new Sync(noteArrayList, highlightArrayList, bookmarkArrayList);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always starts a new list, so one call never adds to a list an earlier caller kept. When
     * getJSONArray gives null, the new list stays empty.
     */
    private void parseNotes(JSONObject jsonObject, AsyncTask asynctask) {
        noteArrayListTemp = new ArrayList<>();
        JSONArray notesJsonArray = JsonUtil.getJSONArray(jsonObject, KEY_NOTES);
        if (notesJsonArray != null) {
            int size = notesJsonArray.length();
            for (int i = 0; i < size && !asynctask.isCancelled(); i++) {
                JSONObject noteJsonObject = JsonUtil.getJSONObject(notesJsonArray, i);
                noteArrayListTemp.add(new Note(noteJsonObject));
            }
        }
    }

}
