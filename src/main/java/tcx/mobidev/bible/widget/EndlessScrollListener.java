/*
 * A scroll listener that remembers how many items the list had at the last load and asks
 * subclasses for the next page when the last visible row comes within visibleThreshold of the end.
 */
package tcx.mobidev.bible.widget;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once the list scrolls near its end and has grown since the last call.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first batch of items counts as page 1 instead of firing a load.
     */
    private boolean loading = true;

    public EndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The list shrank (a new search): start over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list leaves loading false, so the next check asks for page 1 at once,
            // because 0 + 0 + 5 >= 0.
            loading = totalItemCount != 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
