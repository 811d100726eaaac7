/*
 * Loads the verse-of-the-day list from the database off the UI thread and hands it back to a
 * listener. onPreExecute shows the optional progress bar, and doInBackground replaces
 * bookArrayList with the query result. onPostExecute then hides the bar and passes that list to
 * IGetAllVerseOfTheDay on the UI thread. If the task is cancelled, AsyncTask skips onPostExecute,
 * so the listener is not called.
 */
package tcx.mobidev.bible.home.verseoftheday;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.Book;

public class GetAllVerseOfTheDayAsynTask extends AsyncTask {

    private ArrayList<Book> bookArrayList;
    private Context context;
    private DatabaseHandler databaseHandler;
    private ProgressBar progressBar;
    private GetAllVerseOfTheDayAsynTask.IGetAllVerseOfTheDay iGetAllVerseOfTheDay;

    public GetAllVerseOfTheDayAsynTask(Context context, ProgressBar progressBar, IGetAllVerseOfTheDay iGetAllVerseOfTheDay) {
        this.context = context;
        // The handler is built on whatever thread constructs the task, but it is only queried
        // later, inside doInBackground.
        this.databaseHandler = new DatabaseHandler(this.context);
        this.bookArrayList = new ArrayList<>();
        this.progressBar = progressBar;
        this.iGetAllVerseOfTheDay = iGetAllVerseOfTheDay;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        this.bookArrayList = databaseHandler.getAllVerseOfTheDay();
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
        iGetAllVerseOfTheDay.getAllVerseOfTheFinish(bookArrayList);
    }

    public interface IGetAllVerseOfTheDay {
        void getAllVerseOfTheFinish(ArrayList<Book> verses);
    }
}
