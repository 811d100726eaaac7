/*
 * Joins the user to a reading plan with an authorized POST to the join_plan URL for the given plan
 * id, sending no body. The progress bar is shown before the request and hidden afterwards in both
 * branches. The listener gets the code and message read from the response "meta". When the
 * response or its meta block is missing, it gets code 201 with a localized "failed to connect"
 * message instead.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.JsonUtil;

public class PostMeJoinPlanAsyncTask extends BaseAsyncTask {
	public interface IPostPlanAsyncTask {
		void onPostPlanFinish(int code, String message);
	}

	private IPostPlanAsyncTask mIPostPlanAsyncTask;
	private ProgressBar mProgressBar;
	
	private Meta meta;
	private Context context;

	public PostMeJoinPlanAsyncTask(Context context, IPostPlanAsyncTask l,
			ProgressBar progressBar, String planId) {
		super(context, ApiService.ApiRequestionType.TYPE_POST, getUrl(planId), true);
		this.mIPostPlanAsyncTask = l;
		this.mProgressBar = progressBar;
		this.context = context;
	}

	// builds the request URL for joining the given plan
	private static final String getUrl(String planId) {
		// The id is concatenated as given, so "abc" yields a URL ending in "/join_plan/abc".
		StringBuffer params = new StringBuffer("https://203.0.113.10/api/me/join_plan/" + planId);
		return params.toString();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (result != null) {
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);

			if (mIPostPlanAsyncTask != null) {
				try {
					JSONObject result_obj = JsonUtil.getJSONObject(result,
							"meta");
					if (result_obj != null) {
						String message = JsonUtil.getString(result_obj,
								"message");
						int code = JsonUtil.getInt(result_obj, "code");
						mIPostPlanAsyncTask.onPostPlanFinish(code, message);
					} else {
						// Code 201 is used both here and for a null response, so the listener
						// cannot tell the two cases apart.
						mIPostPlanAsyncTask.onPostPlanFinish(201, context.getString(R.string.failed_to_connect));
					}
				} catch (NullPointerException e) {
				}
			}
		} else {
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);
			if (mIPostPlanAsyncTask != null)
				mIPostPlanAsyncTask.onPostPlanFinish(201, context.getString(R.string.failed_to_connect));
		}
	}
}
