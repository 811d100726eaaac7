/*
 * Sends a new verse note to the server as a POST and hands the server's reply back to a caller.
 * The constructor builds a form-style body with getParams and passes it to DataAsyncTask.
 * onPreExecute shows the optional progress bar. onPostExecute parses the reply's data into a
 * BookNew, hides the bar, and gives the listener the meta code together with that BookNew.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.BookNew;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.LogUtil;

public class PostNoteAsyncTask extends DataAsyncTask {
    public interface IPostNoteAsyncTask {
        /**
         * Called on the UI thread once the request ends. book is null when no response JSON
         * arrived, because parse returns early in that case.
         */
        void onPostNoteFinish(int code, BookNew book);
    }

    private static final String TAG = "PostNoteAsyncTask";

    private ProgressBar mProgressBar;
    private IPostNoteAsyncTask mIPostNoteAsyncTask;

    private BookNew book;

    public PostNoteAsyncTask(Context mContext, IPostNoteAsyncTask mIPostNoteAsyncTask,
                             ProgressBar mProgressBar, String book_name, int chapter_id, String verse, String title,
                             String content, String created) {
        super(mContext, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/me/notes",
                getParams(book_name, chapter_id, verse, title, content, created), true, null);
        this.mIPostNoteAsyncTask = mIPostNoteAsyncTask;
        this.mProgressBar = mProgressBar;
    }

    /**
     * Joins key=value pairs with & in the fixed order book_name, chapter, verse, title, content,
     * created. String values go through ApiService.encode, while chapter is appended as a plain
     * decimal, so chapter 3 gives "&chapter=3".
     */
    private static final String getParams(String book_name, int chapter, String verse,
                                          String title, String content, String created) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("book_name=");
        stringBuffer.append(ApiService.encode(book_name));
        stringBuffer.append("&chapter=");
        stringBuffer.append(chapter + "");
        stringBuffer.append("&verse=");
        stringBuffer.append(ApiService.encode(verse));
        stringBuffer.append("&title=");
        stringBuffer.append(ApiService.encode(title));
        stringBuffer.append("&content=");
        stringBuffer.append(ApiService.encode(content));
        stringBuffer.append("&created=");
        stringBuffer.append(ApiService.encode(created));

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

        // Parse runs before the listener call so the book field is already set, or left null, when
        // it is passed on.
        parse(jsonObject);

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        if (mIPostNoteAsyncTask != null) {
            Meta meta = getMeta(jsonObject);
            int code = meta.getCode();
            mIPostNoteAsyncTask.onPostNoteFinish(code, book);
        }
    }

    private void parse(JSONObject jsonObject) {

        if (jsonObject == null) {
            return;
        }

        JSONObject dataObject = getJsonData(jsonObject);

        LogUtil.i(TAG, jsonObject.toString());
        book = new BookNew(dataObject);


    }
}
