package tcx.mobidev.bible.home.biblebook;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.widget.Headerbar;

/**
 * Class màn hình hiển thị sách kinh thánh.
 */
public class BibleBookFragment extends BaseFragment implements
	BookFragment.IBookFragment, ChapterFragment.IChapterFragment,
	VerseFragment.IVerseFragment, View.OnClickListener {
    /**
     * Viewpager tương ứng với từng màn hình
     */
    private ViewPager vpContent;
    /**
     * Tab home
     */
    private LinearLayout lnHome;
    /**
     * Tab chapter
     */
    private LinearLayout lnChapter;
    /**
     * Tab verse
     */
    private LinearLayout lnVerse;
    /**
     * Bible book adapter
     */
    private BibleBookAdapter bibleBookAdapter;
    /**
     * Tên sách
     */
    private String bookName;
    /**
     * Tên sách hiện tại
     */
    private String currentBookName = "";
    /**
     * Position Chapter
     */
    private int positionChapter = 0;

    /**
     * The listener goes into a static field, not the bundle. The most recently created instance's
     * listener therefore applies to all instances.
     */
    public static BibleBookFragment newInstance(String nameBook, int chapter,
	    IUpdateBookContent iUpdateBookContent) {
	BibleBookFragment bibleBookFragment = new BibleBookFragment();
	Bundle bundle = new Bundle();
	bundle.putString("KEY_BOOK_NAME", nameBook);
	bundle.putInt("KEY_CHAPTER", chapter);
	bibleBookFragment.setArguments(bundle);
	BibleBookFragment.iUpdateBookContents = iUpdateBookContent;
	return bibleBookFragment;
    }

    /**
     * Without arguments, bookName stays null and positionChapter stays 0.
     */
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (getArguments() != null) {
	    bookName = getArguments().getString("KEY_BOOK_NAME");
	    positionChapter = getArguments().getInt("KEY_CHAPTER");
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
	// Order matters: init() finds the views that setValue() and setEvent() use.
	view = inflater.inflate(R.layout.fragment_bible_book, null);
	init();
	setValue();
	setEvent();
	return view;
    }

    @Override
    public void setValueHeaderbar() {
	headerbar = (Headerbar) view.findViewById(R.id.header_bar);
	headerbar.setIHeaderbar(this);
    }

    @Override
    public void init() {
	setValueHeaderbar();
	lnHome = (LinearLayout) view.findViewById(R.id.fragment_bible_book_lnHome);
	lnChapter = (LinearLayout) view.findViewById(R.id.fragment_bible_book_lnChapter);
	lnVerse = (LinearLayout) view.findViewById(R.id.fragment_bible_book_lnVerse);
	vpContent = (ViewPager) view.findViewById(R.id.fragment_bible_book_vpContent);
	// A limit of 3 keeps all three pages alive; two would already cover the pages beside the
	// current one.
	vpContent.setOffscreenPageLimit(3);
    }

    @Override
    public void setValue() {
	lnHome.setSelected(true);
	lnChapter.setSelected(false);
	lnVerse.setSelected(false);
	// The book page starts at row 0 and the verse page at verse 0. positionChapter is zero-based:
	// the verse page gets it plus one as its chapter, the chapter page as the selected position.
	bibleBookAdapter = new BibleBookAdapter(getFragmentManager(), this, SaveData.fileName, bookName, positionChapter + 1, this, 0, positionChapter, 0, this);
	vpContent.setAdapter(bibleBookAdapter);
    }

    @Override
    public void setEvent() {
	lnHome.setOnClickListener(this);
	lnChapter.setOnClickListener(this);
	lnVerse.setOnClickListener(this);
	vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	    @Override
	    public void onPageSelected(int position) {
		// The side menu can be swiped only on the book page; pages 1 and 2 turn it off.
		if (position == 0) {

		    // có thể lướt menu
		    if (iBaseActivity != null) {
			iBaseActivity.enableSwipeMenu(true);
		    }
		    setShowPageTab(lnHome, lnChapter, lnVerse);
		    setTitleHeaderbar(getString(R.string.book));
		} else if (position == 1) {
		    // không thể lướt menu
		    if (iBaseActivity != null) {
			iBaseActivity.enableSwipeMenu(false);
		    }
		    setShowPageTab(lnChapter, lnHome, lnVerse);
		    setTitleHeaderbar(databaseQuery
			    .getBookFullName(bookName));
		} else if (position == 2) {
		    // không thể lướt menu
		    if (iBaseActivity != null) {
			iBaseActivity.enableSwipeMenu(false);
		    }
		    setShowPageTab(lnVerse, lnChapter, lnHome);
		    // positionChapter is zero-based, so 2 shows "<book name> 3".
		    setTitleHeaderbar(databaseQuery.getBookFullName(bookName)
			    + " " + (positionChapter + 1));
		}
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {

	    }

	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	    }
	});
    }

    /**
     * Thay đổi tab hiển thị chọn
     */
    private void setShowPageTab(LinearLayout lnMain, LinearLayout ln1,
	    LinearLayout ln2) {
	// Does nothing if any tab is still null.
	if (lnMain != null && ln1 != null && ln2 != null) {
	    lnMain.setSelected(true);
	    ln1.setSelected(false);
	    ln2.setSelected(false);
	}
    }

    public void onResume() {
	super.onResume();
	// On resume the title is always the generic books title, whichever page is showing.
	setTitleHeaderbar(getString(R.string.books));
	setTypeHeader(Headerbar.HeaderbarType.BIBLE_BOOK);
    }

    /**
     * Runs when a book is picked. currentBookName starts as "", so the first non-empty book name
     * always resets the chapter selection to 0 and the verse page to chapter 1.
     */
    @Override
    public void onUpdateChapterFragment(int positionBook, String nameBook) {
	// Cập nhật lại số chapter
	if (!this.currentBookName.equals(nameBook)) {
	    // khác nhau thì chapter = 0;
	    this.bibleBookAdapter.positionChapter = 0;
	    this.bibleBookAdapter.chapter = 1;
	    this.positionChapter = 0;
	    this.currentBookName = nameBook;
	}
	this.bibleBookAdapter.nameBook = nameBook;
	this.bibleBookAdapter.positionBook = positionBook;
	// The adapter is notified before switching pages, so the chapter page is rebuilt with the new
	// book.
	this.bibleBookAdapter.notifyDataSetChanged();
	vpContent.setCurrentItem(1);
	setTitleHeaderbar(databaseQuery.getBookFullName(nameBook));
	this.bookName = nameBook;
    }

    @Override
    public void onUpdateVerseFragment(int numChapter, int positionChapter) {
	this.bibleBookAdapter.chapter = numChapter;
	this.bibleBookAdapter.positionChapter = positionChapter;
	bibleBookAdapter.notifyDataSetChanged();
	vpContent.setCurrentItem(2);
	this.positionChapter = positionChapter;
	setTitleHeaderbar(databaseQuery.getBookFullName(bookName) + " "
		+ (this.positionChapter + 1));
    }

    @Override
    public void onVerseUpdateBook(String bookName, int chapter, int verse) {
	// Forwards to the static listener set in newInstance; ignored when none is set.
	if (iUpdateBookContents != null) {
	    iUpdateBookContents.update(bookName, chapter, verse);
	}
    }

    /**
     * The pages keep their listener in static fields: those still pointing here are cleared, so a
     * destroyed picker and its activity are not kept.
     */
    @Override
    public void onDestroy() {
	super.onDestroy();
	if (BookFragment.iBookFragments == this) BookFragment.iBookFragments = null;
	if (ChapterFragment.iChapterFragments == this) ChapterFragment.iChapterFragments = null;
	if (VerseFragment.iVerseFragments == this) VerseFragment.iVerseFragments = null;
    }

    private static IUpdateBookContent iUpdateBookContents;

    public interface IUpdateBookContent {
	/**
	 * CẬp nhật lại bookContent
	 * 
	 * @param bookName
	 * @param chapter
	 * @param verse
	 */
	void update(String bookName, int chapter, int verse);
    }

    /**
     * Clicks mirror onPageSelected. setCurrentItem() fires onPageSelected only when the page
     * actually changes, so that path is what updates the title.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.fragment_bible_book_lnHome:
		// home menu có thể lướt trái phải để hiển thị menu
		if (iBaseActivity != null) {
		    iBaseActivity.enableSwipeMenu(true);
		}
		setShowPageTab(lnHome, lnChapter, lnVerse);
		vpContent.setCurrentItem(0);
		break;
	    case R.id.fragment_bible_book_lnChapter:
		// không cho phép lướt menu
		if (iBaseActivity != null) {
		    iBaseActivity.enableSwipeMenu(false);
		}
		setShowPageTab(lnChapter, lnHome, lnVerse);
		vpContent.setCurrentItem(1);
		break;
	    case R.id.fragment_bible_book_lnVerse:
		// không cho phép lướt menu
		if (iBaseActivity != null) {
		    iBaseActivity.enableSwipeMenu(false);
		}
		setShowPageTab(lnVerse, lnHome, lnChapter);
		vpContent.setCurrentItem(2);
		break;
	    default:
		break;
	}
    }
}
