/*
 * Contract for a column filter editor that builds its views, reads and writes filter values, and
 * keeps its state in a Bundle.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;

public interface IFilterColumnController {
    List<View> getLayoutViews();

    /**
     * Turns the current input into filter models for the given column.
     */
    List<FilteringParamsModel> parseResult(String columnName, String filteringColumn, String displayName);

    /**
     * Fills the views from the filters already active for this column.
     */
    void setCurrentActiveFiltersValues(ParamsModel paramsModel);

    void clearViewsValues();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
