/*
 * Counts the chapters of one book on a background thread, through DatabaseQuery.getListChapter.
 * The optional progress bar is shown while counting, and the count goes to the optional
 * IGetChapterBook listener on the UI thread. Unlike the book-name loader, this class looks up the
 * database under the file name exactly as the caller gives it.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tcx.mobidev.bible.database.DatabaseQuery;

public class GetChapterBookXMLHandler extends AsyncTask {

    private DatabaseQuery databaseQuery;
    private ProgressBar progressBar;
    private IGetChapterBook ixmlHandler;
    private Context context;
    /**
     * Stays 0 until doInBackground stores the count; onPostExecute then passes it as chapterCount.
     */
    private int numChapter = 0;
    private String BOOK;
    private String CHAPTER;
    private String resultXML;
    private String bookName;
    private String fileName;

    public GetChapterBookXMLHandler(Context context, ProgressBar progressBar, String fileName, String bookName, IGetChapterBook ixmlHandler) {
        this.context = context;
        this.progressBar = progressBar;
        this.fileName = fileName;
        this.ixmlHandler = ixmlHandler;
        this.bookName = bookName;
        // No ".xml" to ".db" replacement is made here, so the name passed in is the one looked up.
        this.databaseQuery = DatabaseQuery.getInstance(fileName);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // getListChapter returns an int, which is stored as the book's chapter count.
        numChapter = databaseQuery.getListChapter(bookName);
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
            ixmlHandler.getChapterCountFinish(numChapter);
        }

    }

    public interface IGetChapterBook {
        void getChapterCountFinish(int chapterCount);
    }

}
