/*
 * Loads every bookmark from the local DatabaseHandler on a background thread, showing an optional
 * progress bar. On the UI thread it hands the resulting list of Book objects to the optional
 * IGetBookMark listener. No network call is made. The list is written in doInBackground and read
 * in onPostExecute, and AsyncTask runs these two steps in that order.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.Book;

public class GetBookMarkAsynTask extends AsyncTask {
    private IGetBookMark iGetBookMark;
    private Context context;
    private DatabaseHandler databaseHandler;
    private ArrayList<Book> bookArrayList;
    private ProgressBar progressBar;

    public GetBookMarkAsynTask(Context context, ProgressBar progressBar, IGetBookMark iGetBookMark) {
        this.context = context;
        this.databaseHandler = new DatabaseHandler(context);
        // Starts as an empty list; doInBackground replaces it with whatever getAllBookmark
        // returns.
        this.bookArrayList = new ArrayList<>();
        this.progressBar = progressBar;
        this.iGetBookMark = iGetBookMark;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // databaseHandler is assigned with new in the constructor, so this check always passes for
        // objects built by that constructor.
        if (this.databaseHandler != null) {
            this.bookArrayList = this.databaseHandler.getAllBookmark();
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
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (iGetBookMark != null) {
            // Runs after doInBackground, so the listener sees the list loaded from the database,
            // not the empty initial one.
            iGetBookMark.getBookMarkFinish(bookArrayList);
        }
    }

    public interface IGetBookMark {
        void getBookMarkFinish(ArrayList<Book> bookArrayList);
    }


}
