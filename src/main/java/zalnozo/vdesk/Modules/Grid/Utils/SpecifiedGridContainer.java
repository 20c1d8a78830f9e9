package zalnozo.vdesk.Modules.Grid.Utils;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;

public class SpecifiedGridContainer<E> extends MatrixContainer<E>  {
    private List<List<IGridAction>> actionsList;

    public SpecifiedGridContainer(List<E> dlist, List<List<IGridAction>> actionsList) {
        addAll(dlist);
        this.actionsList = actionsList;
    }

    public SpecifiedGridContainer() {
        this.actionsList = new ArrayList<>();
    }


    public List<IGridAction> getActionsList(int position) {
        // Integer division already floors for non-negative positions; there is one action list per
        // row.
        int pos = (int) Math.floor(position/rowWidth);
        if (pos < actionsList.size())
            return actionsList.get(pos);
        else
            return null;
    }

    public void addAll(SpecifiedGridContainer<E> glist) {
        super.addAll(glist);
        this.actionsList.addAll(glist.actionsList);
    }

    /**
     * Rows and action lists are both prepended, so row indexes stay matched.
     */
    public void pushFront(SpecifiedGridContainer<E> container)   {
        super.addAll(0, container);
        this.actionsList.addAll(0, container.actionsList);
    }

    public void clear() {
        super.clear();
        actionsList.clear();
    }
}
