/*
 * Requests the signed-in user's progress on one joined plan with a GET to the join_plan progress
 * URL for the given plan id, showing the progress bar meanwhile. onPostExecute parses the "meta"
 * block and the "progress" object inside the response data into fields, hides the bar, and marks
 * the passed ImageView selected when the progress equals exactly 100. When the response or either
 * object is missing, the fields keep their default instances.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.LogUtil;

public class GettingPlansProgressAsynctask extends DataAsyncTask {
	private static final String TAG = "GettingPlansProgressAsynctask";
	
	private Meta meta = new Meta();
	private tcx.mobidev.bible.model.Progress progress = new tcx.mobidev.bible.model.Progress();
	
	public interface IGettingPlansProgressAsynctask {
		void onGettingPlansProgressFinish(int code, String message, tcx.mobidev.bible.model.Progress books);
	}
	private ProgressBar mProgressBar;
	private ImageView imageView;
	
	public GettingPlansProgressAsynctask(Context context, ProgressBar progressBar, String plan_id, ImageView imageView) {
		super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(plan_id), true, null);
		mProgressBar = progressBar;
		this.imageView = imageView;
	}
	
	private static String getUrl(String plan_id) {
		StringBuffer url = new StringBuffer();
		// The id is inserted with %s exactly as given, so "42" yields a path ending in
		// "/join_plan/42/progress".
		url.append(String.format("https://203.0.113.10/api/me/join_plan/%s/progress", plan_id));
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
		// Parsing must come before the progress check below, which reads the field it fills.
		parseProgress(result, this);
		if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
		LogUtil.e(meta.getCode() + " - " + progress.getProgress());
		// Only an exact value of 100 selects the view; nothing here deselects it for lower values.
		if (progress.getProgress() == 100)
			imageView.setSelected(true);
	}
	
	private void parseProgress(JSONObject result, GettingPlansProgressAsynctask asynctask) {
		if (result != null) {
			// parse meta object
			try {
				JSONObject meta_objects = result.getJSONObject("meta");
				meta = new Meta(meta_objects);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			// parse data object
			JSONObject json_data = getJsonData(result);
			try {
				// getJSONObject throws JSONException when "progress" is absent or not an object;
				// that is caught and progress keeps its previous value.
				JSONObject progress_object = json_data.getJSONObject("progress");
				progress = new tcx.mobidev.bible.model.Progress(progress_object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
