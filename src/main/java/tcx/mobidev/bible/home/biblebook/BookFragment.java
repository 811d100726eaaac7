package tcx.mobidev.bible.home.biblebook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GetBookNameXMLHandler;

/**
 * Class fragment hiển thị tên sách
 */

@SuppressLint("ValidFragment")
public class BookFragment extends BaseFragment implements GetBookNameXMLHandler.IGetBookNameXMLHandler {
    /**
     * Danh sách tên sách
     */
    private ArrayList<String> stringArrayList = new ArrayList<String>();
    /**
     * ListView chưa book
     */
    private ListView lvBook;
    /**
     * Interface lắng nghe sự kiện hoạt động từ BookFragment
     */
    public static BookFragment.IBookFragment iBookFragments;
    /**
     * Book Adapter
     */
    private BookAdapter bookAdapter;
    /**
     * Handler hỗ trợ phân tích
     */
    private GetBookNameXMLHandler getBookNameXMLHandler;
    /**
     * Zero-based row to scroll to once names are loaded; 0 means no scrolling.
     */
    private int positionBook;

    /**
     * @param position
     * @param iBookFragment
     * @return
     */
    public static BookFragment newInstance(int position, IBookFragment iBookFragment) {
	BookFragment bookFragment = new BookFragment();
	Bundle bundle = new Bundle();
	bundle.putInt("KEY_POSITION_BOOK", position);
	bookFragment.setArguments(bundle);
	BookFragment.iBookFragments = iBookFragment;
	return bookFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (getArguments() != null) {
	    positionBook = getArguments().getInt("KEY_POSITION_BOOK");
	}
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.fragment_book, null);
	init();
	setValue();
	setEvent();
	// Logs an analytics event each time the view is built.
	if (iBaseActivity != null) {
	    iBaseActivity.checkAnalytics(getString(R.string.anal_choose_book));
	}
	return view;
    }

    @Override
    public void setValueHeaderbar() {

    }

    @Override
    public void init() {
	lvBook = (ListView) view.findViewById(R.id.fragment_book_lvBook);
    }

    @Override
    public void setValue() {
	// Loads only when the list is empty. The adapter starts with the same empty list and gets the
	// loaded list in getBookNameFinish(); a view built again gets the adapter that holds the names.
	if (stringArrayList != null && stringArrayList.size() == 0) {
	    // Book names are always read from "kjv.db"; chapters use SaveData.fileName instead.
	    getBookNameXMLHandler = new GetBookNameXMLHandler(
		    getActivity(), null, "kjv.db", this);
	    getBookNameXMLHandler.execute();
	    bookAdapter = new BookAdapter(getActivity(), stringArrayList, databaseQuery);
	    lvBook.setAdapter(bookAdapter);
	} else {
	    lvBook.setAdapter(bookAdapter);
	}
	bookAdapter.notifyDataSetChanged();
    }

    @Override
    public void setEvent() {
	lvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks on positions past the loaded list.
		if (stringArrayList != null && stringArrayList.size() > position) {
		    String nameBook = stringArrayList.get(position);
		    if (iBookFragments != null) {
			iBookFragments.onUpdateChapterFragment(position, nameBook);
		    }
		}
	    }
	});
    }

    @Override
    public void getBookNameFinish(ArrayList<String> arrayList) {
	stringArrayList = arrayList;
	bookAdapter.stringArrayList = stringArrayList;
	bookAdapter.notifyDataSetChanged();
	if (positionBook != 0) {
	    lvBook.setSelection(positionBook);
	}
    }

    /*
     * @see tcx.mobidev.bible.BaseFragment#onResume()
     */
    @Override
    public void onResume() {
	super.onResume();
    }

    public interface IBookFragment {
	/**
	 * Cập nhật chapter
	 * @param position
	 * @param nameBook
	 */
	void onUpdateChapterFragment(int position, String nameBook);
    }
}
