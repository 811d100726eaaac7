/*
 * Shows one highlighted verse with its notes, and lets the user add a note or remove the
 * highlight. newInstance packs the highlight's id, book, chapter, verse, date and color into the
 * arguments, and onCreate unpacks them. onCreateView then runs init, setValue and setEvent in that
 * order, because the later two use the views init finds. Notes load from the local database into
 * commentArrayList, which the list adapter shows, and new notes go at the front of the adapter's
 * list. Deletes and note posts run as async tasks when CheckExistBook.checkConditionToSendAPI
 * allows it; otherwise they are stored as sync records in the local database.
 */
package tcx.mobidev.bible.home.highlight;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import tcx.mobidev.bible.asyntask.DeleteHighlightAsyncTask;
import tcx.mobidev.bible.asyntask.GetVerseContentXMLHandler;
import tcx.mobidev.bible.asyntask.GettingNoteHighlightAsynctask;
import tcx.mobidev.bible.asyntask.PostHighlightNoteAsyncTask;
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

public class HighlightDetailsFragment extends BaseFragment implements GettingNoteHighlightAsynctask.IGettingNoteHighlightFinish, DeleteHighlightAsyncTask.IDeleteHighlightAsyncTask, PostHighlightNoteAsyncTask.IPostHighlightNoteAsyncTask {

    /**
     * Argument keys: newInstance writes each one and onCreate reads it back.
     */
    private static final String KEY_ID_HIGHLIGHT = "KEY_ID_HIGHLIGHT";
    private static final String KEY_BOOK_NAME = "KEY_BOOK_NAME";
    private static final String KEY_CHAPTER = "KEY_CHAPTER";
    private static final String KEY_VERSE = "KEY_VERSE";
    private static final String KEY_COLOR = "KEY_COLOR";
    private static final String KEY_DATE_TIME = "KEY_DATE_TIME";
    private static final String KEY_EDITOR = "KEY_EDITOR";

    private ListView lvComment;

    /**
     * Identity and display data of the highlight, filled from the arguments. idHighlight also
     * picks which notes are loaded and matched.
     */
    private int idHighlight;
    private String bookName;
    private int chapter;
    private int verse;
    private int color;
    private String dateTime;

    private TextView txtBookName;
    private TextView txtTime;
    private TextView txtContent;
    private ImageView imgColor;
    private PopupWindow popupNotePanel;
    /**
     * Reloaded from the database in setValue only while empty, so a view recreated from the back
     * stack reuses the list this instance already holds.
     */
    private ArrayList<Comment> commentArrayList = new ArrayList<Comment>();

    private ImageView imgMenuPopup;

    private TextView txtOwner;

    private ImageView imgAvatar;
    private HighlightDetailsAdapter highlightDetailsAdapter;
    /**
     * Taken from the arguments and cleared after its first use in setValue.
     */
    private boolean openEditor;
    /**
     * Fields of the current note popup, reassigned each time onShowNote builds a new one.
     */
    private EditText edtTitle;
    private EditText edtNoteContent;
    private LinearLayout lnParent;
    /**
     * Notes posted and not yet answered, oldest first: each reply shows its own note.
     */
    private ArrayList<Comment> postedComments = new ArrayList<Comment>();

    public HighlightDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel in the arguments Bundle so they are restored when Android recreates the
     * fragment through the empty constructor. onEditor opens the note popup once, as soon as the
     * view is in the window.
     */
    public static HighlightDetailsFragment newInstance(int idHighlight, String bookName, int chapter, int verse, String dateTime, int color, boolean onEditor) {
        HighlightDetailsFragment highlightDetailsFragment = new HighlightDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID_HIGHLIGHT, idHighlight);
        bundle.putString(KEY_BOOK_NAME, bookName);
        bundle.putInt(KEY_CHAPTER, chapter);
        bundle.putInt(KEY_COLOR, color);
        bundle.putInt(KEY_VERSE, verse);
        bundle.putString(KEY_DATE_TIME, dateTime);
        bundle.putBoolean(KEY_EDITOR, onEditor);
        highlightDetailsFragment.setArguments(bundle);
        return highlightDetailsFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only if the fragment was made without newInstance; the fields then
        // keep their Java defaults (0, null, false).
        if (getArguments() != null) {
            idHighlight = getArguments().getInt(KEY_ID_HIGHLIGHT);
            bookName = getArguments().getString(KEY_BOOK_NAME);
            chapter = getArguments().getInt(KEY_CHAPTER);
            verse = getArguments().getInt(KEY_VERSE);
            color = getArguments().getInt(KEY_COLOR);
            dateTime = getArguments().getString(KEY_DATE_TIME);
            openEditor = getArguments().getBoolean(KEY_EDITOR, false);
            LogUtil.e(color + " color");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_highlight_details, null);
        // init must come first, because setValue and setEvent dereference the views it finds.
        init();
        setValue();
        setEvent();
        if (iBaseActivity != null)
            iBaseActivity.checkAnalytics(getString(R.string.anal_highlight_details));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes back to the front, so the shared header bar shows this
        // screen's title and type again.
        setTitleHeaderbar(getString(R.string.highlight));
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
        imgColor = (ImageView) view.findViewById(R.id.item_color_panel_imgColor);
        lnParent = (LinearLayout) view.findViewById(R.id.item_highlight_lnParent);
        imgAvatar = (ImageView)view.findViewById(R.id.item_highlight_imgAvatar);
    }

    @Override
    public void setValue() {
        // Header line, for example chapter 3 and verse 16 give "<you_highlighted> <full book name>
        // 3:16". The full name comes from databaseQuery.
        txtBookName.setText(getString(R.string.you_highlighted) + " " + databaseQuery.getBookFullName(bookName) + " " + chapter + ":" + verse);
        txtContent.setMaxLines(100);
        txtTime.setText(ResultTime.convertStringDate(getActivity(), dateTime));
        String nameVersion = "";
        // Picks a version label from the open database file, for example "kjv.db" gives "KJV". Any
        // other file leaves the label empty, and the owner text then ends in a space.
        if (SaveData.fileName.equals("kjv.db"))
            nameVersion = "KJV";
        else if (SaveData.fileName.equals("jfa.db"))
            nameVersion = "JFA";
        else if (SaveData.fileName.equals("rva.db"))
            nameVersion = "RVA";
        String Owner = databaseQuery.getBookFullName(bookName) + " " + chapter + ":" + verse + " " + nameVersion;
        txtOwner.setText(Owner);

        // The avatar comes from the AVATAR preference. When it is empty nothing is loaded;
        // otherwise AQuery fetches it with memory and file caching and a target width of 100.
        String idAvatar = SharePreference.readString(getActivity(), "AVATAR", "");
        if (!idAvatar.equals("")) {
            aQuery.id(imgAvatar).image(idAvatar, true, true, 100, 0);
        }

        // Loads the verse text from the current database file in the background and writes it into
        // txtContent.
        GetVerseContentXMLHandler getVerseContentXMLHandler = new GetVerseContentXMLHandler(getActivity(), null, SaveData.fileName, bookName, chapter, verse, txtContent);
        getVerseContentXMLHandler.execute();
        ColorPanelData.setColorHighLight(imgColor, color);
        if (commentArrayList.size() == 0)
            commentArrayList = databaseHandler.getAllNoteHighlight(idHighlight);
        // A new adapter is made each time the view is created, wrapping whatever list
        // commentArrayList holds at that moment.
        highlightDetailsAdapter = new HighlightDetailsAdapter(getActivity(), commentArrayList);
        lvComment.setAdapter(highlightDetailsAdapter);

        // Cleared after use so that recreating the view from the back stack does not reopen the
        // editor. Shown once the header bar is in the window, as the popup needs its token.
        if (openEditor) {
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
        // The header bar reports its events back to this fragment through BaseFragment.
        headerbar.setIHeaderbar(this);
        imgMenuPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup menu is rebuilt on every tap of the menu icon.
                PopupMenu popup = new PopupMenu(getActivity(), imgMenuPopup);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_function, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their localized title. An item with any other title
                        // does nothing, but the click still counts as handled.
                        if (item.getTitle().equals(getActivity().getString(R.string.delete))) {
                            // Same values HighlightFragment.onDeleteHighlight writes: color 14 and
                            // an empty date time. updateBook stores them locally in both branches
                            // below.
                            Book book = new Book(idHighlight, bookName, chapter, verse, 14, "");
                            if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
                                // Verse is passed before chapter here, matching the call in
                                // HighlightFragment.
                                DeleteHighlightAsyncTask mDeleteHighlightAsyncTask = new DeleteHighlightAsyncTask(getActivity(), HighlightDetailsFragment.this, null, book.getNameBook(), book.getVerseBook(), book.getChapterBook());
                                mDeleteHighlightAsyncTask.execute();
                            } else {
                                // With no request possible now, the delete is queued. An existing
                                // sync row that matches on "idHighlight" is updated instead of a
                                // second row being added.
                                BookSync bookSync = new BookSync(book.getNameBook(), book.getChapterBook(), "" + book.getVerseBook(), 14, "", "https://203.0.113.10/api/me/highlights/delete_post", "POST");
                                if (databaseHandler.isExistSync(bookSync, "idHighlight"))
                                    databaseHandler.updateSync(bookSync, "idHighlight");
                                else
                                    databaseHandler.addSync(bookSync);
                            }
                            databaseHandler.updateBook(book);
                            // Leaves this screen right away, without waiting for the delete
                            // result.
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
                if (iBaseActivity != null) {
                    // Tapping the highlight card opens its chapter at this verse; true adds the
                    // switch to the back stack.
                    iBaseActivity.replaceFragment(BookChapterFragment.newInstance(bookName, chapter, verse, false, false), true);
                }
            }
        });
    }

    @Override
    public void onGetNoteHighlightFinish(int code, String message, ArrayList<Comment> highlight_list) {
        if (code == 200) {
            ArrayList<Comment> comments = new ArrayList<>();
            for (int j = 0; j < highlight_list.size(); j++) {
                LogUtil.e(highlight_list.get(j).getHighlight_id() + " - " + idHighlight);
                if (highlight_list.get(j).getHighlight_id().equals(idHighlight + ""))
                    comments.add(highlight_list.get(j));
            }
            for (int i = comments.size() - 1; i >= 0; i--)
                commentArrayList.add(comments.get(i));
            // Points the adapter back at commentArrayList before refreshing, so it shows exactly
            // this list.
            highlightDetailsAdapter.commentArrayList = commentArrayList;
            highlightDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteHighlightFinish(int code, String message) {
    }

    /**
     * Builds a fresh popup on every call; popupNotePanel always refers to the newest one.
     */
    private void onShowNote() {
        iBaseActivity.checkAnalytics(getString(R.string.anal_highlight_comment));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_note_panel, null);
        TextView view = (TextView) popupView.findViewById(R.id.popup_note_txtDateTime);
        LinearLayout lnTransparent = (LinearLayout) popupView.findViewById(R.id.popup_bookmark_panel_lnTransparent);
        // Tapping the transparent area of the popup closes it.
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
        // The popup header repeats the highlight's book, chapter, verse and date.
        txtBookName.setText(databaseQuery.getBookFullName(bookName));
        txtChapter.setText(chapter + "");
        txtVerse.setText(verse + "");
        txtDateTime.setText(ResultTime.convertMonthDayYear(getActivity(), dateTime));
        TextView txtDone = (TextView) popupView.findViewById(R.id.popup_note_txtDone);

        lnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title may be empty. Content that is blank after trimming shows a toast and
                // keeps the popup open.
                String title = edtTitle.getText().toString();
                String noteContent = edtNoteContent.getText().toString();
                if (!noteContent.trim().equals("")) {
                    if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
                        // The note is queued before the task starts. onIPostHighlightNoteFinish
                        // removes from the front, so the replies pair with the notes in posting
                        // order.
                        postedComments.add(new Comment(idHighlight, title, noteContent, ResultTime.getCurrentDateTime(), ""));
                        PostHighlightNoteAsyncTask postHighlightNoteAsyncTask = new PostHighlightNoteAsyncTask(getActivity(), HighlightDetailsFragment.this, null, idHighlight, title, noteContent, ResultTime.getCurrentDateTime());
                        postHighlightNoteAsyncTask.execute();
                    } else {
                        // Offline, the note is queued as a sync request addressed by idHighlight
                        // and is shown at the top of the list straight away.
                        BookSync bookSync = new BookSync(title, noteContent, ResultTime.getCurrentDateTime(), String.format("https://203.0.113.10/api/me/notes/highlights/%s", idHighlight), "POST");
                        databaseHandler.addSync(bookSync);
                        highlightDetailsAdapter.commentArrayList.add(0, new Comment(idHighlight, edtTitle.getText().toString(), edtNoteContent.getText().toString(), ResultTime.getCurrentDateTime(), ""));
                        highlightDetailsAdapter.notifyDataSetChanged();
                        if (popupNotePanel != null && popupNotePanel.isShowing())
                            popupNotePanel.dismiss();
                    }
                    LogUtil.e(idHighlight + "");
                    // A local copy is saved in both branches. Here the first argument is 0 and the
                    // highlight id goes last as text, unlike the Comment values used for display.
                    databaseHandler.addNoteHighlight(new Comment(0, title, noteContent, ResultTime.getCurrentDateTime(), idHighlight + ""));
                    // The popup is dismissed here in both branches. In the online branch, the post
                    // callback shows the note kept in postedComments.
                    popupNotePanel.dismiss();
                } else
                    Toast.makeText(getActivity(), getString(R.string.please_fill_full_info), Toast.LENGTH_SHORT).show();
            }
        });

        // Full width and content height. Being focusable lets the edit fields take keyboard input,
        // and a background drawable is what PopupWindow needs to react to outside touches on older
        // Android versions.
        popupNotePanel = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupNotePanel.setOutsideTouchable(true);
        popupNotePanel.setFocusable(true);
        popupNotePanel.update();
        popupNotePanel.setBackgroundDrawable(new BitmapDrawable());
        // Anchored just below the header bar.
        popupNotePanel.showAsDropDown(headerbar);
    }

    @Override
    public void onIPostHighlightNoteFinish(int code, String message) {
        LogUtil.e(code + " - " + message);
        // The oldest pending note is removed whatever the code, so the queue stays paired with
        // later replies. On failure the note is not shown, but its local copy saved in the done
        // handler remains.
        Comment posted = postedComments.remove(0);
        if (code == 200) {
            // Prepends the note as it was posted, with its time and text.
            highlightDetailsAdapter.commentArrayList.add(0, posted);
            highlightDetailsAdapter.notifyDataSetChanged();

            if (popupNotePanel != null && popupNotePanel.isShowing())
                popupNotePanel.dismiss();
        }
    }
}
