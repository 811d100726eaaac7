/*
 * Loads one chapter of a book in the background from the DatabaseQuery instance for fileName. Each
 * returned row's content is cleaned with StringUtil.replaceString and added to a list, and
 * checkAddNewBook is called for every verse. All the verses are wrapped in a single Chapter. Back
 * on the UI thread, the progress bar is hidden, the listener receives the chapter list with the
 * requested book, chapter and verse, and that position is saved to shared preferences as strings.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.Chapter;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.ulti.StringUtil;

public class XMLHandler extends AsyncTask{

    private Context context;
    private ProgressBar progressBar;
    private String fileName;
    private IXMLHandler ixmlHandler;
    private ArrayList<Chapter> chapterList;
    private ArrayList<String> chapterArrayList;
    private DatabaseHandler databaseHandler;
    private ArrayList<Book> bookArrayList;
    private DatabaseQuery databaseQuery;
    private String bookName;
    private int chapter;
    private int verse;
    private String resultXML;
    public XMLHandler(Context context,ProgressBar progressBar,String fileName,IXMLHandler ixmlHandler,
    String bookName,int chapter,int verse){

        this.context=context;
        this.progressBar=progressBar;
        this.fileName=fileName;
        this.ixmlHandler=ixmlHandler;
        chapterList=new ArrayList<Chapter>();
        chapterArrayList=new ArrayList<String>();
        this.bookName=bookName;
        this.chapter=chapter;
        this.verse=verse;
        bookArrayList=new ArrayList<Book>();
        databaseHandler=new DatabaseHandler(context);
        // DatabaseQuery is obtained by fileName, so the file name chooses which source is read.
        databaseQuery=DatabaseQuery.getInstance(fileName);

    }



    @Override
    protected Object doInBackground(Object[] objects) {

        // Book(bookName, chapter) is the query; each Book returned supplies one verse's text, in
        // list order.
        bookArrayList=databaseQuery.getAllBooks(new Book(bookName, chapter));
        LogUtil.e(bookArrayList.size() + "");
        for(int i=0;i<bookArrayList.size();i++){
            Book book=bookArrayList.get(i);
            // This local verse shadows the field, and the field is what onPostExecute reports and
            // saves.
            String verse=book.getContent();
            chapterArrayList.add(StringUtil.replaceString(verse));
            // Verse numbers are 1-based from the loop index: the third row (i = 2) is recorded as
            // verse 3.
            databaseHandler.checkAddNewBook(new Book(bookName, chapter, i + 1, 14));
        }
        // Exactly one Chapter is always added, even when the query returns no rows; it then holds
        // an empty list.
        chapterList.add(new Chapter(bookName, chapterArrayList));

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
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The listener is called without a null check, so ixmlHandler must be supplied.
        ixmlHandler.getXMLFinish(chapterList,bookName,chapter,verse);
        SharePreference.writeString(context, "KEY_BOOK_NAME",bookName);
        // Numbers are stored as text, for example chapter 3 becomes "3", so readers must parse
        // them back to int.
        SharePreference.writeString(context, "KEY_CHAPTER", "" + chapter);
        SharePreference.writeString(context, "KEY_VERSE", "" + verse);
    }

    public interface IXMLHandler{
        void getXMLFinish(ArrayList<Chapter> arrayList,String bookName,int chapter,int verse);
    }
}
