/*
 * Hosts the main screen: a navigation drawer whose ten entries swap content fragments, plus a
 * start-up chain that prepares local Bible databases and reconciles user data with the server
 * before the first content fragment appears. At launch, checkSDCard copies bundled databases to
 * external storage when none exist, and then GetVerseOfTheDayAsynTask runs. Its callback either
 * shows content through checkLogOn or, when CheckExistBook allows, starts PostSyncAsyncTask to
 * pull highlights, bookmarks and notes. onPostSyncFinish merges those into DatabaseHandler and
 * drops pending local sync rows the server already covers; syncData then pushes each remaining
 * pending row in its own SynchronizedAsyncTask, and the callback flagged as last calls checkLogOn.
 * The static reLoad flag and Common.ACCESS_TOKEN are shared across instances and decide whether
 * loading reruns and which menu actions need sign-in.
 */
package tcx.mobidev.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.asyntask.CopyFromAssetsToSDCardAsynTask;
import tcx.mobidev.bible.asyntask.GetVerseOfTheDayAsynTask;
import tcx.mobidev.bible.asyntask.PostSyncAsyncTask;
import tcx.mobidev.bible.asyntask.SynchronizedAsyncTask;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.book.DialogItemAdapter;
import tcx.mobidev.bible.home.bookmark.BookmarkFragment;
import tcx.mobidev.bible.home.highlight.HighlightFragment;
import tcx.mobidev.bible.home.note.NoteFragment;
import tcx.mobidev.bible.home.plans.MyPlansFragment;
import tcx.mobidev.bible.home.verseoftheday.VerseOfDayFragment;
import tcx.mobidev.bible.leftmenu.LeftMenuAdapter;
import tcx.mobidev.bible.leftmenu.ShowTutorialFragment;
import tcx.mobidev.bible.leftmenu.setting.SettingFragment;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.model.Comment;
import tcx.mobidev.bible.model.LeftMenu;
import tcx.mobidev.bible.model.Note;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.model.Sync;
import tcx.mobidev.bible.share.ShareApp;
import tcx.mobidev.bible.startscreen.LogOutFragment;
import tcx.mobidev.bible.startscreen.SignUpFragment;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.ulti.AvailableSpaceHandler;
import tcx.mobidev.bible.ulti.ConnectionUtil;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ScreenUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.ulti.SimpleGestureFilter;

/**
 * Implements the callback interfaces of every async step and of the gesture filter, so each task
 * reports back here and the start-up order is driven from those callbacks rather than from
 * onCreate alone.
 */
public class MainActivity extends BaseActivity implements
        GetVerseOfTheDayAsynTask.IGetVerseOfTheDay, SynchronizedAsyncTask.ISynchronizedFinish,
        SimpleGestureFilter.SimpleGestureListener, CopyFromAssetsToSDCardAsynTask.ICopyFile,
        PostSyncAsyncTask.IPostSyncAsyncTask {

    private static final String TAG = "MainActivity";
    /**
     * Static reference set in onCreate to the most recently created instance, readable from other
     * classes without passing a context.
     */
    public static Activity activity;
    /**
     * Receives every touch from dispatchTouchEvent and reports swipes back through onSwipe.
     */
    private SimpleGestureFilter detector;
    /**
     * Intent extra key; its presence in onNewIntent hides the loading views and reruns
     * checkSDCard.
     */
    public static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";
    /**
     * Intent extra key whose value must equal the key string itself for onCreate to skip loading
     * and open the reader directly.
     */
    public static final String KEY_LANGUAGE_VERSION = "KEY_LANGUAGE_VERSION";
    private Fragment mContent;
    private TextView txtStatus;
    private ProgressBar prgMain;
    private LeftMenuAdapter adapter;
    /**
     * Book key opened by checkLogOn and the language-version path; defaults to "10" and is
     * replaced by the stored KEY_BOOK_NAME when that is non-empty.
     */
    private String bookName = "10";
    /**
     * Chapter opened by checkLogOn; stays 1 when the stored KEY_CHAPTER converts to 0.
     */
    private int chapter = 1;
    /**
     * Header height in pixels, passed to the current BaseFragment on rotation; recomputed only in
     * portrait.
     */
    private int sizeHeight = 0;
    /**
     * Device token sent with the server pull; set to a random string after a start-screen login,
     * otherwise filled from ANDROID_ID in syncAPIToLocal.
     */
    private String idDevice = "";
    /**
     * Database file name passed to GetVerseOfTheDayAsynTask; read from KEY_FILENAME with "kjv.db"
     * as default.
     */
    private String fName;
    private DatabaseHandler databaseHandler;
    /**
     * Static, so it survives across instances: true means the next onCreate without a start-screen
     * login runs onNewIntent to load data, after which it is cleared so recreation does not reload
     * again.
     */
    public static boolean reLoad = true;
    private TextView txtUserName;
    private ImageView imgArrowDown;
    private RelativeLayout rlBanner;
    private ListView mDrawerList;
    /**
     * Kept so syncAPIToLocal can tell whether a pull is still running and avoid starting a second
     * one.
     */
    private PostSyncAsyncTask mPostSyncAsyncTask;
    private ArrayList<LeftMenu> leftMenuArrayList;
    private ActionBarDrawerToggle mDrawerToggle;
    private AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base setup runs first, because the fields set below include views owned by BaseActivity,
        // such as mDrawerLayout, rlParent and imgAvatar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        activity = this;
        aQuery = new AQuery(this);
        mDrawerList = (ListView) findViewById(R.id.fragment_leftmenu_lvLeftMenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer stays locked closed, so users cannot swipe it open; closeDrawers in the item
        // handler still works.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        txtUserName = (TextView) findViewById(R.id.fragment_leftmenu_txtUserName);
        imgArrowDown = (ImageView) findViewById(R.id.fragment_leftmenu_imgArrowDown);
        rlParent = (RelativeLayout) findViewById(R.id.fragment_leftmenu_rlParent);
        imgAvatar = (ImageView) findViewById(R.id.fragment_leftmenu_imgAvatar);
        rlBanner = (RelativeLayout) findViewById(R.id.fragment_leftmenu_rlBanner);
        rlBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Insertion order fixes the positions the item click handler tests: 0 read, 1 highlight, 2
        // bookmark, 3 note, 4 plans, 5 verse of the day, 6 share, 7 setting, 8 tutorial, 9 logout
        // or sign in.
        leftMenuArrayList = new ArrayList<LeftMenu>();
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_read, getString(R.string.read)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_highlight_menu, getString(R.string.highlight)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_bookmark_menu, getString(R.string.bookmark)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_notebook_header_menu, getString(R.string.note_menu)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_plans, getString(R.string.plans)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_verse_of_the_day, getString(R.string.verse_of_the_day)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_share_app, getString(R.string.share_the_app)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_setting, getString(R.string.setting)));
        leftMenuArrayList.add(new LeftMenu(R.drawable.ic_show_tutorial, getString(R.string.show_tutorial)));
        // A non-empty stored SAVE_ACCESS_TOKEN makes the last entry read Logout; an empty one
        // makes it read Sign in, at the same position 9.
        if (!SharePreference.getPreferences(this).getString("SAVE_ACCESS_TOKEN", "").equals("")) {
            leftMenuArrayList.add(new LeftMenu(R.drawable.ic_logout, getString(R.string.logout)));
        } else {
            leftMenuArrayList.add(new LeftMenu(R.drawable.ic_logout, getString(R.string.sign_in)));
        }
        adapter = new LeftMenuAdapter(getApplicationContext(), leftMenuArrayList);
        mDrawerList.setAdapter(adapter);

        // A signed-in user sees the stored EMAIL; otherwise the name is blanked and the arrow
        // hidden.
        if (!SharePreference.getPreferences(this).getString("SAVE_ACCESS_TOKEN", "").equals("")) {
            txtUserName.setText(SharePreference.getPreferences(this).getString("EMAIL", ""));
        } else {
            txtUserName.setText("");
            imgArrowDown.setVisibility(View.GONE);
        }

        // Runs after the email branch, so when LOGINFACBOOK is "true" FULLNAME replaces the email
        // shown.
        if (SharePreference.getPreferences(this).getString("LOGINFACBOOK", "false").equals("true")) {
            txtUserName.setText(SharePreference.getPreferences(this).getString("FULLNAME", ""));
        }

        // The avatar is loaded only when CheckExistBook allows API calls; an empty stored AVATAR
        // hides the view instead of loading.
        if (CheckExistBook.checkConditionToSendAPI(this)) {
            databaseHandler = new DatabaseHandler(this);
            String idAvatar = SharePreference.readString(this, "AVATAR", "");
            if (!idAvatar.equals("")) {
                imgAvatar.setVisibility(View.VISIBLE);
                // AQuery loads the avatar with memory and file caching on, a target width of 100
                // and fallback resource 0.
                aQuery.id(imgAvatar).image(idAvatar, true, true, 100, 0);
            } else {
                imgAvatar.setVisibility(View.GONE);
            }
        }

        // The toggle only refreshes the options menu when the drawer settles open or closed; it is
        // registered as the drawer listener just below.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.icon, R.string.app_name, R.string.app_name) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Read once here and captured as finals, so the Read entry reopens this saved position
        // even if the preferences change while the activity lives.
        final String bookNameBase = SharePreference
                .readString(this, "KEY_BOOK_NAME", "10");
        final int chapterBase = IntegerUtil.convertStringToInt(SharePreference
                .readString(this, "KEY_CHAPTER", "1"));
        final int verseBase = IntegerUtil.convertStringToInt(SharePreference
                .readString(this, "KEY_VERSE", "1"));

        // Every entry first closes the drawer, then acts after a delay, so the fragment swap
        // follows the close request rather than running alongside it.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                mDrawerLayout.closeDrawers();
                // The Handler is created on the main thread, so the delayed Runnable runs there
                // and may touch views and fragments; the wait is Common.TIME_DELAY milliseconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        @SuppressWarnings("unused")
                        TextView view1 = (TextView) view
                                .findViewById(R.id.item_leftmenu_txtName);
                        // Last entry, logout or sign in: it clears KEY_FIRST_TIME_OPEN_APP and
                        // needs a connection; an empty in-memory token shows LogOutFragment
                        // directly, while a non-empty one goes through showConfirmLogout, which
                        // performs the same steps.
                        if (position == 9) {
                            SharePreference.writeBoolean(
                                    MainActivity.this,
                                    "KEY_FIRST_TIME_OPEN_APP",
                                    false);
                            if (ConnectionUtil.isConnected(MainActivity.this)) {
                                // Tests the static Common.ACCESS_TOKEN, not the stored preference
                                // that chose this entry's label in onCreate.
                                if (Common.ACCESS_TOKEN.equals("")) {
                                    replaceFragment(new LogOutFragment()
                                                    .newInstance(SignUpFragment.IS_TYPE_LOGIN),
                                            true);
                                    onShowContent();
                                    reLoad = true;
                                } else {
                                    showConfirmLogout();
                                }
                            } else {
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.please_check_again),
                                        Toast.LENGTH_LONG).show();
                            }

                        } else if (position == 8) {
                            // The tutorial is replaced every time, even when it is already
                            // showing, unlike the guarded entries below.
                            checkAnalytics(getString(R.string.anal_tutorial));
                            replaceFragment(new ShowTutorialFragment(), true);
                        } else if (position == 7) {
                            // The instanceof guards keep a tap on the entry already shown from
                            // building a second copy of that fragment.
                            if (!(getCurrentFragment() instanceof SettingFragment)) {
                                replaceFragment(new SettingFragment(), true);
                            }
                        } else if (position == 5) {
                            if (!(getCurrentFragment() instanceof VerseOfDayFragment)) {
                                replaceFragment(new VerseOfDayFragment(), true);
                            }
                        } else if (position == 0) {
                            if (!(getCurrentFragment() instanceof BookChapterFragment)) {
                                // The reader opens without animation at the position captured from
                                // preferences when the activity was created.
                                enableSwipeMenu(false);
                                replaceFragmentNoAnimation(new BookChapterFragment()
                                                .newInstance(bookNameBase,
                                                        chapterBase, verseBase, false, false),
                                        true);
                            }

                        } else if (position == 1) {
                            // Highlights, bookmarks and notes need a non-empty token; without one
                            // showConfirmExit offers sign-in, naming the feature in its message.
                            if (!Common.ACCESS_TOKEN.equals("")) {
                                if (!(getCurrentFragment() instanceof HighlightFragment)) {
                                    replaceFragment(new HighlightFragment(), true);
                                }
                            } else {
                                showConfirmExit(getString(R.string.highlight));
                            }
                        } else if (position == 2) {
                            if (!Common.ACCESS_TOKEN.equals("")) {
                                if (!(getCurrentFragment() instanceof BookmarkFragment)) {
                                    replaceFragment(new BookmarkFragment(), true);
                                }
                            } else {
                                showConfirmExit(getString(R.string.bookmark));
                            }
                        } else if (position == 3) {
                            if (!Common.ACCESS_TOKEN.equals("")) {
                                if (!(getCurrentFragment() instanceof NoteFragment)) {
                                    replaceFragment(new NoteFragment(), true);
                                }
                            } else {
                                showConfirmExit(getString(R.string.comment));
                            }
                        } else if (position == 4) {
                            // Plans checks connectivity before the token, so offline users get the
                            // toast even when signed out.
                            if (ConnectionUtil.isConnected(MainActivity.this)) {
                                if (!Common.ACCESS_TOKEN.equals("")) {
                                    if (!(getCurrentFragment() instanceof MyPlansFragment)) {
                                        replaceFragment(new MyPlansFragment(), true);
                                    }
                                } else {
                                    showConfirmExit(getString(R.string.plans));
                                }
                            } else {
                                Toast.makeText(MainActivity.this,
                                        getString(R.string.please_check_again),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else if (position == 6) {
                            // Sharing opens a chooser dialog instead of replacing the fragment.
                            checkAnalytics(getString(R.string.anal_share));
                            onClickShare();
                        }
                    }
                }, Common.TIME_DELAY);
            }

        });

        // Detect touched area
        detector = new SimpleGestureFilter(this, this);
        // Integer division; for example a 1920-pixel height with a ratio of 10 gives 192.
        sizeHeight = ScreenUtil.getHeightScreen(this)
                / ScreenUtil.RATIO_HEIGHT_HEADERBAR;
        // Assigned again here without a condition, so later steps such as the sync merge always
        // have a handler, even when the avatar branch above was skipped.
        databaseHandler = new DatabaseHandler(this);
        // Push registration runs only for a signed-in session; an empty registration id starts GCM
        // registration, otherwise the existing id becomes Common.DEVICE_ID.
        if (!Common.ACCESS_TOKEN.equals("")) {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            final String regId = GCMRegistrar.getRegistrationId(this);
            LogUtil.i(TAG, "===>" + regId);
            if (regId.equals("")) {
                GCMRegistrar.register(this, Common.SENDER_ID);
            } else {
                LogUtil.i(TAG, "Already registered");
                Common.DEVICE_ID = regId;
            }
        }


        // Shows the loading status and progress bar; each later branch, or a step of the start-up
        // chain, hides them again.
        txtStatus = (TextView) findViewById(R.id.content_frame_txtStatus);
        txtStatus.setText(getString(R.string.read_all_book));
        prgMain = (ProgressBar) findViewById(R.id.progress);
        prgMain.setVisibility(View.VISIBLE);

        fName = SharePreference.readString(this, "KEY_FILENAME", "kjv.db");

        // An empty stored name keeps whatever SaveData.fileName already holds.
        if (!fName.equals("")) {
            SaveData.fileName = fName;
        }

        String bName = SharePreference.readString(this, "KEY_BOOK_NAME", "10");
        if (!bName.equals("")) {
            bookName = bName;
        }
        // A stored chapter that converts to 0 keeps the default of 1.
        int savedChapter = IntegerUtil.convertStringToInt(SharePreference.readString(this, "KEY_CHAPTER", "1"));
        if (savedChapter != 0) {
            chapter = savedChapter;
        }
        SaveData.setListColor(this);

        String fromVersion = getIntent().getStringExtra(KEY_LANGUAGE_VERSION);

        // Opening from a language change skips the whole loading chain and shows the saved chapter
        // at verse 0 with the last flag set to true.
        if (fromVersion != null && fromVersion.equals(KEY_LANGUAGE_VERSION)) {
            txtStatus.setVisibility(View.GONE);
            prgMain.setVisibility(View.GONE);
            replaceFragment(new BookChapterFragment().newInstance(bookName, chapter, 0, false, true), false);
        } else {
            boolean checkLogin = getIntent().getBooleanExtra("KEY_FROM_STARTSCREEN", false);
            LogUtil.e("IS LOGIN" + checkLogin);
            // After a start-screen login, local tables are wiped and the current-day marker
            // cleared, so data for the new account is loaded fresh; the random idDevice then
            // stands in for ANDROID_ID during the pull.
            if (checkLogin) {
                idDevice = IntegerUtil.randomString();
                databaseHandler.removeAllTable();
                SharePreference.writeString(this, "KEY_CURRENT_DAY", "");
                checkSDCard();
            } else if (reLoad) {
                onNewIntent(getIntent());
                reLoad = false;
            }
        }
    }

    /**
     * Builds a plain-text send intent, lists the activities that can handle it, keeps those
     * ShareApp accepts, and shows them in a dialog of icons and labels.
     */
    public void onClickShare() {
        final Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, "https://bible-app.example/share");

        final PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);
        final List<ResolveInfo> appNames = new ArrayList<ResolveInfo>();
        ArrayList<Drawable> mArrIcon = new ArrayList<>();
        ArrayList<String> mArrTitle = new ArrayList<>();
        // Icon, title and ResolveInfo are appended in the same pass, so the dialog index `which`
        // picks the matching entry in appNames.
        for (final ResolveInfo info : activities) {
            try {
                if (ShareApp.isAvailableShareApp(info.activityInfo.packageName)) {
                    LogUtil.e(info.loadLabel(getPackageManager()).toString());
                    mArrIcon.add(info.loadIcon(getPackageManager()));
                    mArrTitle.add(info.loadLabel(getPackageManager()).toString());
                    appNames.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        PackageManager manager = this.getPackageManager();
        try {
            manager.getApplicationIcon("tcx.mobidev.bible");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        builder.setTitle(getString(R.string.share_with_friends));

        DialogItemAdapter mDialogAdapter = new DialogItemAdapter(this, mArrTitle, mArrIcon);
        builder.setAdapter(mDialogAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResolveInfo info = appNames.get(which);
                // One package is routed to ShareApp.shareVerseFacebook with the app name and
                // download text instead of the send intent.
                if (info.activityInfo.packageName.equals("com.facebook.katana")) {
                    ShareApp.shareVerseFacebook(MainActivity.this, MainActivity.this.getString(R.string.app_name), "", MainActivity.this.getString(R.string.download_free));
                } else {
                    // Pinning the package sends the shared intent straight to the chosen app,
                    // bypassing the system chooser.
                    i.setPackage(info.activityInfo.packageName);
                    startActivity(i);
                }
            }
        });

        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * Returns true only when none of the six known database files exist under Common.PATH; for
     * example, a folder holding just niv.db returns false, so no copy is made.
     */
    private boolean checkIfEmptyFile() {
        boolean isEmpty = true;
        File folder = new File(Common.PATH);
        // mkdir creates only the last folder level and its result is not checked; the existence
        // tests below simply return true when the folder is still absent.
        if (!folder.isDirectory()) {
            folder.mkdir();
        }
        File db = new File(Common.PATH + "kjv.db");
        File db2 = new File(Common.PATH + "jfa.db");
        File db3 = new File(Common.PATH + "rva.db");
        File db4 = new File(Common.PATH + "se.db");
        File db5 = new File(Common.PATH + "asv.db");
        File db6 = new File(Common.PATH + "niv.db");
        if (db.exists() || db2.exists()) {
            isEmpty = false;
            LogUtil.e("if false");
        } else if (db3.exists() || db4.exists() || db5.exists() || db6.exists()) {
            isEmpty = false;
            LogUtil.e("if false");
        } else {
            isEmpty = true;
            LogUtil.e("else false");
        }

        return isEmpty;
    }

    /**
     * Every touch passes through the gesture filter before normal dispatch, so swipes are seen
     * over any child view, and returning super's result keeps child views working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also called directly from onCreate with the launch intent; no extras at all triggers
     * checkSDCard, extras with KEY_NOTIFICATION hide the loading views and trigger it, and other
     * extras do nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey(KEY_NOTIFICATION)) {
                if (txtStatus != null)
                    txtStatus.setVisibility(View.GONE);
                if (prgMain != null)
                    prgMain.setVisibility(View.GONE);
                @SuppressWarnings("unused")
                String content = extras.getString(KEY_NOTIFICATION);
                checkSDCard();
            }
        } else {
            checkSDCard();
        }
    }

    @Override
    public void getVerseOfTheDayFinish() {
        if (CheckExistBook.checkConditionToSendAPI(this)) {
            txtStatus.setText(getString(R.string.sync_highlight));
            syncAPIToLocal();
        } else {
            checkLogOn();
        }
    }

    /**
     * Starts the loading chain only when external storage is mounted and over 50 MB are free; for
     * example, 30 MB free shows the space toast and hides the loading views, and nothing further
     * loads.
     */
    private void checkSDCard() {
        Boolean isSDPresent = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            long size = AvailableSpaceHandler.getExternalAvailableSpaceInMB();
            if (size > 50) {
                // With no database on storage, the bundled files are copied first and
                // onCopyFileFinish continues the chain; otherwise the verse-of-the-day task starts
                // at once.
                if (checkIfEmptyFile()) {
                    CopyFromAssetsToSDCardAsynTask copyFromAssetsToSDCardAsynTask = new CopyFromAssetsToSDCardAsynTask(this,
                            this);
                    copyFromAssetsToSDCardAsynTask.execute();
                } else {
                    GetVerseOfTheDayAsynTask getVerseOfTheDayAsynTask = new GetVerseOfTheDayAsynTask(this, prgMain, fName, this);
                    getVerseOfTheDayAsynTask.execute();
                }

            } else {
                Toast.makeText(this, getString(R.string.you_dont_have_enought), Toast.LENGTH_LONG)
                        .show();
                txtStatus.setVisibility(View.GONE);
                prgMain.setVisibility(View.GONE);
            }

        } else {
            Toast.makeText(this, getString(R.string.you_dont_have_sdcard), Toast.LENGTH_LONG)
                    .show();
            txtStatus.setVisibility(View.GONE);
            prgMain.setVisibility(View.GONE);
        }
    }

    /**
     * End point of every start-up path: KEY_TUTORIAL, true by default, opens the reader at the
     * saved book and chapter with verse 0 and the fourth flag set; otherwise Verse of the Day is
     * shown.
     */
    private void checkLogOn() {
        boolean checkShowTutorial = SharePreference.readBoolean(this, "KEY_TUTORIAL", true);
        txtStatus.setVisibility(View.GONE);
        if (checkShowTutorial) {
            // Passes false as the second argument, where the menu handlers pass true.
            replaceFragment(new BookChapterFragment().newInstance(bookName, chapter, 0, true, false), false);
        } else {
            replaceFragment(new VerseOfDayFragment(), false);
        }
        SaveData.setListColor(this);
    }

    /**
     * Called by each push task: a 200 response removes that pending sync row by BookSync and key,
     * and any other code leaves it in the table; the task flagged as last moves on to checkLogOn
     * whatever its code.
     */
    @Override
    public void onSynchronizedFinish(int code, String message, BookSync bookSync,
                                     String key, boolean isFinish) {
        if (code == 200) {
            DatabaseHandler databaseHandler = new DatabaseHandler(this);
            int result = databaseHandler.deleteExistSync(bookSync, key);
            if (result == 0) {
                LogUtil.e("Khong: " + result);
            } else {
                LogUtil.e("Xoa: " + result);
            }
            LogUtil.e("Dung: " + message);
        } else {
            LogUtil.e("Sai: " + message);
        }

        if (isFinish) {
            checkLogOn();
        }
    }

    /**
     * Pushes each pending local change to the server: link and method come from the stored
     * BookSync, and the form body and sync key depend on the kind of link.
     */
    private void syncData() {
        ArrayList<BookSync> bookSyncs = databaseHandler.getAllSynchronized();
        if (bookSyncs != null && bookSyncs.size() != 0) {
            for (int i = 0; i < bookSyncs.size(); i++) {
                BookSync bookSync = bookSyncs.get(i);
                String linkAPI = bookSync.getLinkSync();
                String methodAPI = bookSync.getMethodSync();
                String bookName = bookSync.getBookName();
                int chapter = bookSync.getChapterNum();
                String verse = bookSync.getVerse();
                String created = bookSync.getDateTimeBookMark();
                int color = 0;
                String title = "";
                String content = "";
                // Builds a URL-encoded form body such as book_name=10&chapter=1&verse=3&created=<time>, with
                // title and content or color appended by link type.
                StringBuffer params = new StringBuffer("book_name=");
                params.append(ApiService.encode(bookName));
                params.append("&chapter=");
                params.append(chapter + "");
                params.append("&verse=");
                params.append(ApiService.encode(verse));
                params.append("&created=");
                params.append(ApiService.encode(created));
                String key = "";
                // The combined note links are tested first because they also contain "highlights"
                // or "notes"; for example, "notes/highlights" would otherwise fall into the color
                // branch.
                if (linkAPI.contains("notes/highlights") || linkAPI.contains("notes/bookmarks")) {
                    key = "TitleNote";
                    title = bookSync.getTitleNote();
                    params.append("&title=");
                    params.append(ApiService.encode(title));
                    content = bookSync.getContentNote();
                    params.append("&content=");
                    params.append(ApiService.encode(content));
                } else if (linkAPI.contains("highlights")) {
                    key = "idHighlight";
                    color = bookSync.getColorNum();
                    params.append("&color=");
                    params.append(color);
                } else if (linkAPI.contains("notes")) {
                    key = "ContentNote";
                    title = bookSync.getTitleNote();
                    params.append("&title=");
                    params.append(ApiService.encode(title));
                    content = bookSync.getContentNote();
                    params.append("&content=");
                    params.append(ApiService.encode(content));
                } else {
                    key = "idBookmark";
                }
                LogUtil.e(linkAPI + " - " + params.toString());
                ApiService.ApiRequestionType apiRequestionType;
                // Any method other than POST or PUT, such as an empty string, is sent as DELETE.
                if (methodAPI.equals("POST")) {
                    apiRequestionType = ApiService.ApiRequestionType.TYPE_POST;
                } else if (methodAPI
                        .equals("PUT")) {
                    apiRequestionType = ApiService.ApiRequestionType.TYPE_PUT;
                } else {
                    apiRequestionType = ApiService.ApiRequestionType.TYPE_DELETE;
                }
                // Only the last entry is flagged; with three pending rows only i == 2 passes true,
                // so only that task's callback calls checkLogOn.
                boolean isFinish = false;
                if (i == bookSyncs.size() - 1) {
                    isFinish = true;
                }
                // Each row gets its own task, so several requests may be in flight at once.
                SynchronizedAsyncTask synchronizedAsyncTask = new SynchronizedAsyncTask(
                        this, prgMain, apiRequestionType, linkAPI,
                        params.toString(), bookSync, this, key, isFinish);
                synchronizedAsyncTask.execute();
            }
        } else {
            checkLogOn();
        }
    }

    @Override
    public void onSwipe(int direction) {
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof BookChapterFragment) {
            LogUtil.e(fragment.toString());
            String str = "";
            switch (direction) {
                case 4:
                    str = "Swipe Right";
                    if (fragment instanceof BookChapterFragment) {
                        ((BookChapterFragment) fragment).onReadPrevious();
                    }
                    LogUtil.e("onSwipe", str);
                    break;
                case 3:
                    str = "Swipe Left";
                    if (fragment instanceof BookChapterFragment) {
                        ((BookChapterFragment) fragment).onReadNext();
                    }
                    LogUtil.e("onSwipe", str);
                    break;
                case 2:
                    str = "Swipe Down";
                    LogUtil.e("onSwipe", str);
                    break;
                case 1:
                    str = "Swipe Up";
                    LogUtil.e("onSwipe", str);
                    break;
            }

        }
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment fragment = getCurrentFragment();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onChangeRotation(sizeHeight);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fragment instanceof BaseFragment) {
                sizeHeight = ScreenUtil.getHeightScreen(this)
                        / ScreenUtil.RATIO_HEIGHT_HEADERBAR;
                ((BaseFragment) fragment).onChangeRotation(sizeHeight);
            }
        }
    }

    /**
     * Shows the LogOutFragment in login mode without any dialog, then flags reLoad so the next
     * created activity reloads data.
     */
    private void showConfirmLogout() {
        replaceFragment(
                new LogOutFragment().newInstance(SignUpFragment.IS_TYPE_LOGIN),
                true);
        onShowContent();
        reLoad = true;
    }

    @Override
    public void onCopyFileFinish() {
        GetVerseOfTheDayAsynTask getVerseOfTheDayAsynTask = new GetVerseOfTheDayAsynTask(
                this, prgMain, fName, this);

        getVerseOfTheDayAsynTask.execute();

    }

    /**
     * Answers the ad SDK's queries: every interstitial and more-apps request or display is
     * allowed, including in the first session, clicks are never paused for age-gate confirmation,
     * and the other callbacks only log.
     */
    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            LogUtil.i(TAG,
                    "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            LogUtil.i(TAG,
                    "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            LogUtil.i(TAG, "INTERSTITIAL '" + location
                    + "' CACHED");
        }

        @Override
        public void didFailToLoadInterstitial(String location,
                                              CBError.CBImpressionError error) {
            LogUtil.i(TAG, "INTERSTITIAL '" + location
                    + "' REQUEST FAILED - " + error.name());
        }

        /**
         * Caches the next interstitial for this location once the current one is dismissed.
         */
        @Override
        public void didDismissInterstitial(String location) {
            cb.cacheInterstitial(location);
            LogUtil.i(TAG, "INTERSTITIAL '" + location
                    + "' DISMISSED");
        }

        @Override
        public void didCloseInterstitial(String location) {
            LogUtil.i(TAG, "INSTERSTITIAL '" + location + "' CLOSED");
        }

        @Override
        public void didClickInterstitial(String location) {
            LogUtil.i(TAG,
                    "DID CLICK INTERSTITIAL '" + location + "'");
        }

        @Override
        public void didShowInterstitial(String location) {
            LogUtil.i(TAG, "INTERSTITIAL '" + location
                    + "' SHOWN");
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            LogUtil.i(
                    TAG,
                    "FAILED TO RECORD CLICK "
                            + (uri == null ? "null" : uri) + ", error: "
                            + error.name());
        }

        @Override
        public boolean shouldDisplayLoadingViewForMoreApps() {
            return true;
        }

        @Override
        public boolean shouldRequestMoreApps() {
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps() {
            LogUtil.i(TAG, "SHOULD DISPLAY MORE APPS?");
            return true;
        }

        @Override
        public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
            LogUtil.i(TAG, "MORE APPS REQUEST FAILED - "
                    + error.name());
        }

        @Override
        public void didCacheMoreApps() {
            LogUtil.i(TAG, "MORE APPS CACHED");
        }

        @Override
        public void didDismissMoreApps() {
            LogUtil.i(TAG, "MORE APPS DISMISSED");
        }

        @Override
        public void didCloseMoreApps() {
            LogUtil.i(TAG, "MORE APPS CLOSED");
        }

        @Override
        public void didClickMoreApps() {
            LogUtil.i(TAG, "MORE APPS CLICKED");
        }

        @Override
        public void didShowMoreApps() {
            LogUtil.i(TAG, "MORE APPS SHOWED");
        }

        @Override
        public boolean shouldRequestInterstitialsInFirstSession() {

            return true;
        }

        @Override
        public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback) {
            return false;
        }
    };

    /**
     * Told why a feature needs sign-in, the user can go to the sign-in screen from here; the
     * feature name is inserted into the message.
     */
    private void showConfirmExit(String text) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.app_name));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.login_now_to_see) + " "
                + text + ".");

        // "Yes" goes to the sign-in screen, "No" just closes the dialog
        alertDialog.setNegativeButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before leaving so the next MainActivity created reruns the loading
                        // path.
                        reLoad = true;
                        goToSignInScreen();
                    }
                }).setPositiveButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.create();
        // Showing Alert Message
        alertDialog.show();

    }

    /**
     * Go to SignInScreen
     */
    private void goToSignInScreen() {
        Intent intent = new Intent(this, StartScreenActivity.class);
        SharePreference
                .writeBoolean(
                        this,
                        "KEY_FIRST_TIME_OPEN_APP",
                        false);
        intent.putExtra("logout", true);
        startActivity(intent);
        finish();

    }

    /**
     * Falls back to ANDROID_ID only when no random id was set during a login, then starts the pull
     * unless one is already running; a second call during a pull is ignored.
     */
    private void syncAPIToLocal() {
        if (idDevice.equals("")) {
            idDevice = Settings.Secure.getString(
                    this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        LogUtil.e("DEBUG", ">>>device_token>>>" + idDevice);
        if (mPostSyncAsyncTask == null
                || mPostSyncAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            mPostSyncAsyncTask = new PostSyncAsyncTask(this, this, null, idDevice);
            mPostSyncAsyncTask.execute();
        }
    }

    @Override
    public void onPostSyncFinish(int code, String message, Sync mListSync) {
        if (code != 200) {
            checkLogOn();

            txtStatus.setVisibility(View.GONE);
        } else {
            // Bookmarks and notes are merged inside this block, so they are processed only when
            // the highlight list is non-null.
            if (mListSync.getHighlightArrayList() != null) {
                    ArrayList<Book> highlight = mListSync.getHighlightArrayList();
                    if (highlight != null) {
                        // Local tables other than the sync queue are cleared only when the server
                        // returns at least one highlight; an empty list leaves local data as is.
                        if (highlight.size() != 0) {
                            databaseHandler.removeAllTableWithoutSYNC();
                            for (int i = 0; i < highlight.size(); i++) {
                                Book highlightBook = highlight.get(i);
                                String bookName = highlightBook.getNameBook();
                                int chapter = highlightBook.getChapterBook();
                                int verse = highlightBook.getVerseBook();
                                int color = highlightBook.getColor();
                                int id = highlightBook.getId();
                                String created = highlightBook.getDataTime();
                                Book book = new Book(id, bookName, chapter,
                                        verse, color, created);
                                // Insert or update by identity, then drop any pending highlight
                                // sync for the same verse, since the server copy now stands for
                                // it.
                                if (!databaseHandler.isBook(book)) {
                                    databaseHandler.addBookHighlight(book);
                                } else {
                                    databaseHandler.updateBook(book);
                                }
                                boolean checkExist = databaseHandler.isExistSync(
                                        new BookSync(bookName, chapter, verse + ""),
                                        "idHighlight");
                                if (checkExist) {
                                    databaseHandler
                                            .deleteExistSync(
                                                    new BookSync(bookName,
                                                            chapter, verse
                                                            + ""),
                                                    "idHighlight");
                                }
                                ArrayList<Note> noteArrayList = highlightBook
                                        .getNoteArrayList();
                                // Highlight notes are stored with the highlight id as parent.
                                addNote(noteArrayList, id + "", true);
                            }
                        }

                        ArrayList<Book> bookArrayList = mListSync
                                .getBookmarkArrayList();
                        if (bookArrayList != null) {
                            if (bookArrayList.size() != 0) {
                                for (int i = 0; i < bookArrayList.size(); i++) {
                                    Book bookMarkBook = bookArrayList.get(i);
                                    String bookName = bookMarkBook.getNameBook();
                                    int chapter = bookMarkBook.getChapterBook();
                                    int verse = bookMarkBook.getVerseBook();
                                    int id = bookMarkBook.getId();
                                    String created = bookMarkBook.getDataTime();
                                    Book book = new Book(
                                            bookArrayList.get(i).getId(),
                                            bookArrayList.get(i).getNameBook(),
                                            bookArrayList.get(i)
                                                    .getChapterBook(),
                                            bookArrayList.get(i).getVerseBook(),
                                            bookArrayList.get(i).getDataTime());
                                    // Same merge rule as highlights: update when present, insert
                                    // otherwise, and remove the pending bookmark sync for that
                                    // verse.
                                    if (databaseHandler.isBookMark(book)) {
                                        databaseHandler.updateBookMark(book);
                                    } else {
                                        databaseHandler.addBookmark(book);
                                    }
                                    if (databaseHandler
                                            .isExistSync(
                                                    new BookSync(
                                                            bookName,
                                                            chapter,
                                                            verse + ""),
                                                    "idBookmark")) {
                                        databaseHandler
                                                .deleteExistSync(
                                                        new BookSync(bookName,
                                                                chapter, verse
                                                                + ""),
                                                        "idBookmark");
                                    }
                                    addNote(bookArrayList.get(i).getNoteArrayList(), bookArrayList.get(i).getId() + "", false);
                                }
                            }
                        }
                        ArrayList<Note> noteArrayList = mListSync
                                .getNoteArrayList();
                        if (noteArrayList != null) {
                            if (noteArrayList.size() != 0) {
                                for (int i = 0; i < noteArrayList.size(); i++) {
                                    Note note = noteArrayList.get(i);
                                    // Free-standing notes are merged the same way, and their
                                    // pending sync rows are matched under the ContentNote key.
                                    if (!databaseHandler.isNote(note))
                                        databaseHandler.addNote(note);
                                    else
                                        databaseHandler.updateNote(note);
                                    boolean checkExist = databaseHandler.isExistSync(new BookSync(note.getNameBook(), note.getChapterBook(), note.getVerseBook() + ""), "ContentNote");
                                    LogUtil.e(checkExist + "");
                                    if (checkExist) {
                                        databaseHandler.deleteExistSync(new BookSync(note.getNameBook(), note.getChapterBook(), note.getVerseBook() + ""), "ContentNote");
                                    }
                                }
                            }
                        }
                    }
            }
            syncData();
        }
    }

    /**
     * Stores notes attached to a highlight or bookmark under idParent and removes pending
     * TitleNote sync rows matched by title and content; the list must be non-null, and an empty
     * one does nothing.
     */
    private void addNote(ArrayList<Note> noteArrayList, String idParent, boolean isHighlight) {
        if (noteArrayList.size() != 0) {
            // The two branches differ only in storing through addNoteHighlight or addNoteBookmark.
            if (isHighlight) {
                for (int i = 0; i < noteArrayList.size(); i++) {
                    Note note = noteArrayList.get(i);
                    databaseHandler
                            .addNoteHighlight(new Comment(note.getId(), note
                                    .getTitle(), note.noteContent, note
                                    .getDateTime(), idParent));
                    // Pending rows are matched by title and content, not by verse, so two notes
                    // with the same text share one sync row.
                    boolean checkExist = databaseHandler.isExistSync(
                            new BookSync(note.getTitle(), note
                                    .getNoteContent()), "TitleNote");
                    if (checkExist) {
                        databaseHandler
                                .deleteExistSync(
                                        new BookSync(note.getTitle(), note
                                                .getNoteContent()),
                                        "TitleNote");
                    }
                }
            } else {
                for (int i = 0; i < noteArrayList.size(); i++) {
                    Note note = noteArrayList.get(i);
                    databaseHandler
                            .addNoteBookmark(new Comment(note.getId(), note
                                    .getTitle(), note.noteContent, note
                                    .getDateTime(), idParent));
                    boolean checkExist = databaseHandler.isExistSync(
                            new BookSync(note.getTitle(), note
                                    .getNoteContent()), "TitleNote");
                    if (checkExist) {
                        databaseHandler
                                .deleteExistSync(
                                        new BookSync(note.getTitle(), note
                                                .getNoteContent()),
                                        "TitleNote");
                    }
                }
            }
        }
    }
}
