/*
 * Requests more pages as a grid scrolls near either end. Each onScrolled call reads row counts
 * from the IScrollDataProvider. Near the bottom it raises current_page and calls onLoadMore. Near
 * the top it lowers top_current_page and calls onTopLoadMore. A request blocks further ones in its
 * direction until the caller reports completion with loadMoreFetched or topLoadMoreFetched and a
 * later scroll that way clears the flag. The failure methods undo the page step so the same page
 * is asked for again.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import android.support.v7.widget.RecyclerView;

/**
 * A scroll listener for RecyclerView that requests further pages as you approach
 * the bottom and previous pages as you approach the top.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    /**
     * Refreshed from the provider at the start of every onScrolled call.
     */
    int totalRowCount, visibleRowCount, firstVisibleRow;

    /**
     * Lower bound for top_current_page; no top request is made once it reaches this page.
     */
    private int minPage = 0;
    private int previousTotal = 0; // The total number of rows when the last load finished
    private boolean loading = false;
    private boolean topLoading = false; // True if we are still waiting for the last set of data to load.

    /**
     * Stays true from an onLoadMore call until loadMoreFetched, which keeps the loading flag from
     * being cleared.
     */
    private boolean isLoadMoreActive = false;
    private boolean isTopLoadMoreActive = false;

    /**
     * current_page is the last bottom page requested and top_current_page the earliest top page
     * requested; both start at 1.
     */
    private int current_page = 1, top_current_page = 1;

    /**
     * Both start true, so the first onScrolled checks both ends even if dy is 0.
     */
    private boolean forceLoadTop = true, forceLoadBottom = true;

    private int bottomVisibleThreshold; // The minimum amount of rows to have below your current scroll position before loading more.
    private int topVisibleThreshold;
    private int maximumPage = Integer.MAX_VALUE;

    private IScrollDataProvider scrollDataProvider;
    private OpenBaseAdapter adapter;

    public interface IScrollDataProvider {
        int getVisibleRowCount();

        int getTotalRowCount();

        int findFirstVisibleRowPosition();
    }

    /**
     * Keeps the provider, adapter and the two row thresholds used by onScrolled.
     */
    public EndlessRecyclerOnScrollListener(
            IScrollDataProvider scrollDataProvider,
            OpenBaseAdapter adapter,
            int bottomVisibleThreshold,
            int topVisibleThreshold) {

        this.scrollDataProvider = scrollDataProvider;
        this.adapter = adapter;
        this.bottomVisibleThreshold = bottomVisibleThreshold;
        this.topVisibleThreshold = topVisibleThreshold;
    }

    public EndlessRecyclerOnScrollListener(
            IScrollDataProvider scrollDataProvider,
            OpenBaseAdapter adapter) {
        // Uses a threshold of 5 rows at each end.
        this(scrollDataProvider, adapter, 5);
    }

    public EndlessRecyclerOnScrollListener(
            IScrollDataProvider scrollDataProvider,
            OpenBaseAdapter adapter,
            int visibleThreshold) {

        this(scrollDataProvider, adapter, visibleThreshold, visibleThreshold);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleRowCount = scrollDataProvider.getVisibleRowCount();
        totalRowCount = scrollDataProvider.getTotalRowCount();
        firstVisibleRow = scrollDataProvider.findFirstVisibleRowPosition();

        // The top flag is only cleared on an upward scroll or a forced check, and only after
        // topLoadMoreFetched.
        if (forceLoadTop || (dy < 0)) {
            forceLoadTop = false;
            if (topLoading && (!isTopLoadMoreActive)) {
                topLoading = false;
                previousTotal = totalRowCount;
            }
        }

        if (!topLoading) {
            if (top_current_page > minPage) {
                // Example: top_current_page 3, minPage 0, firstVisibleRow 2, threshold 5: 2 < 5,
                // so page 2 is requested.
                if (firstVisibleRow < topVisibleThreshold) {
                    top_current_page--;

                    isTopLoadMoreActive = true;

                    onTopLoadMore(top_current_page);

                    // Set after the callback, so a synchronous onTopLoadMore still leaves the flag
                    // raised for this call.
                    topLoading = true;
                }
            }
        }

        if (forceLoadBottom || dy > 0) {
            forceLoadBottom = false;

            if (loading && (!isLoadMoreActive)) {
                loading = false;
                previousTotal = totalRowCount;
            }

            if (!loading) {
                if (current_page < maximumPage) {
                    // Example: 40 rows, 10 visible, first visible 26, threshold 5: 30 <= 31, so
                    // the next page loads.
                    if ((totalRowCount - visibleRowCount) <= (firstVisibleRow + bottomVisibleThreshold)) {
                        current_page++;

                        isLoadMoreActive = true;

                        onLoadMore(current_page);

                        loading = true;
                    }
                }
            }
        }
    }

    /**
     * The next onScrolled then checks both ends whatever the scroll direction.
     */
    public void requestForceLoad() {
        forceLoadBottom = true;
        forceLoadTop = true;
    }

    public void loadMoreFetched() {
        isLoadMoreActive = false;
    }

    public void topLoadMoreFetched() {
        isTopLoadMoreActive = false;
    }

    public void setMinimalPage(int minPage) {
        this.minPage = minPage;
    }

    public void setCurrentPage(int page) {
        current_page = page;
    }
    public void setTopCurrentPage(int page) {
        top_current_page = page;
    }
    public int getStartPage() {
        return top_current_page;
    }

    /**
     * While a top request is in flight, top_current_page already names the requested page.
     * Example: page 2 requested from 3 gives 3, the earliest page fetched.
     */
    public int getStartFetchedPage() {
        int res = top_current_page;
        if (isTopLoadMoreActive) res++;

        return res;
    }

    public void setMaximumPage(int maximumPage) {
        this.maximumPage = maximumPage;
    }

    /**
     * Clears the active flag and steps the page back, so the next scroll near the bottom asks for
     * the same page.
     */
    public void onLoadMoreFailure() {
        loadMoreFetched();
        current_page--;
    }

    /**
     * Mirror of onLoadMoreFailure for the top edge.
     */
    public void onTopLoadMoreFailure() {
        topLoadMoreFetched();
        top_current_page++;
    }

    /**
     * Called when the list need to be updated
     *
     * @param current_page current page number
     */
    public abstract void onLoadMore(int current_page);
    public abstract void onTopLoadMore(int current_page);

}
