/*
 * Describes one menu entry: a display name, a page id and page name, an icon, two flags, a
 * position and free-form parameters. An entry is built only from a Parcel and written back by
 * writeToParcel, so both must handle fields in the same order: four strings, a two-element boolean
 * array, an int, then a map.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MenuItemModel implements Parcelable {
    private String name;
    private String pageid;
    private String pagename;
    private String icon;
    private boolean isUpdate;
    private boolean mobileReady;
    private int position;
    private Map<String, Object> params;

    public MenuItemModel(Parcel in) {
        name = in.readString();
        pageid = in.readString();
        pagename = in.readString();
        icon = in.readString();
        // Sized to two because readBooleanArray fills an existing array and throws when the stored
        // length differs. The writer always stores exactly two flags.
        boolean[] booleans = new boolean[]{false, false};
        in.readBooleanArray(booleans);
        // Index 0 is isUpdate and index 1 is mobileReady, matching the array built in
        // writeToParcel.
        isUpdate = booleans[0];
        mobileReady = booleans[1];
        position = in.readInt();
        params = new HashMap<>();
        // Rebuilds the params map using this class's loader, so Parcelable values inside params
        // can be resolved.
        in.readMap(params, this.getClass().getClassLoader());
    }

    public boolean isMobileReady() {
        return mobileReady;
    }

    public String getPageid() {
        return pageid;
    }

    public String getName() {
        return name;
    }

    public String getPagename() {
        return pagename;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public int getPosition() {
        return position;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in the order the constructor reads them; a null string is
        // written and read back as null.
        dest.writeString(name);
        dest.writeString(pageid);
        dest.writeString(pagename);
        dest.writeString(icon);
        // Both flags go into one array, so their order, isUpdate then mobileReady, is fixed in a
        // single place.
        dest.writeBooleanArray(new boolean[]{isUpdate, mobileReady});
        dest.writeInt(position);
        // Every value in params must be a type Parcel can write, or this call throws.
        dest.writeMap(params);
    }

    public static final Parcelable.Creator<MenuItemModel> CREATOR = new Parcelable.Creator<MenuItemModel>() {
        @Override
        public MenuItemModel createFromParcel(Parcel in) {
            return new MenuItemModel(in);
        }

        @Override
        public MenuItemModel[] newArray(int size) {
            return new MenuItemModel[size];
        }
    };
}
