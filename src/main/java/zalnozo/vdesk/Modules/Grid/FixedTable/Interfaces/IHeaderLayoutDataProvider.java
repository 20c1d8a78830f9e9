/*
 * Maps layout positions to row and column headers for a fixed-header table. The layout asks
 * whether a position is a row or column header, turns a header position into its row or column
 * index, and finds the first child position in that row or column. It also reads the counts of
 * visible rows and columns.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces;

public interface IHeaderLayoutDataProvider {
    boolean isPositionColumnHeaderAware(int layoutPosition);

    boolean isPositionRowHeaderAware(int layoutPosition);

    int getColumnPosition(int headerPosition);

    int getRowPosition(int headerPosition);

    int getPositionOfFirstChildInColumn(int columnPosition);

    int getPositionOfFirstChildInRow(int rowPosition);

    int getVisibleColumnCount();

    int getVisibleRowCount();
}
