/*
 * Applies a common response format on top of the meta-reading parent task. When a request
 * finishes, it reads the Meta code and message, uses IntegerUtil.checkResponseCode to decide
 * success, and hands the listener the "data" object only on success. The deletion and password
 * tasks pass a null listener here and use getMeta in their own callbacks. The paging helpers read
 * the nested object data.page.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.JsonUtil;

public class DataAsyncTask extends MetaAsyncTask {

    private static final String KEY_JSON_DATA = "data";
    private static final String KEY_JSON_PAGES = "page";
    private static final String KEY_JSON_TOTAL = "total";
    private static final String KEY_JSON_LIMIT = "limit";
    /**
     * Optional; when it is null, this class's onPostExecute does nothing beyond the parent's
     * handling.
     */
    private OnDataAsyncTaskListener l;

    public DataAsyncTask(Context context, ApiService.ApiRequestionType typeRequest, String url, boolean isAuthorization, OnDataAsyncTaskListener l) {
        super(context, typeRequest, url, isAuthorization, null);
        this.l = l;
    }

    public DataAsyncTask(Context context, ApiService.ApiRequestionType typeRequest, String url, String params, boolean isAuthorization, OnDataAsyncTaskListener l) {
        super(context, typeRequest, url, params, isAuthorization, null);
        this.l = l;
    }

    @Override
    protected void onPostExecute(JSONObject jSONObject) {
        super.onPostExecute(jSONObject);

        if (l != null) {
            Meta meta = getMeta(jSONObject);
            boolean isSuccess = IntegerUtil.checkResponseCode(meta.getCode());
            JSONObject jSONObjectData = null;
            if (isSuccess) {
                // On failure jSONObjectData stays null, so the listener must check the third
                // argument before using it.
                jSONObjectData = getJsonData(jSONObject);
            }
            l.onDataAsyncTaskFinish(isSuccess, meta.getMessage(), jSONObjectData);
        }
    }

    protected JSONObject getJsonData(JSONObject jSONObject) {
        return JsonUtil.getJSONObject(jSONObject, KEY_JSON_DATA);
    }

    protected int getTotalItems(JSONObject jSONObject) {
        // A null response gives 0. With {"data":{"page":{"total":42,"limit":10,"page":1}}}, this
        // returns 42, getLimits returns 10 and getPage returns 1. The key "page" names both the
        // nested object and the current page number inside it.
        return jSONObject == null ? 0 : JsonUtil.getInt(JsonUtil.getJSONObject(getJsonData(jSONObject), KEY_JSON_PAGES), KEY_JSON_TOTAL);
    }

    protected int getLimits(JSONObject jSONObject) {
        return jSONObject == null ? 0 : JsonUtil.getInt(JsonUtil.getJSONObject(getJsonData(jSONObject), KEY_JSON_PAGES), KEY_JSON_LIMIT);
    }

    protected int getPage(JSONObject jSONObject) {
        return jSONObject == null ? 0 : JsonUtil.getInt(JsonUtil.getJSONObject(getJsonData(jSONObject), KEY_JSON_PAGES), KEY_JSON_PAGES);
    }


    public interface OnDataAsyncTaskListener {
        void onDataAsyncTaskFinish(boolean isSuccess, String message, JSONObject jSONObjectData);

    }

}
