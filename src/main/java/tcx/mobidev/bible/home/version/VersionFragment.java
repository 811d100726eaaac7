/*
 * Screen for choosing the language and the Bible version, both saved through SharePreference.
 * setValue reads the saved locale, labels the language and fills VersionAdapter from
 * SaveData.setListVersion for that locale. Choosing a version writes its database file name to
 * SaveData.fileName and KEY_FILENAME, pops this fragment and reports the file to IVersionFragment.
 * Choosing a language writes that language's default file and the locale. It then restarts
 * MainActivity if the file changed, or otherwise just reloads the list.
 */
package tcx.mobidev.bible.home.version;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.MyApplication;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.model.Version;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.Headerbar;

@SuppressLint("ValidFragment")
public class VersionFragment extends BaseFragment implements VersionAdapter.IVersionAdapter {

    private ListView lvVersion;
    private VersionAdapter versionAdapter;
    private ArrayList<Version> versionArrayList = new ArrayList<>();
    private IVersionFragment iVersionFragment;
    private TextView txtLanguageName;

    /**
     * This listener must not be null, because onClickVersion calls it without a check.
     */
    public VersionFragment(IVersionFragment iVersionFragment) {
        this.iVersionFragment = iVersionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_version, null);
        init();
        setValue();
        setEvent();
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_version_bible));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleHeaderbar(getString(R.string.select_a_version));
        setTypeHeader(Headerbar.HeaderbarType.SELECT_VERSION);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lvVersion = (ListView) view.findViewById(R.id.fragment_version_lvVersion);
        txtLanguageName = (TextView) view.findViewById(R.id.item_setting_txtLanguageName);
    }

    @Override
    public void setValue() {
        // The locale defaults to en when none was saved; getVersionLanguage reads the same key.
        String currentLanguage = SharePreference.readString(getActivity(), "locale_override", "en");
        // A saved locale other than en, es or pt leaves the label as the layout set it.
        if (currentLanguage.equals("en")) {
            txtLanguageName.setText(getString(R.string.english));
        } else if (currentLanguage.equals("es")) {
            txtLanguageName.setText(getString(R.string.spain));
        } else if (currentLanguage.equals("pt")) {
            txtLanguageName.setText(getString(R.string.portugo));
        }

        versionArrayList = new ArrayList<>();
        versionArrayList = SaveData.setListVersion(currentLanguage);
        // The last entry of the list is dropped, so setListVersion must return at least one item
        // or remove(-1) throws.
        versionArrayList.remove(versionArrayList.size() - 1);

        versionAdapter = new VersionAdapter(getActivity(), versionArrayList, this);
        lvVersion.setAdapter(versionAdapter);
    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);

        txtLanguageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowPopupLanguage(view);
            }
        });
    }

    @Override
    public void onClickVersion(String nameBook) {

        // For example, "NIV" under locale pt becomes "niv_pt" and then "niv_pt.db". Any other name
        // is only lowercased, so "KJV" gives "kjv.db".
        nameBook = getVersionLanguage(nameBook);
        String version = nameBook.toLowerCase();
        version = version + ".db";
        // Both the in-memory file name and the saved preference change before the callback, so the
        // listener also sees the new file in SaveData.fileName.
        SaveData.fileName = version;
        SharePreference.writeString(getActivity(), "KEY_FILENAME", version);
        getFragmentManager().popBackStack();
        iVersionFragment.onChooseVersion(version);
    }

    private void onShowPopupLanguage(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.menu_language, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String type = "";
                // Items are matched by their displayed title against the localized strings. A
                // title that matches none writes nothing and leaves type empty.
                if (item.getTitle().equals(getString(R.string.english))) {
                    txtLanguageName.setText(getString(R.string.english));
                    type = "en";
                    SharePreference.writeString(getActivity(), "KEY_FILENAME", "kjv.db");
                    SharePreference.writeString(getActivity(), "locale_override", "en");
                    MyApplication.updateLanguage(getActivity(), "en");
                } else if (item.getTitle().equals(getString(R.string.spain))) {
                    txtLanguageName.setText(getString(R.string.spain));
                    type = "es";
                    SharePreference.writeString(getActivity(), "KEY_FILENAME", "rva.db");
                    SharePreference.writeString(getActivity(), "locale_override", "es");
                    MyApplication.updateLanguage(getActivity(), "es");
                } else if (item.getTitle().equals(getString(R.string.portugo))) {
                    txtLanguageName.setText(getString(R.string.portugo));
                    type = "pt";
                    SharePreference.writeString(getActivity(), "KEY_FILENAME", "jfa.db");
                    SharePreference.writeString(getActivity(), "locale_override", "pt");
                    MyApplication.updateLanguage(getActivity(), "pt");
                }

                // This reads back the file just written, or the previously saved one if no branch
                // matched.
                SaveData.fileName = SharePreference.readString(getActivity(), "KEY_FILENAME", "kjv.db");
                // currentFileName is updated before the restart. reLoad is set before MainActivity
                // starts, and this activity finishes so the new one replaces it.
                if (!currentFileName.equals(SaveData.fileName)) {
                    currentFileName = SaveData.fileName;
                    MainActivity.reLoad = true;
                    Intent refreshActivity = new Intent(getActivity(), MainActivity.class);
                    refreshActivity.putExtra("KEY_LANGUAGE_VERSION", "KEY_LANGUAGE_VERSION");
                    refreshActivity.setAction(Intent.ACTION_CONFIGURATION_CHANGED);
                    startActivity(refreshActivity);
                    getActivity().finish();
                } else {
                    versionArrayList = SaveData.setListVersion(type);
                    // The list is trimmed the same way as in setValue, dropping the last entry
                    // before the adapter gets it.
                    versionArrayList.remove(versionArrayList.size() - 1);
                    versionAdapter.versionArrayList = versionArrayList;
                    versionAdapter.notifyDataSetChanged();
                }

                // Returning true consumes the menu click.
                return true;
            }
        });
        popup.show();
    }

    private  String getVersionLanguage(String nameBook) {
        String currentLanguage = SharePreference.readString(getActivity(), "locale_override", "en");
        nameBook = nameBook.toLowerCase();
        // Only niv under the pt locale gets a suffix. Under es no mapping applies, so niv keeps
        // the plain name.
        if (nameBook.equals("niv") && currentLanguage.equals("pt")) {
            nameBook = "niv_pt";
        }
        return nameBook;
    }

    public interface IVersionFragment {
        void onChooseVersion(String nameBook);
    }
}
