/*
 * Wraps a GridSubModel, including its column descriptions and data source, so it can travel in an
 * Android Parcel. Writing puts down a marker and then the sub-model fields, with each column
 * written inline by its own helper. Reading mirrors this through the Parcel constructor that
 * CREATOR calls. The column helpers repeat the layout used by ColumnDescriptionModel$$Parcelable,
 * so a field change in ColumnDescriptionModel has to be made in both places. The data source is
 * handed to DataSourceDescriptionModel's own Parcelable methods instead of being written inline.
 */
package zalnozo.vdesk.Modules.Grid.Requests.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class GridSubModel$$Parcelable implements Parcelable, ParcelWrapper<zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel> {

    /**
     * Null when the wrapper was built from a null model or read back from a -1 marker.
     */
    private zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel gridSubModel$$0;

    public GridSubModel$$Parcelable(Parcel parcel$$10) {
        // -1 marks a null model
        gridSubModel$$0 = parcel$$10.readInt() == -1 ? null : readprimesoft_vdesk_Modules_Grid_Requests_Models_GridSubModel(parcel$$10);
    }

    /**
     * Holds the given model by reference for a later writeToParcel.
     */
    public GridSubModel$$Parcelable(zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel gridSubModel$$2) {
        gridSubModel$$0 = gridSubModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags$$0) {
        if (gridSubModel$$0 == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(1);
            writeprimesoft_vdesk_Modules_Grid_Requests_Models_GridSubModel(gridSubModel$$0, parcel$$0, flags$$0);
        }
    }

    /**
     * The order is: the column count (-1 for null), then for each column a 1 or -1 flag followed
     * by its fields. Next come name, allowSumming, multisort, id, label, type and grouping, then
     * actionColumns as a count (-1 for null) followed by its strings. The data source comes last.
     * With two columns where the first is null, the stream starts 2, -1, 1 and then the second
     * column's fields.
     */
    private void writeprimesoft_vdesk_Modules_Grid_Requests_Models_GridSubModel(zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel gridSubModel$$1, Parcel parcel$$1, int flags$$1) {
        if (gridSubModel$$1.columns == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(gridSubModel$$1.columns.size());
            for (zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel : gridSubModel$$1.columns) {
                // A null entry is kept as a -1 flag, so the reader puts null back in the same slot
                // and the column indexes stay unchanged.
                if (columnDescriptionModel == null) {
                    parcel$$1.writeInt(-1);
                } else {
                    parcel$$1.writeInt(1);
                    writeprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(columnDescriptionModel, parcel$$1, flags$$1);
                }
            }
        }
        parcel$$1.writeString(gridSubModel$$1.name);
        // Booleans are written as 1 or 0 and read back as true only for 1.
        parcel$$1.writeInt(gridSubModel$$1.allowSumming ? 1 : 0);
        parcel$$1.writeInt(gridSubModel$$1.multisort ? 1 : 0);
        parcel$$1.writeString(gridSubModel$$1.id);
        parcel$$1.writeString(gridSubModel$$1.label);
        parcel$$1.writeString(gridSubModel$$1.type);
        parcel$$1.writeInt(gridSubModel$$1.grouping ? 1 : 0);
        if (gridSubModel$$1.actionColumns == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(gridSubModel$$1.actionColumns.size());
            for (java.lang.String string : gridSubModel$$1.actionColumns) {
                parcel$$1.writeString(string);
            }
        }
        // writeParcelable records the class name before the object so the reader can find
        // DataSourceDescriptionModel's CREATOR; a null data source is read back as null.
        parcel$$1.writeParcelable(gridSubModel$$1.dataSource, flags$$1);
    }

    /**
     * Writes the same field order as ColumnDescriptionModel$$Parcelable, with filter entries after
     * a size prefix as key and value pairs.
     */
    private void writeprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel$$1, Parcel parcel$$2, int flags$$2) {
        parcel$$2.writeString(columnDescriptionModel$$1.filteringColumn);
        parcel$$2.writeInt(columnDescriptionModel$$1.filterable ? 1 : 0);
        parcel$$2.writeString(columnDescriptionModel$$1.displayName);
        parcel$$2.writeString(columnDescriptionModel$$1.name);
        parcel$$2.writeInt(columnDescriptionModel$$1.sortable ? 1 : 0);
        parcel$$2.writeString(columnDescriptionModel$$1.filterType);
        parcel$$2.writeString(columnDescriptionModel$$1.type);
        if (columnDescriptionModel$$1.filterParams == null) {
            parcel$$2.writeInt(-1);
        } else {
            parcel$$2.writeInt(columnDescriptionModel$$1.filterParams.size());
            for (java.util.Map.Entry<java.lang.String, java.lang.String> entry$$1 : columnDescriptionModel$$1.filterParams.entrySet()) {
                parcel$$2.writeString(entry$$1.getKey());
                parcel$$2.writeString(entry$$1.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel getParcel() {
        return gridSubModel$$0;
    }

    public static final Parcelable.Creator<zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel$$Parcelable> CREATOR = new Parcelable.Creator<zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel$$Parcelable>() {

        @Override
        public zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel$$Parcelable(parcel$$5);
        }

        @Override
        public zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel$$Parcelable[] newArray(int size$$2) {
            return new zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel$$Parcelable[size$$2];
        }
    };

    /**
     * Reads fields in exactly the write order. A count below zero restores a null list, and a
     * count of 0 gives an empty list.
     */
    private zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel readprimesoft_vdesk_Modules_Grid_Requests_Models_GridSubModel(Parcel parcel$$6) {
        zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel gridSubModel$$3;
        gridSubModel$$3 = new zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel();
        int int$$0 = parcel$$6.readInt();
        java.util.ArrayList<zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel> list$$0;
        if (int$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new java.util.ArrayList<zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel>();
            for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel$$2;
                // Only -1 means a null column; any other value means the column's fields follow.
                int int$$2 = parcel$$6.readInt();
                if (int$$2 == -1) {
                    columnDescriptionModel$$2 = null;
                } else {
                    columnDescriptionModel$$2 = readprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(parcel$$6);
                }
                list$$0.add(columnDescriptionModel$$2);
            }
        }
        gridSubModel$$3.columns = list$$0;
        gridSubModel$$3.name = parcel$$6.readString();
        gridSubModel$$3.allowSumming = parcel$$6.readInt() == 1;
        gridSubModel$$3.multisort = parcel$$6.readInt() == 1;
        gridSubModel$$3.id = parcel$$6.readString();
        gridSubModel$$3.label = parcel$$6.readString();
        gridSubModel$$3.type = parcel$$6.readString();
        gridSubModel$$3.grouping = parcel$$6.readInt() == 1;
        // The actionColumns count, followed by that many strings.
        int int$$3 = parcel$$6.readInt();
        java.util.ArrayList<java.lang.String> list$$1;
        if (int$$3 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new java.util.ArrayList<java.lang.String>();
            for (int int$$4 = 0; int$$4 < int$$3; int$$4++) {
                java.lang.String string$$0;
                string$$0 = parcel$$6.readString();
                list$$1.add(string$$0);
            }
        }
        gridSubModel$$3.actionColumns = list$$1;
        // Resolves the recorded class name with this class's loader and lets that class's CREATOR
        // read the data source back.
        gridSubModel$$3.dataSource = (zalnozo.vdesk.Modules.Grid.Requests.Models.DataSourceDescriptionModel) parcel$$6.readParcelable(GridSubModel$$Parcelable.class.getClassLoader());
        return gridSubModel$$3;
    }

    /**
     * Mirrors the column writer: seven fields in order, then a size-prefixed filter map that a
     * LinkedHashMap keeps in written order.
     */
    private zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel readprimesoft_vdesk_Modules_Grid_Requests_Models_ColumnDescriptionModel(Parcel parcel$$9) {
        zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel columnDescriptionModel$$3;
        columnDescriptionModel$$3 = new zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel();
        columnDescriptionModel$$3.filteringColumn = parcel$$9.readString();
        columnDescriptionModel$$3.filterable = parcel$$9.readInt() == 1;
        columnDescriptionModel$$3.displayName = parcel$$9.readString();
        columnDescriptionModel$$3.name = parcel$$9.readString();
        columnDescriptionModel$$3.sortable = parcel$$9.readInt() == 1;
        columnDescriptionModel$$3.filterType = parcel$$9.readString();
        columnDescriptionModel$$3.type = parcel$$9.readString();
        int int$$0 = parcel$$9.readInt();
        java.util.LinkedHashMap<java.lang.String, java.lang.String> map$$0;
        if (int$$0 < 0) {
            map$$0 = null;
        } else {
            map$$0 = new java.util.LinkedHashMap<java.lang.String, java.lang.String>();
            for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                java.lang.String string$$1;
                string$$1 = parcel$$9.readString();
                java.lang.String string$$2;
                string$$2 = parcel$$9.readString();
                map$$0.put(string$$1, string$$2);
            }
        }
        columnDescriptionModel$$3.filterParams = map$$0;
        return columnDescriptionModel$$3;
    }
}
