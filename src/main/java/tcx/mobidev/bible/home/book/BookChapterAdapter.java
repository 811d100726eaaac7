/*
 * Renders the verses of one chapter as rows that each show a number and the verse text, styled by
 * user settings and by per-verse records in the database. getView reads the day/night flags and
 * text size from SharePreference. It asks DatabaseHandler whether the verse is bookmarked and
 * whether it has a stored highlight colour, then applies the highlight and underline through
 * TextEffect. A left margin for the text is computed from the bookmark state, the text size and
 * the number of digits in the verse number, and the same margin goes to the IBookChapterAdapter
 * callback when the text is tapped.
 */
package tcx.mobidev.bible.home.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.model.TextUnderLine;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.ulti.TextEffect;

/**
 * Adapter pager book chapter
 */
public class BookChapterAdapter extends BaseAdapter {
    private Context context;
    public ArrayList<String> stringArrayList;

    private IBookChapterAdapter iBookChapterAdapter;

    public String bookName;
    public int chapter;
    private int max = 0;

    private DatabaseHandler databaseHandler;

    /**
     * Underline state read by row index: getView looks at the entry at the row's position and acts
     * only if that entry's own position equals the row. When the list is non-empty, it must
     * therefore have an entry for every row that is drawn.
     */
    public ArrayList<TextUnderLine> idTextUnderLineArrayList;
    public Typeface typeface;

    public BookChapterAdapter(Context context, ArrayList<String> stringArrayList, IBookChapterAdapter iBookChapterAdapter, String bookName, int chapter, ArrayList<TextUnderLine> idTextUnderLineArrayList, Typeface typeface) {
        this.context = context;
        this.stringArrayList = stringArrayList;
        this.iBookChapterAdapter = iBookChapterAdapter;
        this.bookName = bookName;
        this.chapter = chapter;
        // Each adapter opens its own DatabaseHandler, which getView queries twice for every bound
        // row.
        this.databaseHandler = new DatabaseHandler(context);
        this.idTextUnderLineArrayList = idTextUnderLineArrayList;
        this.typeface = typeface;

        // Init list
        if (this.stringArrayList == null) {
            this.stringArrayList = new ArrayList<>();
        }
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
            convertView = layoutInflater.inflate(R.layout.item_book_chapter, parent, false);

            // Init view
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_book_txtName);
            viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.item_book_txtNumber);
            viewHolder.lnIcon = (LinearLayout) convertView.findViewById(R.id.item_book_lnIcon);
            viewHolder.imgBookMark = (ImageView) convertView.findViewById(R.id.item_book_imgBookMark);

            // Save view holder
            convertView.setTag(viewHolder);
        } else {
            // Get view holder
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Only the first row gets a top padding of 8 pixels. The other rows are reset to 0 because
        // a recycled view may last have been row 0.
        if (position == 0) {
            viewHolder.txtName.setPadding(0, 8, 0, 0);
            viewHolder.lnIcon.setPadding(0, 8, 0, 0);
        } else {
            viewHolder.txtName.setPadding(0, 0, 0, 0);
            viewHolder.lnIcon.setPadding(0, 0, 0, 0);
        }

        // When neither DAY nor NIGHT is set, the background and number colour are left as they
        // are, including whatever a recycled view last had.
        if (SharePreference.getPreferences(context).getBoolean("DAY", false)) {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.txtNumber.setTextColor(Color.parseColor("#000000"));
        } else if (SharePreference.getPreferences(context).getBoolean("NIGHT", false)) {
            convertView.setBackgroundColor(Color.parseColor("#000000"));
            viewHolder.txtNumber.setTextColor(Color.parseColor("#ffffff"));
        }

        viewHolder.txtName.setTypeface(typeface);
        viewHolder.txtNumber.setTypeface(typeface);

        // The text size is the stored setting plus 8: the default "6" gives 14, passed to
        // setTextSize in its default unit.
        int size = IntegerUtil.convertStringToInt(SharePreference.readString(context, "KEY_TEXT_SIZE", "6"));
        size = size + 8;

        viewHolder.txtName.setTextSize(size);

        viewHolder.txtNumber.setTextSize(size);
        viewHolder.txtNumber.setText(position + 1 + "");

        // Bookmark
        Book book = new Book(bookName, chapter, position + 1, 0);

        // Text margin
        final ViewHolder holder = viewHolder;
        int margin;
        // The dimension is cut to an int before the integer arithmetic. Example: with padding_book
        // at 30 px and size 14, a bookmarked row gets 30*14/15 = 28 and an unmarked row 30*14/2/15
        // = 14, so the bookmark icon gets twice the room.
        if (databaseHandler.isBookMark(book)) {
            viewHolder.imgBookMark.setVisibility(View.VISIBLE);
            margin = (int) context.getResources().getDimension(R.dimen.padding_book) * size / 15;

        } else {
            viewHolder.imgBookMark.setVisibility(View.GONE);
            margin = (int) context.getResources().getDimension(R.dimen.padding_book) * size / 2 / 15;
        }

        // Rows from index 9 onward show numbers of two digits (10 and up), so extra room scaled by
        // the text size is added: size times padding_icon_header divided by 15.
        if (position > 8) {
            margin = (int) (margin + size * context.getResources().getDimension(R.dimen.padding_icon_header) / 15.0F);
        }
        final int finalMargin = margin;
        ///////////////////////////////////////////////////////////////////////////////////////////
        // Set event
        ///////////////////////////////////////////////////////////////////////////////////////////
        viewHolder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iBookChapterAdapter != null) {
                    iBookChapterAdapter.onClickRowItem(holder.txtName, position, finalMargin);
                }
            }
        });

        // A stored record for this verse decides the highlight. Colour index 14 takes its own path
        // below, and every other index is drawn in SaveData.getColor of that index.
        Book noteBook = new Book(bookName, chapter, position + 1, 0);
        noteBook = databaseHandler.getSingleBook(noteBook);
        if (noteBook != null) {
            if (noteBook.getColor() != 14) {
                TextEffect.setHighLightTextView(context, viewHolder.txtName, stringArrayList.get(position), 0,
                        stringArrayList.get(position).length(), SaveData.getColor(noteBook.getColor()), margin);
            } else {

                // Colour 14 is first drawn in its own colour, then drawn again in the title colour
                // of the active mode when DAY or NIGHT is set. DAY wins when both are set.
                TextEffect.setHighLightTextView(context, viewHolder.txtName, stringArrayList.get(position), 0,
                        stringArrayList.get(position).length(), SaveData.getColor(14), margin);

                if (SharePreference.getPreferences(context).getBoolean("DAY", false) || SharePreference.getPreferences(context).getBoolean("NIGHT", false)) {
                    if (SharePreference.getPreferences(context).getBoolean("DAY", false)) {
                        TextEffect.setHighLightTextView(context, viewHolder.txtName, stringArrayList.get(position), 0,
                                stringArrayList.get(position).length(), context.getResources().getColor(R.color.white_title), margin);
                    } else if (SharePreference.getPreferences(context).getBoolean("NIGHT", false)) {
                        TextEffect.setHighLightTextView(context, viewHolder.txtName, stringArrayList.get(position), 0,
                                stringArrayList.get(position).length(), context.getResources().getColor(R.color.black_title), margin);
                    }
                }
            }
        }

        if (idTextUnderLineArrayList != null && idTextUnderLineArrayList.size() != 0) {
            if (position == idTextUnderLineArrayList.get(position).getPosition()) {
                if (idTextUnderLineArrayList.get(position).isUnderline()) {
                    // Takes the text now held by txtName, so it runs after any highlight and uses
                    // the same margin.
                    TextEffect.setUnderLineText(context, viewHolder.txtName, viewHolder.txtName.getText().toString(),
                            0, viewHolder.txtName.getText().length(), margin);
                }
            }
        }

        return convertView;
    }

    public interface IBookChapterAdapter {
        /**
         * Receives the tapped text view, the zero-based row and the margin computed for that row
         * in getView.
         */
        void onClickRowItem(TextView txtName, int position, int margin);
    }

    private class ViewHolder {
        TextView txtNumber;
        TextView txtName;
        LinearLayout lnIcon;
        ImageView imgBookMark;
    }
}
