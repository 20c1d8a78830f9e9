package zalnozo.vdesk.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Common base of the app's SQLite helpers; each one names its own database, version and schema.
 */
public abstract class BaseDataBaseWrapper extends SQLiteOpenHelper {

    public BaseDataBaseWrapper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected void dropTable(String tableName, SQLiteDatabase db) {
        // The name is joined into the SQL as is, so it must be a plain table name; a missing table
        // raises no error.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
