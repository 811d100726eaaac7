/*
 * Lists the readings of one plan day as rows that show the book's full name (looked up through
 * DatabaseQuery), the chapter and the verses, with a check image that is selected when a reading's
 * progress is 100. Taps are not handled here. A row tap reports the book name and the parsed
 * chapter number. A check tap reports the reading id, its position and whether at most one reading
 * is left unfinished. Both go through IMyPlanDetailsAdapter. countFinishChapter is counted once at
 * construction, and after that the listener raises or lowers it as it toggles checks.
 */
package tcx.mobidev.bible.home.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.ChildrenPlans;
import tcx.mobidev.bible.ulti.IntegerUtil;

public class MyPlanDetailsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private DatabaseQuery databaseQuery;
    /**
     * Number of readings with progress 100. It is public because it is not recounted after the
     * constructor, so the listener adjusts it on each check toggle.
     */
    public int countFinishChapter;
    public ArrayList<ChildrenPlans> arrayListsChildrenPlan = new ArrayList<ChildrenPlans>();
    private IMyPlanDetailsAdapter iMyPlanAdapter;
    /**
     * Recomputed on every check tap before it is passed on, so its initial value is never
     * reported.
     */
    private boolean isCheckFinishChapter = true;

    public interface IMyPlanDetailsAdapter {
        void onClickImageCheck(ImageView imageView, String idPlan, int position, boolean isCheckFinishChapter);

        void onClickRow(String name, int position);// name: ten sach, chapter; chuong
    }

    public MyPlanDetailsAdapter(Context context, IMyPlanDetailsAdapter iMyPlanAdapter,
                                ArrayList<ChildrenPlans> arrayListsChildrenPlan, DatabaseQuery databaseQuery) {
        this.context = context;
        this.iMyPlanAdapter = iMyPlanAdapter;
        this.arrayListsChildrenPlan = arrayListsChildrenPlan;
        this.databaseQuery = databaseQuery;
        countFinishChapter = 0;
        // Example: progresses 100, 0 and 100 give a countFinishChapter of 2.
        for (int i = 0; i < this.arrayListsChildrenPlan.size(); i++) {
            if (arrayListsChildrenPlan.get(i).getProgress() == 100) {
                countFinishChapter++;
            }

        }
    }

    @Override
    public int getCount() {
        return arrayListsChildrenPlan.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_child, parent, false);
            viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.item_plan_child_imgCheck);
            viewHolder.txtBook = (TextView) convertView.findViewById(R.id.item_plan_child_txtBook);
            viewHolder.txtChapter = (TextView) convertView.findViewById(R.id.item_plan_child_txtChapter);
            viewHolder.txtVerse = (TextView) convertView.findViewById(R.id.item_plan_child_txtVerse);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every getView call, not only when inflating. A recycled view is
        // reused for other positions, and the final position captured here must match the row now
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iMyPlanAdapter.onClickRow(arrayListsChildrenPlan.get(position).getBook_name(), IntegerUtil.convertStringToInt(arrayListsChildrenPlan.get(position).getBook_chapter()));
            }
        });
        viewHolder.imgCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // True when at most one reading is unfinished, so checking it completes the day.
                // Example: 3 readings with 2 finished gives 2 >= 2. The flag is computed before
                // the tap changes the count.
                if (countFinishChapter >= arrayListsChildrenPlan.size() - 1) {
                    isCheckFinishChapter = true;
                } else {
                    isCheckFinishChapter = false;
                }
                iMyPlanAdapter.onClickImageCheck(viewHolder.imgCheck, arrayListsChildrenPlan.get(position).getId(), position, isCheckFinishChapter);
            }
        });
        viewHolder.txtBook.setText(databaseQuery.getBookFullName(arrayListsChildrenPlan.get(position).getBook_name()));
        viewHolder.txtChapter.setText(arrayListsChildrenPlan.get(position).getBook_chapter());
        viewHolder.txtVerse.setText(arrayListsChildrenPlan.get(position).getBook_verses());
        // Both branches are needed because a recycled view keeps the selection of the row it
        // showed before.
        if (arrayListsChildrenPlan.get(position).getProgress() == 100) {
            viewHolder.imgCheck.setSelected(true);
        } else {
            viewHolder.imgCheck.setSelected(false);
        }
        return convertView;

    }

    private class ViewHolder {
        TextView txtBook, txtChapter, txtVerse;
        ImageView imgCheck;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
