/*
 * Creates summary views and their holders; summaryNeeded decides whether any summary is shown, and
 * getSummary returns the text for one column position.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces;

import android.view.View;

public interface ISummaryViewProvider extends IViewProvider{
    public ISummaryViewHolder generateViewHolder(View fetchedView);
    public boolean summaryNeeded();
    public String getSummary(int columnPosition);
}
