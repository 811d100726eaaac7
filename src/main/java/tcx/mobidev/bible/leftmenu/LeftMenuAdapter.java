/*
 * Turns LeftMenu entries into item_leftmenu rows. Each row's icon and title views are found once,
 * kept in a ViewHolder stored as the row's tag, and read back when the ListView recycles that row,
 * so later binds only set the resource id and the text.
 */
package tcx.mobidev.bible.leftmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.model.LeftMenu;

/**
 * Drawer rows: icon and title. Clicks are handled by the ListView.
 */
public class LeftMenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LeftMenu> leftMenuArrayList;

    public LeftMenuAdapter(Context context, ArrayList<LeftMenu> leftMenuArrayList) {
        this.context = context;
        this.leftMenuArrayList = leftMenuArrayList;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null once the adapter is attached.
        return leftMenuArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return leftMenuArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated, its two children are looked up once, and the holder is attached
        // with setTag for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leftmenu, parent, false);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.item_leftmenu_imgIcon);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_leftmenu_txtName);
            convertView.setTag(viewHolder);
        } else {
            // Every recycled row was built by the branch above, so its tag is the ViewHolder made
            // for it.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LeftMenu leftMenu = leftMenuArrayList.get(position);
        // getIcon is a drawable resource id, so it goes through setImageResource rather than a
        // Drawable.
        viewHolder.imgIcon.setImageResource(leftMenu.getIcon());
        viewHolder.txtName.setText(leftMenu.getTitle());
        return convertView;
    }

    private class ViewHolder {
        ImageView imgIcon;
        TextView txtName;
    }
}
