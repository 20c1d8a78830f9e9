/*
 * Moves a LabelValuePairWithLink, including its nested GAUResponse link, into and out of an
 * Android Parcel. writeToParcel writes an outer presence marker, then the link, label and value.
 * The Parcel constructor, which CREATOR calls, reads them back in exactly that order. A helper
 * writes the link inline as mobileReady, page, params and isUpdate, and a matching reader builds a
 * fresh GAUResponse from them.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelWrapper;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class LabelValuePairWithLink$$Parcelable implements Parcelable, ParcelWrapper<LabelValuePairWithLink> {

    public static final Creator$$8 CREATOR = new Creator$$8();

    private LabelValuePairWithLink labelValuePairWithLink;

    public LabelValuePairWithLink$$Parcelable(LabelValuePairWithLink labelValuePairWithLink$$2) {
        labelValuePairWithLink = labelValuePairWithLink$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$5, int flags) {
        // A -1 here tells the Parcel constructor to restore a null wrapped object and read nothing
        // more.
        if (labelValuePairWithLink == null) {
            parcel$$5.writeInt(-1);
        } else {
            parcel$$5.writeInt(1);
            writeprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_LabelValuePairWithLink(labelValuePairWithLink, parcel$$5, flags);
        }
    }

    private void writeprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_LabelValuePairWithLink(LabelValuePairWithLink labelValuePairWithLink, Parcel parcel$$6, int flags) {
        // The link has its own -1 or 1 marker, so a null link reads back as null without using up
        // any GAUResponse fields.
        if (labelValuePairWithLink.link == null) {
            parcel$$6.writeInt(-1);
        } else {
            parcel$$6.writeInt(1);
            writeprimesoft_vdesk_VDeskAPI_Models_UtilityModels_GAUResponse(labelValuePairWithLink.link, parcel$$6, flags);
        }
        // The label and value fields come from LabelValuePairString and follow the link, so the
        // reader must take them in this order too.
        parcel$$6.writeString(labelValuePairWithLink.label);
        parcel$$6.writeString(labelValuePairWithLink.value);
    }

    /**
     * The order written here is mobileReady, page, params, isUpdate, and the GAUResponse reader
     * depends on that order.
     */
    private void writeprimesoft_vdesk_VDeskAPI_Models_UtilityModels_GAUResponse(GAUResponse gAUResponse, Parcel parcel$$7, int flags) {
        if (gAUResponse.mobileReady == null) {
            parcel$$7.writeInt(-1);
        } else {
            parcel$$7.writeInt(1);
            parcel$$7.writeInt(gAUResponse.mobileReady ? 1 : 0);
        }
        parcel$$7.writeString(gAUResponse.page);
        // For params the size also serves as the presence marker. Null writes -1, an empty map
        // writes 0, and a two-entry map writes 2 followed by key, value, key, value.
        if (gAUResponse.params == null) {
            parcel$$7.writeInt(-1);
        } else {
            parcel$$7.writeInt(gAUResponse.params.size());
            // Entries are written in the map's iteration order, but the reader puts them into a
            // HashMap, so that order is not kept.
            for (Map.Entry<String, String> entry$$6 : gAUResponse.params.entrySet()) {
                parcel$$7.writeString(entry$$6.getKey());
                parcel$$7.writeString(entry$$6.getValue());
            }
        }
        if (gAUResponse.isUpdate == null) {
            parcel$$7.writeInt(-1);
        } else {
            parcel$$7.writeInt(1);
            parcel$$7.writeInt(gAUResponse.isUpdate ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LabelValuePairWithLink getParcel() {
        return labelValuePairWithLink;
    }

    /**
     * The outer marker decides between a null result and a full read. Nothing after a -1 is
     * consumed.
     */
    public LabelValuePairWithLink$$Parcelable(Parcel parcel$$8) {
        if (parcel$$8.readInt() == -1) {
            labelValuePairWithLink = null;
        } else {
            labelValuePairWithLink = (readprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_LabelValuePairWithLink(parcel$$8));
        }
    }

    private LabelValuePairWithLink readprimesoft_vdesk_VDeskAPI_Models_OutputModels_WorkItemResponseModel_SubModels_LabelValuePairWithLink(Parcel parcel$$9) {
        LabelValuePairWithLink labelValuePairWithLink$$1 = new LabelValuePairWithLink();
        // A -1 marker leaves link null. Any other value means the GAUResponse fields follow.
        labelValuePairWithLink$$1.link = (parcel$$9.readInt() == -1) ? null : readprimesoft_vdesk_VDeskAPI_Models_UtilityModels_GAUResponse(parcel$$9);
        labelValuePairWithLink$$1.label = parcel$$9.readString();
        labelValuePairWithLink$$1.value = parcel$$9.readString();
        return labelValuePairWithLink$$1;
    }

    private GAUResponse readprimesoft_vdesk_VDeskAPI_Models_UtilityModels_GAUResponse(Parcel parcel$$10) {
        GAUResponse gAUResponse$$2 = new GAUResponse();
        // A second int is read only when the marker is not negative, mirroring the writer's
        // marker-then-value pair for each Boolean.
        gAUResponse$$2.mobileReady = parcel$$10.readInt() < 0 ? null : parcel$$10.readInt() == 1;
        gAUResponse$$2.page = parcel$$10.readString();
        {
            int size$$2 = parcel$$10.readInt();
            String key$$2;
            String value$$2;
            // A negative size restores null. A size of 0 gives an empty HashMap, so an empty map
            // stays distinct from a missing one.
            if (size$$2 < 0) {
                gAUResponse$$2.params = null;
            } else {
                HashMap<String, String> map$$2 = new HashMap<String, String>();
                for (int i$$2 = 0; i$$2 < size$$2; i$$2++) {
                    key$$2 = parcel$$10.readString();
                    value$$2 = parcel$$10.readString();
                    // When the parcel came from the writer above, the keys came from one map, so
                    // they are unique and put drops no entry.
                    map$$2.put(key$$2, value$$2);
                }
                gAUResponse$$2.params = map$$2;
            }
        }
        gAUResponse$$2.isUpdate = parcel$$10.readInt() < 0 ? null : parcel$$10.readInt() == 1;
        return gAUResponse$$2;
    }

    private static final class Creator$$8 implements Parcelable.Creator<LabelValuePairWithLink$$Parcelable> {
        @Override
        public LabelValuePairWithLink$$Parcelable createFromParcel(Parcel parcel$$11) {
            return new LabelValuePairWithLink$$Parcelable(parcel$$11);
        }

        @Override
        public LabelValuePairWithLink$$Parcelable[] newArray(int size) {
            return new LabelValuePairWithLink$$Parcelable[size];
        }
    }
}
