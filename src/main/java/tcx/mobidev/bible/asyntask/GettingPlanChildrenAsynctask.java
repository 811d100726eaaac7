/*
 * Fetches a single joined plan by its id and hands the parsed Plans object to a listener. The id
 * is placed in the URL path, and DataAsyncTask performs the GET request. onPostExecute hides the
 * optional progress bar and parses "meta" and the "plan" object from the response data. It then
 * reports a success flag derived from the meta code together with the plan.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.JsonUtil;

public class GettingPlanChildrenAsynctask extends DataAsyncTask {
    private static final String TAG = GettingMePlansAsynctask.class.getSimpleName();
    private static final String KEY_JSON_ITEMS = "items";
    private IGettingPlanChildrenAsynctask mIGettingPlanChildrenAsynctask;
    private ProgressBar mProgressBar;
    private Meta meta = new Meta();
    /**
     * Starts as an empty Plans and is replaced by parseListPlans; on a null response the listener
     * is given null instead.
     */
    private Plans plans = new Plans();
    private Context context;

    /**
     * plan_id is used only to build the URL and is not kept.
     */
    public GettingPlanChildrenAsynctask(Context context, String plan_id, ProgressBar mProgressBar, IGettingPlanChildrenAsynctask iGettingPlanChildrenAsynctask) {
        super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(plan_id), true, null);
        this.mIGettingPlanChildrenAsynctask = iGettingPlanChildrenAsynctask;
        this.mProgressBar = mProgressBar;
        this.context = context;
    }

    /**
     * For example, plan_id "42" gives ".../join_plan/42/plan". A null id is formatted as the text
     * "null".
     */
    private static String getUrl(String plan_id) {
        return String.format("https://203.0.113.10/api/me/join_plan/%s/plan", plan_id);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jSONData) {
        super.onPostExecute(jSONData);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (jSONData == null) {
            if (mIGettingPlanChildrenAsynctask != null) {
                // No response: success false, a retry message and a null plan.
                mIGettingPlanChildrenAsynctask.onGettingPlanChildrenPlansFinish(false, context.getString(R.string.please_check_again), null);
            }
        } else {
            parseListPlans(jSONData, this);
            if (mIGettingPlanChildrenAsynctask != null) {
                // IntegerUtil.checkResponseCode turns the meta code into the success flag.
                mIGettingPlanChildrenAsynctask.onGettingPlanChildrenPlansFinish(IntegerUtil.checkResponseCode(meta.getCode()), meta.getMessage(), plans);
            }
        }
    }

    private void parseListPlans(JSONObject response, GettingPlanChildrenAsynctask task) {
        if (response != null) {
            try {
                // If reading "meta" throws, the default empty Meta is kept.
                JSONObject jsonData = JsonUtil.getJSONObject(response, "meta");
                meta = new Meta(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The plan is read from the object returned by getJsonData, not from the root of the
            // response. No item list is parsed, so KEY_JSON_ITEMS plays no part here.
            JSONObject plan = JsonUtil.getJSONObject(getJsonData(response), "plan");
            this.plans = new Plans(plan);
        }
    }

    public interface IGettingPlanChildrenAsynctask {
        void onGettingPlanChildrenPlansFinish(boolean success, String message, Plans plans);
    }


}
