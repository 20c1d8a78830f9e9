/*
 * Holds a grid's data source description: two page strings, a free-form parameter map and the list
 * of parameter names it accepts. It writes itself to a Parcel by hand as two strings, a map and a
 * list. The Parcel constructor reads them back in the same order, so the two must stay aligned.
 */
package zalnozo.vdesk.Modules.Grid.Requests.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSourceDescriptionModel implements Parcelable{

    public String page;
    public String opage;
    public Map<String, Object> oparams;
    public List<String> availableParams;

    public DataSourceDescriptionModel () {

    }

    /**
     * Always creates fresh oparams and availableParams before reading into them, so a map or list
     * written as null comes back empty rather than null.
     */
    public DataSourceDescriptionModel(Parcel in) {
        page = in.readString();
        opage = in.readString();
        oparams = new HashMap<String, Object>();
        // The class's own loader lets readMap rebuild values whose types belong to this app.
        in.readMap(oparams, getClass().getClassLoader());
        availableParams = new ArrayList<String>();
        in.readList(availableParams, getClass().getClassLoader());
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
        parcel.writeList(availableParams);
    }

    public static final Parcelable.Creator<DataSourceDescriptionModel> CREATOR =
            new Parcelable.Creator<DataSourceDescriptionModel>() {
                @Override
                public DataSourceDescriptionModel createFromParcel(Parcel parcel) {
                    return new DataSourceDescriptionModel(parcel);
                }

                @Override
                public DataSourceDescriptionModel[] newArray(int i) {
                    return new DataSourceDescriptionModel[i];
                }
            };
}
