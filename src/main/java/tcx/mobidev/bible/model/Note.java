/*
 * Holds one note tied to a book, chapter and verse, along with its title, text, timestamp, parent
 * id and user id. A Note is built either directly from values through one of the constructors, or
 * from a JSON object by way of the static parser. The constructor that takes a JSON object simply
 * hands itself to parser. Everything else is plain field access through getters and setters.
 */
package tcx.mobidev.bible.model;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

public class Note {
    public int id;
    public String idParent;
    /**
     * String fields default to "", so a constructor that does not set them leaves empty strings
     * rather than null. idParent and user_id have no default, so they stay null until something
     * sets them.
     */
    public String nameBook = "";
    public int chapterBook;
    public String verseBook ="";
    public String title = "";
    public String noteContent="";
    public String dateTime="";
    public String user_id;

    public Note() {
    }
    /**
     * Sets only id, title, content, dateTime and idParent. The book location keeps its defaults:
     * nameBook "", chapterBook 0, verseBook "".
     */
    public Note(int id,String title, String content, String dateTime, String idParent) {
        this.id = id;
        this.idParent = idParent;
        this.title = title;
        this.noteContent = content;
        this.dateTime = dateTime;
    }
    public Note(String nameBook, int chapterBook, String verseBook) {
        this.nameBook = nameBook;
        this.chapterBook = chapterBook;
        this.verseBook = verseBook;
    }

    public Note(String nameBook, int chapterBook, String verseBook, String title, String noteContent, String dateTime) {
        this.nameBook = nameBook;
        this.chapterBook = chapterBook;
        this.verseBook = verseBook;
        this.title = title;
        this.noteContent = noteContent;
        this.dateTime = dateTime;
    }

    /**
     * If jsonObject is null, parser does nothing, so the new Note keeps every field default (empty
     * strings, zeros and nulls).
     */
    public Note(JSONObject jsonObject) {
        Note.parser(this, jsonObject);
    }

    /**
     * Does nothing when either argument is null. Otherwise it overwrites eight fields from their
     * JSON keys: "content" goes to noteContent, "chapter" to chapterBook, "book_name" to nameBook
     * and "created" to dateTime. idParent is never read from JSON, so it keeps whatever value it
     * already had.
     */
    public static void parser(Note note, JSONObject jsonObject) {
        if (note != null && jsonObject != null) {
            note.setId(JsonUtil.getInt(jsonObject, "id"));
            note.setNoteContent(JsonUtil.getString(jsonObject, "content"));
            note.setChapterBook(JsonUtil.getInt(jsonObject, "chapter"));
            note.setTitle(JsonUtil.getString(jsonObject, "title"));
            note.setVerseBook(JsonUtil.getString(jsonObject, "verse"));
            note.setNameBook(JsonUtil.getString(jsonObject, "book_name"));
            note.setDateTime(JsonUtil.getString(jsonObject, "created"));
            note.setUser_id(JsonUtil.getString(jsonObject, "user_id"));
        }
    }

    public String getIdParent() {
        return idParent;
    }

    public void setIdParent(String idParent) {
        this.idParent = idParent;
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

    public String getVerseBook() {
        return verseBook;
    }

    public void setVerseBook(String verse) {
        this.verseBook = verse;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
