/*
 * Lists the user's bookmarks, with an empty panel when there are none. onCreateView binds the
 * views at once, but setValue and setEvent run only after Common.TIME_DELAY, so the adapter and
 * header listener exist only from then on. setValue starts GetBookMarkAsynTask, and its result
 * replaces the adapter's list and switches between the list and the empty panel. Adapter callbacks
 * either delete a bookmark, by the API or a queued sync record, then the local row and the list
 * entry, or open BookmarkDetailsFragment for it.
 */
package tcx.mobidev.bible.home.bookmark;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.DeleteBookMarksAsyncTask;
import tcx.mobidev.bible.asyntask.GetBookMarkAsynTask;
import tcx.mobidev.bible.asyntask.GettingBookmarksAsynctask;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.widget.Headerbar;

public class BookmarkFragment extends BaseFragment implements GetBookMarkAsynTask.IGetBookMark,
        BookmarkAdapter.IBookmarkAdapter, GettingBookmarksAsynctask.IGettingBookmarksAsynctask,
        DeleteBookMarksAsyncTask.IDeleteBookMarksAsyncTask {
    private static final String TAG = "BookmarkFragment";
    private BookmarkAdapter homeAdapter;
    private ListView lvHome;
    private LinearLayout lnNoContent;
    /**
     * An empty list handed to the adapter first. getBookMarkFinish swaps in the loaded list rather
     * than filling this one.
     */
    private ArrayList<Book> bookArrayList = new ArrayList<>();
    private GettingBookmarksAsynctask mGettingBookmarksAsynctask;
    private DeleteBookMarksAsyncTask mDeleteBookMarksAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmark, null);
        init();
        // The delayed run builds the adapter and starts the load after the view is returned. Any
        // callback that uses homeAdapter depends on this having run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setValue();
                setEvent();
            }
        }, Common.TIME_DELAY);
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_save_bookmark));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleHeaderbar(getString(R.string.bookmark));
        setTypeHeader(Headerbar.HeaderbarType.HOME);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lvHome = (ListView) view.findViewById(R.id.fragment_bookmark_lvHome);
        lnNoContent = (LinearLayout) view.findViewById(R.id.fragment_bookmark_lnNoContent);
        lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void setValue() {
        homeAdapter = new BookmarkAdapter(getActivity(), bookArrayList, this, databaseQuery);
        lvHome.setAdapter(homeAdapter);
        GetBookMarkAsynTask getBookMarkAsynTask = new GetBookMarkAsynTask(getActivity(), null, this);
        getBookMarkAsynTask.execute();
    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);
    }

    @Override
    public void getBookMarkFinish(ArrayList<Book> bookArrayList) {
        // A null or empty result shows the no-content panel and hides the list, leaving the
        // adapter's list unchanged.
        if (bookArrayList != null && bookArrayList.size() != 0) {
            homeAdapter.bookArrayList = bookArrayList;
            homeAdapter.notifyDataSetChanged();
            lnNoContent.setVisibility(View.GONE);
            lvHome.setVisibility(View.VISIBLE);
        } else {
            lnNoContent.setVisibility(View.VISIBLE);
            lvHome.setVisibility(View.GONE);
        }
    }


    public void deleteBookmarks(String bookmark_id) {
        if (mDeleteBookMarksAsyncTask != null && mDeleteBookMarksAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
        }

    }

    @Override
    public void onGettingBookmarksFinish(int code, String message, ArrayList<Book> bookmarks_list, int total) {
        switch (code) {
            case 200:
                if (bookmarks_list.size() == 0) {
                    lnNoContent.setVisibility(View.VISIBLE);
                    lvHome.setVisibility(View.GONE);
                } else {
                    homeAdapter.bookArrayList.addAll(bookmarks_list);
                    homeAdapter.notifyDataSetChanged();
                    lnNoContent.setVisibility(View.GONE);
                    lvHome.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onDeleteBookMarksFinish(int code, String message) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Running tasks are cancelled with interruption when the view goes away. AsyncTask then
        // skips onPostExecute, so their finish callbacks do not touch views that are gone.
        if (mGettingBookmarksAsynctask != null && mGettingBookmarksAsynctask.getStatus() == AsyncTask.Status.RUNNING) {
            mGettingBookmarksAsynctask.cancel(true);
        }
        if (mDeleteBookMarksAsyncTask != null && mDeleteBookMarksAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDeleteBookMarksAsyncTask.cancel(true);
        }
    }

    @Override
    public void onClickDeleteBookMark(int pos) {
        Book book = homeAdapter.bookArrayList.get(pos);
        if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
            mDeleteBookMarksAsyncTask = new DeleteBookMarksAsyncTask(getActivity(), this, null, book.getNameBook(), book.getChapterBook() + "", book.getVerseBook());
            mDeleteBookMarksAsyncTask.execute();
        } else {
            BookSync bookSync = new BookSync(book.getId(), book.getNameBook(), book.getChapterBook(), book.getVerseBook() + "", ResultTime.getCurrentDateTime(), "https://203.0.113.10/api/me/bookmarks/delete_post", "POST");
            if (databaseHandler.isExistSync(bookSync, "idBookmark")) {
                databaseHandler.updateSync(bookSync, "idBookmark");
            } else {
                databaseHandler.addSync(bookSync);
            }
        }
        // The date is cleared on the Book before it is passed to the local delete.
        book.setDataTime("");
        databaseHandler.deleteBookMarks(book);
        homeAdapter.bookArrayList.remove(pos);
        homeAdapter.notifyDataSetChanged();
        // After the last entry goes, only the no-content panel is made visible. The list's own
        // visibility is left as it was.
        if (homeAdapter.bookArrayList.size() == 0) {
            lnNoContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddNote(int id, String bookName, int chapter, int verse, String dateTime, boolean openEditor) {
        // With openEditor true the details screen opens its note popup as soon as its view is
        // ready.
        iBaseActivity.replaceFragment(BookmarkDetailsFragment.newInstance(id, bookName, chapter, verse, dateTime, openEditor), true);
    }
}
