/*
 * Binds search results, one SearchTyping per row, into a layout of four TextViews. These show the
 * book's full name (looked up through DatabaseQuery from the stored book key), the chapter and
 * verse numbers as text, and the verse content. The owner changes the public list in place,
 * clearing it or appending to it, and then calls notifyDataSetChanged. The chapter and verse text
 * is parsed back to numbers when a row is tapped, so these fields must stay plain decimal text.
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
import tcx.mobidev.bible.model.SearchTyping;

public class SearchAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Public and changed in place by the owner. The fragment passes its own list here and reads
     * that same instance in its item-click handler, so this field must keep pointing at that
     * instance and must not be replaced.
     */
    public ArrayList<SearchTyping> searchTypingArrayList;
    private DatabaseQuery databaseQuery;

    public SearchAdapter(Context context, ArrayList<SearchTyping> searchTypingArrayList, DatabaseQuery databaseQuery) {
        this.context = context;
        this.searchTypingArrayList = searchTypingArrayList;
        this.databaseQuery = databaseQuery;

    }

    @Override
    public int getCount() {
        return searchTypingArrayList.size();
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

        // Views are looked up once per inflated row and cached in a holder on the tag. Recycled
        // rows skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_search, parent, false);

            /**
             * Start initial for View
             */

            viewHolder.txtBookName = (TextView) convertView.findViewById(R.id.item_search_txtBookName);
            // Each findViewById here is matched by one setText call below. A new TextView in
            // item_search needs a holder field and a lookup in both places.
            viewHolder.txtChapter = (TextView) convertView.findViewById(R.id.item_search_txtChapter);
            viewHolder.txtVerseNum = (TextView) convertView.findViewById(R.id.item_search_txtVerseNum);
            viewHolder.txtVerseContent = (TextView) convertView.findViewById(R.id.item_search_txtVerseContent);

            /** End initial for View */

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /** Start assign data for View*/

        viewHolder.txtBookName.setText(databaseQuery.getBookFullName(searchTypingArrayList.get(position).getBookName()));
        // Appending "" turns the int into decimal text, for example chapter 3 becomes "3". The
        // fragment's click handler turns this text back into an int to open the chapter.
        viewHolder.txtChapter.setText(searchTypingArrayList.get(position).getChapterNum() + "");
        viewHolder.txtVerseNum.setText(searchTypingArrayList.get(position).getVerseNum() + "");
        viewHolder.txtVerseContent.setText(searchTypingArrayList.get(position).getVerseContent());


        /** End assign data for View*/
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private class ViewHolder{
        TextView txtBookName;
        TextView txtChapter;
        TextView txtVerseNum;
        TextView txtVerseContent;
    }
}
