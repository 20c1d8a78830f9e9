/*
 * Stores the login settings as rows of a key/value table with a unique key column. On creation
 * every known key is seeded, strings with "" and flags with "false", so reads normally find a row.
 * Getters go through getValue, which selects by key and yields null on a missing row or error.
 * Setters go through replaceValue, which relies on SQLite REPLACE and the UNIQUE(key) constraint
 * to overwrite the row. Flags are text: getBooleanValue treats only the exact string "true" as
 * true. Raising dataBaseVersion drops and reseeds the table, discarding all stored settings.
 */
package zalnozo.vdesk.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import zalnozo.vdesk.Common.Commons;

/**
 * Settings data base wrapper
 */
public class SettingsDataBaseHelper extends BaseDataBaseWrapper implements ILoginWrapper {

    private static final String dataBaseName = "SettingsDataBase";

    /**
     * Any increase triggers onUpgrade, which wipes every stored setting back to the defaults.
     */
    private static final int dataBaseVersion = 1;

    private String Settings = "Settings";
    private String SettingsId = "id";
    private String SettingsKey = "key";
    private String SettingsValue = "value";
    /**
     * Each tag string is a row key seeded at creation; changing one makes reads miss the existing
     * row and fall back to null or the default.
     */
    private String usernameTag = "username";
    private String fingerUserTag = "fingerUser";
    private String passwordTag = "password";
    private String authTokenTag = "authToken";
    private String serverAddressTag = "serverAddress";
    private String domainTag = "domain";
    private String autoLogonTag = "autoLogon";
    /**
     * Stored key text is "qrAutLogin"; the existing rows use exactly this spelling.
     */
    private String qrAutoLoginTag = "qrAutLogin";
    private String domainActivateTag = "domainActivate";

    public SettingsDataBaseHelper(Context context) {
        super(context, dataBaseName, null, dataBaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createSettingsTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // After the drop, onCreate recreates the table and seeds the defaults again.
        dropTable(Settings, sqLiteDatabase);
        onCreate(sqLiteDatabase);
    }

    private void createSettingsTable(SQLiteDatabase db) {

        // UNIQUE(key) lets replaceValue overwrite a setting by key alone; id is INTEGER PRIMARY
        // KEY and so is assigned by SQLite.
        String SettingsTable = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s INTEGER PRIMARY KEY, " +
                        "%s VARCHAR(64) NOT NULL, %s VARCHAR(128) NOT NULL, UNIQUE(%s));",
                Settings, SettingsId, SettingsKey, SettingsValue, SettingsKey);
        db.execSQL(SettingsTable);

        // Seeding runs only inside creation, so keys added to the code later have no row in an
        // existing database until first written.
        setDefaultValues(db);
    }

    private void setDefaultValues(SQLiteDatabase db) {
        // Ids 1 to 9 are fixed and the order matches no lookup; reads go by key, not by id.
        db.execSQL(getDefaultStringQuery(1, usernameTag));
        db.execSQL(getDefaultStringQuery(2, passwordTag));
        db.execSQL(getDefaultStringQuery(3, authTokenTag));
        db.execSQL(getDefaultStringQuery(4, serverAddressTag));
        db.execSQL(getDefaultStringQuery(5, domainTag));
        db.execSQL(getDefaultBooleanQuery(6, autoLogonTag));
        db.execSQL(getDefaultBooleanQuery(7, domainActivateTag));
        db.execSQL(getDefaultBooleanQuery(8, qrAutoLoginTag));
        db.execSQL(getDefaultStringQuery(9, fingerUserTag));
    }

    private String getDefaultStringQuery(int id, String rowName) {
        // Values go in column order id, key, value, for example INSERT INTO Settings
        // VALUES(1,"username","");.
        String format = "INSERT INTO %s VALUES(%s,\"%s\",\"\");";
        return String.format(format, Settings, String.valueOf(id), rowName);
    }

    private String getDefaultBooleanQuery(int id, String rowName) {
        // Same as the string default, but the value is the text "false" so flags read back as
        // false.
        String format = "INSERT INTO %s VALUES(%s,\"%s\",\"false\");";
        return String.format(format, Settings, String.valueOf(id), rowName);
    }

    @Override
    public void replaceUsername(String username) {
        replaceValue(usernameTag, username);
    }

    @Override
    public void replaceFingerUser(String value) {
        replaceValue(fingerUserTag, value);
    }

    @Override
    public String getUsername() {
        return getValue(usernameTag);
    }

    @Override
    public String getFingerUser() {
        return getValue(fingerUserTag);
    }

    @Override
    public void replacePassword(String password) {
        replaceValue(passwordTag, password);
    }

    @Override
    public String getPassword() {
        return getValue(passwordTag);
    }

    @Override
    public void replaceAuthToken(String authToken) {
        replaceValue(authTokenTag, authToken);
    }

    @Override
    public String getAuthToken() {
        return getValue(authTokenTag);
    }

    @Override
    public void replaceServerAddress(String serverAddress) {
        replaceValue(serverAddressTag, serverAddress);
    }

    @Override
    public String getServerAddress() {
        return getValue(serverAddressTag);
    }

    @Override
    public void replaceAutoLogon(boolean autoLogon) {
        replaceBooleanValue(autoLogonTag, autoLogon);
    }

    @Override
    public boolean getAutoLogon() {
        return getBooleanValue(autoLogonTag, false);
    }

    @Override
    public String getDomainName() {
        return getValue(domainTag);
    }

    @Override
    public void replaceDomainName(String domainName) {
        replaceValue(domainTag, domainName);
    }

    @Override
    public boolean isDomainActivate() {
        return getBooleanValue(domainActivateTag, false);
    }

    @Override
    public void setDomainActivate(boolean domainActivate) {
        replaceBooleanValue(domainActivateTag, domainActivate);
    }

    @Override
    public void replaceQrAutoLogin(boolean enable) {
        replaceBooleanValue(qrAutoLoginTag, enable);
    }

    @Override
    public boolean getQrAutoLogin() {
        return getBooleanValue(qrAutoLoginTag, false);
    }

    /**
     * Maps a missing row or failed read, where getValue returns null, to defaultValue. Every other
     * value is true only when it is exactly "true", so "TRUE" or "" read as false.
     */
    private boolean getBooleanValue(String key, boolean defaultValue) {
        String strValue = getValue(key);
        if (strValue == null) {
            return defaultValue;
        }

        if (strValue.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    private void replaceBooleanValue(String key, boolean value) {
        // Flags are written as lowercase "true"/"false", the only spelling getBooleanValue accepts
        // as true.
        String booleanValue = !value ? "false" : "true";
        replaceValue(key, booleanValue);
    }

    private String getValue(String key) {

        // The key is inlined into a LIKE pattern. The fixed tags contain no % or _, so this
        // matches the key exactly apart from ASCII case.
        String selectQuery = String.format("SELECT %s FROM %s WHERE %s LIKE '%s';", SettingsValue, Settings, SettingsKey, key);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // With no matching row, moveToFirst returns false and getString throws; the catch logs
            // it and the method returns null.
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception ex) {
            Log.e(Commons.Tag, "SettingsDataBaseHelper:getValue: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Only key and value are put, so on a key conflict REPLACE deletes the old row and inserts a
     * new one with a fresh id. A null value fails the NOT NULL constraint, so the stored setting
     * keeps its previous value.
     */
    private void replaceValue(String key, String value) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SettingsKey, key);
        values.put(SettingsValue, value);

        try {
            // Errors are logged and swallowed; callers get no signal that the write failed.
            db.replace(Settings, null, values);
        } catch (Exception e) {
            Log.e(Commons.Tag, "SettingsDataBaseHelper:replaceValue: " + e.getMessage());
        }
    }

    @Override
    public void closeConnection() {
        // Closes the helper's open database; later getReadableDatabase or getWritableDatabase
        // calls open it again.
        super.close();
    }
}
