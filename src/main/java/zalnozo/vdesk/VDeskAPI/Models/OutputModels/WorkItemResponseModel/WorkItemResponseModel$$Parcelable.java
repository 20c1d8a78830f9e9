/*
 * Wraps a WorkItemResponseModel so it can pass through an Android Parcel. writeToParcel writes
 * only a presence marker, -1 for null and 1 otherwise, and the per-field write method adds
 * nothing. The Parcel constructor, which CREATOR calls, reads that marker. When the marker is not
 * -1, it returns a new WorkItemResponseModel whose fields hold their default values.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class WorkItemResponseModel$$Parcelable implements Parcelable, ParcelWrapper<WorkItemResponseModel> {

    /**
     * Android looks up this public static field by name to rebuild the wrapper.
     */
    public static final Creator$$14 CREATOR = new Creator$$14();

    private WorkItemResponseModel workItemResponseModel;

    public WorkItemResponseModel$$Parcelable(WorkItemResponseModel workItemResponseModel$$4) {
        workItemResponseModel = workItemResponseModel$$4;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        if (workItemResponseModel == null) {
            parcel$$2.writeInt(-1);
        } else {
            parcel$$2.writeInt(1);
            writeprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_WorkItemResponseModel(workItemResponseModel, parcel$$2, flags);
        }
    }

    /**
     * Writes no fields, and the read method below reads none, so the two sides stay in step with
     * no model data in between.
     */
    private void writeprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_WorkItemResponseModel(WorkItemResponseModel workItemResponseModel, Parcel parcel$$3, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WorkItemResponseModel getParcel() {
        return workItemResponseModel;
    }

    public WorkItemResponseModel$$Parcelable(Parcel parcel$$5) {
        if (parcel$$5.readInt() == -1) {
            workItemResponseModel = null;
        } else {
            workItemResponseModel = (readprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_WorkItemResponseModel(parcel$$5));
        }
    }

    /**
     * Returns a new instance whose fields keep their defaults: false for the booleans, 0 for id,
     * and null for every object reference.
     */
    private WorkItemResponseModel readprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_WorkItemResponseModel(Parcel parcel$$6) {
        WorkItemResponseModel workItemResponseModel$$1 = new WorkItemResponseModel();
        return workItemResponseModel$$1;
    }

    private static final class Creator$$14 implements Parcelable.Creator<WorkItemResponseModel$$Parcelable> {
        @Override
        public WorkItemResponseModel$$Parcelable createFromParcel(Parcel parcel$$7) {
            return new WorkItemResponseModel$$Parcelable(parcel$$7);
        }

        @Override
        public WorkItemResponseModel$$Parcelable[] newArray(int size) {
            return new WorkItemResponseModel$$Parcelable[size];
        }
    }
}
