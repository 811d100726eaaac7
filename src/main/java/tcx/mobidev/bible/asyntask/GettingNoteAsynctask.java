/*
 * Fetches the note list with a GET request, maps each item onto a Note and reports the list and
 * total to a listener. DataAsyncTask performs the request. onPreExecute and onPostExecute show and
 * then hide the optional progress bar. onPostExecute either reports a failure or calls
 * parseListNotes, which fills meta, notes_list and mTotal before the listener is called.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.BookNew;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.model.Note;
import tcx.mobidev.bible.ulti.JsonUtil;

public class GettingNoteAsynctask extends DataAsyncTask {
    private static final String TAG = GettingNoteAsynctask.class.getSimpleName();
    private static final String KEY_JSON_ITEMS = "items";
    /**
     * Filled only by parseListNotes; a new instance starts empty.
     */
    public ArrayList<Note> notes_list = new ArrayList<>();
    private IGettingNoteAsynctask mIGettingNoteAsynctask;
    private ProgressBar mProgressBar;
    private int mTotal;
    private Meta meta = new Meta();
    private Context context;

    public GettingNoteAsynctask(Context context, ProgressBar mProgressBar, IGettingNoteAsynctask iGettingNoteAsynctask) {
        // The URL must be built statically because it is needed before super() returns.
        super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(), true, null);
        this.mIGettingNoteAsynctask = iGettingNoteAsynctask;
        this.mProgressBar = mProgressBar;
        this.context = context;
    }

    /**
     * Always requests the same endpoint with limit=0 and no page parameter.
     */
    private static String getUrl() {
        final StringBuffer url = new StringBuffer("https://203.0.113.10/api/me/notes");
        url.append("?limit=0");
        return url.toString();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jSONData) {
        super.onPostExecute(jSONData);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (jSONData == null) {
            if (mIGettingNoteAsynctask != null) {
                // No response: code 300, a localized retry message, a null list and total 0.
                mIGettingNoteAsynctask.onGettingNoteAsynctask(300, context.getString(R.string.please_check_again), null, 0);
            }
        } else {
            parseListNotes(jSONData, this);
            if (mIGettingNoteAsynctask != null) {
                // mTotal was set by parseListNotes just above. On a response without parsable
                // items it holds whatever getTotalItems returned.
                mIGettingNoteAsynctask.onGettingNoteAsynctask(meta.getCode(), meta.getMessage(), notes_list, mTotal);
            }
        }
    }

    private void parseListNotes(JSONObject response, GettingNoteAsynctask task) {
        if (response != null) {
            try {
                // A missing "meta" makes getJSONObject throw. The catch then leaves meta as the
                // default empty Meta.
                JSONObject jsonData = response.getJSONObject("meta");
                meta = new Meta(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray itemsArray = JsonUtil.getJSONArray(getJsonData(response), KEY_JSON_ITEMS);
            if (itemsArray != null) {
                final int size = itemsArray.length();
                // Cancellation ends the loop early, leaving a partial list.
                for (int i = 0; (i < size) && !task.isCancelled(); i++) {
                    // Each item is first read as a BookNew. Only the fields set below are copied
                    // into the Note.
                    Note bookTemp = new Note();
                    JSONObject jSONObject = JsonUtil.getJSONObject(itemsArray, i);
                    BookNew bookNew = new BookNew(jSONObject);
                    bookTemp.setId(bookNew.getId());
                    bookTemp.setNameBook(bookNew.getBook_name());
                    // Integer.valueOf throws NumberFormatException for a non-numeric chapter
                    // string, and nothing in this method catches it.
                    bookTemp.setChapterBook(Integer.valueOf(bookNew.getChapter()));
                    // Concatenating with an empty string turns the verse value into its String
                    // form.
                    bookTemp.setVerseBook(bookNew.getVerse() + "");
                    bookTemp.setDateTime(bookNew.getCreated());
                    bookTemp.setTitle(bookNew.getTitle());
                    bookTemp.setNoteContent(bookNew.getContent());
                    notes_list.add(bookTemp);
                }
            }
            // Total count as extracted by the base class from the response.
            mTotal = GettingNoteAsynctask.this.getTotalItems(response);
        }
    }

    public interface IGettingNoteAsynctask {
        void onGettingNoteAsynctask(int code, String message, ArrayList<Note> notes_list, int total);
    }


}
