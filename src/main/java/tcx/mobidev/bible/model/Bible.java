/*
 * Holds one book reference (book name, chapter, verse and a creation text) that is filled from a
 * JSON object or passed between Android components as a Parcel. The JSON constructor hands off to
 * the static parser, and the Parcel constructor and writeToParcel must handle the four fields in
 * the same order.
 */
package tcx.mobidev.bible.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

public class Bible  implements Parcelable {

	public String book_name;

	public int book_chapter;

	public int book_verse;

	public String created;

	public Bible(){

	}

	/**
	 * Reads in the order writeToParcel writes them: name, chapter, verse, created. Changing one
	 * side without the other shifts every later field.
	 */
	public  Bible(Parcel in){
		this.book_name = in.readString() ;
		this.book_chapter = in.readInt();
		this.book_verse = in.readInt();
		this.created = in.readString();
	}

	public  Bible(JSONObject jSONObjectBook){
		parser(this, jSONObjectBook);

	}

	/**
	 * Does nothing if either argument is null, so the JSON constructor then leaves name and
	 * created null and both numbers 0. The keys read here are "book_chapter" and "book_verse".
	 */
	public static void parser(Bible book, JSONObject jSONObjectBook) {
		if (book != null && jSONObjectBook != null) {
			book.setBook_name(JsonUtil.getString(jSONObjectBook, "book_name"));
			book.setBook_chapter(JsonUtil.getInt(jSONObjectBook, "book_chapter"));
			book.setBook_verse(JsonUtil.getInt(jSONObjectBook, "book_verse"));
			book.setCreated(JsonUtil.getString(jSONObjectBook, "created"));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(book_name);
		dest.writeInt(book_chapter);
		dest.writeInt(book_verse);
		dest.writeString(created);
	}
	/**
	 * Android looks this field up by the name CREATOR to rebuild Bible objects from a Parcel, and
	 * it routes to the Parcel constructor.
	 */
	public static final Creator<Bible> CREATOR = new Creator<Bible>() {
		@Override
		public Bible[] newArray(int size) {
			return new Bible[size];
		}

		@Override
		public Bible createFromParcel(Parcel source) {
			return new Bible(source);
		}
	};

	public static Creator<Bible> getCreator() {
		return CREATOR;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public int getBook_chapter() {
		return book_chapter;
	}

	public void setBook_chapter(int book_chapter) {
		this.book_chapter = book_chapter;
	}

	public int getBook_verse() {
		return book_verse;
	}

	public void setBook_verse(int book_verse) {
		this.book_verse = book_verse;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
