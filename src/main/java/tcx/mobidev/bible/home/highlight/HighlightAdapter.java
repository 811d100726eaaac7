/*
 * Fills a list with one row per highlighted verse taken from a list of Book objects. Each row
 * shows a heading built from the full book name (looked up through DatabaseQuery) plus
 * chapter:verse, a formatted time, a color swatch, the stored avatar and the verse text, which a
 * GetVerseContentXMLHandler task loads into the row in the background. Row taps and popup menu
 * choices go to the IHighLightAdapter callback, so the host screen does the actual deleting and
 * note editing. The public bookArrayList is read on every getCount and getView call, so the host
 * can change it and then refresh the list.
 */
package tcx.mobidev.bible.home.highlight;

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
import tcx.mobidev.bible.asyntask.GetVerseContentXMLHandler;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.home.book.ColorPanelData;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

public class HighlightAdapter extends BaseAdapter {

    private Context context;
    private AQuery aQuery;
    /**
     * Read directly by getCount and getView on each call; the constructor guarantees it is never
     * null.
     */
    public ArrayList<Book> bookArrayList;
    private IHighLightAdapter iHighLightAdapter;
    private DatabaseQuery databaseQuery;


    public HighlightAdapter(Context context, ArrayList<Book> bookArrayList, IHighLightAdapter iHighLightAdapter, DatabaseQuery databaseQuery) {
        this.context = context;
        aQuery = new AQuery(context);
        this.bookArrayList = bookArrayList;
        this.iHighLightAdapter = iHighLightAdapter;
        this.databaseQuery = databaseQuery;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.bookArrayList == null)
            this.bookArrayList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return bookArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem or getItemId; callbacks receive the position or
        // the Book's id instead.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the tag;
        // a recycled row reuses the cached holder, so each row needs only one set of findViewById
        // calls.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_highlight, viewGroup, false);
            holder.txtBookName = (TextView) view.findViewById(R.id.item_highlight_txtBookName);
            holder.txtTime = (TextView) view.findViewById(R.id.item_highlight_txtTime);
            holder.txtContent = (TextView) view.findViewById(R.id.item_highlight_txtContent);
            holder.txtOwner = (TextView) view.findViewById(R.id.item_highlight_txtOwner);
            holder.imgColor = (ImageView) view.findViewById(R.id.item_color_panel_imgColor);
            holder.imgMenuPopup = (ImageView) view.findViewById(R.id.item_highlight_imgMenuPopup);
            holder.lnHeader = (LinearLayout) view.findViewById(R.id.item_highlight_lnHeader);
            holder.lnParent = (LinearLayout) view.findViewById(R.id.item_highlight_lnParent);
            holder.imgAvatar = (ImageView) view.findViewById(R.id.item_highlight_imgAvatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the first row gets top padding (padding_icon_header). Other rows are reset to zero
        // because a recycled view may still carry that padding from position 0.
        if (position == 0)
            holder.lnParent.setPadding(0, (int) context.getResources().getDimension(R.dimen.padding_icon_header), 0, 0);
        else holder.lnParent.setPadding(0, 0, 0, 0);

        final String bookName = bookArrayList.get(position).getNameBook();
        final int chapter = bookArrayList.get(position).getChapterBook();
        final int verse = bookArrayList.get(position).getVerseBook();
        final String dateTime = bookArrayList.get(position).getDataTime();
        final int color = bookArrayList.get(position).getColor();
        // The avatar URL is read from shared preferences on every bind. AQuery loads it with
        // memory and file caching, a target width of 100 and no fallback image. An empty value
        // skips loading.
        final String idAvatar = SharePreference.readString(context, "AVATAR", "");
        if (!idAvatar.equals("")) {
            aQuery.id(holder.imgAvatar).image(idAvatar, true, true, 100, 0);     //  Image Profile
        }
        holder.txtBookName.setText(context.getResources().getString(R.string.you_highlighted) + " " + databaseQuery.getBookFullName(bookName) + " " + chapter + ":" + verse);
        holder.txtTime.setText(ResultTime.convertStringDate(context, dateTime));
        String nameVersion = "";
        // The version label comes from the open database file name: "kjv.db" gives KJV, "jfa.db"
        // gives JFA and "rva.db" gives RVA. For example, chapter 3 verse 16 with kjv.db shows
        // "<full name> 3:16 KJV". Any other file leaves the label empty.
        if (SaveData.fileName.equals("kjv.db"))
            nameVersion = "KJV";
        else if (SaveData.fileName.equals("jfa.db"))
            nameVersion = "JFA";
        else if (SaveData.fileName.equals("rva.db"))
            nameVersion = "RVA";
        String Owner = databaseQuery.getBookFullName(bookName) + " " + chapter + ":" + verse + " " + nameVersion;
        holder.txtOwner.setText(Owner);
        // A new task is started on every bind. It reads this book, chapter and verse from the
        // current database file and writes the text into this row's txtContent.
        final GetVerseContentXMLHandler getVerseContentXMLHandler = new GetVerseContentXMLHandler(context, null, SaveData.fileName, bookName, chapter, verse, holder.txtContent);
        getVerseContentXMLHandler.execute();
        // Logs the color of the last row only.
        if (position == this.bookArrayList.size() - 1) {
            LogUtil.e(color + " color");
        }
        ColorPanelData.setColorHighLight(holder.imgColor, color);
        // Listeners are set again on every bind, so they capture this position's final values
        // rather than those of the row the view last showed. A plain row tap opens the note with
        // isAddNote false.
        holder.lnParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {    //  Open add/edit note
                iHighLightAdapter.onAddNote(bookArrayList.get(position).getId(), bookName, chapter, verse, dateTime, color, false);
            }
        });

        holder.imgMenuPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu popup = new PopupMenu(context, holder.imgMenuPopup);    //  Creating the instance of PopupMenu
                popup.getMenuInflater().inflate(R.menu.menu_function, popup.getMenu()); //Inflating the Popup using xml file
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are matched by their visible title against the delete and
                        // add_note strings. The add-note path passes isAddNote true. Any other
                        // title does nothing, but the click is still reported as handled.
                        if (item.getTitle().equals(context.getString(R.string.delete)))
                            iHighLightAdapter.onDeleteHighlight(position);
                        else if (item.getTitle().equals(context.getString(R.string.add_note)))
                            iHighLightAdapter.onAddNote(bookArrayList.get(position).getId(), bookName, chapter, verse, dateTime, color, true);
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });
        return view;
    }

    /**
     * Implemented by the host screen. onDeleteHighlight gets the list position, and onAddNote gets
     * the Book id and verse data.
     */
    public interface IHighLightAdapter {
        void onClickBookName(String bookName, int chapter, int verse);

        void onDeleteHighlight(int position);

        void onAddNote(int id, String bookName, int chapter, int verse, String time, int color, boolean isAddNote);
    }

    private class ViewHolder {
        ImageView imgColor, imgMenuPopup, imgAvatar;
        TextView txtBookName, txtTime, txtContent, txtOwner;
        LinearLayout lnHeader, lnParent;
    }


}
