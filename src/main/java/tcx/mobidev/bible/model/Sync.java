/*
 * Groups three lists, one of notes and two of Book (highlights and bookmarks), into one object.
 * The constructor and setters store the lists they are given by reference.
 */
package tcx.mobidev.bible.model;

import java.util.ArrayList;

public class Sync {
    public ArrayList<Note> noteArrayList;
    public ArrayList<Book> highlightArrayList;
    public ArrayList<Book> bookmarkArrayList;

    /**
     * All three lists stay null until they are set.
     */
    public Sync() {
    }

    /**
     * The lists are stored as given, without copying, so later changes to the caller's lists show
     * up here.
     */
    public Sync(ArrayList<Note> noteArrayList, ArrayList<Book> highlightArrayList, ArrayList<Book> bookmarkArrayList) {
        this.noteArrayList = noteArrayList;
        this.highlightArrayList = highlightArrayList;
        this.bookmarkArrayList = bookmarkArrayList;
    }

    public ArrayList<Note> getNoteArrayList() {
        return noteArrayList;
    }

    public void setNoteArrayList(ArrayList<Note> noteArrayList) {

        this.noteArrayList = noteArrayList;
    }

    public ArrayList<Book> getHighlightArrayList() {
        return highlightArrayList;
    }

    public void setHighlightArrayList(ArrayList<Book> highlightArrayList) {
        this.highlightArrayList = highlightArrayList;
    }

    public ArrayList<Book> getBookmarkArrayList() {
        return bookmarkArrayList;
    }

    public void setBookmarkArrayList(ArrayList<Book> bookmarkArrayList) {
        this.bookmarkArrayList = bookmarkArrayList;
    }
}
