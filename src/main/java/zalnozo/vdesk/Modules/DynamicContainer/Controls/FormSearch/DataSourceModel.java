/*
 * Describes a data source as a page name, an "opage" name and a map of parameters, read from a
 * string-keyed map and moved between components as a Parcelable. `parse` casts each entry without
 * checking it, so wrong types fail there. Writing and reading use the same order: page, opage,
 * then the map.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class DataSourceModel implements Parcelable {
    public String page;
    public String opage;
    public Map<String, Object> oparams;

    private static final String pageTag = "page";
    private static final String opageTag = "opage";
    private static final String oparamsTag = "oparams";

    /**
     * Protected, so code outside the package and subclasses gets instances only through `parse` or
     * CREATOR.
     */
    protected DataSourceModel() {

    }

    protected DataSourceModel(Parcel in) {
        page = in.readString();
        opage = in.readString();
        // `readMap` fills an existing map rather than returning one, so a new map is made first;
        // after unparceling, `oparams` is therefore never null, even if `parse` left it null.
        oparams = new HashMap<>();
        in.readMap(oparams, Object.class.getClassLoader());
    }

    public static DataSourceModel parse(Map<String, Object> params) {
        DataSourceModel result = new DataSourceModel();

        result.page = (String) params.get(pageTag);
        result.opage = (String) params.get(opageTag);
        // Unchecked cast: a non-map value throws here, but the map's key and value types are not
        // checked.
        result.oparams = (Map<String, Object>) params.get(oparamsTag);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(page);
        parcel.writeString(opage);
        parcel.writeMap(oparams);
    }

    public static final Creator<DataSourceModel> CREATOR = new Creator<DataSourceModel>() {
        @Override
        public DataSourceModel createFromParcel(Parcel in) {
            return new DataSourceModel(in);
        }

        @Override
        public DataSourceModel[] newArray(int size) {
            return new DataSourceModel[size];
        }
    };
}
