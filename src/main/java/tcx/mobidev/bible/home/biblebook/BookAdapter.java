/*
 * Adapts a list of book keys to item_book rows. Each row's text is looked up by key through
 * DatabaseQuery at bind time, so every row shown opens the Bible file once to read the full name,
 * and nothing is cached here.
 */
package tcx.mobidev.bible.home.biblebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.database.DatabaseQuery;

/**
 * Book list of the picker: each key shown by its full name. Clicks are handled by the ListView.
 * Callers replace stringArrayList and call notifyDataSetChanged.
 */
public class BookAdapter extends BaseAdapter {
    private Context context;
    public ArrayList<String> stringArrayList;
    private DatabaseQuery databaseQuery;

    public BookAdapter(Context context, ArrayList<String> stringArrayList, DatabaseQuery databaseQuery) {
        this.context = context;
        this.stringArrayList = stringArrayList;
        this.databaseQuery = databaseQuery;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks for an item of it.
        return stringArrayList == null ? 0 : stringArrayList.size();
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
        // Recycled rows are reused; a new row is inflated with attachToRoot false because the
        // ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book, parent, false);
        }
        TextView txtName = (TextView) convertView.findViewById(R.id.item_book_txtName);
        // An unknown key, or a database file not copied yet, reads as "" and leaves the row blank.
        txtName.setText(databaseQuery.getBookFullName(stringArrayList.get(position)));
        return convertView;
    }
}
