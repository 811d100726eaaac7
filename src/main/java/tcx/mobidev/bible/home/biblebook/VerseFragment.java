/*
 * Shows the verses of one chapter of a book as a grid and reports the verse the user picks.
 * newInstance stores the book name, chapter and starting verse index in the arguments, and the
 * listener in a static field; onCreate reads the arguments back and onCreateView inflates the
 * layout and finds the grid. Loading happens in setUserVisibleHint, which builds a fresh
 * VerseAdapter and starts GetNumVerseXMLHandler. Its getNumVerse callback refills the shared list
 * with labels "1".."n" and refreshes the adapter, and a tap goes through onClickVerse to the
 * listener as a one-based verse number.
 */
package tcx.mobidev.bible.home.biblebook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GetNumVerseXMLHandler;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.LogUtil;

/**
 * Fragment choose verse
 */
@SuppressLint("ValidFragment")
public class VerseFragment extends BaseFragment implements GetNumVerseXMLHandler.IGetNumVerse, VerseAdapter.IVerseAdapter {
    public static final String KEY_VERSE_POSITION = "KEY_VERSE_POSITION";

    private String nameBook;
    private int chapter;
    private int positionVerse;

    private GridView gvChapter;

    /**
     * Shared list handed to each new adapter and refilled by getNumVerse, which clears it first so
     * that repeated loads do not append duplicate labels.
     */
    private ArrayList<String> integerArrayList = new ArrayList<>();
    private VerseAdapter verseAdapter;

    /**
     * Held statically rather than in the arguments, so the listener passed to the latest
     * newInstance call serves every instance.
     */
    static IVerseFragment iVerseFragments;
    public interface IVerseFragment {
        void onVerseUpdateBook(String nameBook, int chapter, int verse);
    }

    public static VerseFragment newInstance(String nameBook, int chapter, int positionVerse, IVerseFragment iVerseFragment) {
        VerseFragment verseFragment = new VerseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BOOK_NAME", nameBook);
        bundle.putInt("KEY_CHAPTER", chapter);
        bundle.putInt("KEY_CHAPTER", chapter);
        bundle.putInt(KEY_VERSE_POSITION, positionVerse);

        iVerseFragments = iVerseFragment;

        verseFragment.setArguments(bundle);

        return verseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get params
        if (getArguments() != null) {
            this.nameBook = getArguments().getString("KEY_BOOK_NAME");
            this.chapter = getArguments().getInt("KEY_CHAPTER");
            this.positionVerse = getArguments().getInt(KEY_VERSE_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout goes into the inherited view field, which init then reads to find
        // the grid.
        view = inflater.inflate(R.layout.fragment_bible_chapter, null);

        // Init view, value, event
        init();
        setValue();
        setEvent();

        // Analytic
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_choose_verse));
        }
        return view;
    }

    @Override
    public void setValueHeaderbar() {

    }

    @Override
    public void init() {
        gvChapter = (GridView) view.findViewById(R.id.fragment_boble_chapter_gvChapter);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.e(nameBook + " - " + chapter);

        // Does nothing until onCreate has filled nameBook. Once it is set, gvChapter is used
        // directly, so onCreateView must already have run.
        if (nameBook != null) {
            // Chapter 0, the int default when the argument is absent, is read as chapter 1.
            if (chapter == 0) {
                chapter = 1;
            }
            LogUtil.e(nameBook + " - " + chapter);
            // Setup adapter
            verseAdapter = new VerseAdapter(getActivity(), integerArrayList, positionVerse, this);
            gvChapter.setAdapter(verseAdapter);

            // Get number of verses
            GetNumVerseXMLHandler getNumVerseXMLHandler = new GetNumVerseXMLHandler(getActivity(), null, SaveData.fileName, nameBook, chapter, this);
            getNumVerseXMLHandler.execute();
        }
    }

    @Override
    public void setEvent() {

    }

    /**
     * Callback of IGetNumVerse: fills the list with the verse numbers
     * parsed by GetNumVerseXMLHandler.
     *
     * @param numVerse: number of verses in the chapter
     */
    @Override
    public void getNumVerse(int numVerse) {
        LogUtil.e("getNumVerse: "+nameBook + " - " + chapter);
        // Example: numVerse 3 gives the labels "1", "2", "3"; zero or a negative count leaves the
        // list empty.
        integerArrayList.clear();
        for (int i = 0; i < numVerse; i++) {
            integerArrayList.add(i + 1 + "");
        }

        // verseAdapter was set before the handler was started, so it exists when this callback
        // arrives.
        verseAdapter.integerArrayList = integerArrayList;
        verseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickVerse(int position) {
        if (iVerseFragments != null) {
            // Adapter positions start at 0, so one is added: tapping the first cell sends verse 1.
            iVerseFragments.onVerseUpdateBook(nameBook, chapter, position + 1);
        }
    }
}
