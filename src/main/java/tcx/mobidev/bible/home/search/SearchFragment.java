/*
 * Runs verse searches in the background and lists the results page by page. Typing leads to
 * onUpdateSearchTyping(text), which resets offset to 0 and starts a SearchTypingAsynTask. Its
 * callback appends a page when the search string matches currentText, or else replaces the list,
 * and then moves offset on by 50. Scrolling to the end loads the next page once offset is nonzero.
 * A popup of book names, filled by GetBookNameXMLHandler, sets the book filter and reruns the
 * search. Tapping a result opens BookChapterFragment at that chapter and verse.
 */
package tcx.mobidev.bible.home.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GetBookNameXMLHandler;
import tcx.mobidev.bible.asyntask.SearchTypingAsynTask;
import tcx.mobidev.bible.home.book.BookChapterFragment;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.model.SearchTyping;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.KeyboardUtil;
import tcx.mobidev.bible.widget.EndlessScrollListener;
import tcx.mobidev.bible.widget.Headerbar;

public class SearchFragment extends BaseFragment implements SearchTypingAsynTask.ISearchTyping,
        GetBookNameXMLHandler.IGetBookNameXMLHandler, BookOptionAdapter.IBookOptionAdapter {

    private ListView lvHome;
    private SearchAdapter searchAdapter;
    /**
     * Same list instance as the adapter's searchTypingArrayList. Changes made through the adapter
     * show up here, where the click handler reads them.
     */
    private ArrayList<SearchTyping> searchTypingArrayList = new ArrayList<>();
    private String searchText;
    private SearchTypingAsynTask searchTypingAsynTask;
    private ProgressBar prgSearch;
    /**
     * Search string of the result set now listed. The result callback compares against it to
     * decide between appending and replacing.
     */
    private String currentText = "";
    /**
     * Book filter passed to each search task. It starts empty, and onClickBookName stores the
     * tapped entry here.
     */
    private String bookName = "";
    private LinearLayout lnSearchOption;
    private PopupWindow popupBookname;
    private BookOptionAdapter bookAdapter;
    private TextView txtBookName;
    private String nameFilter;
    private ArrayList<String> stringArrayList = new ArrayList<>();
    private LinearLayout lnEmpty;
    /**
     * Row offset passed to the next search task. It is 0 before any page has come back and grows
     * by 50 with each result callback.
     */
    private int offset = 0;


    public static SearchFragment newInstance() {
        SearchFragment templateFragment = new SearchFragment();
        Bundle args = new Bundle();
        templateFragment.setArguments(args);
        return templateFragment;

    }

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, null);

        // init must run first, because setValue and setEvent use the views it finds.
        init();
        setValue();
        setEvent();

        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_search));
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Starts a fresh search for text from the first page, using the current book filter.
     */
    public void onUpdateSearchTyping(String text) {
        offset = 0;
        searchText = text;

        lnEmpty.setVisibility(View.GONE);

        // Jumps the list back to the top so the new results are seen from their first row.
        lvHome.setSelection(0);

        // Only a task still RUNNING is asked to cancel. A pending or finished task reference is
        // simply replaced.
        if (searchTypingAsynTask != null && searchTypingAsynTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTypingAsynTask.cancel(true);
            searchTypingAsynTask = null;
        }
        searchTypingAsynTask = new SearchTypingAsynTask(getActivity(), prgSearch, SaveData.fileName, text, bookName, this, offset);
        searchTypingAsynTask.execute();

    }

    /**
     * Stops any running search and empties the shared result list. currentText is left unchanged.
     */
    public void onClearSearch() {
        if (searchTypingAsynTask != null && searchTypingAsynTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTypingAsynTask.cancel(true);
            searchTypingAsynTask = null;
        }
        searchText = "";


        searchAdapter.searchTypingArrayList.clear();
        searchAdapter.notifyDataSetChanged();

        if(prgSearch != null)
            prgSearch.setVisibility(View.GONE);
    }

    /**
     * Back behaviour: an open book popup is closed first, and only when no popup is showing is the
     * fragment popped.
     */
    public void closePopupWindow(){
        if(popupBookname != null) {
            if(popupBookname.isShowing()){
                popupBookname.dismiss();
            } else {
                iBaseActivity.popFragment();
            }
        }else{
            iBaseActivity.popFragment();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // On return to this screen, a specific book filter is shown again by its full name. An
        // empty or "all" filter leaves the label unchanged.
        setTypeHeader(Headerbar.HeaderbarType.SEARCH_BOOK);
        if (txtBookName != null) {
            if (bookName != null && !bookName.equals("") && !bookName.equals(getString(R.string.all)))
                txtBookName.setText(databaseQuery.getBookFullName(bookName));
        }
        // Puts the last query back into the header's search field.
        headerbar.setTextSearch(searchText);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
    }

    @Override
    public void init() {
        setValueHeaderbar();

        lvHome = (ListView) view.findViewById(R.id.fragment_home_lvHome);
        prgSearch = (ProgressBar) view.findViewById(R.id.fragment_search_prgSearch);
        lnEmpty = (LinearLayout) view.findViewById(R.id.fragment_search_lnEmpty);
        lnSearchOption = (LinearLayout) view.findViewById(R.id.fragment_search_lnSearchOption);

        txtBookName = (TextView) view.findViewById(R.id.fragment_search_txtBookName);

        prgSearch.setVisibility(View.GONE);

        // Focuses the header's text box as soon as the screen is built.
        headerbar.setFocusEditText();
    }

    @Override
    public void setValue() {
        txtBookName.setText(getString(R.string.all));
        searchAdapter = new SearchAdapter(getActivity(), searchTypingArrayList, databaseQuery);
        lvHome.setAdapter(searchAdapter);

    }

    @Override
    public void setEvent() {
        headerbar.setIHeaderbar(this);

        lvHome.setOnItemClickListener (new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The book key comes from the list, but chapter and verse are parsed from the
                // tapped row's TextViews, where SearchAdapter wrote them as decimal text.
                String text = searchTypingArrayList.get(position).getBookName();

                int chapterNum = IntegerUtil.convertStringToInt(((TextView) view.findViewById(R.id.item_search_txtChapter)).getText().toString());
                int verseNum = IntegerUtil.convertStringToInt(((TextView) view.findViewById(R.id.item_search_txtVerseNum)).getText().toString());

                // The keyboard is hidden and the popup dismissed before navigation, so neither
                // stays over the chapter screen.
                KeyboardUtil.hideKeyboard(getActivity(), parent);
                if (popupBookname != null) {
                    popupBookname.dismiss();
                }
                iBaseActivity.replaceFragment(BookChapterFragment.newInstance(text, chapterNum, verseNum, false, false), true);
            }
        });

        txtBookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowListBookName();
            }
        });

        // Offset 0 means no page has come back yet for the current query, and onUpdateSearchTyping
        // already asks for the first page. Loading more only after that avoids requesting it
        // twice.
        lvHome.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (offset != 0)
                    loadmore();
            }
        });
    }

    private void loadmore() {
        // Reuses the stored query, filter and offset. Because the search string equals
        // currentText, the callback appends this page.
        searchTypingAsynTask = new SearchTypingAsynTask(getActivity(), prgSearch, SaveData.fileName, searchText, bookName, this, offset);
        searchTypingAsynTask.execute();
    }

    @Override
    public void onUpdateSearchTyping(ArrayList<SearchTyping> searchTyping, String searchString) {
        if (popupBookname != null && popupBookname.isShowing()) {
            popupBookname.dismiss();
        }
        // Guards the equals call below against a null currentText.
        if (currentText == null) {
            currentText = "";
        }
        if (currentText.equals(searchString)) {
            if (searchTyping.size() != 0) {
                searchAdapter.searchTypingArrayList.addAll(searchTyping);
                searchAdapter.notifyDataSetChanged();

                lnEmpty.setVisibility(View.GONE);
            }
        } else {
            currentText = searchString;

            searchAdapter.searchTypingArrayList.clear();
            searchAdapter.searchTypingArrayList.addAll(searchTyping);
            searchAdapter.notifyDataSetChanged();
        }
        offset = offset + 50;

    }

    @Override
    public void onSearchFinish() {
        if(searchAdapter.searchTypingArrayList.size() == 0){
            if(!currentText.equals("")){
                lnEmpty.setVisibility(View.VISIBLE);
            } else {
                lnEmpty.setVisibility(View.GONE);
            }
        }else {
            lnEmpty.setVisibility(View.GONE);
        }
    }

    public void onShowSearchOption() {
        // Hiding the option bar also closes the popup, because the popup is anchored below this
        // bar.
        if (lnSearchOption != null && lnSearchOption.isShown()) {
            lnSearchOption.setVisibility(View.GONE);
            if (popupBookname != null) {
                popupBookname.dismiss();
            }
        } else {
            lnSearchOption.setVisibility(View.VISIBLE);
        }
    }

    // Toggles the popup listing the book names to filter the search by
    @SuppressWarnings("deprecation")
    private void onShowListBookName() {
        // The popup is built once. Book names load in the background, and the adapter starts on
        // the current list until getBookNameFinish swaps in the loaded one.
        if (popupBookname == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_search_option, null);
            ListView lvBook = (ListView) popupView.findViewById(R.id.fragment_book_lvBook);

            GetBookNameXMLHandler getBookNameXMLHandler = new GetBookNameXMLHandler(getActivity(), null, "kjv.db", this);
            getBookNameXMLHandler.execute();
            bookAdapter = new BookOptionAdapter(getActivity(), stringArrayList, this, databaseQuery);
            lvBook.setAdapter(bookAdapter);
            popupBookname = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With outside touches enabled, tapping elsewhere can close the popup without choosing
            // a book.
            popupBookname.setOutsideTouchable(true);
            popupBookname.showAsDropDown(lnSearchOption);
        } else {
            if (popupBookname.isShowing()) {
                popupBookname.dismiss();
            } else {
                popupBookname.showAsDropDown(lnSearchOption);
            }
        }
    }

    @Override
    public void getBookNameFinish(ArrayList<String> bookArrayList) {
        // The loaded list is kept and "all" is put at index 0, so it is the first row. bookAdapter
        // already exists because it is created right after the loader starts.
        stringArrayList = bookArrayList;
        stringArrayList.add(0, getString(R.string.all));
        bookAdapter.stringArrayList = stringArrayList;
        bookAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickBookName(String bookName) {
        // The field keeps the tapped value. A running search is cancelled and old results are
        // cleared before any new search runs.
        this.bookName = bookName;

        if (searchTypingAsynTask != null && searchTypingAsynTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTypingAsynTask.cancel(true);
        }
        searchAdapter.searchTypingArrayList.clear();
        searchAdapter.notifyDataSetChanged();

        // Choosing "all" resets only the parameter to "", so the search below runs with no book
        // filter, while the field keeps the "all" string that onResume checks.
        if (bookName.equals(getString(R.string.all))) {
            bookName = "";

            txtBookName.setText(getString(R.string.all));
        } else {
            txtBookName.setText(databaseQuery.getBookFullName(bookName));
        }
        // Searches again only if there is a query, starting from the first page with searchText.
        if (searchText != null && !searchText.equals("")) {
            offset = 0;
            searchTypingAsynTask = new SearchTypingAsynTask(getActivity(), prgSearch, SaveData.fileName, searchText, bookName, this, offset);
            searchTypingAsynTask.execute();
        }

        // popupBookname is set here, because this callback comes from a row in that popup's list.
        popupBookname.dismiss();
    }
}
