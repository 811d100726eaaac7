/*
 * A custom header bar that inflates one layout, keeps references to its child views, and switches
 * which groups of them are visible according to a HeaderbarType mode. Clicks on its buttons and
 * every edit of the search field are passed to a single IHeaderbar listener set through
 * setIHeaderbar; until one is set, most clicks do nothing. setTypeHeaderbar is the main entry
 * point: each mode shows some views and hides others, and any view a mode does not touch keeps the
 * state an earlier mode left. Both constructors run init, then setEvent, then setDefaultView,
 * because the later two use the views that init looks up.
 */
package tcx.mobidev.bible.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.ulti.KeyboardUtil;
import tcx.mobidev.bible.ulti.ScreenUtil;

/**
 * Implements OnClickListener so one onClick method handles every view registered in setEvent,
 * telling them apart by view id.
 */
public class Headerbar extends RelativeLayout implements View.OnClickListener {
	private ImageButton imbMenu, imgHideMenu, imgHighlight, imgBookmark,
			imgNotebook, imgShare, imgSearch, imgCloseSearch, imgRefresh,
			imgBack, imgSearchOption;
	/**
	 * Underline markers under the menu-book icons; setDefaultView hides all of them, and
	 * setShowUnderLineMenuBook leaves exactly one visible.
	 */
	private View vUnderline, vHightlight, vBookmark, vNotebook, vShare;
	/**
	 * Null until setIHeaderbar is called, so every callback into it is guarded by a null check.
	 */
	private IHeaderbar iHeaderbar;
	private RelativeLayout lnParent, lnTypeChapper, lnChapper, rlHome,
			rlParentChapper, rlParentHome;
	private EditText edtSearch;
	private LinearLayout lnBook, lnMenuBook, rlParentSearch;
	private TextView txtTitle, txtTitleChapter, txtNameBookLanguage;
	/**
	 * Kept for the KeyboardUtil calls that show and hide the soft keyboard.
	 */
	private Context context;

	public Headerbar(Context context) {
		super(context);
		this.context = context;
		init(context);

		// Bind click and text events
		setEvent();
		// Starts the bar with the menu book, every underline and the search option hidden,
		// whatever the layout itself declares.
		setDefaultView();
	}

	public Headerbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);

		// Bind click and text events
		setEvent();
		setDefaultView();
	}

	/**
	 * Called from init with the screen height divided by ScreenUtil.RATIO_HEIGHT_HEADERBAR, only
	 * after lnParent has been looked up.
	 */
	public void setSizeHeaderBar(int heightHeadBar) {
		if (lnParent != null) {
		}
	}

	private void init(Context context) {
		// Inflated with attachToRoot false and added as this layout's only child by the addView
		// call at the end of init.
		View view = LayoutInflater.from(context).inflate(R.layout.header_bar,
				this, false);
		this.lnParent = (RelativeLayout) view
				.findViewById(R.id.header_bar_lnParent);
		setSizeHeaderBar(ScreenUtil.getHeightScreen(getContext())
				/ ScreenUtil.RATIO_HEIGHT_HEADERBAR);
		this.rlHome = (RelativeLayout) view
				.findViewById(R.id.header_bar_rlHome);
		this.rlParentChapper = (RelativeLayout) view
				.findViewById(R.id.header_bar_rl_parentChapper);
		this.rlParentHome = (RelativeLayout) view
				.findViewById(R.id.header_bar_rlParentHome);
		this.lnChapper = (RelativeLayout) view
				.findViewById(R.id.header_bar_lnChapper);
		this.lnTypeChapper = (RelativeLayout) view
				.findViewById(R.id.header_bar_lnTypeChapper);
		this.lnMenuBook = (LinearLayout) view
				.findViewById(R.id.header_bar_lnMenuBook);
		this.rlParentSearch = (LinearLayout) view
				.findViewById(R.id.header_bar_rlParentSearch);
		this.lnBook = (LinearLayout) view.findViewById(R.id.header_bar_lnBook);
		this.imbMenu = (ImageButton) view
				.findViewById(R.id.header_bar_imbMenu);
		this.imgHideMenu = (ImageButton) view
				.findViewById(R.id.header_bar_menubook_imgHideMenu);
		this.imgHighlight = (ImageButton) view
				.findViewById(R.id.header_bar_menubook_imgHighlight);
		this.imgBookmark = (ImageButton) view
				.findViewById(R.id.header_bar_menubook_imgBookmark);
		this.imgNotebook = (ImageButton) view
				.findViewById(R.id.header_bar_menubook_imgNotebook);
		this.imgShare = (ImageButton) view
				.findViewById(R.id.header_bar_menubook_imgShare);
		this.imgSearch = (ImageButton) view
				.findViewById(R.id.header_bar_imgSearch);
		this.imgCloseSearch = (ImageButton) view
				.findViewById(R.id.header_bar_parentsearch_imgClose);
		this.imgRefresh = (ImageButton) view
				.findViewById(R.id.header_bar_parenthome_imgRefresh);
		this.imgBack = (ImageButton) view
				.findViewById(R.id.header_bar_imbBack);
		this.imgSearchOption = (ImageButton) view
				.findViewById(R.id.header_bar_imgSearchOption);
		this.vUnderline = view
				.findViewById(R.id.header_bar_menubook_vUnderline);
		this.vHightlight = view
				.findViewById(R.id.header_bar_menubook_vHightlight);
		this.vBookmark = view.findViewById(R.id.header_bar_menubook_vBookmark);
		this.vNotebook = view.findViewById(R.id.header_bar_menubook_vNotebook);
		this.vShare = view.findViewById(R.id.header_bar_menubook_vShare);
		this.txtTitle = (TextView) view
				.findViewById(R.id.header_bar_txtTitle);
		this.txtTitleChapter = (TextView) view
				.findViewById(R.id.header_bar_chapter_txtTitle);

		this.txtNameBookLanguage = (TextView) view
				.findViewById(R.id.header_bar_txtNameBookLanguage);

		this.edtSearch = (EditText) view
				.findViewById(R.id.header_bar_parentsearch_edtSearch);

		addView(view);
	}

	/**
	 * set title book language
	 */
	public void setNameBookLanguage(String nameBookLanguage) {
		// Each replace removes every occurrence anywhere in the string, covering only
		// all-lowercase and all-uppercase suffixes. For example, "KJV_EN.db" loses ".db" to give
		// "KJV_EN", then "_EN" to give "KJV", while "KJV_En.db" would show as "KJV_En". A null
		// name throws NullPointerException.
		String replaceAllExtension = nameBookLanguage.replace(".db", "")
				.replace("_pt", "").replace("_en", "").replace("_es", "")
				.replace(".db", "").replace("_PT", "").replace("_EN", "")
				.replace("_ES", "");
		this.txtNameBookLanguage.setText(replaceAllExtension);
	}

	/**
	 * Returns the stripped text currently shown, not the name originally passed to
	 * setNameBookLanguage.
	 */
	public String getVersion() {
		return this.txtNameBookLanguage.getText().toString();
	}

	/**
	 * set title chapter
	 */
	public void setTitleChapter(String title, int chapter) {
		// For example, "Genesis" and 3 display as "Genesis - 3".
		this.txtTitleChapter.setText(title + " - " + chapter);
	}

	/**
	 * Set Text search
	 */
	public void setTextSearch(String textSearch) {
		if (edtSearch != null) {
			// Setting the text fires the TextWatcher below, so a listener also receives
			// onChangeEditText with the new value.
			edtSearch.setText(textSearch);
		}
	}

	private void setEvent() {
		this.txtTitle.setOnClickListener(this);
		this.imbMenu.setOnClickListener(this);
		this.lnChapper.setOnClickListener(this);
		this.lnTypeChapper.setOnClickListener(this);
		this.rlParentChapper.setOnClickListener(this);
		this.rlParentHome.setOnClickListener(this);
		this.imgHideMenu.setOnClickListener(this);
		this.imgHighlight.setOnClickListener(this);
		this.imgBookmark.setOnClickListener(this);
		this.imgNotebook.setOnClickListener(this);
		this.imgShare.setOnClickListener(this);
		this.imgSearch.setOnClickListener(this);
		this.imgCloseSearch.setOnClickListener(this);
		this.imgBack.setOnClickListener(this);
		this.imgSearchOption.setOnClickListener(this);
		// Fires on every change, including text set in code by setTextSearch or by the close
		// button clearing the field.
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (iHeaderbar != null) {
					// Passes the complete current text, not only the part that changed.
					iHeaderbar.onChangeEditText(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * EditText set focus
	 */
	public void setFocusEditText() {
		// Focus is requested first so the keyboard opens for the search field.
		edtSearch.requestFocus();
		KeyboardUtil.showKeyboard(context, edtSearch);
	}

	/**
	 * Set default for view in menu book
	 */
	private void setDefaultView() {
		this.lnMenuBook.setVisibility(View.GONE);
		this.vBookmark.setVisibility(View.GONE);
		this.vHightlight.setVisibility(View.GONE);
		this.vNotebook.setVisibility(View.GONE);
		this.vShare.setVisibility(View.GONE);
		this.vUnderline.setVisibility(View.GONE);
		this.imgSearchOption.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The title, rlParentChapper and rlParentHome are also registered as click targets but
		// have no case here, so their clicks fall to default and do nothing.
		switch (v.getId()) {
		case R.id.header_bar_imbMenu:
			if (iHeaderbar != null) {
				iHeaderbar.onClickMenu();
			}
			break;

		case R.id.header_bar_imbBack:
			if (iHeaderbar != null) {
				iHeaderbar.onClickBack();
			}
			break;
		case R.id.header_bar_imgSearch:
			if (iHeaderbar != null) {
				iHeaderbar.onSearchClick();
			}
			break;
		case R.id.header_bar_imgSearchOption:
			if (iHeaderbar != null) {
				iHeaderbar.onSearchOptionClick();
			}
			break;
		case R.id.header_bar_lnChapper:
			if (iHeaderbar != null) {
				iHeaderbar.onShowBibleBook();
			}
			break;
		case R.id.header_bar_lnTypeChapper:
			if (iHeaderbar != null) {
				iHeaderbar.onClickTxtLanguage(txtNameBookLanguage);
			}
			break;
		case R.id.header_bar_parentsearch_imgClose:
			if (iHeaderbar != null) {
				// The close button works in two steps: if the field holds text, the first tap only
				// clears it, which also sends onChangeEditText with ""; a tap on an empty field
				// hides the keyboard and calls onCloseSearch.
				if (edtSearch.getText().toString().equals("")) {
					KeyboardUtil.hideKeyboard(context, v);
					iHeaderbar.onCloseSearch();
				} else {
					edtSearch.setText("");
				}
			}
			break;

		case R.id.header_bar_menubook_imgHideMenu:
			if (iHeaderbar != null) {
				iHeaderbar.onHideMenu();
			}
			// Runs even when no listener is set. isShown is true only when the menu row and all
			// its ancestors are visible, and then the bar returns to HOME_BOOK mode.
			if (lnMenuBook.isShown()) {
				setTypeHeaderbar(HeaderbarType.HOME_BOOK);
			}
			break;
		case R.id.header_bar_menubook_imgHighlight:
			if (iHeaderbar != null) {
				iHeaderbar.onShowColorPanel();
				// Highlight calls its callback before moving the underline, while the other three
				// icons move the underline first; in all four cases the underline changes only
				// when a listener is set.
				setShowUnderLineMenuBook(vHightlight, vUnderline, vBookmark,
						vNotebook, vShare);
			}
			break;
		case R.id.header_bar_menubook_imgBookmark:
			if (iHeaderbar != null) {
				setShowUnderLineMenuBook(vBookmark, vHightlight, vUnderline,
						vNotebook, vShare);
				iHeaderbar.onShowBookMarkPanel();
			}
			break;
		case R.id.header_bar_menubook_imgNotebook:
			if (iHeaderbar != null) {
				setShowUnderLineMenuBook(vNotebook, vHightlight, vUnderline,
						vBookmark, vShare);
				iHeaderbar.onShowNotePanel();
			}
			break;
		case R.id.header_bar_menubook_imgShare:
			if (iHeaderbar != null) {
				setShowUnderLineMenuBook(vShare, vHightlight, vUnderline,
						vBookmark, vNotebook);
				iHeaderbar.onClickShare();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Set view underline
	 *
	 * @param vShow
	 *            - show view underline
	 * @param vhide1
	 *            - hide view underline
	 * @param vhide2
	 *            - hide view underline
	 * @param vhide3
	 *            - hide view underline
	 * @param vhide4
	 *            - hide view underline
	 */
	private void setShowUnderLineMenuBook(View vShow, View vhide1,
			View vhide2, View vhide3, View vhide4) {
		// Afterwards exactly one of the five underline views is visible, because callers pass each
		// of them once.
		vShow.setVisibility(View.VISIBLE);
		vhide1.setVisibility(View.GONE);
		vhide2.setVisibility(View.GONE);
		vhide3.setVisibility(View.GONE);
		vhide4.setVisibility(View.GONE);
	}

	/**
	 * Set headerbar type
	 */
	public void setTypeHeaderbar(HeaderbarType headerbarType) {
		// A null headerbarType throws NullPointerException when the switch unboxes the enum.
		switch (headerbarType) {
		case HOME:
			rlHome.setVisibility(View.VISIBLE);
			imbMenu.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.GONE);
			imgSearch.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
			rlParentHome.setVisibility(View.VISIBLE);
			// Resets the title padding to zero so no padding set earlier carries into this mode.
			txtTitle.setPadding(0, 0, 0, 0);

			rlParentSearch.setVisibility(View.GONE);
			imgRefresh.setVisibility(View.GONE);
			lnBook.setVisibility(View.GONE);
			lnMenuBook.setVisibility(View.GONE);
			rlParentChapper.setVisibility(View.GONE);

			break;

		case HOME_NO_SEARCH:
			rlHome.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.GONE);
			rlParentHome.setVisibility(View.VISIBLE);
			imbMenu.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setPadding(0, 0, 0, 0);

			imgRefresh.setVisibility(View.GONE);
			imgSearch.setVisibility(View.GONE);
			rlParentSearch.setVisibility(View.GONE);
			lnBook.setVisibility(View.GONE);
			lnMenuBook.setVisibility(View.GONE);
			rlParentChapper.setVisibility(View.GONE);
			break;

		case SETTING:
			rlHome.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the menu button's space in the layout, unlike GONE.
			imbMenu.setVisibility(View.INVISIBLE);
			rlParentHome.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setPadding(0, 0, 0, 0);

			imgRefresh.setVisibility(View.GONE);
			imgSearch.setVisibility(View.GONE);
			rlParentSearch.setVisibility(View.GONE);
			lnBook.setVisibility(View.GONE);
			lnMenuBook.setVisibility(View.GONE);
			rlParentChapper.setVisibility(View.GONE);
			break;

		case SEARCH_BOOK:
			rlHome.setVisibility(View.VISIBLE);
			rlParentSearch.setVisibility(View.VISIBLE);
			imgSearchOption.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the search icon's space while the search row is shown.
			imgSearch.setVisibility(View.INVISIBLE);
			imgBack.setVisibility(View.GONE);
			imbMenu.setVisibility(View.GONE);
			txtTitle.setVisibility(View.GONE);
			txtTitle.setPadding(0, 0, 0, 0);
			rlParentHome.setVisibility(View.GONE);
			lnBook.setVisibility(View.GONE);
			lnMenuBook.setVisibility(View.GONE);
			rlParentChapper.setVisibility(View.GONE);
			break;
		// Does not touch txtTitle, imgRefresh, lnBook or imgSearchOption, so they keep whatever an
		// earlier mode set.
		case HOME_BOOK:
			rlHome.setVisibility(View.VISIBLE);
			rlParentChapper.setVisibility(View.VISIBLE);
			imbMenu.setVisibility(View.VISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.GONE);
			rlParentSearch.setVisibility(View.GONE);
			rlParentHome.setVisibility(View.GONE);
			lnMenuBook.setVisibility(View.GONE);
			break;

		case BIBLE_BOOK:
			rlHome.setVisibility(View.VISIBLE);
			rlParentHome.setVisibility(View.VISIBLE);
			lnBook.setVisibility(View.VISIBLE);
			// Alpha is not reset by any other mode, so lnBook stays at 0.4 the next time another
			// mode shows it.
			lnBook.setAlpha(0.4f);
			txtTitle.setVisibility(View.VISIBLE);

			imgBack.setVisibility(View.GONE);
			imgRefresh.setVisibility(View.GONE);
			imbMenu.setVisibility(View.VISIBLE);
			rlParentSearch.setVisibility(View.GONE);
			imgSearch.setVisibility(View.GONE);
			rlParentChapper.setVisibility(View.GONE);
			break;

		case SELECT_VERSION:
			rlHome.setVisibility(View.VISIBLE);
			rlParentHome.setVisibility(View.VISIBLE);
			imbMenu.setVisibility(View.VISIBLE);
			imgRefresh.setVisibility(View.VISIBLE);
			// Like lnBook's alpha, this 0.5 stays in effect after the bar leaves this mode.
			imgRefresh.setAlpha(0.5f);
			txtTitle.setVisibility(View.VISIBLE);

			imgBack.setVisibility(View.GONE);
			lnBook.setVisibility(View.GONE);
			rlParentSearch.setVisibility(View.GONE);
			imgSearch.setVisibility(View.GONE);
			rlParentChapper.setVisibility(View.GONE);
			break;

		// Shows all four action icons again, undoing earlier setHideIcon calls, so icons should be
		// hidden only after switching to this mode.
		case MENU_BOOK:
			lnMenuBook.setVisibility(View.VISIBLE);
			imgHighlight.setVisibility(View.VISIBLE);
			imgBookmark.setVisibility(View.VISIBLE);
			imgNotebook.setVisibility(View.VISIBLE);
			imgShare.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.GONE);
			rlHome.setVisibility(View.GONE);
			rlParentChapper.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Lasts only until the next MENU_BOOK switch, which makes the icon visible again.
	 */
	public void setHideIconHighlight() {
		this.imgHighlight.setVisibility(View.GONE);
	}

	public void setHideIconNote() {
		this.imgNotebook.setVisibility(View.GONE);
	}

	public void setHideIconShare() {
		this.imgShare.setVisibility(View.GONE);
	}

	public void setHideIconBookmark() {
		this.imgBookmark.setVisibility(View.GONE);
	}

	public void setTitleHeaderbar(String title) {
		this.txtTitle.setText(title);
	}

	/**
	 * Get title header bar
	 */
	public String getTitleHeaderbar() {
		return this.txtTitle.getText().toString();
	}

	/**
	 * Replaces any earlier listener; passing null turns off the callbacks.
	 */
	public void setIHeaderbar(IHeaderbar iHeaderbar) {
		this.iHeaderbar = iHeaderbar;
	}

	/**
	 * Callbacks fired by onClick and the search field's TextWatcher, each on the UI thread that
	 * delivers the event.
	 */
	public interface IHeaderbar {
		void onClickMenu(); // Open menu

		void onShowContent();

		void onShowNotePanel();

		void onShowBookMarkPanel();

		void onShowColorPanel();

		void onClickShare();

		void onHideMenu();

		void onSearchClick();

		void onSearchOptionClick();

		void onCloseSearch();

		void onShowBibleBook();

		/**
		 * Receives the TextView showing the stripped version name, not its text.
		 */
		void onClickTxtLanguage(TextView type);

		void onClickBack();

		/**
		 * Called on every edit of the search field with its full text, which is "" after it is
		 * cleared.
		 */
		void onChangeEditText(String text);
	}

	/**
	 * Modes handled by setTypeHeaderbar; each case sets only some views, so switching modes does
	 * not fully reset the bar.
	 */
	public enum HeaderbarType {
		HOME, HOME_BOOK, BIBLE_BOOK, MENU_BOOK, SEARCH_BOOK, SELECT_VERSION, HOME_NO_SEARCH, SETTING
	}
}
