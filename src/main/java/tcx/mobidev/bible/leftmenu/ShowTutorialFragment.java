/*
 * Marks the tutorial as seen and sends the user to the reading screen. onCreateView inflates the
 * tutorial layout, calls popAllFragment on the host, stores KEY_TUTORIAL as true and replaces the
 * content with BookChapterFragment at the base book, chapter and verse. The other members describe
 * a three-page ViewPager with one dot per page: setValue fills the page data and setEvent keeps
 * the selected dot in step with the current page. checkExistAccessToken starts an XMLHandler with
 * this fragment as its listener, and getXMLFinish then opens MainActivity and finishes the current
 * activity.
 */
package tcx.mobidev.bible.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.XMLHandler;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.model.Chapter;
import tcx.mobidev.bible.startscreen.FirstViewAdapter;
import tcx.mobidev.bible.ulti.SharePreference;

public class ShowTutorialFragment extends BaseFragment implements View.OnClickListener, XMLHandler.IXMLHandler{

	private LinearLayout lnBottom;
	private ViewPager vpPager;
	private ImageView imgPoint1, imgPoint2, imgPoint3;
	private FirstViewAdapter firstViewAdapter;
	private TextView txtSignUp, txtSignIn, txtSkip;
	/**
	 * Parallel lists indexed by page, holding the image, first caption line and second caption
	 * line for each of the three pages.
	 */
	private ArrayList<Integer> integerArrayList;
	private ArrayList<String> stringArrayList1, stringArrayList2;
	
	public ShowTutorialFragment() {
		integerArrayList = new ArrayList<Integer>();
		stringArrayList1 = new ArrayList<String>();
		stringArrayList2 = new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_firstview, container, false);
		this.iBaseActivity.popAllFragment();
		// The flag is stored as a boolean true under KEY_TUTORIAL before the content is replaced.
		SharePreference.writeBoolean(getActivity(), "KEY_TUTORIAL", true);
		iBaseActivity.replaceFragment(BookChapterFragment.newInstance(bookNameBase, chapterBase, verseBase, false, false), false);
		return view;
	}
	
	private void checkExistAccessToken(String access_token){
		// An empty token skips loading, so getXMLFinish and the switch to MainActivity follow only
		// when a token is present.
		if(!access_token.equals("")){
			// This fragment is passed as the IXMLHandler, which is how getXMLFinish below is
			// reached.
			XMLHandler getXMLHandler = new XMLHandler(getActivity(), null, "kjv.db", this, "Gen", 1, 0);
			getXMLHandler.execute();
		}
	}

	private void init(View view){
		lnBottom = (LinearLayout) view.findViewById(R.id.fragment_firstview_lnBottom);
		// The bottom bar stays in the layout but is hidden, and the skip label is reused as a back
		// link.
		lnBottom.setVisibility(View.INVISIBLE);
		vpPager = (ViewPager) view.findViewById(R.id.fragment_firstview_vpPager);
		imgPoint1 = (ImageView) view.findViewById(R.id.fragment_firstview_imgPoint1);
		imgPoint2 = (ImageView) view.findViewById(R.id.fragment_firstview_imgPoint2);
		imgPoint3 = (ImageView) view.findViewById(R.id.fragment_firstview_imgPoint3);
		txtSignUp = (TextView) view.findViewById(R.id.fragment_firstview_txtSignUp);
		txtSignIn = (TextView) view.findViewById(R.id.fragment_firstview_txtSignIn);
		txtSkip = (TextView) view.findViewById(R.id.fragment_firstview_txtSkip);
		txtSkip.setText("<< " + getString(R.string.back));
	}

	@Override
	public void setValueHeaderbar() {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setValue() {
		setSelectedPoint(imgPoint1, imgPoint2, imgPoint3);
		// The lists are filled only when empty, so running setValue again builds a new adapter
		// over the same three pages instead of appending duplicates.
		if(integerArrayList.size()==0){
			integerArrayList.add(R.drawable.ic_firstview_mini_1);
			integerArrayList.add(R.drawable.ic_firstview_mini_2);
			integerArrayList.add(R.drawable.ic_firstview_mini_3);
			stringArrayList1.add(getString(R.string.highlight_bookmark_notes));
			stringArrayList2.add(getString(R.string.sync_across_your_device));
			stringArrayList1.add(getString(R.string.choose_your_plan_to_read_bible));
			// The second page has no second caption line; the empty string keeps all three lists
			// the same length so indexes stay aligned.
			stringArrayList2.add("");
			stringArrayList1.add(getString(R.string.keep_updating_from));
			stringArrayList2.add(getString(R.string.of_the_day));
		}
		firstViewAdapter = new FirstViewAdapter(getChildFragmentManager(), integerArrayList, stringArrayList1, stringArrayList2);
		vpPager.setAdapter(firstViewAdapter);
	}

	@Override
	public void setEvent() {
		txtSignUp.setOnClickListener(this);
		txtSignIn.setOnClickListener(this);
		txtSkip.setOnClickListener(this);
		vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps pages 0 to 2 onto the dots: for example, page 1 selects imgPoint2 and
				// clears imgPoint1 and imgPoint3. Any other position leaves the dots unchanged.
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
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * Marks the first argument selected and the other two unselected, so one dot is highlighted;
	 * the argument order decides which one.
	 */
	private void setSelectedPoint(ImageView imgMain, ImageView imgPoint2, ImageView imgPoint3){
		imgMain.setSelected(true);
		imgPoint2.setSelected(false);
		imgPoint3.setSelected(false);
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void getXMLFinish(ArrayList<Chapter> chapterArrays, String bookName, int chapter, int verse) {
		// The loaded chapters and position are ignored. MainActivity is started fresh and the
		// current activity is finished, so going back does not return to it.
		Intent i = new Intent(getActivity(), MainActivity.class);
		startActivity(i);
		getActivity().finish();
	}
}
