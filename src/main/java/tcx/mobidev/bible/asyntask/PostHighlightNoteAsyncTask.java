/*
 * Posts a note for a highlight: title, content and created time go as encoded form fields in an
 * authorized POST to the highlight notes URL for the given id. A progress bar is shown while it
 * runs and hidden afterwards, and the listener receives the code and message read from the
 * response meta. Nothing is saved locally, and a null response has no branch of its own: its code
 * and message come from the inherited getMeta.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Meta;

public class PostHighlightNoteAsyncTask extends DataAsyncTask {
	private static final String TAG = "PostHighlightsAsyncTask";

	public interface IPostHighlightNoteAsyncTask {
		void onIPostHighlightNoteFinish(int code, String message);
	}

	private IPostHighlightNoteAsyncTask mIPostHighlightNoteAsyncTask;
	private ProgressBar mProgressBar;

	public PostHighlightNoteAsyncTask(Context context, IPostHighlightNoteAsyncTask l,
			ProgressBar progressBar, int highlight_id, String title,
			String content, String created) {
		super(
				context,
				ApiService.ApiRequestionType.TYPE_POST,
				String.format("https://203.0.113.10/api/me/notes/highlights/%s", highlight_id),
				getParams(title, content, created), true, null);
		mIPostHighlightNoteAsyncTask = l;
		mProgressBar = progressBar;
	}

	private static final String getParams(String title, String content,
			String created) {
		// Produces "title=A&content=B&created=C", with each value passed through
		// ApiService.encode.
		StringBuffer params = new StringBuffer();
		params.append("title=");
		params.append(ApiService.encode(title));
		params.append("&content=");
		params.append(ApiService.encode(content));
		params.append("&created=");
		params.append(ApiService.encode(created));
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
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);

		if (mIPostHighlightNoteAsyncTask != null) {
			Meta meta = getMeta(result);
			int code = meta.getCode();
			mIPostHighlightNoteAsyncTask.onIPostHighlightNoteFinish(code,
					meta.getMessage());
		}
	}
}
