/*
 * A grid container that keeps one list of actions per row next to its cells. Appending and
 * prepending move cells and row action lists together, so row indexes keep matching. This only
 * holds when the added container fills whole rows.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;

public class SpecifiedGridContainer<E> extends MatrixContainer<E>  {
    private List<List<IGridAction>> actionsList;

    public SpecifiedGridContainer(List<E> items, List<List<IGridAction>> actionsList) {
        addAll(items);
        this.actionsList = actionsList;
    }

    public SpecifiedGridContainer() {
        this.actionsList = new ArrayList<>();
    }


    public List<IGridAction> getActionsList(int position) {
        // Integer division gives the row index; there is one action list per row.
        int pos = position / rowWidth;
        // Example: rowWidth 3, position 7 is row 2; with only 2 action lists the result is null.
        if (pos < actionsList.size())
            return actionsList.get(pos);
        else
            return null;
    }

    public void addAll(SpecifiedGridContainer<E> container) {
        super.addAll(container);
        this.actionsList.addAll(container.actionsList);
    }

    public void pushFront(SpecifiedGridContainer<E> container)   {
        // Cells and action lists are both inserted at index 0, so prepended rows keep their own
        // actions.
        super.addAll(0, container);
        this.actionsList.addAll(0, container.actionsList);
    }

    public void clear() {
        super.clear();
        actionsList.clear();
    }
}
