/*
 * Sends a reading-plan progress number to the server with a PUT request, with the plan id placed
 * in the request path. The listener receives the meta code and message. Nothing from the response
 * body is parsed: onPostExecute only hides the optional progress bar and forwards the meta.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;

public class PutJoinPlanProgressAsyncTask extends DataAsyncTask {
    public interface IPutJoinPlanProgress {
        void onPutJoinPlan(int code, String message);
    }

    private static final String TAG = "PutHighlightAsyncTask";

    private ProgressBar mProgressBar;
    private IPutJoinPlanProgress iPutJoinPlanProgress;

    public PutJoinPlanProgressAsyncTask(Context mContext, IPutJoinPlanProgress iPutJoinPlanProgress,
                                        ProgressBar mProgressBar, String plan_id, int progress) {
        super(mContext, ApiService.ApiRequestionType.TYPE_PUT, getUrl(plan_id),
                getParams(progress),
                true, null);
        this.iPutJoinPlanProgress = iPutJoinPlanProgress;
        this.mProgressBar = mProgressBar;

    }


    /**
     * The body carries one pair, so progress 5 gives "progress=5".
     */
    private static final String getParams(int progress) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("progress=");
        stringBuffer.append(progress + "");

        return stringBuffer.toString();
    }

    /**
     * The plan id is inserted as given in place of %s. The progress number travels only in the
     * body.
     */
    private static String getUrl(String plan_id) {
        return String.format("https://203.0.113.10/api/me/join_plan/child/%s/progress", plan_id);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        if (mProgressBar != null) {
            // GONE also frees the bar's layout space, whereas INVISIBLE keeps it.
            mProgressBar.setVisibility(View.GONE);
        }

        if (iPutJoinPlanProgress != null) {
            Meta meta=getMeta(jsonObject);
            int code = meta.getCode();
            String message = meta.getMessage();
            iPutJoinPlanProgress.onPutJoinPlan(code, message);
        }
    }
}
