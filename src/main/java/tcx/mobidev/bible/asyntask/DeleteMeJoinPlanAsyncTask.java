/*
 * Sends an authorized DELETE for one joined plan, with the plan id in the URL path and no body. An
 * optional progress bar is shown during the request. Unlike the sibling deletion tasks, this one
 * reduces the result to a boolean through IntegerUtil.checkResponseCode before calling the
 * listener. A missing response is reported as false with please_check_again.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.IntegerUtil;

public class DeleteMeJoinPlanAsyncTask extends DataAsyncTask {
    private static final String TAG = "DeleteMeJoinPlanAsyncTask";
    private ProgressBar mProgressBar;
    private IDeleteMeJoinPlanAsyncTask mIDeleteMeJoinPlanAsyncTask;

    private Context context;

    public DeleteMeJoinPlanAsyncTask(Context context, String plan_id, IDeleteMeJoinPlanAsyncTask l, ProgressBar progressBar) {
        super(context, ApiService.ApiRequestionType.TYPE_DELETE, getUrl(plan_id), true, null);
        mIDeleteMeJoinPlanAsyncTask = l;
        mProgressBar = progressBar;
        this.context = context;

    }

    /**
     * plan_id is inserted as is as the last path segment, so "12" ends the URL with /join_plan/12.
     * It is static because it is called inside super(...).
     */
    private static final String getUrl(String plan_id) {
        return String.format("https://203.0.113.10/api/me/join_plan/%s", plan_id);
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
        if (jSONObject == null) {
            if (mIDeleteMeJoinPlanAsyncTask != null) {
                // A null response counts as failure, without reading any meta code.
                mIDeleteMeJoinPlanAsyncTask.onDeleteJoinPlanFinish(false, context.getString(R.string.please_check_again));
            }
        } else {
            if (mIDeleteMeJoinPlanAsyncTask != null) {
                Meta meta = getMeta(jSONObject);
                // Success here uses the same code check that DataAsyncTask applies, so callers get
                // a boolean rather than a raw code.
                mIDeleteMeJoinPlanAsyncTask.onDeleteJoinPlanFinish(IntegerUtil.checkResponseCode(meta.getCode()), meta.getMessage());
            }
        }
    }

    public interface IDeleteMeJoinPlanAsyncTask {
        void onDeleteJoinPlanFinish(boolean isSuccess, String message);
    }
}
