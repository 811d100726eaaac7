package tcx.mobidev.bible.model;

/**
 * A drawer row: icon resource and title.
 */
public class LeftMenu {
    private int icon;
    private String title;

    public LeftMenu(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
