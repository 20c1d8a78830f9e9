/*
 * Keeps a table that maps a document type name to a color int, storing the uppercased first letter
 * alongside so colors can be counted per letter. addNewType writes with REPLACE keyed on the
 * unique name. Lookups match names and letters with LIKE or = against bound parameters.
 * getMostUsedLetterColor runs two queries: first the highest per-color count for a letter, then
 * every color reaching that count. onUpgrade migrates only to version 124. It reads all rows,
 * converts stored color resource ids to color values through the held Context, recreates the table
 * and writes the rows back.
 */
package zalnozo.vdesk.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.R;

/**
 * Types colors data base wrapper
 */
public class TypesColorDataBaseWrapper extends BaseDataBaseWrapper implements ITypesColorWrapper {

    private static final String dataBaseName = "TypesColorDataBase";

    /**
     * onUpgrade does work only when the new version is exactly 124; other upgrades leave the table
     * untouched.
     */
    private static final int dataBaseVersion = 124;

    private String TypesColor = "TypesColor";
    private String TypesColorId = "id";
    private String TypesColorFirstLetter = "letter";
    private String TypesColorName = "name";
    private String TypesColorValue = "value";
    /**
     * Kept so getColor can resolve color resources during the version-124 migration.
     */
    private Context context;


    public TypesColorDataBaseWrapper(Context context) {
        super(context, dataBaseName, null, dataBaseVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTypesColorTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Example: going from 120 to 124 migrates; from 124 to 125 nothing happens.
        if (oldVersion <= 123 && newVersion == 124) {
            try {
                // Rows must be read before the drop, since dropping loses them. selectAllModels
                // already converts each value through getMappedColor.
                List<MyModel> models = selectAllModels(sqLiteDatabase);
                dropTable(TypesColor, sqLiteDatabase);
                onCreate(sqLiteDatabase);
                for (MyModel model : models) {
                    // No id is put, so each reinserted row gets a fresh id; letter and name carry
                    // over unchanged.
                    ContentValues values = new ContentValues();
                    values.put(TypesColorFirstLetter, model.letter);
                    values.put(TypesColorName, model.name);
                    values.put(TypesColorValue, model.value);

                    try {
                        // REPLACE on the unique name means two old rows with the same name would
                        // leave only the later one.
                        sqLiteDatabase.replace(TypesColor, null, values);
                    } catch (Exception e) {
                        Log.e(Commons.Tag, "TypesColorDataBaseWrapper:addNewType: " + e.getMessage());
                    }
                }
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * Rewrites every row whose value equals oldValue to newValue in one UPDATE; errors are
     * swallowed.
     */
    private void updateColor(SQLiteDatabase db, int oldValue, int newValue) {
        try {
            ContentValues values = new ContentValues();
            values.put(TypesColorValue, newValue);
            db.update(TypesColor, values, TypesColorValue + "=" + Integer.toString(oldValue), null);
        } catch (Exception e) {

        }

    }

    /**
     * Reads all rows into MyModel objects with the value already converted. On an empty table
     * moveToFirst fails, the first getString throws, and an empty list is returned.
     */
    public List<MyModel> selectAllModels(SQLiteDatabase db) {
        List<MyModel> models = new ArrayList<>();
        String query = String.format("SELECT * FROM %s;", TypesColor);
        Cursor cursor = db.rawQuery(query, null);
        try {
            cursor.moveToFirst();
            do {
                // Indexes 1, 2 and 3 rely on the column order from createTypesColorTable: id,
                // letter, name, value.
                String letter = cursor.getString(1);
                String name = cursor.getString(2);
                int value = cursor.getInt(3);

                MyModel model = new MyModel();
                model.letter = letter;
                model.name = name;
                model.value = getMappedColor(value);

                models.add(model);
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:getValue: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return models;
    }



    // Older versions stored color resource ids; convert them to color values
    int getMappedColor(int oldColor) {
        // Only the eight listed resource ids are converted; any other stored value, including one
        // that is already a color int, becomes 0.
        int value = 0;
        switch (oldColor){

            case R.color.materialBlue:
                value = getColor(R.color.materialBlue);
                break;
            case R.color.materialBrown:
                value = getColor(R.color.materialBrown);
                break;
            case R.color.materialCyan:
                value = getColor(R.color.materialCyan);
                break;
            case R.color.materialGreen:
                value = getColor(R.color.materialGreen);
                break;
            case R.color.materialLime:
                value = getColor(R.color.materialLime);
                break;
            case R.color.materialPink:
                value = getColor(R.color.materialPink);
                break;
            case R.color.materialPurple:
                value = getColor(R.color.materialPurple);
                break;
            case R.color.materialRed:
                value = getColor(R.color.materialRed);
                break;
        }

        return value;
    }

    /**
     * Resolves a color resource to its ARGB int using the Context kept by the constructor.
     */
    int getColor(int colorRef){
        return context.getResources().getColor(colorRef);
    }



    private void createTypesColorTable(SQLiteDatabase db) {

        // UNIQUE(name) is what makes addNewType's REPLACE overwrite an existing type. The letter
        // column holds the single uppercased first character.
        String TypesColorTable = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s INTEGER PRIMARY KEY, " +
                        "%s VARCHAR(1) NOT NULL," +
                        "%s VARCHAR(64) NOT NULL, %s INTEGER NOT NULL," +
                        "UNIQUE(%s));",
                TypesColor, TypesColorId, TypesColorFirstLetter, TypesColorName, TypesColorValue, TypesColorName);
        db.execSQL(TypesColorTable);

    }

    @Override
    public boolean typeAlreadyInDataBase(String type) {
        SQLiteDatabase db = getReadableDatabase();
        String query = String.format("SELECT %s FROM %s WHERE %s LIKE ?;", TypesColorName, TypesColor, TypesColorName);
        // LIKE makes the match ASCII case-insensitive, and a % or _ in the name acts as a
        // wildcard; a null type is searched as the text "null".
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(type)});
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    @Override
    public int getColorCount(int color) {
        SQLiteDatabase db = getReadableDatabase();
        // COUNT always yields one row, so the result is 0 rather than an error when no row has
        // this color.
        String query = String.format("SELECT COUNT(%s) FROM %s WHERE %s IS %s;", TypesColorValue, TypesColor, TypesColorValue, Integer.toString(color));
        Cursor cursor = db.rawQuery(query, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception ex) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:getColorsCount: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    @Override
    public int getLetterColorCount(String letter, int color) {
        SQLiteDatabase db = getReadableDatabase();
        // The letter is matched with LIKE, so "a" also counts rows stored with letter "A".
        String query = String.format("SELECT COUNT(%s) FROM %s WHERE %s IS %s AND %s LIKE ?;",
                TypesColorValue, TypesColor,
                TypesColorValue, Integer.toString(color),
                TypesColorFirstLetter);
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(letter)});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception ex) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:getLetterColorCount: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    @Override
    public ArrayList<Integer> getMostUsedLetterColor(String letter) {
        SQLiteDatabase db = getReadableDatabase();
        // Example: letter "I" with colors red, red, blue, blue, green gives a count of 2. The
        // query below then returns red and blue.
        int mostUsedValueCount = getMostUedLetterColorCount(letter);

        ArrayList<Integer> colors = new ArrayList<>();

        // A letter with no rows gives MAX over nothing, read back as 0, so an empty list is
        // returned.
        if (!(mostUsedValueCount > 0)) {
            return colors;
        }

        try {

            // Unlike the other counts, this matches the letter with =, which is case-sensitive, so
            // callers must pass the uppercase letter addNewType stores.
            String query = String.format(
                    "SELECT %s, COUNT(%s) AS CNT FROM %s WHERE %s = ? GROUP BY %s HAVING COUNT(%s) = %s;",
                    TypesColorValue, TypesColorValue, TypesColor, TypesColorFirstLetter, TypesColorValue, TypesColorValue,
                    Integer.toString(mostUsedValueCount));

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(letter)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    int color = cursor.getInt(0);
                    colors.add(color);
                } while (cursor.moveToNext());

                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:getMostUsedLetterColor: " + ex.getMessage());
        }

        return colors;
    }

    private int getMostUedLetterColorCount(String letter) {
        SQLiteDatabase db = getReadableDatabase();
        // The inner query counts rows per color for the letter; the outer takes the largest of
        // those counts.
        String query = String.format("SELECT MAX(CNT) FROM (SELECT COUNT(%s) AS CNT FROM %s WHERE %s = ? GROUP BY %s);", TypesColorValue, TypesColor, TypesColorFirstLetter, TypesColorValue);
        int count = 0;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(letter)});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:getMostUedLetterColorCount: " + ex.getMessage());
        }

        return count;
    }

    @Override
    public void addNewType(String type, int color) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Requires a non-empty, non-null type, since the first character is taken before any error
        // handling; for example "invoice" is stored with letter "I".
        values.put(TypesColorFirstLetter, type.substring(0, 1).toUpperCase());
        values.put(TypesColorName, type);
        values.put(TypesColorValue, color);

        try {
            // Re-adding the same name replaces its row and so updates its color. UNIQUE compares
            // case-sensitively, while lookups use LIKE.
            db.replace(TypesColor, null, values);
        } catch (Exception e) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:addNewType: " + e.getMessage());
        }
    }

    @Override
    public int getTypeColor(String type) {
        return getValue(type);
    }

    /**
     * Returns the color of the first row whose name matches with LIKE, or 0 when none matches and
     * moveToFirst leaves the cursor empty.
     */
    private int getValue(String key) {

        String query = String.format("SELECT %s FROM %s WHERE %s LIKE ?;", TypesColorValue, TypesColor, TypesColorName);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(key)});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception ex) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:getValue: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    private void selectAll() {
        List<List<String>> records = new ArrayList<>();

        String query = String.format("SELECT * FROM %s;", TypesColor);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            cursor.moveToFirst();
            do {
                String letter = cursor.getString(1);
                String name = cursor.getString(2);
                int value = cursor.getInt(3);
                List<String> list = new ArrayList<>();
                list.add(letter);
                list.add(name);
                list.add(Integer.toString(value));
                records.add(list);
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            Log.e(Commons.Tag, "TypesColorDataBaseWrapper:getValue: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    public void closeConnection() {
        super.close();
    }

    /**
     * One row carried through the migration: first letter, type name and the already converted
     * color value.
     */
    public static class MyModel {
        public String letter;
        public String name;
        public int value;
    }
}
