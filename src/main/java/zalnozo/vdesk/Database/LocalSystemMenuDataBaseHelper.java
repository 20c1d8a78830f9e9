/*
 * Persists one MenuModel as a Parcel-marshalled blob in a single-table SQLite database.
 * storeSystemMenuModel serializes the model and hands the bytes to insertByteArray. That method
 * deletes every row before inserting, so writes through this class leave at most one row.
 * getSystemMenuModel reads the first row's blob, rewinds a fresh Parcel over it and rebuilds the
 * model through MenuModel.CREATOR. It returns null when the table is empty or the read fails.
 * Raising the version discards the stored menu.
 */
package zalnozo.vdesk.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.util.Log;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.MenuModel;

public class LocalSystemMenuDataBaseHelper extends BaseDataBaseWrapper{

    private static final String dataBaseName = "MenuDataBase";
    private static final int dataBaseVersion = 1;
    /**
     * Table holding the marshalled menu; after a store it contains exactly one row.
     */
    private static final String menuTableName = "LocalSystemMenu";
    private static final String idColumnName = "Id";
    /**
     * Blob column filled with the bytes from Parcel.marshall, read back with Parcel.unmarshall.
     */
    private static final String valueColumnName = "ParcelBinaryArray";

    public LocalSystemMenuDataBaseHelper(Context context) {
        super(context, dataBaseName, null, dataBaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; insertByteArray supplies only
        // the blob.
        database.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s BLOB not null);",
                menuTableName,
                idColumnName,
                valueColumnName));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any stored menu is lost here, so getSystemMenuModel returns null until the menu is
        // stored again.
        dropTable(menuTableName, db);
        onCreate(db);
    }

    public void storeSystemMenuModel(MenuModel menuModel) {
        Parcel parcel = Parcel.obtain();
        menuModel.writeToParcel(parcel, 0);
        // The bytes must be taken before recycle, because the Parcel may not be touched after it
        // is returned to the pool.
        byte[] binaryArray = parcel.marshall();
        parcel.recycle();

        insertByteArray(binaryArray);
    }

    private void insertByteArray(byte[] byteArray) {
        // Deleting first keeps the table at one row, which matters because getSystemMenuModel only
        // ever reads the first row.
        clearData();

        ContentValues values = new ContentValues();
        values.put(valueColumnName, byteArray);

        getWritableDatabase().insert(menuTableName, null, values);
    }

    private void clearData() {
        getWritableDatabase().delete(menuTableName, null, null);
    }

    public MenuModel getSystemMenuModel() {
        SQLiteDatabase dataBase = getReadableDatabase();
        String selectQuery = String.format("SELECT %s FROM %s;", valueColumnName, menuTableName);
        Cursor cursor = dataBase.rawQuery(selectQuery, null);
        byte[] byteArray;
        try{
            // On an empty table moveToFirst returns false and getBlob throws, so the catch below
            // turns "nothing stored yet" into a null result.
            cursor.moveToFirst();
            byteArray = cursor.getBlob(0);
        } catch (Exception ex){
            Log.e("DATABASE ERROR", "MenuDataBase:\tError while reading first row of table");
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(byteArray, 0, byteArray.length);
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // createFromParcel reads the fields back in writeToParcel order.
        parcel.setDataPosition(0);

        return MenuModel.CREATOR.createFromParcel(parcel);
    }
}
