/*
 * Stores a verse bookmark on the server with a PUT request and returns the server's result to a
 * listener. The constructor builds the body with getParams, and onPreExecute shows the optional
 * progress bar. onPostExecute parses the reply's data into a BookNew, hides the bar, then passes
 * the meta code, message and BookNew to the listener.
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

public class PutBookMarksAsyncTask extends DataAsyncTask {

    public interface IPutBookMarksAsyncTask {
        void onPutBookMarksFinish(int code, String message, BookNew book);
    }

    private static final String TAG = "PutBookMarksAsyncTask";

    private ProgressBar mProgressBar;
    private IPutBookMarksAsyncTask mIPutBookMarksAsyncTask;
    private BookNew book;

    public PutBookMarksAsyncTask(Context mContext, IPutBookMarksAsyncTask mIPutBookMarksAsyncTask,
                                 ProgressBar mProgressBar, String book_name, int id_verse,
                                 int id_chapter, String created) {
        // The constructor takes id_verse before id_chapter, but getParams takes chapter first.
        // This call passes the arguments by name in getParams' order, so keep the two orders
        // matched when editing.
        super(mContext, ApiService.ApiRequestionType.TYPE_PUT, "https://203.0.113.10/api/me/bookmarks",
                getParams(book_name, id_chapter, id_verse, created),
                true, null);

        this.mIPutBookMarksAsyncTask = mIPutBookMarksAsyncTask;
        this.mProgressBar = mProgressBar;

    }


    /**
     * Produces book_name, chapter, verse, created in that order. Integers are appended as plain
     * text and strings go through ApiService.encode, so chapter 3 and verse 16 give
     * "&chapter=3&verse=16" in the middle of the body.
     */
    private static final String getParams(String book_name, int id_chapter, int id_verse, String created) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("book_name=");
        stringBuffer.append(ApiService.encode(book_name));
        stringBuffer.append("&chapter=");
        stringBuffer.append(id_chapter);
        stringBuffer.append("&verse=");
        stringBuffer.append(id_verse + "");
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

        parse(jsonObject);

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        if (mIPutBookMarksAsyncTask != null) {

            Meta meta = getMeta(jsonObject);
            int code = meta.getCode();
            String message = meta.getMessage();

            mIPutBookMarksAsyncTask.onPutBookMarksFinish(code, message, book);
        }
    }

    /**
     * Leaves book null when the response is null. Otherwise it builds book from the data object
     * that getJsonData returns, and logs the whole reply.
     */
    private void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject dataObject = getJsonData(jsonObject);

        LogUtil.i(TAG, jsonObject.toString());
        book = new BookNew(dataObject);


    }
}
