/*
 * Registers a Google sign-in with the server as a POST of URL-encoded form fields, then stores the
 * returned profile and access token and reports the outcome to a listener. The constructor builds
 * the form body and passes it to the base task, which runs the request. onPreExecute disables the
 * triggering view. onPostExecute first copies the user data into the static Common fields and
 * shared preferences, then re-enables the view, and last tells the listener whether the response
 * code counts as success.
 */
package tcx.mobidev.bible.startscreen;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.asyntask.DataAsyncTask;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.models.User;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.JsonUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class SignInGoogleAsyncTask extends DataAsyncTask {

    private Context context;
    private ISignInGoogleAsyncTask mISignInGoogleAsyncTask;
    private View mView;
    private ProgressBar mProgressBar;
    private static final String KEY_JSON_ACCESS_TOKEN = "token";
    private static final String KEY_JSON_USER = "user";
    private static final String KEY_JSON_STATS = "stats";

    /**
     * Callback through which the caller learns the result; it is only reached when a listener was
     * passed in.
     */
    public interface ISignInGoogleAsyncTask {
        void onLoginGoogleFinish(boolean isSuccess, String message);
    }

    public SignInGoogleAsyncTask(Context context, String ggtoken, String email, String fullname, ISignInGoogleAsyncTask listener, View v) {
        super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/auth/google-login", getParams(ggtoken, email, fullname), false, null);
        this.context = context;
        this.mISignInGoogleAsyncTask = listener;
        mView = v;
    }

    /**
     * For a token t, email e and name n the body is "access-token=<encoded t>&email=<encoded
     * e>&fullname=<encoded n>", with each value run through ApiService.encode.
     */
    private static final String getParams(String ggtoken, String email, String fullname) {
        StringBuffer params = new StringBuffer("");
        params.append("access-token=").append(ApiService.encode(ggtoken));
        params.append("&email=").append(ApiService.encode(email));
        params.append("&fullname=").append(ApiService.encode(fullname));
        return params.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The view is disabled while the request runs and re-enabled in onPostExecute, so the same
        // control cannot start a second request in the meantime.
        if (mView != null) {
            mView.setEnabled(false);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Parsing runs before the listener call, so Common.USER_LOGIN and the token are already
        // set by the time the listener reacts.
        parseLoginGoogle(jsonObject);

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mView != null) {
            mView.setEnabled(true);
        }

        if (mISignInGoogleAsyncTask != null) {
            Meta meta = getMeta(jsonObject);
            // Success is decided only by the meta code check in IntegerUtil.checkResponseCode, not
            // by whether parsing found a user.
            boolean isSuccess = IntegerUtil.checkResponseCode(meta.getCode());
            mISignInGoogleAsyncTask.onLoginGoogleFinish(isSuccess, meta.getMessage());
        }
    }

    private void parseLoginGoogle(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject jsonObjectData = getJsonData(jsonObject);
            JSONObject jsonObjectUser = JsonUtil.getJSONObject(jsonObjectData, KEY_JSON_USER);
            Common.USER_LOGIN = new User(jsonObjectUser);
            Common.FULLNAME = Common.USER_LOGIN.getFullname();
            Common.LOCATION = Common.USER_LOGIN.getLocation();
            Common.AVATAR = Common.USER_LOGIN.getPhoto();
            Common.ID_USER = Common.USER_LOGIN.getId();

            // A Google login keeps no password, so any saved one is overwritten with an empty
            // string.
            SharePreference.writeString(context, "PASSWORD", "");
            SharePreference.writeString(context, "EMAIL", Common.USER_LOGIN.getEmail().toString());
            SharePreference.writeString(context, "FULLNAME", Common.USER_LOGIN.getFullname().toString());
            SharePreference.writeString(context, "LOCATION", Common.USER_LOGIN.getLocation().toString());
            SharePreference.writeString(context, "AVATAR", Common.USER_LOGIN.getPhoto().toString());
            SharePreference.writeString(context, "ID", Common.USER_LOGIN.getId().toString());


            // The token sits one level deeper than the user object: the data object's "token"
            // entry is itself an object whose "token" key holds the string.
            JSONObject mJsonObjectToken = JsonUtil.getJSONObject(jsonObjectData, KEY_JSON_ACCESS_TOKEN);
            String mToken = JsonUtil.getString(mJsonObjectToken, KEY_JSON_ACCESS_TOKEN);
            Common.ACCESS_TOKEN = mToken;

            SharePreference.writeString(context, "SAVE_ACCESS_TOKEN", Common.ACCESS_TOKEN);


        }
    }


}
