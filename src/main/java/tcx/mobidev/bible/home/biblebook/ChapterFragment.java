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
import tcx.mobidev.bible.asyntask.GetChapterBookXMLHandler;
import tcx.mobidev.bible.model.SaveData;

/**
 * Class hiển thị tên chương
 */
@SuppressLint("ValidFragment")
public class ChapterFragment extends BaseFragment implements
	GetChapterBookXMLHandler.IGetChapterBook, ChapterAdapter.IChapterAdapter {
    /**
     * Grid view chứa chapter
     */
    private GridView gvChapter;
    /**
     * Danh sách chapter
     */
    private ArrayList<String> integerArrayList = new ArrayList<String>();
    /**
     * Chapter adapter
     */
    private ChapterAdapter chapterAdapter;
    /**
     * Interface lắng nghe sự kiện hoạt động với ChapterFragment
     */
    public static ChapterFragment.IChapterFragment iChapterFragments;
    /**
     * Tên sách hiện tại
     */
    private String nameBook;
    /**
     * Key của position chapter trong bundle
     */
    public static String KEY_POSITION_CHAPTER = "KEY_POSITION_CHAPTER";
    /**
     * Position Chapter
     */
    private int positionChapter;

    /**
     * Tạo ChapterFragment mới
     *
     * @param nameBook
     * @param iChapterFragment
     * @param positionChapter
     * @return
     */
    public static ChapterFragment newInstance(String nameBook,
	    IChapterFragment iChapterFragment, int positionChapter) {
	ChapterFragment chapterFragment = new ChapterFragment();
	Bundle bundle = new Bundle();
	bundle.putString("KEY_BOOK_NAME", nameBook);
	bundle.putInt(KEY_POSITION_CHAPTER, positionChapter);
	chapterFragment.setArguments(bundle);
	ChapterFragment.iChapterFragments = iChapterFragment;
	return chapterFragment;
    }

    /**
     * Without arguments, nameBook stays null and positionChapter stays 0.
     */
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (getArguments() != null) {
	    nameBook = getArguments().getString("KEY_BOOK_NAME");
	    positionChapter = getArguments().getInt(KEY_POSITION_CHAPTER);
	}
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.fragment_bible_chapter, null);
	init();
	setValue();
	setEvent();
	// Logs an analytics event each time the view is built.
	if (iBaseActivity != null) {
	    iBaseActivity.checkAnalytics(getString(R.string.anal_choose_chapter));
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
	// Loading starts before the adapter exists, but getChapterCountFinish() writes into
	// chapterAdapter, so it needs the result to arrive after the next line runs.
	setNumChapter(SaveData.fileName, nameBook);
	chapterAdapter = new ChapterAdapter(getActivity(), integerArrayList, this.positionChapter, this);
	gvChapter.setAdapter(chapterAdapter);
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void getChapterCountFinish(int numChapter) {
	// Cleared first, so a view built again does not append the chapters a second time.
	integerArrayList.clear();
	for (int i = 0; i < numChapter ; i++) {
	    integerArrayList.add((i + 1) + "");
	}
	this.chapterAdapter.integerArrayList = integerArrayList;
	this.chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Hàm tìm kiếm chapter
     * @param fileName
     * @param nameBook
     */
    public void setNumChapter(String fileName, String nameBook) {
	GetChapterBookXMLHandler getChapterBookXMLHandler = new GetChapterBookXMLHandler(
		getActivity(), null, fileName, nameBook, this);
	getChapterBookXMLHandler.execute();
    }

    /**
     * chapter is the chapter number and position the zero-based row. BibleBookFragment receives
     * them as (numChapter, positionChapter).
     */
    @Override
    public void onClickChapter(int chapter, int position) {
	if (iChapterFragments != null) {
	    iChapterFragments.onUpdateVerseFragment(chapter, position);
	}
    }

    public interface IChapterFragment {
	/**
	 * Cập nhật lại versFragment
	 * @param chapter
	 * @param position
	 */
	void onUpdateVerseFragment(int chapter, int position);
    }
}
