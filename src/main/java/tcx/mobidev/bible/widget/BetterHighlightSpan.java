/*
 * Paints a solid box behind each line of the span's text, as wide as that line's characters rather
 * than the full line, then draws the text over it.
 */
package tcx.mobidev.bible.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.style.LineBackgroundSpan;
import android.widget.TextView;

public class BetterHighlightSpan implements LineBackgroundSpan {

    private int marginText;
    private int backgroundColor;
    private TextView textview;
    public BetterHighlightSpan(int backgroundColor, int margin,TextView textview) {
    	
        this.backgroundColor = backgroundColor;
        this.marginText = margin;
        this.textview = textview;
    }
    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right,
            int top, int baseline, int bottom, CharSequence text, int start,
            int end, int lnum) {
    	
        // Saved so the original color can be restored after the box is filled, and the text is
        // then drawn in that color.
        int paintColor = paint.getColor();
        // Extra line spacing trimmed from the bottom of the highlight
        float bottomColor;
        // Example: font spacing 50 and text size 42 give 6 on API 21 and up and 13 below, and the
        // box bottom is raised by that much.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	bottomColor = paint.getFontSpacing()-textview.getTextSize()-2;
        }else{
        	bottomColor = paint.getFontSpacing()-textview.getTextSize()+5;
        }
      
        RectF rect;
        // Only the first line is widened by the margin.
        if (lnum == 0) {
            rect = new RectF(left, top, left + paint.measureText(text,start,end) + marginText,bottom- bottomColor);
        } else {
            rect = new RectF(left, top, left + paint.measureText(text,start,end),bottom-bottomColor);
        }
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);
        paint.setColor(paintColor);
        canvas.drawText(text, start, end, left, baseline, paint);
    }

}
