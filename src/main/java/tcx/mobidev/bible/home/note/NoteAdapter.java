/*
 * Binds saved notes to list rows, showing the book reference, time, optional title, content and
 * the user's avatar. The host passes its list, an INoteAdapter callback and a DatabaseQuery. The
 * DatabaseQuery turns the stored book name into the full name shown. Row taps and the popup's
 * delete entry are forwarded through INoteAdapter, and the host does the navigation and deletion.
 * The list field is public so the host can replace or shrink it and then call
 * notifyDataSetChanged.
 */
package tcx.mobidev.bible.home.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.Note;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

public class NoteAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private AQuery aQuery;
    public ArrayList<Note> noteArrayList;
    private INoteAdapter iNoteAdapter;
    private DatabaseQuery databaseQuery;

    public NoteAdapter(Context context, ArrayList<Note> noteArrayList, INoteAdapter iNoteAdapter, DatabaseQuery databaseQuery) {
        this.context = context;
        aQuery = new AQuery(this.context);
        this.noteArrayList = noteArrayList;
        this.iNoteAdapter = iNoteAdapter;
        this.databaseQuery = databaseQuery;
        // A null list becomes an empty one, so getCount returns 0 instead of failing on size().
        if (this.noteArrayList == null) {
            this.noteArrayList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return noteArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row's view lookups are done once and cached in its tag, so a recycled convertView only
        // needs getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);

            viewHolder.txtBookName = (TextView) convertView.findViewById(R.id.item_highlight_txtBookName);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_highlight_txtTime);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_note_txtTitle);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.item_note_txtContent);
            viewHolder.lnParent = (LinearLayout) convertView.findViewById(R.id.item_note_lnParent);
            viewHolder.imgMenuPopup = (ImageView) convertView.findViewById(R.id.item_highlight_imgMenuPopup);
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_highlight_imgAvatar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the first row gets top padding of the padding_icon_header dimension. Every other
        // row is reset to 0 because a recycled view may still carry the first row's padding.
        if (position == 0) {
            viewHolder.lnParent.setPadding(0, (int) context.getResources().getDimension(R.dimen.padding_icon_header), 0, 0);
        } else {
            viewHolder.lnParent.setPadding(0, 0, 0, 0);
        }

        final String bookName = noteArrayList.get(position).getNameBook();
        final int chapter = noteArrayList.get(position).getChapterBook();
        final String verse = noteArrayList.get(position).getVerseBook();
        String dateTime = noteArrayList.get(position).getDateTime();
        String title = noteArrayList.get(position).getTitle();
        String content = noteArrayList.get(position).getNoteContent();

        // The avatar comes from the "AVATAR" shared preference. When it is empty no load starts
        // and the image view keeps whatever it already shows.
        String idAvatar = SharePreference.readString(context, "AVATAR", "");
        if (!idAvatar.equals("")) {
            // AQuery loads the image asynchronously with memory and file caching turned on and a
            // target width of 100.
            aQuery.id(viewHolder.imgAvatar).image(idAvatar, true, true, 100, 0);
        }

        // Joins the you_noted string, the full book name and chapter:verse. For example, chapter 3
        // with verse "16" ends in "3:16", and a verse list "5,6" ends in "3:5,6".
        viewHolder.txtBookName.setText(context.getResources().getString(R.string.you_noted) + " "
                        + databaseQuery.getBookFullName(bookName) + " " + chapter + ":" + verse
        );
        // Visibility is set in both branches because recycled rows may have been hidden by an
        // earlier empty title.
        if (title.equals("")) {
            viewHolder.txtTitle.setVisibility(View.GONE);
        } else {
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
            viewHolder.txtTitle.setText("" + title);
        }
        viewHolder.txtContent.setText("" + content);
        viewHolder.txtTime.setText(ResultTime.convertStringDate(context, dateTime));

        // Listeners are reassigned on every bind, so each one captures this row's current book,
        // chapter, verse and position rather than those of the row the view was first built for.
        viewHolder.lnParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iNoteAdapter.onClickNote(bookName, chapter, verse);
            }
        });

        final ViewHolder holder = viewHolder;
        viewHolder.imgMenuPopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(context, holder.imgMenuPopup);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu item is matched by its title text against the delete string,
                        // not by id. Any other item is ignored, but the click is still reported as
                        // handled.
                        if (item.getTitle().equals(context.getString(R.string.delete))) {
                            // Sends the adapter position, which the host uses to index this
                            // adapter's list.
                            iNoteAdapter.onClickDeleteNote(position);
                        }
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private class ViewHolder {
        LinearLayout lnParent;
        ImageView imgAvatar, imgMenuPopup;
        TextView txtBookName, txtTime, txtTitle, txtContent, txtChapter, txtVerse;
    }

    /**
     * Callbacks the host implements: opening a note's reference, and deleting the note at a list
     * position.
     */
    public interface INoteAdapter {
        void onClickNote(String bookName, int chapter, String verse);

        void onClickDeleteNote(int pos);
    }
}
