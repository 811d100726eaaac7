/*
 * Sends one synchronization request whose verb, URL and body are all chosen by the caller, passing
 * true as the base task's flag where the login tasks pass false. It shows and hides an optional
 * ProgressBar. The task does not interpret the result: it hands the raw meta code and message to
 * the listener together with the BookSync, key and isFinish it was built with. This lets the
 * caller match each response to the item it sent.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.Meta;

public class SynchronizedAsyncTask extends DataAsyncTask{

    /**
     * String names for the HTTP verbs DELETE, PUT and POST.
     */
    public static final String METHOD_DELETE="DELETE";
    public static final String METHOD_UPDATE="PUT";
    public static final String METHOD_ADD="POST";

    private ProgressBar mProgressBar;
    private ISynchronizedFinish iSynchronizedFinish;
    private BookSync bookSync;
    private String key;
    /**
     * Passed back to the listener exactly as given, so the caller can tell which request in a
     * series is the last one.
     */
    private boolean isFinish;

    public SynchronizedAsyncTask(Context context,
                                 ProgressBar progressBar, ApiService.ApiRequestionType type,
                                 String url, String params, BookSync bookSync,
                                 ISynchronizedFinish iSynchronizedFinish, String key,boolean isFinish) {
        super(context, type, url, params, true, null);

        this.mProgressBar = progressBar;
        this.iSynchronizedFinish = iSynchronizedFinish;
        this.bookSync = bookSync;
        this.key = key;
        this.isFinish=isFinish;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if(iSynchronizedFinish!=null){
            // This is called whenever a listener is set; the response is not checked against null
            // here.
            Meta meta = getMeta(json);
            int code = meta.getCode();
            // The raw code is passed on without IntegerUtil.checkResponseCode, so the listener
            // decides what counts as success.
            iSynchronizedFinish.onSynchronizedFinish(code, meta.getMessage(), bookSync, key,isFinish);
        }
    }

    public interface ISynchronizedFinish{
        void onSynchronizedFinish(int code,String message, BookSync bookSync, String key,boolean isFinish);
    }
}
