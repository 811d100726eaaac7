/*
 * Describes a verse-level entry made of a book name, chapter and verse, with an optional id, date
 * text, content, color, user id and list of Note objects. Fields are set through a JSON parser or
 * through many constructors, and each constructor fills a different subset. Fields a constructor
 * skips keep the Java defaults: 0 for numbers and null for references. CheckExistBook matches
 * entries by name, chapter and verse and calls equals on nameBook, so entries kept in such lists
 * need a non-null name.
 */
package tcx.mobidev.bible.model;

import java.util.ArrayList;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

public class Book{
	
	public int id;
	public String nameBook;
	public int chapterBook;
	public int verseBook;
	public String dataTime;
	public String content;
	public String user_id;
	/**
	 * Holds the same list reference given to the JSON constructor or the setter; parser does not
	 * build it from JSON.
	 */
	public ArrayList<Note> noteArrayList;

	public int color;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public ArrayList<Note> getNoteArrayList() {
		return noteArrayList;
	}

	public void setNoteArrayList(ArrayList<Note> noteArrayList) {
		this.noteArrayList = noteArrayList;
	}

	public Book(){}

	public  Book(JSONObject jSONObjectBook, ArrayList<Note> noteArrayList){
		parser(this, jSONObjectBook, noteArrayList);
	}

	/**
	 * Does nothing when book or JSON is null. Unlike Bible, chapter and verse come from the keys
	 * "chapter" and "verse", the name from "book_name" and the date from "created". Content is not
	 * read here.
	 */
	public static void parser(Book book, JSONObject jSONObjectBook, ArrayList<Note> noteArrayList){
		if (book!= null && jSONObjectBook!= null){
			book.setId(JsonUtil.getInt(jSONObjectBook, "id"));
			book.setChapterBook(JsonUtil.getInt(jSONObjectBook, "chapter"));
			book.setVerseBook(JsonUtil.getInt(jSONObjectBook, "verse"));
			book.setNameBook(JsonUtil.getString(jSONObjectBook, "book_name"));
			book.setDataTime(JsonUtil.getString(jSONObjectBook, "created"));
			book.setColor(JsonUtil.getInt(jSONObjectBook, "color"));
			book.setUser_id(JsonUtil.getString(jSONObjectBook, "user_id"));
			book.setNoteArrayList(noteArrayList);
		}
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	/**
	 * Leaves id at 0 and content, user_id and noteArrayList null.
	 */
	public Book(String nameBook, int chapterBook, int verseBook, int color, String dataTime) {
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
		this.verseBook = verseBook;
		this.color = color;
		this.dataTime = dataTime;
	}

	public Book(int id, String nameBook, int chapterBook, int verseBook, int color, String dataTime){
		this.id = id;
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
		this.verseBook = verseBook;
		this.color = color;
		this.dataTime = dataTime;
	}

	public Book(String nameBook, int chapterBook, int verseBook, String dataTime) {
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
		this.verseBook = verseBook;
		this.dataTime = dataTime;
	}

	/**
	 * idBook is stored as its decimal text in nameBook, e.g. 12 becomes "12".
	 */
	public Book(int idBook, int chapter, int verse, String content){
		this.nameBook = idBook + "";
		this.chapterBook = chapter;
		this.verseBook = verse;
		this.content = content;
	}

	/**
	 * Sets only the name and chapter, so verseBook stays 0.
	 */
	public Book(String nameBook, int chapterBook) {
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Book(int id, String nameBook, int chapterBook, int verseBook, String dataTime){
		this.id = id;
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
		this.verseBook = verseBook;
		this.dataTime = dataTime;
	}

	public  Book(String nameBook, int chapterBook, int verseBook){
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
		this.verseBook = verseBook;
	}

	public  Book(String nameBook, int chapterBook, int verseBook, int color){
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
		this.verseBook = verseBook;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNameBook() {
		return nameBook;
	}

	public void setNameBook(String nameBook) {
		this.nameBook = nameBook;
	}

	public int getChapterBook() {
		return chapterBook;
	}

	public void setChapterBook(int chapterBook) {
		this.chapterBook = chapterBook;
	}

	public int getVerseBook() {
		return verseBook;
	}

	public void setVerseBook(int verseBook) {
		this.verseBook = verseBook;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * With this constructor, color stays 0 and dataTime stays null.
	 */
	public Book(int id, String nameBook, int chapterBook, int verseBook) {
		this.id = id;
		this.nameBook = nameBook;
		this.chapterBook = chapterBook;
		this.verseBook = verseBook;
	}
}
