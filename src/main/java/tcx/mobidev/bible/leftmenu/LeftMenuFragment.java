/*
 * Builds the side navigation menu. onCreateView inflates the layout, then runs init, setValue and
 * setEvent in that order: setValue fills the ListView and header views that init looks up, and
 * setEvent attaches the click handler to that same list. The nine rows are added in a fixed order,
 * and the click handler picks the destination only by row position, so the two must change
 * together. Login state comes from stored preferences when the menu is built, and from
 * Common.ACCESS_TOKEN when the last row is clicked.
 */
package tcx.mobidev.bible.leftmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.home.bookmark.BookmarkFragment;
import tcx.mobidev.bible.home.highlight.HighlightFragment;
import tcx.mobidev.bible.home.note.NoteFragment;
import tcx.mobidev.bible.home.plans.MyPlansFragment;
import tcx.mobidev.bible.home.verseoftheday.VerseOfDayFragment;
import tcx.mobidev.bible.leftmenu.setting.SettingFragment;
import tcx.mobidev.bible.model.CheckExistBook;
import tcx.mobidev.bible.model.LeftMenu;
import tcx.mobidev.bible.startscreen.LogOutFragment;
import tcx.mobidev.bible.startscreen.StartScreenActivity;
import tcx.mobidev.bible.ulti.SharePreference;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener{
	
	private ListView lvLeftMenu;
	private LeftMenuAdapter leftMenuAdapter;
	/**
	 * Rows shown by the adapter; the list is created in the constructor and setValue appends to
	 * it.
	 */
	private ArrayList<LeftMenu> leftMenuArrayList;
	private TextView txtUserName;
	private ImageView imgArrowDown;
	
	public LeftMenuFragment() {
		leftMenuArrayList = new ArrayList<LeftMenu>();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_left_menu, null);
		init();
		setValue();
		setEvent();
		return view;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void setValueHeaderbar() {
		
	}

	@Override
	public void init() {
		setValueHeaderbar();
		lvLeftMenu = (ListView) view.findViewById(R.id.fragment_leftmenu_lvLeftMenu);
		txtUserName = (TextView) view.findViewById(R.id.fragment_leftmenu_txtUserName);
		imgArrowDown = (ImageView) view.findViewById(R.id.fragment_leftmenu_imgArrowDown);
		
	}

	@Override
	public void setValue() {
		// The order of these adds defines positions 0 to 8 that onItemClick switches on, so
		// inserting or moving a row shifts every later position.
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_read, getString(R.string.read)));
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_highlight_menu, getString(R.string.highlight)));
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_bookmark_menu, getString(R.string.bookmark)));
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_notebook_header_menu, getString(R.string.note)));
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_plans, getString(R.string.plans)));
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_verse_of_the_day, getString(R.string.verse_of_the_day)));
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_share_app, getString(R.string.share_the_app)));
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_setting, getString(R.string.setting)));
		// The last row, at position 8, reads Logout when a non-empty SAVE_ACCESS_TOKEN is stored
		// and Sign in otherwise; both labels use the same icon.
		if(!SharePreference.getPreferences(getActivity()).getString("SAVE_ACCESS_TOKEN", "").equals("")){
		leftMenuArrayList.add(new LeftMenu(R.drawable.ic_logout, getString(R.string.logout)));
		}else{
			leftMenuArrayList.add(new LeftMenu(R.drawable.ic_logout, getString(R.string.sign_in)));
		}
		leftMenuAdapter = new LeftMenuAdapter(getActivity(), leftMenuArrayList);
		lvLeftMenu.setAdapter(leftMenuAdapter);
		// Header text: with a saved token the stored EMAIL is shown; without one the name is
		// cleared and the arrow is hidden.
		if(!SharePreference.getPreferences(getActivity()).getString("SAVE_ACCESS_TOKEN", "").equals("")){
			txtUserName.setText(SharePreference.getPreferences(getActivity()).getString("EMAIL", ""));
		}else{
			txtUserName.setText("");
			imgArrowDown.setVisibility(View.GONE);
		}
		// This runs after the token branch, so a stored LOGINFACBOOK of "true" replaces the email
		// with FULLNAME; for example, a saved token plus LOGINFACBOOK "true" shows FULLNAME, not
		// EMAIL.
		if(SharePreference.getPreferences(getActivity()).getString("LOGINFACBOOK", "false").equals("true")){
			txtUserName.setText(SharePreference.getPreferences(getActivity()).getString("FULLNAME", ""));
		}
	}

	@Override
	public void setEvent() {
		lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				TextView txtName = (TextView) view.findViewById(R.id.item_leftmenu_txtName);
				String title = txtName.getText().toString();
				// Branches are keyed by position, not by the row title, so they follow the row
				// order set in setValue.
				if(position==8){
					// An empty Common.ACCESS_TOKEN is treated as signed out: StartScreenActivity
					// is opened with the logout extra and this activity is finished; otherwise the
					// user must confirm the logout first.
					if(Common.ACCESS_TOKEN.equals("")){
						Intent intent = new Intent(getActivity(), StartScreenActivity.class);
						intent.putExtra("logout", true);
						startActivity(intent);
						getActivity().finish();
					}else{
						showConfirmExit();
					}
				}else if (position==7){
					// Each destination branch replaces the content only when the current fragment
					// is not already of that type, so tapping the open screen's row does not stack
					// a second copy; onShowContent is called in both cases.
					if(!(iBaseActivity.getCurrentFragment() instanceof SettingFragment)){
						iBaseActivity.replaceFragment(new SettingFragment(), true);
					}
					onShowContent();
				}else if(position==5){
					if(!(iBaseActivity.getCurrentFragment() instanceof VerseOfDayFragment)){
						iBaseActivity.replaceFragment(new VerseOfDayFragment(), true);
					}
					onShowContent();
				}else if(position==0){
					if(!(iBaseActivity.getCurrentFragment() instanceof BookChapterFragment)){
						// The reading screen is opened with the swipe menu disabled and without
						// animation, at the book, chapter and verse held in bookNameBase,
						// chapterBase and verseBase.
						iBaseActivity.enableSwipeMenu(false);
						iBaseActivity.replaceFragmentNoAnimation(BookChapterFragment.newInstance(bookNameBase, chapterBase, verseBase, false, false), true);
					}
					onShowContent();
				}else if(position == 1){
					if(!(iBaseActivity.getCurrentFragment() instanceof HighlightFragment)){
						iBaseActivity.replaceFragment(new HighlightFragment(), true);
					}
					onShowContent();
				}else if(position ==2){
					if(!(iBaseActivity.getCurrentFragment() instanceof BookmarkFragment)){
						iBaseActivity.replaceFragment(new BookmarkFragment(), true);
					}
					onShowContent();
				}else if(position==3){
					if(!(iBaseActivity.getCurrentFragment() instanceof NoteFragment)){
						iBaseActivity.replaceFragment(new NoteFragment(), true);
					}
					onShowContent();
				}else if(position == 4){
					// Plans open only when CheckExistBook.checkConditionToSendAPI returns true;
					// otherwise a toast asks the user to log in and onShowContent is not called.
					if(CheckExistBook.checkConditionToSendAPI(getActivity())){
						if(!(iBaseActivity.getCurrentFragment() instanceof MyPlansFragment)){
							iBaseActivity.replaceFragment(new MyPlansFragment(), true);
						}
						onShowContent();
					}else{
						Toast.makeText(getActivity(), getString(R.string.login_to_make_action), Toast.LENGTH_LONG).show();
					}
				}else if(position == 6){
					((MainActivity) getActivity()).onClickShare();
					// Sharing is handed to the hosting activity, which must be a MainActivity for
					// the cast above to succeed.
					onShowContent();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	/** asks the user to confirm logging out */
	private void showConfirmExit(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage(getString(R.string.logout_now));

		// The negative button carries the yes label and performs the logout, while the positive
		// button carries no and does nothing; moving the logout action to the other button means
		// swapping the labels too.
		alertDialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (iBaseActivity != null) {
					iBaseActivity.replaceFragment(new LogOutFragment(), true);
					onShowContent();
					MainActivity.reLoad =true;
				}
			}
		});

		alertDialog.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}});
		alertDialog.create();
		alertDialog.show();
	}

}
