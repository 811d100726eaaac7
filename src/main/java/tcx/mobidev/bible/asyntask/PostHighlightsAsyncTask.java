/*
 * Creates a highlight on the server with an authorized POST of book name, chapter, verse, colour
 * and creation time, then mirrors the returned highlight into the local database. onPostExecute
 * parses first, then makes the progress bar invisible and hands the meta code and the parsed
 * BookNew to the listener. With a null response parse does nothing, so the listener gets a null
 * book.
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

public class PostHighlightsAsyncTask extends DataAsyncTask {
	private static final String TAG = "PostHighlightsAsyncTask";

	public interface IPostHighlightsAsyncTask {
		void onIPostHighlightsFinish(int code, BookNew book);
	}

	private IPostHighlightsAsyncTask mIPostHighlightsAsyncTask;
	private ProgressBar mProgressBar;
	
	private BookNew book;

	public PostHighlightsAsyncTask(Context context, IPostHighlightsAsyncTask l,
			ProgressBar progressBar, String book_name, int chapter,
			int verse, int color, String created) {
		super(context, ApiService.ApiRequestionType.TYPE_POST, "https://203.0.113.10/api/me/highlights",
				getParams(book_name, chapter, verse, color, created), true, null);
		mIPostHighlightsAsyncTask = l;
		mProgressBar = progressBar;
		databaseHandler = new DatabaseHandler(context);
	}

	private static final String getParams(String book_name, int chapter,
			int verse, int color, String created) {
		// Only the strings are encoded; "John", 3, 16 and colour 2 give
		// "book_name=John&chapter=3&verse=16&color=2&created=" followed by the encoded created
		// value.
		StringBuffer params = new StringBuffer();
		params.append("book_name=");
		params.append(ApiService.encode(book_name));
		params.append("&chapter=");
		params.append(chapter + "");
		params.append("&verse=");
		params.append(verse + "");
		params.append("&color=");
		params.append(color);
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
		// Parsing runs before the callback, so book is already set, or still null, when the
		// listener receives it.
		parse(result);
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.INVISIBLE);

		if (mIPostHighlightsAsyncTask != null) {
			Meta meta = getMeta(result);
			int code = meta.getCode();
			mIPostHighlightsAsyncTask.onIPostHighlightsFinish(code, book);
		}
	}

	private void parse(JSONObject result) {
		if (result != null) {
			JSONObject data = getJsonData(result);
			book = new BookNew(data);
			// The chapter comes back as a string; when it converts to 0 the local update is
			// skipped.
			int chapter_int = IntegerUtil.convertStringToInt(book.getChapter());
			if (chapter_int != 0) {
				Book book_parse = new Book(book.getId(), book.getBook_name(), chapter_int, book.getVerse(), book.getColor(), book.getCreated());
				// Unlike the bookmark record, this local record also carries the colour returned
				// by the server.
				databaseHandler.updateBook(book_parse);
			}		
		}
	}
}
