/*
 * Posts a note for a bookmark: title, content and created time go as URL-encoded form fields in an
 * authorized POST to the bookmark notes URL for the given id. While it runs a progress bar is
 * shown. On completion the bar is hidden, the response data is parsed into a BookNew and stored in
 * the local database as a Comment, and the listener gets the meta code and message. A null
 * response skips the database write and is reported as code 300 with a localized "please check
 * again" message.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.BookNew;
import tcx.mobidev.bible.model.Comment;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;

public class PostBookmarkNoteAsyncTask extends DataAsyncTask {
	private static final String TAG = "PostHighlightsAsyncTask";

	public interface IPostBookmarkNoteAsyncTask {
		void onIPostBookmarkNoteFinish(int code, String message);
	}

	private IPostBookmarkNoteAsyncTask mIPostBookmarkNoteAsyncTask;
	private ProgressBar mProgressBar;
	private Context context;

	public PostBookmarkNoteAsyncTask(Context context, IPostBookmarkNoteAsyncTask l,
			ProgressBar progressBar, int highlight_id, String title,
			String content, String created) {
		// The int id is formatted with %s, so 7 gives a URL ending in "/bookmarks/7".
		super(
				context,
				ApiService.ApiRequestionType.TYPE_POST,
				String.format("https://203.0.113.10/api/me/notes/bookmarks/%s", highlight_id),
				getParams(title, content, created), true, null);
		mIPostBookmarkNoteAsyncTask = l;
		mProgressBar = progressBar;
		// databaseHandler is an inherited field; it has to be set here because parse writes
		// through it.
		databaseHandler = new DatabaseHandler(context);
		this.context = context;
	}

	private static final String getParams(String title, String content,
			String created) {
		// Produces "title=A&content=B&created=C" in this fixed order, with each value passed
		// through ApiService.encode.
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
		if (result == null) {
			if (mIPostBookmarkNoteAsyncTask != null)
				mIPostBookmarkNoteAsyncTask.onIPostBookmarkNoteFinish(300, context.getString(R.string.please_check_again));
		} else {
			// The local save runs before the listener is called, so the note is already stored
			// when the callback runs.
			parse(result);
			if (mIPostBookmarkNoteAsyncTask != null) {
				Meta meta = getMeta(result);
				int code = meta.getCode();
				mIPostBookmarkNoteAsyncTask.onIPostBookmarkNoteFinish(code,
						meta.getMessage());
			}
		}
	}

	private void parse(JSONObject result) {
		if (result != null) {
			JSONObject data = getJsonData(result);
			LogUtil.e(TAG, result.toString());
			BookNew book = new BookNew(data, false);
			LogUtil.e(book.getId() + "-" + book.getTitle() + "-" + book.getContent() + "-" + book.getIdParent());
			// The stored Comment takes its date from the current device time rather than from the
			// server, and keeps the parent id as a string.
			Comment book_parse = new Comment(book.getId(), book.getTitle(), book.getContent(), ResultTime.getCurrentDateTime(), "" + book.getIdParent());		
			
			databaseHandler.addNoteBookmark(book_parse);
		}
	}
}
