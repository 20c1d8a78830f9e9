package pl.zalnozo.fastscrollerindicator.calculation;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Turns either the list's scroll state or a touch on the scroller into a progress from 0 to 1.
 */
public interface TouchableScrollProgressCalculator {

    /**
     * Progress of the list's current scroll position.
     */
    float calculateScrollProgress(@NonNull RecyclerView recyclerView);

    /**
     * Progress for a touch on the scroller, read from where the touch lies.
     */
    float calculateScrollProgress(@NonNull MotionEvent event);
}
