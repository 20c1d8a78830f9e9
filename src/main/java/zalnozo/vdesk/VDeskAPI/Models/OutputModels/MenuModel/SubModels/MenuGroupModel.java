/*
 * Holds a menu group's position and its list of items, and moves both through a Parcel.
 * writeToParcel writes the position first and the items second, and the reading constructor must
 * read them in that same order.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MenuGroupModel implements Parcelable {
    private int position;
    private List<MenuItemModel> items;

    /**
     * This is the class's only constructor, so a group gets its fields solely from a parcel.
     */
    public MenuGroupModel(Parcel in) {
        position = in.readInt();
        // Starts with an empty list so that readList has a target to fill. Each MenuItemModel is
        // rebuilt through its CREATOR using this class's loader.
        items = new ArrayList<>();
        in.readList(items, this.getClass().getClassLoader());
    }

    public int getPosition() {
        return position;
    }

    public List<MenuItemModel> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        // Writes the items after the position; swapping these two lines without also swapping the
        // reads would misread the parcel.
        dest.writeList(items);
    }

    public static final Parcelable.Creator<MenuGroupModel> CREATOR = new Parcelable.Creator<MenuGroupModel>() {
        @Override
        public MenuGroupModel createFromParcel(Parcel in) {
            return new MenuGroupModel(in);
        }

        @Override
        public MenuGroupModel[] newArray(int size) {
            return new MenuGroupModel[size];
        }
    };
}
