/*
 * Shows a one-row sample verse, taken from the verse_tutorial string, laid out like the chapter
 * rows of BookChapterAdapter. The constructor fills the list and sets the book and chapter fields.
 * getView sizes the text from KEY_TEXT_SIZE and, for row 0 only, shows the parent layout and draws
 * the text highlighted with colour index 1. No click listeners are attached, so the rows only
 * display.
 */
package tcx.mobidev.bible.home.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.ulti.TextEffect;

/**
 * Adapter pager book chapter
 */
public class BookChapterTempAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds a single item after construction, so getCount returns 1 unless the public list is
     * changed.
     */
    public ArrayList<String> stringArrayList;

    public String bookName;
    public int chapter;

    private DatabaseHandler databaseHandler;

    public BookChapterTempAdapter(Context context) {
        this.context = context;
        this.stringArrayList = new ArrayList<>();
        this.stringArrayList.add(context.getString(R.string.verse_tutorial));
        bookName = "10";
        chapter = 1;
        this.databaseHandler = new DatabaseHandler(context);
    }

    @Override
    public int getCount() {
        return stringArrayList.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Setup view holder
            viewHolder = new ViewHolder();

            // Inflate view
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_book_chapter_temp, parent, false);

            // Init view
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_book_txtName);
            viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.item_book_txtNumber);
            viewHolder.lnIcon = (LinearLayout) convertView.findViewById(R.id.item_book_lnIcon);
            viewHolder.imgBookMark = (ImageView) convertView.findViewById(R.id.item_book_imgBookMark);
            viewHolder.rlParent = (RelativeLayout) convertView.findViewById(R.id.item_book_rlParent);

            // Save view holder
            convertView.setTag(viewHolder);
        } else {
            // Get view holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 gets a top padding of 8 here, but further down it is replaced by 10 on every side
        // except the bottom, and that later value is the one shown.
        if (position == 0) {
            viewHolder.txtName.setPadding(0, 8, 0, 0);
            viewHolder.lnIcon.setPadding(0, 8, 0, 0);
        }

        // Same size rule as the chapter rows: the default "6" plus 8 gives 14.
        int size = IntegerUtil.convertStringToInt(SharePreference.readString(context, "KEY_TEXT_SIZE", "6"));
        size = size + 8;

        viewHolder.txtName.setTextSize(size);

        viewHolder.txtNumber.setTextSize(size);
        viewHolder.txtNumber.setText(position + 1 + "");

        // Set parent layout
        final int margin = (int) context.getResources().getDimension(R.dimen.padding_book) * size / 15;
        // Any row other than 0 hides its whole parent layout, so only the first item is visible
        // even if more items are added to the list.
        if (position == 0) {
            viewHolder.rlParent.setVisibility(View.VISIBLE);
            viewHolder.txtName.setPadding(10, 10, 10, 0);
            viewHolder.lnIcon.setPadding(10, 10, 10, 0);
            // TextEffect is passed the row's string, colour index 1 from SaveData and the computed
            // margin.
            TextEffect.setHighLightTextView(context, viewHolder.txtName, stringArrayList.get(position), 0,
                    stringArrayList.get(position).length(), SaveData.getColor(1), margin);
        } else {
            viewHolder.rlParent.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class ViewHolder {
        TextView txtNumber;
        TextView txtName;
        LinearLayout lnIcon;
        ImageView imgBookMark;
        RelativeLayout rlParent;
    }
}
