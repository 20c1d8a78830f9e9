/*
 * Converts a WorkItemHistoryModel and its GAUResponse link to and from an Android Parcel.
 * writeToParcel writes 1 or -1 for presence, then writeWorkItemHistoryModel writes the fields and
 * passes the link to writeGAUResponse. The Parcel constructor, reached through CREATOR, reverses
 * this with readWorkItemHistoryModel and readGAUResponse. Readers and writers must keep the same
 * value order because the Parcel stores no field names.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelWrapper;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class WorkItemHistoryModel$$Parcelable implements Parcelable, ParcelWrapper<WorkItemHistoryModel> {
    private WorkItemHistoryModel workItemHistoryModel;

    /**
     * Reads the presence flag first; only a value other than -1 leads on to reading the model's
     * fields.
     */
    public WorkItemHistoryModel$$Parcelable(Parcel in) {
        // -1 marks a null model
        if (in.readInt() == -1) {
            workItemHistoryModel = null;
        } else {
            workItemHistoryModel = readWorkItemHistoryModel(in);
        }
    }

    public WorkItemHistoryModel$$Parcelable(WorkItemHistoryModel workItemHistoryModel) {
        this.workItemHistoryModel = workItemHistoryModel;
    }

    /**
     * Android looks up this static field by name to rebuild this wrapper from a Parcel.
     */
    public static final Creator<WorkItemHistoryModel$$Parcelable> CREATOR = new WorkItemHistoryModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null model is written as -1 with no fields after it.
        if (workItemHistoryModel == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(1);
        writeWorkItemHistoryModel(workItemHistoryModel, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WorkItemHistoryModel getParcel() {
        return workItemHistoryModel;
    }

    private static final class WorkItemHistoryModelCreator implements Creator<WorkItemHistoryModel$$Parcelable> {
        @Override
        public WorkItemHistoryModel$$Parcelable createFromParcel(Parcel in) {
            return new WorkItemHistoryModel$$Parcelable(in);
        }

        @Override
        public WorkItemHistoryModel$$Parcelable[] newArray(int size) {
            return new WorkItemHistoryModel$$Parcelable[size];
        }
    }

    /**
     * The field order matches writeWorkItemHistoryModel: closeDate, closeUserName, link, id,
     * label, inputDate. The link is read only when its flag is not -1.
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
        // mobileReady and isUpdate each take a flag int and, when the flag is not negative, a
        // second int where 1 means true. A null Boolean writes only -1, so no second int is read.
        if (in.readInt() < 0) {
            mobileReady = null;
        } else {
            mobileReady = in.readInt() == 1;
        }
        ret.mobileReady = mobileReady;
        ret.page = in.readString();
        int paramsSize = in.readInt();
        HashMap<String, String> params;
        // A negative size restores a null params map. Otherwise, paramsSize pairs of key and value
        // strings follow, and they go into a new HashMap.
        if (paramsSize < 0) {
            params = null;
        } else {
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

    private void writeWorkItemHistoryModel(WorkItemHistoryModel workItemHistoryModel, Parcel dest, int flags) {
        dest.writeString(workItemHistoryModel.closeDate);
        dest.writeString(workItemHistoryModel.closeUserName);
        // The 1 written before the link's fields is what tells readWorkItemHistoryModel to call
        // readGAUResponse.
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

    private void writeGAUResponse(GAUResponse link, Parcel dest, int flags) {
        if (link.mobileReady == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeInt(link.mobileReady ? 1 : 0);
        }
        dest.writeString(link.page);
        // Params are written as the size followed by each key and value, so the iteration order of
        // the source map decides the order of the pairs.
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
