/*
 * Moves a BoundUpWithModel into and out of an Android Parcel. writeToParcel writes an outer
 * presence marker and then each field in a fixed order. The Parcel constructor, which CREATOR
 * calls, reads the same marker and the same fields in that same order. Each nullable Boolean is
 * written as -1 when null, or as 1 followed by 1 or 0. Strings rely on Parcel's own null handling,
 * and the int value is written with no marker.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class BoundUpWithModel$$Parcelable implements Parcelable, ParcelWrapper<BoundUpWithModel> {

    /**
     * Android looks up this public static field by name when it rebuilds the wrapper from a
     * parcel.
     */
    public static final Creator$$7 CREATOR = new Creator$$7();

    private BoundUpWithModel boundUpWithModel;

    public BoundUpWithModel$$Parcelable(BoundUpWithModel boundUpWithModel$$0) {
        boundUpWithModel = boundUpWithModel$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        // A -1 marks an absent model, and the Parcel constructor checks this marker before
        // anything else.
        if (boundUpWithModel == null) {
            parcel$$2.writeInt(-1);
        } else {
            parcel$$2.writeInt(1);
            writeprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_BoundUpWithModel(boundUpWithModel, parcel$$2, flags);
        }
    }

    /**
     * The field order here is the wire format, so the read method must take the same fields in the
     * same sequence. Adding or moving a field means changing both sides. Example: visible=true and
     * readonly=null give 1, 1 for visible, then the description string, then -1 for readonly.
     */
    private void writeprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_BoundUpWithModel(BoundUpWithModel boundUpWithModel, Parcel parcel$$3, int flags) {
        if (boundUpWithModel.visible == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeInt(boundUpWithModel.visible ? 1 : 0);
        }
        parcel$$3.writeString(boundUpWithModel.documentDescription);
        if (boundUpWithModel.readonly == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeInt(boundUpWithModel.readonly ? 1 : 0);
        }
        if (boundUpWithModel.allowEdit == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeInt(boundUpWithModel.allowEdit ? 1 : 0);
        }
        parcel$$3.writeString(boundUpWithModel.name);
        if (boundUpWithModel.disabled == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeInt(boundUpWithModel.disabled ? 1 : 0);
        }
        parcel$$3.writeString(boundUpWithModel.id);
        parcel$$3.writeString(boundUpWithModel.label);
        // This field is a primitive, so it needs no presence marker and can never come back as
        // null.
        parcel$$3.writeInt(boundUpWithModel.value);
        if (boundUpWithModel.required == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeInt(boundUpWithModel.required ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public BoundUpWithModel getParcel() {
        return boundUpWithModel;
    }

    /**
     * Reads the presence marker written by writeToParcel. A -1 restores a null model, and
     * getParcel then returns null.
     */
    public BoundUpWithModel$$Parcelable(Parcel parcel$$5) {
        if (parcel$$5.readInt() == -1) {
            boundUpWithModel = null;
        } else {
            boundUpWithModel = (readprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_BoundUpWithModel(parcel$$5));
        }
    }

    private BoundUpWithModel readprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_BoundUpWithModel(Parcel parcel$$6) {
        BoundUpWithModel boundUpWithModel$$1 = new BoundUpWithModel();
        // The first readInt is the marker. A second int is read only when the marker is not
        // negative, and 1 gives true while 0 gives false. This matches the two ints the writer
        // emits for a non-null Boolean.
        boundUpWithModel$$1.visible = parcel$$6.readInt() < 0 ? null : parcel$$6.readInt() == 1;
        boundUpWithModel$$1.documentDescription = parcel$$6.readString();
        boundUpWithModel$$1.readonly = parcel$$6.readInt() < 0 ? null : parcel$$6.readInt() == 1;
        boundUpWithModel$$1.allowEdit = parcel$$6.readInt() < 0 ? null : parcel$$6.readInt() == 1;
        boundUpWithModel$$1.name = parcel$$6.readString();
        boundUpWithModel$$1.disabled = parcel$$6.readInt() < 0 ? null : parcel$$6.readInt() == 1;
        boundUpWithModel$$1.id = parcel$$6.readString();
        boundUpWithModel$$1.label = parcel$$6.readString();
        boundUpWithModel$$1.value = parcel$$6.readInt();
        boundUpWithModel$$1.required = parcel$$6.readInt() < 0 ? null : parcel$$6.readInt() == 1;
        return boundUpWithModel$$1;
    }

    private static final class Creator$$7 implements Parcelable.Creator<BoundUpWithModel$$Parcelable> {
        @Override
        public BoundUpWithModel$$Parcelable createFromParcel(Parcel parcel$$7) {
            return new BoundUpWithModel$$Parcelable(parcel$$7);
        }

        @Override
        public BoundUpWithModel$$Parcelable[] newArray(int size) {
            return new BoundUpWithModel$$Parcelable[size];
        }
    }
}
