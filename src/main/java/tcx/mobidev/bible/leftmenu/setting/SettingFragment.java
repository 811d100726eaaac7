/*
 * Builds the settings screen: a list backed by SettingAdapter, where the row position decides what
 * a tap opens. The language and font rows open popup menus anchored on the row's value text, and
 * choosing an item writes the preference. The text size row opens a dialog whose seek bar and
 * day/night choices write preferences as they change. After each write the adapter is refreshed,
 * so the rows re-read storage, and a language change also restarts MainActivity. The learn more
 * and support rows replace this fragment with a web page fragment, and two static helpers delete
 * the cache directory recursively.
 */
package tcx.mobidev.bible.leftmenu.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.MyApplication;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.Headerbar;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private TextView txtDay, txtNight;

    private ListView lvSetting;
    private SettingAdapter settingAdapter;
    private int textSize = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_setting, null);
        // init must come first because it finds the ListView that setValue attaches the adapter
        // to; setEvent then puts the click handler on that same list.
        init();
        setValue();
        setEvent();
        iBaseActivity.checkAnalytics(getString(R.string.anal_setting));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTypeHeader(Headerbar.HeaderbarType.HOME_NO_SEARCH);
        setTitleHeaderbar(getString(R.string.setting));
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
        headerbar.setIHeaderbar(this);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lvSetting = (ListView) view.findViewById(R.id.fragment_setting_lvSetting);
    }

    @Override
    public void setValue() {
        // A new adapter is created each time the view is created, so its labels follow the locale
        // active at that moment.
        settingAdapter = new SettingAdapter(getActivity());
        lvSetting.setAdapter(settingAdapter);
    }

    @Override
    public void setEvent() {
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's value text is used as the popup anchor, so the menu opens
                // beside the current value.
                View view1 = view.findViewById(R.id.item_setting_txtLanguageName);
                if (position == 0) {
                    onShowPopupLanguage(view1);

                } else if (position == 1) {
                    onShowPopupFont(view1);
                } else if (position == 2) {
                    onShowPopupSize();
                } else if (position == 3) {
                    // The privacy page depends on the saved language: pt and es each get their own
                    // page, and any other code falls back to the English one.
                    String urlWeb = "";
                    String currentLanguage = SharePreference.readString(getActivity(), "locale_override", "en");
                    if (currentLanguage.equals("pt")) {
                        urlWeb = "https://www.iubenda.com/privacy-policy/900673";
                    } else if (currentLanguage.equals("es")) {
                        urlWeb = "https://www.iubenda.com/privacy-policy/685682";
                    } else {
                        urlWeb = "https://www.iubenda.com/privacy-policy/380661";
                    }
                    // newInstance is called on a throwaway instance and returns the fragment that
                    // is actually shown.
                    iBaseActivity.replaceFragment(new LearnMoreFragment()
                            .newInstance(urlWeb, getString(R.string.learn_more_about_bible)), true);
                } else if (position == 4) {
                    // An empty URL is passed because SupportFragment builds its own address in
                    // onCreate from the saved language.
                    iBaseActivity.replaceFragment(new SupportFragment()
                            .newInstance(""), true);
                }
            }
        });
    }

    private void onShowPopupSize() {
        // Tapping the dialog's outer layout dismisses it. Changes are saved while the user slides
        // the bar, so there is no confirm step.
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.setContentView(R.layout.item_theme_text);
        RelativeLayout rlThemeText = (RelativeLayout) dialog.findViewById(R.id.layout_theme_rlThemeText);
        rlThemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The seek bar starts at the stored step, which defaults to "6"; the adapter shows this
        // same value plus 8 as the pixel size.
        int currentSize = IntegerUtil.convertStringToInt(SharePreference.readString(getActivity(), "KEY_TEXT_SIZE", "6"));

        SeekBar sbTextSize = (SeekBar) dialog.findViewById(R.id.layout_theme_sbTextSize);
        sbTextSize.setProgress(currentSize);
        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change is saved at once and the list is refreshed, so the text
                // size row updates while the user drags; for example, progress 10 shows as "18
                // px".
                SharePreference.writeString(getActivity(), "KEY_TEXT_SIZE", progress + "");
                settingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        txtDay = (TextView) dialog.findViewById(R.id.layout_theme_text_txtDay);
        txtNight = (TextView) dialog.findViewById(R.id.layout_theme_text_txtNight);
        // DAY is checked before NIGHT, so if both flags were true, Day is highlighted. If neither
        // is set, both views keep the layout's default look.
        if (SharePreference.getPreferences(getActivity()).getBoolean("DAY", false)) {
            txtDay.setBackgroundResource(R.drawable.bg_txt_border_red);
            txtDay.setSelected(true);
            txtNight.setBackgroundResource(R.drawable.bg_null_transparent);
            txtNight.setSelected(false);
        } else if (SharePreference.getPreferences(getActivity()).getBoolean("NIGHT", false)) {
            txtNight.setBackgroundResource(R.drawable.bg_txt_border_red);
            txtNight.setSelected(true);
            txtDay.setBackgroundResource(R.drawable.bg_null_transparent);
            txtDay.setSelected(false);
        }
        // Both views share this fragment's onClick, which tells them apart by view id. txtDay and
        // txtNight are fields so that onClick can reach the views of the dialog currently shown.
        txtDay.setOnClickListener(this);
        txtNight.setOnClickListener(this);

        dialog.show();
    }

    private void onShowPopupLanguage(View v) {

        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.menu_language, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by their localized titles, so the menu resource titles must
                // equal these string resources exactly. Each language writes both the bible
                // database file name and the locale code.
                if (item.getTitle().equals(getString(R.string.english))) {
                    SharePreference.writeString(getActivity(), "KEY_FILENAME", "kjv.db");
                    SharePreference.writeString(getActivity(), "locale_override", "en");
                    MyApplication.updateLanguage(getActivity(), "en");
                } else if (item.getTitle().equals(getString(R.string.spain))) {
                    SharePreference.writeString(getActivity(), "KEY_FILENAME", "rva.db");
                    SharePreference.writeString(getActivity(), "locale_override", "es");
                    MyApplication.updateLanguage(getActivity(), "es");
                } else if (item.getTitle().equals(getString(R.string.portugo))) {
                    SharePreference.writeString(getActivity(), "KEY_FILENAME", "jfa.db");
                    SharePreference.writeString(getActivity(), "locale_override", "pt");
                    MyApplication.updateLanguage(getActivity(), "pt");
                }

                // The file name is read back with kjv.db as the default and compared with
                // currentFileName, so the list is refreshed only when the database actually
                // changed.
                SaveData.fileName = SharePreference.readString(getActivity(), "KEY_FILENAME", "kjv.db");
                if (!currentFileName.equals(SaveData.fileName)) {
                    settingAdapter.notifyDataSetChanged();
                    currentFileName = SaveData.fileName;
                }

                // The static flag is set before MainActivity is started, so the new instance can
                // see it.
                MainActivity.reLoad = true;

                // A fresh MainActivity is started and the current one finished, so screens are
                // rebuilt under the updated locale.
                Intent refreshActivity = new Intent(getActivity(), MainActivity.class);
                refreshActivity.setAction(Intent.ACTION_CONFIGURATION_CHANGED);
                startActivity(refreshActivity);
                getActivity().finish();

                return true;
            }
        });
        popup.show();
    }

    private void onShowPopupFont(View v) {

        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.menu_font, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getString(R.string.arial))) {
                    // Fonts are saved by asset file name, while the standard choice saves the
                    // localized "standard" string itself, which SettingAdapter also compares
                    // against.
                    SharePreference.writeString(getActivity(), "KEY_FONT", "arial.ttf");

                } else if (item.getTitle().equals(getString(R.string.time_new_roman))) {
                    SharePreference.writeString(getActivity(), "KEY_FONT", "time_new_roman.ttf");

                } else if (item.getTitle().equals(getString(R.string.standard))) {
                    SharePreference.writeString(getActivity(), "KEY_FONT", getString(R.string.standard));

                }
                // The font is read back instead of being taken from the branch above, so an
                // unmatched item keeps the previously saved font. typeFace becomes the default
                // face for standard, or otherwise the file loaded from assets/fonts/.
                String font = SharePreference.readString(getActivity(), "KEY_FONT", getString(R.string.standard));
                LogUtil.e(font);
                if (font.equals(getString(R.string.standard))) {
                    typeFace = Typeface.DEFAULT;
                } else {
                    typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + font);

                }

                settingAdapter.notifyDataSetChanged();

                return true;
            }
        });
        popup.show();
    }

    /**
     * Any exception is caught and ignored, so the method returns normally whether or not the
     * deletion succeeded.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: each child is removed before its parent, and the first child that fails
     * stops the walk and returns false, leaving the remaining entries in place. A plain file skips
     * the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_theme_text_txtDay:
                setSelectedTheme(txtDay, txtNight);
                break;
            case R.id.layout_theme_text_txtNight:
                setSelectedTheme(txtNight, txtDay);
                break;
        }
    }

    /**
     * The saved flag follows the tapped view's displayed text (the light or dark string), not its
     * id, and each matching branch writes both flags so that only one is true. The highlight then
     * moves to the tapped view and is removed from the other.
     */
    private void setSelectedTheme(TextView textViewMain, TextView textView1) {

        if (textViewMain.getText().equals(getActivity().getString(R.string.light))) {
            SharePreference.writeBoolean(getActivity(), "DAY", true);
            SharePreference.writeBoolean(getActivity(), "NIGHT", false);

        } else if (textViewMain.getText().equals(getActivity().getString(R.string.dark))) {
            SharePreference.writeBoolean(getActivity(), "NIGHT", true);
            SharePreference.writeBoolean(getActivity(), "DAY", false);
        }

        textViewMain.setBackgroundResource(R.drawable.bg_txt_border_red);
        textViewMain.setSelected(true);
        textView1.setBackgroundResource(R.drawable.bg_null_transparent);
        textView1.setSelected(false);
    }
}
