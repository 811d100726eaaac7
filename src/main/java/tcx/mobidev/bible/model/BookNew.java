/*
 * Represents a saved verse record (id, user id, book name, chapter text, verse, title, content,
 * color, creation text) plus idParent, which links it to a highlight or a bookmark. Objects come
 * from JSON through one of two parser overloads or from a Parcel. writeToParcel and the Parcel
 * constructor must list the ten fields in the same order.
 */
package tcx.mobidev.bible.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

public class BookNew implements Parcelable {

	public int id;
	public String user_id;
	public String book_name;
	/**
	 * Stored as text and read with JsonUtil.getString, while verse beside it is an int.
	 */
	public String chapter;
	public int verse;
	public String title;
	public String content;
	public int color;
	public String created;
	/**
	 * Filled only by the three-argument parser or from a Parcel. The two-argument parser leaves it
	 * as it was, which is 0 for a new object.
	 */
	public int idParent;



	public BookNew(){}

	public  BookNew(JSONObject jSONObjectBook){
		parser(this, jSONObjectBook);
	}

	/**
	 * hightlight chooses which JSON key supplies idParent; the choice is made in the
	 * three-argument parser.
	 */
	public  BookNew(JSONObject jSONObjectBook, boolean hightlight){
		parser(this, jSONObjectBook, hightlight);
	}

	/**
	 * Reads the same nine keys as the two-argument overload, then sets idParent from
	 * "highlight_id" when isHighlight is true and from "bookmark_id" otherwise. For example, with
	 * isHighlight false and a JSON object holding both keys, only "bookmark_id" is used and
	 * "highlight_id" is ignored.
	 */
	public static void parser(BookNew book, JSONObject jSONObjectBook,  boolean isHighlight){
		if (book!= null && jSONObjectBook!= null){
			book.setId(JsonUtil.getInt(jSONObjectBook, "id"));
			book.setUser_id(JsonUtil.getString(jSONObjectBook, "user_id"));
			book.setBook_name(JsonUtil.getString(jSONObjectBook, "book_name"));
			book.setChapter(JsonUtil.getString(jSONObjectBook, "chapter"));
			book.setVerse(JsonUtil.getInt(jSONObjectBook, "verse"));
			book.setTitle(JsonUtil.getString(jSONObjectBook, "title"));
			book.setContent(JsonUtil.getString(jSONObjectBook, "content"));
			book.setColor(JsonUtil.getInt(jSONObjectBook, "color"));
			book.setCreated(JsonUtil.getString(jSONObjectBook, "created"));
			if(isHighlight){
				book.setIdParent(JsonUtil.getInt(jSONObjectBook, "highlight_id"));
			}else{
				book.setIdParent(JsonUtil.getInt(jSONObjectBook, "bookmark_id"));
			}
		}
	}

	/**
	 * Does nothing when either argument is null, and it never touches idParent.
	 */
	public static void parser(BookNew book, JSONObject jSONObjectBook){
		if (book!= null && jSONObjectBook!= null){
			book.setId(JsonUtil.getInt(jSONObjectBook, "id"));
			book.setUser_id(JsonUtil.getString(jSONObjectBook, "user_id"));
			book.setBook_name(JsonUtil.getString(jSONObjectBook, "book_name"));
			book.setChapter(JsonUtil.getString(jSONObjectBook, "chapter"));
			book.setVerse(JsonUtil.getInt(jSONObjectBook, "verse"));
			book.setTitle(JsonUtil.getString(jSONObjectBook, "title"));
			book.setContent(JsonUtil.getString(jSONObjectBook, "content"));
			book.setColor(JsonUtil.getInt(jSONObjectBook, "color"));
			book.setCreated(JsonUtil.getString(jSONObjectBook, "created"));

		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(user_id);
		dest.writeString(book_name);
		dest.writeString(chapter);
		dest.writeInt(verse);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(color);
		dest.writeString(created);
		dest.writeInt(idParent);
	}

	public static final Creator<BookNew> CREATOR = new Creator<BookNew>() {

		public BookNew[] newArray(int size) {
			return new BookNew[size];
		}

		public BookNew createFromParcel(Parcel source) {
			return new BookNew(source);
		}
	};

	/**
	 * Must mirror writeToParcel field for field, or values land in the wrong fields.
	 */
	public BookNew(Parcel source){
		this.id = source.readInt();
		this.user_id = source.readString() ;
		this.book_name = source.readString() ;
		this.chapter = source.readString() ;
		this.verse = source.readInt();
		this.title = source.readString();
		this.content = source.readString();
		this.color = source.readInt() ;
		this.created = source.readString() ;
		this.idParent = source.readInt();
	}

	public static Creator<BookNew> getCreator() {
		return CREATOR;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public int getVerse() {
		return verse;
	}

	public void setVerse(int verse) {
		this.verse = verse;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public int getIdParent() {
		return idParent;
	}

	public void setIdParent(int idParent) {
		this.idParent = idParent;
	}
}
