/*
 * Runs a text search over a book in a local database off the UI thread and delivers one page of
 * matches to a listener. The constructor picks the DatabaseQuery instance for the given file name.
 * doInBackground queries with the book name, search string and offset, then publishes the list.
 * onProgressUpdate hands that list and the search string to the listener on the UI thread, and
 * onPostExecute hides the progress bar and signals that the search is over.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.SearchTyping;

public class SearchTypingAsynTask extends AsyncTask<Void, ArrayList<SearchTyping>, Void> {
    private Context                   context;
    private ProgressBar               progressBar;
    private DatabaseQuery             databaseQuery;
    private String                    searchString;
    private ArrayList<SearchTyping>   searchTypingArrayList;
    private ISearchTyping             iSearchTyping;
    private String                    bookName;
    private String                    fileName;
    /**
     * The starting position passed to searchBooks. onPreExecute also uses it to decide whether the
     * progress bar appears.
     */
    private int                       offset;

    public interface ISearchTyping {
        public void onUpdateSearchTyping(ArrayList<SearchTyping> searchTypingArrayList, String searchString);

        public void onSearchFinish();
    }

    public SearchTypingAsynTask(Context context,
                                ProgressBar progressBar,
                                String fileName,
                                String searchString,
                                String bookName,
                                ISearchTyping iSearchTyping, int offset) {
        this.context = context;
        this.progressBar = progressBar;
        this.fileName = fileName;
        databaseQuery = DatabaseQuery.getInstance(this.fileName);
        this.searchString = searchString;
        this.iSearchTyping = iSearchTyping;
        this.bookName = bookName;
        this.fileName = fileName;
        this.offset = offset;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        searchTypingArrayList = new ArrayList<SearchTyping>();


        searchTypingArrayList = databaseQuery.searchBooks(context, bookName, searchString, offset);

        // Publishing moves the results to onProgressUpdate, which runs on the UI thread, so
        // onUpdateSearchTyping is not called from the worker thread.
        publishProgress(searchTypingArrayList);
        return null;
    }

    @Override
    protected void onProgressUpdate(ArrayList<SearchTyping>... values) {
        super.onProgressUpdate(values);

        if (iSearchTyping != null) {
            // The field is passed rather than values[0]; both hold the list published in
            // doInBackground.
            iSearchTyping.onUpdateSearchTyping(searchTypingArrayList, searchString);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only a first page (offset 0) shows the progress bar, so later pages load without it.
        // onPostExecute hides the bar either way.
        if (offset == 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        iSearchTyping.onSearchFinish();
    }

}
