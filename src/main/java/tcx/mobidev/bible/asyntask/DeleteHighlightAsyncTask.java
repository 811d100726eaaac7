/*
 * Sends an authorized POST that deletes one highlight, identified by book name, verse and chapter.
 * An optional progress bar is shown during the request. The listener receives the server's code
 * and message, or code 300 with please_check_again when the response is null.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;

public class DeleteHighlightAsyncTask extends DataAsyncTask {
    private static final String TAG = "PostNoteAsyncTask";
    private ProgressBar mProgressBar;
    private IDeleteHighlightAsyncTask mIDeleteHighlightAsyncTask;

    private Context context;

    /**
     * Both verse and chapter are ints, in that order, so swapping the arguments compiles silently.
     */
    public DeleteHighlightAsyncTask(Context context, IDeleteHighlightAsyncTask l, ProgressBar progressBar, String book_name, int verse, int chapter) {
        super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/me/highlights/delete_post", getParams(book_name, verse, chapter), true, null);
        mIDeleteHighlightAsyncTask = l;
        mProgressBar = progressBar;
        this.context = context;
    }

    /**
     * The body fields follow the argument order. Book "John", verse 16, chapter 3 gives
     * book_name=John&verse=16&chapter=3, and only the book name goes through ApiService.encode.
     */
    private static final String getParams(String book_name, int verse, int chapter) {
        StringBuffer params = new StringBuffer("book_name=");
        params.append(ApiService.encode(book_name));
        params.append("&verse=");
        params.append(verse + "");
        params.append("&chapter=");
        params.append(chapter + "");
        return params.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jSONObject) {
        super.onPostExecute(jSONObject);
        if (mProgressBar != null) {
            // INVISIBLE, unlike GONE in the sibling tasks, keeps the bar's space in the layout
            // after it is hidden.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (jSONObject == null) {
            // A null response skips getMeta and reports the fixed code 300.
            if (mIDeleteHighlightAsyncTask != null) {
                mIDeleteHighlightAsyncTask.onDeleteHighlightFinish(300, context.getString(R.string.please_check_again));
            }
        } else {
            if (mIDeleteHighlightAsyncTask != null) {
                Meta meta = getMeta(jSONObject);
                mIDeleteHighlightAsyncTask.onDeleteHighlightFinish(meta.getCode(), meta.getMessage());
            }
        }
    }

    public interface IDeleteHighlightAsyncTask {
        void onDeleteHighlightFinish(int code, String message);
    }
}
