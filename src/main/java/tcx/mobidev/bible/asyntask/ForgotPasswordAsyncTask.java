/*
 * Sends an authorized POST asking the server to start a password reset for an email address. The
 * request also includes the language stored in preferences. An optional progress bar is shown
 * during the request. The listener receives the server's raw code and message, or code 300 with
 * please_check_again when no response object is returned.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.SharePreference;

public class ForgotPasswordAsyncTask extends DataAsyncTask {
    private static final String TAG = "ForgotPasswordAsyncTask";
    private ProgressBar mProgressBar;
    private IForgotPasswordAsyncTask mIForgotPasswordAsyncTask;

    private Context context;


    public ForgotPasswordAsyncTask(Context context, IForgotPasswordAsyncTask l, ProgressBar progressBar, String email) {
        super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/users/forgot-password", getParams(context, email), true, null);
        mIForgotPasswordAsyncTask = l;
        mProgressBar = progressBar;
        this.context = context;
    }

    /**
     * Static because it runs inside super(...), which is why the Context is passed in explicitly
     * rather than read from a field.
     */
    private static final String getParams(Context context, String email) {
        // Reads the saved "locale_override" preference and falls back to "en" when none is stored.
        String currentLanguage = SharePreference.readString(context, "locale_override", "en");
        // The result has the form email=<encoded email>&lang=<encoded language>, for example
        // lang=en when no override is saved.
        StringBuffer params = new StringBuffer("email=");

        params.append(ApiService.encode(email));
        params.append("&lang=");
        params.append(ApiService.encode(currentLanguage));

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

        // A null response skips getMeta and reports the fixed code 300 with a localized message.
        if (jSONObject == null) {
            if (mIForgotPasswordAsyncTask != null) {
                mIForgotPasswordAsyncTask.onForgotPasswordFinish(300, context.getString(R.string.please_check_again));
            }
        } else {
            if (mIForgotPasswordAsyncTask != null) {
                Meta meta = getMeta(jSONObject);
                int code = meta.getCode();
                // The code is not checked here; the listener decides whether the reset request
                // succeeded.
                mIForgotPasswordAsyncTask.onForgotPasswordFinish(code, meta.getMessage());
            }

        }
    }

    public interface IForgotPasswordAsyncTask {
        void onForgotPasswordFinish(int code, String message);
    }
}
