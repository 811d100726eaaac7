package tcx.mobidev.bible.model;

import android.widget.TextView;

/**
 * A selected verse row: its text, its TextView and its 0-based row (verse = row + 1).
 */
public class TextHighLight {
    private String content;
    private TextView textView;
    private int positionOnList;

    public TextHighLight(String content, TextView textView, int positionOnList) {
        this.content = content;
        this.textView = textView;
        this.positionOnList = positionOnList;
    }

    public String getContent() {
        return content;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getPositionOnList() {
        return positionOnList;
    }
}
