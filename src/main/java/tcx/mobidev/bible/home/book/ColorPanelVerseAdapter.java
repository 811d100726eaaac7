/*
 * Shows each string of the list, unchanged and in list order, as one row_color_panel_verse row.
 */
package tcx.mobidev.bible.home.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;

/**
 * The selected verse numbers in the colour panel. Callers replace stringArrayList and call
 * notifyDataSetChanged.
 */
public class ColorPanelVerseAdapter extends BaseAdapter {
    private Context context;
    public ArrayList<String> stringArrayList;

    public ColorPanelVerseAdapter(Context context, ArrayList<String> stringArrayList) {
        this.context = context;
        this.stringArrayList = stringArrayList;
    }

    @Override
    public int getCount() {
        // size() is called on the list directly, so the list must not be null once the adapter is
        // attached.
        return stringArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return stringArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a row with nothing to recycle is inflated; a reused row just gets its text replaced
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_color_panel_verse, parent, false);
        }
        TextView txtNum = (TextView) convertView.findViewById(R.id.row_color_panel_verse_txtNum);
        // For example, the list ["3", "7"] gives two rows reading 3 and 7.
        txtNum.setText(stringArrayList.get(position));
        return convertView;
    }
}
