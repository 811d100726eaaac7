/*
 * Reads all notes from the local database in the background and delivers them to an IGetNote
 * listener on the UI thread. An optional progress bar is made visible before the query, and it is
 * hidden after the query but before the listener is called.
 */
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
	private IGetNote iGetNote;
	/**
	 * Constructor
	 * @param context context
	 * @param progressBar progressBar
	 * @param iGetNote listener
	 */
	public GetNoteAsynTask(Context context, ProgressBar progressBar, IGetNote iGetNote) {
		this.context = context;
		// Only the getAllNote call runs off the UI thread, because the handler itself is built
		// here in the constructor.
		this.databaseHandler = new DatabaseHandler(this.context);
		// Starts as an empty list so the field holds a list until doInBackground replaces it.
		this.noteArrayList = new ArrayList<Note>();
		this.progressBar = progressBar;
		this.iGetNote = iGetNote;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if (databaseHandler != null) {
			// AsyncTask runs onPostExecute after this step returns, so the list assigned here is
			// the one the listener receives.
			noteArrayList = databaseHandler.getAllNote();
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
		if (iGetNote != null) {
			// Called after the progress bar is hidden, with the list that doInBackground produced.
			iGetNote.getNote(noteArrayList);
		}
	}

	/**
	 * Intercace listener
	 *
	 */
	public interface IGetNote {
		/**
		 * get notes
		 * @param noteArrayList list notes
		 */
		public void getNote(ArrayList<Note> noteArrayList);
	}

	private DatabaseHandler databaseHandler;
	private ArrayList<Note> noteArrayList;
}
