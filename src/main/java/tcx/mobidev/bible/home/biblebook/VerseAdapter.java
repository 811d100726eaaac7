/*
 * Supplies a grid with one cell per verse label, each cell an image button with its number drawn
 * on top. The caller passes the label list, the index to show as selected and a callback. getView
 * reuses cells through a ViewHolder tag, then on every bind rewrites the text and click handler
 * and marks a cell selected only when its index equals positionVerse. A click reports the
 * zero-based cell index through IVerseAdapter. The list field is public, so an owner can swap it
 * and then call notifyDataSetChanged.
 */
package tcx.mobidev.bible.home.biblebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;

/**
 * Adapter: list of verse numbers of a chapter
 */
public class VerseAdapter extends BaseAdapter {
    private Context context;

    /**
     * Labels shown as cell text. getCount reads its size, which is why the constructor replaces a
     * null argument with an empty list.
     */
    public ArrayList<String> integerArrayList;
    /**
     * Zero-based index of the cell drawn as selected; it is compared directly against getView's
     * position.
     */
    public int positionVerse = 0;

    private IVerseAdapter iVerseAdapter;

    public VerseAdapter(Context context, ArrayList<String> integerArrayList, int position, IVerseAdapter iVerseAdapter) {
        this.context = context;
        this.integerArrayList = integerArrayList;
        this.positionVerse = position;
        this.iVerseAdapter = iVerseAdapter;

        // Init list
        if (this.integerArrayList == null) {
            this.integerArrayList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return integerArrayList.size();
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
            convertView = layoutInflater.inflate(R.layout.item_choose_book, parent, false);

            // Init view
            viewHolder.imgColor = (ImageButton) convertView.findViewById(R.id.item_color_panel_imgColor);
            viewHolder.txtNum = (TextView) convertView.findViewById(R.id.item_color_panel_txtNum);
            // Visibility is set only once, at inflation, and recycled cells keep it.
            viewHolder.txtNum.setVisibility(View.VISIBLE);

            // Save view holder
            convertView.setTag(viewHolder);
        } else {
            // Get view holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set value
        viewHolder.txtNum.setText(integerArrayList.get(position));

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Set event
        ///////////////////////////////////////////////////////////////////////////////////////////
        viewHolder.imgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iVerseAdapter.onClickVerse(position);
            }
        });

        // Both branches set the state so that a recycled cell that was selected before does not
        // stay highlighted.
        if (position == positionVerse) {
            viewHolder.imgColor.setSelected(true);
        } else {
            viewHolder.imgColor.setSelected(false);
        }

        return convertView;
    }

    public interface IVerseAdapter {
        void onClickVerse(int position);
    }

    private class ViewHolder {
        ImageButton imgColor;
        TextView txtNum;
    }
}
