/*
 * Wraps a ColumnDescriptionModel, which may be null, so it can travel in an Android Parcel.
 * writeToParcel writes a marker int and then the fields. The Parcel constructor, reached through
 * CREATOR, reads the marker and rebuilds a new model field by field. The read and write helpers
 * must list the same fields in the same order with the same types. A field added to the model must
 * go into both at the same place, or every later field is read from the wrong offset. getParcel
 * hands back the wrapped model.
 */
package zalnozo.vdesk.Modules.Grid.Requests.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ColumnDescriptionModel$$Parcelable implements Parcelable, ParcelWrapper<zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel> {

    /**
     * Null when the wrapper was built from a null model or read back from a -1 marker.
     */
    private zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel$$0;

    public ColumnDescriptionModel$$Parcelable(Parcel parcel$$4) {
        // -1 marks a null model
        columnDescriptionModel$$0 = parcel$$4.readInt() == -1 ? null : readprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(parcel$$4);
    }

    /**
     * Holds the given model by reference for a later writeToParcel.
     */
    public ColumnDescriptionModel$$Parcelable(zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel$$2) {
        columnDescriptionModel$$0 = columnDescriptionModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags$$0) {
        if (columnDescriptionModel$$0 == null) {
            parcel$$0.writeInt(-1);
        } else {
            // The reader treats any value other than -1 as a model that follows.
            parcel$$0.writeInt(1);
            writeprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(columnDescriptionModel$$0, parcel$$0, flags$$0);
        }
    }

    /**
     * Writes seven fields in a fixed order, with booleans as 1 or 0. The filter map follows as a
     * size prefix (-1 for null) and then alternating key and value strings. A map holding one
     * entry op=eq is written as 1, op, eq.
     */
    private void writeprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel$$1, Parcel parcel$$1, int flags$$1) {
        parcel$$1.writeString(columnDescriptionModel$$1.filteringColumn);
        parcel$$1.writeInt(columnDescriptionModel$$1.filterable ? 1 : 0);
        parcel$$1.writeString(columnDescriptionModel$$1.displayName);
        parcel$$1.writeString(columnDescriptionModel$$1.name);
        parcel$$1.writeInt(columnDescriptionModel$$1.sortable ? 1 : 0);
        parcel$$1.writeString(columnDescriptionModel$$1.filterType);
        parcel$$1.writeString(columnDescriptionModel$$1.type);
        if (columnDescriptionModel$$1.filterParams == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(columnDescriptionModel$$1.filterParams.size());
            for (java.util.Map.Entry<java.lang.String, java.lang.String> entry$$1 : columnDescriptionModel$$1.filterParams.entrySet()) {
                parcel$$1.writeString(entry$$1.getKey());
                parcel$$1.writeString(entry$$1.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel getParcel() {
        return columnDescriptionModel$$0;
    }

    public static final Parcelable.Creator<zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel$$Parcelable> CREATOR = new Parcelable.Creator<zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel$$Parcelable>() {

        @Override
        public zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel$$Parcelable(parcel$$2);
        }

        @Override
        public zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel$$Parcelable[] newArray(int size$$0) {
            return new zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel$$Parcelable[size$$0];
        }
    };

    /**
     * Mirrors the write order exactly, and a boolean is true only when 1 was read. A negative size
     * restores a null map. Entries go into a LinkedHashMap, so they keep the order in which they
     * were written.
     */
    private zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel readprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(Parcel parcel$$3) {
        zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel$$3;
        columnDescriptionModel$$3 = new zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel();
        columnDescriptionModel$$3.filteringColumn = parcel$$3.readString();
        columnDescriptionModel$$3.filterable = parcel$$3.readInt() == 1;
        columnDescriptionModel$$3.displayName = parcel$$3.readString();
        columnDescriptionModel$$3.name = parcel$$3.readString();
        columnDescriptionModel$$3.sortable = parcel$$3.readInt() == 1;
        columnDescriptionModel$$3.filterType = parcel$$3.readString();
        columnDescriptionModel$$3.type = parcel$$3.readString();
        int int$$0 = parcel$$3.readInt();
        java.util.LinkedHashMap<java.lang.String, java.lang.String> map$$0;
        if (int$$0 < 0) {
            map$$0 = null;
        } else {
            map$$0 = new java.util.LinkedHashMap<java.lang.String, java.lang.String>();
            // Reads int$$0 pairs of strings; a size of 2 consumes four strings: key, value, key,
            // value.
            for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                java.lang.String string$$6;
                string$$6 = parcel$$3.readString();
                java.lang.String string$$7;
                string$$7 = parcel$$3.readString();
                map$$0.put(string$$6, string$$7);
            }
        }
        columnDescriptionModel$$3.filterParams = map$$0;
        return columnDescriptionModel$$3;
    }
}
