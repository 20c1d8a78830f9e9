/*
 * Collects the filter, summary, sorting and custom parameters of a grid request and turns them
 * into one query string. Callers change the four collections through the add, remove and contains
 * methods. generateOParamsString then joins filters, summaries, sorting and custom pairs, in that
 * order, with "&". Filter and sorting lookups match on filteringColumn, and summary lookups on
 * SummaryParamsModel.equals, which also compares filteringColumn.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.parceler.Parcel;

@Parcel
public class ParamsModel {
    /**
     * The list keeps insertion order, and that order decides the order of the sort columns in the
     * query.
     */
    public List<SortingParamsModel> sortingParams = new ArrayList<>();
    public List<FilteringParamsModel> filterParams = new ArrayList<>();
    public List<SummaryParamsModel> summaryParams = new ArrayList<>();
    public Map<String, String> customParams = new HashMap<>();

    /**
     * prevItem records whether any pair has been written yet, so "&" goes only between pairs and
     * never at the start. Example: the filter IsOpen[]=1, a summary on Amount, and sorting on A
     * asc then B desc give "IsOpen[]=1&grid_sum[]=Amount&grid_sidx=A%20asc%2C%20B&grid_sord=desc".
     */
    public String generateOParamsString() {
        String oParamsString = "";
        boolean prevItem = false;
        for (int i = 0; i < filterParams.size(); i++) {
            if (prevItem) {
                oParamsString += "&";
            }
            FilteringParamsModel model = filterParams.get(i);
            oParamsString += generateOParamsPair(model.getFilteringColumn(), model.getValue());
            prevItem = true;
        }
        for (int i = 0; i < summaryParams.size(); i++) {
            if (prevItem) {
                oParamsString += "&";
            }
            SummaryParamsModel model = summaryParams.get(i);
            oParamsString += generateOParamsPair(SummaryParamsModel.SUMMARY_REST_PARAMETER_NAME, model.getFilteringColumn());
            prevItem = true;
        }
        if (sortingParams.size() > 0) {
            if (prevItem) {
                oParamsString += "&";
            }
            String sortingColumns = "";
            // Every column except the last gets its direction appended inline; the last column's
            // direction is sent separately as grid_sord below.
            for (int i = 0; i < sortingParams.size() - 1; i++) {
                SortingParamsModel sortingParamsModel = sortingParams.get(i);
                sortingColumns += sortingParamsModel.getFilteringColumn() + " " + sortingParamsModel.getSortingType() + ", ";
            }
            SortingParamsModel sortingParamsModel = sortingParams.get(sortingParams.size() - 1);
            sortingColumns += sortingParamsModel.getFilteringColumn();
            // The trailing "&" cannot dangle here, because the grid_sord pair always follows at
            // once.
            oParamsString += generateOParamsPair(SortingParamsModel.SORTING_NAME_REST_PARAMETER_NAME, sortingColumns) + "&";
            oParamsString += generateOParamsPair(SortingParamsModel.SORTING_TYPE_REST_PARAMETER_NAME, sortingParamsModel.getSortingType());
            prevItem = true;
        }
        Set<String> keys = customParams.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            if (prevItem) {
                oParamsString += "&";
            }
            String key = iterator.next();
            // String.valueOf turns a null map value into the text "null"; the map's iteration
            // order sets the order of these pairs.
            oParamsString += generateOParamsPair(key, String.valueOf(customParams.get(key)));
            prevItem = true;
        }
        return oParamsString;
    }

    /**
     * Relies on SummaryParamsModel.equals, so any model with the same filteringColumn counts as
     * contained.
     */
    public boolean containsSummaryModel(SummaryParamsModel summaryParamsModel) {
        return summaryParams.contains(summaryParamsModel);
    }

    public void addSummaryModel(SummaryParamsModel summaryParamsModel) {
        summaryParams.add(summaryParamsModel);
    }

    public void removeSummaryModel(SummaryParamsModel summaryParamsModel) {
        // List.remove(Object) drops only the first element that is equal by filteringColumn.
        summaryParams.remove(summaryParamsModel);
    }

    /**
     * A sorting type of "disable" is dropped instead of stored; the sorting type must not be null,
     * or the equals call throws.
     */
    public void addSortingItem(SortingParamsModel sortingModel) {
        if (!sortingModel.getSortingType().equals(SortingParamsModel.SORTING_TYPE_DISABLE)) {
            sortingParams.add(sortingModel);
        }
    }

    public boolean containsFilteringModel(FilteringParamsModel filteringParamsModel) {
        for (int i = 0; i < filterParams.size(); i++) {
            FilteringParamsModel existing = filterParams.get(i);
            // Matches on filteringColumn alone; the value and column name are ignored.
            if (filteringParamsModel.getFilteringColumn().equals(existing.getFilteringColumn())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsSortingModel(SortingParamsModel sortingParamsModel) {
        for (int i = 0; i < sortingParams.size(); i++) {
            SortingParamsModel existing = sortingParams.get(i);
            if (existing.getFilteringColumn().equals(sortingParamsModel.getFilteringColumn())) {
                return true;
            }
        }
        return false;
    }

    public void removeSortingModel(SortingParamsModel sortingParamsModel) {
        for (int i = 0; i < sortingParams.size(); i++) {
            SortingParamsModel existing = sortingParams.get(i);
            // Removes every match, not just the first; i-- steps back so that the element shifted
            // into slot i is still checked.
            if (existing.getFilteringColumn().equals(sortingParamsModel.getFilteringColumn())) {
                sortingParams.remove(i);
                i--;
            }
        }
    }

    public void removeAllSortingModels() {
        sortingParams.clear();
    }

    public List<FilteringParamsModel> getActiveFilters(String columnName) {
        List<FilteringParamsModel> activeFilters = new ArrayList<>();
        for (int i = 0; i < filterParams.size(); i++) {
            FilteringParamsModel filteringParamsModel = filterParams.get(i);
            if (filteringParamsModel.getFilteringColumn().equals(columnName)) {
                activeFilters.add(filteringParamsModel);
            }
        }
        return activeFilters;
    }

    /**
     * Returns the first match's type, or SORTING_TYPE_DISABLE when no entry has that column name.
     */
    public String getColumnSortingTypeByColumnName(String columnName) {
        for (int i = 0; i < sortingParams.size(); i++) {
            SortingParamsModel sortingParamsModel = sortingParams.get(i);
            if (sortingParamsModel.getColumnName().equals(columnName)) {
                return sortingParamsModel.getSortingType();
            }
        }
        return SortingParamsModel.SORTING_TYPE_DISABLE;
    }

    /**
     * Same lookup as above, keyed on filteringColumn instead of columnName.
     */
    public String getColumnSortingTypeByFilteringColumn(String filteringColumn) {
        for (int i = 0; i < sortingParams.size(); i++) {
            SortingParamsModel sortingParamsModel = sortingParams.get(i);
            if (sortingParamsModel.getFilteringColumn().equals(filteringColumn)) {
                return sortingParamsModel.getSortingType();
            }
        }
        return SortingParamsModel.SORTING_TYPE_DISABLE;
    }


    /**
     * Replaces every filter for one filteringColumn. That column is taken from the first item, and
     * all existing filters with it are removed. Items with a non-empty value are then added. An
     * empty list changes nothing. Example: with IsOpen[]=1 already stored, passing one IsOpen[]
     * item with value "" leaves no IsOpen[] filter at all.
     */
    public void addItems(List<FilteringParamsModel> list) {
        if (list.size() > 0) {
            String filteringColumn = list.get(0).getFilteringColumn();
            for (int i = 0; i < filterParams.size(); i++) {
                if (filterParams.get(i).getFilteringColumn().equals(filteringColumn)) {
                    filterParams.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                FilteringParamsModel filteringParamsModel = list.get(i);
                if (filteringParamsModel.getValue().length() > 0) {
                    filterParams.add(filteringParamsModel);
                }
            }
        }
    }

    /**
     * Only the value is percent-encoded with Uri.encode; the name goes in as is, so names like
     * "grid_sum[]" keep their brackets.
     */
    public static String generateOParamsPair(String name, String value) {
        return name + "=" + Uri.encode(value);
    }

    public void addCustomParam(String key,String value) {
        customParams.put(key,value);
    }

    /**
     * Drops the paging keys so they are not sent among the custom pairs.
     */
    public void validateCustomParams() {
        customParams.remove("grid_page");
        customParams.remove("grid_rows");

        // A decimal id such as "5.0" is reduced to its integer form

        String docTypeId = customParams.get("DocumentTypeId");
        // If DocumentTypeId contains "." but is not a number, Double.valueOf throws
        // NumberFormatException.
        if ( docTypeId != null && docTypeId.contains(".")) {
            // The cast truncates toward zero, so "5.7" becomes "5".
            int id = (int) Double.valueOf(docTypeId).doubleValue();
            customParams.put("DocumentTypeId",String.valueOf(id));
        }
    }

}
