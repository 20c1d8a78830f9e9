/*
 * Packs the settings of one search, plus the value to match against the condition column, into a
 * Parcelable that can be written to and rebuilt from an Android Parcel. generate fills it from a
 * parsed SearchParamsModel. writeToParcel and the Parcel constructor must keep the same field
 * order, which differs from the declaration order.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableSearchPassParamsModel implements Parcelable {
    public String conditionColumn;
    public String conditionValue;
    public List<SearchColumnParamModel> columns;
    public String searchColumn;
    public DataSourceModel dataSourceModel;
    public List<CustomSearchParam> customParams;

    public ParcelableSearchPassParamsModel(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them, with conditionValue before
     * conditionColumn. Swapping any two reads would silently exchange or corrupt values.
     */
    public ParcelableSearchPassParamsModel(Parcel in) {
        conditionValue = in.readString();
        conditionColumn = in.readString();
        dataSourceModel = in.readParcelable(DataSourceModel.class.getClassLoader());
        // readList appends into an existing list, so a fresh list is created first; the same holds
        // for customParams below.
        columns = new ArrayList<>();
        in.readList(columns, SearchColumnParamModel.class.getClassLoader());
        searchColumn = in.readString();
        customParams = new ArrayList<>();
        in.readList(customParams, CustomSearchParam.class.getClassLoader());
    }

    /**
     * Assigns the columns, customParams and dataSource objects themselves, so the result shares
     * them with paramsModel until it is parcelled.
     */
    public static ParcelableSearchPassParamsModel generate(SearchParamsModel paramsModel, String conditionValue) {
        ParcelableSearchPassParamsModel result = new ParcelableSearchPassParamsModel();
        result.conditionValue = conditionValue;
        result.conditionColumn = paramsModel.searchColumnCondition;
        result.dataSourceModel = paramsModel.dataSource;
        result.columns = paramsModel.columns;
        result.searchColumn = paramsModel.searchColumn;
        result.customParams = paramsModel.customParams;
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conditionValue);
        dest.writeString(conditionColumn);
        // Written as a nested Parcelable, so DataSourceModel must implement Parcelable and is
        // rebuilt through its own CREATOR.
        dest.writeParcelable(dataSourceModel, flags);
        // Each SearchColumnParamModel element is written as a Parcelable and read back with that
        // class's loader in the constructor.
        dest.writeList(columns);
        dest.writeString(searchColumn);
        dest.writeList(customParams);
    }

    public static final Creator<ParcelableSearchPassParamsModel> CREATOR = new Creator<ParcelableSearchPassParamsModel>() {
        @Override
        public ParcelableSearchPassParamsModel createFromParcel(Parcel in) {
            return new ParcelableSearchPassParamsModel(in);
        }

        @Override
        public ParcelableSearchPassParamsModel[] newArray(int size) {
            return new ParcelableSearchPassParamsModel[size];
        }
    };
}
