/*
 * Actions the choose-grid view asks of its presenter: loading the first and later pages, reading
 * back a chosen row, and taking the SpiceManager used for requests.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Interfaces;

import com.octo.android.robospice.SpiceManager;

import java.util.Map;

public interface IFormSearchChooseGridPresenter {

    /**
     * requests data source to fill grid
     */
    void fetchStartDataSource();

    void fetchLoadMoreDataSource(int sectionValue);

    Map<String, String> getResultRow(int row, String widgetName);

    void setSpiceManager(SpiceManager spiceManager);
}
