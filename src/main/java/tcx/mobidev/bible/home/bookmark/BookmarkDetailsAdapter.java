/*
 * Shows the comments of a bookmark, one row per Comment, with an optional title, the content, a
 * formatted creation time and the saved avatar image. Rows are recycled through a ViewHolder kept
 * in the view tag, and visibility is set on every bind so a recycled row does not keep the shown
 * or hidden state of an earlier comment.
 */
package tcx.mobidev.bible.home.bookmark;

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
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

public class BookmarkDetailsAdapter extends BaseAdapter {
	/**
	 * Public and stored as given; a null list becomes an empty one so getCount returns 0.
	 */
	public ArrayList<Comment> commentArrayList;
	private Context context;
	private AQuery aQuery;

	public BookmarkDetailsAdapter(Context context,
			ArrayList<Comment> commentArrayList) {
		this.commentArrayList = commentArrayList;
		this.context = context;
		aQuery = new AQuery(context);
		if (this.commentArrayList == null)
			this.commentArrayList = new ArrayList<Comment>();
	}

	@Override
	public int getCount() {
		return commentArrayList.size();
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_highlight_details, parent, false);
			viewHolder.txtNameTitle = (TextView) convertView
					.findViewById(R.id.item_highlight_txtNameTitle);
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.item_highlight_txtContent);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.item_highlight_txtTime);
			viewHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_highlight_imgAvatar);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The title is shown only when it is non-null and not blank after trimming, so a title of
		// only spaces is hidden.
		Comment comment = commentArrayList.get(position);
		// set name hide when=""
		if (comment.getTitle() != null && !comment.getTitle().trim().equals("")) {
			viewHolder.txtNameTitle.setText(comment.getTitle());
			viewHolder.txtNameTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtNameTitle.setVisibility(View.GONE);
		}

		 String idAvatar = SharePreference.readString(context,
				"AVATAR", "");
		// Reads the same AVATAR preference as BookmarkAdapter; when it is empty the image view
		// keeps what it had.
		if (!idAvatar.equals("")) {
			aQuery.id(viewHolder.imgAvatar).image(idAvatar, true, true, 100, 0);
		}

		if (comment.getContent() != null
				&& comment.getContent().trim().equals("")) {
			viewHolder.txtContent.setVisibility(View.GONE);
		} else {
			// Content is hidden only when it is non-null and blank after trimming; a null content
			// also lands here and is shown as set.
			viewHolder.txtContent.setText(comment.getContent());
			viewHolder.txtContent.setVisibility(View.VISIBLE);
		}

		// Formats the comment's creation string with ResultTime.convertStringDate, the same helper
		// BookmarkAdapter uses for bookmark times.
		viewHolder.txtTime.setText(ResultTime.convertStringDate(context,
				comment.getCreated()));
		
		LogUtil.e("get test");
		return convertView;
	}

	private class ViewHolder {
		TextView txtNameTitle, txtTime, txtContent;
		ImageView imgAvatar;

	}
}
