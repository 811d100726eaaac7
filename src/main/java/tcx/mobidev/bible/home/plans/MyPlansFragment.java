/*
 * Shows the signed-in user's joined reading plans in a list, or a sign-in/sign-up panel when
 * Common.ACCESS_TOKEN is empty. onCreateView builds the views, and setValue picks the panel and,
 * when signed in, starts GettingMePlansAsynctask. onGettingMePlansFinish then swaps the fetched
 * list into both this fragment and its adapter. Click listeners are attached only after
 * Common.TIME_DELAY, so taps before then do nothing. Row clicks, browse links and sign-in/sign-up
 * links lead to other fragments or to StartScreenActivity.
 */
package tcx.mobidev.bible.home.plans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GettingMePlansAsynctask;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.widget.Headerbar;

public class MyPlansFragment extends BaseFragment implements View.OnClickListener,
		GettingMePlansAsynctask.IGettingMePlansAsynctask {
	private LinearLayout lnSign, lnBrowsePlanSign, lnBrowsePlans, lnSignIn, lnSignUp;
	private RelativeLayout rlParentPlan;
	private LinearLayout lnUnSign;
	private View vLine;
	private ListView lvPlan;
	private MyPlanAdapter myPlanAdapter;
	/**
	 * Paging arguments handed unchanged to GettingMePlansAsynctask; nothing in this fragment
	 * changes them.
	 */
	private int limit = 0;
	private int page = 1;
	/**
	 * Shared with myPlanAdapter and read by position in the row click handler, so the two must
	 * always point at the same list.
	 */
	private ArrayList<Plans> plansArrayList = new ArrayList<Plans>();
	private GettingMePlansAsynctask gettingMePlansAsynctask;
	private ProgressBar prgMain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_plans, null);
		init();
		setValue();
		// Listeners, including the header bar's, are wired after a delay rather than at once;
		// until it elapses clicks on these views are ignored.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setEvent();

			}
		}, Common.TIME_DELAY);
		iBaseActivity.checkAnalytics(getString(R.string.anal_study_joined));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleHeaderbar(getString(R.string.my_plans));
		setTypeHeader(Headerbar.HeaderbarType.HOME);

	}

	@Override
	public void setValueHeaderbar() {
		headerbar = (Headerbar) view.findViewById(R.id.header_bar);

	}

	@Override
	public void init() {
		setValueHeaderbar();
		lnSign = (LinearLayout) view.findViewById(R.id.fragment_myplan_lnSign);
		vLine = view.findViewById(R.id.fragment_myplan_vLine);
		lnBrowsePlans = (LinearLayout) view.findViewById(R.id.fragment_plan_lnBrowsePlans);
		lnBrowsePlanSign = (LinearLayout) view.findViewById(R.id.fragment_plan_lnBrowsePlanSign);
		lnUnSign = (LinearLayout) view.findViewById(R.id.fragment_myplan_lnUnSign);
		lnSignIn = (LinearLayout) view.findViewById(R.id.fragment_myplan_lnSignIn);
		lnSignUp = (LinearLayout) view.findViewById(R.id.fragment_myplan_lnSignUp);
		lvPlan = (ListView) view.findViewById(R.id.fragment_plan_lvPlan);
		rlParentPlan = (RelativeLayout) view.findViewById(R.id.fragment_plan_rlParentPlan);
		prgMain = (ProgressBar) view.findViewById(R.id.fragment_my_plans_prgMain);

	}

	@Override
	public void setValue() {
		// An empty token means signed out: only the sign-in panel shows, no fetch starts and
		// myPlanAdapter stays null.
		if (Common.ACCESS_TOKEN.equals("")) {
			lnUnSign.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
			rlParentPlan.setVisibility(View.GONE);
			prgMain.setVisibility(View.GONE);
		} else {
			rlParentPlan.setVisibility(View.VISIBLE);
			lnUnSign.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
			// The progress bar is handed to the task; this fragment never hides it again after a
			// successful fetch.
			gettingMePlansAsynctask = new GettingMePlansAsynctask(getActivity(), limit, page, prgMain, this);
			gettingMePlansAsynctask.execute();

			// The adapter starts on the still-empty list; onGettingMePlansFinish dereferences
			// myPlanAdapter, which it can do because the only fetch is started in this branch.
			myPlanAdapter = new MyPlanAdapter(getActivity(), plansArrayList);
			lvPlan.setAdapter(myPlanAdapter);
		}
	}

	@Override
	public void setEvent() {
		headerbar.setIHeaderbar(this);
		lnBrowsePlans.setOnClickListener(this);
		lnSignUp.setOnClickListener(this);
		lnBrowsePlanSign.setOnClickListener(this);
		lnSignIn.setOnClickListener(this);
		lvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String dayFrom, dayEnd, idPlan, title;
				int progress;
				// The start and end dates are read from the tapped row's text views, not from the
				// Plans model, so they carry whatever text the adapter displayed.
				dayFrom = ((TextView) view.findViewById(R.id.item_myplan_txtDayFrom)).getText().toString();
				dayEnd = ((TextView) view.findViewById(R.id.item_myplan_txtDayEnd)).getText().toString();
				// Id, name and progress come from plansArrayList at the same position, which
				// matches the row only because the list and the adapter share one list.
				idPlan = plansArrayList.get(position).getId();
				title = plansArrayList.get(position).getName();
				progress = plansArrayList.get(position).getProgress();

				iBaseActivity.replaceFragment(new MyPlanDetailsFragment().newInstance(title, idPlan, progress, dayFrom,
						dayEnd), true);
			}
		});
	}

	/**
	 * The "yes" answer is on the negative button and "no" on the positive one; only "yes" does
	 * anything, setting MainActivity.reLoad and leaving for the sign-in screen.
	 */
	private void showConfirmExit(String text) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage(getString(R.string.login_now_to_see) + " " + text + ".");
		alertDialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.reLoad = true;
				goToSignInScreen();
			}
		});

		alertDialog.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.create();
		alertDialog.show();
	}

	private void goToSignInScreen() {
		Intent intent = new Intent(getActivity(), StartScreenActivity.class);
		// The "logout" extra is what StartScreenActivity receives; finishing this activity removes
		// it from the back stack.
		intent.putExtra("logout", true);
		startActivity(intent);
		getActivity().finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This browse link opens the browse list without any token check, unlike the one below.
		case R.id.fragment_plan_lnBrowsePlanSign:
			iBaseActivity.replaceFragment(new BrowsePlansFragment(), true);
			break;
		case R.id.fragment_plan_lnBrowsePlans:
			// Signed-out users get the sign-in prompt instead of the browse list; the text fills
			// the message as "... plans."
			if (Common.ACCESS_TOKEN.equals("")) {
				showConfirmExit(getString(R.string.plans));
			} else {
				iBaseActivity.replaceFragment(new BrowsePlansFragment(), true);
			}
			break;
		case R.id.fragment_myplan_lnSignIn:
			Intent intent = new Intent(getActivity(), StartScreenActivity.class);
			intent.putExtra("logout", true);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.fragment_myplan_lnSignUp:
			// Same route as sign-in but with the "signup" extra instead of "logout".
			Intent intents = new Intent(getActivity(), StartScreenActivity.class);
			intents.putExtra("signup", true);
			startActivity(intents);
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onGettingMePlansFinish(boolean isSuccess, String message, ArrayList<Plans> plans_list, int total,
			int limit, int page) {
		// A failed fetch leaves the views as setValue left them; total and the echoed limit and
		// page are unused.
		if (isSuccess) {
			if (plans_list == null || plans_list.size() == 0) {
				// An empty result shows the lnUnSign panel but hides lnSign inside it, so the
				// sign-in links stay hidden and the remaining content of that panel shows.
				rlParentPlan.setVisibility(View.GONE);
				lnUnSign.setVisibility(View.VISIBLE);
				lnSign.setVisibility(View.GONE);
			} else {

				rlParentPlan.setVisibility(View.VISIBLE);
				lnUnSign.setVisibility(View.GONE);
				// Both references are replaced, not appended to, so a later fetch would overwrite
				// rather than extend the list.
				plansArrayList = plans_list;
				myPlanAdapter.plansArrayList = plans_list;
				myPlanAdapter.notifyDataSetChanged();
			}
		}

	}
}
