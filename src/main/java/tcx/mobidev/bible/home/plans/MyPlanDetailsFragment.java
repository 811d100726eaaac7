/*
 * Shows a joined reading plan one day at a time. A day tab lists that day's readings, and a
 * settings tab shows the start date, the date range, the progress and a stop option. The first
 * setValue call starts GettingPlanChildrenAsynctask, whose callback stores the plan, fills the
 * date texts and loads day 0 into the adapter. currentDay indexes the list of days, and the arrow
 * buttons move it, step the weekday and month-day labels and rebuild the adapter. Check taps
 * update the reading's progress locally and send 100 or 0 through PutJoinPlanProgressAsyncTask.
 * Confirming stop runs DeleteMeJoinPlanAsyncTask, and the fragment is popped on success.
 */
package tcx.mobidev.bible.home.plans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.DeleteMeJoinPlanAsyncTask;
import tcx.mobidev.bible.asyntask.GettingPlanChildrenAsynctask;
import tcx.mobidev.bible.asyntask.PutJoinPlanProgressAsyncTask;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.model.ChildrenPlans;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.Headerbar;

public class MyPlanDetailsFragment extends BaseFragment implements View.OnClickListener,
        MyPlanDetailsAdapter.IMyPlanDetailsAdapter, DeleteMeJoinPlanAsyncTask.IDeleteMeJoinPlanAsyncTask,
        GettingPlanChildrenAsynctask.IGettingPlanChildrenAsynctask, PutJoinPlanProgressAsyncTask.IPutJoinPlanProgress {
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_IDPLAN = "KEY_IDPLAN";
    public static final String KEY_PROGRESS = "KEY_PROGRESS";
    public static final String KEY_DAY_FROM = "KEY_DAY_FROM";
    public static final String KEY_DAY_END = "KEY_DAY_END";
    private LinearLayout lnHome, lnSetting, lnDay, lnStopPlan;
    private ListView lvPlanChild;
    private RelativeLayout rlSetting;
    private String title, idPlan, dayFrom, dayEnd;
    private int progress;
    /**
     * One inner list per plan day, indexed by currentDay. It stays null until setValue first runs,
     * then holds an empty list until the fetch callback replaces it.
     */
    private ArrayList<ArrayList<ChildrenPlans>> arrayListsChildrenPlan;
    /**
     * The day currently handed to the adapter. Its ChildrenPlans objects are the same ones held in
     * arrayListsChildrenPlan, so progress set through either one is seen by both.
     */
    private ArrayList<ChildrenPlans> childrenPlan = new ArrayList<>();
    private MyPlanDetailsAdapter myPlanDetailsAdapter;

    private TextView txtDay, txtMonthDay, txtDayTextNum, txtMonthSetting, txtDaySetting, txtTimeSetting, txtNameTitle,
            txtDayFrom, txtDayEnd;
    /**
     * Zero-based index of the shown day; the day label shows currentDay + 1.
     */
    private int currentDay = 0;
    /**
     * These texts outlive the view, so onResume and setValue can write them back after the view is
     * rebuilt. They stay empty until the fetch callback fills them.
     */
    private String startedDay = "", monthDay = "", time = "", month = "", day = "";
    private Plans plans;
    private ImageButton imgPre, imgNext; // Bien next - pre
    private NumberProgressBar prgNum;
    private LinearLayout rlParentTutorialPlan;

    /**
     * Works on any instance but builds a new fragment. Its arguments carry the values that
     * onCreate reads back under the KEY_ constants.
     */
    public MyPlanDetailsFragment newInstance(String title, String idPlan, int progress, String dayFrom, String dayEnd) {
        MyPlanDetailsFragment myPlansDetailsFragment = new MyPlanDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_IDPLAN, idPlan);
        bundle.putString(KEY_DAY_FROM, dayFrom);
        bundle.putString(KEY_DAY_END, dayEnd);
        bundle.putInt(KEY_PROGRESS, progress);
        myPlansDetailsFragment.setArguments(bundle);
        return myPlansDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(KEY_TITLE);
            idPlan = getArguments().getString(KEY_IDPLAN);
            dayFrom = getArguments().getString(KEY_DAY_FROM);
            dayEnd = getArguments().getString(KEY_DAY_END);
            progress = getArguments().getInt(KEY_PROGRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_plan_details, null);
        // init must run first, because setValue and setEvent use the views it finds.
        init();
        setValue();
        setEvent();
        // On the first day there is no earlier day to go back to.
        if (currentDay == 0) {
            imgPre.setVisibility(View.GONE);
        }
        // No next day before the plan arrives, after a failed fetch, or on the last day.
        if (currentDay >= arrayListsChildrenPlan.size() - 1) {
            imgNext.setVisibility(View.GONE);
        }
        // analytics tracking
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_study_plan));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleHeaderbar(title);
        setTypeHeader(Headerbar.HeaderbarType.HOME);
        LogUtil.e(dayFrom + " - " + dayEnd + " - " + progress);
        // The settings texts are written again from fields because a rebuilt view starts from its
        // layout. Before the fetch returns, month, day and time are still empty.
        txtDayFrom.setText(dayFrom);
        txtDayEnd.setText(dayEnd);
        prgNum.setProgress(progress);
        txtNameTitle.setText(title);
        txtTimeSetting.setText(ResultTime.convertMonthDayYear(activity, time));
        txtMonthSetting.setText(month);
        txtDaySetting.setText(day);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();
        lnHome = (LinearLayout) view.findViewById(R.id.fragment_myplan_details_lnHome);
        lnSetting = (LinearLayout) view.findViewById(R.id.fragment_myplan_details_lnSetting);
        lnDay = (LinearLayout) view.findViewById(R.id.fragment_myplan_details_lnDay);
        lnStopPlan = (LinearLayout) view.findViewById(R.id.layout_plan_setting_lnStopPlan);
        lvPlanChild = (ListView) view.findViewById(R.id.fragment_myplan_details_lvPlanChild);
        rlSetting = (RelativeLayout) view.findViewById(R.id.layout_my_plan_setting_rlSetting);

        imgPre = (ImageButton) view.findViewById(R.id.fragment_myplan_imgPre);
        imgNext = (ImageButton) view.findViewById(R.id.fragment_myplan_imgNext);
        txtDay = (TextView) view.findViewById(R.id.fragment_myplan_txtDay);
        txtMonthDay = (TextView) view.findViewById(R.id.fragment_myplan_txtMonthDay);
        txtDayTextNum = (TextView) view.findViewById(R.id.fragment_myplan_txtDayTextNum);
        txtMonthSetting = (TextView) view.findViewById(R.id.item_verse_txtMonth);
        txtDaySetting = (TextView) view.findViewById(R.id.item_verse_txtDay);
        txtTimeSetting = (TextView) view.findViewById(R.id.item_verse_txtTime);
        txtNameTitle = (TextView) view.findViewById(R.id.item_verse_txtNameTitle);
        txtDayFrom = (TextView) view.findViewById(R.id.item_highlight_txtDayFrom);
        txtDayEnd = (TextView) view.findViewById(R.id.item_highlight_txtDayEnd);
        prgNum = (NumberProgressBar) view.findViewById(R.id.layout_my_plan_setting_prgNum);
        rlParentTutorialPlan = (LinearLayout) view
                .findViewById(R.id.layout_tutorial_plan_rlParentTutorialPlan);

        lnDay.setVisibility(View.VISIBLE);
        setCheckTab(lnHome, lnSetting);

    }

    /**
     * Selects the first tab and clears the second; onClick swaps the arguments to switch tabs.
     */
    private void setCheckTab(LinearLayout lnHome, LinearLayout lnSetting2) {
        lnHome.setSelected(true);
        lnSetting2.setSelected(false);
    }

    @Override
    public void setValue() {
        // The arrows keep startedDay and monthDay on the shown day, so a rebuilt view shows it.
        txtDay.setText(startedDay);
        txtMonthDay.setText(monthDay);
        txtDayTextNum.setText(getString(R.string.day) + " " + (currentDay + 1));
        // Only the first call fetches. When the view is rebuilt later, the days already loaded are
        // kept, and the adapter below gets childrenPlan, the day last shown.
        if (arrayListsChildrenPlan == null) {
            arrayListsChildrenPlan = new ArrayList<ArrayList<ChildrenPlans>>();
            GettingPlanChildrenAsynctask gettingPlanChildrenAsynctask = new GettingPlanChildrenAsynctask(
                    activity, idPlan, null, this);
            gettingPlanChildrenAsynctask.execute();
        }

        LogUtil.e(arrayListsChildrenPlan.size() + "");

        // Before the fetch returns, childrenPlan is empty, so the list shows nothing until the
        // callback fills the adapter.
        myPlanDetailsAdapter = new MyPlanDetailsAdapter(activity, this, childrenPlan, databaseQuery);
        lvPlanChild.setAdapter(myPlanDetailsAdapter);

    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);
        lnHome.setOnClickListener(this);
        lnSetting.setOnClickListener(this);
        imgPre.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        lnStopPlan.setOnClickListener(this);
        rlParentTutorialPlan.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fragment_myplan_details_lnHome:
                setCheckTab(lnHome, lnSetting);
                lnDay.setVisibility(View.VISIBLE);
                rlSetting.setVisibility(View.GONE);
                break;
            case R.id.fragment_myplan_details_lnSetting:
                setCheckTab(lnSetting, lnHome);
                rlSetting.setVisibility(View.VISIBLE);
                lnDay.setVisibility(View.GONE);

                break;
            case R.id.fragment_myplan_imgPre:
                // The previous arrow is hidden whenever currentDay is 0. Going back always leaves
                // a following day, so the next arrow is shown.
                currentDay--;
                if (currentDay == 0) {
                    imgPre.setVisibility(View.GONE);
                    imgNext.setVisibility(View.VISIBLE);
                } else {
                    imgPre.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.VISIBLE);
                }
                // Weekday numbers run from 1 to 7 and step back with wraparound, so 1 becomes 7
                // and 4 becomes 3. The result is then converted back to text for txtDay.
                int increaseDay = ResultTime.convertDayTextToNum(activity, txtDay.getText().toString());

                LogUtil.e(increaseDay + "");

                if (increaseDay == 1) {
                    increaseDay = 7;
                } else {
                    increaseDay--;
                }
                String newDay = ResultTime.convertDayNumToText(activity, increaseDay);

                startedDay = newDay;
                txtDay.setText(startedDay);
                // countMonthDay gets the plan start, the shown month-day text and 0 here (1 in the
                // next branch) to produce the label for the new day.
                monthDay = ResultTime.countMonthDay(activity, plans.getStarted(), txtMonthDay.getText()
                        .toString(), 0);
                txtMonthDay.setText(monthDay);
                txtDayTextNum.setText(getString(R.string.day) + " " + (currentDay + 1));
                // The bounds check guards the get. A new adapter is built so its finished count is
                // recounted for this day.
                if (currentDay >= 0 && currentDay < arrayListsChildrenPlan.size()) {
                    childrenPlan = arrayListsChildrenPlan.get(currentDay);
                    myPlanDetailsAdapter = new MyPlanDetailsAdapter(activity, this, childrenPlan, databaseQuery);
                    lvPlanChild.setAdapter(myPlanDetailsAdapter);
                    myPlanDetailsAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.fragment_myplan_imgNext:
                currentDay++;
                // Next is hidden when the new index is the last day. Example: with 5 days, going
                // from 3 to 4 hides it.
                if (currentDay == arrayListsChildrenPlan.size() - 1) {
                    imgPre.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.GONE);
                } else {
                    imgPre.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.VISIBLE);
                }

                int increaseDay2 = ResultTime.convertDayTextToNum(activity, txtDay.getText().toString());
                // Steps forward with wraparound: 7 becomes 1, and any other number rises by one.
                if (increaseDay2 == 7) {
                    increaseDay2 = 1;
                } else {
                    increaseDay2++;
                }
                String newDay2 = ResultTime.convertDayNumToText(activity, increaseDay2);

                startedDay = newDay2;
                txtDay.setText(startedDay);
                monthDay = ResultTime.countMonthDay(activity, plans.getStarted(), txtMonthDay.getText()
                        .toString(), 1);
                txtMonthDay.setText(monthDay);
                txtDayTextNum.setText(getString(R.string.day) + " " + (currentDay + 1));
                LogUtil.e(currentDay + " - " + myPlanDetailsAdapter.arrayListsChildrenPlan.size());
                if (currentDay < arrayListsChildrenPlan.size()) {
                    childrenPlan = arrayListsChildrenPlan.get(currentDay);
                    myPlanDetailsAdapter = new MyPlanDetailsAdapter(activity, this, childrenPlan, databaseQuery);
                    lvPlanChild.setAdapter(myPlanDetailsAdapter);
                    myPlanDetailsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.fragment_plan_lnBrowsePlanSign:
                BrowsePlansFragment browsePlansFragment = new BrowsePlansFragment();
                iBaseActivity.replaceFragment(browsePlansFragment, true);
                break;
            case R.id.fragment_plan_lnBrowsePlans:
                browsePlansFragment = new BrowsePlansFragment();
                iBaseActivity.replaceFragment(browsePlansFragment, true);
                break;
            // Stop asks for confirmation first; the deletion happens only from the dialog.
            case R.id.layout_plan_setting_lnStopPlan:
                showConfirmExit();
                break;
            // Tapping the tutorial overlay dismisses it.
            case R.id.layout_tutorial_plan_rlParentTutorialPlan:
                rlParentTutorialPlan.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

    @Override
    public void onClickImageCheck(ImageView imageView, String idPlan, int position, boolean isCheckFinishChapter) {
        // Nothing happens unless CheckExistBook.checkConditionToSendAPI allows sending. Inside
        // this method, idPlan is the parameter holding the tapped reading's id from the adapter,
        // which shadows the field holding the plan id.
        if (CheckExistBook.checkConditionToSendAPI(activity)) {
            // The image's selected state decides the direction. An unselected image becomes
            // finished (count up, progress 100, send 100), and a selected one becomes unfinished
            // (count down, progress 0, send 0). Setting progress on the stored ChildrenPlans keeps
            // the check when the row is redrawn or the day is revisited.
            if (!imageView.isSelected()) {
                myPlanDetailsAdapter.countFinishChapter++;
                imageView.setSelected(true);
                arrayListsChildrenPlan.get(currentDay).get(position).setProgress(100);
                PutJoinPlanProgressAsyncTask putJoinPlanProgressAsyncTask = new PutJoinPlanProgressAsyncTask(activity,
                        this, null, idPlan, 100);
                putJoinPlanProgressAsyncTask.execute();
                // The flag was computed from the count before this tap, so here it means the
                // reading just checked was the last unfinished one. Only checking a reading shows
                // the toast.
                if (isCheckFinishChapter) {
                    Toast.makeText(activity, getString(R.string.you_read_all), Toast.LENGTH_LONG).show();
                }
            } else {
                myPlanDetailsAdapter.countFinishChapter--;
                imageView.setSelected(false);
                arrayListsChildrenPlan.get(currentDay).get(position).setProgress(0);
                PutJoinPlanProgressAsyncTask putJoinPlanProgressAsyncTask = new PutJoinPlanProgressAsyncTask(
                        activity, this, null, idPlan, 0);
                putJoinPlanProgressAsyncTask.execute();
            }
        }
    }

    @Override
    public void onClickRow(String name, int position) {
        // Opens the chapter screen for the book name and chapter number that the row reported.
        if (iBaseActivity != null) {
            iBaseActivity.replaceFragment(BookChapterFragment.newInstance(name, position, 1, false, false), true);
        }
    }

    private void showConfirmExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getString(R.string.delete_plan));
        // The "yes" label sits on the negative button and starts the delete using the plan id
        // field. "No" is on the positive button and only dismisses the dialog.
        alertDialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteMeJoinPlanAsyncTask deleteMeJoinPlanAsyncTask = new DeleteMeJoinPlanAsyncTask(activity, idPlan,
                        MyPlanDetailsFragment.this, null);
                deleteMeJoinPlanAsyncTask.execute();
            }
        }).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onDeleteJoinPlanFinish(boolean result, String message) {
        // On failure the screen stays as it is, and the message is not shown.
        if (result) {
            iBaseActivity.popFragment();
        }
    }

    @Override
    public void onGettingPlanChildrenPlansFinish(boolean result, String message, Plans plans) {
        if (result) {
            if (plans != null) {
                // Kept for the arrow handlers, which read plans.getStarted() for the month-day
                // label.
                this.plans = plans;
                startedDay = ResultTime.getDayOfWeek(plans.getStarted());
                txtDay.setText(startedDay);
                monthDay = ResultTime.convertMonthDay(activity, plans.getStarted());
                txtMonthDay.setText(monthDay);
                // The started value is cut by character position: the month at 5–7, the day at
                // 8–10, and the date part before the first space, which fits a yyyy-MM-dd HH:mm:ss
                // layout. The month name is shortened to its first three characters.
                month = ResultTime
                        .convertMonthNumToText(activity, plans.getStarted().substring(5, 7))
                        .substring(0, 3);
                txtMonthSetting.setText(month);
                day = plans.getStarted().substring(8, 10);
                txtDaySetting.setText(day);
                time = plans.getStarted().substring(0, plans.getStarted().indexOf(" ")).trim();
                txtTimeSetting.setText(ResultTime.convertMonthDayYear(activity, time));
                arrayListsChildrenPlan = plans.getArrayListsPlan();
                // get(0) needs the fetched plan to hold at least one day. The adapter's list is
                // swapped in place and redrawn with notifyDataSetChanged instead of building a new
                // adapter.
                childrenPlan = arrayListsChildrenPlan.get(0);
                myPlanDetailsAdapter.arrayListsChildrenPlan = childrenPlan;
                myPlanDetailsAdapter.notifyDataSetChanged();

                // Sets the arrows for the current position now that the days exist. A dayEnd equal
                // to "1" then hides both arrows.
                if (currentDay == 0) {
                    imgPre.setVisibility(View.GONE);
                    imgNext.setVisibility(View.VISIBLE);
                } else {
                    imgPre.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.VISIBLE);
                }
                if (dayEnd.equals("1")) {
                    imgPre.setVisibility(View.GONE);
                    imgNext.setVisibility(View.GONE);
                }
                // The tutorial overlay shows only once: the flag defaults to true and is cleared
                // the first time the overlay is shown.
                if (SharePreference.readBoolean(activity, "KEY_TUTORIAL_PLAN", true)) {
                    SharePreference.writeBoolean(activity, "KEY_TUTORIAL_PLAN", false);
                    rlParentTutorialPlan.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onPutJoinPlan(int result, String message) {
        LogUtil.e(result + "-" + message);
    }

}
