/*
 * Loads the list of book names from a database, on a background thread, for a given Bible file.
 * The database is found through DatabaseQuery.getInstance, using a name derived from the XML file
 * name. The names go to the optional IGetBookNameXMLHandler listener on the UI thread, and the
 * optional progress bar is hidden first.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.database.DatabaseQuery;

public class GetBookNameXMLHandler extends AsyncTask {

    private ArrayList<String> bookArrayList;
    private DatabaseQuery databaseQuery;
    private ProgressBar progressBar;
    private IGetBookNameXMLHandler ixmlHandler;

    public GetBookNameXMLHandler(Context context, ProgressBar progressBar, String fileName, IGetBookNameXMLHandler ixmlHandler) {
        this.progressBar = progressBar;
        this.ixmlHandler = ixmlHandler;
        this.bookArrayList = new ArrayList<>();
        // Book names are read from the database file that accompanies the XML file
        this.databaseQuery = DatabaseQuery.getInstance(fileName.replace(".xml", ".db"));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Replaces the empty list made in the constructor; onPostExecute then hands this result to
        // the listener.
        bookArrayList = this.databaseQuery.getListBook();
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
        if (ixmlHandler != null) {
            // The listener receives the list that getListBook returned, with no copy or filtering.
            ixmlHandler.getBookNameFinish(bookArrayList);
        }
    }

    public interface IGetBookNameXMLHandler {
        void getBookNameFinish(ArrayList<String> bookArrayList);
    }
}
