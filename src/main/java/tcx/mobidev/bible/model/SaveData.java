/*
 * Shared static settings: preference key names, the database file name, size constants, a
 * per-locale list of versions and a colour palette. setListVersion builds a fresh list on every
 * call. setListColor fills the shared listColorArrayList from resources, and getColor reads from
 * it by index, so setListColor has to run before getColor is used.
 */
package tcx.mobidev.bible.model;

import android.content.Context;

import java.util.ArrayList;

import tcx.mobidev.bible.R;

public class SaveData {
    public static final int KEY_MAX_BOOK = 730;
    public static final int KEY_MIN_BOOK = 10;
    public static final String KEY_BOOK_NAME = "KEY_BOOK_NAME";
    public static final String KEY_CHAPTER = "KEY_CHAPTER";
    public static final String KEY_VERSE = "KEY_VERSE";
    public static final String KEY_POSITION_BOOK = "KEY_POSITION_BOOK";
    /**
     * Not final, so any code can change the database name that later readers see.
     */
    public static String fileName = "kjv.db";
    public static final int SAVE_RATIO_SIZE = 8;
    public static ArrayList<Integer> listColorArrayList = new ArrayList<>();
    /**
     * The locale is matched exactly: "es" and "pt" get two entries and every other value gets
     * three. Every list ends with a "MORE..." entry whose description is empty. A null locale
     * throws NullPointerException, because equals is called on it.
     */
    public static ArrayList<Version> setListVersion(String locale) {
        ArrayList<Version> versionArrayList = new ArrayList<>();

        if (locale.equals("es")) {
            versionArrayList.add(new Version("RVA", "Reina-Valera Antigua"));
            versionArrayList.add(new Version("SE", "Biblia Septuaginta"));
        }else if (locale.equals("pt")) {
            versionArrayList.add(new Version("JFA", "Biblia Almeida"));
            versionArrayList.add(new Version("NIV", "Nova Versão Internacional"));
        }else {
            versionArrayList.add(new Version("KJV", "King James Version"));
            versionArrayList.add(new Version("NIV", "New International Version"));
            versionArrayList.add(new Version("ASV", "American Standard Version"));
        }
        versionArrayList.add(new Version("MORE...", ""));
        return versionArrayList;
    }
    /**
     * Appends 15 colours, with transparent at index 0, and clears nothing first. Calling it twice
     * gives 30 entries, where positions 15 to 29 repeat the palette.
     */
    public static void setListColor(Context context) {
        listColorArrayList.add(context.getResources().getColor(R.color.transparent));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_green1));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_purple1));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_orange1));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_brown1));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_yellow2));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_purple2));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_gray2));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_pink2));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_green2));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_purple3));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_brown3));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_green3));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_green32));
        listColorArrayList.add(context.getResources().getColor(R.color.color_panel_white3));
    }

    /**
     * list.get throws IndexOutOfBoundsException for a position outside the list. Before
     * setListColor has run, the list is empty, so even getColor(0) throws. After one load, the
     * valid positions are 0 to 14.
     */
    public static int getColor(int position) {
        if (listColorArrayList != null) {
            return listColorArrayList.get(position);
        }
        return 0;
    }
}
