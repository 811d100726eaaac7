/*
 * Fetches the highlight list with a GET request and hands it to a listener as Book objects. The
 * constructor gives the finished URL to DataAsyncTask, which runs the request. onPreExecute shows
 * the optional progress bar, and onPostExecute hides it again. If there was no response,
 * onPostExecute reports a failure. Otherwise parseListHighlight fills meta and highlights_list,
 * and the listener receives both.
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
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookNew;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.JsonUtil;

public class GettingListHighlightAsynctask extends DataAsyncTask {
    private static final String TAG = GettingListHighlightAsynctask.class.getSimpleName();
    private static final String KEY_JSON_ITEMS = "items";
    /**
     * Starts empty for each instance and is only appended to by the parse loop. An AsyncTask
     * instance can run only once, so the list is not refilled.
     */
    public ArrayList<Book> highlights_list = new ArrayList<>();
    private IGettingListHighlightAsynctask mIGettingListHighlightAsynctask;
    private ProgressBar mProgressBar;
    private int mTotal;
    /**
     * Defaults to an empty Meta so onPostExecute can still read a code and message when the "meta"
     * object is missing or fails to parse.
     */
    private Meta meta = new Meta();
    private Context context;

    public GettingListHighlightAsynctask(Context context, ProgressBar mProgressBar, IGettingListHighlightAsynctask iGettingListHighlightAsynctask) {
        // The URL comes from a static helper because nothing that uses the instance may run before
        // super() returns.
        super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(), true, null);
        this.mIGettingListHighlightAsynctask = iGettingListHighlightAsynctask;
        this.mProgressBar = mProgressBar;
        this.context = context;
    }

    /**
     * Always asks for the same endpoint with a fixed limit=0 parameter and no page parameter.
     */
    private static String getUrl() {
        final StringBuffer url = new StringBuffer("https://203.0.113.10/api/me/highlights");
        url.append("?limit=0");
        return url.toString();
    }

    /**
     * Runs on the UI thread before the background request; the progress bar is optional and may be
     * null.
     */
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
        // A null result means no usable response. The listener then gets code 300, a localized
        // retry message and a null list, so it must handle a null list.
        if (jSONData == null) {
            if (mIGettingListHighlightAsynctask != null) {
                mIGettingListHighlightAsynctask.onGettingListHighlightFinish(300, context.getString(R.string.please_check_again), null);
            }
        } else {
            // Parsing runs here on the UI thread, after the background work has finished.
            parseListHighlight(jSONData, this);
            if (mIGettingListHighlightAsynctask != null) {
                mIGettingListHighlightAsynctask.onGettingListHighlightFinish(meta.getCode(), meta.getMessage(), highlights_list);
            }
        }
    }

    private void parseListHighlight(JSONObject response, GettingListHighlightAsynctask task) {
        if (response != null) {
            try {
                // JSONObject.getJSONObject throws when "meta" is absent. The catch then leaves
                // meta at its default.
                JSONObject jsonData = response.getJSONObject("meta");
                meta = new Meta(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Items are read from the object returned by getJsonData, not from the root of the
            // response.
            JSONArray itemsArray = JsonUtil.getJSONArray(getJsonData(response), KEY_JSON_ITEMS);
            if (itemsArray != null) {
                final int size = itemsArray.length();
                // Stops early once the task is cancelled, which leaves highlights_list holding
                // only the items parsed so far.
                for (int i = 0; (i < size) && !task.isCancelled(); i++) {
                    Book bookTemp = new Book();
                    JSONObject jSONObject = JsonUtil.getJSONObject(itemsArray, i);
                    BookNew bookNew = new BookNew(jSONObject);
                    bookTemp.setId(bookNew.getId());
                    bookTemp.setNameBook(bookNew.getBook_name());
                    // The chapter arrives as a string and is turned into an int through
                    // IntegerUtil.
                    bookTemp.setChapterBook(IntegerUtil.convertStringToInt(bookNew.getChapter()));
                    bookTemp.setVerseBook(bookNew.getVerse());
                    bookTemp.setColor(bookNew.getColor());
                    bookTemp.setDataTime(bookNew.getCreated());
                    highlights_list.add(bookTemp);
                }
            }
            // Stores the total item count that the base class extracts from the response.
            mTotal = GettingListHighlightAsynctask.this.getTotalItems(response);
        }
    }

    /**
     * Callback contract: code and message come from the response meta, or 300 and a retry text on
     * failure.
     */
    public interface IGettingListHighlightAsynctask {
        void onGettingListHighlightFinish(int code, String message, ArrayList<Book> highlights_list);
    }


}
