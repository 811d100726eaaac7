/*
 * Holds one entry of a plan: an id, a creation text, a book name, chapter and verses as text, and
 * an int progress. It is filled from JSON through the static parser or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor share one field order: five strings, then progress.
 */
package tcx.mobidev.bible.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

public class ChildrenPlans implements Parcelable {

	/**
	 * Unlike in Book and BookNew, the id here is a String, read with JsonUtil.getString.
	 */
	public String id ;

	public String created ;

	public String book_name;

	public String book_chapter ;

	/**
	 * Holds the verses as one text value from the "book_verses" key; the code does not split it.
	 */
	public String book_verses ;

	public int progress;

	public ChildrenPlans(){

	}
	/**
	 * Reads id, created, book_name, book_chapter, book_verses and then progress, matching
	 * writeToParcel. Reordering one side breaks the other.
	 */
	public  ChildrenPlans(Parcel in){
		this.id = in.readString() ;
		this.created = in.readString();
		this.book_name = in.readString();
		this.book_chapter = in.readString();
		this.book_verses = in.readString();
		this.progress = in.readInt();
	}

	public  ChildrenPlans(JSONObject jSONObjectBook){
		parser(this, jSONObjectBook);

	}

	/**
	 * Does nothing if either argument is null, which leaves an object built from JSON with null
	 * texts and progress 0.
	 */
	public static void parser(ChildrenPlans book, JSONObject jSONObjectBook) {
		if (book != null && jSONObjectBook != null){
			book.setId(JsonUtil.getString(jSONObjectBook, "id"));
			book.setCreated(JsonUtil.getString(jSONObjectBook, "created"));
			book.setBook_name(JsonUtil.getString(jSONObjectBook, "book_name"));
			book.setBook_chapter(JsonUtil.getString(jSONObjectBook, "book_chapter"));
			book.setBook_verses(JsonUtil.getString(jSONObjectBook, "book_verses"));
			book.setProgress(JsonUtil.getInt(jSONObjectBook, "progress"));
		}
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(created);
		dest.writeString(book_name);
		dest.writeString(book_chapter);
		dest.writeString(book_verses);
		dest.writeInt(progress);
	}

	/**
	 * Android finds this field by the name CREATOR when unparcelling, and createFromParcel hands
	 * off to the Parcel constructor.
	 */
	public static final Creator<ChildrenPlans> CREATOR = new Creator<ChildrenPlans>() {

		public ChildrenPlans[] newArray(int size) {
			return new ChildrenPlans[size];
		}

		public ChildrenPlans createFromParcel(Parcel source) {
			return new ChildrenPlans(source);
		}
	};

	public static Creator<ChildrenPlans> getCreator() {
		return CREATOR;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getBook_chapter() {
		return book_chapter;
	}

	public void setBook_chapter(String book_chapter) {
		this.book_chapter = book_chapter;
	}

	public String getBook_verses() {
		return book_verses;
	}

	public void setBook_verses(String book_verses) {
		this.book_verses = book_verses;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
