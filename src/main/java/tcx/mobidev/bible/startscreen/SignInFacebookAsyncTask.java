/*
 * Posts a Facebook user id and access token as a form body to the backend's Facebook login
 * endpoint, through the DataAsyncTask base. When the response arrives, parseLoginFacebook copies
 * the returned user and access token into Common's static fields and into shared preferences. The
 * listener is then told whether the response's meta code counts as success.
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

public class SignInFacebookAsyncTask extends DataAsyncTask {

	private static final String KEY_JSON_USER = "user";
	private static final String KEY_JSON_STATS = "stats";

	private Context context;
	private OnLoginFacebookListener mOnLoginFacebookListener;
	private ProgressBar mProgressBar;
	private static final String KEY_JSON_ACCESS_TOKEN = "token";
	private View mView;
	/**
	 * Facebook user id, handed back to the listener as idAvatar.
	 */
	private String idAvatar;

	public SignInFacebookAsyncTask(Context context, String fbid,
			String fbtoken, OnLoginFacebookListener mOnLoginFacebookListener,
			View view) {
		super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/auth/facebook-login",
				getParams(fbid, fbtoken), false, null);
		this.context = context;
		this.mOnLoginFacebookListener = mOnLoginFacebookListener;
		this.mView = view;
		this.idAvatar = fbid;

	}

	/**
	 * Builds the form body with each value passed through ApiService.encode; for example, fbid
	 * "12" and token "ab" give "fbid=12&access-token=ab".
	 */
	private static final String getParams(String fbid, String fbtoken) {
		StringBuffer params = new StringBuffer();
		params.append("fbid");
		params.append("=");
		params.append(ApiService.encode(fbid));

		params.append("&");
		params.append("access-token");
		params.append("=");
		params.append(ApiService.encode(fbtoken));

		return params.toString();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// The view passed in is disabled while the request runs and enabled again in
		// onPostExecute.
		if (mView != null) {
			mView.setEnabled(false);
		}
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		// Parsing comes first so that Common and the preferences hold the new user before the
		// listener reacts.
		parseLoginFacebook(jsonObject);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mView != null) {
			mView.setEnabled(true);
		}
		if (mOnLoginFacebookListener != null) {
			// Success is decided from the meta code by IntegerUtil.checkResponseCode, not by
			// whether parsing found a user.
			Meta mMeta = getMeta(jsonObject);
			boolean isSuccess = IntegerUtil.checkResponseCode(mMeta.getCode());
			mOnLoginFacebookListener.onLoginFacebookFinish(isSuccess,
					mMeta.getMessage(), idAvatar);
		}
	}

	/**
	 * Method parse a Json after request sign in Facebook
	 */
	private void parseLoginFacebook(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONObject jsonData = getJsonData(jsonObject);

			JSONObject jsonUser = JsonUtil.getJSONObject(jsonData, KEY_JSON_USER);
			JsonUtil.getJSONObject(jsonData, KEY_JSON_STATS);

			Common.USER_LOGIN = new User(jsonUser);
			Common.FULLNAME = Common.USER_LOGIN.getFullname();
			Common.LOCATION = Common.USER_LOGIN.getLocation();
			Common.AVATAR = Common.USER_LOGIN.getPhoto();
			Common.ID_USER = Common.USER_LOGIN.getId();
			// Facebook login has no password, so the saved one is cleared. SignInFragment prefills
			// its form from EMAIL and PASSWORD.
			SharePreference.writeString(context, "PASSWORD", "");
			SharePreference.writeString(context, "EMAIL", Common.USER_LOGIN.getEmail().toString());
			SharePreference.writeString(context, "FULLNAME", Common.USER_LOGIN.getFullname().toString());
			SharePreference.writeString(context, "LOCATION", Common.USER_LOGIN.getLocation().toString());
			SharePreference.writeString(context, "AVATAR", Common.USER_LOGIN.getPhoto().toString());
			SharePreference.writeString(context, "ID", Common.USER_LOGIN.getId().toString());

			// The access token sits one level down: the "token" object inside the data holds a
			// "token" string.
			JSONObject tokenObject = JsonUtil.getJSONObject(jsonData, KEY_JSON_ACCESS_TOKEN);

			String mToken = JsonUtil.getString(tokenObject, KEY_JSON_ACCESS_TOKEN);

			Common.ACCESS_TOKEN = mToken;
			SharePreference.writeString(context, "SAVE_ACCESS_TOKEN", Common.ACCESS_TOKEN);
		}
	}

	/**
	 * Implemented by SignInFragment, which opens the main screen on success.
	 */
	public interface OnLoginFacebookListener {
		public void onLoginFacebookFinish(boolean isSuccess, String message, String idAvatar);
	}
}
