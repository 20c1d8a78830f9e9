/*
 * Converts a ProcessHistoryElementModel, including its list of WorkItemHistoryModel entries and
 * each entry's GAUResponse link, to and from an Android Parcel. writeToParcel writes a presence
 * flag and then works down through writeProcessHistoryElementModel, writeWorkItemHistoryModel and
 * writeGAUResponse. The Parcel constructor, reached through CREATOR, reads the same flag and then
 * calls the matching read methods. A Parcel holds values in a flat sequence with no field names,
 * so each reader must consume values in exactly the order its writer produced them. Null
 * references and null collections are written as the int -1, and other collections as their size
 * followed by their elements.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.ParcelWrapper;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class ProcessHistoryElementModel$$Parcelable implements Parcelable, ParcelWrapper<ProcessHistoryElementModel> {
    private ProcessHistoryElementModel processHistoryElementModel;

    /**
     * Rebuilds the model from data produced by writeToParcel. The leading int is -1 for a null
     * model and 1 otherwise, and only the non-null case reads any further values.
     */
    public ProcessHistoryElementModel$$Parcelable(Parcel in) {
        // -1 marks a null model
        if (in.readInt() == -1) {
            processHistoryElementModel = null;
        } else {
            processHistoryElementModel = readProcessHistoryElementModel(in);
        }
    }

    public ProcessHistoryElementModel$$Parcelable(ProcessHistoryElementModel processHistoryElementModel) {
        this.processHistoryElementModel = processHistoryElementModel;
    }

    /**
     * Android looks up this static field by name to recreate the wrapper, and arrays of it, from a
     * Parcel.
     */
    public static final Creator<ProcessHistoryElementModel$$Parcelable> CREATOR = new ProcessHistoryElementModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (processHistoryElementModel == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(1);
        writeProcessHistoryElementModel(processHistoryElementModel, dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero means the written data carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public ProcessHistoryElementModel getParcel() {
        return processHistoryElementModel;
    }

    private static final class ProcessHistoryElementModelCreator implements Creator<ProcessHistoryElementModel$$Parcelable> {
        @Override
        public ProcessHistoryElementModel$$Parcelable createFromParcel(Parcel in) {
            return new ProcessHistoryElementModel$$Parcelable(in);
        }

        @Override
        public ProcessHistoryElementModel$$Parcelable[] newArray(int size) {
            return new ProcessHistoryElementModel$$Parcelable[size];
        }
    }

    /**
     * Reads closeDate, activityId, workitems, typeName and inputDate in the order
     * writeProcessHistoryElementModel wrote them. Reordering either method without the other would
     * shift every later value.
     */
    private ProcessHistoryElementModel readProcessHistoryElementModel(Parcel in) {
        ProcessHistoryElementModel ret = new ProcessHistoryElementModel();
        ret.closeDate = in.readString();
        ret.activityId = in.readInt();
        int workitemsSize = in.readInt();
        List<WorkItemHistoryModel> workitems;
        // A negative size restores a null list, while 0 gives an empty list. For example, a list
        // [a, null] arrives as 2, then 1 and a's fields, then -1, so the loop adds a and then
        // null.
        if (workitemsSize < 0) {
            workitems = null;
        } else {
            workitems = new ArrayList<>();
            for (int i = 0; i < workitemsSize; ++i) {
                WorkItemHistoryModel item;
                if (in.readInt() == -1) {
                    item = null;
                } else {
                    item = readWorkItemHistoryModel(in);
                }
                workitems.add(item);
            }
        }
        ret.workitems = workitems;
        ret.typeName = in.readString();
        ret.inputDate = in.readString();
        return ret;
    }

    /**
     * Decodes the same way as the copy in WorkItemHistoryModel$$Parcelable. Both must follow
     * writeWorkItemHistoryModel's order: closeDate, closeUserName, link flag and fields, id,
     * label, inputDate.
     */
    private WorkItemHistoryModel readWorkItemHistoryModel(Parcel in) {
        WorkItemHistoryModel ret = new WorkItemHistoryModel();
        ret.closeDate = in.readString();
        ret.closeUserName = in.readString();
        GAUResponse link;
        if (in.readInt() == -1) {
            link = null;
        } else {
            link = readGAUResponse(in);
        }
        ret.link = link;
        ret.id = in.readInt();
        ret.label = in.readString();
        ret.inputDate = in.readString();
        return ret;
    }

    private GAUResponse readGAUResponse(Parcel in) {
        GAUResponse ret = new GAUResponse();
        Boolean mobileReady;
        // Each Boolean takes two ints: -1 alone for null, otherwise 1 followed by 1 for true or 0
        // for false. Any second value other than 1 reads as false.
        if (in.readInt() < 0) {
            mobileReady = null;
        } else {
            mobileReady = in.readInt() == 1;
        }
        ret.mobileReady = mobileReady;
        ret.page = in.readString();
        int paramsSize = in.readInt();
        HashMap<String, String> params;
        if (paramsSize < 0) {
            params = null;
        } else {
            // Entries arrive as a key and then a value for each of paramsSize pairs, and they are
            // always collected into a new HashMap.
            params = new HashMap<>();
            for (int i = 0; i < paramsSize; ++i) {
                params.put(in.readString(), in.readString());
            }
        }
        ret.params = params;
        Boolean isUpdate;
        if (in.readInt() < 0) {
            isUpdate = null;
        } else {
            isUpdate = in.readInt() == 1;
        }
        ret.isUpdate = isUpdate;
        return ret;
    }

    private void writeProcessHistoryElementModel(ProcessHistoryElementModel processHistoryElementModel, Parcel dest, int flags) {
        dest.writeString(processHistoryElementModel.closeDate);
        dest.writeInt(processHistoryElementModel.activityId);
        // Writes -1 for a null list. Otherwise it writes the size and then, for each element, -1
        // if the element is null or 1 followed by its fields.
        if (processHistoryElementModel.workitems == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(processHistoryElementModel.workitems.size());
            for (WorkItemHistoryModel value : processHistoryElementModel.workitems) {
                if (value == null) {
                    dest.writeInt(-1);
                } else {
                    dest.writeInt(1);
                    writeWorkItemHistoryModel(value, dest, flags);
                }
            }
        }
        dest.writeString(processHistoryElementModel.typeName);
        dest.writeString(processHistoryElementModel.inputDate);
    }

    private void writeWorkItemHistoryModel(WorkItemHistoryModel workItemHistoryModel, Parcel dest, int flags) {
        dest.writeString(workItemHistoryModel.closeDate);
        dest.writeString(workItemHistoryModel.closeUserName);
        if (workItemHistoryModel.link == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            writeGAUResponse(workItemHistoryModel.link, dest, flags);
        }
        dest.writeInt(workItemHistoryModel.id);
        dest.writeString(workItemHistoryModel.label);
        dest.writeString(workItemHistoryModel.inputDate);
    }

    /**
     * Callers pass a non-null link; writeWorkItemHistoryModel writes the flag 1 before calling
     * here. This method writes mobileReady, page, params and isUpdate in the order readGAUResponse
     * expects.
     */
    private void writeGAUResponse(GAUResponse link, Parcel dest, int flags) {
        if (link.mobileReady == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeInt(link.mobileReady ? 1 : 0);
        }
        dest.writeString(link.page);
        if (link.params == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(link.params.size());
            for (Map.Entry<String, String> entry : link.params.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        if (link.isUpdate == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeInt(link.isUpdate ? 1 : 0);
        }
    }
}
