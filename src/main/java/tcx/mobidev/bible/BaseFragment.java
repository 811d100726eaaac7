/*
 * Serves as the base for content fragments. In onCreate it reads the font, database file name and
 * last book, chapter and verse from shared preferences. The header bar and color panel callbacks
 * are handled by looking up the fragment currently in the host's content frame and forwarding the
 * call when it is a BookChapterFragment or SearchFragment. The host is captured in onAttach as
 * IBaseActivity. Subclasses implement the four abstract setup hooks and assign headerbar,
 * xmlHandler and view; a running xmlHandler is cancelled when the view is destroyed.
 */
package tcx.mobidev.bible;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import tcx.mobidev.bible.asyntask.XMLHandler;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.book.ColorPanelAdapter;
import tcx.mobidev.bible.home.search.SearchFragment;
import tcx.mobidev.bible.leftmenu.setting.LearnMoreFragment;
import tcx.mobidev.bible.leftmenu.setting.SupportFragment;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.Headerbar;

public abstract class BaseFragment extends Fragment implements Headerbar.IHeaderbar, ColorPanelAdapter.IColorPanelAdapter {
    protected DatabaseHandler databaseHandler;
    protected IBaseActivity iBaseActivity;
    protected Typeface typeFace;
    /**
     * "10" matches the default used when the book preference is read in onCreate.
     */
    protected String bookNameBase = "10";
    protected int chapterBase = 1, verseBase = 1;
    protected String currentFileName;
    protected AQuery aQuery;
    protected Activity activity;

    protected DatabaseQuery databaseQuery;
    protected XMLHandler xmlHandler;
    protected RelativeLayout rlContent;
    protected Headerbar headerbar;
    /**
     * Holds the last text handled by onChangeEditText, so repeated identical callbacks are
     * ignored.
     */
    private String currentText = "";
    protected View view;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement IBaseActivity, the stack trace is printed and
        // iBaseActivity stays null. Only onClickMenu and onClickBack check for null before using
        // it.
        try {
            iBaseActivity = (IBaseActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHandler = new DatabaseHandler(getActivity());
        aQuery = new AQuery(getActivity());
        // Taken from MainActivity's static field rather than from the activity passed to onAttach.
        activity = MainActivity.activity;
        // The standard entry maps to the default typeface; any other value is loaded from
        // assets/fonts/. If loading fails, the default is used and the preference is reset so the
        // next onCreate does not retry the same file.
        String font = SharePreference.readString(getActivity(), "KEY_FONT", getString(R.string.standard));
        if (font.equals(getString(R.string.standard)))
            typeFace = Typeface.DEFAULT;
        else {
            try{
                typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + font);
            }catch (Exception e){
                e.printStackTrace();
                typeFace = Typeface.DEFAULT;
                SharePreference.writeString(getActivity(), "KEY_FONT", getString(R.string.standard));
            }
        }

        // The file name is also put in the static SaveData.fileName, which GCMIntentService reads
        // when it loads a pushed verse.
        currentFileName = SharePreference.readString(getActivity(), "KEY_FILENAME", "kjv.db");
        SaveData.fileName = currentFileName;
        databaseQuery = DatabaseQuery.getInstance(currentFileName);
        bookNameBase = SharePreference.readString(getActivity(), "KEY_BOOK_NAME", "10");
        chapterBase = IntegerUtil.convertStringToInt(SharePreference.readString(getActivity(), "KEY_CHAPTER", "1"));
        verseBase = IntegerUtil.convertStringToInt(SharePreference.readString(getActivity(), "KEY_VERSE", "1"));
    }

    /**
     * Nothing in this class calls these four hooks; when they run is up to the subclasses.
     */
    public abstract void init();

    public abstract void setEvent();

    public abstract void setValue();

    public abstract void setValueHeaderbar();

    /**
     * headerbar must be assigned before this is called, since there is no null check here, unlike
     * in setTypeHeader.
     */
    protected void setTitleHeaderbar(String title) {
        headerbar.setTitleHeaderbar(title);
    }

    /**
     * The argument is ignored; the header bar's current title is returned.
     */
    protected String getTitleHeaderbar(String title) {
        return headerbar.getTitleHeaderbar();
    }

    protected void setTypeHeader(Headerbar.HeaderbarType typeHeader) {
        if (headerbar != null)
            headerbar.setTypeHeaderbar(typeHeader);
    }


    @Override
    public void onSearchClick() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        // This check keeps a second SearchFragment from being stacked when search is tapped while
        // search is already shown.
        if (!(fragment instanceof SearchFragment))
            iBaseActivity.replaceFragment(new SearchFragment().newInstance(), true);
    }

    @Override
    public void onClickMenu() {
        if(iBaseActivity!=null)
            iBaseActivity.onClickMenu();
    }

    @Override
    public void onShowContent() {
        iBaseActivity.onShowContent();
    }

    @Override
    public void onShowColorPanel() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof BookChapterFragment)
            ((BookChapterFragment) fragment).onShowColorPanel();
    }

    @Override
    public void onClickBack() {
        if(iBaseActivity!=null){
            Fragment fragment = iBaseActivity.getCurrentFragment();
            // The header back button pops only for LearnMoreFragment and SupportFragment and does
            // nothing elsewhere. With no host, this fragment's own manager pops instead.
            if(fragment instanceof LearnMoreFragment || fragment instanceof SupportFragment){
                iBaseActivity.popFragment();
            }
        }else
            getFragmentManager().popBackStack();
    }

    @Override
    public void onClickColorItem(int position) {

    }

    @Override
    public void onShowNotePanel() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof BookChapterFragment)
            ((BookChapterFragment) fragment).onShowNotePanel();
    }

    @Override
    public void onShowBookMarkPanel() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof BookChapterFragment)
            ((BookChapterFragment) fragment).onShowBookMarkPanel();
    }

    @Override
    public void onShowBibleBook() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof BookChapterFragment)
            ((BookChapterFragment) fragment).onShowBibleBook();
    }

    @Override
    public void onClickTxtLanguage(TextView textView) {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof BookChapterFragment)
            ((BookChapterFragment) fragment).onShowVersion();
    }

    @Override
    public void onClickShare() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof BookChapterFragment)
            ((BookChapterFragment) fragment).onClickShare();
    }

    @Override
    public void onChangeEditText(String textChange) {

        // A null value or the same text as before is ignored. With the input "a", search is
        // updated; "a" again does nothing; "" clears the search. currentText is updated even when
        // search is not the current fragment.
        if (textChange != null && !currentText.equals(textChange)) {
            if (!textChange.equals("")) {
                Fragment fragment = iBaseActivity.getCurrentFragment();
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).onUpdateSearchTyping(textChange);
                }

            } else {
                Fragment fragment = iBaseActivity.getCurrentFragment();
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).onClearSearch();
                }
            }
            currentText = textChange;
        }
    }

    @Override
    public void onCloseSearch() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof SearchFragment) {
           ((SearchFragment) fragment).closePopupWindow();
        }
    }
    @Override
    public void onHideMenu() {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) also interrupts the task's background thread, so loading stops once the
        // view is gone.
        if (xmlHandler != null && xmlHandler.getStatus() == AsyncTask.Status.RUNNING) {
            xmlHandler.cancel(true);
        }
    }

    /**
     * Passes the new size to the header bar; does nothing when no header bar is set.
     */
    public void onChangeRotation(int size){
        if(headerbar!=null){
            headerbar.setSizeHeaderBar(size);
        }
    }
    @Override
    public void onSearchOptionClick() {
        Fragment fragment = iBaseActivity.getCurrentFragment();
        if (fragment instanceof SearchFragment)
            ((SearchFragment) fragment).onShowSearchOption();
    }
}
