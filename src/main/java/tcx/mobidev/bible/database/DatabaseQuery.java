package tcx.mobidev.bible.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.SearchTyping;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.StringUtil;

/**
 * Read-only queries on one Bible file, Common.PATH + file name, with the tables
 * books(book_number, short_name, long_name) and verses(book_number, chapter, verse, text).
 * Book keys are the book numbers as text ("10" .. "730"). The file is opened for each query, so
 * while it is not copied yet every query gives an empty list, "" or 0.
 */
public class DatabaseQuery {

    private static final int SEARCH_PAGE = 50;
    private static final HashMap<String, DatabaseQuery> instances = new HashMap<>();

    private final String fileName;

    private DatabaseQuery(String fileName) {
        this.fileName = fileName;
    }

    /**
     * One shared instance per file name.
     */
    public static synchronized DatabaseQuery getInstance(String fileName) {
        DatabaseQuery databaseQuery = instances.get(fileName);
        if (databaseQuery == null) {
            databaseQuery = new DatabaseQuery(fileName);
            instances.put(fileName, databaseQuery);
        }
        return databaseQuery;
    }

    private interface RowReader {
        void read(Cursor cursor);
    }

    /**
     * Runs the query and hands each row to the reader. A missing or unreadable file reads no rows.
     */
    private synchronized void query(String sql, String[] args, RowReader rowReader) {
        File file = new File(Common.PATH + fileName);
        if (!file.isFile()) {
            return;
        }
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                rowReader.read(cursor);
            }
        } catch (RuntimeException e) {
            LogUtil.e("DatabaseQuery", fileName + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    private int queryInt(String sql, String... args) {
        final int[] result = {0};
        query(sql, args, cursor -> result[0] = cursor.getInt(0));
        return result[0];
    }

    private String queryString(String sql, String... args) {
        final String[] result = {""};
        query(sql, args, cursor -> {
            if (!cursor.isNull(0)) {
                result[0] = cursor.getString(0);
            }
        });
        return result[0];
    }

    public String getBookFullName(String key) {
        if (key == null) {
            return "";
        }
        return queryString("SELECT long_name FROM books WHERE book_number = ?", key);
    }

    public String getBookShortName(String key) {
        if (key == null) {
            return "";
        }
        return queryString("SELECT short_name FROM books WHERE book_number = ?", key);
    }

    /**
     * All book keys in order, in a new list each call.
     */
    public ArrayList<String> getListBook() {
        final ArrayList<String> books = new ArrayList<>();
        query("SELECT book_number FROM books ORDER BY book_number", null,
                cursor -> books.add(String.valueOf(cursor.getInt(0))));
        return books;
    }

    /**
     * Number of chapters of the book, 0 for an unknown key.
     */
    public int getListChapter(String key) {
        if (key == null) {
            return 0;
        }
        return queryInt("SELECT MAX(chapter) FROM verses WHERE book_number = ?", key);
    }

    /**
     * Number of verses of the chapter, 0 for an unknown one.
     */
    public int getListVerse(String key, int chapter) {
        if (key == null) {
            return 0;
        }
        return queryInt("SELECT MAX(verse) FROM verses WHERE book_number = ? AND chapter = ?",
                key, String.valueOf(chapter));
    }

    /**
     * The verses of the given book and chapter, ordered by verse.
     */
    public ArrayList<Book> getAllBooks(Book bookAndChapter) {
        final ArrayList<Book> books = new ArrayList<>();
        if (bookAndChapter == null || bookAndChapter.getNameBook() == null) {
            return books;
        }
        query("SELECT book_number, chapter, verse, text FROM verses WHERE book_number = ? AND chapter = ? ORDER BY verse",
                new String[]{bookAndChapter.getNameBook(), String.valueOf(bookAndChapter.getChapterBook())},
                cursor -> books.add(new Book(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3))));
        return books;
    }

    /**
     * Text of one verse, "" if it does not exist.
     */
    public String getContentVerse(Book verse) {
        if (verse == null || verse.getNameBook() == null) {
            return "";
        }
        return queryString("SELECT text FROM verses WHERE book_number = ? AND chapter = ? AND verse = ?",
                verse.getNameBook(), String.valueOf(verse.getChapterBook()), String.valueOf(verse.getVerseBook()));
    }

    /**
     * Verses containing the text (ASCII letters ignore case), ordered by book, chapter and verse, at
     * most 50 rows from offset. An empty book or the "all" label means every book.
     */
    public ArrayList<SearchTyping> searchBooks(Context context, String book, String text, int offset) {
        final ArrayList<SearchTyping> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        boolean allBooks = book == null || book.equals("")
                || (context != null && book.equals(context.getString(R.string.all)));
        String sql = "SELECT book_number, chapter, verse, text FROM verses WHERE text LIKE ?"
                + (allBooks ? "" : " AND book_number = ?")
                + " ORDER BY book_number, chapter, verse LIMIT " + SEARCH_PAGE + " OFFSET ?";
        String like = "%" + text + "%";
        String[] args = allBooks ? new String[]{like, String.valueOf(offset)}
                : new String[]{like, book, String.valueOf(offset)};
        query(sql, args, cursor -> result.add(new SearchTyping(String.valueOf(cursor.getInt(0)),
                StringUtil.replaceString(cursor.getString(3)), cursor.getInt(1), cursor.getInt(2))));
        return result;
    }

    public int getCountBook() {
        return queryInt("SELECT COUNT(*) FROM books");
    }

    /**
     * Number of the index-th book, counting from 1; 0 if there is none.
     */
    public int getBookNumber(int index) {
        return queryInt("SELECT book_number FROM books ORDER BY book_number LIMIT 1 OFFSET ?",
                String.valueOf(index - 1));
    }

    public int getCountChapter(int key) {
        return getListChapter(String.valueOf(key));
    }

    public int getCountVerse(int key, int chapter) {
        return getListVerse(String.valueOf(key), chapter);
    }

    /**
     * The verse with its text; the text is "" if the verse does not exist.
     */
    public Book getSingleBook(int key, int chapter, int verse) {
        return new Book(key, chapter, verse, getContentVerse(new Book(String.valueOf(key), chapter, verse)));
    }
}
