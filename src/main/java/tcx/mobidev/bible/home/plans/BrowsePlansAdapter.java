/*
 * Binds Plans entries to grid cells showing the plan image, name and total day count. Images load
 * asynchronously through AQuery. The list field is public so the host can replace it and call
 * notifyDataSetChanged.
 */
package tcx.mobidev.bible.home.plans;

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
import tcx.mobidev.bible.model.Plans;

public class BrowsePlansAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    public ArrayList<Plans> plansArrayList;
    private AQuery aQuery;

    /**
     * The list is stored as given with no null check, and getCount calls size() on it, so callers
     * must pass a non-null list.
     */
    public BrowsePlansAdapter(Context context, ArrayList<Plans> plansArrayList) {
        this.context = context;
        this.plansArrayList = plansArrayList;
        aQuery = new AQuery(this.context);
    }

    @Override
    public int getCount() {
        return plansArrayList.size();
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
        // A cell's views are looked up once and cached in its tag; recycled cells reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_browse_plans, parent, false);

            viewHolder.imgBook = (ImageView) convertView.findViewById(R.id.item_browse_plan_imgBook);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_browse_plan_txtTitle);
            viewHolder.txtDay = (TextView) convertView.findViewById(R.id.item_browse_plan_txtDay);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each field is written only when non-null, so a recycled cell whose new plan lacks a
        // field keeps the previous plan's text or image.
        if (plansArrayList != null && plansArrayList.get(position) != null) {
            if (plansArrayList.get(position).getImage() != null) {
                // AQuery fetches the image from the plan's image value and sets it when the load
                // completes.
                aQuery.id(viewHolder.imgBook).image(plansArrayList.get(position).getImage());
            }
            if (plansArrayList.get(position).getName() != null) {
                viewHolder.txtTitle.setText(plansArrayList.get(position).getName());
            }
            if (plansArrayList.get(position).getTotal_day() != null) {
                viewHolder.txtDay.setText(plansArrayList.get(position).getTotal_day());
            }

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private class ViewHolder {
        ImageView imgBook;
        TextView txtTitle, txtDay;
    }

}
