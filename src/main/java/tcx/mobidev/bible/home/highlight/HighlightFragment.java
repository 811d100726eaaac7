/*
 * Lists the user's highlights and handles removing one, opening its chapter, or opening its
 * details. onCreateView finds the views at once but runs setValue and setEvent only after
 * Common.TIME_DELAY. setValue attaches the adapter to the empty bookArrayList and starts
 * GetHighLightAsynTask, whose getHighLightFinish callback either swaps in the loaded list or shows
 * the empty-state layout. Row actions come back from HighlightAdapter through the
 * IHighLightAdapter callbacks.
 */
package tcx.mobidev.bible.home.highlight;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.DeleteHighlightAsyncTask;
import tcx.mobidev.bible.asyntask.GetHighLightAsynTask;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.widget.Headerbar;

public class HighlightFragment extends BaseFragment implements GetHighLightAsynTask.IGetHighLight, HighlightAdapter.IHighLightAdapter, DeleteHighlightAsyncTask.IDeleteHighlightAsyncTask {
    private LinearLayout lnNoContent;
    private ListView lvHome;
    private HighlightAdapter homeAdapter;
    private PopupWindow popupNotePanel;
    private ProgressBar prgHighLight;
    /**
     * Kept so that onDestroyView can cancel a delete that is still running.
     */
    private DeleteHighlightAsyncTask mDeleteHighlightAsyncTask;
    private BookSync bookSync;
    /**
     * The adapter starts on this empty list, which is replaced as a whole once loading finishes.
     */
    private ArrayList<Book> bookArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_highlight, null);
        init();
        // The Handler is bound to the looper of the thread running onCreateView. Until the delay
        // passes, no adapter is set and the header bar has no listener.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setValue();
                setEvent();
            }
        }, Common.TIME_DELAY);
        iBaseActivity.checkAnalytics(getString(R.string.anal_save_highlight));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleHeaderbar(getString(R.string.highlight));
        setTypeHeader(Headerbar.HeaderbarType.HOME);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lvHome = (ListView) view.findViewById(R.id.fragment_highlight_lvHome);
        prgHighLight = (ProgressBar) view.findViewById(R.id.fragment_search_prgHighLight);
        lnNoContent = (LinearLayout) view.findViewById(R.id.fragment_highlight_lnNoContent);
        lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            }
        });
    }

    @Override
    public void setValue() {
        homeAdapter = new HighlightAdapter(getActivity(), bookArrayList, this, databaseQuery);
        lvHome.setAdapter(homeAdapter);
        GetHighLightAsynTask getHighLightAsynTask = new GetHighLightAsynTask(getActivity(), prgHighLight, this);
        getHighLightAsynTask.execute();
    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);
    }

    @Override
    public void getHighLightFinish(ArrayList<Book> book_list) {
        // A null or empty result shows the empty-state layout and hides the list; the adapter
        // keeps its previous data.
        if (book_list == null || book_list.size() == 0) {
            lnNoContent.setVisibility(View.VISIBLE);
            lvHome.setVisibility(View.GONE);
        } else {
            // The fragment and the adapter now share the same list object.
            bookArrayList = book_list;
            homeAdapter.bookArrayList = book_list;
            homeAdapter.notifyDataSetChanged();
            lnNoContent.setVisibility(View.GONE);
            lvHome.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickBookName(String BookName, int Chapter, int Verse) {
        if (iBaseActivity != null) {
            iBaseActivity.replaceFragment(BookChapterFragment.newInstance(BookName, Chapter, Verse, false, false), true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a task in the RUNNING state is cancelled; pending or finished tasks are left alone.
        if (mDeleteHighlightAsyncTask != null && mDeleteHighlightAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
            mDeleteHighlightAsyncTask.cancel(true);
    }

    @Override
    public void onDeleteHighlight(int position) {
        // position must be a valid index into the adapter's current list.
        Book book = homeAdapter.bookArrayList.get(position);
        if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
            mDeleteHighlightAsyncTask = new DeleteHighlightAsyncTask(getActivity(), this, null, book.getNameBook(), book.getVerseBook(), book.getChapterBook());
            mDeleteHighlightAsyncTask.execute();
        } else {
            // Offline, the delete is queued, and an existing sync row that matches on
            // "idHighlight" is updated instead of being added again.
            BookSync bookSync = new BookSync(book.getNameBook(), book.getChapterBook(), "" + book.getVerseBook(), 14, "", "https://203.0.113.10/api/me/highlights/delete_post", "POST");
            if(databaseHandler.isExistSync(bookSync, "idHighlight"))
                databaseHandler.updateSync(bookSync, "idHighlight");
            else
                databaseHandler.addSync(bookSync);
        }
        // Whichever branch ran, the row is stored locally with color 14 and an empty date time,
        // then dropped from the visible list.
        book.setColor(14);
        book.setDataTime("");
        databaseHandler.updateBook(book);
        homeAdapter.bookArrayList.remove(position);
        homeAdapter.notifyDataSetChanged();

        // After the last row is removed the empty-state layout appears, while the list view stays
        // visible but empty.
        if (homeAdapter.bookArrayList.size() == 0) {
            lnNoContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddNote(int id_highlight, String bookName, int chapter, int verse, String dateTime, int color, boolean onEditor) {
        // onEditor is passed through, so the details screen opens its note popup as soon as it is
        // shown.
        iBaseActivity.replaceFragment(HighlightDetailsFragment.newInstance(id_highlight, bookName, chapter, verse, dateTime, color, onEditor), true);
    }

    @Override
    public void onDeleteHighlightFinish(int code, String message) {
    }

    @Override
    public void onShowNotePanel() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_note_panel, null);
        TextView view = (TextView) popupView.findViewById(R.id.popup_note_txtDateTime);
        LinearLayout lnTransparent = (LinearLayout) popupView.findViewById(R.id.popup_bookmark_panel_lnTransparent);
        lnTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupNotePanel.dismiss();
            }
        });
        popupNotePanel = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupNotePanel.setOutsideTouchable(true);
        popupNotePanel.setFocusable(true);
        popupNotePanel.update();
        popupNotePanel.setBackgroundDrawable(new BitmapDrawable());
        popupNotePanel.showAsDropDown(headerbar);
    }
}
