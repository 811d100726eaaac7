/*
 * Stores a Bible reader's per-verse annotations in a local SQLite database. It keeps separate
 * tables for verse state, highlights, bookmarks, notes, notes attached to highlights or bookmarks,
 * verse-of-the-day entries and queued sync records. Verses are keyed by book name, chapter and
 * verse, and most lookups bind those three values into the shared condition and conditionResult
 * fields. A method must therefore set conditionResult just before the query that reads it, and
 * calls on one instance must not overlap. Compound writers such as addBookmark, addBookHighlight,
 * updateBook, updateBookMark and deleteBookMarks first change the Book table, then mirror the
 * change into the Highlight or Bookmark table through the single-table methods. Almost every
 * method opens the database, runs its statement inside a try that discards exceptions and closes
 * the database in finally, so a failure shows only as a default result such as 0, false, null or
 * an empty list.
 */
package tcx.mobidev.bible.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.Comment;
import tcx.mobidev.bible.model.Note;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.LogUtil;

/**
 * SQLiteOpenHelper opens the database lazily. onCreate runs the first time a database is requested
 * and no file named BibleDB exists yet, and onUpgrade runs when DATABASE_VERSION is higher than
 * the version stored in that file.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "BibleDB";
    /**
     * Raising this number makes onUpgrade drop and recreate every table, which discards all stored
     * data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Where clause for one verse. Its three placeholders take book name, chapter and verse in that
     * order, which is the order every conditionResult triple below is built in.
     */
    private String condition = KEY_BOOK_NAME + " = ? AND "
            + KEY_CHAPTER + " = ? AND " + KEY_VERSE + " = ?";
    private String conditionHighlight = KEY_BOOK_NAME + " = ? AND "
            + KEY_CHAPTER + " = ? AND " + KEY_VERSE + " = ? AND "
            + KEY_DATETIME_HIGHLIGHT + " != ?";
    /**
     * isBookMark binds the fourth placeholder to an empty string, so a row matches only when its
     * bookmark time is non-empty. A NULL bookmark time, as left by addBook, also fails, because an
     * SQL comparison with NULL is never true.
     */
    private String conditionBookMark = KEY_BOOK_NAME + " = ? AND "
            + KEY_CHAPTER + " = ? AND " + KEY_VERSE + " = ? AND "
            + KEY_DATETIME_BOOKMARK + " != ?";
    /**
     * Starting value only: every sync method calls setConditionSync, which replaces this string
     * before it is used.
     */
    private String conditionSync = KEY_BOOK_NAME + " = ? AND " + KEY_CHAPTER
            + " = ? AND " + KEY_VERSE + " = ? AND " + KEY_DATETIME_BOOKMARK + " = ? AND " + KEY_CONTENT_NOTE + " = ?";
    /**
     * Shared argument array for whichever where clause runs next. Each query method overwrites it,
     * so it holds only the arguments of the most recent call.
     */
    private String[] conditionResult;
    private Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Book holds one row per verse with its color plus its highlight and bookmark times. The
        // SELECT * readers below depend on this column order: 0 id, 1 name, 2 chapter, 3 verse, 4
        // color, 5 highlight time, 6 bookmark time.
        final String CREATE_TABLE_BOOK = "CREATE TABLE " + TABLE_BOOK + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_BOOK_NAME + " TEXT,"
                + KEY_CHAPTER + " TEXT,"
                + KEY_VERSE + " TEXT,"
                + KEY_COLOR + " TEXT,"
                + KEY_DATETIME_HIGHLIGHT + " TEXT,"
                + KEY_DATETIME_BOOKMARK + " TEXT" + ")";

        // Note columns in order are id, name, chapter, verse, title, content and note time.
        // getAllNote and getSingleNote read them by these positions.
        final String CREATE_TABLE_NOTE = "CREATE TABLE " + TABLE_NOTE + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_BOOK_NAME + " TEXT,"
                + KEY_CHAPTER + " TEXT,"
                + KEY_VERSE + " TEXT,"
                + KEY_TITLE_NOTE + " TEXT,"
                + KEY_CONTENT_NOTE + " TEXT,"
                + KEY_DATETIME_NOTE + " TEXT" + ")";

        // The verse-of-the-day date reuses the note time column name, and getAllVerseOfTheDay
        // sorts by it.
        final String CREATE_TABLE_VOTD = "CREATE TABLE " + TABLE_VERSE_OF_THE_DAY + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_BOOK_NAME + " TEXT,"
                + KEY_CHAPTER + " TEXT,"
                + KEY_VERSE + " TEXT,"
                + KEY_DATETIME_NOTE + " TEXT" + ")";

        // Book, Note and VerseOfTheDay use INTEGER PRIMARY KEY ids, which SQLite assigns when
        // omitted. This table and the four after it store whatever id the caller supplies, and no
        // key or constraint stops duplicate rows.
        final String CREATE_TABLE_SYNC = "CREATE TABLE " + TABLE_SYNCHRONIZED + "("
                + KEY_ID + " INTEGER,"
                + KEY_BOOK_NAME + " TEXT,"
                + KEY_CHAPTER + " TEXT,"
                + KEY_VERSE + " TEXT,"
                + KEY_COLOR + " TEXT,"
                + KEY_DATETIME_BOOKMARK + " TEXT,"
                + KEY_TITLE_NOTE + " TEXT,"
                + KEY_CONTENT_NOTE + " TEXT,"
                + KEY_LINK_SYNC + " TEXT,"
                + KEY_METHOD_SYNC + " TEXT" + ")";

        // Highlight columns are id, name, chapter, verse, color and highlight time;
        // getAllHighlight reads the time at index 5.
        final String CREATE_TABLE_HIGHLIGHT = "CREATE TABLE " + TABLE_HIGHLIGHT + "("
                + KEY_ID + " INTEGER,"
                + KEY_BOOK_NAME + " TEXT,"
                + KEY_CHAPTER + " TEXT,"
                + KEY_VERSE + " TEXT,"
                + KEY_COLOR + " TEXT,"
                + KEY_DATETIME_HIGHLIGHT + " TEXT" + ")";


        // Bookmark columns are id, name, chapter, verse and bookmark time; getAllBookmark reads
        // the time at index 4.
        final String CREATE_TABLE_BOOKMARK = "CREATE TABLE " + TABLE_BOOKMARK + "("
                + KEY_ID + " INTEGER,"
                + KEY_BOOK_NAME + " TEXT,"
                + KEY_CHAPTER + " TEXT,"
                + KEY_VERSE + " TEXT,"
                + KEY_DATETIME_BOOKMARK + " TEXT" + ")";

        // Notes attached to a highlight. idHighlight holds the linked highlight id and is the
        // column getAllNoteHighlight filters on.
        final String CREATE_TABLE_NOTE_HIGHLIGHT = "CREATE TABLE " + TABLE_NOTE_HIGHLIGHT + "("
                + KEY_ID + " INTEGER,"
                + KEY_TITLE_NOTE + " TEXT,"
                + KEY_CONTENT_NOTE + " TEXT,"
                + KEY_DATETIME_HIGHLIGHT + " TEXT,"
                + KEY_ID_HIGHLIGHT + " TEXT" + ")";

        // Same layout as NoteHighlight, with idBookmark as the link column that getAllNoteBookmark
        // filters on.
        final String CREATE_TABLE_NOTE_BOOKMARK = "CREATE TABLE " + TABLE_NOTE_BOOKMARK + "("
                + KEY_ID + " INTEGER,"
                + KEY_TITLE_NOTE + " TEXT,"
                + KEY_CONTENT_NOTE + " TEXT,"
                + KEY_DATETIME_BOOKMARK + " TEXT,"
                + KEY_ID_BOOKMARK + " TEXT" + ")";

        db.execSQL(CREATE_TABLE_BOOK);
        db.execSQL(CREATE_TABLE_NOTE);
        db.execSQL(CREATE_TABLE_VOTD);
        db.execSQL(CREATE_TABLE_SYNC);
        db.execSQL(CREATE_TABLE_HIGHLIGHT);
        db.execSQL(CREATE_TABLE_BOOKMARK);
        db.execSQL(CREATE_TABLE_NOTE_HIGHLIGHT);
        db.execSQL(CREATE_TABLE_NOTE_BOOKMARK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every table is dropped before onCreate recreates them, so an upgrade keeps no user data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSE_OF_THE_DAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYNCHRONIZED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHLIGHT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE_HIGHLIGHT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE_BOOKMARK);
        onCreate(db);
    }

    /**
     * Adds a verse row with its color but no times and no id. SQLite assigns the id because the
     * column is INTEGER PRIMARY KEY, and both time columns stay NULL, which keeps the row out of
     * isBookMark and getAllBookMark results.
     */
    public void addBook(Book book) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_COLOR, book.getColor());

        try {
            db.insert(TABLE_BOOK, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Copies the caller's id into Highlight along with the verse, color and highlight time.
     * addBookHighlight and updateBook call it so that Highlight mirrors the Book table.
     */
    public void addHighlight(Book book) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_COLOR, book.getColor());
        values.put(KEY_DATETIME_HIGHLIGHT, book.getDataTime());

        try {
            db.insert(TABLE_HIGHLIGHT, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Writes the verse and its bookmark time into the Bookmark table. addBookmark, updateBookMark
     * and deleteBookMarks call it to keep that table in step with Book.
     */
    public void addBookmarkFragment(Book book) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_DATETIME_BOOKMARK, book.getDataTime());

        try {
            db.insert(TABLE_BOOKMARK, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Stores a Comment as a note on a highlight, taking the link id from getHighlight_id.
     */
    public void addNoteHighlight(Comment book) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_TITLE_NOTE, book.getTitle());
        values.put(KEY_CONTENT_NOTE, book.getContent());
        values.put(KEY_DATETIME_HIGHLIGHT, book.getCreated());
        values.put(KEY_ID_HIGHLIGHT, book.getHighlight_id());

        try {
            db.insert(TABLE_NOTE_HIGHLIGHT, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Also reads getHighlight_id, but stores it in the idBookmark column so that
     * getAllNoteBookmark can find the note by bookmark id.
     */
    public void addNoteBookmark(Comment book) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_TITLE_NOTE, book.getTitle());
        values.put(KEY_CONTENT_NOTE, book.getContent());
        values.put(KEY_DATETIME_BOOKMARK, book.getCreated());
        values.put(KEY_ID_BOOKMARK, book.getHighlight_id());

        try {
            db.insert(TABLE_NOTE_BOOKMARK, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Inserts a new Book row for a bookmarked verse and then a matching Bookmark row, so the verse
     * appears in both tables.
     */
    public void addBookmark(Book book) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        // updateBook compares color with 14 before it adds or keeps a Highlight row. A verse added
        // here gets only a Book row and a Bookmark row, with no Highlight row.
        values.put(KEY_COLOR, 14);
        values.put(KEY_DATETIME_BOOKMARK, book.getDataTime());

        try {
            db.insert(TABLE_BOOK, null, values);
            // This call runs inside the same try, so a failure while adding the Bookmark row is
            // discarded just like a failure of the insert above.
            addBookmarkFragment(book);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Inserts a Book row with its color and highlight time, then closes this handle and adds the
     * Highlight row. The Highlight insert runs even if the Book insert threw, because that
     * exception is discarded first.
     */
    public void addBookHighlight(Book book) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_COLOR, book.getColor());
        values.put(KEY_DATETIME_HIGHLIGHT, book.getDataTime());

        try {
            db.insert(TABLE_BOOK, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        addHighlight(book);
    }

    /**
     * Queues a change record in Synchronized with all ten columns taken from the BookSync. Chapter
     * and color are passed as numbers and land in TEXT columns.
     */
    public void addSync(BookSync book) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_BOOK_NAME, book.getBookName());
        values.put(KEY_CHAPTER, book.getChapterNum());
        values.put(KEY_VERSE, book.getVerse());
        values.put(KEY_COLOR, book.getColorNum());
        values.put(KEY_DATETIME_BOOKMARK, book.getDateTimeBookMark());
        values.put(KEY_TITLE_NOTE, book.getTitleNote());
        values.put(KEY_CONTENT_NOTE, book.getContentNote());
        values.put(KEY_LINK_SYNC, book.getLinkSync());
        values.put(KEY_METHOD_SYNC, book.getMethodSync());

        try {
            db.insert(TABLE_SYNCHRONIZED, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Chooses the where clause and arguments for the next sync delete, query or update. The key
     * argument picks which kind of record to match, and any key that is none of the three named
     * ones falls to the default branch.
     */
    private void setConditionSync(String key, BookSync book) {
        // Note on a bookmarked verse: matches name, chapter, verse and the exact bookmark time.
        // The non-empty content test is written inline, so only four arguments are bound.
        if (key.equals(KEY_CONTENT_NOTE)) {
            // Chapter and verse are turned into strings with + "". For example, chapter 3 becomes
            // "3" and is compared with the text the TEXT column holds.
            conditionResult = new String[]{book.getBookName(), book.getChapterNum()
                    + "", book.getVerse() + "", book.getDateTimeBookMark()};
            conditionSync = KEY_BOOK_NAME + " = ? AND " + KEY_CHAPTER
                    + " = ? AND " + KEY_VERSE + " = ? AND " + KEY_DATETIME_BOOKMARK + " = ? AND " + KEY_CONTENT_NOTE + " !='' ";
        } else if (key.equals(KEY_ID_BOOKMARK)) {
            // Bookmark record: matches name, chapter and verse with any non-empty bookmark time,
            // so it finds the verse whenever it was bookmarked.
            conditionResult = new String[]{book.getBookName(), book.getChapterNum()
                    + "", book.getVerse() + ""};
            conditionSync = KEY_BOOK_NAME + " = ? AND " + KEY_CHAPTER
                    + " = ? AND " + KEY_VERSE + " = ?" + " AND " + KEY_DATETIME_BOOKMARK + " != ''";

        } else if (key.equals(KEY_TITLE_NOTE)) {
            // Record not tied to a verse: matched only by its content note, among rows with an
            // empty book name, an empty verse and chapter 0.
            conditionResult = new String[]{book.getContentNote()};
            conditionSync = KEY_BOOK_NAME + " = '' AND " + KEY_CHAPTER
                    + " = 0 AND " + KEY_VERSE + " = '' AND " + KEY_CONTENT_NOTE + " = ?";
        } else {
            // Default case: the verse with neither a bookmark time nor note content. Both must be
            // empty strings, and rows where they are NULL do not match.
            conditionResult = new String[]{book.getBookName(), book.getChapterNum()
                    + "", book.getVerse() + ""};
            conditionSync = KEY_BOOK_NAME + " = ? AND " + KEY_CHAPTER
                    + " = ? AND " + KEY_VERSE + " = ?" + " AND " + KEY_DATETIME_BOOKMARK + " = ''"
                    + " AND " + KEY_CONTENT_NOTE + " = ''";
        }
    }

    /**
     * Returns how many sync rows the clause chosen by key removed; 0 also covers a failed delete.
     */
    public int deleteExistSync(BookSync book, String key) {
        int value = 0;
        // Must run before the delete, because it fills the conditionSync and conditionResult
        // fields that the delete reads.
        setConditionSync(key, book);
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            value = db.delete(TABLE_SYNCHRONIZED, conditionSync, conditionResult);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Returns true when at least one Synchronized row matches the clause chosen by key. Only the
     * id column is fetched, because the result depends only on the row count.
     */
    public boolean isExistSync(BookSync book, String key) {
        boolean isExist = false;
        setConditionSync(key, book);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_SYNCHRONIZED, new String[]{KEY_ID},
                    conditionSync, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                isExist = true;
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Overwrites all ten columns of every matching sync row with the BookSync's values. It returns
     * the number of rows changed, which is 0 when none matched or the update failed.
     */
    public int updateSync(BookSync book, String key) {
        int value = 0;
        // Logs the verse, bookmark time and note content that identify the record before the
        // clause is built.
        LogUtil.e(book.getBookName() + " - " + book.getChapterNum() + " - " + book.getVerse()
                + " - " + book.getDateTimeBookMark() + " - " + book.getContentNote());
        setConditionSync(key, book);

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_BOOK_NAME, book.getBookName());
        values.put(KEY_CHAPTER, book.getChapterNum());
        values.put(KEY_VERSE, book.getVerse());
        values.put(KEY_COLOR, book.getColorNum());
        values.put(KEY_DATETIME_BOOKMARK, book.getDateTimeBookMark());
        values.put(KEY_TITLE_NOTE, book.getTitleNote());
        values.put(KEY_CONTENT_NOTE, book.getContentNote());
        values.put(KEY_LINK_SYNC, book.getLinkSync());
        values.put(KEY_METHOD_SYNC, book.getMethodSync());

        try {
            value = db.update(TABLE_SYNCHRONIZED, values, conditionSync, conditionResult);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Appends a verse-of-the-day row, storing its date in the note time column and letting SQLite
     * assign the id.
     */
    public void addVOTD(Book book) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_DATETIME_NOTE, book.getDataTime());

        try {
            db.insert(TABLE_VERSE_OF_THE_DAY, null, values);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Upsert keyed by book name, chapter and verse: an existing note is overwritten, otherwise a
     * new one is inserted. getSingleNote also returns null when its query throws, so a failed
     * lookup leads to an insert.
     */
    public void checkAddNote(Note note) {

        Note note1 = getSingleNote(note);
        if (note1 != null) {
            updateNote(note);
        } else {
            addNote(note);
        }
    }

    /**
     * Inserts without an id, so SQLite assigns one from the INTEGER PRIMARY KEY.
     */
    public void addNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_NAME, note.getNameBook());
        values.put(KEY_CHAPTER, note.getChapterBook());
        values.put(KEY_VERSE, note.getVerseBook());
        values.put(KEY_TITLE_NOTE, note.getTitle());
        values.put(KEY_CONTENT_NOTE, note.getNoteContent());
        values.put(KEY_DATETIME_NOTE, note.getDateTime());

        try {
            db.insert(TABLE_NOTE, null, values);
            LogUtil.e("Add note success");
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Returns the first note for the verse, or null. The Note is built from columns 1 to 6, so
     * column 0, the id, is fetched but not passed to it.
     */
    public Note getSingleNote(Note note) {
        conditionResult = new String[]{note.getNameBook(), note.getChapterBook() + "", note.getVerseBook() + ""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        Note contact = null;
        try {
            cursor = db.query(TABLE_NOTE, new String[]{KEY_ID, KEY_BOOK_NAME,
                            KEY_CHAPTER, KEY_VERSE, KEY_TITLE_NOTE, KEY_CONTENT_NOTE, KEY_DATETIME_NOTE},
                    condition, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                contact = new Note(cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6));
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Returns the first Book row for the verse, built from its name, chapter, verse and color. It
     * returns null when no row matches or the query fails.
     */
    public Book getSingleBook(Book book) {
        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        Book contact = null;
        try {
            cursor = db.query(TABLE_BOOK, new String[]{KEY_ID, KEY_BOOK_NAME,
                            KEY_CHAPTER, KEY_VERSE, KEY_COLOR},
                    condition, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                contact = new Book(cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getInt(4));
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Checks the Highlight table, not Book, for a row at this verse. updateBook relies on the
     * result to choose between adding, updating and deleting the highlight.
     */
    public boolean isHighlight(Book book) {
        boolean isHighlight = false;

        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_HIGHLIGHT, new String[]{KEY_ID, KEY_BOOK_NAME,
                            KEY_CHAPTER, KEY_VERSE, KEY_COLOR},
                    condition, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                isHighlight = true;
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return isHighlight;
    }

    /**
     * Reads every Book row without an ORDER BY, so list order is whatever SQLite returns. The two
     * time columns at indexes 5 and 6 are not copied.
     */
    public ArrayList<Book> getAllBooks() {
        ArrayList<Book> bookList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_BOOK;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            // moveToFirst returns false on an empty result, which leaves the list empty; otherwise
            // the do-while visits each row once.
            if (cursor.moveToFirst()) {
                do {
                    Book contact = new Book();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setNameBook(cursor.getString(1));
                    contact.setChapterBook(cursor.getInt(2));
                    contact.setVerseBook(cursor.getInt(3));
                    contact.setColor(cursor.getInt(4));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Returns highlights sorted by their time text in descending order, compared as strings
     * because the column is TEXT.
     */
    public ArrayList<Book> getAllHighlight() {
        ArrayList<Book> bookList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_HIGHLIGHT + " ORDER BY " + KEY_DATETIME_HIGHLIGHT + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Book contact = new Book();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setNameBook(cursor.getString(1));
                    contact.setChapterBook(cursor.getInt(2));
                    contact.setVerseBook(cursor.getInt(3));
                    contact.setColor(cursor.getInt(4));
                    contact.setDataTime(cursor.getString(5));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Returns notes whose idBookmark equals id, latest first. id is an int, so the concatenated
     * clause reads, for example, idBookmark = 7.
     */
    public ArrayList<Comment> getAllNoteBookmark(int id) {
        ArrayList<Comment> bookList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTE_BOOKMARK + " WHERE " + KEY_ID_BOOKMARK + " = " + id + " ORDER BY " + KEY_DATETIME_BOOKMARK + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Comment contact = new Comment();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setTitle(cursor.getString(1));
                    contact.setContent(cursor.getString(2));
                    contact.setCreated(cursor.getString(3));
                    // The link id read from idBookmark goes into the highlight id field, the same
                    // field addNoteBookmark took it from, so a write and a read return the same
                    // value.
                    contact.setHighlight_id(cursor.getString(4));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Same as getAllNoteBookmark but over NoteHighlight, filtered by idHighlight and ordered by
     * the highlight time.
     */
    public ArrayList<Comment> getAllNoteHighlight(int id) {
        ArrayList<Comment> bookList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTE_HIGHLIGHT + " WHERE " + KEY_ID_HIGHLIGHT + " = " + id + " ORDER BY " + KEY_DATETIME_HIGHLIGHT + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Comment contact = new Comment();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setTitle(cursor.getString(1));
                    contact.setContent(cursor.getString(2));
                    contact.setCreated(cursor.getString(3));
                    contact.setHighlight_id(cursor.getString(4));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Reads the Bookmark table newest first. Unlike getAllBookMark it sets no color, because that
     * table has no color column.
     */
    public ArrayList<Book> getAllBookmark() {
        ArrayList<Book> bookList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK + " ORDER BY " + KEY_DATETIME_BOOKMARK + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Book contact = new Book();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setNameBook(cursor.getString(1));
                    contact.setChapterBook(cursor.getInt(2));
                    contact.setVerseBook(cursor.getInt(3));
                    contact.setDataTime(cursor.getString(4));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Column 0 is read with getInt directly, because VerseOfTheDay's id is an INTEGER PRIMARY KEY
     * that SQLite fills on every insert.
     */
    public ArrayList<Book> getAllVerseOfTheDay() {
        ArrayList<Book> bookList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VERSE_OF_THE_DAY + " ORDER BY " + KEY_DATETIME_NOTE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Book contact = new Book();
                    contact.setId(cursor.getInt(0));
                    contact.setNameBook(cursor.getString(1));
                    contact.setChapterBook(cursor.getInt(2));
                    contact.setVerseBook(cursor.getInt(3));
                    contact.setDataTime(cursor.getString(4));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Returns every queued sync record. The query runs before the try, so an exception from
     * rawQuery itself reaches the caller, while failures while reading rows are discarded.
     */
    public ArrayList<BookSync> getAllSynchronized() {
        ArrayList<BookSync> bookList = new ArrayList<>();
        String queryDateTime = "SELECT  * FROM " + TABLE_SYNCHRONIZED;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(queryDateTime, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    BookSync contact = new BookSync();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setBookName(cursor.getString(1));
                    // Chapter and color come back as strings from TEXT columns and are converted
                    // with IntegerUtil; verse stays a string.
                    contact.setChapterNum(IntegerUtil.convertStringToInt(cursor.getString(2)));
                    contact.setVerse(cursor.getString(3));
                    contact.setColorNum(IntegerUtil.convertStringToInt(cursor.getString(4)));
                    contact.setDateTimeBookMark(cursor.getString(5));
                    contact.setTitleNote(cursor.getString(6));
                    contact.setContentNote(cursor.getString(7));
                    contact.setLinkSync(cursor.getString(8));
                    contact.setMethodSync(cursor.getString(9));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Returns bookmarked verses from the Book table. The != '' test excludes bookmarks cleared to
     * '' by deleteBookMarks and the NULL times left by addBook.
     */
    public ArrayList<Book> getAllBookMark() {
        ArrayList<Book> bookList = new ArrayList<>();
        String queryDateTime = "SELECT  * FROM " + TABLE_BOOK
                + " WHERE " + KEY_DATETIME_BOOKMARK + " != ''"
                + " ORDER BY " + KEY_DATETIME_BOOKMARK + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryDateTime, null);

            if (cursor.moveToFirst()) {
                do {
                    Book contact = new Book();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setNameBook(cursor.getString(1));
                    contact.setChapterBook(cursor.getInt(2));
                    contact.setVerseBook(cursor.getInt(3));
                    contact.setColor(cursor.getInt(4));
                    // Index 6 is the bookmark time; index 5 would be the highlight time.
                    contact.setDataTime(cursor.getString(6));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Returns all notes, newest first by note time text. The verse is kept as a string, unlike the
     * Book readers, which read it as an int.
     */
    public ArrayList<Note> getAllNote() {
        ArrayList<Note> bookList = new ArrayList<>();
        String queryDateTime = "SELECT  * FROM " + TABLE_NOTE + " ORDER BY " + KEY_DATETIME_NOTE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryDateTime, null);
            if (cursor.moveToFirst()) {
                do {
                    Note contact = new Note();
                    contact.setId(IntegerUtil.convertStringToInt(cursor.getString(0)));
                    contact.setNameBook(cursor.getString(1));
                    contact.setChapterBook(cursor.getInt(2));
                    contact.setVerseBook(cursor.getString(3));
                    contact.setTitle(cursor.getString(4));
                    contact.setNoteContent(cursor.getString(5));
                    contact.setDateTime(cursor.getString(6));
                    bookList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Checks the Bookmark table for the verse. updateBookMark and deleteBookMarks use the result
     * to decide whether a Bookmark row must be added.
     */
    public boolean isBookMarkFragment(Book book) {
        boolean isBookMark = false;

        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_BOOKMARK, new String[]{KEY_ID, KEY_BOOK_NAME,
                            KEY_CHAPTER, KEY_VERSE},
                    condition, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                isBookMark = true;
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return isBookMark;
    }

    /**
     * Checks the Book table for the verse with a non-empty bookmark time. For example, after
     * deleteBookMarks sets that time to '', this returns false while the Book row remains.
     */
    public boolean isBookMark(Book book) {
        boolean isBookMark = false;

        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + "", ""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_BOOK, new String[]{KEY_ID, KEY_BOOK_NAME,
                            KEY_CHAPTER, KEY_VERSE, KEY_COLOR},
                    conditionBookMark, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                isBookMark = true;
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return isBookMark;
    }

    /**
     * Returns true when any Book row exists for the verse, whatever its color or times.
     */
    public boolean isBook(Book book) {
        boolean isBook = false;
        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_BOOK, new String[]{KEY_ID, KEY_BOOK_NAME,
                            KEY_CHAPTER, KEY_VERSE},
                    condition, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                isBook = true;
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return isBook;
    }

    /**
     * Returns true when a note exists for the verse; this is the same test getSingleNote makes,
     * but without building the Note.
     */
    public boolean isNote(Note note) {
        boolean isNote = false;
        conditionResult = new String[]{note.getNameBook(), note.getChapterBook() + "", note.getVerseBook() + ""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NOTE, new String[]{KEY_ID, KEY_BOOK_NAME,
                            KEY_CHAPTER, KEY_VERSE},
                    condition, conditionResult, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                isNote = true;
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return isNote;
    }

    /**
     * Adds the verse only when getSingleBook finds no row for it, so along this path each verse
     * gets at most one Book row.
     */
    public void checkAddNewBook(Book book) {
        Book books = getSingleBook(book);

        if (books == null) {
            addBook(book);
        }
    }

    /**
     * Writes the color and highlight time into the verse's Book rows, then brings the Highlight
     * table in line. Example: color 5 on a verse with no Highlight row calls addHighlight; a later
     * change to 14 finds that row and calls deleteHighlight; color 14 on an unhighlighted verse
     * changes only Book. Returns the number of Book rows updated.
     */
    public int updateBook(Book book) {
        int value = 0;

        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_COLOR, book.getColor());
        values.put(KEY_DATETIME_HIGHLIGHT, book.getDataTime());
        try {
            value = db.update(TABLE_BOOK, values, condition, conditionResult);

            // isHighlight and the helpers chosen here each rebuild conditionResult from the same
            // book, so the shared array still holds this verse's triple.
            if (isHighlight(book)) {
                if (book.getColor() == 14) {
                    deleteHighlight(book);
                } else {
                    updateHighlight(book);
                }
            } else {
                if (book.getColor() != 14) {
                    addHighlight(book);
                }
            }
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Overwrites the verse's Highlight rows, including id, color and time. Returns the count,
     * which is 0 when the verse has none.
     */
    public int updateHighlight(Book book) {
        int value = 0;

        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_COLOR, book.getColor());
        values.put(KEY_DATETIME_HIGHLIGHT, book.getDataTime());
        try {
            value = db.update(TABLE_HIGHLIGHT, values, condition, conditionResult);

        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Overwrites the id and bookmark time of the verse's Bookmark rows.
     */
    public int updateBookmarkFragment(Book book) {
        int value = 0;

        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, book.getId());
        values.put(KEY_BOOK_NAME, book.getNameBook());
        values.put(KEY_CHAPTER, book.getChapterBook());
        values.put(KEY_VERSE, book.getVerseBook());
        values.put(KEY_DATETIME_BOOKMARK, book.getDataTime());

        try {
            value = db.update(TABLE_BOOKMARK, values, condition, conditionResult);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Replaces the title, content and time of the verse's note rows. The key columns are rewritten
     * with the same values they were matched on.
     */
    public int updateNote(Note note) {
        int value = 0;

        conditionResult = new String[]{note.getNameBook(), note.getChapterBook() + "", note.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_NAME, note.getNameBook());
        values.put(KEY_CHAPTER, note.getChapterBook());
        values.put(KEY_VERSE, note.getVerseBook());
        values.put(KEY_TITLE_NOTE, note.getTitle());
        values.put(KEY_CONTENT_NOTE, note.getNoteContent());
        values.put(KEY_DATETIME_NOTE, note.getDateTime());

        try {
            value = db.update(TABLE_NOTE, values, condition, conditionResult);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Sets only the bookmark time in the verse's Book rows, leaving color and highlight time
     * untouched, then adds or updates the matching Bookmark row.
     */
    public int updateBookMark(Book book) {
        int value = 0;

        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATETIME_BOOKMARK, book.getDataTime());

        try {
            value = db.update(TABLE_BOOK, values, condition, conditionResult);

            if (!isBookMarkFragment(book)) {
                addBookmarkFragment(book);
            } else {
                updateBookmarkFragment(book);
            }

        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Deletes by the Book row id. Unlike most methods it has no try, so a database error reaches
     * the caller.
     */
    public void deleteBook(Book book) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BOOK, KEY_ID + " = ?",
                new String[]{String.valueOf(book.getId())});
        db.close();
    }

    /**
     * Removes every Highlight row for the verse; the Book row and its color are not changed here.
     */
    public void deleteHighlight(Book book) {
        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_HIGHLIGHT, condition, conditionResult);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
    }

    /**
     * Returns the number of Bookmark rows removed for the verse.
     */
    public int deleteBookMarksFragment(Book book) {
        int value = 0;
        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            value = db.delete(TABLE_BOOKMARK, condition, conditionResult);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
        return value;
    }

    /**
     * Clears the bookmark by setting its time to the empty string rather than deleting the Book
     * row, so a highlight color on the same row survives. When it finishes, no Bookmark row
     * remains for the verse. Returns the number of Book rows updated.
     */
    public int deleteBookMarks(Book book) {
        int value = 0;
        conditionResult = new String[]{book.getNameBook(), book.getChapterBook() + "", book.getVerseBook() + ""};

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATETIME_BOOKMARK, "");

        try {
            value = db.update(TABLE_BOOK, values, condition, conditionResult);
            // When no Bookmark row exists, one is written first, and the delete that follows
            // removes it together with any others for the verse.
            if (!isBookMarkFragment(book)) {
                addBookmarkFragment(book);
            }
            deleteBookMarksFragment(book);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Deletes the note whose id matches note.getId() and returns the number of rows removed, 0 on
     * failure.
     */
    public int deleteBookNotes(Note note) {
        int value = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            value = db.delete(TABLE_NOTE, KEY_ID + "=" + "'" + note.getId() + "'", null);
        } catch (Exception ignored) {
        } finally {
            db.close();
        }

        return value;
    }

    /**
     * Empties seven tables but leaves VerseOfTheDay untouched. Rows are deleted rather than tables
     * dropped, so the schema stays in place.
     */
    public void removeAllTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTE, null, null);
        db.delete(TABLE_BOOK, null, null);
        db.delete(TABLE_SYNCHRONIZED, null, null);
        db.delete(TABLE_HIGHLIGHT, null, null);
        db.delete(TABLE_BOOKMARK, null, null);
        db.delete(TABLE_NOTE_HIGHLIGHT, null, null);
        db.delete(TABLE_NOTE_BOOKMARK, null, null);
    }

    /**
     * Same as removeAllTable except that it keeps Synchronized, so queued sync records survive
     * along with VerseOfTheDay.
     */
    public void removeAllTableWithoutSYNC() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTE, null, null);
        db.delete(TABLE_BOOK, null, null);
        db.delete(TABLE_HIGHLIGHT, null, null);
        db.delete(TABLE_BOOKMARK, null, null);
        db.delete(TABLE_NOTE_HIGHLIGHT, null, null);
        db.delete(TABLE_NOTE_BOOKMARK, null, null);
    }

    /**
     * These names are declared below the code that uses them but are static, so they are set
     * before any instance field initializer or method reads them.
     */
    private static final String TABLE_NOTE_HIGHLIGHT = "NoteHighlight";
    private static final String TABLE_NOTE_BOOKMARK = "NoteBookmark";
    private static final String TABLE_HIGHLIGHT = "Highlight";
    private static final String TABLE_BOOKMARK = "Bookmark";

    private static final String TABLE_BOOK = "Book";
    private static final String TABLE_NOTE = "Note";
    /**
     * Public, and setConditionSync compares its key argument with KEY_CONTENT_NOTE and
     * KEY_TITLE_NOTE.
     */
    public static final String KEY_CONTENT_NOTE = "ContentNote";
    public static final String KEY_TITLE_NOTE = "TitleNote";
    private static final String KEY_LINK_SYNC = "LinkSync";
    private static final String KEY_METHOD_SYNC = "MethodSync";

    private static final String TABLE_SYNCHRONIZED = "Synchronized";
    /**
     * setConditionSync compares its key with KEY_ID_BOOKMARK. KEY_ID_HIGHLIGHT is not one of its
     * cases, so passing it selects the default clause.
     */
    public static final String KEY_ID_BOOKMARK = "idBookmark";
    public static final String KEY_ID_HIGHLIGHT = "idHighlight";

    private static final String TABLE_VERSE_OF_THE_DAY = "VerseOfTheDay";

    private static final String KEY_ID = "id";
    private static final String KEY_BOOK_NAME = "BookName";
    private static final String KEY_CHAPTER = "Chapter";
    private static final String KEY_VERSE = "Verse";
    private static final String KEY_COLOR = "Color";

    /**
     * The stored column name is exactly this string, so changing it would no longer match existing
     * databases unless DATABASE_VERSION is raised.
     */
    private static final String KEY_DATETIME_HIGHLIGHT = "DateTimeHightLight";
    private static final String KEY_DATETIME_BOOKMARK = "DateTimeBookMark";
    private static final String KEY_DATETIME_NOTE = "DateTimeNote";
}
