/*
 * Binds a list of Comment objects into item_highlight_details rows. Each row shows an optional
 * title, the content, a formatted creation time and the avatar URL stored in shared preferences.
 * Rows are recycled through a ViewHolder kept in the view's tag. The public commentArrayList is
 * read on every getCount and getView call, so the host can change it and refresh the list.
 */
package tcx.mobidev.bible.home.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.model.Comment;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

/**
 * Display highlight details with content and comment
 */
public class HighlightDetailsAdapter extends BaseAdapter {

    public ArrayList<Comment> commentArrayList;
    private Context context;
    private AQuery aQuery;

    public HighlightDetailsAdapter(Context context, ArrayList<Comment> commentArrayList) {
        this.commentArrayList = commentArrayList;
        this.context = context;
        aQuery = new AQuery(context);
        // A null list is replaced by an empty one, so getCount returns 0.
        if (this.commentArrayList == null)
            this.commentArrayList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return commentArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem or getItemId; every position returns 0.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_highlight_details, viewGroup, false);
            holder.txtNameTitle = (TextView) view.findViewById(R.id.item_highlight_txtNameTitle);
            holder.txtContent = (TextView) view.findViewById(R.id.item_highlight_txtContent);
            holder.txtTime = (TextView) view.findViewById(R.id.item_highlight_txtTime);
            holder.imgAvatar = (ImageView) view.findViewById(R.id.item_highlight_imgAvatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Comment comment = commentArrayList.get(position);
        // An empty title hides the title view with GONE, which also removes its space. A non-empty
        // title sets it VISIBLE again, because a recycled row may have been hidden earlier.
        if (!comment.getTitle().equals("")) {
            holder.txtNameTitle.setText(comment.getTitle());
            holder.txtNameTitle.setVisibility(View.VISIBLE);
        } else
            holder.txtNameTitle.setVisibility(View.GONE);
        // Same avatar loading as the highlight list: memory and file caching, a width of 100 and
        // no fallback. Nothing is loaded when the preference is empty.
        String idAvatar = SharePreference.readString(context, "AVATAR", "");
        if (!idAvatar.equals("")) {
            aQuery.id(holder.imgAvatar).image(idAvatar, true, true, 100, 0);     //  Image Profile
        }
        holder.txtContent.setText(comment.getContent());
        // The raw created string is turned into display text by ResultTime.
        holder.txtTime.setText(ResultTime.convertStringDate(context, comment.getCreated()));

        return view;
    }

    private class ViewHolder {
        TextView txtNameTitle, txtTime, txtContent;
        ImageView imgAvatar;
    }
}
