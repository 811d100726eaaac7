/*
 * Fetches the plans the user has joined from the API and parses each returned item into a Plans
 * object. The DataAsyncTask constructor receives the request type and URL, and the JSON response
 * arrives in onPostExecute. A null response is reported as code 300 with the please_check_again
 * string and a null list. Otherwise, the meta code and message and the parsed list go to the
 * listener.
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

public class GettingJoinPlansAsynctask extends DataAsyncTask {
	/**
	 * Constant
	 */
	private static final String TAG = "GettingPlansAsynctask";
	
    /**
     * Public, and filled in place by parseListPlans.
     */
    public ArrayList<Plans> plans_list = new ArrayList<Plans>();
    
    private int mTotal;
    
	/**
	 * Constructor
	 * @param context
	 * @param progressBar
	 * @param l
	 * @param plan_id
	 */
	public GettingJoinPlansAsynctask(Context context, ProgressBar progressBar, IGettingPlansAsynctask l, String plan_id) {
		super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(plan_id), true, null);
		
		mIGettingPlansAsynctask = l;
		mProgressBar = progressBar;
		this.context = context;
	}
	
	private static String getUrl(String plan_id) {
		StringBuffer url = new StringBuffer("https://203.0.113.10/api/me/join_plan");
		url.append("?limit=0");
		return url.toString();
	}

	private static final String KEY_JSON_ITEMS = "items";
	
    private Meta meta = new Meta();
    private Context context;
    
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
		
		if (jSONObject == null) {
			if (mIGettingPlansAsynctask != null) {
				// On a null response the listener receives a null list, so it must check the list
				// before using it.
				mIGettingPlansAsynctask.onGetPlansFinish(300, context.getString(R.string.please_check_again), null);
			}
		} else {
			parseListPlans(jSONObject, this);

			if (mIGettingPlansAsynctask != null) {
				mIGettingPlansAsynctask.onGetPlansFinish(meta.getCode(), meta.getMessage(), plans_list);
			}
		}
	}
	
	/**
	 * Holds the last parsed plan; each loop pass assigns a new Plans before adding it, so the list
	 * entries are separate objects.
	 */
	private Plans plans = new Plans();
	
	private void parseListPlans(JSONObject jSONObject, GettingJoinPlansAsynctask asynctask) {
		if (jSONObject != null) {
			try {
				JSONObject jSONObjectMeta = JsonUtil.getJSONObject(jSONObject, "meta");
				// If reading meta throws, meta keeps its earlier value, which starts as the
				// default Meta.
				meta = new Meta(jSONObjectMeta);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JSONArray jSONArrayJoinPlans = JsonUtil.getJSONArray(getJsonData(jSONObject), KEY_JSON_ITEMS);
			if (jSONArrayJoinPlans != null) {
				int length = jSONArrayJoinPlans.length();
				// Parsing stops early if the task is cancelled, which leaves a partial plans_list.
				for (int i = 0; i < length && !asynctask.isCancelled(); i++) {
					plans = new Plans(JsonUtil.getJSONObject(jSONArrayJoinPlans, i));
					plans_list.add(plans);
				}
			}
			// The total is stored in mTotal, but onGetPlansFinish takes no total argument.
			mTotal = getTotalItems(jSONObject);
		}
	}

	/**
	 * Listener
	 */
	public interface IGettingPlansAsynctask {
		public void onGetPlansFinish(int code, String message, ArrayList<Plans> plansArrayList);
	}

	private ProgressBar mProgressBar;
	private IGettingPlansAsynctask mIGettingPlansAsynctask;
}
