/*
 * Registers a new account by POSTing a username, email and password through DataAsyncTask. While
 * the request runs it shows an ImageView used as a progress indicator and clears and disables the
 * sign-up label. On the UI thread, parseSignUp treats a successful response like a login: it
 * stores the returned user and token in Common and in shared preferences under the same keys the
 * sign-in task uses. Only then are the controls restored and the listener given a success flag and
 * the server message. A successful sign-up therefore also leaves the user signed in locally.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.models.User;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.JsonUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class SignUpAsyncTask extends DataAsyncTask {

    private Context context;
    private OnSignUpListener mOnSignUpListener;
    /**
     * A plain ImageView serves as the busy indicator here, unlike the ProgressBar used for
     * sign-in.
     */
    private ImageView mProgressBar;

    private static final String KEY_JSON_USER = "user";
    private static final String KEY_JSON_ACCESS_TOKEN = "token";

    /**
     * Holds the sign-up button label; it is cleared during the request and reset to
     * R.string.sign_up afterwards.
     */
    private TextView mView;

    public SignUpAsyncTask(Context context, String username, String email, String password,
                           OnSignUpListener onSignUpListener, ImageView progressBar, TextView textView) {
        super(context, ApiService.ApiRequestionType.TYPE_POST,
                "https://203.0.113.10/api/users", getParams(username, email, password), false, null);

        this.context = context;
        mOnSignUpListener = onSignUpListener;
        mProgressBar = progressBar;
        mView = textView;

    }

    /**
     * Static because it runs inside the super(...) call. Fields come out in this fixed order:
     * "username=<u>&email=<e>&password=<p>", with each value passed through ApiService.encode.
     */
    private static final String getParams(String username, String email, String password) {
        StringBuffer sb = new StringBuffer();
        sb.append("username=");
        sb.append(ApiService.encode(username));
        sb.append("&email=");
        sb.append(ApiService.encode(email));
        sb.append("&password=");
        sb.append(ApiService.encode(password));

        return sb.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Disabling the label stops repeat taps that would start a second registration request.
        if (mView != null) {
            mView.setEnabled(false);
            mView.setText("");
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);

        // Parsing comes first so the stored session is ready before the listener hears the result.
        parseSignUp(json);

        if (mProgressBar != null) {
            // INVISIBLE rather than GONE, so the indicator keeps its layout space and the
            // surrounding views do not shift.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (mView != null) {
            mView.setEnabled(true);
            mView.setText(context.getString(R.string.sign_up));
        }

        if (mOnSignUpListener != null) {
            Meta meta = getMeta(json);
            // The flag uses the same code check that gates parseSignUp, so true means the user and
            // token were saved.
            boolean isSuccess = IntegerUtil.checkResponseCode(meta.getCode());
            mOnSignUpListener.onSignUpFinish(isSuccess, meta.getMessage());
        }
    }

    private void parseSignUp(JSONObject json) {
        // If the response is null or the code fails, no user, token or preference is written.
        if (json != null && IntegerUtil.checkResponseCode(getMeta(json).getCode())) {
            JSONObject jsonData = getJsonData(json);
            JSONObject jsonUser = JsonUtil.getJSONObject(jsonData,
                    KEY_JSON_USER);
            JSONObject jsonToken = JsonUtil.getJSONObject(jsonData,
                    KEY_JSON_ACCESS_TOKEN);

            // The password is cleared in Common and in preferences, just as after sign-in.
            Common.PASSWORD="";

            Common.USER_LOGIN = new User(jsonUser);
            Common.EMAIL=Common.USER_LOGIN.getEmail();
            Common.FULLNAME=Common.USER_LOGIN.getFullname();
            Common.LOCATION=Common.USER_LOGIN.getLocation();
            Common.AVATAR=Common.USER_LOGIN.getPhoto();
            Common.ID_USER=Common.USER_LOGIN.getId();

            SharePreference.writeString(context, "PASSWORD", "");
            SharePreference.writeString(context, "EMAIL", Common.USER_LOGIN.getEmail());
            SharePreference.writeString(context, "FULLNAME", Common.USER_LOGIN.getFullname());
            SharePreference.writeString(context, "LOCATION", Common.USER_LOGIN.getLocation());
            SharePreference.writeString(context, "AVATAR", Common.USER_LOGIN.getPhoto());
            SharePreference.writeString(context, "ID", Common.USER_LOGIN.getId());

            // The token string sits under "token" inside the "token" object of data.
            Common.ACCESS_TOKEN = JsonUtil.getString(jsonToken, KEY_JSON_ACCESS_TOKEN);
            SharePreference.writeString(context, "SAVE_ACCESS_TOKEN", Common.ACCESS_TOKEN);
        }
    }

    public interface OnSignUpListener {
        void onSignUpFinish(boolean isSuccess, String msg);
    }
}
