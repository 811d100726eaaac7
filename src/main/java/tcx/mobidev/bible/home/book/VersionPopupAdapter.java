/*
 * Supplies rows for a list of Bible versions, each with a name, an optional description and a
 * check icon on the version now in use. getView reuses row views through a ViewHolder kept in the
 * view tag, fills them from the list, and sends a tap on a row to the listener given to the
 * constructor, which receives that row's book name. The selected row is found by comparing each
 * name with a value derived from SaveData.fileName on every bind.
 */
package tcx.mobidev.bible.home.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.model.Version;

public class VersionPopupAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Callback for a tapped row; it receives getBookName of the tapped item, not its position.
	 */
	public interface IVersionPopupAdapter {
		public void onClickVersionBible(String version);
	}

	private ArrayList<Version> versionArrayList;
	private Context context;
	private IVersionPopupAdapter iVersionPopupAdapter;

	public VersionPopupAdapter(Context context,
			ArrayList<Version> versionArrayList,
			IVersionPopupAdapter iVersionPopupAdapter) {
		this.context = context;
		this.versionArrayList = versionArrayList;
		this.iVersionPopupAdapter = iVersionPopupAdapter;
	}

	@Override
	public int getCount() {
		// Counts the list the constructor stored by reference, so the row count follows later
		// changes made to the caller's list.
		return versionArrayList.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_version, parent, false);
			viewHolder.rlParent = (RelativeLayout) convertView
					.findViewById(R.id.item_version_rlParent);
			viewHolder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.item_version_rlContent);
			viewHolder.txtNameHeader = (TextView) convertView
					.findViewById(R.id.item_version_txtNameHeader);
			viewHolder.txtbookName = (TextView) convertView
					.findViewById(R.id.item_version_txtbookName);
			viewHolder.txtDescription = (TextView) convertView
					.findViewById(R.id.item_version_txtDescription);
			viewHolder.imgDownload = (ImageView) convertView
					.findViewById(R.id.item_version_imgDownload);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind, so a recycled row reports the position it shows now
		// rather than the one it was first built for; with a null callback a tap does nothing.
		viewHolder.rlParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iVersionPopupAdapter != null) {
					iVersionPopupAdapter
							.onClickVersionBible(versionArrayList.get(position)
									.getBookName());
				}
			}
		});

		viewHolder.txtbookName.setText(versionArrayList.get(position)
				.getBookName());
		// Only a description equal to the empty string hides the view below; a null description
		// leaves it visible.
		viewHolder.txtDescription.setText(versionArrayList.get(position)
				.getDescription());
		// hide description when empty
		if (versionArrayList.get(position).getDescription() != null
				&& versionArrayList.get(position).getDescription().equals(""))
			viewHolder.txtDescription.setVisibility(View.GONE);
		else
			viewHolder.txtDescription.setVisibility(View.VISIBLE);
		// set icon check when selected item
		String currentVersion = SaveData.fileName.replace(".db", "")
				.toUpperCase().replace("_PT", "").replace("_ES", "");
		// currentVersion drops ".db", upper-cases the rest and removes a "_PT" or "_ES" suffix, so
		// "jfa_pt.db" gives "JFA" and "kjv.db" gives "KJV"; the book name must match exactly, case
		// included, to get the check.
		if (versionArrayList.get(position).getBookName() != null
				&& versionArrayList.get(position).getBookName()
						.equals(currentVersion)) {
			viewHolder.imgDownload.setImageResource(R.drawable.ic_check);
			viewHolder.imgDownload.setVisibility(View.VISIBLE);
		} else {
			// The else branch matters because a recycled row may still show the check icon from an
			// earlier item.
			viewHolder.imgDownload.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		RelativeLayout rlParent, rlContent;
		TextView txtNameHeader, txtbookName, txtDescription;
		ImageView imgDownload;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
