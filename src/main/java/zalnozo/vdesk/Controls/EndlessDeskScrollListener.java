/*
 * Tracks paging for a list that loads more data at both ends while the user scrolls. A bottom
 * counter and a top counter start at the same page: nearing the end requests the next bottom page,
 * and reaching the first row requests the previous top page. Each direction allows one request at
 * a time until the caller reports it as fetched or failed. Each report also clears the user-scroll
 * flag, so nothing loads again until the next touch scroll.
 */
package zalnozo.vdesk.Controls;

import android.widget.AbsListView;

public abstract class EndlessDeskScrollListener implements AbsListView.OnScrollListener{

    public static String TAG = "EndlessDeskScrollListener";

    private int minPage = 0;
    private int bottomVisibleThreshold;
    private int topVisibleThreshold;
    private boolean loading = false, topLoading = false;
    private boolean userScrolled = false;
    private boolean isLoadMoreActive = false, isTopLoadMoreActive = false;
    private int current_page = 1, top_current_page = 1, maximumPage = Integer.MAX_VALUE;

    public EndlessDeskScrollListener(int bottomVisibleThreshold, int topVisibleThreshold) {
        this.bottomVisibleThreshold = bottomVisibleThreshold;
        this.topVisibleThreshold = topVisibleThreshold;
    }

    public EndlessDeskScrollListener(){
        this(5);
    }

    public EndlessDeskScrollListener(int visibleThreshold) {
        this(visibleThreshold, visibleThreshold);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only onScroll calls that follow a touch scroll count; earlier layout-driven calls are
        // ignored.
        if(userScrolled)
        {
            if (this.top_current_page != 1 && this.topLoading && !this.isTopLoadMoreActive) {
                this.topLoading = false;
            }


            // firstVisibleItem < 1 means the first row is on screen. The counter drops before the
            // call, so onTopLoadMore receives the page just above the loaded range.
            if(!this.topLoading && (this.top_current_page > minPage) && (firstVisibleItem < 1)){
                this.top_current_page--;
                this.isTopLoadMoreActive = true;
                this.onTopLoadMore(this.top_current_page);
                this.topLoading = true;
            }

            if(this.loading && !this.isLoadMoreActive)
                this.loading = false;

            // With 40 items, 10 visible and a threshold of 5, this fires once firstVisibleItem
            // reaches 25, since 40 - 10 = 30 <= 25 + 5.
            if(!this.loading && ((this.current_page < maximumPage) && (totalItemCount - visibleItemCount) <= (firstVisibleItem + bottomVisibleThreshold))) {
                // Incremented before the callback so onLoadMore receives the page to fetch.
                this.current_page++;
                this.isLoadMoreActive = true;
                this.onLoadMore(this.current_page);
                this.loading = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            this.userScrolled = true;
    }

    public abstract void onLoadMore(int page);
    public abstract void onTopLoadMore(int page);

    public void loadMoreFetched(){
        this.isLoadMoreActive = false;
        this.resetScrollState();
    }

    public void topLoadMoreFetched(){
        this.isTopLoadMoreActive = false;
        this.resetScrollState();
    }

    public void setMinimalPage(int minimalPage)
    {
        this.minPage = minimalPage;
    }

    /**
     * Both directions then count outward from this one page.
     */
    public void setCurrentPage(int currentPage){
        this.current_page = currentPage;
        this.top_current_page = currentPage;
    }

    public int getStartPage() {
        return top_current_page;
    }

    public int getStartFetchedPage()
    {
        // While a top load is pending, top_current_page already names the requested page, so one
        // is added to give the earliest page actually fetched. For example, while page 2 loads
        // this returns 3.
        int nextPage = this.isTopLoadMoreActive ? 1 : 0;
        return this.top_current_page + nextPage;
    }

    public void setMaximumPage(int maxPage){
        this.maximumPage = maxPage;
    }

    public void onLoadMoreFailure(){
        this.loadMoreFetched();
        // Undoes the increment from onScroll so the same page is requested again on the next
        // qualifying scroll.
        this.current_page--;
    }

    public void onTopLoadMoreFailure(){
        this.topLoadMoreFetched();
        // Undoes the top decrement in the same way, so the failed top page is requested again.
        this.top_current_page++;
    }

    public void resetScrollState(){
        this.userScrolled = false;
    }
}
