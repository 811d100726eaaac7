/*
 * Sends a push-messaging registration id to the server through a POST. It has no listener, so once
 * the reply arrives it only hides the optional progress bar and writes the meta code and message
 * to the log.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.LogUtil;

public class RegisterGCMAsyncTask extends DataAsyncTask {

    private static final String TAG = "RegisterGCMAsyncTask";

    private ProgressBar mProgressBar;

    public RegisterGCMAsyncTask(Context mContext, ProgressBar mProgressBar, String gcm_regid) {
        super(mContext, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/notifications/gcm-regid",
                getParams(gcm_regid),true, null);
        this.mProgressBar = mProgressBar;
    }
    /**
     * The body is a single pair whose key is "gcm-regid", with a hyphen, followed by the id after
     * ApiService.encode.
     */
    private static final String getParams(String gcm_regid) {
        StringBuffer stringBuffer=new StringBuffer();

        stringBuffer.append("gcm-regid=");
        stringBuffer.append(ApiService.encode(gcm_regid));

        return stringBuffer.toString();
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(mProgressBar!=null)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);


        if(mProgressBar!=null)
        {
            mProgressBar.setVisibility(View.GONE);
        }
        // Code and message are concatenated with "" before logging, so a null message is logged as
        // the text "null".
        Meta meta =getMeta(jsonObject);
        LogUtil.i(TAG, meta.getCode() + "");
        LogUtil.i(TAG, meta.getMessage() + "");
    }
}
