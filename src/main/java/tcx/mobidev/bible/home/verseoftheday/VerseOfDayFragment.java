/*
 * Screen that lists the verses of the day plus a shortcut back to the saved reading position; both
 * open BookChapterFragment. onCreateView looks up the views and fills the shortcut at once. After
 * Common.TIME_DELAY it runs the posted work that attaches an empty adapter, starts
 * GetAllVerseOfTheDayAsynTask, wires the listeners and loads ads. The task's result comes back
 * through getAllVerseOfTheFinish, which swaps it into the adapter. Starting a load cancels one
 * that is running, and onDestroyView cancels without starting a new one.
 */
package tcx.mobidev.bible.home.verseoftheday;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.IBaseActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.widget.Headerbar;

public class VerseOfDayFragment extends BaseFragment implements
        GetAllVerseOfTheDayAsynTask.IGetAllVerseOfTheDay, VerseOfDayAdapter.IVerseOfTheDayAdapter {

    private ListView lvHome;
    private VerseOfDayAdapter verseOfDayAdapter;
    private LinearLayout lnReadContinue;
    private TextView txtBookName;
    private TextView txtChapter;
    private ArrayList<Book> bookArrayList = new ArrayList<>();
    private GetAllVerseOfTheDayAsynTask getAllVerseOfTheDayAsynTask;
    private AdView adView;
    private RelativeLayout lnAds;
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so posted work runs
     * there; onDestroyView clears its queue.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_votd, null);
        init();
        // setValue and setEvent run only after the delay, so until then lvHome has no adapter and
        // headerbar has no listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setValue();
                setEvent();
                iBaseActivity.loadAds(lnAds, adView, null);
            }
        }, Common.TIME_DELAY);
        iBaseActivity.checkAnalytics(getString(R.string.anal_verse_of));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleHeaderbar(getString(R.string.verse_of_the_day));
        setTypeHeader(Headerbar.HeaderbarType.HOME);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lvHome = (ListView) view.findViewById(R.id.fragment_home_lvHome);
        lnReadContinue = (LinearLayout) view.findViewById(R.id.item_read_continue_lnReadContinue);
        txtBookName = (TextView) view.findViewById(R.id.item_read_continue_txtBookName);
        txtChapter = (TextView) view.findViewById(R.id.item_read_continue_txtChapter);
        // The shortcut shows bookNameBase and chapterBase, the same values the lnReadContinue
        // click passes on.
        txtBookName.setText(databaseQuery.getBookFullName(bookNameBase));
        txtChapter.setText(chapterBase + "");

        adView = (AdView) view.findViewById(R.id.adView);
        lnAds = (RelativeLayout) view.findViewById(R.id.lnAds);
    }

    @Override
    public void setValue() {
        // The adapter starts with the empty bookArrayList; the real list arrives later through
        // getAllVerseOfTheFinish.
        verseOfDayAdapter = new VerseOfDayAdapter(getActivity(), bookArrayList, this, databaseQuery);
        lvHome.setAdapter(verseOfDayAdapter);
        apiGetAllVerseOfTheDay(true);
    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);
        // Row clicks do nothing here; navigation comes from the listener VerseOfDayAdapter sets on
        // each row view.
        lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {}
        });

        lnReadContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iBaseActivity != null) {
                    // The saved position is reopened only when iBaseActivity is set; otherwise the
                    // click does nothing.
                    iBaseActivity.replaceFragment(
                            new BookChapterFragment().newInstance(bookNameBase, chapterBase, verseBase, false, false), true);
                }
            }
        });
    }

    @Override
    public void getAllVerseOfTheFinish(ArrayList<Book> verses) {
        // An empty result leaves the adapter's current list in place rather than clearing the
        // rows.
        if (verses.size() != 0) {
            verseOfDayAdapter.bookArrayList = verses;
            verseOfDayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickVerse(String nameBook, int chapter, int verse) {
        if (iBaseActivity != null) {
            iBaseActivity.replaceFragment(
                    new BookChapterFragment().newInstance(nameBook, chapter, verse, false, false), true);
        }
    }

    private void apiGetAllVerseOfTheDay(boolean isRun) {
        // Only a task in RUNNING status is cancelled; a finished one is simply replaced.
        if (getAllVerseOfTheDayAsynTask != null &&
                getAllVerseOfTheDayAsynTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAllVerseOfTheDayAsynTask.cancel(true);
        }
        if (isRun) {
            // Passing a null progress bar makes the task skip its show and hide steps.
            getAllVerseOfTheDayAsynTask = new GetAllVerseOfTheDayAsynTask(
                    getActivity(),
                    null,
                    this);
            getAllVerseOfTheDayAsynTask.execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps the result from being delivered after the view is gone, and a
        // delayed load not yet started is dropped; a new view posts its own.
        handler.removeCallbacksAndMessages(null);
        apiGetAllVerseOfTheDay(false);
    }

}
