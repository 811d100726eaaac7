package tcx.mobidev.bible.ulti;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtil {
    /**
     * The header bar is a tenth of the screen height.
     */
    public static final int RATIO_HEIGHT_HEADERBAR = 10;

    public static int getHeightScreen(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the view's layout width and height (px, MATCH_PARENT or WRAP_CONTENT). A size the view
     * already has is left alone, so callers in layout listeners do not start a new layout pass.
     */
    public static void setHeightView(Context context, View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width == width && params.height == height) {
            return;
        }
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
