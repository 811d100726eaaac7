/*
 * Sends an authorized POST that removes a GCM registration id. An optional progress bar is visible
 * while the request runs. The result goes to IDeleteGCMAsyncTask as the server's code and message.
 * When no response object arrives, the listener gets code 300 with the localized
 * please_check_again text.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;

public class DeleteGCMAsyncTask extends DataAsyncTask {
    private static final String TAG = "DeleteGCMAsyncTask";
    private ProgressBar mProgressBar;
    private IDeleteGCMAsyncTask mIDeleteGCMAsyncTask;

    private Context context;

    public DeleteGCMAsyncTask(Context context, IDeleteGCMAsyncTask l, ProgressBar progressBar, String gcm) {
        super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/notifications/remove-gcm-regid-post", getParams(gcm), true, null);
        mIDeleteGCMAsyncTask = l;
        mProgressBar = progressBar;
        this.context = context;
    }

    /**
     * Static because it is evaluated inside super(...). It produces the single field gcm-regid=<id
     * passed through ApiService.encode>.
     */
    private static final String getParams(String gcm) {
        StringBuffer params = new StringBuffer("gcm-regid=");
        params.append(ApiService.encode(gcm));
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
        // With no response there is no Meta to read, so code 300 and a local message are used.
        if (jSONObject == null) {
            if (mIDeleteGCMAsyncTask != null) {
                mIDeleteGCMAsyncTask.onIDeleteGCMFinish(300, context.getString(R.string.please_check_again));
            }
        } else {
            if (mIDeleteGCMAsyncTask != null) {
                // The code is forwarded raw; the listener interprets it.
                Meta meta = getMeta(jSONObject);
                mIDeleteGCMAsyncTask.onIDeleteGCMFinish(meta.getCode(), meta.getMessage());
            }
        }
    }

    public interface IDeleteGCMAsyncTask {
        void onIDeleteGCMFinish(int code, String message);
    }
}
