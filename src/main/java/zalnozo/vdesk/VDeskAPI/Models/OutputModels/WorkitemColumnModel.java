/*
 * Describes work item columns as a list of sub-models, and each sub-model holds a list of fields.
 * Each field carries a name, type, display name, and sort and filter settings that only have
 * getters. Each field also holds three UI flags: checked, ascending and has-filter. They start
 * false and change only through their setters.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

import java.util.LinkedHashMap;
import java.util.List;

public class WorkitemColumnModel {
    /**
     * Null until it is filled, because no empty default is given.
     */
    private List<SubModel> subModels;

    public List<SubModel> getSubModels() {
        return subModels;
    }


    /**
     * Inner class, so each instance is tied to an enclosing WorkitemColumnModel.
     */
    public class SubModel {

        private List<WorkitemField> columns;

        public List<WorkitemField> getColumns() {
            return columns;
        }

    }

    /**
     * Inner class like SubModel, so it cannot be created without an enclosing WorkitemColumnModel.
     */
    public class WorkitemField {
        private boolean filterable;
        private String name;
        private String type;
        private String displayName;
        private boolean sortable;
        /**
         * Column name used for filtering, kept separate from name.
         */
        private String filteringColumn;
        private String filterType;
        /**
         * LinkedHashMap, so filter options keep the order in which they were inserted.
         */
        private LinkedHashMap<String,String> filterParams;

        /**
         * Starts false on every new field and is not overwritten unless a value is supplied for
         * it.
         */
        private boolean isChecked = false;

        private boolean isAscending = false;

        private boolean hasFilter = false;

        public String getName() {
            return name;
        }

        public String getFilteringColumn() {
            return filteringColumn;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getFilterType() {
            return filterType;
        }

        public String getType() {
            return type;
        }

        public boolean isSortable() {
            return sortable;
        }

        public boolean isFilterable() {
            return filterable;
        }

        public LinkedHashMap<String, String> getFilterParams() {
            return filterParams;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public boolean isAscending() {
            return isAscending;
        }

        /**
         * The setter is named setIsAscending, while the getter isAscending reads the same field.
         */
        public void setIsAscending(boolean ascending) {
            isAscending = ascending;
        }

        public boolean isHasFilter() {
            return hasFilter;
        }

        public void setHasFilter(boolean hasFilter) {
            this.hasFilter = hasFilter;
        }
    }
}
