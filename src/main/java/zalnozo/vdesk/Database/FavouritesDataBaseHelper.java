/*
 * Stores favourites as links between documents and keys, where a key is a unique username and
 * server pair held in its own table. Callers resolve a key id with getInformationKeyId or
 * addInformationKey, then add, test and remove document links under that id; isDocumentFavourite
 * can also join through username and server directly. Each query failure is sent to Crashlytics
 * and becomes false, WRONG_ID or no change. An upgrade drops both tables and recreates them empty.
 */
package zalnozo.vdesk.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

public class FavouritesDataBaseHelper extends BaseDataBaseWrapper implements IFavouritesNewWrapper {
    private static final int dataBaseVersion = 1;
    private static final String dataBaseName = "FavouritesDataBase";

    /**
     * The table is named Keys: each username and server pair appears once, and its id is what
     * document links reference.
     */
    private static final String favouritesTableName = "Keys";
    private static final String favouritesId = "id";
    private static final String favouritesUsername = "username";
    private static final String favouritesServer = "server";

    /**
     * Link table: keysId points to a Keys row id and documentId names the favourite document;
     * nothing makes a (keysId, documentId) pair unique.
     */
    private static final String documentsTableName = "Documents";
    private static final String documentsId = "id";
    private static final String documentsDocumentId = "documentId";
    private static final String documentsKeyId = "keysId";

    /**
     * Marks a missing or failed key id; SQLiteDatabase.replace also returns -1 on failure, so both
     * paths produce this same value.
     */
    public static long WRONG_ID = -1;

    public FavouritesDataBaseHelper(Context context) {
        super(context, dataBaseName, null, dataBaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createKeysTable(db);
        createDocumentsTable(db);
    }

    /**
     * Drops and rebuilds both tables, so every key and every link is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(favouritesTableName, db);
        dropTable(documentsTableName, db);
        createKeysTable(db);
        createDocumentsTable(db);
    }

    private void createKeysTable(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF NOT EXISTS %s ("
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s VARCHAR(64) NOT NULL, "
                        + "%s VARCHAR(256) NOT NULL,"
                        + "UNIQUE(%s, %s));",

                        favouritesTableName,
                        favouritesId,
                        favouritesUsername,
                        favouritesServer,
                        favouritesUsername, favouritesServer);

        db.execSQL(sql);
    }

    /**
     * The FOREIGN KEY clause is enforced only when SQLite foreign key support is turned on for the
     * connection; without it, keysId may hold any integer.
     */
    private void createDocumentsTable(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF not EXISTS %s ("
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s INTEGER NOT NULL, "
                        + "%s INTEGER NOT NULL,"
                        + "FOREIGN KEY(%s) REFERENCES %s(%s));",

                        documentsTableName,
                        documentsId,
                        documentsKeyId,
                        documentsDocumentId,

                        documentsKeyId, favouritesTableName, favouritesId);
        db.execSQL(sql);
    }

    /**
     * Both ids must be numeric text; parseInt runs before the try and otherwise throws
     * NumberFormatException to the caller.
     */
    @Override
    public void addFavouriteDocument(String documentId, String keyId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(documentsKeyId, Integer.parseInt(keyId));
        values.put(documentsDocumentId, Integer.parseInt(documentId));

        try {
            // With no unique constraint on this table, replace never conflicts and always inserts,
            // so adding the same favourite twice leaves two rows.
            db.replace(documentsTableName, null, values);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean isDocumentFavourite(String documentId, String keyId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql =
                    String.format("SELECT %s FROM %s " +
                                    "WHERE %s IS ? AND %s IS ? " +
                                    "LIMIT 1",

                            documentsId,
                            documentsTableName,

                            documentsKeyId,

                            documentsDocumentId);

            // Arguments are bound in WHERE order, keyId first; LIMIT 1 keeps the count at one even
            // when duplicate rows exist.
            Cursor cursor = db.rawQuery(sql, new String[]{keyId, documentId});
            int count = cursor.getCount();

            cursor.close();

            if(count > 0) {
                return true;
            }

        } catch(Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Returns true when the key matching username and server links to documentId. Any query
     * exception is logged to Crashlytics, and the method falls through to false.
     */
    @Override
    public boolean isDocumentFavourite(String documentId, String keyUsername, String server) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            // LIKE on username and server matches ASCII letters case-insensitively, so Bob and bob
            // on the same server select the same key; the join then requires a link row for
            // documentId.
            String sql =
                    String.format("SELECT fav.%s FROM %s fav " +
                                    "JOIN %s docs ON fav.%s IS docs.%s " +
                                    "WHERE fav.%s LIKE ? AND fav.%s LIKE ? " +
                                    "AND docs.%s IS ? " +
                                    "LIMIT 1",

                            favouritesId,
                            favouritesTableName,

                            documentsTableName, favouritesId, documentsKeyId,

                            favouritesUsername,
                            favouritesServer,

                            documentsDocumentId);

            Cursor cursor = db.rawQuery(sql, new String[]{keyUsername, server, documentId});
            int count = cursor.getCount();

            cursor.close();

            if(count > 0) {
                return true;
            }

        } catch(Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Parameters come keyId first, the reverse of addFavouriteDocument; every matching row is
     * deleted, duplicates included.
     */
    @Override
    public void removeDocumentFavourite(String keyId, String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String sql =
                    String.format("%s IS ? AND %s IS ?",
                            documentsKeyId, documentsDocumentId);
            db.delete(documentsTableName, sql , new String[]{keyId, documentId});

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns the new row id, or WRONG_ID when replace fails; FavouritesKeyManager calls it only
     * after getInformationKeyId has found no row.
     */
    @Override
    public long addInformationKey(String username, String server) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(favouritesUsername, username);
        values.put(favouritesServer, server);

        try {
            return db.replace(favouritesTableName, null, values);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return WRONG_ID;
        }
    }

    /**
     * Finds the key id by matching both columns with LIKE, returning the first match or WRONG_ID
     * when nothing matches or the query throws.
     */
    @Override
    public long getInformationKeyId(String username, String server) {
        SQLiteDatabase db = getReadableDatabase();

        try {
            String query =
                    String.format("SELECT %s FROM %s " +
                                    "WHERE %s LIKE ? AND %s LIKE ? " +
                                    "LIMIT 1",
                            favouritesId,
                            favouritesTableName,

                            favouritesUsername,

                            favouritesServer);

            Cursor cursor = db.rawQuery(query, new String[]{username, server});

            if(cursor.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext lands on the single LIMIT
                // 1 result.
                cursor.moveToNext();
                long id = cursor.getLong(0);
                cursor.close();

                return id;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return WRONG_ID;
    }

    @Override
    public void closeConnection() {
        super.close();
    }
}
