/*
 * Fetches one page of the plans the account has joined, using a caller-chosen limit and page, and
 * parses each item into a Plans object. The base DataAsyncTask performs the GET request.
 * onPostExecute hides the progress bar, parses the response and turns the meta code into a success
 * flag. It then reports the list together with the paging numbers read back from the response.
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
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.JsonUtil;

public class GettingMePlansAsynctask extends DataAsyncTask {
    private static final String TAG = GettingMePlansAsynctask.class.getSimpleName();
    private static final String KEY_JSON_ITEMS = "items";
    /**
     * Collects one Plans per item; a new instance starts empty, and AsyncTask instances execute
     * only once.
     */
    public ArrayList<Plans> plans_list = new ArrayList<>();
    private IGettingMePlansAsynctask mIGettingMePlansAsynctask;
    private ProgressBar mProgressBar;
    /**
     * total, page and limit are set only from the parsed response. The constructor arguments go
     * into the URL, not into these fields, so all three stay 0 until parsing.
     */
    private int total;
    private int page;
    private int limit;
    private Meta meta = new Meta();
    private Plans plans = new Plans();
    private Context context;

    public GettingMePlansAsynctask(Context context, int limit, int page, ProgressBar mProgressBar, IGettingMePlansAsynctask iGettingMePlansAsynctask) {
        // limit and page are used only to build the URL here and are not stored.
        super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(limit, page), true, null);
        this.mIGettingMePlansAsynctask = iGettingMePlansAsynctask;
        this.mProgressBar = mProgressBar;
        this.context = context;
    }

    /**
     * For example, limit 10 and page 2 give ".../join_plan?limit=10&page=2".
     */
    private static String getUrl(int limit, int page) {
        final StringBuffer url = new StringBuffer("https://203.0.113.10/api/me/join_plan");
        url.append("?limit=" + limit);
        url.append("&page=" + page);
        return url.toString();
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
            if (mIGettingMePlansAsynctask != null) {
                // On a null response the listener gets success false, a retry message, a null list
                // and zeros for total, limit and page.
                mIGettingMePlansAsynctask.onGettingMePlansFinish(false, context.getString(R.string.please_check_again), null, 0, 0, 0);
            }
        } else {
            parseListPlans(jSONData, this);
            if (mIGettingMePlansAsynctask != null) {
                // IntegerUtil.checkResponseCode reduces the meta code to a boolean. The paging
                // values passed on are the ones echoed by the response.
                mIGettingMePlansAsynctask.onGettingMePlansFinish(IntegerUtil.checkResponseCode(meta.getCode()), meta.getMessage(), plans_list, total, limit, page);
            }
        }
    }

    private void parseListPlans(JSONObject response, GettingMePlansAsynctask task) {
        if (response != null) {
            try {
                // Reads "meta" through JsonUtil rather than directly; any exception while building
                // Meta keeps the default.
                JSONObject jsonData = JsonUtil.getJSONObject(response, "meta");
                meta = new Meta(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray itemsArray = JsonUtil.getJSONArray(getJsonData(response), KEY_JSON_ITEMS);
            if (itemsArray != null) {
                final int size = itemsArray.length();
                for (int i = 0; (i < size) && !task.isCancelled(); i++) {
                    JSONObject jSONObject = JsonUtil.getJSONObject(itemsArray, i);
                    // Each item overwrites the plans field, so after the loop that field holds the
                    // last item parsed.
                    plans = new Plans(jSONObject);
                    plans_list.add(plans);
                }
            }
            // The base class helpers extract total, limit and page from the response.
            total = GettingMePlansAsynctask.this.getTotalItems(response);
            limit = GettingMePlansAsynctask.this.getLimits(response);
            page = GettingMePlansAsynctask.this.getPage(response);
        }
    }

    public interface IGettingMePlansAsynctask {
        void onGettingMePlansFinish(boolean success, String message, ArrayList<Plans> plansList, int total, int limit, int page);
    }


}
