package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;

/**
 * Contract for one column's filter editor: build its views, load and clear values, and carry them
 * across state save and restore.
 */
public interface IFilterColumnController {
    List<View> getLayoutViews();

    /**
     * Turns the current input into filter models for the given grid, view and column.
     */
    List<FilteringParamsModel> parseResult(String currentGridId, String viewName, String column);

    void setCurrentActiveFiltersValues(ParamsModel paramsModel);

    void clearViewsValues();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
