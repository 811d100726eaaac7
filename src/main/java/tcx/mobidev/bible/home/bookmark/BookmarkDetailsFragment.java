/*
 * Shows one bookmarked verse with its notes and lets the user add a note or delete the bookmark.
 * newInstance stores the arguments, and onCreate reads them back. onCreateView then runs init,
 * setValue and setEvent in that order, because the last two use the views that init binds. Notes
 * load from the local database into commentArrayList, which the adapter shows. A new note is
 * either posted by an async task, whose reply is paired with the oldest entry in postedComments,
 * or, when the send check fails, queued as a sync record, saved locally and shown at once.
 * Deleting sends the removal or queues it, drops the local row and pops this fragment.
 */
package tcx.mobidev.bible.home.bookmark;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.DeleteBookMarksAsyncTask;
import tcx.mobidev.bible.asyntask.GetVerseContentXMLHandler;
import tcx.mobidev.bible.asyntask.GettingNoteBookmarkAsynctask;
import tcx.mobidev.bible.asyntask.PostBookmarkNoteAsyncTask;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.book.ColorPanelData;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.model.Comment;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.Headerbar;

/**
 * The three interfaces deliver the results of deleting the bookmark, posting a note and fetching
 * notes back to this fragment.
 */
public class BookmarkDetailsFragment extends BaseFragment implements
        DeleteBookMarksAsyncTask.IDeleteBookMarksAsyncTask,
        PostBookmarkNoteAsyncTask.IPostBookmarkNoteAsyncTask, GettingNoteBookmarkAsynctask.IGettingNoteBookmarkFinish {
    /**
     * These keys are shared by newInstance and onCreate. The bookmark id is stored under
     * KEY_ID_HIGHLIGHT.
     */
    private static final String KEY_BOOK_NAME = "KEY_BOOK_NAME";
    private static final String KEY_EDITOR = "KEY_EDITOR";
    private static final String KEY_ID_HIGHLIGHT = "KEY_ID_HIGHLIGHT";
    private static final String KEY_CHAPTER = "KEY_CHAPTER";
    private static final String KEY_VERSE = "KEY_VERSE";
    private static final String KEY_DATE_TIME = "KEY_DATE_TIME";
    private BookmarkDetailsAdapter bookmarkDetailsAdapter;
    private ListView lvComment;
    private TextView txtBookName;
    private TextView txtOwner;
    private TextView txtTime;
    private TextView txtContent;
    private ImageView imgMark;
    private ImageView imgColor;
    private ImageView imgMenuPopup;
    private ImageView imgAvatar;

    private String bookName;
    private int chapter;
    private int verse;
    /**
     * The bookmark id keys the local notes, the offline delete sync record and the note target
     * path. In onGetNoteBookmarkFinish it is compared as text with each comment's highlight id.
     */
    private int idBookmark;
    private String dateTime;
    private LinearLayout lnParent;
    /**
     * Loaded from the database only while empty, so rebuilding the view keeps the notes the
     * fragment already holds. It is also the list handed to the adapter.
     */
    private ArrayList<Comment> commentArrayList = new ArrayList<>();
    /**
     * Holds the popup built by the latest onShowNote call. Each call replaces it, and the dismiss
     * calls act on this field.
     */
    private PopupWindow popupNotePanel;
    private EditText edtNoteContent;
    private EditText edtTitle;
    /**
     * Read from KEY_EDITOR with a default of false. setValue clears it after the first show.
     */
    private boolean openEditor;
    /**
     * Notes posted and not yet answered, oldest first: each reply shows its own note.
     */
    private ArrayList<Comment> postedComments = new ArrayList<>();

    /**
     * Values go into the arguments Bundle so they come back in onCreate. A true onEditor opens the
     * note popup as soon as the view is in the window.
     */
    public static BookmarkDetailsFragment newInstance(int idBookmark, String bookName, int chapter, int verse, String dateTime, boolean onEditor) {
        BookmarkDetailsFragment bookmarkDetailsFragment = new BookmarkDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID_HIGHLIGHT, idBookmark);
        bundle.putString(KEY_BOOK_NAME, bookName);
        bundle.putInt(KEY_CHAPTER, chapter);
        bundle.putInt(KEY_VERSE, verse);
        bundle.putString(KEY_DATE_TIME, dateTime);
        bundle.putBoolean(KEY_EDITOR, onEditor);
        bookmarkDetailsFragment.setArguments(bundle);
        return bookmarkDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: 0 for the numbers, null for the
        // strings and false for the flag.
        if (getArguments() != null) {
            idBookmark = getArguments().getInt(KEY_ID_HIGHLIGHT);
            bookName = getArguments().getString(KEY_BOOK_NAME);
            chapter = getArguments().getInt(KEY_CHAPTER);
            verse = getArguments().getInt(KEY_VERSE);
            dateTime = getArguments().getString(KEY_DATE_TIME);
            openEditor = getArguments().getBoolean(KEY_EDITOR, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_highlight_details, null);
        // init must run first, since setValue and setEvent dereference the views and header bar it
        // looks up.
        init();
        setValue();
        setEvent();
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_bookmark_details));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the header is restored when the user comes back from another
        // fragment.
        setTitleHeaderbar(getString(R.string.bookmark));
        setTypeHeader(Headerbar.HeaderbarType.HOME);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lvComment = (ListView) view.findViewById(R.id.fragment_highlight_details_lvComment);
        txtBookName = (TextView) view.findViewById(R.id.item_highlight_txtBookName);
        txtTime = (TextView) view.findViewById(R.id.item_highlight_txtTime);
        txtContent = (TextView) view.findViewById(R.id.item_highlight_txtContent);
        txtOwner = (TextView) view.findViewById(R.id.item_highlight_txtOwner);
        imgMenuPopup = (ImageView) view.findViewById(R.id.item_highlight_imgMenuPopup);
        lnParent = (LinearLayout) view.findViewById(R.id.item_highlight_lnParent);
        imgAvatar = (ImageView) view.findViewById(R.id.item_highlight_imgAvatar);
        imgMark = (ImageView) view.findViewById(R.id.item_highlight_imgMark);
        imgColor = (ImageView) view.findViewById(R.id.item_color_panel_imgColor);
    }

    @Override
    public void setValue() {
        imgMark.setImageResource(R.drawable.ic_bookmark);
        ColorPanelData.setColorHighLight(imgColor, 12);
        // For chapter 3 and verse 16 this reads as the you_bookmark text, the full book name, then
        // "3:16".
        txtBookName.setText(getString(R.string.you_bookmark) + " " + databaseQuery.getBookFullName(bookName) + " " + chapter + ":" + verse);
        txtContent.setMaxLines(100);
        txtTime.setText(ResultTime.convertStringDate(getActivity(), dateTime));
        // The version label comes from the open database file name, so "rva.db" gives "RVA". Any
        // other file leaves it empty, and the owner text then ends in a trailing space.
        String nameVersion = "";
        if (SaveData.fileName.equals("kjv.db")) {
            nameVersion = "KJV";
        } else if (SaveData.fileName.equals("jfa.db")) {
            nameVersion = "JFA";
        } else if (SaveData.fileName.equals("rva.db")) {
            nameVersion = "RVA";
        }
        String Owner = databaseQuery.getBookFullName(bookName) + " " + chapter + ":" + verse + " " + nameVersion;
        txtOwner.setText(Owner);
        // An empty stored avatar skips the image load, so imgAvatar keeps whatever the layout
        // gives it.
        String idAvatar = SharePreference.readString(getActivity(), "AVATAR", "");
        if (!idAvatar.equals("")) {
            aQuery.id(imgAvatar).image(idAvatar, true, true, 100, 0);
        }

        // The verse text loads in the background; the task is handed txtContent along with the
        // book, chapter and verse to look up.
        GetVerseContentXMLHandler getVerseContentXMLHandler = new GetVerseContentXMLHandler(getActivity(), null, SaveData.fileName, bookName, chapter, verse, txtContent);
        getVerseContentXMLHandler.execute();

        // The notes come from the local table keyed by idBookmark. A list that already has entries
        // is reused as is.
        if (commentArrayList.size() == 0) {
            commentArrayList = databaseHandler.getAllNoteBookmark(idBookmark);
        }
        bookmarkDetailsAdapter = new BookmarkDetailsAdapter(getActivity(), commentArrayList);
        lvComment.setAdapter(bookmarkDetailsAdapter);

        // The flag is cleared after the first show so that rebuilding the view does not reopen the
        // editor. The popup waits until the header bar is in the window, as it needs its token.
        if (openEditor) {
            // The popup is anchored to the header bar, so showing it waits for a posted run on
            // that view rather than running mid-build.
            headerbar.post(new Runnable() {
                @Override
                public void run() {
                    onShowNote();
                }
            });
            openEditor = false;
        }
    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);
        imgMenuPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), imgMenuPopup);
                popup.getMenuInflater().inflate(R.menu.menu_function, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are matched by their displayed title against string
                        // resources, so the titles in menu_function must equal R.string.delete and
                        // R.string.add_note.
                        if (item.getTitle().equals(getActivity().getString(R.string.delete))) {
                            // When the send check passes, the delete goes to the API. Otherwise a
                            // POST sync record is queued, and an existing record for this
                            // idBookmark is updated rather than duplicated, so repeated offline
                            // deletes leave one entry.
                            if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
                                DeleteBookMarksAsyncTask mDeleteBookMarksAsyncTask = new DeleteBookMarksAsyncTask(getActivity(), BookmarkDetailsFragment.this, null, bookName, chapter + "", verse);
                                mDeleteBookMarksAsyncTask.execute();
                            } else {
                                BookSync bookSync = new BookSync(idBookmark, bookName, chapter, verse + "", ResultTime.getCurrentDateTime(), "https://203.0.113.10/api/me/bookmarks/delete_post", "POST");
                                if (databaseHandler.isExistSync(bookSync, "idBookmark")) {
                                    databaseHandler.updateSync(bookSync, "idBookmark");
                                } else {
                                    databaseHandler.addSync(bookSync);
                                }
                            }
                            // The local row is removed in both branches before this fragment is
                            // popped back to the list.
                            databaseHandler.deleteBookMarks(new Book(idBookmark, bookName, chapter, verse, ResultTime.getCurrentDateTime()));
                            iBaseActivity.popFragment();
                        } else if (item.getTitle().equals(getActivity().getString(R.string.add_note))) {
                            onShowNote();
                        }

                        return true;
                    }
                });
                popup.show();
            }
        });
        lnParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens the chapter at this verse; both flags are passed as
                // false.
                iBaseActivity.replaceFragment(BookChapterFragment.newInstance(bookName, chapter, verse, false, false), true);
            }
        });
    }

    /**
     * Each call builds a new popup and rebinds edtTitle and edtNoteContent. The post callback
     * dismisses whichever popup was built last.
     */
    private void onShowNote() {
        // Each call builds a fresh popup and rebinds edtTitle and edtNoteContent to it.
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_bookmark_comment));
        }
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_note_panel, null);
        TextView view = (TextView) popupView.findViewById(R.id.popup_note_txtDateTime);
        LinearLayout lnTransparent = (LinearLayout) popupView.findViewById(R.id.popup_bookmark_panel_lnTransparent);
        // Tapping the transparent area dismisses the popup without saving.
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
        TextView txtDateTime = (TextView) popupView.findViewById(R.id.popup_note_txtDateTime);
        TextView txtVerse = (TextView) popupView.findViewById(R.id.popup_note_txtVerse);
        txtBookName.setText(databaseQuery.getBookFullName(bookName));
        txtChapter.setText(chapter + "");
        txtVerse.setText(verse + "");
        // The popup shows the bookmark's own date in month-day-year form, not the current time.
        txtDateTime.setText(ResultTime.convertMonthDayYear(getActivity(), dateTime));
        TextView txtDone = (TextView) popupView.findViewById(R.id.popup_note_txtDone);
        lnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = edtTitle.getText().toString();
                String noteContent = edtNoteContent.getText().toString();
                LogUtil.e(idBookmark + "");
                // Content that is empty or only whitespace shows a toast and keeps the popup open.
                // The title may be empty.
                if (!noteContent.trim().equals("")) {
                    if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
                        // The note is queued before the task starts, so onIPostBookmarkNoteFinish
                        // can pair the reply with it in posting order.
                        postedComments.add(new Comment(idBookmark, title, noteContent, ResultTime.getCurrentDateTime(), ""));
                        PostBookmarkNoteAsyncTask postBookmarkNoteAsyncTask = new PostBookmarkNoteAsyncTask(getActivity(), BookmarkDetailsFragment.this, null, idBookmark, title, noteContent, ResultTime.getCurrentDateTime());
                        postBookmarkNoteAsyncTask.execute();
                    } else {
                        // Offline, a POST sync record keeps the note, and its target path ends
                        // with the bookmark id, for example 42.
                        BookSync bookSync = new BookSync(title, noteContent, ResultTime.getCurrentDateTime(), String.format("https://203.0.113.10/api/me/notes/bookmarks/%s", idBookmark), "POST");
                        databaseHandler.addSync(bookSync);
                        // The offline note goes to the top of the list at once, since no server
                        // reply will add it.
                        bookmarkDetailsAdapter.commentArrayList.add(0, new Comment(idBookmark, edtTitle.getText().toString(),
                                edtNoteContent.getText().toString(), ResultTime.getCurrentDateTime(), ""));
                        bookmarkDetailsAdapter.notifyDataSetChanged();
                        if (popupNotePanel != null && popupNotePanel.isShowing()) {
                            popupNotePanel.dismiss();
                        }
                        // Offline, the note is saved locally here, tied to this bookmark by its id
                        // as text. Online, PostBookmarkNoteAsyncTask saves the server's copy.
                        databaseHandler.addNoteBookmark(new Comment(0, title, noteContent, ResultTime.getCurrentDateTime(), idBookmark + ""));
                    }
                    LogUtil.e(ResultTime.getCurrentDateTime() + "");
                    // The popup is dismissed right away. The online callback shows the note kept
                    // in postedComments.
                    popupNotePanel.dismiss();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_fill_full_info), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The popup spans the full width and wraps its content height. Being focusable lets the
        // two fields take keyboard input.
        popupNotePanel = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupNotePanel.setOutsideTouchable(true);
        popupNotePanel.setFocusable(true);
        popupNotePanel.update();
        popupNotePanel.setBackgroundDrawable(new BitmapDrawable());
        // The popup opens just below the header bar.
        popupNotePanel.showAsDropDown(headerbar);
    }


    @Override
    public void onDeleteBookMarksFinish(int code, String message) {
        // The result is only logged. The fragment has already been popped when the delete was
        // started.
        LogUtil.e(code + " - " + message);
    }


    @Override
    public void onIPostBookmarkNoteFinish(int code, String message) {
        // Replies are paired with notes first in, first out. For example, after notes A then B are
        // posted, the first reply takes A. The note is dropped on every code but shown only on
        // 200.
        Comment posted = postedComments.remove(0);
        switch (code) {
            case 200:
                bookmarkDetailsAdapter.commentArrayList.add(0, posted);
                bookmarkDetailsAdapter.notifyDataSetChanged();
                if (popupNotePanel != null && popupNotePanel.isShowing()) {
                    popupNotePanel.dismiss();
                }
                break;
        }
    }

    @Override
    public void onGetNoteBookmarkFinish(int code, String message, ArrayList<Comment> highlight_list) {
        switch (code) {
            case 200:
                ArrayList<Comment> comments = new ArrayList<>();
                for (int j = 0; j < highlight_list.size(); j++) {
                    LogUtil.e(highlight_list.get(j).getHighlight_id() + " - " + idBookmark);
                    // Only comments whose highlight id equals this bookmark's id as text are kept,
                    // so id 42 keeps entries with "42".
                    if (highlight_list.get(j).getHighlight_id().equals(idBookmark + "")) {
                        comments.add(highlight_list.get(j));
                    }
                }
                // The kept comments are appended in reverse of the received order: a, b, c arrive
                // and c, b, a are added after the existing notes.
                for (int i = comments.size() - 1; i >= 0; i--) {
                    commentArrayList.add(comments.get(i));
                }
                // The adapter is pointed back at commentArrayList, so its list and this field stay
                // the same object.
                bookmarkDetailsAdapter.commentArrayList = commentArrayList;
                bookmarkDetailsAdapter.notifyDataSetChanged();
                break;
        }
    }

}
