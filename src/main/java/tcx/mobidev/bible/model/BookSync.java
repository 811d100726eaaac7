/*
 * Carries one item to be synchronised: a book reference (name, chapter number, verse text), an
 * optional color, a note title and content, a bookmark date text, and the link and method used for
 * the sync. It has no parsing or Parcel support. Callers pick the constructor that matches the
 * item, and the getters and setters read and change the package-private fields.
 */
package tcx.mobidev.bible.model;

public class BookSync {
	/**
	 * String fields start as "" and id, chapterNum and colorNum start as 0, so any field a
	 * constructor skips reads as one of those values rather than null. Passing null to a
	 * constructor or setter still stores null.
	 */
	int id = 0;
	String bookName = "" ;
	String dateTimeBookMark = "" ;
	String titleNote = "";
	String contentNote = "" ;
	String linkSync = "";
	String methodSync = "";
	/**
	 * The verse is text here, while chapterNum is an int.
	 */
	String verse = "";
	int chapterNum;

	int colorNum;

	public BookSync() {
		super();
	}

	public BookSync(int id, String bookName, int chapterNum, String verse, String dateTimeBookMark, String linkSync, String methodSync) {
		this.id = id;
		this.bookName = bookName;
		this.chapterNum = chapterNum;
		this.verse = verse;
		this.dateTimeBookMark = dateTimeBookMark;
		this.linkSync = linkSync;
		this.methodSync = methodSync;
	}

	public BookSync(String bookName, int chapterNum, String verse) {
		this.bookName = bookName;
		this.chapterNum = chapterNum;
		this.verse = verse;
	}

	/**
	 * The overloads differ by parameter types. This one takes an int color and a content text, and
	 * sets no date, link or method.
	 */
	public BookSync(String bookName, int chapterNum, String verse, int colorNum, String contentNote) {
		this.bookName = bookName;
		this.chapterNum = chapterNum;
		this.verse = verse;
		this.colorNum = colorNum;
		this.contentNote = contentNote;
	}

	/**
	 * Compared with the six-argument constructor below, the extra int colorNum after verse selects
	 * this overload.
	 */
	public BookSync(String bookName, int chapterNum, String verse, int colorNum, String dateTimeBookMark, String linkSync, String methodSync) {
		this.bookName = bookName;
		this.chapterNum = chapterNum;
		this.verse = verse;
		this.colorNum = colorNum;
		this.dateTimeBookMark = dateTimeBookMark;
		this.linkSync = linkSync;
		this.methodSync = methodSync;
	}

	public BookSync(String bookName, int chapterNum, String verse, String dateTimeBookMark, String linkSync, String methodSync) {
		this.bookName = bookName;
		this.chapterNum = chapterNum;
		this.verse = verse;
		this.dateTimeBookMark = dateTimeBookMark;
		this.linkSync = linkSync;
		this.methodSync = methodSync;
	}

	/**
	 * titleNote is set only here and in the two constructors that begin with titleNote. Here
	 * dateTimeBookMark is the sixth argument, after the note texts.
	 */
	public BookSync(String bookName, int chapterNum, String verse, String titleNote, String contentNote, String dateTimeBookMark, String linkSync, String methodSync) {
		this.bookName = bookName;
		this.chapterNum = chapterNum;
		this.verse = verse;
		this.titleNote = titleNote;
		this.contentNote = contentNote;
		this.linkSync = linkSync;
		this.methodSync = methodSync;
		this.dateTimeBookMark = dateTimeBookMark;
	}

	/**
	 * Sets only the note texts, leaving the book name as "" and the chapter as 0.
	 */
	public BookSync(String titleNote, String contentNote) {
		this.titleNote = titleNote;
		this.contentNote = contentNote;
	}

	public BookSync(String titleNote, String contentNote, String dateTimeBookMark, String linkSync, String methodSync) {
		this.titleNote = titleNote;
		this.contentNote = contentNote;
		this.dateTimeBookMark = dateTimeBookMark;
		this.linkSync = linkSync;
		this.methodSync = methodSync;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getDateTimeBookMark() {
		return dateTimeBookMark;
	}

	public void setDateTimeBookMark(String dateTimeBookMark) {
		this.dateTimeBookMark = dateTimeBookMark;
	}

	public String getTitleNote() {
		return titleNote;
	}

	public void setTitleNote(String titleNote) {
		this.titleNote = titleNote;
	}

	public String getContentNote() {
		return contentNote;
	}

	public void setContentNote(String contentNote) {
		this.contentNote = contentNote;
	}

	public String getLinkSync() {
		return linkSync;
	}

	public void setLinkSync(String linkSync) {
		this.linkSync = linkSync;
	}

	public String getMethodSync() {
		return methodSync;
	}

	public void setMethodSync(String methodSync) {
		this.methodSync = methodSync;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getVerse() {
		return verse;
	}

	public void setVerse(String verse) {
		this.verse = verse;
	}

	public int getColorNum() {
		return colorNum;
	}

	public void setColorNum(int colorNum) {
		this.colorNum = colorNum;
	}
}
