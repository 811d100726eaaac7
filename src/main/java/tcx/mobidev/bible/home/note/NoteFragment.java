/*
 * Shows the user's notes in a list and handles opening and deleting them. After Common.TIME_DELAY,
 * setValue attaches a NoteAdapter to an empty list and starts GetNoteAsynTask. That task's getNote
 * callback either swaps in the loaded notes or shows the empty-state panel. Tapping a note opens
 * BookChapterFragment at its first verse. Deleting removes the note locally and either runs
 * DeleteNotesAsyncTask or stores a BookSync record for later. onDestroyView drops a delayed setup
 * that has not run yet and cancels a running delete task.
 */
package tcx.mobidev.bible.home.note;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.DeleteNotesAsyncTask;
import tcx.mobidev.bible.asyntask.GetNoteAsynTask;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.model.BookSync;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.model.Note;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.widget.Headerbar;

public class NoteFragment extends BaseFragment implements GetNoteAsynTask.IGetNote,
        NoteAdapter.INoteAdapter,
        DeleteNotesAsyncTask.IDeleteNotesAsyncTask {

    private ListView lvHome;
    private LinearLayout lnNoContent;
    private LinearLayout lnReadContinue;
    private NoteAdapter noteAdapter;
    private ArrayList<Note> noteArrayList = new ArrayList<>();
    private DeleteNotesAsyncTask mDeleteNotesAsyncTask;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_note, null);
        init();
        // The adapter and listeners only exist once this delayed runnable runs, so getNote and the
        // adapter callbacks can only arrive after it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setValue();
                setEvent();
            }
        }, Common.TIME_DELAY);
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_save_note));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header title and type are set again on every resume.
        setTitleHeaderbar(getString(R.string.note));
        setTypeHeader(Headerbar.HeaderbarType.HOME);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lvHome = (ListView) view.findViewById(R.id.fragment_home_lvHome);
        lnNoContent = (LinearLayout) view.findViewById(R.id.fragment_note_lnNoContent);
        lnReadContinue = (LinearLayout) view.findViewById(R.id.item_read_continue_lnReadContinue);
        // The continue-reading panel in this layout is always hidden on this screen.
        lnReadContinue.setVisibility(View.GONE);
    }

    @Override
    public void setValue() {
        noteAdapter = new NoteAdapter(getActivity(), noteArrayList, this, databaseQuery);
        lvHome.setAdapter(noteAdapter);

        GetNoteAsynTask getNoteAsynTask = new GetNoteAsynTask(getActivity(), null, this);
        getNoteAsynTask.execute();
    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);

        lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    @Override
    public void getNote(ArrayList<Note> bookArrayList) {
        // A null or empty result shows the empty panel and hides the list, and the adapter keeps
        // its previous list.
        if (bookArrayList != null && bookArrayList.size() != 0) {
            // Only the adapter's list is replaced; the fragment's own noteArrayList stays the
            // initial empty one. Deletes therefore index noteAdapter.noteArrayList.
            noteAdapter.noteArrayList = bookArrayList;
            noteAdapter.notifyDataSetChanged();
            lnNoContent.setVisibility(View.GONE);
            lvHome.setVisibility(View.VISIBLE);
        } else {
            lnNoContent.setVisibility(View.VISIBLE);
            lvHome.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickNote(String bookName, int chapter, String verse) {
        // A comma-separated verse list opens at its first verse, e.g. "5,6,7" gives 5, and a
        // single verse "5" opens at 5.
        int verseNum = IntegerUtil.convertStringToInt(verse);
        if (verse.contains(",")) {
            verseNum = IntegerUtil.convertStringToInt(verse.substring(0, verse.indexOf(",")));
        }
        if (iBaseActivity != null) {
            iBaseActivity.replaceFragment(new BookChapterFragment().newInstance(
                    bookName, chapter, verseNum, false, false), true);
        }

    }

    @Override
    public void onClickDeleteNote(int pos) {
        final Note note = noteAdapter.noteArrayList.get(pos);
        // When checkConditionToSendAPI passes, the server delete runs as an async task. Otherwise
        // a BookSync record describing the same POST delete for this book, chapter and verse is
        // stored.
        if (CheckExistBook.checkConditionToSendAPI(getActivity())) {
            mDeleteNotesAsyncTask = new DeleteNotesAsyncTask(getActivity(), this, null, note.getNameBook(),
                    note.getVerseBook(),
                    note.getChapterBook());
            mDeleteNotesAsyncTask.execute();
        } else {
            BookSync book = new BookSync(note.getNameBook(),
                    note.getChapterBook(),
                    note.getVerseBook() + "",
                    "dd", "ss", "",
                    "https://203.0.113.10/api/me/notes/delete_post", "POST");
            // An existing "ContentNote" sync entry for this book is updated instead of a duplicate
            // being added.
            boolean isExistSync = databaseHandler.isExistSync(book, "ContentNote");
            if (isExistSync) {
                databaseHandler.updateSync(book, "ContentNote");
            } else {
                databaseHandler.addSync(book);
            }
        }
        // The local delete and list removal run in both branches, without waiting for the server's
        // reply, so the row disappears at once.
        databaseHandler.deleteBookNotes(note);
        noteAdapter.noteArrayList.remove(pos);
        noteAdapter.notifyDataSetChanged();
        // Removing the last note shows the empty panel.
        if (noteAdapter.noteArrayList.size() == 0) {
            lnNoContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteNotesFinish(int code, String message) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A delayed setValue not yet run is dropped with the view; a new view posts its own.
        handler.removeCallbacksAndMessages(null);
        // Only a task in RUNNING state is cancelled; cancel(true) allows its worker thread to be
        // interrupted.
        if (mDeleteNotesAsyncTask != null && mDeleteNotesAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDeleteNotesAsyncTask.cancel(true);
            mDeleteNotesAsyncTask = null;
        }
    }

}
