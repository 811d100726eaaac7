/*
 * Shows the welcome pager of three slides with dot indicators and Sign Up, Sign In and Skip
 * actions, forwarding each action to the host activity through IStartScreenActivity. onCreateView
 * finds the views, fills the slide lists, wires the listeners, then decides whether the bottom bar
 * shows. A page change moves the selected state among the three dots. When an XMLHandler load
 * finishes, the fragment opens MainActivity and finishes the host.
 */
package tcx.mobidev.bible.startscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.XMLHandler;
import tcx.mobidev.bible.model.Chapter;

public class FirstViewFragment extends Fragment implements View.OnClickListener, XMLHandler.IXMLHandler {
    private LinearLayout lnBottom;
    private ViewPager vpPager;
    private FirstViewAdapter firstViewAdapter;
    private IStartScreenActivity iStartScreenActivity;
    /**
     * Slide image ids and the two text rows are index-aligned. They live on the fragment rather
     * than the view, so they outlast a destroyed view and are filled only once.
     */
    private ArrayList<Integer> integerArrayList = new ArrayList<>();
    private ArrayList<String> stringArrayList1 = new ArrayList<>();
    private ArrayList<String> stringArrayList2 = new ArrayList<>();
    private ImageButton imgPoint1, imgPoint2, imgPoint3;
    private TextView txtSignUp, txtSignIn, txtSkip;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement IStartScreenActivity.
        iStartScreenActivity = (IStartScreenActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firstview, container, false);
        // init must run first, since setValue and setEvent use the views it finds.
        init(view);
        setValue();
        setEvent();
        checkExistAccessToken("");
        // The static flag is read once and then reset, so only the next view created after it is
        // set hides the bottom bar; later views show it again.
        if (StartScreenActivity.isSkipAtTheFirstTime) {
            lnBottom.setVisibility(View.INVISIBLE);
            StartScreenActivity.isSkipAtTheFirstTime = false;
        } else {
            lnBottom.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void checkExistAccessToken(String accessToken) {

        // Only a non-empty token starts an XMLHandler over kjv.db, and its result arrives in
        // getXMLFinish.
        if (!accessToken.equals("") ) {
            XMLHandler xmlHandler = new XMLHandler(this.getActivity(), null, "kjv.db", this, "Gen", 1, 0);
            xmlHandler.execute();
        }
    }

    private void init(View view) {
        vpPager = (ViewPager) view.findViewById(R.id.fragment_firstview_vpPager);
        imgPoint1 = (ImageButton) view.findViewById(R.id.fragment_firstview_imgPoint1);
        imgPoint2 = (ImageButton) view.findViewById(R.id.fragment_firstview_imgPoint2);
        imgPoint3 = (ImageButton) view.findViewById(R.id.fragment_firstview_imgPoint3);

        txtSignUp = (TextView) view.findViewById(R.id.fragment_firstview_txtSignUp);
        txtSignIn = (TextView) view.findViewById(R.id.fragment_firstview_txtSignIn);
        txtSkip = (TextView) view.findViewById(R.id.fragment_firstview_txtSkip);


        lnBottom = (LinearLayout) view.findViewById(R.id.fragment_firstview_lnBottom);
    }

    private void setValue() {
        // The first dot starts selected to match page 0.
        setSelectedPoint(imgPoint1, imgPoint2, imgPoint3);


        // The empty check keeps a recreated view from appending the three slides a second time to
        // lists that survived it.
        if (integerArrayList.size() == 0) {
            integerArrayList.add(R.drawable.ic_firstview_mini_1);
            integerArrayList.add(R.drawable.ic_firstview_mini_2);
            integerArrayList.add(R.drawable.ic_firstview_mini_3);



            stringArrayList1.add(getString(R.string.highlight_bookmark_notes)+" "+getString(R.string.sync_across_your_device));
            // Each slide gets an empty second row, so all three texts sit in the first row.
            stringArrayList2.add("");

            stringArrayList1.add(getString(R.string.choose_your_plan_to_read_bible));
            stringArrayList2.add("");

            stringArrayList1.add(getString(R.string.keep_updating_from)+" "+getString(R.string.of_the_day));
            stringArrayList2.add("");

        }
        // A new adapter is built on the child fragment manager each time, since the slides are
        // fragments nested inside this fragment's pager.
        firstViewAdapter = new FirstViewAdapter(getChildFragmentManager(), integerArrayList,stringArrayList1,stringArrayList2);
        vpPager.setAdapter(firstViewAdapter);

    }

    private void setEvent() {
        txtSignUp.setOnClickListener(this);
        txtSignIn.setOnClickListener(this);
        txtSkip.setOnClickListener(this);
        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 map to the three dots; any other position leaves the dots as
                // they are.
                switch (position) {
                    case 0:
                        setSelectedPoint(imgPoint1, imgPoint2, imgPoint3);
                        break;
                    case 1:
                        setSelectedPoint(imgPoint2, imgPoint1, imgPoint3);
                        break;
                    case 2:
                        setSelectedPoint(imgPoint3, imgPoint1, imgPoint2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Selects the first view and clears the other two, so callers pass the dot to highlight first.
     */
    private void setSelectedPoint(ImageView imgMain, ImageView imgPoint2, ImageView imgPoint3) {
        imgMain.setSelected(true);
        imgPoint2.setSelected(false);
        imgPoint3.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Each action is dropped while no host is attached.
        switch (v.getId()) {
            case R.id.fragment_firstview_txtSkip:
                if (iStartScreenActivity != null) {
                    iStartScreenActivity.close();
                }
                break;
            case R.id.fragment_firstview_txtSignUp:
                if (iStartScreenActivity != null) {
                    iStartScreenActivity.onSignUpClick();
                }
                break;

            case R.id.fragment_firstview_txtSignIn:
                if (iStartScreenActivity != null) {
                    iStartScreenActivity.onSignInClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getXMLFinish(final ArrayList<Chapter> chapterArrayList1, final String bookName, final int chapter, final int verse) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
