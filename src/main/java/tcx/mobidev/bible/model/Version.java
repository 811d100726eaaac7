package tcx.mobidev.bible.model;

/**
 * A Bible version: short name (e.g. "KJV") and description.
 */
public class Version {
    private String bookName;
    private String description;

    public Version(String bookName, String description) {
        this.bookName = bookName;
        this.description = description;
    }

    public String getBookName() {
        return bookName;
    }

    public String getDescription() {
        return description;
    }
}
