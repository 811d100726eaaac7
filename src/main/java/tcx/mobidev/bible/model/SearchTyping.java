/*
 * Holds one search hit: the book name, the verse text, and the chapter and verse numbers. These
 * are set through the four-argument constructor or the setters and read back through the getters.
 */
package tcx.mobidev.bible.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTyping implements Parcelable {
    private String bookName;
    private String verseContent;
    private int chapterNum;
    private int verseNum;
    /**
     * Leaves bookName and verseContent null, and chapterNum and verseNum at 0, until the setters
     * are called.
     */
    public SearchTyping() {
    }

    public SearchTyping(String bookName,String verseContent, int chapterNum, int verseNum) {
        this.bookName = bookName;
        this.verseContent = verseContent;
        this.chapterNum = chapterNum;
        this.verseNum = verseNum;
    }

    public int getVerseNum() {
        return verseNum;
    }

    public void setVerseNum(int verseNum) {
        this.verseNum = verseNum;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getVerseContent() {
        return verseContent;
    }

    public void setVerseContent(String verseContent) {
        this.verseContent = verseContent;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
