/*
 * Pairs a book name with a list of chapter labels as text. The values are set by the constructor
 * or the setters and read back through the getters.
 */
package tcx.mobidev.bible.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Chapter implements Parcelable{

	String nameBook;
	ArrayList<String > chapterArrayList;

	public Chapter(){
		super();
	}

	public Chapter(String nameBook, ArrayList<String> chapterArrayList) {
		this.nameBook = nameBook;
		// The list is kept as the given reference, so later changes made by the caller show
		// through getChapterArrayList.
		this.chapterArrayList = chapterArrayList;
	}

	public String getNameBook() {
		return nameBook;
	}

	public void setNameBook(String nameBook) {
		this.nameBook = nameBook;
	}

	public ArrayList<String> getChapterArrayList() {
		return chapterArrayList;
	}

	public void setChapterArrayList(ArrayList<String> chapterArrayList) {
		this.chapterArrayList = chapterArrayList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
