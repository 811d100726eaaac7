/*
 * Supplies the rows of a list of book choices: each row is one TextView filled from a list of book
 * keys. The localized "all" string is shown as it is, and any other entry is turned into a full
 * name through DatabaseQuery. Tapping a row's text passes the raw list entry, not the shown name,
 * back to the listener. The owner can replace the list field and call notifyDataSetChanged to
 * change the rows.
 */
package tcx.mobidev.bible.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.database.DatabaseQuery;

public class BookOptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so the owner can swap in a new list. getCount and getView read this field on every
     * call, so a swap followed by notifyDataSetChanged changes the rows.
     */
    public ArrayList<String> stringArrayList;
    private IBookOptionAdapter iBookOptionAdapter;
    private DatabaseQuery databaseQuery;

    public BookOptionAdapter(Context context, ArrayList<String> stringArrayList, IBookOptionAdapter iBookOptionAdapter, DatabaseQuery databaseQuery) {
        this.context = context;
        this.stringArrayList = stringArrayList;
        this.iBookOptionAdapter = iBookOptionAdapter;
        this.databaseQuery = databaseQuery;
    }

    @Override
    public int getCount() {
        return stringArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives 0 for every position, so code that needs a row's entry reads stringArrayList
        // directly.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its TextView cached in the tag. A recycled row gets that
        // holder back from the tag, so setTag must run before the first return.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_book, parent, false);

            /**
             * Start initial for View
             */
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_book_txtName);

            /** End initial for View */

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /** Start assign data for View*/

        if(stringArrayList.get(position).equals(context.getString(R.string.all))){
            viewHolder.txtName.setText(stringArrayList.get(position));
        }else {
            viewHolder.txtName.setText(databaseQuery.getBookFullName(stringArrayList.get(position)));
        }

        /** End assign data for View*/

        viewHolder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iBookOptionAdapter.onClickBookName(stringArrayList.get(position));
            }
        });
        return convertView;
    }

    private class ViewHolder{
        TextView txtName;
    }

    public interface IBookOptionAdapter{
        public void onClickBookName(String bookName);
    }
}
