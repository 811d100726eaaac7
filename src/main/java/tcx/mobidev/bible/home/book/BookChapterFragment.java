/*
 * Displays one Bible chapter as a list of verses, lets the reader select verses to highlight,
 * bookmark, annotate or share, and moves between chapters and books, switches versions and streams
 * chapter audio. Chapter text arrives through XMLHandler's getXMLFinish, which rebuilds
 * contentArrayList, the per-verse underline flags and the adapter. GetChapterBookXMLHandler's
 * getChapterCountFinish carries out next-chapter moves. The current selection lives in
 * textHighLightArrayList; the header type, the color and note panels, bookmarking and sharing all
 * read it and then clear it. Each edit writes the local DatabaseHandler and then either starts a
 * server task, when CheckExistBook allows it, or queues a BookSync row for later. Taps on rlParent
 * step through a first-run tutorial overlay.
 */
package tcx.mobidev.bible.home.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;

import java.util.ArrayList;
import java.util.List;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.asyntask.DeleteHighlightAsyncTask;
import tcx.mobidev.bible.asyntask.GetChapterBookXMLHandler;
import tcx.mobidev.bible.asyntask.PostBookmarksAsyncTask;
import tcx.mobidev.bible.asyntask.PostHighlightsAsyncTask;
import tcx.mobidev.bible.asyntask.PostNoteAsyncTask;
import tcx.mobidev.bible.asyntask.PutBookMarksAsyncTask;
import tcx.mobidev.bible.asyntask.PutHighlightAsyncTask;
import tcx.mobidev.bible.asyntask.PutNotesAsyncTask;
import tcx.mobidev.bible.asyntask.XMLHandler;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.home.biblebook.BibleBookFragment;
import tcx.mobidev.bible.home.verseoftheday.VerseOfDayFragment;
import tcx.mobidev.bible.home.version.VersionFragment;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookNew;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.Chapter;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.model.Note;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.model.TextHighLight;
import tcx.mobidev.bible.model.TextUnderLine;
import tcx.mobidev.bible.model.Version;
import tcx.mobidev.bible.share.ShareApp;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.ScreenUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.ulti.TextEffect;
import tcx.mobidev.bible.widget.Headerbar;
import tcx.mobidev.bible.widget.HorizontalListView;

public class BookChapterFragment extends BaseFragment implements View.OnClickListener,
        BookChapterAdapter.IBookChapterAdapter, BibleBookFragment.IUpdateBookContent, XMLHandler.IXMLHandler,
        PostBookmarksAsyncTask.IPostBookmarksAsyncTask, PostHighlightsAsyncTask.IPostHighlightsAsyncTask,
        PostNoteAsyncTask.IPostNoteAsyncTask, PutHighlightAsyncTask.IPutHighlightAsyncTask,
        PutNotesAsyncTask.IPutNotesAsyncTask, PutBookMarksAsyncTask.IPutBookMarksAsyncTask,
        DeleteHighlightAsyncTask.IDeleteHighlightAsyncTask, GetChapterBookXMLHandler.IGetChapterBook,
        VersionPopupAdapter.IVersionPopupAdapter,
        VersionFragment.IVersionFragment {

    /**
     * Public bundle keys; newInstance writes them and onCreate reads them back, so both sides must
     * use the same strings.
     */
    public  final static String KEY_SHOW_TUTORIAL = "KEY_SHOW_TUTORIAL";
    public final static String KEY_OPEN_VERSION = "KEY_OPEN_VERSION";
    private static final String TAG = "BookChapterFragment";
    private ListView lvContent;
    private ListView lvVerseTemp;

    private BookChapterTempAdapter bookChapterTempAdapter;
    private BookChapterAdapter bookChapterAdapter;
    private ColorPanelVerseAdapter colorPanelVerseAdapter;
    /**
     * Verses the reader has selected (underlined), in tap order. Each entry keeps the verse text,
     * its row TextView and its zero-based list position. While it is non-empty the header shows
     * MENU_BOOK, and otherwise HOME_BOOK.
     */
    private ArrayList<TextHighLight> textHighLightArrayList = new ArrayList<TextHighLight>();

    private PopupWindow popupColorPanel;
    private PopupWindow popupNotePanel;
    private PopupWindow popupVersion;
    private EditText edtTitle;
    private EditText edtNoteContent;
    private TextView txtDateTime;
    private TextView txtVerse;
    private DatabaseHandler databaseHandler;

    /**
     * One underline flag per verse of the loaded chapter, indexed by list position and rebuilt in
     * getXMLFinish. Selection code calls get(position) on it, so it must hold at least as many
     * entries as contentArrayList.
     */
    private ArrayList<TextUnderLine> idTextUnderLineArrayList = new ArrayList<TextUnderLine>();

    private String currentFont;

    private LinearLayout rlVersion;
    private VersionPopupAdapter versionPopupAdapter;
    private ArrayList<Version> versionArrayList = new ArrayList<Version>();

    private ProgressBar prgHome;
    private ImageButton imbText, imbSound, imbDownload, imbPre, imbNext;
    private RelativeLayout rlThemeText;
    private TextView txtNight;
    private TextView txtDay;

    /**
     * Packs the starting book id, chapter, verse and two flags into the arguments bundle. The
     * verse is later handed to XMLHandler and, in getXMLFinish, used as setSelection(verse - 1),
     * so verse 12 scrolls to row 11.
     */
    public static BookChapterFragment newInstance(String bookNameBase, int chapterBase,
                                                  int verse, boolean showVerseAfterTutorial,
                                                  boolean isOpenVersion) {
        BookChapterFragment bookChapperFragment = new BookChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BOOK_NAME", bookNameBase);
        bundle.putInt("KEY_CHAPTER", chapterBase);
        bundle.putInt("KEY_VERSE", verse);
        bundle.putBoolean(KEY_SHOW_TUTORIAL, showVerseAfterTutorial);
        bundle.putBoolean(KEY_OPEN_VERSION, isOpenVersion);
        bookChapperFragment.setArguments(bundle);
        return bookChapperFragment;
    }



    /**
     * Views are bound at once, but setValue and setEvent are deferred by Common.TIME_DELAY through
     * a Handler, so loading and listeners start after the view has been returned. The tutorial
     * check runs right away and reads KEY_TUTORIAL with a default of true, so the overlay appears
     * on a first run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_book_chapter, null);
        init();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setValue();
                setEvent();
                if (isOpenVersion) {
                    // open version screen
                    if (iBaseActivity != null) {
                        iBaseActivity.replaceFragment(
                                new VersionFragment(BookChapterFragment.this), true);
                        // The flag is cleared so that a later onCreateView of this same instance
                        // does not push VersionFragment a second time.
                        isOpenVersion = false;
                    }
                }
            }
        }, Common.TIME_DELAY);
        boolean checkShowTutorial = SharePreference.readBoolean(getActivity(), "KEY_TUTORIAL", true);
        checkShowTutorial(checkShowTutorial);
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_read_bible));
        }
        return view;
    }

    /**
     * The header type follows the selection state. The version label is the file name without
     * ".db" in upper case, so "kjv.db" shows as "KJV". Audio is prepared once, and playback that
     * onPause held is resumed after that.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (iBaseActivity != null) {
            iBaseActivity.enableSwipeMenu(false);
        }
        if(textHighLightArrayList!=null && textHighLightArrayList.size()!=0) {
            setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
        }
        else
        {
            setTypeHeader(Headerbar.HeaderbarType.HOME_BOOK);
        }
        headerbar.setTitleChapter(databaseQuery.getBookFullName(bookNameBase), chapterBase);
        headerbar.setNameBookLanguage(SaveData.fileName.replace(".db", "").toUpperCase());
        if (mediaPlayer == null) {
            prepareAudio();
        } else if (resumeAudio) {
            // Only playback that onPause interrupted carries on.
            mediaPlayer.start();
        }
    }

    /**
     * The header is looked up again on each call; the tutorial's closing step calls this to rebind
     * it after the overlay is hidden.
     */
    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.fragment_home_hbHome);
    }

    /**
     * Binds every view used by the fragment from the inflated layout, so it must run after
     * inflation and before setValue, setEvent and checkShowTutorial touch these fields. It ends by
     * applying the stored day/night background and passing a size of the screen height divided by
     * ScreenUtil.RATIO_HEIGHT_HEADERBAR to onChangeRotation.
     */
    @Override
    public void init() {
        databaseHandler = new DatabaseHandler(getActivity());
        setValueHeaderbar();
        imbText = (ImageButton) view.findViewById(R.id.fragment_home_imbText);
        imbSound = (ImageButton) view.findViewById(R.id.fragment_home_imbSound);
        imbDownload = (ImageButton) view.findViewById(R.id.fragment_home_imbDownload);
        imbPre = (ImageButton) view.findViewById(R.id.fragment_home_imbPre);
        imbNext = (ImageButton) view.findViewById(R.id.fragment_home_imbNext);
        lnMedia=(LinearLayout) view.findViewById(R.id.fragment_book_lnMedia);


        rlThemeText = (RelativeLayout) view.findViewById(R.id.layout_theme_rlThemeText);
        lnThemeTemp= (LinearLayout) view.findViewById(R.id.layout_theme_text_lnThemeTemp);

        lnHome=(LinearLayout) view.findViewById(R.id.layout_tutorial_lnHome);
        lnHighlight= (LinearLayout) view.findViewById(R.id.layout_tutorial_lnHighlight);
        lnBookmark=(LinearLayout) view.findViewById(R.id.layout_tutorial_lnBookmark);
        lnNote= (LinearLayout) view.findViewById(R.id.layout_tutorial_lnNote);
        lnShare=(LinearLayout) view.findViewById(R.id.layout_tutorial_lnShare);
        rlBook= (LinearLayout) view.findViewById(R.id.layout_tutorial_rlBook);
        rlVersion= (LinearLayout) view.findViewById(R.id.layout_tutorial_rlVersion);

        lnListTemp = (LinearLayout) view.findViewById(R.id.layout_tutorial_lnListTemp);

        txtDay = (TextView) view.findViewById(R.id.layout_theme_text_txtDay);
        txtNight = (TextView) view.findViewById(R.id.layout_theme_text_txtNight);
        txtTitle= (TextView) view.findViewById(R.id.layout_tutorial_txtBook);
        txtNameBookLanguage= (TextView) view.findViewById(R.id.layout_tutorial_txtNameBookLanguage);
        txtText= (TextView) view.findViewById(R.id.layout_tutorial_search_txtText);
        txtTutorialBook=(TextView) view.findViewById(R.id.layout_tutorial_book_txtTutorialBook);
        txtShare= (TextView) view.findViewById(R.id.layout_tutorial_share_txtShare);
        txtNote= (TextView) view.findViewById(R.id.layout_tutorial_note_txtNote);
        txtTutorialBookMark= (TextView) view.findViewById(R.id.layout_tutorial_book_txtTutorialBookMark);
        txtHighlightVerse= (TextView) view.findViewById(R.id.layout_tutorial_txtHighlightVerse);
        txtBalloonHighlight= (TextView) view.findViewById(R.id.layout_tutorial_txtBalloonHighlight);
        txtMenu=(TextView) view.findViewById(R.id.ic_tutorial_txtMenu);

        sbTextSize = (SeekBar) view.findViewById(R.id.layout_theme_sbTextSize);


        rlChapter = (RelativeLayout) view.findViewById(R.id.fragment_book_chapter_rlChapter);
        rlParent= (RelativeLayout) view.findViewById(R.id.layout_tutorial_rlParent);
        rlSearch= (RelativeLayout) view.findViewById(R.id.layout_tutorial_rlSearch);
        rlContent= (RelativeLayout) view.findViewById(R.id.layout_tutorial_rlContent);
        rlBalloonHighlight= (RelativeLayout) view.findViewById(R.id.layout_tutorial_rlBalloonHighlight);
        rlTutorialBook= (RelativeLayout) view.findViewById(R.id.layout_tutorial_rlTutorialBook);
        lvContent= (ListView) view.findViewById(R.id.fragment_book_chapter_lvContent);
        lvVerseTemp= (ListView) view.findViewById(R.id.layout_tutorial_lvVerseTemp);
        prgHome = (ProgressBar) view.findViewById(R.id.fragment_home_prgHome);

        imgSearchText=(ImageView) view.findViewById(R.id.layout_tutorial_search_imgSearchText);
        imgTutorialBook=(ImageView) view.findViewById(R.id.layout_tutorial_book_imgTutorialBook);
        imgShare= (ImageView) view.findViewById(R.id.layout_tutorial_share_imgShare);
        imgNote=(ImageView) view.findViewById(R.id.layout_tutorial_note_imgNote);
        imgTutorialBookMark=(ImageView) view.findViewById(R.id.layout_tutorial_book_imgTutorialBookMark);
        imgBalloonMenu=(ImageView) view.findViewById(R.id.layout_tutorial_imgBalloonMenu);
        imgHighlightVerse=(ImageView) view.findViewById(R.id.layout_tutorial_imgHighlightVerse);
        imgBalloonHighlight=(ImageView) view.findViewById(R.id.layout_tutorial_imgBalloonHighlight);
        setColorListView();
        int size = ScreenUtil.getHeightScreen(getActivity()) / ScreenUtil.RATIO_HEIGHT_HEADERBAR;
        onChangeRotation(size);

    }

    /**
     * Reads the arguments before onCreateView runs, so the deferred setValue already sees the
     * requested book, chapter and verse. With no arguments the fields keep whatever values they
     * held before.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookNameBase = getArguments().getString("KEY_BOOK_NAME");
            chapterBase = getArguments().getInt("KEY_CHAPTER");
            verseBase = getArguments().getInt("KEY_VERSE");
            showVerseAfterTutorial = getArguments().getBoolean(KEY_SHOW_TUTORIAL);
            isOpenVersion = getArguments().getBoolean(KEY_OPEN_VERSION);
        }
    }

    /**
     * Starts a load only when no text is held yet or the selected version file differs from the
     * last one loaded, so coming back to this view with text already in memory reuses that text. A
     * load starts both the verse loader and the chapter-count query. The adapter is built at once
     * over the list as it stands, possibly empty, and getXMLFinish replaces it.
     */
    @Override
    public void setValue() {
        // The sound button stays off until prepareAudio's background thread reports a prepared
        // player for this chapter.
        imbSound.setEnabled(false);
        imbSound.setSelected(false);
        if (contentArrayList.size() == 0
                || !currentFileName.equals(SaveData.fileName)){
            currentFileName = SaveData.fileName;
            xmlHandler = new XMLHandler(this.getActivity(), prgHome, currentFileName, this, bookNameBase, chapterBase, verseBase);
            xmlHandler.execute();
            // Marks the chapter-count reply from this initial load so getChapterCountFinish
            // swallows it instead of treating it as a tap on the next arrow.
            checkChapter = true;
            getChapterBookXMLHandler = new GetChapterBookXMLHandler(getActivity(), null,SaveData.fileName ,
                    bookNameBase,this);
            getChapterBookXMLHandler.execute();
        }
        bookChapterAdapter = new BookChapterAdapter(getActivity(), contentArrayList, this,
                bookNameBase, chapterBase, idTextUnderLineArrayList,typeFace);
        lvContent.setAdapter(bookChapterAdapter);
    }

    /**
     * Routes the arrows, sound, text-size, theme and tutorial views to this fragment's onClick,
     * which dispatches by view id, and makes the fragment the header's listener.
     */
    @Override
    public void setEvent() {
        imbNext.setOnClickListener(this);
        imbPre.setOnClickListener(this);
        headerbar.setIHeaderbar(this);
        imbDownload.setOnClickListener(this);
        imbSound.setOnClickListener(this);
        imbText.setOnClickListener(this);
        rlParent.setOnClickListener(this);
        lnThemeTemp.setOnClickListener(this);
        rlThemeText.setOnClickListener(this);

        txtDay.setOnClickListener(this);
        txtNight.setOnClickListener(this);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txtContent=(TextView) view.findViewById(R.id.item_book_txtName);
                txtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
    }

    /**
     * Handles toolbar taps, the day/night labels and the tutorial overlay. The overlay case works
     * as a step machine, where the first visible step decides what the tap does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_imbPre:
                onReadPrevious();
                break;
            case R.id.fragment_home_imbText:
                onShowPopupSize();
                break;
            case R.id.fragment_home_imbSound:
                // The sound button is enabled only by prepareAudio's success callback, and
                // stopMedia disables it before dropping the player, so a tap here finds a prepared
                // player.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();

                } else {
                    mediaPlayer.pause();

                }
                break;
            case R.id.fragment_home_imbNext:
                onReadNext();
                break;
            case R.id.layout_theme_text_txtDay:
                // The theme is rewritten only when the tapped theme is not already stored as
                // selected; tapping the current theme does nothing.
                if (!SharePreference.getPreferences(getActivity()).getBoolean("DAY", false)) {
                    setSelectedTheme(txtDay, txtNight);
                }
                break;
            case R.id.layout_theme_text_txtNight:
                if (!SharePreference.getPreferences(getActivity()).getBoolean("NIGHT", false)) {
                    setSelectedTheme(txtNight, txtDay);
                }
                break;
            case R.id.layout_theme_text_lnThemeTemp:
                rlThemeText.setVisibility(View.GONE);
                break;
            // Each tap hides the current tutorial step and shows the next one. The checks run in a
            // fixed order (rlSearch, rlBook, sample list, rlVersion, lnHighlight, lnBookmark,
            // lnNote, lnShare, then the home step as the default), so the first step that isShown
            // reports wins.
            case R.id.layout_tutorial_rlParent:
                // rlSearch is the last step. Closing it stores KEY_TUTORIAL false, so onCreateView
                // does not show the overlay again. When the tutorial was opened before the verse
                // of the day, this fragment is popped and VerseOfDayFragment takes its place.
                if(rlSearch.isShown())
                {
                    rlSearch.setVisibility(View.GONE);
                    setValueHeaderbar();
                    rlParent.setVisibility(View.GONE);
                    SharePreference.writeBoolean(getActivity(), "KEY_TUTORIAL", false);
                    if (showVerseAfterTutorial) {
                        getFragmentManager().popBackStack();
                        if (iBaseActivity != null) {
                            iBaseActivity.replaceFragment(new VerseOfDayFragment(), false);
                        }
                    }
                }
                else if(rlBook.isShown()) {
                    headerbar.setHideIconHighlight();
                    rlBook.setVisibility(View.GONE);
                    rlVersion.setVisibility(View.INVISIBLE);

                    lvVerseTemp.setVisibility(View.VISIBLE);
                    rlBalloonHighlight.setVisibility(View.VISIBLE);
                    txtHighlightVerse.setText(getString(R.string.highlight_verse));

                    bookChapterTempAdapter=new BookChapterTempAdapter(getActivity());
                    lvVerseTemp.setAdapter(bookChapterTempAdapter);
                    lvVerseTemp.setSelection(0);
                    lvVerseTemp.setEnabled(false);
                    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(imgHighlightVerse.getLayoutParams());
                    marginParams.setMargins(200,0,0,0);
                    // While the sample list area covers the overlay, taps land on lnListTemp, so
                    // this listener repeats the steps from the sample list onward. Any change to
                    // the step order has to be made here as well as in the outer chain.
                    lnListTemp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(lvVerseTemp.isShown()) {
                                setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                                headerbar.setHideIconHighlight();
                                lnHighlight.setVisibility(View.VISIBLE);
                                lvVerseTemp.setVisibility(View.GONE);
                                rlBalloonHighlight.setVisibility(View.GONE);
                                getWidthViewToutorial(txtBalloonHighlight,imgBalloonHighlight);
                            }
                            else if(lnHighlight.isShown()) {
                                setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                                headerbar.setHideIconBookmark();
                                lnHighlight.setVisibility(View.GONE);
                                lnBookmark.setVisibility(View.VISIBLE);
                                getWidthViewToutorial(txtTutorialBookMark, imgTutorialBookMark);
                            }
                            else if(lnBookmark.isShown()) {
                                setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                                headerbar.setHideIconNote();
                                lnBookmark.setVisibility(View.GONE);
                                lnNote.setVisibility(View.VISIBLE);
                                getWidthViewToutorial(txtNote,imgNote);
                            }
                            else if(lnNote.isShown()){
                                setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                                headerbar.setHideIconShare();
                                lnNote.setVisibility(View.GONE);
                                lnShare.setVisibility(View.VISIBLE);
                                getWidthViewToutorial(txtShare,imgShare);
                            }
                            else if(lnShare.isShown()) {
                                lnShare.setVisibility(View.GONE);
                                rlSearch.setVisibility(View.VISIBLE);
                                updateHeaderBar();
                            }
                            else {
                                rlSearch.setVisibility(View.GONE);
                                setValueHeaderbar();
                                rlParent.setVisibility(View.GONE);
                                SharePreference.writeBoolean(getActivity(), "KEY_TUTORIAL", false);
                                if(showVerseAfterTutorial) {
                                    getFragmentManager().popBackStack();
                                    if (iBaseActivity != null) {
                                        iBaseActivity.replaceFragment(new VerseOfDayFragment(), false);
                                    }
                                }
                            }
                        }
                    });
                }
                else if(lvVerseTemp.isShown()){
                    setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                    headerbar.setHideIconHighlight();
                    lnHighlight.setVisibility(View.VISIBLE);
                    lvVerseTemp.setVisibility(View.GONE);
                    rlBalloonHighlight.setVisibility(View.GONE);
                    getWidthViewToutorial(txtBalloonHighlight,imgBalloonHighlight);
                }
                else if(rlVersion.isShown()){
                    setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                    rlVersion.setVisibility(View.GONE);
                    lnHighlight.setVisibility(View.VISIBLE);
                }
                else if(lnHighlight.isShown()) {
                    setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                    headerbar.setHideIconBookmark();
                    lnHighlight.setVisibility(View.GONE);
                    lnBookmark.setVisibility(View.VISIBLE);
                    getWidthViewToutorial(txtTutorialBookMark, imgTutorialBookMark);

                }
                else if(lnBookmark.isShown()) {
                    setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                    headerbar.setHideIconNote();
                    lnBookmark.setVisibility(View.GONE);
                    lnNote.setVisibility(View.VISIBLE);
                    getWidthViewToutorial(txtNote,imgNote);
                }
                else if(lnNote.isShown()){
                    setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
                    headerbar.setHideIconShare();
                    lnNote.setVisibility(View.GONE);
                    lnShare.setVisibility(View.VISIBLE);
                    getWidthViewToutorial(txtShare,imgShare);
                }
                else if(lnShare.isShown()) {
                    lnShare.setVisibility(View.GONE);
                    rlSearch.setVisibility(View.VISIBLE);
                    updateHeaderBar();
                }
                else {
                    lnHome.setVisibility(View.GONE);
                    rlBook.setVisibility(View.VISIBLE);
                    if(isPortuguese())
                    {
                        rlTutorialBook.setVisibility(View.GONE);
                        rlBalloonHighlight.setVisibility(View.VISIBLE);
                        txtHighlightVerse.setText(getString(R.string.select_book));
                        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(imgHighlightVerse.getLayoutParams());
                        marginParams.setMargins(200, 0, 0, 0);
                        RelativeLayout.LayoutParams marginLayoutParam = new RelativeLayout.LayoutParams(marginParams);
                        imgHighlightVerse.setLayoutParams(marginLayoutParam);
                    }

                    getWidthViewToutorial(txtTutorialBook,imgTutorialBook);
                    headerbar.setTitleChapter(databaseQuery.getBookFullName(bookNameBase), chapterBase);
                    txtTitle.setText(databaseQuery.getBookFullName(bookNameBase)+" - "+chapterBase);
                    txtNameBookLanguage.setText(SaveData.fileName.replace(".db","").toUpperCase());
                    getWidthViewToutorial(txtText,imgSearchText);
                    break;
                }

                break;
            default:
                break;

        }
    }

    /**
     * The stored flag is picked by comparing the tapped label's text with the light and dark
     * strings, not by which view was tapped. When a label matches, DAY and NIGHT are written as an
     * opposite pair. Both labels are then restyled, the backgrounds are reapplied and the verses
     * are redrawn so the adapter picks up the theme.
     */
    private void setSelectedTheme(TextView textViewMain, TextView textViewOther) {
        if (textViewMain.getText().equals(getActivity().getString(R.string.light))) {
            SharePreference.writeBoolean(getActivity(), "DAY", true);
            SharePreference.writeBoolean(getActivity(), "NIGHT", false);

        } else if (textViewMain.getText().equals(getActivity().getString(R.string.dark))) {
            SharePreference.writeBoolean(getActivity(), "NIGHT", true);
            SharePreference.writeBoolean(getActivity(), "DAY", false);

        }
        textViewMain.setBackgroundResource(R.drawable.bg_txt_border_red);
        textViewMain.setSelected(true);
        textViewOther.setBackgroundResource(R.drawable.bg_null_transparent);
        textViewOther.setSelected(false);
        setColorListView();
        bookChapterAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the inline theme panel; a tap on lnThemeTemp or a call to dismissThemeText hides it
     * again.
     */
    public void onShowSettingTheme(){
        rlThemeText.setVisibility(View.VISIBLE);
    }

    public void onClickVersion(){

    }

    /**
     * Opens the book picker with this fragment as its IUpdateBookContent, passing chapterBase - 1,
     * so chapter 3 is passed as 2. The picker's choice comes back through update.
     */
    @Override
    public void onShowBibleBook() {
        if (this.iBaseActivity != null) {
            iBaseActivity.replaceFragment(BibleBookFragment.newInstance(bookNameBase,
                    chapterBase - 1, this), true);
        }
    }

    /**
     * Needs a non-empty access token; without one the reader gets the login prompt instead. The
     * popup is built once and then reused. The first call inflates it and wires Done. Later calls
     * dismiss it if it is showing, or else show it again and refresh the verse label and stored
     * note. In every path the color panel is dismissed, so only one panel is open at a time.
     */
    @Override
    public void onShowNotePanel() {
        if (!Common.ACCESS_TOKEN.equals("")) {
            if (popupNotePanel == null) {
                if (iBaseActivity != null) {
                    iBaseActivity.checkAnalytics(getString(R.string.anal_read_bible_comment));
                }
                LayoutInflater layoutInflater
                        = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup_note_panel, null);

                LinearLayout lnTransparent = (LinearLayout) popupView.findViewById(R.id.popup_bookmark_panel_lnTransparent);
                lnTransparent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupNotePanel.dismiss();
                    }
                });
                LinearLayout lnDone = (LinearLayout) popupView.findViewById(R.id.popup_note_lnDone);
                edtTitle = (EditText) popupView.findViewById(R.id.popup_note_edtTitle);
                edtNoteContent = (EditText) popupView.findViewById(R.id.popup_note_edtNoteContent);
                TextView txtBookName = (TextView) popupView.findViewById(R.id.popup_note_txtBookName);
                TextView txtChapter = (TextView) popupView.findViewById(R.id.popup_note_txtChapter);
                txtDateTime = (TextView) popupView.findViewById(R.id.popup_note_txtDateTime);
                txtVerse = (TextView) popupView.findViewById(R.id.popup_note_txtVerse);

                txtBookName.setText(databaseQuery.getBookFullName(bookNameBase));
                txtChapter.setText("" + chapterBase);
                // The verse label lists the selected verses as one-based numbers joined by ", ",
                // in selection order; for example, positions 0 and 4 give "1, 5". The trailing ",
                // " is cut off. With no selection the substring call throws, the exception is
                // caught, and the label stays empty.
                String allVerse = "";
                for (TextHighLight textHighLight: textHighLightArrayList) {
                    allVerse = allVerse + (textHighLight.getPositionOnList() + 1) + ", ";
                }
                try {
                    allVerse = allVerse.substring(0, allVerse.length()-2);
                }catch (Exception e) {

                }
                txtVerse.setText(allVerse);

                // The lookup uses the same book, chapter and verse label that Done saves under, so
                // reopening the same selection shows the stored title, text and date.
                Note noteCheck = new Note(bookNameBase, chapterBase, txtVerse.getText().toString());
                noteCheck = databaseHandler.getSingleNote(noteCheck);
                if (noteCheck != null) {
                    edtTitle.setText(noteCheck.getTitle());
                    edtNoteContent.setText(noteCheck.getNoteContent());
                    txtDateTime.setText(ResultTime.convertMonthDayYear(getActivity(), noteCheck.getDateTime()));
                } else {
                    edtTitle.setText("");
                    edtNoteContent.setText("");
                    txtDateTime.setText(ResultTime.convertMonthDayYear(getActivity(), ResultTime.getCurrentDateTime()));
                }
                // Done saves only when the note text is non-empty; the title may be empty. Online,
                // an existing note is sent with PutNotesAsyncTask and a new one with
                // PostNoteAsyncTask. Offline, a BookSync row is queued. The local note is written
                // after this, then the selection is cleared and the popup closes.
                lnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = edtTitle.getText().toString();
                        String noteContent = edtNoteContent.getText().toString();
                        if (!noteContent.equals("")) {
                            Note note = new Note(bookNameBase, chapterBase, txtVerse.getText().toString(),
                                    title, noteContent, ResultTime.getCurrentDateTime());

                            // isNote is asked before checkAddNote stores this note, so it tells
                            // whether a note already existed for this key before the save.
                            if (CheckExistBook.checkConditionToSendAPI(getActivity())) {

                                if (databaseHandler.isNote(note)) {
                                    LogUtil.e(note.getNameBook() + "-" + note.getChapterBook() + "-" + note.getVerseBook() + "-" + note.getNoteContent() + "-" + note.getDateTime());
                                    PutNotesAsyncTask putNotesAsyncTask = new PutNotesAsyncTask(getActivity(), BookChapterFragment.this, prgHome, note.getNameBook(),
                                            note.getVerseBook()  ,note.getChapterBook(),
                                            note.getTitle(), note.getNoteContent(), note.getDateTime());
                                    putNotesAsyncTask.execute();
                                } else {
                                    PostNoteAsyncTask postNoteAsyncTask = new PostNoteAsyncTask(getActivity(), BookChapterFragment.this, prgHome,
                                            note.getNameBook(), note.getChapterBook(),note.getVerseBook(),
                                            note.getTitle(), note.getNoteContent(), note.getDateTime());
                                    postNoteAsyncTask.execute();
                                }
                            } else {
                                if (databaseHandler.isNote(note)) {
                                    // A note with no queued row (already on the server) gets a new queued PUT.
                                    BookSync bookSync = new BookSync(note.getNameBook(), note.getChapterBook(), note.getVerseBook(), note.getTitle(),note.getNoteContent(),  "",
                                            "https://203.0.113.10/api/me/notes", "PUT");
                                    if (databaseHandler.updateSync(bookSync, "ContentNote") == 0) {
                                        databaseHandler.addSync(bookSync);
                                    }
                                } else {
                                    // A note that did not exist before is queued as a POST
                                    // carrying the title and content.
                                    databaseHandler.addSync(new BookSync(note.getNameBook(), note.getChapterBook(), note.getVerseBook(), note.getTitle(),note.getNoteContent(),   "",
                                            "https://203.0.113.10/api/me/notes", "POST"));

                                }
                            }
                            databaseHandler.checkAddNote(note);

                            // Each selected verse loses its underline flag before the selection
                            // list is cleared. The loop reads that list, so the clear has to come
                            // after it.
                            for (int i = 0; i < textHighLightArrayList.size(); i++) {
                                int positionOnList = textHighLightArrayList.get(i).getPositionOnList();
                                idTextUnderLineArrayList.get(positionOnList).setUnderline(false);
                            }

                            textHighLightArrayList.clear();
                            bookChapterAdapter.notifyDataSetChanged();

                            popupNotePanel.dismiss();

                            updateHeaderBar();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.please_fill_full_info), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // The popup is focusable so the edit fields can take the keyboard. The background
                // drawable is set because PopupWindow on older platform versions handles outside
                // touches only when it has a background.
                popupNotePanel = new PopupWindow(
                        popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                popupNotePanel.setOutsideTouchable(true);
                popupNotePanel.setFocusable(true);
                popupNotePanel.update();
                popupNotePanel.setBackgroundDrawable(new BitmapDrawable());

                popupNotePanel.showAsDropDown(headerbar);

            } else if (popupNotePanel.isShowing()) {
                popupNotePanel.dismiss();
            } else {
                popupNotePanel.showAsDropDown(headerbar);
                String allVerse = "";
                for (TextHighLight textHighLight: textHighLightArrayList) {
                    allVerse = allVerse + (textHighLight.getPositionOnList() + 1) + ", ";
                }
                allVerse = allVerse.substring(0, allVerse.length()-2);
                txtVerse.setText(allVerse);

                Note noteCheck = new Note(bookNameBase, chapterBase, txtVerse.getText().toString());
                noteCheck = databaseHandler.getSingleNote(noteCheck);
                if (noteCheck != null) {
                    edtTitle.setText(noteCheck.getTitle());
                    edtNoteContent.setText(noteCheck.getNoteContent());
                    txtDateTime.setText(ResultTime.convertMonthDayYear(getActivity(), noteCheck.getDateTime()));
                } else {
                    edtTitle.setText("");
                    edtNoteContent.setText("");
                    txtDateTime.setText(ResultTime.convertMonthDayYear(getActivity(), ResultTime.getCurrentDateTime()));
                }

            }


            setHidePanel(popupColorPanel);
            updateHeaderBar();
        } else {
            showConfirmExit(getString(R.string.comment));
        }
    }

    /**
     * After each global layout, sizes the balloon image to the text view plus 30 pixels in each
     * direction; a 200 by 60 text gives a 230 by 90 image. The listener stays registered, so the
     * image keeps following the text's size.
     */
    private void getWidthViewToutorial(View viewText,View viewImage){
        ViewTreeObserver viewTreeObserver = viewText.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width=viewText.getWidth()+30;
                    int height= viewText.getHeight()+30;
                    ScreenUtil.setHeightView(getActivity(), viewImage, width, height);
                }
            });
        }
    }

    /**
     * No panel opens: every selected verse is bookmarked at once under its one-based verse number
     * and the current time, and then the selection is cleared. Without an access token the login
     * prompt is shown instead.
     */
    @Override
    public void onShowBookMarkPanel() {
        if (!Common.ACCESS_TOKEN.equals("")) {
            for (int i = 0; i < textHighLightArrayList.size(); i++) {
                int positionOnList = textHighLightArrayList.get(i).getPositionOnList();

                Book book = new Book(bookNameBase, chapterBase, positionOnList + 1, ResultTime.getCurrentDateTime());
                if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
                    // Online, the local write runs first, so isBookMark sees the verse after it
                    // has been written. Offline, it runs after the check below.
                    databaseHandler.updateBookMark(book);
                    if(databaseHandler.isBookMark(book)){
                        PostBookmarksAsyncTask postBookmarksAsyncTask = new PostBookmarksAsyncTask(getActivity(), BookChapterFragment.this, prgHome, book.getNameBook(), book.getChapterBook(), book.getVerseBook(), book.getDataTime());
                        postBookmarksAsyncTask.execute();
                    }
                } else {
                    // Offline, a POST is queued only when the verse was not bookmarked before this
                    // tap, because isBookMark runs before updateBookMark writes the row.
                    if(!databaseHandler.isBookMark(book) ) {
                        databaseHandler.addSync(new BookSync(bookNameBase, chapterBase, (positionOnList + 1) + "", ResultTime.getCurrentDateTime(), "https://203.0.113.10/api/me/bookmarks", "POST"));
                    }
                    databaseHandler.updateBookMark(book);
                }
                idTextUnderLineArrayList.get(positionOnList).setUnderline(false);

            }
            textHighLightArrayList.clear();
            bookChapterAdapter.notifyDataSetChanged();
            updateHeaderBar();
        }
        else {
            showConfirmExit(getString(R.string.bookmark));
        }

    }

    /**
     * Uses the same build-once toggle as the note panel and requires an access token. The header
     * shows the full book name followed by the chapter and a colon. The horizontal strip lists the
     * selected verses as one-based numbers. When the panel is shown again, the strip's list is
     * replaced and refreshed instead of rebuilding the adapter.
     */
    @Override
    public void onShowColorPanel() {
        if (!Common.ACCESS_TOKEN.equals("")) {
            if (popupColorPanel == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup_color_panel, null);
                popupColorPanel = new PopupWindow(
                        popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupColorPanel.setOutsideTouchable(true);

                // Two parallel color lists feed the grid. The tapped grid position is the value
                // onClickColorItem passes to SaveData.getColor and stores as the verse color.
                ArrayList<Integer> listColor = ColorPanelData.getColorPanel();
                ArrayList<Integer> listColorBorder = ColorPanelData.getColorPanelWithBorder();
                TextView txtBookName = (TextView) popupView.findViewById(R.id.popup_color_panel_txtBookName);
                String bookNameBasePanel =databaseQuery.getBookFullName(bookNameBase) +" "+chapterBase+ ":";
                txtBookName.setText(bookNameBasePanel);
                // GridView
                GridView grColor = (GridView) popupView.findViewById(R.id.popup_color_panel_grColor);
                ColorPanelAdapter colorPanelAdapter = new ColorPanelAdapter(getActivity(), listColor, listColorBorder, this);
                LinearLayout lnTransparent = (LinearLayout) popupView.findViewById(R.id.popup_color_panel_lnTransparent);
                lnTransparent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupColorPanel.dismiss();
                    }
                });

                HorizontalListView hlvVerse = (HorizontalListView) popupView.findViewById(R.id.popup_color_panel_hlvVerse);

                ArrayList<String> mCustomData;
                mCustomData = new ArrayList<String>();

                for (int i =0 ; i < textHighLightArrayList.size(); i++) {
                    mCustomData.add((textHighLightArrayList.get(i).getPositionOnList() + 1) + "");
                }

                colorPanelVerseAdapter = new ColorPanelVerseAdapter(getActivity(), mCustomData);

                hlvVerse.setAdapter(colorPanelVerseAdapter);
                grColor.setAdapter(colorPanelAdapter);

                popupColorPanel.showAsDropDown(headerbar);

            } else if (popupColorPanel.isShowing()) {
                popupColorPanel.dismiss();
            } else {
                popupColorPanel.showAsDropDown(headerbar);
                ArrayList<String> mCustomData = new ArrayList<String>();
                for (int i =0 ; i < textHighLightArrayList.size(); i++) {
                    mCustomData.add((textHighLightArrayList.get(i).getPositionOnList() + 1) + "");
                }
                colorPanelVerseAdapter.stringArrayList  = mCustomData;
                colorPanelVerseAdapter.notifyDataSetChanged();

            }
            setHidePanel(popupNotePanel);
        } else {
            showConfirmExit(getString(R.string.highlight));
        }
    }

    /**
     * The grid position picks one of three cases: 14 clears the highlight, 0 hides the menu, and
     * any other value applies that color. For each selected verse the row is painted, its
     * underline flag is cleared, the color field is updated and a Book with the one-based verse
     * number is stored. Afterwards the panel closes, the list is redrawn and the header is
     * updated.
     */
    @Override
    public void onClickColorItem(int position) {
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        // Clearing stores color 14 with an empty time. onClickRowItem treats a stored 14 as no
        // highlight and redraws such a verse as plain text.
        if (position == 14) {
            if (textHighLightArrayList.size() != 0) {

                for (int i = 0; i < textHighLightArrayList.size(); i++) {
                    int positionOnList = textHighLightArrayList.get(i).getPositionOnList();
                    TextView textView = textHighLightArrayList.get(i).getTextView();
                    TextEffect.setHighLightTextView(getActivity(), textView, textHighLightArrayList.get(i).getContent(),
                            0, textHighLightArrayList.get(i).getContent().length(),
                            SaveData.getColor(position), 50);
                    idTextUnderLineArrayList.get(positionOnList).setUnderline(false);
                    color = position;
                    Book book = new Book(bookNameBase, chapterBase, positionOnList + 1, 14, "");

                    // isHighlight is asked before updateBook below deletes the Highlight row.
                    if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
                        if (databaseHandler.isHighlight(book)) { // can xoa ban ghi
                            LogUtil.e(book + "");
                            DeleteHighlightAsyncTask deleteHighlightAsyncTask = new DeleteHighlightAsyncTask(getActivity(), BookChapterFragment.this, prgHome,
                                    bookNameBase, positionOnList + 1, chapterBase);
                            deleteHighlightAsyncTask.execute();
                        }
                    } else if (databaseHandler.isHighlight(book)) {
                        // Offline, the delete is queued as a POST to the delete endpoint and
                        // merged by idHighlight with any pending highlight row for the verse,
                        // instead of adding a second row.
                        BookSync bookSync = new BookSync(bookNameBase, chapterBase, (positionOnList + 1) + "", position, "", "https://203.0.113.10/api/me/highlights/delete_post", "POST");
                        if (databaseHandler.isExistSync(bookSync, "idHighlight")) {
                            databaseHandler.updateSync(bookSync, "idHighlight");
                        } else {
                            databaseHandler.addSync(bookSync);
                        }
                    }
                    databaseHandler.updateBook(book);

                    bookChapterAdapter.notifyDataSetChanged();
                }
                textHighLightArrayList.clear();
            }
        } else if (position == 0){
            onHideMenu();
        } else {
            if (textHighLightArrayList.size() != 0) {

                for (int i = 0; i < textHighLightArrayList.size(); i++) {
                    int positionOnList = textHighLightArrayList.get(i).getPositionOnList();
                    TextView textView = textHighLightArrayList.get(i).getTextView();
                    TextEffect.setHighLightTextView(getActivity(), textView, textHighLightArrayList.get(i).getContent(),
                            0, textHighLightArrayList.get(i).getContent().length(),
                            SaveData.getColor(position), 50);
                    idTextUnderLineArrayList.get(positionOnList).setUnderline(false);
                    color = position;
                    Book book = new Book(bookNameBase, chapterBase, positionOnList + 1, position, ResultTime.getCurrentDateTime());

                    // Online, a verse that already had a highlight is sent as a PUT and then
                    // stored. A new one is stored first and then posted. In both cases isHighlight
                    // is asked before updateBook writes the new color.
                    if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
                        if (databaseHandler.isHighlight(book)) {
                            PutHighlightAsyncTask putHighlightAsyncTask = new PutHighlightAsyncTask(getActivity(), BookChapterFragment.this, prgHome,
                                    bookNameBase, positionOnList + 1, chapterBase, color, ResultTime.getCurrentDateTime());
                            putHighlightAsyncTask.execute();
                            databaseHandler.updateBook(book);
                        } else {
                            databaseHandler.updateBook(book);
                            PostHighlightsAsyncTask postHighlightsAsyncTask = new PostHighlightsAsyncTask(getActivity(), BookChapterFragment.this,
                                    prgHome, bookNameBase, chapterBase, positionOnList + 1, color, ResultTime.getCurrentDateTime());
                            postHighlightsAsyncTask.execute();
                        }
                    } else {
                        databaseHandler.updateBook(book);
                        if (databaseHandler.isHighlight(book)) {
                            BookSync bookSync = new BookSync(bookNameBase, chapterBase, (positionOnList + 1) + "", position, "", "https://203.0.113.10/api/me/highlights", "POST");
                            if (databaseHandler.isExistSync(bookSync, "idHighlight")) {
                                databaseHandler.updateSync(bookSync, "idHighlight");
                            } else {
                                databaseHandler.addSync(bookSync);
                            }
                        } else {
                            databaseHandler.addSync(new BookSync(bookNameBase, chapterBase, (positionOnList + 1) + "", position,
                                    "", "https://203.0.113.10/api/me/highlights", "POST"));
                        }
                    }
                }
                textHighLightArrayList.clear();
            }
        }
        popupColorPanel.dismiss();
        bookChapterAdapter.notifyDataSetChanged();
        updateHeaderBar();
    }

    /**
     * These return false for a panel that was never built, so callers can test them before calling
     * dismissNotePanel or dismissColorPanel, which need the panel to exist.
     */
    public boolean isShowingColorPanel(){
        return popupColorPanel == null ? false : popupColorPanel.isShowing();
    }

    public boolean isShowingNotePanel(){
        return popupNotePanel == null ? false : popupNotePanel.isShowing();
    }

    public void dismissNotePanel(){
        popupNotePanel.dismiss();
    }

    public void dismissColorPanel(){
        popupColorPanel.dismiss();
    }

    public boolean isShowingThemeText(){
        return rlThemeText == null ? false : rlThemeText.isShown();
    }

    /**
     * True while at least one verse is selected.
     */
    public boolean isHaveUnderLine() {
        return (textHighLightArrayList != null && textHighLightArrayList.size() != 0) ?
                true : false;
    }

    public void dismissThemeText(){
        rlThemeText.setVisibility(View.GONE);
    }

    /**
     * Toggles selection of the verse at this list position. Selecting underlines the row and
     * appends a TextHighLight. Deselecting redraws the row from the stored Book, in its highlight
     * color unless that color is 14, in which case it is plain, and removes the matching entry.
     * With an empty flag list the tap only refreshes the header.
     */
    @Override
    public void onClickRowItem(TextView txtContent, int position, int margin) {

        if (idTextUnderLineArrayList != null) {
            if (idTextUnderLineArrayList.size() != 0) {

                if (idTextUnderLineArrayList.get(position).isUnderline()) {
                    // The Book serves only as a lookup key (verse number position + 1); the color
                    // that getSingleBook returns decides how the row is redrawn.
                    Book book = new Book(bookNameBase, chapterBase, position +1 , 0);

                    if (databaseHandler.getSingleBook(book).getColor() != 14) {
                        TextEffect.setHighLightTextView(getActivity(), txtContent, txtContent.getText().toString(), 0,
                                txtContent.getText().length(), SaveData.getColor(databaseHandler.getSingleBook(book).getColor()), margin);
                    } else {
                        TextEffect.unSetUnderLineText(getActivity(), txtContent, txtContent.getText().toString(), 0, txtContent.length(), margin);
                    }
                    idTextUnderLineArrayList.get(position).setUnderline(false);
                    for (int j = 0; j < textHighLightArrayList.size(); j++) {
                        if (textHighLightArrayList.get(j).getPositionOnList() == position) {
                            textHighLightArrayList.remove(j);
                        }
                    }
                } else {
                    TextEffect.setUnderLineText(getActivity(), txtContent, txtContent.getText().toString(), 0,
                            txtContent.length(), margin);
                    idTextUnderLineArrayList.get(position).setUnderline(true);
                    textHighLightArrayList.add(new TextHighLight(txtContent.getText().toString(), txtContent, position));

                }
            }
            updateHeaderBar();
        }
    }

    /**
     * Called after every change to the selection, so the header's verse actions appear only while
     * something is selected.
     */
    public void updateHeaderBar() {
        if (textHighLightArrayList.size() != 0) {
            setTypeHeader(Headerbar.HeaderbarType.MENU_BOOK);
        } else {
            setTypeHeader(Headerbar.HeaderbarType.HOME_BOOK);
        }
    }

    /**
     * Callback from the book picker. It pops the picker, stores the new position and empties
     * contentArrayList, so the next setValue finds no text and starts a load.
     */
    @Override
    public void update(String bookNameBase, int chapterBase, int verse) {
        iBaseActivity.popFragment();
        contentArrayList.clear();
        this.bookNameBase = bookNameBase;
        this.chapterBase = chapterBase;
        this.verseBase = verse;
    }

    /**
     * Starts preparing the new chapter's audio first, then installs the verses of the first
     * Chapter returned. The underline flags are rebuilt, one per verse, the selection is cleared
     * and a fresh adapter is set. The arrows are enabled at the end even when nothing was
     * returned, which ends the lock set by onReadNext and onReadPrevious.
     */
    @Override
    public void getXMLFinish(ArrayList<Chapter> chapterBaseArrayList, String bookNameBase, int chapterBase, int verse) {
        prepareAudio();
        if (chapterBaseArrayList.size() != 0) {
            contentArrayList = chapterBaseArrayList.get(0).getChapterArrayList();

            // Only these two book ids at these chapter bounds hide an arrow; onReadNext and
            // onReadPrevious make the arrows visible again on the next move.
            if (chapterBase == 1) {
                if (bookNameBase.equals("10")) {
                    imbPre.setVisibility(View.GONE);
                }
            } else if (chapterBase == databaseQuery.getListChapter(bookNameBase)) {
                if (bookNameBase.equals("730")) {
                    imbNext.setVisibility(View.GONE);
                }
            }
            if (this.contentArrayList.size() != 0) {
                textHighLightArrayList.clear();
                idTextUnderLineArrayList = new ArrayList<TextUnderLine>();
                for (int i = 0; i < contentArrayList.size(); i++) {
                    idTextUnderLineArrayList.add(new TextUnderLine(i, false));
                }
                bookChapterAdapter = new BookChapterAdapter(getActivity(), contentArrayList, this, bookNameBase, chapterBase, idTextUnderLineArrayList,typeFace);
                lvContent.setAdapter(bookChapterAdapter);
                bookChapterAdapter.idTextUnderLineArrayList = idTextUnderLineArrayList;
                bookChapterAdapter.stringArrayList = contentArrayList;
                bookChapterAdapter.notifyDataSetChanged();
                // The scroll is posted so it runs after the list has laid out the new adapter's
                // rows.
                lvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        lvContent.setSelection(verse - 1);
                    }
                });
            }
        }
        imbNext.setEnabled(true);
        imbPre.setEnabled(true);
    }

    /**
     * Closes the color panel, if one exists, and drops every selection along with the menu.
     */
    @Override
    public void onHideMenu() {
        super.onHideMenu();
        if (popupColorPanel != null) {
            popupColorPanel.dismiss();
        }
        clearUnderline();
    }

    /**
     * Resets every underline flag, empties the selection and redraws. It needs the adapter, so it
     * can only run after setValue has created one.
     */
    public void clearUnderline() {
        for (int i = 0; i < idTextUnderLineArrayList.size(); i++) {
            idTextUnderLineArrayList.get(i).setUnderline(false);
        }
        textHighLightArrayList.clear();
        bookChapterAdapter.notifyDataSetChanged();
        updateHeaderBar();
    }

    private void setHidePanel(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * The server-task callbacks here only log the result code and redraw the verses. The local
     * database was already written before each task started, and none of these callbacks changes
     * it.
     */
    @Override
    public void onPostBookmarkFinish(int code, BookNew book) {
        LogUtil.e("onPostBookmarkFinish: " + code);
        bookChapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIPostHighlightsFinish(int code, BookNew book) {
        LogUtil.e("onIPostHighlightsFinish: " + code);
        bookChapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostNoteFinish(int code, BookNew book) {
        LogUtil.e(code + "");
        bookChapterAdapter.notifyDataSetChanged();
    }

    /**
     * When the flag is true, sizes the menu balloon to fit txtMenu and shows the overlay at its
     * home step. When it is false, the overlay keeps the visibility the layout gives it.
     */
    private void checkShowTutorial(boolean show){
        if(show){
            ScreenUtil.setHeightView(getActivity(), imgBalloonMenu, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            txtText.setPadding(20,0,20,0);
            getWidthViewToutorial(txtMenu,imgBalloonMenu);
            rlParent.setVisibility(View.VISIBLE);
            lnHome.setVisibility(View.VISIBLE);

           }
    }
    /**
     * Cancels any load still running so its result is not delivered to a destroyed view. It
     * re-enables the swipe menu that onResume turned off and releases the audio player.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (xmlHandler != null && xmlHandler.getStatus() == AsyncTask.Status.RUNNING) {
            xmlHandler.cancel(true);

        }
        if (getChapterBookXMLHandler != null && getChapterBookXMLHandler.getStatus()== AsyncTask.Status.RUNNING) {
            getChapterBookXMLHandler.cancel(true);
        }
        iBaseActivity.enableSwipeMenu(true);
        stopMedia();
    }

    /**
     * The player is released and then dropped, so the next onResume or chapter load prepares a new
     * player for the new chapter.
     */
    private void stopMedia() {
        LogUtil.e("stop media");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (imbSound != null) {
                imbSound.setEnabled(false);
            }
            imbSound.setSelected(false);
        }
    }

    /**
     * The dialog carries its own seek bar and day/night labels. The text size is kept as a string
     * under KEY_TEXT_SIZE, with "6" as the default; each move writes the new progress and redraws
     * the verses so the adapter reads it.
     */
    private void onShowPopupSize() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.setContentView(R.layout.item_theme_text_down);
        RelativeLayout rlThemeText = (RelativeLayout) dialog.findViewById(R.id.layout_theme_rlThemeText);
        LinearLayout rlDialog = (LinearLayout) dialog.findViewById(R.id.layout_theme_text_lnTheme);
        rlThemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The inner panel's empty listener takes taps on the panel itself, so only taps outside it
        // reach rlThemeText and dismiss the dialog.
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        int currentSize = IntegerUtil.convertStringToInt(SharePreference.readString(getActivity(), "KEY_TEXT_SIZE", "6"));
        SeekBar sbTextSize = (SeekBar) dialog.findViewById(R.id.layout_theme_sbTextSize);
        sbTextSize.setProgress(currentSize);

        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SharePreference.writeString(getActivity(), "KEY_TEXT_SIZE", progress + "");
                bookChapterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The dialog's labels replace the txtDay and txtNight fields, so setSelectedTheme later
        // styles the dialog's views. Day is marked first and then corrected from the stored flags;
        // with neither flag stored, day stays marked.
        txtDay = (TextView) dialog.findViewById(R.id.layout_theme_text_txtDay);
        txtDay.setBackgroundResource(R.drawable.bg_txt_border_red);
        txtDay.setSelected(true);
        txtNight = (TextView) dialog.findViewById(R.id.layout_theme_text_txtNight);

        txtDay.setOnClickListener(this);
        txtNight.setOnClickListener(this);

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

        dialog.show();
    }

    @Override
    public void onPutHighlightFinish(int code, String message, BookNew book) {
        LogUtil.e("onPutHighlightFinish: " + code + " - " + message);
        bookChapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPutNotesFinish(int code, String message, BookNew book) {
        LogUtil.e("onPutNotesFinish: " + code);
        bookChapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPutBookMarksFinish(int code, String message, BookNew book) {
        LogUtil.e("onPutBookMarksFinish" + code);
        bookChapterAdapter.notifyDataSetChanged();
    }

    /**
     * White backgrounds for DAY, black for NIGHT. With neither flag stored, the layout's own
     * backgrounds stay.
     */
    private void setColorListView(){
        if (SharePreference.getPreferences(getActivity()).getBoolean("DAY", false)) {
            lvContent.setBackgroundColor(Color.parseColor("#ffffff"));
            prgHome.setBackgroundColor(Color.parseColor("#ffffff"));
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (SharePreference.getPreferences(getActivity()).getBoolean("NIGHT", false)) {
            lvContent.setBackgroundColor(Color.parseColor("#000000"));
            prgHome.setBackgroundColor(Color.parseColor("#000000"));
            view.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Builds the shared text from the selected verses, each indented by two spaces and ending with
     * a newline, in selection order. It lists the apps that accept a plain-text send and keeps
     * only those ShareApp allows. appNames, mArrIcon and mArrTitle are filled together, so the
     * dialog's index points to the same app in all three.
     */
    @Override
    public void onClickShare() {

        final StringBuffer content = new StringBuffer("");
        for (int i = 0; i < textHighLightArrayList.size(); i++) {
            content.append("  ");
            content.append(textHighLightArrayList.get(i).getContent());
            content.append("\n");
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, content.toString());

        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(i, 0);
        final List<ResolveInfo> appNames = new ArrayList<ResolveInfo>();
        ArrayList<Drawable> mArrIcon = new ArrayList<>();
        ArrayList<String> mArrTitle = new ArrayList<>();
        // Each app is checked in its own try, so one failing entry is skipped and the rest are
        // still listed.
        for (ResolveInfo info : activities) {
            try {
                if (ShareApp.isAvailableShareApp(info.activityInfo.packageName)) {
                    LogUtil.e(info.loadLabel(getActivity().getPackageManager()).toString());
                    mArrIcon.add(info.loadIcon(getActivity().getPackageManager()));
                    mArrTitle.add(info.loadLabel(getActivity().getPackageManager()).toString());
                    appNames.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            getActivity().getPackageManager().getApplicationIcon("tcx.mobidev.bible");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.setTitle(getString(R.string.share_with_friends));
        DialogItemAdapter mDialogAdapter = new DialogItemAdapter(getActivity(), mArrTitle, mArrIcon);
        builder.setAdapter(mDialogAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResolveInfo info = appNames.get(which);
                LogUtil.e("info", info.activityInfo.packageName.toString());
                // Two package names take their own paths: one goes through
                // ShareApp.shareVerseFacebook with the book name and chapter, the other through
                // PlusShare. Every other app gets the plain send intent limited to its package.
                if (info.activityInfo.packageName.toString().equals("com.facebook.katana")) {

                    ShareApp.shareVerseFacebook(getActivity(), databaseQuery.getBookFullName(bookNameBase), chapterBase + "", content.toString());
                } else if (info.activityInfo.packageName.toString().equals("com.google.android.apps.plus")) {
                    PlusShare.Builder share = new PlusShare.Builder(getActivity());
                    share.setText(content.toString());
                    share.setType("text/plain");
                    share.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=tcx.mobidev.bible"));
                    startActivityForResult(share.getIntent(), 0);
                } else {
                    i.setPackage(info.activityInfo.packageName);
                    startActivity(i);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDeleteHighlightFinish(int code, String message) {
        LogUtil.e(message);
        bookChapterAdapter.notifyDataSetChanged();
    }

    /**
     * Reply from GetChapterBookXMLHandler with the chapter count of the current book. The first
     * reply after setValue is swallowed through checkChapter. Later replies come from onReadNext,
     * and the count is for the book as isNextBook may have switched it. When a chapter follows,
     * chapterBase is raised and that chapter is loaded from verse 0; for example, chapter 49 of 50
     * becomes 50. Otherwise a toast is shown and the arrows are enabled again.
     */
    @Override
    public void getChapterCountFinish(int numChapter) {
        LogUtil.e("+","getBookNameFinish");
        if (checkChapter) {
            checkChapter = false;
        } else {
            if (chapterBase < numChapter) {
                chapterBase++;
                LogUtil.e(endChapter() + " - " + chapterBase + " - " + numChapter);
                // endBook is set only when isNextBook found no following book, so only that book's
                // last chapter hides the next arrow here.
                if(endBook && chapterBase == numChapter)
                {
                    imbNext.setVisibility(View.GONE);
                }
                headerbar.setTitleChapter(databaseQuery.getBookFullName(bookNameBase), chapterBase);
                stopMedia();
                xmlHandler = new XMLHandler(this.getActivity(), prgHome, SaveData.fileName, this, bookNameBase, chapterBase, 0);
                xmlHandler.execute();
            } else {

                    Toast.makeText(getActivity(), getString(R.string.out_of_book_chapter), Toast.LENGTH_LONG).show();
                    imbNext.setEnabled(true);
                    imbPre.setEnabled(true);
            }
        }
    }

    /**
     * Advancing is split across two steps. This method only starts GetChapterBookXMLHandler, and
     * getChapterCountFinish does the actual chapter++ and loading. Both arrows stay disabled until
     * getXMLFinish enables them again, so a second tap cannot start another load while one is
     * still running.
     */
    public void onReadNext() {
        textHighLightArrayList.clear();
        updateHeaderBar();
        imbNext.setEnabled(false);
        imbPre.setEnabled(false);
        // Moving forward means there is a chapter behind, so the previous arrow is made visible
        // again.
        if (imbPre.getVisibility() == View.GONE) {
            imbPre.setVisibility(View.VISIBLE);
        }

        // isNextBook runs only on the last chapter, because && skips it otherwise. When it
        // succeeds, it switches bookNameBase before the count query below is built.
        if (endChapter() && isNextBook()) {
            LogUtil.e(bookNameBase + " - ");
        }
        getChapterBookXMLHandler = new GetChapterBookXMLHandler(getActivity(), null,SaveData.fileName ,
                bookNameBase,this);
        getChapterBookXMLHandler.execute();
    }

    /**
     * True once chapterBase reaches the book's chapter count from databaseQuery.getListChapter.
     */
    private boolean endChapter(){
        return chapterBase >= databaseQuery.getListChapter(bookNameBase);
    }

    /**
     * Finds the current book in the ordered list from getListBook and moves to the entry after it.
     * On success it clears endBook. When no entry follows, it sets endBook, which
     * getChapterCountFinish uses to hide the next arrow.
     */
    private boolean isNextBook(){
        ArrayList<String> allBookArrayList = databaseQuery.getListBook();
        boolean result;
        int index = 10;
        for (int i = 0; i < allBookArrayList.size(); i++) {
            if (bookNameBase.equals(allBookArrayList.get(i))) {
                index = i;
                break;
            }
        }
        if (index < allBookArrayList.size() - 1) {
            bookNameBase = allBookArrayList.get(index + 1);
            // This is set to 0, not 1, because getChapterCountFinish increments before loading. For
            // example, the next book starts at 0 and ++ gives chapter 1.
            chapterBase = 0;
            // Set to false so the pending getChapterCountFinish callback advances the chapter instead
            // of being swallowed as the initial-load reply.
            checkChapter = false;
            result = true;
            endBook=false;
        } else {
            endBook=true;
            result = false;
        }
        return result;
    }

    /**
     * Moves to the previous book and jumps to its last chapter; chapter 1 of a book goes back to
     * the final chapter of the book before it. For the first book in the list it returns false and
     * changes nothing.
     */
    private boolean isPreBook(){
        ArrayList<String> allBookArrayList = databaseQuery.getListBook();
        boolean result;
        int index = 10;
        for (int i = 0; i < allBookArrayList.size(); i++) {
            if (bookNameBase.equals(allBookArrayList.get(i))) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            bookNameBase = allBookArrayList.get(index - 1);
            chapterBase = databaseQuery.getListChapter(bookNameBase);
            checkChapter = false;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Loads directly through XMLHandler with no chapter-count round trip, because the target is
     * either chapter - 1 or the previous book's last chapter, which isPreBook already looked up.
     * The new chapter opens at verse 0.
     */
    public void onReadPrevious() {
        textHighLightArrayList.clear();
        updateHeaderBar();
        imbNext.setEnabled(false);
        imbPre.setEnabled(false);
        if (imbNext.getVisibility() == View.GONE){
            imbNext.setVisibility(View.VISIBLE);
        }
        // Inside a book the chapter goes back by one. At chapter 1, the previous book is loaded
        // instead. When isPreBook returns false, nothing is loaded and the arrows work again.
        if (chapterBase > 1) {
            chapterBase--;
            verseBase = 0;
            headerbar.setTitleChapter(databaseQuery.getBookFullName(bookNameBase), chapterBase);
            stopMedia();
            xmlHandler = new XMLHandler(this.getActivity(), prgHome, currentFileName,
                    this, bookNameBase, chapterBase, verseBase);
            xmlHandler.execute();
        } else  {
            if (isPreBook()) {
                verseBase = 0;
                headerbar.setTitleChapter(databaseQuery.getBookFullName(bookNameBase), chapterBase);
                stopMedia();
                xmlHandler = new XMLHandler(this.getActivity(), prgHome, currentFileName,
                        this, bookNameBase, chapterBase, verseBase);
                xmlHandler.execute();
            } else {
                imbNext.setEnabled(true);
                imbPre.setEnabled(true);
            }
        }

    }

    /**
     * On yes it starts the ShareApp activity with description and link extras, and on no it does
     * nothing. The yes label sits on the negative button and the no label on the positive one,
     * which decides where each appears in the dialog.
     */
    private void showConfirmPostFacebook(final String content, final String linkShare) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intentFace = new Intent(getActivity(), ShareApp.class);
                intentFace.putExtra("description", content.toString());
                intentFace.putExtra("link", linkShare);
                startActivity(intentFace);
            }
        }).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * The message is the login text followed by the feature name and a period. Yes marks
     * MainActivity.reLoad and goes to sign-in. reLoad is also set as soon as the dialog is shown,
     * whatever the answer.
     */
    private void showConfirmExit(String text) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getString(R.string.login_now_to_make) +" "+ text + ".");
        alertDialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.reLoad = true;
                goToSignInScreen();
            }
        }).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create();
        alertDialog.show();
        MainActivity.reLoad = true;
    }

    /**
     * Stores KEY_FIRST_TIME_OPEN_APP as false, starts StartScreenActivity with the logout extra
     * and finishes the host activity, so Back does not return here.
     */
    private void goToSignInScreen() {
        Intent intent = new Intent(getActivity(), StartScreenActivity.class);
        SharePreference.writeBoolean(getActivity(), "KEY_FIRST_TIME_OPEN_APP", false);
        intent.putExtra("logout", true);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Uses the same build-once toggle as the other panels. The version list and adapter are
     * created only on the first call, so later locale changes do not refresh this instance's list.
     */
    public void onShowVersion() {
        if (this.popupVersion == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_search_option, null);

            LinearLayout lnTransparent = (LinearLayout) popupView.findViewById(R.id.fragment_book_lnTransparent);

            lnTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupVersion.dismiss();
                }
            });

            ListView lvBook = (ListView) popupView.findViewById(R.id.fragment_book_lvBook);
            versionPopupAdapter = new VersionPopupAdapter(getActivity(), getListVersion(), this);
            lvBook.setAdapter(versionPopupAdapter);

            popupVersion = new PopupWindow(
                    popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupVersion.setFocusable(true);
            popupVersion.update();
            popupVersion.setBackgroundDrawable(new BitmapDrawable());
            popupVersion.setOutsideTouchable(true);
            popupVersion.showAsDropDown(headerbar);

        } else if (popupVersion.isShowing()) {
            popupVersion.dismiss();
        } else {
            popupVersion.showAsDropDown(headerbar);
        }
    }

    /**
     * The list depends on the stored locale_override, read here with an empty-string default,
     * unlike the "en" default used for the NIV choice.
     */
    private ArrayList<Version> getListVersion(){
        versionArrayList = new ArrayList<Version>();
        String language = SharePreference.readString(getActivity(), "locale_override", "");
        return SaveData.setListVersion(language);
    }

    /**
     * Maps the chosen label to a database file stored under KEY_FILENAME and sets the header
     * label. NIV picks its file by locale, en or pt; any other locale leaves KEY_FILENAME
     * unchanged. An unknown label opens VersionFragment. In every case the popup closes and
     * reLoadNewBook runs, which reloads only if the file name changed.
     */
    @Override
    public void onClickVersionBible(String version) {
        LogUtil.e(version);
        if (version.equals(getString(R.string.kjv))) {
            SharePreference.writeString(getActivity(), "KEY_FILENAME", "kjv.db");
            headerbar.setNameBookLanguage(getString(R.string.kjv));
        }
        else if(version.equals(getString(R.string.rva))) {
            SharePreference.writeString(getActivity(), "KEY_FILENAME", "rva.db");
            headerbar.setNameBookLanguage(getString(R.string.rva));
        }
        else if(version.equals("JFA")) {
            SharePreference.writeString(getActivity(), "KEY_FILENAME", "jfa.db");
            headerbar.setNameBookLanguage("JFA");
        }
        else if(version.equals(getString(R.string.se))) {
            SharePreference.writeString(getActivity(), "KEY_FILENAME", "se.db");
            headerbar.setNameBookLanguage(getString(R.string.se));
        }
        else if(version.equals(getString(R.string.asv))) {
            SharePreference.writeString(getActivity(), "KEY_FILENAME", "asv.db");
            headerbar.setNameBookLanguage(getString(R.string.asv));
        }
        else if(version.equals(getString(R.string.niv))) {
            String currentLanguage = SharePreference.readString(getActivity(),"locale_override", "en");
            if (currentLanguage.equals("en")) {
                SharePreference.writeString(getActivity(), "KEY_FILENAME", "niv.db");
            } else if (currentLanguage.equals("pt")) {
                SharePreference.writeString(getActivity(), "KEY_FILENAME", "niv_pt.db");
            }
            headerbar.setNameBookLanguage(getString(R.string.niv));
        }
        else {
            iBaseActivity.replaceFragment(new VersionFragment(this), true);
        }
        popupVersion.dismiss();
        reLoadNewBook();
    }

    /**
     * Callback from VersionFragment; the reload is delayed by Common.TIME_DELAY, like the deferred
     * setup in onCreateView.
     */
    @Override
    public void onChooseVersion(String version) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoadNewBook();
            }
        }, Common.TIME_DELAY);
    }

    /**
     * Reads KEY_FILENAME, defaulting to "kjv.db", into SaveData.fileName and reloads only when it
     * differs from currentFileName, keeping the same book, chapter and verse. The audio is
     * stopped, and getXMLFinish prepares it again. prepareAudio reads the version from the header,
     * so the header label must be set before this runs.
     */
    private void reLoadNewBook() {
        SaveData.fileName = SharePreference.readString(getActivity(), "KEY_FILENAME", "kjv.db");
        if (!currentFileName.equals(SaveData.fileName)) {
            SaveData.fileName = SharePreference.readString(getActivity(), "KEY_FILENAME", "kjv.db");
            currentFileName = SaveData.fileName;
            contentArrayList.clear();
            bookChapterAdapter.notifyDataSetChanged();
            stopMedia();
            xmlHandler = new XMLHandler(this.getActivity(), prgHome, currentFileName, this,
                    bookNameBase, chapterBase, verseBase);
            xmlHandler.execute();

        }
    }

    /**
     * Sums the measured heights of the first items rows, each built fresh from the adapter and
     * measured without limits; rows of 40, 60 and 50 pixels with items = 3 give 150. items must
     * not exceed the adapter's count.
     */
    public static int getItemHeightofListView(ListView listView, int items) {
        ListAdapter mAdapter = listView.getAdapter();
        int totalItemsToConsider = items;
        int listviewElementsHeight = 0;
        for (int i = 0; i < totalItemsToConsider; i++) {
            View mView = mAdapter.getView(i, null, listView);

            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            listviewElementsHeight += mView.getMeasuredHeight();

        }

        return listviewElementsHeight;
    }
    /**
     * Returns true on every call, so the home step of the tutorial swaps in the select-book
     * balloon.
     */
    private boolean isPortuguese(){
        return true;
    }

    /**
     * Releases any current player, then builds the audio path from the locale, the lower-cased
     * header version, the first three letters of the short book name and a three-digit chapter:
     * chapter 7 gives "007", 42 gives "042" and 119 stays "119". The path goes through
     * ApiService.serverUrl. The new player is captured in a final local, so the thread works on
     * the player it created even if the field is replaced.
     */
    private void prepareAudio() {
        stopMedia();
        mediaPlayer = new MediaPlayer();
        final MediaPlayer player = mediaPlayer;
        String bookname = databaseQuery.getBookShortName(bookNameBase);
        if(bookname.length()>3)
            bookname=bookname.substring(0,3);

        String chapter;
        if (chapterBase < 10) {
            chapter = "00" + chapterBase;
        } else if (chapterBase < 100) {
            chapter = "0" + chapterBase;
        } else {
            chapter = String.valueOf(chapterBase);
        }
        String language = SharePreference.readString(getActivity(), "locale_override", "en");
        String version = headerbar.getVersion().toLowerCase();
        final String linkAudio = ApiService.serverUrl("http://203.0.113.10/mp3/" + language + "/" + version + "/" + bookname + chapter + ".mp3");
        LogUtil.e(linkAudio);
        // MediaPlayer.prepare() blocks while the stream is fetched, so it runs on a separate
        // thread. Button changes are posted back to the UI thread through imbSound, and only for
        // the player still in use.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    player.setDataSource(linkAudio);
                    player.prepare();
                    imbSound.post(new Runnable() {
                        @Override
                        public void run() {
                            if (player != mediaPlayer) {
                                return;
                            }
                            imbSound.setEnabled(true);
                            imbSound.setVisibility(View.VISIBLE);
                            imbSound.setSelected(true);
                            LogUtil.e("xong");

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    imbSound.post(new Runnable() {
                        @Override
                        public void run() {
                            if (player != mediaPlayer) {
                                return;
                            }
                            imbSound.setVisibility(View.VISIBLE);
                            imbSound.setEnabled(false);
                            imbSound.setSelected(false);
                            LogUtil.e(linkAudio);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Records whether audio was playing and pauses it, so onResume restarts playback only in that
     * case.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumeAudio = mediaPlayer != null && mediaPlayer.isPlaying();
        if (resumeAudio) {
            mediaPlayer.pause();
        }
    }
    /**
     * Views of the tutorial overlay, bound in init and shown or hidden step by step in onClick and
     * the lnListTemp listener.
     */
    private LinearLayout rlBook;
    private RelativeLayout rlChapter;
    private RelativeLayout rlParent;
    private RelativeLayout rlSearch;
    private RelativeLayout rlBalloonHighlight;
    private RelativeLayout rlTutorialBook;
    private ImageView imgTutorialBook;
    private ImageView imgSearchText;
    private ImageView imgBalloonMenu;
    private ImageView imgHighlightVerse;
    private ImageView imgBalloonHighlight;
    private ImageView imgNote;
    private ImageView imgShare;
    private ImageView imgTutorialBookMark;
    private LinearLayout lnHome;
    private LinearLayout lnHighlight;
    private LinearLayout lnBookmark;
    private LinearLayout lnNote;
    private LinearLayout lnShare;
    private LinearLayout lnListTemp;
    private LinearLayout lnMedia;
    private TextView txtTitle;
    private TextView txtNameBookLanguage;
    private TextView txtHighlightVerse;
    private TextView txtMenu;
    private TextView txtText;
    private TextView txtTutorialBook;
    private TextView txtTutorialBookMark;
    private TextView txtShare;
    private TextView txtNote;
    private TextView txtBalloonHighlight;
    private LinearLayout lnThemeTemp;

    private SeekBar sbTextSize;
    /**
     * Last grid position applied in onClickColorItem. It starts at 14, the same value a cleared
     * highlight stores.
     */
    private int color = 14;


    /**
     * The most recent verse-load task; each navigation replaces it, and onDestroyView cancels it
     * if it is still running.
     */
    private XMLHandler xmlHandler;
    private GetChapterBookXMLHandler getChapterBookXMLHandler;
    /**
     * Verse texts of the loaded chapter. When it is empty, setValue starts a load; update and
     * reLoadNewBook clear it to force one.
     */
    private ArrayList<String> contentArrayList = new ArrayList<String>();
    /**
     * True from setValue's initial load until the first getChapterCountFinish reply clears it.
     * isNextBook and isPreBook also clear it.
     */
    private boolean checkChapter = false;
    private MediaPlayer mediaPlayer;
    /**
     * True while onPause holds playback that onResume starts again.
     */
    private boolean resumeAudio = false;
    private boolean showVerseAfterTutorial=false;
    private boolean isOpenVersion = false;
    /**
     * Set by isNextBook when no following book exists; getChapterCountFinish then hides the next
     * arrow on the last chapter.
     */
    private boolean endBook=false;

}
