/*
 * Fits each explicit line to the view width on every layout by stepping the paint size down from
 * the size held at construction, then applies the result in pixels.
 */
package tcx.mobidev.bible.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until each line fits its width.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8;
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        float current = getTextSize();
        // Searching from the maximum on each layout lets the size grow back. Example: at width 300
        // px, sizes drop one pixel at a time until the widest line measures at most 300 or the
        // size is 8.
        float size = maxTextSize;
        String[] lines = getText().toString().split("\n");
        getPaint().setTextSize(size);
        while (size > MIN_TEXT_SIZE && widest(lines) > width) {
            size--;
            getPaint().setTextSize(size);
        }
        getPaint().setTextSize(current);
        // Skipping an unchanged size avoids a layout request that would run this method again.
        if (size != current) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private float widest(String[] lines) {
        float max = 0;
        for (String line : lines) {
            max = Math.max(max, getPaint().measureText(line));
        }
        return max;
    }
}
