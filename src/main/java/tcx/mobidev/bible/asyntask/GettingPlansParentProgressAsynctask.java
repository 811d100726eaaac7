/*
 * Fetches the list of parent reading plans in the user's chosen language with an authorized GET,
 * shows a progress bar while it runs, and hands the parsed list to a listener on the UI thread.
 * The constructor builds the URL from the "locale_override" preference, which defaults to "en".
 * onPreExecute shows the bar. onPostExecute hides it, parses the response's "meta" block and the
 * data "items" array into the meta, progress and plans_list fields, then reports the meta code and
 * message with the list. A null response is reported as code 300 with a localized "please check
 * again" message and a null list.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.ulti.JsonUtil;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class GettingPlansParentProgressAsynctask extends DataAsyncTask {
	private static final String TAG = "GettingPlansProgressAsynctask";
	
	/**
	 * Filled only in parseListPlans and starts empty, so a response without an items array reaches
	 * the listener as an empty list, not null.
	 */
	public ArrayList<Plans> plans_list = new ArrayList<Plans>();
	private Meta meta = new Meta();
	private tcx.mobidev.bible.model.Progress progress = new tcx.mobidev.bible.model.Progress();
	
	private static final String KEY_JSON_ITEMS = "items";
	
	public interface IGetPlanParent {
		void onGetPlanParentFinish(int code, String message, ArrayList<Plans> books);
	}

	private IGetPlanParent mIGetPlanParent;
	private ProgressBar mProgressBar;
	private Context context;
	
	public GettingPlansParentProgressAsynctask(Context context, ProgressBar progressBar, IGetPlanParent listener) {
		super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(context), true, null);
		mIGetPlanParent = listener;
		mProgressBar = progressBar;
		this.context = context;
	}
	
	/**
	 * Static because it runs inside the super(...) call, before any field is set; the language is
	 * appended unencoded, so a stored "fr" ends the URL with "?language=fr".
	 */
	private static String getUrl(Context context) {
		String lang = SharePreference.readString(context, "locale_override", "en");
		StringBuffer url = new StringBuffer();
		url.append("https://203.0.113.10/api/plans/parent");
		url.append("?language=");
		url.append(lang);
		LogUtil.e(url.toString());
		return url.toString();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
		if (result == null) {
			if (mIGetPlanParent != null) mIGetPlanParent.onGetPlanParentFinish(300, context.getString(R.string.please_check_again), null);
		} else {
			parseListPlans(result, this);
			if (mIGetPlanParent != null) mIGetPlanParent.onGetPlanParentFinish(meta.getCode(), meta.getMessage(), plans_list);
		}
	}
	
	private void parseListPlans(JSONObject result, GettingPlansParentProgressAsynctask asynctask) {
		if (result != null) {
			// parse meta object
			try {
				// If reading or building the meta fails, the exception is printed and meta keeps
				// its default instance, whose code and message then go to the listener.
				JSONObject meta_objects = JsonUtil.getJSONObject(result, "meta");
				meta = new Meta(meta_objects);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			// parse data object
			JSONObject json_data = getJsonData(result);
			progress = new tcx.mobidev.bible.model.Progress(json_data);
			JSONArray array_plans = JsonUtil.getJSONArray(json_data, KEY_JSON_ITEMS);
			if (array_plans != null) {
				Plans plans;
				int length = array_plans.length();
				for (int i = 0; i < length; i++) {
					// Stops adding items once the task is cancelled; items already added stay in
					// the list.
					if (asynctask.isCancelled())
						break;

					plans = new Plans(JsonUtil.getJSONObject(array_plans, i));
					plans_list.add(plans);
				}
			}
		}
	}
}
