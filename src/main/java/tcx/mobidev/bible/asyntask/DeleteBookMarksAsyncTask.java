/*
 * Sends an authorized POST that deletes one bookmark, identified by book name, chapter and verse.
 * An optional progress bar is shown while the request runs. The parent listener is null, so the
 * caller gets the result only through IDeleteBookMarksAsyncTask, as a raw code and message. A null
 * response is reported as code 300 with the localized please_check_again text.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;

public class DeleteBookMarksAsyncTask extends DataAsyncTask {
    private static final String TAG = "DeleteBookMarksAsyncTask";
    private ProgressBar mProgressBar;
    private IDeleteBookMarksAsyncTask mIDeleteBookMarksAsyncTask;

    private Context context;

    public DeleteBookMarksAsyncTask(Context context, IDeleteBookMarksAsyncTask l, ProgressBar progressBar, String book_name, String chapter, int verse) {
        super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/me/bookmarks/delete_post", getParams(book_name, chapter, verse), true, null);
        mIDeleteBookMarksAsyncTask = l;
        mProgressBar = progressBar;
        this.context = context;
    }

    /**
     * Static because it runs inside the super(...) call, before any field is set. For book "John",
     * chapter "3" and verse 16, it gives book_name=John&chapter=3&verse=16 once the two text
     * values pass through ApiService.encode; the int verse is appended as plain digits.
     */
    private static final String getParams(String book_name, String chapter, int verse) {
        StringBuffer params = new StringBuffer("book_name=");
        params.append(ApiService.encode(book_name));
        params.append("&chapter=");
        params.append(ApiService.encode(chapter));
        params.append("&verse=");
        params.append(verse + "");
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
            mProgressBar.setVisibility(View.GONE);
        }
        // No response object means there is no server meta to read, so the fixed code 300 and a
        // local message are sent instead.
        if (jSONObject == null) {
            if (mIDeleteBookMarksAsyncTask != null) {
                mIDeleteBookMarksAsyncTask.onDeleteBookMarksFinish(300, context.getString(R.string.please_check_again));
            }
        } else {
            if (mIDeleteBookMarksAsyncTask != null) {
                // The code is passed on without checking, so the caller decides what counts as
                // success.
                Meta meta = getMeta(jSONObject);
                mIDeleteBookMarksAsyncTask.onDeleteBookMarksFinish(meta.getCode(), meta.getMessage());
            }
        }
    }

    public interface IDeleteBookMarksAsyncTask {
        void onDeleteBookMarksFinish(int code, String message);
    }
}
