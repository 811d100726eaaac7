/*
 * Shows the text of one post under a header bar. onCreateView inflates the layout, then init binds
 * the header bar and text view before setValue runs. onResume sets the header title and type each
 * time the fragment returns.
 */
package tcx.mobidev.bible.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.widget.Headerbar;

/**
 * Class hiển thị nội dung một bài viết
 */
public class HomeDetailsFragment extends BaseFragment {
    /**
     * Nội dung bài viết
     */
    private TextView txtContent;

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// init and setValue must run after this inflate, since every lookup goes through view.
	view = inflater.inflate(R.layout.fragment_home_details, null);
	init();
	setValue();
	return view;
    }

    @Override
    public void onResume() {
	super.onResume();
	setTitleHeaderbar("aaaaaaa");
	setTypeHeader(Headerbar.HeaderbarType.HOME);
    }

    @Override
    public void setValueHeaderbar() {
	headerbar = (Headerbar) view.findViewById(R.id.header_bar);
	headerbar.setIHeaderbar(this);
    }

    @Override
    public void init() {
	setValueHeaderbar();
	txtContent = (TextView) view.findViewById(R.id.item_home_txtContent);
	// Removes any line limit the layout may set, so the whole post can show.
	txtContent.setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setEvent() {

    }
}
