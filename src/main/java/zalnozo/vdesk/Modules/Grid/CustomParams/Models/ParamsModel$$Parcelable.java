/*
 * Serializes a whole ParamsModel into a Parcel and back: first the custom-parameter map, then the
 * summary, sorting and filter lists, each written as a length followed by its entries. A length of
 * -1 stands for a null collection, so null and empty (length 0) stay distinct after a round trip.
 * Within each list, every element carries its own marker, -1 for null and 1 for present, followed
 * by that element's strings. The element readers and writers here repeat the field order of the
 * single-model wrappers and must stay in step with them.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;

public class ParamsModel$$Parcelable
    implements Parcelable, ParcelWrapper<zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel>
{

  /**
   * The wrapped model, or null when the Parcel held the -1 marker.
   */
  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel paramsModel$$0;

  public ParamsModel$$Parcelable(Parcel parcel) {
    // The leading marker belongs to the whole model; the section lengths are read only after it
    // shows a model is present.
    paramsModel$$0 = (parcel.readInt() == -1) ? null : readprimesoft_vdesk_Modules_Grid_CustomParams_Models_ParamsModel(parcel);
  }

  public ParamsModel$$Parcelable(zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel model) {
    paramsModel$$0 = model;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (paramsModel$$0 == null) { parcel .writeInt(-1); }
    else { parcel .writeInt(1);writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_ParamsModel(paramsModel$$0, parcel, flags); }
  }

  private zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel readprimesoft_vdesk_Modules_Grid_CustomParams_Models_ParamsModel(Parcel parcel) {
    zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel model = new zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel();
    int mapSize = parcel .readInt();
    // A negative size gives a null map rather than an empty one, mirroring the -1 written for a
    // null map.
    HashMap<String, String> map = (mapSize < 0)? null : new HashMap<String,String>();
    if (mapSize >= 0) {
      for (int i = 0;(i < mapSize); i++) {
        // Each pair is read key first, then value, the order in which the writer emits them.
        String key = parcel .readString();
        String value = parcel .readString();
        map .put(key, value);
      }
    }
    // Replaces the map the field initializer created, so a null map in the parcel leaves
    // customParams null afterwards.
    model .customParams = map;
    int summarySize = parcel .readInt();
    ArrayList<SummaryParamsModel> summaryList = (summarySize < 0)? null : new ArrayList<SummaryParamsModel>();
    if (summarySize >= 0) {
      for (int i = 0;(i < summarySize); i++) {
        // A -1 marker keeps a null element in its slot, so list positions match the writer's; any
        // other marker means a model's strings follow.
        zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel summaryModel = (parcel .readInt() == -1) ? null : readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(parcel);
        summaryList .add(summaryModel);
      }
    }
    model .summaryParams = summaryList;
    // The sections must be read in the order map, summary, sorting, filter; reading them out of
    // order would treat strings as lengths.
    int sortingSize = parcel .readInt();
    ArrayList<SortingParamsModel> sortingList = (sortingSize < 0)? null : new ArrayList<SortingParamsModel>();
    if (sortingSize >= 0) {
      for (int i = 0;(i < sortingSize); i++) {
        zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel sortingModel = (parcel .readInt() == -1) ? null : readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(parcel);
        sortingList .add(sortingModel);
      }
    }
    model .sortingParams = sortingList;
    int filterSize = parcel .readInt();
    ArrayList<FilteringParamsModel> filterList = (filterSize < 0)? null : new ArrayList<FilteringParamsModel>();
    if (filterSize >= 0) {
      for (int i = 0;(i < filterSize); i++) {
        zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel filteringModel = (parcel .readInt() == -1) ? null : readprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(parcel);
        filterList .add(filteringModel);
      }
    }
    model .filterParams = filterList;
    return model;
  }

  /**
   * Reads filteringColumn, then columnName, the same order the summary writer below uses.
   */
  private SummaryParamsModel readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(Parcel parcel) {
    zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel model = new zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel();
    model .filteringColumn = parcel .readString();
    model .columnName = parcel .readString();
    return model;
  }

  /**
   * Fields come in the order filteringColumn, sortingType, columnName.
   */
  private SortingParamsModel readprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(Parcel parcel) {
    zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel model = new zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel();
    model .filteringColumn = parcel .readString();
    model .sortingType = parcel .readString();
    model .columnName = parcel .readString();
    return model;
  }

  /**
   * Fields come in the order filteringColumn, displayName, value, columnName.
   */
  private FilteringParamsModel readprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(Parcel parcel) {
    zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel model = new zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel();
    model .filteringColumn = parcel .readString();
    model .displayName = parcel .readString();
    model .value = parcel .readString();
    model .columnName = parcel .readString();
    return model;
  }

  /**
   * Writes the four sections in the order the reader expects. Example: one custom pair, empty
   * summary and sorting lists and one filter produce 1, key, value, then 0, then 0, then 1, 1 and
   * the four filter strings.
   */
  private void writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_ParamsModel(zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel model, Parcel parcel, int flags) {
    if (model .customParams == null) { parcel .writeInt(-1); }
    else {
      parcel .writeInt(model .customParams.size());
      Set<java.util.Map.Entry<String, String>> entries = model .customParams.entrySet();
      // The map's iteration order decides the order of the pairs. The reader puts the pairs back
      // into a map, so that order carries no meaning.
      for (Map.Entry<String, String> entry : entries) {
        parcel .writeString(entry.getKey());
        parcel .writeString(entry.getValue());
      }
      
    }
    if (model .summaryParams == null) { parcel .writeInt(-1); }
    else {
      parcel .writeInt(model .summaryParams.size());
      for (zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel summaryModel : model .summaryParams) {
        // Each element gets its own marker so that null entries survive. The length written above
        // counts those null entries too.
        if (summaryModel == null) { parcel .writeInt(-1); }
        else { parcel .writeInt(1);writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(summaryModel, parcel, flags); }
      }
    }
    if (model .sortingParams == null) { parcel .writeInt(-1); }
    else {
      parcel .writeInt(model .sortingParams.size());
      for (zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel sortingModel : model .sortingParams) {
        if (sortingModel == null) { parcel .writeInt(-1); }
        else { parcel .writeInt(1);writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(sortingModel, parcel, flags); }
      }
    }
    if (model .filterParams == null) { parcel .writeInt(-1); }
    else {
      parcel .writeInt(model .filterParams.size());
      for (zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel filteringModel : model .filterParams) {
        if (filteringModel == null) { parcel .writeInt(-1); }
        else { parcel .writeInt(1);writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(filteringModel, parcel, flags); }
      }
    }
  }

  /**
   * Writes filteringColumn, then columnName; columnName travels even though SummaryParamsModel
   * equality ignores it.
   */
  private void writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SummaryParamsModel(zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel model, Parcel parcel, int i) {
    parcel .writeString(model .filteringColumn);
    parcel .writeString(model .columnName);
  }

  /**
   * Field order must match the sorting reader: filteringColumn, sortingType, columnName.
   */
  private void writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_SortingParamsModel(zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel model, Parcel parcel, int i) {
    parcel .writeString(model .filteringColumn);
    parcel .writeString(model .sortingType);
    parcel .writeString(model .columnName);
  }

  /**
   * Field order must match the filter reader: filteringColumn, displayName, value, columnName.
   */
  private void writeprimesoft_vdesk_Modules_Grid_CustomParams_Models_FilteringParamsModel(zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel model, Parcel parcel, int i) {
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
  public zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel getParcel() {
    return paramsModel$$0;
  }

  /**
   * Android finds this static field by name to rebuild the wrapper; newArray only allocates an
   * empty array.
   */
  public static final ParamsModel$$Parcelable.Creator<ParamsModel$$Parcelable> CREATOR = new Creator<ParamsModel$$Parcelable>() {


    public ParamsModel$$Parcelable createFromParcel(Parcel parcel) {
      return new ParamsModel$$Parcelable(parcel);
    }

    public ParamsModel$$Parcelable[] newArray(int size) {
      return new ParamsModel$$Parcelable[size];
    }

  }
  ;
}
