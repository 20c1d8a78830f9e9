/*
 * Holds one search parameter, a value of any type plus field and column strings, built from a
 * string-keyed map and moved between Android components as a Parcelable. `parse` reads the map
 * keys "value", "field" and "column". `writeToParcel` and the Parcel constructor must keep the
 * same order (value, field, column), or each field would be read back from another's slot.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class CustomSearchParam implements Parcelable {
    public Object value;
    public String field;
    public String column;

    private static String valueTag = "value";
    private static String fieldTag = "field";
    private static String columnTag = "column";

    public CustomSearchParam() {

    }

    public CustomSearchParam(Parcel in) {
        // `readValue` restores whatever type `writeValue` recorded, so `value` comes back as the
        // same kind of object it was written as.
        value = in.readValue(CustomSearchParam.class.getClassLoader());
        field = in.readString();
        column = in.readString();
    }

    public static CustomSearchParam parse(Map<String, Object> source) {
        CustomSearchParam result = new CustomSearchParam();

        result.value = source.get(valueTag);
        // Missing keys give null; a non-String under "field" or "column" throws
        // `ClassCastException` here.
        result.field = (String) source.get(fieldTag);
        result.column = (String) source.get(columnTag);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // `Parcel.writeValue` accepts null and common types but throws at runtime for an object it
        // cannot marshal.
        parcel.writeValue(value);
        parcel.writeString(field);
        parcel.writeString(column);
    }

    public static final Creator<CustomSearchParam> CREATOR = new Creator<CustomSearchParam>() {
        @Override
        public CustomSearchParam createFromParcel(Parcel in) {
            return new CustomSearchParam(in);
        }

        @Override
        public CustomSearchParam[] newArray(int size) {
            return new CustomSearchParam[size];
        }
    };
}
