/*
 * Fetches notes attached to bookmarks with a GET request and hands them to a listener as Comment
 * objects. DataAsyncTask performs the request, and the optional progress bar is shown in
 * onPreExecute and hidden in onPostExecute. On a non-null response, parseListNotes reads meta and
 * turns each item into a Comment. The listener then gets the meta code, the message and the list.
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
import tcx.mobidev.bible.model.Comment;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.JsonUtil;

public class GettingNoteBookmarkAsynctask extends DataAsyncTask {
    private static final String TAG = GettingListHighlightAsynctask.class.getSimpleName();
    private static final String KEY_JSON_ITEMS = "items";
    /**
     * Only parseListNotes adds to it; an instance starts empty.
     */
    public ArrayList<Comment> notes_list = new ArrayList<>();
    private IGettingNoteBookmarkFinish iGettingNoteBookmarkFinish;
    private ProgressBar mProgressBar;
    private int mTotal;
    private Meta meta = new Meta();
    private Context context;

    public GettingNoteBookmarkAsynctask(Context context, ProgressBar mProgressBar, IGettingNoteBookmarkFinish iGettingNoteBookmarkFinish) {
        super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(), true, null);
        this.iGettingNoteBookmarkFinish = iGettingNoteBookmarkFinish;
        this.mProgressBar = mProgressBar;
        this.context = context;
    }

    private static String getUrl() {
        // A fixed endpoint with limit=0 and no page parameter.
        final StringBuffer url = new StringBuffer("https://203.0.113.10/api/me/notes/bookmarks");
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
        // A null response gives the listener code 300, a retry message and a null list.
        if (jSONData == null) {
            if (iGettingNoteBookmarkFinish != null) {
                iGettingNoteBookmarkFinish.onGetNoteBookmarkFinish(300, context.getString(R.string.please_check_again), null);
            }
        } else {
            parseListNotes(jSONData, this);
            if (iGettingNoteBookmarkFinish != null) {
                // The listener receives no total, even though parseListNotes computes mTotal.
                iGettingNoteBookmarkFinish.onGetNoteBookmarkFinish(meta.getCode(), meta.getMessage(), notes_list);
            }
        }
    }

    private void parseListNotes(JSONObject response, GettingNoteBookmarkAsynctask task) {
        if (response != null) {
            try {
                // Any exception while reading or building Meta is caught and the default Meta is
                // kept.
                JSONObject jsonData = JsonUtil.getJSONObject(response, "meta");
                meta = new Meta(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray itemsArray = JsonUtil.getJSONArray(getJsonData(response), KEY_JSON_ITEMS);
            if (itemsArray != null) {
                final int size = itemsArray.length();
                // Stops as soon as the task is cancelled; items already added stay in the list.
                for (int i = 0; (i < size) && !task.isCancelled(); i++) {
                    Comment bookTemp = new Comment();
                    JSONObject jSONObject = JsonUtil.getJSONObject(itemsArray, i);
                    // The item is parsed with the flag false. Only id, title, content, created and
                    // highlight_id are then copied into a fresh Comment, so other parsed fields
                    // are dropped.
                    Comment bookNew = new Comment(jSONObject, false);
                    bookTemp.setId(bookNew.getId());
                    bookTemp.setTitle(bookNew.getTitle());
                    bookTemp.setContent(bookNew.getContent());
                    bookTemp.setCreated(bookNew.getCreated());
                    bookTemp.setHighlight_id(bookNew.getHighlight_id());
                    notes_list.add(bookTemp);
                }
            }
            // Stores the total that the base class reads from the response.
            mTotal = GettingNoteBookmarkAsynctask.this.getTotalItems(response);
        }
    }

    public interface IGettingNoteBookmarkFinish {
        void onGetNoteBookmarkFinish(int code, String message, ArrayList<Comment> notes_list);
    }


}
