/*
 * A holder that binds a single int counter into its view.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces;

public interface ISimpleViewHolder {
    void setData(int counter);
}
