/*
 * Builds the two parallel lists of highlight drawables used by the colour panel. Each list has 15
 * entries: index 0 is a cancel icon and indexes 1 to 14 are colour swatches, and the bordered list
 * matches the plain one position for position. setColorHighLight puts the plain swatch for a given
 * index into an ImageView.
 */
package tcx.mobidev.bible.home.book;

import android.widget.ImageView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;

public class ColorPanelData {
    /**
     * A new list is built on every call. Its order fixes the colour indexes used elsewhere; 14,
     * for example, is the last entry.
     */
    public static ArrayList<Integer> getColorPanel() {
        ArrayList<Integer> listColor = new ArrayList<>();

        listColor.add(R.drawable.ic_color_cancel);
        listColor.add(R.drawable.bg_color_green1);
        listColor.add(R.drawable.bg_color_purple1);
        listColor.add(R.drawable.bg_color_orange1);
        listColor.add(R.drawable.bg_color_brown1);

        listColor.add(R.drawable.bg_color_yellow2);
        listColor.add(R.drawable.bg_color_purple2);
        listColor.add(R.drawable.bg_color_gray2);
        listColor.add(R.drawable.bg_color_pink2);
        listColor.add(R.drawable.bg_color_green2);

        listColor.add(R.drawable.bg_color_purple3);
        listColor.add(R.drawable.bg_color_brown3);
        listColor.add(R.drawable.bg_color_green3);
        listColor.add(R.drawable.bg_color_green32);
        listColor.add(R.drawable.bg_color_white3);

        return listColor;
    }

    public static void setColorHighLight(ImageView imageView, int position) {
        // Each call to getColorPanel builds a fresh list, and this method makes three. The list is
        // never null or empty, so the guard always passes.
        if (getColorPanel() != null && getColorPanel().size() != 0) {
            // Indexes 0 and 14 leave the image unchanged. Valid indexes run from 0 to 14, since
            // the list holds 15 entries.
            if (position != 0 && position != 14) {
                imageView.setImageResource(getColorPanel().get(position));
            }
        }
    }

    /**
     * Must keep the same order and length as getColorPanel, because ColorPanelAdapter reads both
     * lists at the same index.
     */
    public static ArrayList<Integer> getColorPanelWithBorder() {
        ArrayList<Integer> listColor = new ArrayList<>();

        listColor.add(R.drawable.ic_color_cancel);
        listColor.add(R.drawable.bg_color_green1_border);
        listColor.add(R.drawable.bg_color_purple1_border);
        listColor.add(R.drawable.bg_color_orange1_border);
        listColor.add(R.drawable.bg_color_brown1_border);

        listColor.add(R.drawable.bg_color_yellow2_border);
        listColor.add(R.drawable.bg_color_purple2_border);
        listColor.add(R.drawable.bg_color_gray2_border);
        listColor.add(R.drawable.bg_color_pink2_border);
        listColor.add(R.drawable.bg_color_green2_border);

        listColor.add(R.drawable.bg_color_purple3_border);
        listColor.add(R.drawable.bg_color_brown3_border);
        listColor.add(R.drawable.bg_color_green3_border);
        listColor.add(R.drawable.bg_color_green32_border);
        listColor.add(R.drawable.bg_color_white3_border);

        return listColor;
    }
}
