/*
 * Wraps a FilteringParamsModel so that Android can carry it in a Parcel through Parceler's
 * ParcelWrapper contract. Writing puts an int marker first, -1 for a null model and 1 otherwise,
 * and then the model's four strings in a fixed order. The Parcel constructor reads that marker
 * back and rebuilds the model only when the marker is not -1. The read and write helpers must list
 * the fields in the same order, or every string after a mismatch lands in the wrong field.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class FilteringParamsModel$$Parcelable
    implements Parcelable, ParcelWrapper<zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel>
{

  /**
   * The wrapped model. Null is a legal state and round-trips as the -1 marker.
   */
  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel filteringParamsModel$$0;

  public FilteringParamsModel$$Parcelable(Parcel parcel) {
    // The marker has to be consumed before any field is read; any value other than -1 is treated
    // as "model present".
    filteringParamsModel$$0 = (parcel.readInt() == -1) ? null : readprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(parcel);
  }

  public FilteringParamsModel$$Parcelable(zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel model) {
    filteringParamsModel$$0 = model;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (filteringParamsModel$$0 == null) { parcel .writeInt(-1); }
    else { parcel .writeInt(1);writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(filteringParamsModel$$0, parcel, flags); }
  }

  /**
   * Creates the model with its no-argument constructor and sets the protected fields directly,
   * which works because this class is in the model's package.
   */
  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel readprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(Parcel parcel) {
    zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel model = new zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel();
    model .filteringColumn = parcel .readString();
    model .displayName = parcel .readString();
    model .value = parcel .readString();
    model .columnName = parcel .readString();
    return model;
  }

  /**
   * The order filteringColumn, displayName, value, columnName must match the reader above.
   */
  private void writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel model, Parcel parcel, int flags) {
    parcel .writeString(model .filteringColumn);
    parcel .writeString(model .displayName);
    parcel .writeString(model .value);
    parcel .writeString(model .columnName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel getParcel() {
    return filteringParamsModel$$0;
  }

  /**
   * Android finds this static CREATOR field by name when it rebuilds the wrapper from a Parcel;
   * newArray only allocates an empty array of the requested size.
   */
  public static final FilteringParamsModel$$Parcelable.Creator<FilteringParamsModel$$Parcelable> CREATOR = new Creator<FilteringParamsModel$$Parcelable>() {


    public FilteringParamsModel$$Parcelable createFromParcel(Parcel parcel) {
      return new FilteringParamsModel$$Parcelable(parcel);
    }

    public FilteringParamsModel$$Parcelable[] newArray(int size) {
      return new FilteringParamsModel$$Parcelable[size];
    }

  }
  ;
}
