package zalnozo.vdesk.Controls;

import android.view.View;
import android.widget.AbsListView;

/**
 * Screen with a side drawer that lists tools under a header.
 */
public interface IToolbarDrawerView {
    AbsListView getContainer();

    View getHeader();

    void closeDrawer();
}
