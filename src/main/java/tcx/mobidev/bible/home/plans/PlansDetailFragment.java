/*
 * Shows one plan's name, description, length and image from its arguments and lets the user join
 * it. At setValue it also fetches the user's joined plans and, if this plan's id is among them,
 * disables the start button as already joined. Tapping start posts a join request. The result
 * either returns the user two screens back or marks the plan joined. The arrow button expands or
 * collapses the description.
 */
package tcx.mobidev.bible.home.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GettingMePlansAsynctask;
import tcx.mobidev.bible.asyntask.PostMeJoinPlanAsyncTask;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.widget.Headerbar;

public class PlansDetailFragment extends BaseFragment implements View.OnClickListener,
		PostMeJoinPlanAsyncTask.IPostPlanAsyncTask, GettingMePlansAsynctask.IGettingMePlansAsynctask {
	private LinearLayout lnBrowsePlans;
	private TextView txtName, txtDescription, txtStartPlan, txttime;
	private ImageView imgAvatar;
	private ImageButton imgArrowDown;
	private String idPlan;
	private String name;
	private String description;
	private String dayNum;
	private String image;
	private int limit = 0;
	private int page = 1;

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_NAME = "KEY_NAME";
	public static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";
	public static final String KEY_DAYNUM = "KEY_DAYNUM";
	public static final String KEY_IMAGE = "KEY_IMAGE";

	/**
	 * Packs the five values into a Bundle so they survive fragment recreation instead of living
	 * only in fields.
	 */
	public PlansDetailFragment newInstance(String idPlan, String name, String description, String dayNum, String image) {
		PlansDetailFragment plansDetailFragment = new PlansDetailFragment();
		Bundle bundle = new Bundle();

		bundle.putString(KEY_ID, idPlan);
		bundle.putString(KEY_NAME, name);
		bundle.putString(KEY_DESCRIPTION, description);
		bundle.putString(KEY_DAYNUM, dayNum);
		bundle.putString(KEY_IMAGE, image);

		plansDetailFragment.setArguments(bundle);

		return plansDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments every field stays null, and the join request and id match later use
		// that null idPlan.
		if (getArguments() != null) {
			idPlan = getArguments().getString(KEY_ID);
			name = getArguments().getString(KEY_NAME);
			description = getArguments().getString(KEY_DESCRIPTION);
			dayNum = getArguments().getString(KEY_DAYNUM);
			image = getArguments().getString(KEY_IMAGE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_plan_details, null);
		init();
		setValue();
		setEvent();
		iBaseActivity.checkAnalytics(getString(R.string.anal_study_plan_joined));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleHeaderbar(getString(R.string.browse_plans));
		setTypeHeader(Headerbar.HeaderbarType.HOME);
	}

	@Override
	public void setValueHeaderbar() {
		headerbar = (Headerbar) view.findViewById(R.id.header_bar);
	}

	@Override
	public void init() {
		setValueHeaderbar();
		imgArrowDown = (ImageButton) view.findViewById(R.id.fragment_plandetails_imgArrowDown);
		txtStartPlan = (TextView) view.findViewById(R.id.fragment_plandetails_txtStartPlan);
		txtName = (TextView) view.findViewById(R.id.fragment_plan_details_txtName);
		txtDescription = (TextView) view.findViewById(R.id.fragment_plan_details_txtDescription);
		txttime = (TextView) view.findViewById(R.id.fragment_plan_details_txttime);
		imgAvatar = (ImageView) view.findViewById(R.id.fragment_plan_details_imgAvatar);
		lnBrowsePlans = (LinearLayout) view.findViewById(R.id.fragment_plan_lnBrowsePlans);
	}

	@Override
	public void setValue() {
		// Unselected means collapsed; onClick uses this state to decide which way to toggle.
		imgArrowDown.setSelected(false);
		txtName.setText(name);
		txtDescription.setText(description);
		txttime.setText(dayNum);
		aQuery.id(imgAvatar).image(image);
		// A null progress bar is passed, so the membership check runs with no visible loading
		// indicator and the start button stays enabled until it returns.
		GettingMePlansAsynctask gettingMePlansAsynctask = new GettingMePlansAsynctask(getActivity(), limit, page, null,
				this);
		gettingMePlansAsynctask.execute();
	}

	@Override
	public void setEvent() {
		headerbar.setIHeaderbar(this);
		imgArrowDown.setOnClickListener(this);
		txtStartPlan.setOnClickListener(this);
		lnBrowsePlans.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_plan_lnBrowsePlans:
			iBaseActivity.popFragment();
			break;
		case R.id.fragment_plandetails_txtStartPlan:
			LogUtil.e(idPlan);
			// The join request is sent with idPlan; the result arrives in onPostPlanFinish.
			PostMeJoinPlanAsyncTask postMeJoinPlanAsyncTask = new PostMeJoinPlanAsyncTask(getActivity(), this, null,
					idPlan);
			postMeJoinPlanAsyncTask.execute();
			break;
		case R.id.fragment_plandetails_imgArrowDown:
			// Selected means expanded: tapping collapses to 3 lines, otherwise expands to 100
			// lines, flipping the state each time.
			if (imgArrowDown.isSelected()) {
				txtDescription.setMaxLines(3);
				imgArrowDown.setSelected(false);
			} else {
				txtDescription.setMaxLines(100);
				imgArrowDown.setSelected(true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPostPlanFinish(int code, String message) {

		// this reply means the plan is already joined
		if (message.equals("Cannot join this plan")) {
			txtStartPlan.setText(getString(R.string.joined));
			txtStartPlan.setEnabled(false);
			Toast.makeText(getActivity(), getString(R.string.you_joined), Toast.LENGTH_LONG).show();
		} else {
			// On success popFragment is called twice, going back two screens instead of only
			// leaving this one.
			if (code == 200) {
				iBaseActivity.popFragment();
				iBaseActivity.popFragment();
			} else {
				// Any code other than 200 with a message other than the already-joined one is
				// reported as a connection failure.
				Toast.makeText(getActivity(), getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onGettingMePlansFinish(boolean isSuccess, String message, ArrayList<Plans> plans_list, int total,
			int limit, int page) {
		if (isSuccess) {
			// Scans the joined plans for this plan's id; the first match marks the button as
			// joined and stops. No match, or a failed fetch, leaves the button enabled.
			for (int i = 0; i < plans_list.size(); i++) {
				LogUtil.e(idPlan + " - " + plans_list.get(i).getId());
				if (idPlan.equals(plans_list.get(i).getId())) {
					LogUtil.e(idPlan + "");
					txtStartPlan.setText(getString(R.string.joined));
					txtStartPlan.setEnabled(false);
					return;
				}
			}
		}
	}
}
