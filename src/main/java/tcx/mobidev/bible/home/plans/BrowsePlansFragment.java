/*
 * Shows the browsable plans in a grid. Unlike the delayed setup elsewhere, init, setValue and
 * setEvent run directly in onCreateView. setValue attaches the adapter to an empty list and starts
 * GettingPlansParentProgressAsynctask with the progress bar. onGetPlanParentFinish receives the
 * result. On code 200 with plans it replaces both the fragment's list and the adapter's list, so
 * taps index the same data that is shown. A tap opens PlansDetailFragment with that plan's fields.
 */
package tcx.mobidev.bible.home.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GettingPlansParentProgressAsynctask;
import tcx.mobidev.bible.model.Plans;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.widget.Headerbar;

public class BrowsePlansFragment extends BaseFragment implements GettingPlansParentProgressAsynctask.IGetPlanParent {

    private GridView gvContent;
    private ProgressBar prgHome;
    private BrowsePlansAdapter browsePlansAdapter;
    private ArrayList<Plans> plansArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_browse_plans, null);
        init();
        setValue();
        setEvent();
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_browser_plan));
        }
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
        gvContent = (GridView) view.findViewById(R.id.fragment_browse_gvContent);
        prgHome = (ProgressBar) view.findViewById(R.id.fragment_home_prgHome);
    }

    @Override
    public void setValue() {
        browsePlansAdapter = new BrowsePlansAdapter(getActivity(), plansArrayList);
        gvContent.setAdapter(browsePlansAdapter);

        // The task is given prgHome and this fragment as the listener for onGetPlanParentFinish.
        GettingPlansParentProgressAsynctask gettingPlansParentProgressAsynctask = new GettingPlansParentProgressAsynctask(getActivity(), prgHome, this);
        gettingPlansParentProgressAsynctask.execute();
    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);

        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the fragment's list, which onGetPlanParentFinish keeps pointing at the
                // same list as the adapter.
                String idPlan = plansArrayList.get(position).getId();
                String name = plansArrayList.get(position).getName();
                String description = plansArrayList.get(position).getDescription();
                String dayNum = plansArrayList.get(position).getTotal_day();
                String image = plansArrayList.get(position).getImage();
                if (iBaseActivity != null) {
                    // PlansDetailFragment receives the id, name, description, total day count and
                    // image as strings.
                    iBaseActivity.replaceFragment(new PlansDetailFragment().newInstance(idPlan, name, description, dayNum, image), true);
                }
            }
        });
    }

    @Override
    public void onGetPlanParentFinish(int code, String message, ArrayList<Plans> plansArrayList) {
        // Code 200 with a null or empty list changes nothing and shows no message, so the grid
        // keeps its current contents.
        if (code == 200) {
            if (plansArrayList != null && plansArrayList.size() != 0) {
                LogUtil.e(code + " - " + message + " - " + plansArrayList.size());
                this.plansArrayList = plansArrayList;
                browsePlansAdapter.plansArrayList = plansArrayList;
                browsePlansAdapter.notifyDataSetChanged();
            }
        } else {
            // Any code other than 200 shows the task's message as a long toast and leaves the grid
            // unchanged.
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
