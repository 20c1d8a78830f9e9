/*
 * Wraps a SummaryParamsModel so that Android can carry it in a Parcel through Parceler's
 * ParcelWrapper contract. Writing puts an int marker first, -1 for a null model and 1 otherwise,
 * and then the two strings. The Parcel constructor reads the marker back and builds a model only
 * when the marker is not -1. The reader and writer must keep the same field order.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class SummaryParamsModel$$Parcelable
    implements Parcelable, ParcelWrapper<zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel>
{

  /**
   * The wrapped model. Null is allowed and round-trips as the -1 marker.
   */
  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel summaryParamsModel$$0;

  public SummaryParamsModel$$Parcelable(Parcel parcel) {
    // Any marker other than -1 means filteringColumn and columnName follow.
    summaryParamsModel$$0 = (parcel .readInt() == -1) ? null : readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(parcel);
  }

  public SummaryParamsModel$$Parcelable(zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel model) {
    summaryParamsModel$$0 = model;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (summaryParamsModel$$0 == null) { parcel .writeInt(-1); }
    else { parcel .writeInt(1);writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(summaryParamsModel$$0, parcel, flags); }
  }

  /**
   * Sets the protected fields directly, which works because this class is in the model's package.
   */
  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(Parcel parcel) {
    zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel model = new zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel();
    model .filteringColumn = parcel .readString();
    model .columnName = parcel .readString();
    return model;
  }

  /**
   * The order filteringColumn, columnName must match the reader above.
   */
  private void writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel model, Parcel parcel, int flags) {
    parcel .writeString(model .filteringColumn);
    parcel .writeString(model .columnName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel getParcel() {
    return summaryParamsModel$$0;
  }

  /**
   * Android finds this static CREATOR field by name; newArray only allocates an empty array of the
   * given size.
   */
  public static final SummaryParamsModel$$Parcelable.Creator<SummaryParamsModel$$Parcelable> CREATOR = new Creator<SummaryParamsModel$$Parcelable>() {


    public SummaryParamsModel$$Parcelable createFromParcel(Parcel parcel) {
      return new SummaryParamsModel$$Parcelable(parcel);
    }

    public SummaryParamsModel$$Parcelable[] newArray(int size) {
      return new SummaryParamsModel$$Parcelable[size];
    }

  }
  ;
}
