package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.Note;

public class GetNoteAsynTask extends AsyncTask{
	private Context context;
	private ProgressBar progressBar;
	/**
	 * listener
	 */
	private IGetNote iGetHighLight;
	/**
	 * Constructor
	 * @param context context
	 * @param progressBar progressBar
	 * @param iGetHighLight listener
	 */
	public GetNoteAsynTask(Context context, ProgressBar progressBar, IGetNote iGetHighLight) {
		this.context = context;
		this.databaseHandler = new DatabaseHandler(this.context);
		this.bookArrayList = new ArrayList<Note>();
		this.progressBar = progressBar;
		this.iGetHighLight = iGetHighLight;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if (databaseHandler != null) {
			bookArrayList = databaseHandler.getAllNote();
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
			iGetHighLight.getNote(bookArrayList);
		}
	}

	/**
	 * Intercace listener
	 *
	 */
	public interface IGetNote {
		/**
		 * get notes
		 * @param bookArrayList list notes
		 */
		public void getNote(ArrayList<Note> bookArrayList);
	}

	private DatabaseHandler databaseHandler;
	private ArrayList<Note> bookArrayList;
}
