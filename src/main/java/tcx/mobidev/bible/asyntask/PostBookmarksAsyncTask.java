/*
 * Creates a bookmark on the server with an authorized POST of book name, chapter, verse and
 * creation time, then mirrors the returned bookmark into the local database. onPreExecute shows
 * the progress bar. onPostExecute makes the bar invisible, parses the response data into the book
 * field, updates the local bookmark when the returned chapter converts to a non-zero int, and
 * passes the meta code and the parsed BookNew to the listener. A null response is reported as code
 * 300 with a null book.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookNew;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.LogUtil;

public class PostBookmarksAsyncTask extends DataAsyncTask {
	private static final String TAG = "PostBookmarksAsyncTask";

	public interface IPostBookmarksAsyncTask {
		void onPostBookmarkFinish(int code, BookNew book);
	}

	private IPostBookmarksAsyncTask mIPostBookmarksAsyncTask;
	private ProgressBar mProgressBar;
	private BookNew book;
	private Context context;

	public PostBookmarksAsyncTask(Context context, IPostBookmarksAsyncTask l,
			ProgressBar progressBar, String book_name, int chapter,
			int verse, String created) {
		super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/me/bookmarks",
				getParams(book_name, chapter, verse, created), true, null);
		mIPostBookmarksAsyncTask = l;
		mProgressBar = progressBar;
		databaseHandler = new DatabaseHandler(context);
		this.context = context;
	}

	private static final String getParams(String book_name, int chapter,
			int verse, String created) {
		// Only the strings are encoded; "Genesis", chapter 1 and verse 3 give
		// "book_name=Genesis&chapter=1&verse=3&created=" followed by the encoded created value.
		StringBuffer params = new StringBuffer();
		params.append("book_name=");
		params.append(ApiService.encode(book_name));
		params.append("&chapter=");
		params.append(chapter);
		params.append("&verse="); 
		params.append(verse + "");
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
			mProgressBar.setVisibility(View.INVISIBLE);
		if (result == null) {
			if (mIPostBookmarksAsyncTask != null)
				mIPostBookmarksAsyncTask.onPostBookmarkFinish(300, null);
		} else {
			parse(result);
			if (mIPostBookmarksAsyncTask != null) {
				Meta meta = getMeta(result);
				int code = meta.getCode();
				mIPostBookmarksAsyncTask.onPostBookmarkFinish(code, book);
			}
		}
	}

	private void parse(JSONObject result) {
		LogUtil.i(TAG, result.toString());
		if (result != null) {
			JSONObject data = getJsonData(result);
			
			// chapter_int stays 0 when building the book or converting the chapter throws, and 0
			// also blocks the local update, so a failed parse writes nothing locally.
			int chapter_int = 0;
			// Any exception is ignored; if the BookNew constructor throws, book stays null and
			// that null is what the listener receives.
			try {
				book = new BookNew(data);
				chapter_int = IntegerUtil.convertStringToInt(book.getChapter());
			} catch (Exception e) {
			}
			if (chapter_int != 0) {
				// The local record combines the server's id, book name, verse and created value
				// with the converted chapter.
				databaseHandler.updateBookMark(new Book(book.getId(), book.getBook_name(), chapter_int, book.getVerse(),
						book.getCreated()));
			}
		}
	}
}
