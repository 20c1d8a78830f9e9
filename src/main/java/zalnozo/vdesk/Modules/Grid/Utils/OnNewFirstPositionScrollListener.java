/*
 * Reports the adapter position of the child at a given index each time it changes during a
 * vertical scroll. The index comes from the optional start offset provider, or is 0 without one.
 * Repeats of the same position are suppressed until reset.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OnNewFirstPositionScrollListener extends RecyclerView.OnScrollListener {

    public interface IOnNewFirstPositionListener {
        void onNewFirstAdapterPosition(int position);
    }
    public interface IOnStartOffsetProvider {
        int getStartOffset();
    }
    private int position = -1;
    private IOnNewFirstPositionListener listener;
    private IOnStartOffsetProvider startOffsetProvider;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Horizontal-only scrolls and a missing listener are ignored.
        if (dy != 0 && listener != null)    {
            int startOffset = 0;
            if (startOffsetProvider != null)
                startOffset = startOffsetProvider.getStartOffset();
            View view = recyclerView.getChildAt(startOffset);
            int pos = recyclerView.getChildAdapterPosition(view);
            if (pos != position)    {
                position = pos;
                listener.onNewFirstAdapterPosition(pos);
            }
        }
    }

    /**
     * After reset the next vertical scroll reports its position even if it matches the last one.
     */
    public void reset() {
        position = -1;
    }

    public void setOnNewFirstPositionListener(IOnNewFirstPositionListener listener) {
        this.listener = listener;
    }
    public void setOnStartOffsetProvider(IOnStartOffsetProvider startOffsetProvider) {
        this.startOffsetProvider = startOffsetProvider;
    }
}
