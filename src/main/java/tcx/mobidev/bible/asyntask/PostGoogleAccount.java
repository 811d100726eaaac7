/*
 * Sends a Google access token as an "access-token" form field in an authorized POST and reports
 * only the meta code to its own listener. It hands a null listener to MetaAsyncTask, so the base
 * class makes no callback and this class makes its own. The progress bar is shown before the
 * request and made invisible after it.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.Meta;

public class PostGoogleAccount extends MetaAsyncTask {
	private static final String TAG = "PostBookmarksAsyncTask";

	public interface IPostGoogleAccount {
		void onPostGoogleAccountFinish(int code);
	}

	private IPostGoogleAccount mIPostGoogleAccount;
	private ProgressBar mProgressBar;

	public PostGoogleAccount(Context context, IPostGoogleAccount l, ProgressBar progressBar, String access_token) {
		super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/me/bookmarks",
				getParams(access_token), true, null);
		mIPostGoogleAccount = l;
		mProgressBar = progressBar;
		databaseHandler = new DatabaseHandler(context);
	}

	private static final String getParams(String access_token) {
		StringBuffer params = new StringBuffer();
		params.append("access-token=");
		params.append(ApiService.encode(access_token));
		return params.toString();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		parse(result);
		if (mProgressBar != null) mProgressBar.setVisibility(View.INVISIBLE);
		
		if (mIPostGoogleAccount != null) {
			// getMeta returns an empty Meta for a null result, so a failed request still reaches
			// the listener, with that empty Meta's code.
			Meta meta = getMeta(result);
			int code = meta.getCode();
			mIPostGoogleAccount.onPostGoogleAccountFinish(code);
		}
	}

	private void parse(JSONObject result) {
	}
}
