package zalnozo.vdesk.Modules.Grid;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A page to open (gau page name) with its request parameters, passed between screens as a
 * Parcelable. Read and write follow the same order: page name, then params.
 */
public class ParcelablePageRequestModel implements Parcelable {
    private String pageName;
    private Map<String, Object> params;

    /**
     * A null params map is kept as an empty one, so callers can always add to it.
     */
    public ParcelablePageRequestModel(String pageName, Map<String, Object> params) {
        this.pageName = pageName;
        this.params = params != null ? params : new HashMap<String, Object>();
    }

    protected ParcelablePageRequestModel(Parcel in) {
        pageName = in.readString();
        // readMap fills an existing map, so an empty one is made first. A parcel written from an
        // empty map comes back empty, never null.
        params = new HashMap<>();
        // Values are read with this class's loader, so any Parcelable or Serializable value in
        // params must be loadable by it.
        in.readMap(params, getClass().getClassLoader());
    }

    public String getPageName() {
        return pageName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(pageName);
        // Parcel writes only values it knows, such as strings, numbers, Parcelables and
        // Serializables. Any other value in params throws here at write time.
        parcel.writeMap(params);
    }

    public static final Creator<ParcelablePageRequestModel> CREATOR = new Creator<ParcelablePageRequestModel>() {
        @Override
        public ParcelablePageRequestModel createFromParcel(Parcel in) {
            return new ParcelablePageRequestModel(in);
        }

        @Override
        public ParcelablePageRequestModel[] newArray(int size) {
            return new ParcelablePageRequestModel[size];
        }
    };
}
