/*
 * Loads every highlighted entry from the local database on a background thread and hands the
 * resulting Book list to a listener on the UI thread. The optional progress bar is shown in
 * onPreExecute and hidden in onPostExecute, around the query. The list field is written in
 * doInBackground and is read only in onPostExecute, after the background step has finished.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.Book;

public class GetHighLightAsynTask extends AsyncTask{
	private Context context;
	private ProgressBar progressBar;
	/**
	 * listener
	 */
	private IGetHighLight iGetHighLight;
	/**
	 * Constructor
	 * @param context context
	 * @param progressBar progressBar
	 * @param iGetHighLight listener
	 */
	public GetHighLightAsynTask(Context context, ProgressBar progressBar, IGetHighLight iGetHighLight) {
		this.context = context;
		// The handler is created here on the calling thread, so only the getAllHighlight query
		// itself runs in the background.
		this.databaseHandler = new DatabaseHandler(this.context);
		// Starts as an empty list so the field holds a list until doInBackground replaces it with
		// the query result.
		this.bookArrayList = new ArrayList<Book>();
		this.progressBar = progressBar;
		this.iGetHighLight = iGetHighLight;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if (databaseHandler != null) {
			bookArrayList = databaseHandler.getAllHighlight();
		}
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
		if (iGetHighLight != null) {
			// Runs after the progress bar is hidden, and passes the listener whatever list
			// doInBackground stored.
			iGetHighLight.getHighLightFinish(bookArrayList);
		}
	}

	/**
	 * Intercace listener
	 *
	 */
	public interface IGetHighLight {
		/**
		 * get books
		 * @param bookArrayList list books
		 */
		public void getHighLightFinish(ArrayList<Book> bookArrayList);
	}

	private DatabaseHandler databaseHandler;
	private ArrayList<Book> bookArrayList;
}
