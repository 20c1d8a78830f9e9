/*
 * A holder that binds a single summary string into its view.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces;

public interface ISummaryViewHolder {
    void setData(String value);
}
