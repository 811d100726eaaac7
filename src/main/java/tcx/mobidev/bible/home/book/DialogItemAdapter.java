/*
 * Binds two parallel lists, titles and icons, to row_dialog_item rows by shared position. The
 * title list alone sets both the row count and the item returned for a position.
 */
package tcx.mobidev.bible.home.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;

/**
 * Share dialog rows: row i shows icons[i] and titles[i].
 */
public class DialogItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> titleArrayList;
    private ArrayList<Drawable> iconArrayList;

    public DialogItemAdapter(Context context, ArrayList<String> titleArrayList, ArrayList<Drawable> iconArrayList) {
        this.context = context;
        this.titleArrayList = titleArrayList;
        this.iconArrayList = iconArrayList;
    }

    @Override
    public int getCount() {
        // The count follows the titles only, so the icon list needs at least as many entries, or
        // getView throws IndexOutOfBoundsException for the extra rows.
        return titleArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item for a row is its title string, not its icon.
        return titleArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_dialog_item, parent, false);
        }
        // Both child views are looked up again on each bind, since no holder is kept on the row.
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.row_dialog_item_imgIcon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.row_dialog_item_txtTitle);
        imgIcon.setImageDrawable(iconArrayList.get(position));
        txtTitle.setText(titleArrayList.get(position));
        return convertView;
    }
}
