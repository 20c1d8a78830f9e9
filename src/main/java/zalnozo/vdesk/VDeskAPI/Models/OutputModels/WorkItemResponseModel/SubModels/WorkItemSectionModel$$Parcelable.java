/*
 * Writes and reads a WorkItemSectionModel to and from an Android Parcel field by field, descending
 * through each LabelValuePairWithLink into its GAUResponse link. Every nullable reference is
 * preceded by an int marker, -1 for null, so the reader can rebuild nulls. The read methods must
 * consume values in exactly the order the write methods produced them. The wrapper holds one
 * model, created either from a model before writeToParcel or from a parcel via CREATOR, and
 * getParcel hands the model back after transport.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class WorkItemSectionModel$$Parcelable implements Parcelable, ParcelWrapper<WorkItemSectionModel> {
  /**
   * The wrapped section may be null, which is written as a single -1.
   */
  private WorkItemSectionModel workItemSectionModel$$0;

  public WorkItemSectionModel$$Parcelable(WorkItemSectionModel workItemSectionModel$$1) {
    workItemSectionModel$$0 = workItemSectionModel$$1;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    if (workItemSectionModel$$0 == null) {
      parcel$$0.writeInt(-1);
    } else {
      parcel$$0.writeInt(1);
      writeWorkItemSectionModel(workItemSectionModel$$0, parcel$$0, flags);
    }
  }

  /**
   * Writes the eleven fields in a fixed order, onDesk first and activityDueDate last, each as -1
   * or as 1 plus the pair. readWorkItemSectionModel repeats this order, so adding or moving a
   * field needs the same change on both sides.
   */
  private void writeWorkItemSectionModel(WorkItemSectionModel workItemSectionModel$$2, Parcel parcel$$1, int flags) {
    if (workItemSectionModel$$2.onDesk == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.onDesk, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.workItemScheduleDate == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.workItemScheduleDate, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.activityInputDate == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.activityInputDate, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.activityTypeDescription == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.activityTypeDescription, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.processTypeName == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.processTypeName, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.processDueDate == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.processDueDate, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.activityTypeName == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.activityTypeName, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.responsible == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.responsible, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.activityInputLogin == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.activityInputLogin, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.processNote == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.processNote, parcel$$1, flags);
    }
    if (workItemSectionModel$$2.activityDueDate == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(1);
      writeLabelValuePairWithLink(workItemSectionModel$$2.activityDueDate, parcel$$1, flags);
    }
  }

  /**
   * A pair is written as a link marker, the optional link, then the label and value strings. Label
   * and value need no marker, because Parcel.writeString itself carries null and readString
   * returns it.
   */
  private void writeLabelValuePairWithLink(LabelValuePairWithLink labelValuePairWithLink$$0, Parcel parcel$$2, int flags) {
    if (labelValuePairWithLink$$0.link == null) {
      parcel$$2.writeInt(-1);
    } else {
      parcel$$2.writeInt(1);
      writeGAUResponse(labelValuePairWithLink$$0.link, parcel$$2, flags);
    }
    parcel$$2.writeString(labelValuePairWithLink$$0.label);
    parcel$$2.writeString(labelValuePairWithLink$$0.value);
  }

  /**
   * Each Boolean is stored as either a -1 marker for null, or 1 followed by 1 for true and 0 for
   * false, so false stays distinct from null.
   */
  private void writeGAUResponse(GAUResponse gAUResponse$$0, Parcel parcel$$3, int flags) {
    if (gAUResponse$$0.mobileReady == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(gAUResponse$$0.mobileReady ? 1 : 0);
    }
    parcel$$3.writeString(gAUResponse$$0.page);
    // For params the marker doubles as the entry count: -1 means a null map, 0 an empty map, and n
    // means n key and value string pairs follow. Example: a map holding id to 7 writes 1, "id",
    // "7".
    if (gAUResponse$$0.params == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(gAUResponse$$0.params.size());
      Set<Map.Entry<String, String>> set$$0 = gAUResponse$$0.params.entrySet();
      // Entries go out in the map's iteration order; the reader puts them into a HashMap, so that
      // order is not kept.
      for (Map.Entry<String, String> entry$$0 : set$$0) {
        parcel$$3.writeString(entry$$0.getKey());
        parcel$$3.writeString(entry$$0.getValue());
      }
    }
    if (gAUResponse$$0.isUpdate == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(gAUResponse$$0.isUpdate ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public WorkItemSectionModel getParcel() {
    return workItemSectionModel$$0;
  }

  /**
   * Lets the Android framework rebuild wrappers from a parcel and allocate arrays of them.
   */
  public static final Parcelable.Creator<WorkItemSectionModel$$Parcelable> CREATOR = new Creator<WorkItemSectionModel$$Parcelable>() {
    public WorkItemSectionModel$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new WorkItemSectionModel$$Parcelable(parcel$$4);
    }

    public WorkItemSectionModel$$Parcelable[] newArray(int size) {
      return new WorkItemSectionModel$$Parcelable[size];
    }
  };

  public WorkItemSectionModel$$Parcelable(Parcel parcel$$5) {
    // Reads the top-level marker written by writeToParcel; anything but -1 means
    // readWorkItemSectionModel must consume the eleven fields that follow.
    if (parcel$$5.readInt() == -1) {
      workItemSectionModel$$0 = null;
    } else {
      workItemSectionModel$$0 = readWorkItemSectionModel(parcel$$5);
    }
  }

  /**
   * Reads each field's marker and, unless it is -1, a full pair, in the same order the writer
   * used. A missing or extra read here shifts every later value.
   */
  private WorkItemSectionModel readWorkItemSectionModel(Parcel parcel$$7) {
    WorkItemSectionModel workItemSectionModel$$1 = new WorkItemSectionModel();
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.onDesk = null;
    } else {
      workItemSectionModel$$1.onDesk = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.workItemScheduleDate = null;
    } else {
      workItemSectionModel$$1.workItemScheduleDate = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.activityInputDate = null;
    } else {
      workItemSectionModel$$1.activityInputDate = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.activityTypeDescription = null;
    } else {
      workItemSectionModel$$1.activityTypeDescription = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.processTypeName = null;
    } else {
      workItemSectionModel$$1.processTypeName = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.processDueDate = null;
    } else {
      workItemSectionModel$$1.processDueDate = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.activityTypeName = null;
    } else {
      workItemSectionModel$$1.activityTypeName = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.responsible = null;
    } else {
      workItemSectionModel$$1.responsible = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.activityInputLogin = null;
    } else {
      workItemSectionModel$$1.activityInputLogin = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.processNote = null;
    } else {
      workItemSectionModel$$1.processNote = readLabelValuePairWithLink(parcel$$7);
    }
    if (parcel$$7.readInt() == -1) {
      workItemSectionModel$$1.activityDueDate = null;
    } else {
      workItemSectionModel$$1.activityDueDate = readLabelValuePairWithLink(parcel$$7);
    }
    return workItemSectionModel$$1;
  }

  private LabelValuePairWithLink readLabelValuePairWithLink(Parcel parcel$$9) {
    LabelValuePairWithLink labelValuePairWithLink$$1 = new LabelValuePairWithLink();
    // Reads the link before the label and value, matching writeLabelValuePairWithLink.
    if (parcel$$9.readInt() == -1) {
      labelValuePairWithLink$$1.link = null;
    } else {
      labelValuePairWithLink$$1.link = readGAUResponse(parcel$$9);
    }
    labelValuePairWithLink$$1.label = parcel$$9.readString();
    labelValuePairWithLink$$1.value = parcel$$9.readString();
    return labelValuePairWithLink$$1;
  }

  /**
   * Reverses writeGAUResponse. Any negative marker is taken as null, and for a Boolean the second
   * int means true only when it equals 1.
   */
  private GAUResponse readGAUResponse(Parcel parcel$$11) {
    GAUResponse gAUResponse$$1 = new GAUResponse();
    int int$$0 = parcel$$11.readInt();
    gAUResponse$$1.mobileReady = int$$0 < 0 ? null : parcel$$11.readInt() == 1;
    gAUResponse$$1.page = parcel$$11.readString();
    // This int is the entry count rather than a 1 marker, so it also bounds the loop below; for
    // example, 2 reads four strings as two key-value pairs.
    int int$$1 = parcel$$11.readInt();
    HashMap<String, String> hashMap$$0$$1;
    if (int$$1 < 0) {
      hashMap$$0$$1 = null;
    } else {
      hashMap$$0$$1 = new HashMap<String, String>();
      for (int int$$2 = 0; int$$2 < int$$1; int$$2++) {
        String string$$2 = parcel$$11.readString();
        String string$$1 = parcel$$11.readString();
        // Keys were unique in the written map, so put does not overwrite an earlier entry here.
        hashMap$$0$$1.put(string$$2, string$$1);
      }
    }
    gAUResponse$$1.params = hashMap$$0$$1;
    // isUpdate is read last, after params, as in the writer.
    int int$$3 = parcel$$11.readInt();
    gAUResponse$$1.isUpdate = int$$3 < 0 ? null : parcel$$11.readInt() == 1;
    return gAUResponse$$1;
  }
}
