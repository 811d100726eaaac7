/*
 * Base for requests whose reply matters only through its "meta" block. It runs a BaseAsyncTask
 * request and, once it finishes, turns the meta code into a success flag and passes that flag with
 * the meta message to an optional listener. Subclasses can reuse getMeta, which accepts a null
 * result.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.JsonUtil;

public class MetaAsyncTask extends BaseAsyncTask {
	private static final String KEY_JSON_META = "meta";

	private OnMetaAsyncTaskListener l;

	public interface OnMetaAsyncTaskListener {
		void onMetaAsyncTaskFinish(boolean success, String message);
	}

	public MetaAsyncTask(Context context, ApiService.ApiRequestionType typeRequest,
			String URL, boolean isAuthorization,
			OnMetaAsyncTaskListener listener) {
		super(context, typeRequest, URL, isAuthorization);
		l = listener;
	}

	/**
	 * Same as the first constructor, but also passes a params string on to the base request.
	 */
	public MetaAsyncTask(Context context, ApiService.ApiRequestionType typeRequest,
			String URL, String params, boolean isAuthorization,
			OnMetaAsyncTaskListener listener) {
		super(context, typeRequest, URL, params, isAuthorization);
		l = listener;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		if (l != null) {
			Meta meta = getMeta(result);
			// Success is decided by IntegerUtil.checkResponseCode on the meta code, so a null
			// result is judged by the code of an empty Meta.
			boolean success = IntegerUtil.checkResponseCode(meta.getCode());
			l.onMetaAsyncTaskFinish(success, meta.getMessage());
		}
	}
	
	/**
	 * Get Meta data, or an empty Meta when there is no result
	 */
	protected final Meta getMeta(JSONObject result) {
		Meta meta;
		if (result != null) {
			JSONObject jsonObject = JsonUtil.getJSONObject(result, KEY_JSON_META);
			meta = new Meta(jsonObject);
		} else {
			meta = new Meta();
		}
		return meta;
	}

}
