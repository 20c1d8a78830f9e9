/*
 * Contract for a scroller that follows a RecyclerView and can jump to a given progress.
 */
package pl.zalnozo.fastscrollerindicator;

import android.support.v7.widget.RecyclerView;

public interface RecyclerViewScroller {

    RecyclerView.OnScrollListener getOnScrollListener();
    void scrollTo(float progress, boolean animate);
}
