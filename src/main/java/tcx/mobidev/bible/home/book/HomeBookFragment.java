/*
 * Builds the home book screen: it inflates a layout with a header bar, three text lines and two
 * buttons, hides any line whose text is empty, and opens a chapter screen when the read-full
 * button is tapped. onCreateView runs init, then setValue, then setEvent, because the last two
 * read the views that init looks up from the inherited view field.
 */
package tcx.mobidev.bible.home.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.widget.Headerbar;

public class HomeBookFragment extends BaseFragment implements View.OnClickListener {

	private TextView txtLine1, txtLine2, txtLine3;
	private Button btnReadFull, btnLearnMore;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view must be set before init runs, since setValueHeaderbar and every findViewById call
		// below read it.
		view = inflater.inflate(R.layout.fragment_home_book, null);
		init();
		setValue();
		setEvent();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the header type is set again when the
		// user returns to this screen.
		setTypeHeader(Headerbar.HeaderbarType.HOME_BOOK);
	}

	@Override
	public void setValueHeaderbar() {
		headerbar = (Headerbar) view.findViewById(R.id.fragment_home_hbHome);
		headerbar.setIHeaderbar(this);
	}

	@Override
	public void init() {
		setValueHeaderbar();
		txtLine1 = (TextView) view.findViewById(R.id.fragment_home_txtLine1);
		txtLine2 = (TextView) view.findViewById(R.id.fragment_home_txtLine2);
		txtLine3 = (TextView) view.findViewById(R.id.fragment_home_txtLine3);
		btnReadFull = (Button) view
				.findViewById(R.id.fragment_home_btnReadFull);
		btnLearnMore = (Button) view
				.findViewById(R.id.fragment_home_btnLearnMore);
	}

	@Override
	public void setValue() {
		checkEmptyToSetHide(txtLine1);
		checkEmptyToSetHide(txtLine2);
		checkEmptyToSetHide(txtLine3);
	}

	/**
	 * Compares the text with the empty string exactly, so a line holding only spaces stays
	 * visible.
	 */
	private void checkEmptyToSetHide(TextView textView) {
		if (textView.getText().toString().equals(""))
			textView.setVisibility(View.GONE);
		else
			textView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setEvent() {
		btnReadFull.setOnClickListener(this);
		btnLearnMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Only this button leads anywhere; any other clicked id falls through to the empty
		// default.
		case R.id.fragment_home_btnReadFull:
			LogUtil.e("dd");
			iBaseActivity.replaceFragment(new BookChapterFragment(), true);
			break;
		default:
			break;
		}
	}

}
