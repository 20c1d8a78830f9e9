/*
 * Maps string keys to menu groups in an ArrayMap and makes the whole map Parcelable, so a menu can
 * be passed through a Parcel. Both reading and writing use Parcel map methods, so each
 * MenuGroupModel value is written and rebuilt through its own Parcelable support.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels.MenuGroupModel;

public class MenuModel extends ArrayMap<String, MenuGroupModel> implements Parcelable {


    public MenuModel() {
    }

    public MenuModel(int capacity) {
        super(capacity);
    }

    /**
     * Creates a new instance filled with the map entries read from the given parcel.
     *
     * @param in source parcel
     */

    public MenuModel(Parcel in) {
        // Fills this map in place. The MenuModel class loader is passed so the parcel can find
        // MenuGroupModel's CREATOR when it rebuilds the values.
        in.readMap(this, getClass().getClassLoader());
    }

    public static final Creator<MenuModel> CREATOR = new ClassLoaderCreator<MenuModel>() {
        @Override
        public MenuModel createFromParcel(Parcel source, ClassLoader loader) {
            // Ignores the supplied loader and delegates to the single-argument form, which uses
            // this class's own loader.
            return createFromParcel(source);
        }

        @Override
        public MenuModel createFromParcel(Parcel in) {
            return new MenuModel(in);
        }

        @Override
        public MenuModel[] newArray(int size) {
            return new MenuModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with the readMap call in the Parcel constructor. Writer and reader must both stay
        // in map form, or reading back fails.
        dest.writeMap(this);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
