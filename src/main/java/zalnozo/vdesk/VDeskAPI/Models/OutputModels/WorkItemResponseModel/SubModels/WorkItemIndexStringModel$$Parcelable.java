/*
 * Moves a WorkItemIndexStringModel across an Android Parcel by hand. writeToParcel emits a
 * presence marker and then the five fields. The parcel constructor, reached through CREATOR, reads
 * them back in the same order. The wrapped model is held in one field and returned by getParcel,
 * so a caller wraps a model, parcels the wrapper and unwraps it on the receiving side.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class WorkItemIndexStringModel$$Parcelable implements Parcelable, ParcelWrapper<WorkItemIndexStringModel> {
    /**
     * The wrapped model may be null, which is carried through the parcel as a -1 marker.
     */
    private WorkItemIndexStringModel workItemIndexStringModel$$0;

    public static final WorkItemIndexStringModel$$Parcelable.Creator<WorkItemIndexStringModel$$Parcelable> CREATOR = new Creator<WorkItemIndexStringModel$$Parcelable>() {
        @Override
        public WorkItemIndexStringModel$$Parcelable createFromParcel(
                Parcel parcel) {
            return new WorkItemIndexStringModel$$Parcelable(parcel);
        }

        @Override
        public WorkItemIndexStringModel$$Parcelable[] newArray(int size) {
            return new WorkItemIndexStringModel$$Parcelable[size];
        }
    };

    public WorkItemIndexStringModel$$Parcelable(Parcel parcel$$0) {
        // A leading -1 means a null model was written; any other value, which writeToParcel sets
        // to 1, means the fields follow.
        this.workItemIndexStringModel$$0 = parcel$$0.readInt() == -1 ? null
                : readWorkItemIndexStringModel(parcel$$0);
    }

    public WorkItemIndexStringModel$$Parcelable(WorkItemIndexStringModel workItemIndexStringModel$$1) {
        this.workItemIndexStringModel$$0 = workItemIndexStringModel$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        if (workItemIndexStringModel$$0 == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            writeWorkItemIndexStringModel(workItemIndexStringModel$$0, parcel$$1, flags);
        }
    }

    /**
     * Fields are read as name, description, position, type, value. This is not their declaration
     * order, but it must match writeWorkItemIndexStringModel exactly, or every later value lands
     * in the wrong field.
     */
    private WorkItemIndexStringModel readWorkItemIndexStringModel(Parcel parcel$$2) {
        WorkItemIndexStringModel workItemIndexStringModel$$2 = new WorkItemIndexStringModel();
        workItemIndexStringModel$$2.name = parcel$$2.readString();
        workItemIndexStringModel$$2.description = parcel$$2.readString();
        workItemIndexStringModel$$2.position = parcel$$2.readInt();
        workItemIndexStringModel$$2.type = parcel$$2.readString();
        workItemIndexStringModel$$2.value = parcel$$2.readString();
        return workItemIndexStringModel$$2;
    }

    /**
     * Example: name "A", description null, position 3, type "T" and value "5" are written after
     * the marker 1 from writeToParcel as string A, a null string, int 3, string T, string 5.
     */
    private void writeWorkItemIndexStringModel(WorkItemIndexStringModel workItemIndexStringModel$$3, Parcel parcel$$3, int flags) {
        parcel$$3.writeString(workItemIndexStringModel$$3.name);
        parcel$$3.writeString(workItemIndexStringModel$$3.description);
        parcel$$3.writeInt(workItemIndexStringModel$$3.position);
        parcel$$3.writeString(workItemIndexStringModel$$3.type);
        parcel$$3.writeString(workItemIndexStringModel$$3.value);
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the wrapped model, or null if the parcel held the -1 marker.
     */
    @Override
    public WorkItemIndexStringModel getParcel() {
        return workItemIndexStringModel$$0;
    }
}
