package tcx.mobidev.bible.home.biblebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import tcx.mobidev.bible.BaseFragment;

/**
 * Class hỗ trợ cho VpContent
 */
public class BibleBookAdapter extends FragmentStatePagerAdapter {
    /**
     * Biến quyết định hiện thị fragment nào
     */
    public int positionBook = 0;
    /**
     * Biến quyết định hiện thị fragment nào
     */
    public int positionVerse = 0;
    /**
     * Biến quyết định hiện thị fragment nào
     */
    public int positionChapter = 0;
    /**
     * Tên sách
     */
    public String nameBook = "";
    /**
     * Đường dẫn đến file sqLite
     */
    public String fileName = "";
    /**
     * chapter nào
     */
    public int chapter = 0;

    /**
     * Listeners are handed to each page's newInstance whenever getItem builds that page.
     */
    private BookFragment.IBookFragment iBookFragment;
    private ChapterFragment.IChapterFragment iChapterFragment;
    private VerseFragment.IVerseFragment iVerseFragment;

    /**
     * Constructor
     *
     * @param fm
     * @param iBookFragment
     * @param fileName
     * @param nameBook
     * @param chapter
     * @param iChapterFragment
     * @param positionBook
     * @param positionChapter
     * @param positionVerse
     * @param iVerseFragment
     */
    public BibleBookAdapter(FragmentManager fm,
	    BookFragment.IBookFragment iBookFragment, String fileName,
	    String nameBook, int chapter,
	    ChapterFragment.IChapterFragment iChapterFragment, int positionBook,
	    int positionChapter, int positionVerse,
	    VerseFragment.IVerseFragment iVerseFragment) {
	super(fm);
	this.iBookFragment = iBookFragment;
	this.iChapterFragment = iChapterFragment;
	this.iVerseFragment = iVerseFragment;
	this.nameBook = nameBook;
	this.fileName = fileName;
	this.chapter = chapter;
	this.positionBook = positionBook;
	this.positionChapter = positionChapter;
	this.positionVerse = positionVerse;
    }

    /**
     * Page 0 is the book list, page 1 the chapter grid and page 2 the verse page. getCount() caps
     * positions at 0–2, so the default branch is not reached.
     */
    @Override
    public Fragment getItem(int position) {
	BaseFragment baseFragment = null;
	switch (position) {
	    case 0:
		baseFragment = new BookFragment();
		baseFragment = BookFragment.newInstance(positionBook, iBookFragment);
		break;
	    case 1:
		baseFragment = new ChapterFragment();
		baseFragment = ChapterFragment.newInstance(nameBook,
			iChapterFragment, positionChapter);
		break;
	    case 2:
		baseFragment = new VerseFragment();
		baseFragment = VerseFragment.newInstance(nameBook, chapter,
			positionVerse, iVerseFragment);
		break;
	    default:
		break;
	}
	return baseFragment;
    }

    @Override
    public int getCount() {
	// Fixed at three pages, matching the cases in getItem().
	return 3;
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged(). That is
     * how new values in the public fields (nameBook, positionChapter, chapter) reach the pages.
     */
    @Override
    public int getItemPosition(Object object) {
	return POSITION_NONE;
    }
}
