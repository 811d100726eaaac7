/*
 * Binds Bible versions to list rows showing each version's name and description. A check icon
 * marks the version whose name matches the current database file in SaveData.fileName. Tapping a
 * row passes that version's name to IVersionAdapter.onClickVersion. The public list field lets the
 * owner swap in a new list before calling notifyDataSetChanged.
 */
package tcx.mobidev.bible.home.version;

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
import tcx.mobidev.bible.ulti.LogUtil;

public class VersionAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<Version> versionArrayList;
    private IVersionAdapter iVersionAdapter;

    public VersionAdapter(Context context, ArrayList<Version> versionArrayList, IVersionAdapter iVersionAdapter) {
        this.context = context;
        this.versionArrayList = versionArrayList;
        this.iVersionAdapter = iVersionAdapter;
    }

    @Override
    public int getCount() {
        return versionArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows inflate their layout and cache the child views in a holder kept in the tag;
        // recycled rows reuse that holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_version, viewGroup, false);
            holder.rlParent = (RelativeLayout) view.findViewById(R.id.item_version_rlParent);
            holder.rlContent = (RelativeLayout) view.findViewById(R.id.item_version_rlContent);
            holder.txtNameHeader = (TextView) view.findViewById(R.id.item_version_txtNameHeader);
            holder.txtbookName = (TextView) view.findViewById(R.id.item_version_txtbookName);
            holder.txtDescription = (TextView) view.findViewById(R.id.item_version_txtDescription);
            holder.imgDownload  = (ImageView) view.findViewById(R.id.item_version_imgDownload);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is reset on each bind so a recycled row reports the version at its current
        // position i.
        holder.rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e(versionArrayList.get(i).getBookName());
                iVersionAdapter.onClickVersion(versionArrayList.get(i).getBookName());
            }
        });
        holder.txtbookName.setText(versionArrayList.get(i).getBookName());
        holder.txtDescription.setText(versionArrayList.get(i).getDescription());

        // Turns the file name into a version name: "niv_pt.db" becomes "niv_pt", then "NIV_PT",
        // then "NIV". Because uppercasing comes first, the "_PT" and "_ES" removals match whatever
        // case the file name used. replace removes every occurrence, not only a suffix.
        String fileNameCompare = SaveData.fileName;
        fileNameCompare = fileNameCompare.replace(".db", "");
        fileNameCompare = fileNameCompare.toUpperCase();
        fileNameCompare = fileNameCompare.replace("_PT", "");
        fileNameCompare = fileNameCompare.replace("_ES", "");
        // The comparison is case-sensitive against getBookName, so a version is marked only if its
        // name is in uppercase.
        if(versionArrayList.get(i).getBookName().equals(fileNameCompare)) {
            holder.imgDownload.setImageResource(R.drawable.ic_check);
            holder.imgDownload.setVisibility(View.VISIBLE);
        } else {
            holder.imgDownload.setVisibility(View.GONE);
        }

        return view;
    }

    private class ViewHolder {
        RelativeLayout rlParent;
        RelativeLayout rlContent;
        TextView txtNameHeader;
        TextView txtbookName;
        TextView txtDescription;
        ImageView imgDownload;
    }

    public interface IVersionAdapter {
        void onClickVersion(String nameBook);
    }
}
