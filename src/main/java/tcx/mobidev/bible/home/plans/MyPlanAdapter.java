/*
 * Binds the user's joined plans to rows showing the name, a progress bar, total days, the current
 * day number, and the start month, day and formatted date. The current day is derived from the
 * relative-time text that ResultTime.convertStringDate gives for the start time. Under a day maps
 * to 1, the yesterday text to 2, and anything else to the last integer found in the text. The
 * result is capped at total_day. Month, day and date come from fixed character positions in the
 * started string.
 */
package tcx.mobidev.bible.home.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.ResultTime;

public class MyPlanAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    public ArrayList<Plans> plansArrayList;

    public MyPlanAdapter(Context context, ArrayList<Plans> plansArrayList) {
        this.context = context;
        this.plansArrayList = plansArrayList;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_plan, parent, false);

            viewHolder.txtMonth = (TextView) convertView.findViewById(R.id.item_my_plan_txtMonth);
            viewHolder.txtDay = (TextView) convertView.findViewById(R.id.item_my_plan_txtDay);
            viewHolder.txtNameTitle = (TextView) convertView.findViewById(R.id.item_my_plan_txtNameTitle);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_my_plan_txtTime);
            viewHolder.prgNumber = (NumberProgressBar) convertView.findViewById(R.id.item_my_plan_prgNumber);
            viewHolder.txtDayEnd = (TextView) convertView.findViewById(R.id.item_myplan_txtDayEnd);
            viewHolder.txtDayFrom = (TextView) convertView.findViewById(R.id.item_myplan_txtDayFrom);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtNameTitle.setText(plansArrayList.get(position).getName());
        int progress = plansArrayList.get(position).getProgress();
        // A progress of 99 is shown as 100; every other value is passed to the bar unchanged.
        if (progress == 99) {
            progress = 100;
        }
        viewHolder.prgNumber.setProgress(progress);
        viewHolder.txtDayEnd.setText(plansArrayList.get(position).getTotal_day());
        String dayEnd = ResultTime.convertStringDate(context, plansArrayList.get(position).getStarted());
        // Any seconds, minutes, hours or just-now text means the plan started today, so it is day
        // 1.
        if (dayEnd.contains(context.getString(R.string.just_now)) ||
                dayEnd.contains(context.getString(R.string.seconds_ago)) ||
                dayEnd.contains(context.getString(R.string.minutes_ago)) ||
                dayEnd.contains(context.getString(R.string.minute_ago)) ||
                dayEnd.contains(context.getString(R.string.hours_ago)) ||
                dayEnd.contains(context.getString(R.string.hour_ago)) ||
                dayEnd.contains(context.getString(R.string.just_now))) {
            dayEnd = "1";
        } else if (dayEnd.contains(context.getString(R.string.yesterday))) {
            dayEnd = "2";
        } else {
            // The loop keeps the last match of an optionally signed integer, so "a12b5" gives "5".
            // Text with no digits leaves dayEnd unchanged.
            Pattern p = Pattern.compile("-?\\d+");
            Matcher m = p.matcher(dayEnd);
            while (m.find()) {
                dayEnd = m.group();
            }
        }
        // Caps the day at total_day, so 40 with a total of 30 shows 30. Any exception from the
        // comparison also falls back to total_day.
        try {
            if (IntegerUtil.convertStringToInt(dayEnd) > IntegerUtil.convertStringToInt(plansArrayList.get(position).getTotal_day())) {
                dayEnd = plansArrayList.get(position).getTotal_day();
            }
        } catch (Exception e) {
            dayEnd = plansArrayList.get(position).getTotal_day();
        }
        viewHolder.txtDayFrom.setText(dayEnd);
        String dateTimeTmp = plansArrayList.get(position).getStarted();

        // The started string is read by fixed layout "YYYY-MM-DD hh:mm:ss": characters 5–6 are the
        // month, 8–9 the day, and the text before the first space is the date.
        String month = dateTimeTmp.substring(5, 7);
        // The month name is shortened to its first three characters.
        month = ResultTime.convertMonthNumToText(context, month).substring(0, 3);
        String day = dateTimeTmp.substring(8, 10);
        String dateTime = dateTimeTmp.substring(0, dateTimeTmp.indexOf(" "));
        // The date part before the space is formatted as month, day and year for the time label.
        viewHolder.txtTime.setText(ResultTime.convertMonthDayYear(context, dateTime));

        viewHolder.txtMonth.setText(month);
        viewHolder.txtDay.setText(day);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private class ViewHolder {
        NumberProgressBar prgNumber;
        TextView txtNameTitle, txtTime, txtMonth, txtDay, txtDayFrom, txtDayEnd;

    }
}
