/*
 * Wraps a SortingParamsModel so that Android can carry it in a Parcel through Parceler's
 * ParcelWrapper contract. Writing puts an int marker first, -1 for a null model and 1 otherwise,
 * and then three strings. The Parcel constructor reads the marker and rebuilds the model only when
 * the marker is not -1. The reader and writer must keep the same field order.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class SortingParamsModel$$Parcelable
    implements Parcelable, ParcelWrapper<zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel>
{

  /**
   * The wrapped model. Null is allowed and is written as the -1 marker.
   */
  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel sortingParamsModel$$0;

  public SortingParamsModel$$Parcelable(Parcel parcel) {
    // The marker has to be consumed first; any value other than -1 means the three strings follow.
    sortingParamsModel$$0 = (parcel.readInt() == -1) ? null : readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(parcel);
  }

  public SortingParamsModel$$Parcelable(zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel model) {
    sortingParamsModel$$0 = model;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (sortingParamsModel$$0 == null) { parcel .writeInt(-1); }
    else { parcel .writeInt(1);writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(sortingParamsModel$$0, parcel, flags); }
  }

  /**
   * Sets the protected fields directly, which works because this class is in the model's package.
   */
  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(Parcel parcel) {
    zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel model = new zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel();
    model .filteringColumn = parcel .readString();
    model .sortingType = parcel .readString();
    model .columnName = parcel .readString();
    return model;
  }

  /**
   * The order filteringColumn, sortingType, columnName must match the reader above.
   */
  private void writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel model, Parcel parcel, int flags) {
    parcel .writeString(model .filteringColumn);
    parcel .writeString(model .sortingType);
    parcel .writeString(model .columnName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel getParcel() {
    return sortingParamsModel$$0;
  }

  /**
   * Android finds this static CREATOR field by name; newArray only allocates an empty array of the
   * given size.
   */
  public static final SortingParamsModel$$Parcelable.Creator<SortingParamsModel$$Parcelable> CREATOR = new Creator<SortingParamsModel$$Parcelable>() {


    public SortingParamsModel$$Parcelable createFromParcel(Parcel parcel) {
      return new SortingParamsModel$$Parcelable(parcel);
    }

    public SortingParamsModel$$Parcelable[] newArray(int size) {
      return new SortingParamsModel$$Parcelable[size];
    }

  }
  ;
}
