/*
 * Fetches the text of one verse from the DatabaseQuery for a file in the background and shows it
 * in a TextView. While the text loads, the progress bar is visible and the text view is INVISIBLE.
 * onPostExecute reverses both. The text passes through StringUtil.replaceString once after the
 * query and once more when it is set on the view.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.ulti.StringUtil;

public class GetVerseContentXMLHandler extends AsyncTask {
	/**
	 * Constructor
	 * @param context context
	 * @param progressBar progressBar
	 * @param fileName filename
	 * @param bookName bookName
	 * @param chapter chapter
	 * @param verse verse
	 * @param textView textView
	 */
	public GetVerseContentXMLHandler(Context context, ProgressBar progressBar, String fileName, String bookName, int chapter, int verse, TextView textView) {
		this.progressBar = progressBar;
		this.bookName = bookName;
		this.chapter = chapter;
		this.verse = verse;
		this.textView = textView;
		// The context and file name are not stored; only the DatabaseQuery obtained for the file
		// is kept.
		this.databaseQuery = DatabaseQuery.getInstance(fileName);
	}
	
	private String content = "";
	/**
	 * progressBar
	 */
	private ProgressBar progressBar;
	
	/**
	 * book name
	 */
	private String bookName;
	/**
	 * chapter
	 */
	private int chapter;
	/**
	 * verse
	 */
	private int verse;
	
	private TextView textView;
	
	@Override
	protected Object doInBackground(Object[] params) {
		// The book, chapter and verse are wrapped in a Book, which is the shape getContentVerse
		// takes.
		this.content =  this.databaseQuery.getContentVerse(new Book(this.bookName, this.chapter, this.verse));
		this.content = StringUtil.replaceString(this.content);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		if (textView != null) {
			// INVISIBLE rather than GONE keeps the view's layout space, so surrounding views do
			// not shift while loading, and no earlier text shows.
			textView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		
		if (textView != null) {
			// Both the text and the visibility are updated only when a TextView was supplied;
			// without one, the fetched text is discarded.
			textView.setText(StringUtil.replaceString(content));
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * database use
	 */
	private DatabaseQuery databaseQuery;
}
