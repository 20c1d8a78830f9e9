/*
 * Loads search results for a pick-from-grid dialog through a RoboSpice SpiceManager and turns them
 * into flat lists of display strings for the view. fetchStartDataSource sends the first request,
 * and fetchLoadMoreDataSource asks for a given page. Both append the raw rows to localRowsList in
 * the order responses arrive. getResultRow later reads a chosen row back out of that list and maps
 * its columns onto form fields. setSpiceManager must be called before either fetch, because every
 * request goes through that manager.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.CustomSearchParam;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.DataSourceModel;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.ParcelableSearchPassParamsModel;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.SearchColumnParamModel;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Interfaces.IFormSearchChooseGridPresenter;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Interfaces.IFormSearchChooseGridView;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.GridDataSourceModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.FormSearchGridDataSourceRequest;

public class FormSearchChooseGridPresenter implements IFormSearchChooseGridPresenter {

    private IFormSearchChooseGridView mainView;

    private ParcelableSearchPassParamsModel model;

    /**
     * displayColumns picks the cells shown in the grid. formsearchColumns, taken from
     * model.columns, picks the values copied into the form when a row is chosen.
     */
    private List<SearchColumnParamModel> displayColumns;
    private List<SearchColumnParamModel> formsearchColumns;

    /**
     * Raw rows from every successful response, in arrival order; list index i holds the row the
     * headers number as i + 1.
     */
    private List<Map<String, Object>> localRowsList;

    /**
     * Set in both callbacks of the start request. Once that request has answered, with success or
     * failure, later calls to fetchStartDataSource return at once.
     */
    private boolean startDataFetched = false;

    private SpiceManager spiceManager;

    public FormSearchChooseGridPresenter(IFormSearchChooseGridView mainView, ParcelableSearchPassParamsModel model, List<SearchColumnParamModel> displayColums) {
        this.mainView = mainView;
        this.model = model;
        this.displayColumns = displayColums;
        this.formsearchColumns = model.columns;

        localRowsList = new ArrayList<>();
    }

    @Override
    public void fetchStartDataSource() {

        //request start data source
        if (startDataFetched) {
            return;
        }

        final DataSourceModel dataSourceModel = model.dataSourceModel;

        RequestListener<GridDataSourceModel> requestListener = new RequestListener<GridDataSourceModel>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {

                startDataFetched = true;

                mainView.hideGridProgressBar();

                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showUnexpectedError(message);

                spiceException.printStackTrace();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {

                startDataFetched = true;

                if (gridDataSourceModel.values == null || gridDataSourceModel.values.size() == 0) {

                    mainView.showEmptyGridMessage();
                } else {

                    // Rows are kept whole before parsing, so getResultRow can later read columns
                    // that are not displayed.
                    localRowsList.addAll(gridDataSourceModel.values);

                    List<String> parsedValues = parseValues(gridDataSourceModel);

                    mainView.deliverDataSource(parsedValues, gridDataSourceModel.totalPages);
                }
            }
        };

        //create oparams
        LinkedHashMap<String, Object> oparams = new LinkedHashMap<>(dataSourceModel.oparams);
        // oparams is a copy of the data source's map, so these puts leave dataSourceModel.oparams
        // unchanged. Later puts win on equal keys, so a custom param whose column equals
        // searchColumn replaces conditionValue.
        oparams.put(model.searchColumn, model.conditionValue);

        if (model.customParams != null) {
            for (int i = 0; i < model.customParams.size(); i++) {
                CustomSearchParam param = model.customParams.get(i);
                oparams.put(param.column, param.value);
            }
        }

        final FormSearchGridDataSourceRequest request = new FormSearchGridDataSourceRequest(dataSourceModel.page, dataSourceModel.opage, oparams);
        // spiceManager is null until setSpiceManager has been called.
        spiceManager.execute(request, requestListener);

        //show grid progressbar
        mainView.showGridProgressBar();
    }

    @Override
    public void fetchLoadMoreDataSource(final int section) {

        final DataSourceModel dataSourceModel = model.dataSourceModel;

        RequestListener<GridDataSourceModel> requestListener = new RequestListener<GridDataSourceModel>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {

                mainView.hideToolbarProgressbar();

                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showPageLoadError(section, message);

                mainView.onLoadMoreFailure();

                spiceException.printStackTrace();

            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {

                // A null values list still produces a callback with an empty list, so the view
                // hears back on every successful load-more.
                if (gridDataSourceModel.values != null) {

                    // Appended after earlier pages in arrival order, so indexes used by
                    // getResultRow keep counting on from the rows already held.
                    localRowsList.addAll(gridDataSourceModel.values);

                    List<String> parsedValues = parseValues(gridDataSourceModel);

                    mainView.deliverLoadMoreDataSource(parsedValues);

                } else {

                    mainView.deliverLoadMoreDataSource(new ArrayList<String>());
                }

            }
        };

        // Built the same way as in the start request, with the page number added on top.
        LinkedHashMap<String, Object> oparams = new LinkedHashMap<>(dataSourceModel.oparams);
        oparams.put(model.searchColumn, model.conditionValue);
        if (model.customParams != null) {
            for (CustomSearchParam param : model.customParams) {
                oparams.put(param.column, param.value);
            }
        }
        // The section number is sent as the page to load.
        oparams.put("grid_page", String.valueOf(section));

        final FormSearchGridDataSourceRequest request = new FormSearchGridDataSourceRequest(dataSourceModel.page, dataSourceModel.opage, oparams);
        spiceManager.execute(request, requestListener);
    }

    @Override
    public Map<String, String> getResultRow(int row, String textFieldName) {

        // row is 1-based, matching the row header index: row 1 reads index 0, and a row past the
        // loaded rows throws IndexOutOfBoundsException.
        Map<String, Object> currentRow = localRowsList.get(row - 1);

        Map<String, String> finalResult = new HashMap<>();

        //write all values
        for (int i = 0; i < formsearchColumns.size(); i++) {

            SearchColumnParamModel column = formsearchColumns.get(i);
            // Each column's value is stored under its mapTo key. Null or absent values are left
            // out rather than written as text.
            Object value = currentRow.get(column.column);

            if (value != null) {
                finalResult.put(column.mapTo, String.valueOf(value));
            }
        }

        //write search editText data
        Object searchValue = currentRow.get(model.searchColumn);
        // Written last, so it overrides any column whose mapTo equals textFieldName.
        if (searchValue != null) {
            finalResult.put(textFieldName, String.valueOf(searchValue));
        }

        return finalResult;
    }

    /**
     * Flattens rows row by row into displayColumns.size() strings per row. For example, 3 rows and
     * 2 display columns give 6 entries, with row r, column c at index r * 2 + c. Callers pass only
     * a response whose values list is non-null.
     */
    private List<String> parseValues(GridDataSourceModel gridDataSourceModel) {

        List<String> result = new ArrayList<>();

        List<Map<String, Object>> rows = gridDataSourceModel.values;

        for (int i = 0; i < rows.size(); i++) {

            Map<String, Object> rowMap = rows.get(i);

            //use columns for this operation
            for (int k = 0; k < displayColumns.size(); k++) {

                SearchColumnParamModel column = displayColumns.get(k);
                // Every non-null display cell is turned into its string form, and a missing key
                // adds null.
                Object cell = rowMap.get(column.column);
                String value = cell != null ? String.valueOf(cell) : null;
                result.add(value);
            }
        }

        return result;
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }
}
