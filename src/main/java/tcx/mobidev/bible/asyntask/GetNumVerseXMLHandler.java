package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.Book;

public class GetNumVerseXMLHandler extends AsyncTask{
	/**
	 * Constructor
	 * @param context context
	 * @param progressBar progressBar
	 * @param fileName fileName
	 * @param bookName bookName
	 * @param chapter chapter
	 * @param ixmlHandler intercace
	 */
	public GetNumVerseXMLHandler(Context context, ProgressBar progressBar, String fileName, String bookName, int chapter, IGetNumVerse ixmlHandler) {
		this.context = context;
		this.progressBar = progressBar;
		this.fileName = fileName;
		this.bookName = bookName;
		this.chapter = chapter;
		this.ixmlHandler = ixmlHandler;
		BOOK = "book[num=" + bookName + "]";
		CHAPTER = "chapter[num=" + chapter + "]";
		VERSE = "verse";
		
		this.databaseQuery = DatabaseQuery.getInstance(fileName);
	}
	
	/**
	 * set context
	 */
	private Context context;
	/**
	 * progressBar
	 */
	private ProgressBar progressBar;
	/**
	 * get xml handler
	 */
	private IGetNumVerse ixmlHandler;
	/**
	 * file name
	 */
	private String fileName;
	/**
	 * book name
	 */
	private String bookName;
	/**
	 * chapter
	 */
	private int chapter;
	/**
	 * result
	 */
	private String resultXML;
	/**
	 * number of verse
	 */
	private int numVerse = 0;
	/**
	 * xml book chapter verse...  
	 */
	private String BOOK, CHAPTER, VERSE;

	@Override
	protected Object doInBackground(Object[] params) {
		this.numVerse =  databaseQuery.getListVerse(bookName, chapter);
		DatabaseHandler databaseHandler = new DatabaseHandler(this.context);
		databaseHandler.checkAddNewBook(new Book(this.bookName, this.chapter, this.numVerse));
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (ixmlHandler != null) {
			ixmlHandler.getNumVerse(numVerse);
		}
	}

	/**
	 * Intercace listener
	 *
	 */
	public interface IGetNumVerse {
		/**
		 * get numberVerse
		 * @param numVerse numVerse
		 */
		public void getNumVerse(int numVerse);
	}
	
	private DatabaseQuery databaseQuery;
}
