/*
 * Extends the view factory with a step that wraps a created view in a holder whose setData takes
 * an int counter.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces;

import android.view.View;

public interface IDecoratorViewProvider extends IViewProvider{
    ISimpleViewHolder generateViewHolder(View view);
}
