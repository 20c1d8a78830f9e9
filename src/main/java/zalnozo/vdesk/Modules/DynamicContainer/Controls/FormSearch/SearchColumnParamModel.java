/*
 * Holds one column entry of a search configuration: whether it is displayed, whether its field is
 * locked, its label, its source column and the target it maps to. It is built from a map of
 * settings keyed by the tag constants and can be carried in a Parcel. The Parcel constructor reads
 * fields in the same order writeToParcel writes them.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class SearchColumnParamModel implements Parcelable {
    public static final String displayTag = "display";
    public static final String mapToTag = "mapTo";
    public static final String lockFieldTag = "lockField";
    public static final String labelTag = "label";
    public static final String columnTag = "column";

    public boolean display;
    public String mapTo;
    public boolean lockField;
    public String label;
    public String column;

    public SearchColumnParamModel(Map<String, Object> values){
        parse(values);
    }

    public void parse(Map<String, Object> values) {
        // The Boolean casts are unboxed into primitives, so a missing display or lockField key
        // throws NullPointerException. A value of another type throws ClassCastException; the
        // String fields may stay null.
        display = (Boolean) values.get(displayTag);
        mapTo = (String) values.get(mapToTag);
        lockField = (Boolean) values.get(lockFieldTag);
        label = (String) values.get(labelTag);
        column = (String) values.get(columnTag);
    }

    /**
     * Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
     * back as true.
     */
    protected SearchColumnParamModel(Parcel in) {
        display = in.readByte() != 0;
        mapTo = in.readString();
        lockField = in.readByte() != 0;
        label = in.readString();
        column = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (display ? 1 : 0));
        dest.writeString(mapTo);
        dest.writeByte((byte) (lockField ? 1 : 0));
        dest.writeString(label);
        dest.writeString(column);
    }

    public static final Creator<SearchColumnParamModel> CREATOR = new Creator<SearchColumnParamModel>() {
        @Override
        public SearchColumnParamModel createFromParcel(Parcel in) {
            return new SearchColumnParamModel(in);
        }

        @Override
        public SearchColumnParamModel[] newArray(int size) {
            return new SearchColumnParamModel[size];
        }
    };
}
