/*
 * Holds grid cells in row-major order with rowWidth cells per row. Example: with rowWidth 4,
 * position 10 is row 2, column 2.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import java.util.ArrayList;

public class MatrixContainer<E> extends ArrayList<E> {
    protected int rowWidth = 1;

    public int getRowWidth() {
        return rowWidth;
    }

    public void setRowWidth(int rowWidth) {
        this.rowWidth = rowWidth;
    }

    public int getPositionInRow(int position) {
        return position % rowWidth;
    }

    public int getRowPosition(int position) {
        return position / rowWidth;
    }

}
