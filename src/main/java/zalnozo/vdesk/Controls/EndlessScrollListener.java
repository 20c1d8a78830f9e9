package zalnozo.vdesk.Controls;

import android.widget.AbsListView;

/**
 * Asks for the next page when the end of a list comes within a threshold of the visible items,
 * one request per growth of the list.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private static final int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first items to arrive count as page 1 before any load is asked for; with
     * an empty list nothing is requested.
     */
    private boolean loading = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shrunken list means it was cleared, so paging starts over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first items again, while a smaller non-empty list can
            // ask for more on this same call.
            loading = totalItemCount == 0;
        }
        // The list grew, so the last requested page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // For example, with items 10 to 17 visible in a list of 23, 10 + 8 + 5 >= 23, so page
        // currentPage + 1 is asked for.
        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
