/*
 * Keeps per-document bookkeeping in a local SQLite database: a stored hash, presence flags for
 * thumbnails, cropped images and images, a favourite flag, and one URL row per page position with
 * a flag for whether that page is on disk. Each flag table holds at most one row per document id,
 * so the add methods use replace as an upsert and the exists checks count matching rows. A page is
 * added with addDocumentImageUrl, marked with setImagePositionOnDisk once stored, and read back
 * with getDocumentPositionInformations. Database errors inside the try blocks are logged and
 * swallowed, giving false, 0 or null.
 */
package zalnozo.vdesk.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import zalnozo.vdesk.Common.Commons;

/**
 * One instance serves both IImagesWrapper and IFavouritesWrapper, so image bookkeeping and
 * favourites share one database file and one connection until closeConnection is called.
 */
public class DocumentsImagesWrapper extends BaseDataBaseWrapper implements IImagesWrapper, IFavouritesWrapper {
    /**
     * Raising this value makes onUpgrade run on the next open, which drops and recreates every
     * table and so discards all stored rows.
     */
    private static final int dataBaseVersion = 1;
    private static final String dataBaseName = "DocumentsImagesDataBase";

    /**
     * One row per document holding its hash; the UNIQUE document id lets addHash overwrite an
     * earlier hash instead of adding a second one.
     */
    private final String DocumentsHashesTable = "DocumentsHashes";
    private final String DocumentsHashesId = "id";
    private final String DocumentsHashesDocumentId = "documentId";
    private final String DocumentsHash = "hash";

    /**
     * Thumbnails, cropped images, images and favourites all use the same two-column shape, where
     * the existence of a row for a document id is the whole record.
     */
    private final String DocumentsThumbnailsTable = "DocumentsThumbnails";
    private final String DocumentsThumbnailsId = "id";
    private final String DocumentsThumbnailsDocumentId = "documentId";

    private final String DocumentsCroppedImagesTable = "DocumentsCroppedImages";
    private final String DocumentsCroppedImagesId = "id";
    private final String DocumentsCroppedImagesDocumentId = "documentId";

    private final String DocumentsImagesTable = "DocumentsImages";
    private final String DocumentsImagesId = "id";
    private final String DocumentsImagesDocumentId = "documentId";

    private final String DocumentFavouritesTable = "DocumentFavourites";
    private final String DocumentFavouritesId = "id";
    private final String DocumentFavouritesDocumentId = "documentId";

    /**
     * Columns of the page URL table: position is the page index within a document, and onDisk
     * stores 0 or 1 and is read back as a boolean.
     */
    private final String DocumentsImagesUrlTable = "DocumentsImagesUrlTable";
    private final String DocumentsImagesUrlId = "id";
    private final String DocumentsImagesUrlDocumentId = "documentId";
    private final String DocumentsImagesUrlPosition = "position";
    private final String DocumentsImagesUrlUrl = "url";
    private final String DocumentsImagesUrlOnDisk = "onDisk";

    public DocumentsImagesWrapper(Context context) {
        super(context, dataBaseName, null, dataBaseVersion);
    }

    /**
     * Creates all six tables; IF NOT EXISTS keeps a repeat call from failing when a table is
     * already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createDocumentsHashesTable(db);
        createDocumentThumbnailsTable(db);
        createDocumentCroppedImages(db);
        createDocumentImages(db);
        createDocumentImagesUrls(db);
        createDocumentFavourites(db);
    }

    /**
     * Any upgrade is handled by dropping all six tables through the base helper and rebuilding
     * them, with no migration of old rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(DocumentsHashesTable, db);
        dropTable(DocumentsThumbnailsTable, db);
        dropTable(DocumentsCroppedImagesTable, db);
        dropTable(DocumentsImagesTable, db);
        dropTable(DocumentsImagesUrlTable, db);
        dropTable(DocumentFavouritesTable, db);
        onCreate(db);
    }

    /**
     * UNIQUE(documentId) turns a second addFavouriteDocument for the same id into a replacement
     * rather than a duplicate row.
     */
    private void createDocumentFavourites(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s INTEGER NOT NULL, " +
                        "UNIQUE(%s));",
                        DocumentFavouritesTable,
                        DocumentFavouritesId,
                        DocumentFavouritesDocumentId,
                        DocumentFavouritesDocumentId);
        db.execSQL(sql);
    }

    /**
     * The hash column is declared as 128 characters, but SQLite does not enforce VARCHAR lengths,
     * so longer text is stored as given.
     */
    private void createDocumentsHashesTable(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s INTEGER NOT NULL, " +
                        "%s VARCHAR(128) NOT NULL, " +
                        "UNIQUE(%s));",
                        DocumentsHashesTable,
                        DocumentsHashesId,
                        DocumentsHashesDocumentId,
                        DocumentsHash,
                        DocumentsHashesDocumentId);
        db.execSQL(sql);
    }

    /**
     * Because documentId is unique, documentThumbnailAlreadyInDataBase can only ever count 0 or 1
     * rows here.
     */
    private void createDocumentThumbnailsTable(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF NOT EXISTS %s ("
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s INTEGER NOT NULL,"
                        + "UNIQUE(%s));",

                        DocumentsThumbnailsTable,
                        DocumentsThumbnailsId,
                        DocumentsThumbnailsDocumentId,
                        DocumentsThumbnailsDocumentId);

        db.execSQL(sql);
    }

    /**
     * Same layout as the thumbnails table, so the cropped-image methods mirror the thumbnail ones
     * step for step.
     */
    private void createDocumentCroppedImages(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF NOT EXISTS %s ("
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s INTEGER NOT NULL,"
                        + "UNIQUE(%s));",

                        DocumentsCroppedImagesTable,
                        DocumentsCroppedImagesId,
                        DocumentsCroppedImagesDocumentId,
                        DocumentsCroppedImagesDocumentId);

        db.execSQL(sql);
    }

    private void createDocumentImages(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF NOT EXISTS %s ("
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s INTEGER NOT NULL,"
                        + "UNIQUE(%s));",

                        DocumentsImagesTable,
                        DocumentsImagesId,
                        DocumentsImagesDocumentId,
                        DocumentsImagesDocumentId);

        db.execSQL(sql);
    }

    /**
     * UNIQUE(documentId, position) lets one document have many pages while each position appears
     * once, so a second insert for the same page fails instead of adding a row; the DEFAULT 0
     * marks newly added pages as not yet on disk.
     */
    private void createDocumentImagesUrls(SQLiteDatabase db) {
        String sql =
                String.format("CREATE TABLE IF NOT EXISTS %s ("
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s INTEGER NOT NULL,"
                        + "%s INTEGER NOT NULL,"
                        + "%s VARCHAR(128) NOT NULL,"
                        + "%s INTEGER NOT NULL DEFAULT 0,"

                        + "UNIQUE(%s, %s));",

                        DocumentsImagesUrlTable,
                        DocumentsImagesUrlId,
                        DocumentsImagesUrlDocumentId,
                        DocumentsImagesUrlPosition,
                        DocumentsImagesUrlUrl,
                        DocumentsImagesUrlOnDisk,

                        DocumentsImagesUrlDocumentId,
                        DocumentsImagesUrlPosition
                );


        db.execSQL(sql);
    }

    /**
     * True only if the stored hash for documentId matches documentHash. Because LIKE is used, the
     * match ignores ASCII case and treats % and _ in the hash as wildcards; for example, a stored
     * ABC1 matches abc1. Query errors yield false.
     */
    @Override
    public boolean documentHashAlreadyInDataBase(String documentId, String documentHash) {
        // Opening the database sits outside the try block, so an open failure reaches the caller
        // instead of being logged; the other methods follow the same pattern.
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql =
                    String.format("SELECT %s FROM %s " +
                                    "WHERE %s IS ? " +
                                    "AND %s LIKE ?;",

                            DocumentsHashesDocumentId,
                            DocumentsHashesTable,

                            DocumentsHashesDocumentId,

                            DocumentsHash);

            // Both arguments are bound as text; comparing against the integer documentId column
            // converts numeric text such as "42" to 42, so the match still succeeds.
            Cursor cursor = db.rawQuery(sql, new String[]{documentId, documentHash});
            int count = cursor.getCount();

            cursor.close();

            // With documentId unique, the count is 0 or 1, and any positive count means found.
            if(count > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:documentHashAlreadyInDataBase: " + e.getMessage());
        }

        return false;
    }

    /**
     * Reports whether any hash is stored for the document, whatever its value, so together with
     * documentHashAlreadyInDataBase it separates a missing hash from a different one.
     */
    @Override
    public boolean documentHasHashInDataBase(String documentId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql =
                    String.format("SELECT %s FROM %s " +
                                    "WHERE %s IS ?;",

                            DocumentsHashesDocumentId,
                            DocumentsHashesTable,

                            DocumentsHashesDocumentId
                    );

            Cursor cursor = db.rawQuery(sql, new String[]{documentId});
            int count = cursor.getCount();

            cursor.close();

            if(count > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:documentHasHashInDataBase: " + e.getMessage());
        }

        return false;
    }

    /**
     * documentId must be numeric text: Integer.parseInt runs before the try, so "abc" throws
     * NumberFormatException to the caller instead of being logged.
     */
    @Override
    public void addHash(String documentId, String documentHash) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentsHashesDocumentId, Integer.parseInt(documentId));
        values.put(DocumentsHash, documentHash);

        try {
            // replace resolves the UNIQUE(documentId) conflict by deleting the old row and
            // inserting a new one, so the newest hash wins; for example, adding h1 and then h2 for
            // document 7 leaves only h2.
            db.replace(DocumentsHashesTable, null, values);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:addHash: " + e.getMessage());
        }
    }


    /**
     * Selects the row id only so that rows can be counted; the value itself is never read.
     */
    @Override
    public boolean documentThumbnailAlreadyInDataBase(String documentId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql =
                    String.format("SELECT %s FROM %s " +
                                    "WHERE %s IS ?;",

                            DocumentsThumbnailsId,
                            DocumentsThumbnailsTable,

                            DocumentsThumbnailsDocumentId);

            Cursor cursor = db.rawQuery(sql, new String[]{documentId});
            int count = cursor.getCount();

            cursor.close();

            if(count > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:documentThumbnailAlreadyInDataBase: " + e.getMessage());
        }

        return false;
    }

    /**
     * Marks the document as having a thumbnail; non-numeric ids throw from parseInt before the
     * try, and a repeated call replaces the existing row, keeping one row per document.
     */
    @Override
    public void addDocumentThumbnail(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentsThumbnailsDocumentId, Integer.parseInt(documentId));

        try {
            db.replace(DocumentsThumbnailsTable, null, values);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:addDocumentThumbnail: " + e.getMessage());
        }
    }

    /**
     * Removing an id that has no row is not an error, because delete simply affects zero rows.
     */
    @Override
    public void removeDocumentThumbnail(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsThumbnailsTable, DocumentsThumbnailsDocumentId + " IS ?", new String[]{documentId});
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeDocumentThumbnail: " + e.getMessage());
        }
    }

    /**
     * A null where clause deletes every row but leaves the table itself in place.
     */
    @Override
    public void clearDocumentThumbnails() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsThumbnailsTable, null , null);
        }  catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:clearDocumentThumbnails " + e.getMessage());
        }
    }

    /**
     * Returns false both when no row exists and when the query throws, so callers cannot tell the
     * two cases apart.
     */
    @Override
    public boolean croppedImageAlreadyInDataBase(String documentId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql =
                    String.format("SELECT %s FROM %s " +
                                    "WHERE %s IS ?;",

                            DocumentsCroppedImagesId,
                            DocumentsCroppedImagesTable,

                            DocumentsCroppedImagesDocumentId);

            Cursor cursor = db.rawQuery(sql, new String[]{documentId});
            int count = cursor.getCount();

            cursor.close();

            if(count > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:croppedImageAlreadyInDataBase: " + e.getMessage());
        }

        return false;
    }

    /**
     * Same contract as addDocumentThumbnail: numeric text only, and re-adding a document is a
     * no-op apart from a new row id.
     */
    @Override
    public void addCroppedImage(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentsCroppedImagesDocumentId, Integer.parseInt(documentId));

        try {
            db.replace(DocumentsCroppedImagesTable, null, values);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:addCroppedImage: " + e.getMessage());
        }
    }

    @Override
    public void removeCroppedImage(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsCroppedImagesTable, DocumentsCroppedImagesDocumentId + " IS ?", new String[]{documentId});
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeCroppedImage: " + e.getMessage());
        }
    }


    /**
     * Same numeric-id rule and replace behaviour as addDocumentThumbnail, applied to the images
     * table.
     */
    @Override
    public void addDocumentImage(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentsImagesDocumentId, Integer.parseInt(documentId));

        try {
            db.replace(DocumentsImagesTable, null, values);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:addDocumentImage: " + e.getMessage());
        }
    }

    @Override
    public void clearCroppedImages() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsCroppedImagesTable, null, null);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeCroppedImage: " + e.getMessage());
        }
    }

    @Override
    public void removeDocumentImage(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsImagesTable, DocumentsImagesDocumentId + " IS ?", new String[]{documentId});
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeDocumentImage: " + e.getMessage());
        }
    }

    @Override
    public void clearDocumentImages() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsImagesTable, null, null);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeDocumentImage: " + e.getMessage());
        }
    }

    /**
     * True when at least one page row exists for the document, even if only some positions were
     * added; it checks neither that the pages are complete nor that they are on disk.
     */
    @Override
    public boolean urlsAlreadyInDataBase(String documentId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql =
                    String.format("SELECT %s FROM %s " +
                                    "WHERE %s IS ?;",

                            DocumentsImagesUrlId,
                            DocumentsImagesUrlTable,

                            DocumentsImagesUrlDocumentId);

            Cursor cursor = db.rawQuery(sql, new String[]{documentId});
            int count = cursor.getCount();

            cursor.close();

            if(count > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:urlsAlreadyInDataBase: " + e.getMessage());
        }

        return false;
    }

    /**
     * COUNT always returns exactly one row, so moveToFirst succeeds even for an unknown document
     * and the result is 0; since url is NOT NULL, COUNT(url) equals the number of page rows. The
     * count says nothing about which positions exist: pages 0 and 5 give 2.
     */
    @Override
    public int getDocumentPagesSize(String documentId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql =
                    String.format("SELECT COUNT(%s) FROM %s " +
                                    "WHERE %s IS ?;",

                            DocumentsImagesUrlUrl,
                            DocumentsImagesUrlTable,

                            DocumentsImagesUrlDocumentId);

            Cursor cursor = db.rawQuery(sql, new String[]{documentId});
            cursor.moveToFirst();
            int length = cursor.getInt(0);

            cursor.close();

            return length;
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:getDocumentPagesSize: " + e.getMessage());
        }

        // Reached only when the query throws, so a 0 result can also stand for a failure.
        return 0;
    }

    /**
     * documentId and position must be numeric text; parseInt runs outside the try and throws for
     * any other input.
     */
    @Override
    public void addDocumentImageUrl(String documentId, String position, String url) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentsImagesUrlDocumentId, Integer.parseInt(documentId));
        values.put(DocumentsImagesUrlPosition, Integer.parseInt(position));
        values.put(DocumentsImagesUrlUrl, url);

        try {
            // Unlike replace, insert does not overwrite: on a duplicate (documentId, position) it
            // returns -1 and the existing url and onDisk stay as they were, so
            // removeDocumentImagesUrls must run first to change a page's URL.
            db.insert(DocumentsImagesUrlTable, null, values);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:addDocumentImageUrl: " + e.getMessage());
        }
    }

    /**
     * Removes every page row of the document at once, since the table has no per-position delete
     * in this class.
     */
    @Override
    public void removeDocumentImagesUrls(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsImagesUrlTable, DocumentsImagesUrlDocumentId + " IS ?", new String[]{documentId});
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeDocumentImagesUrls: " + e.getMessage());
        }
    }

    @Override
    public void clearDocumentImagesUrls() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentsImagesUrlTable, null , null);
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeDocumentImagesUrls: " + e.getMessage());
        }
    }

    /**
     * Sets onDisk to 1 for one page. A position with no row matches nothing, so the update changes
     * zero rows without any error. Within this class, only removing the document's rows resets the
     * flag.
     */
    @Override
    public void setImagePositionOnDisk(String documentId, String position) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentsImagesUrlOnDisk, 1);
        String where = String.format( "(%s IS ? AND %s IS ?)", DocumentsImagesUrlDocumentId, DocumentsImagesUrlPosition);
        try {
            // position is bound as text and compared against the integer column, so "3" matches
            // page 3.
            db.update(DocumentsImagesUrlTable, values, where , new String[]{documentId, position});
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:addDocumentImageUrl: " + e.getMessage());
        }
    }

    /**
     * Returns null when the page has no row: moveToFirst then fails, getString throws, the catch
     * logs it and model stays null. Otherwise the url and the onDisk flag, with any nonzero value
     * read as true, are packed into a DocumentPositionModel.
     */
    @Override
    public DocumentPositionModel getDocumentPositionInformations(String documentId, String position) {
        SQLiteDatabase db = getReadableDatabase();
        DocumentPositionModel model = null;

        try {
            String query =
                    String.format("SELECT %s, %s FROM %s " +
                                    "WHERE %s IS ? AND %s IS ?;",

                            DocumentsImagesUrlUrl, DocumentsImagesUrlOnDisk,
                            DocumentsImagesUrlTable,

                            DocumentsImagesUrlDocumentId,

                            DocumentsImagesUrlPosition
                    );

            Cursor cursor = db.rawQuery(query, new String[]{documentId, position});
            cursor.moveToFirst();

            String url = cursor.getString(0);
            boolean onDisk = cursor.getInt(1) != 0;
            model = new DocumentPositionModel(url, onDisk);

            cursor.close();
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:getDocumentPositionInformations: " + e.getMessage());
        }

        return model;
    }

    /**
     * Closes the helper's open database through the inherited close.
     */
    @Override
    public void closeConnection() {
        super.close();
    }

    /**
     * Unlike the other add methods, the id is stored as given without parseInt, so non-numeric
     * text does not throw here; the INTEGER column stores numeric text as a number and keeps any
     * other text as text.
     */
    @Override
    public void addFavouriteDocument(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DocumentFavouritesDocumentId, documentId);

        try {
            db.replace(DocumentFavouritesTable, null, values);
        } catch(Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:addFavouriteDocument: " + e.getMessage());
        }
    }

    /**
     * Deleting an id that is not a favourite affects zero rows and changes nothing.
     */
    @Override
    public void removeFavouriteDocument(String documentId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(DocumentFavouritesTable, DocumentFavouritesDocumentId + " IS ?", new String[]{documentId});
        } catch (Exception e) {
            Log.e(Commons.Tag, "DocumentsImagesWrapper:removeDocumentImage: " + e.getMessage());
        }
    }
}
