/*
 * Creates a view for a given RecyclerView parent.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface IViewProvider {

    View generateView(RecyclerView parent);
}
