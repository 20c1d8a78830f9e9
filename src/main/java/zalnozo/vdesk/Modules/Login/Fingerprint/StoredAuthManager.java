/*
 * Keeps the encrypted login in one private app file and converts login models to and from bytes. A
 * caller writes the IV and ciphertext with saveByteArrayToInternalStorage, then reads the whole
 * file back with getByteArrayFromInternalStorage and splits it with getIvFromRawBytes and
 * getEncryptedFromRawBytes. Before encrypting, parseLoginModelToBytes wraps the model in JSON, and
 * after decrypting, parseBytesToLoginModel turns the bytes back into a model. All methods are
 * static and share only the file name.
 */
package zalnozo.vdesk.Modules.Login.Fingerprint;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

import zalnozo.vdesk.Database.ILoginWrapper;
import zalnozo.vdesk.Database.SettingsDataBaseHelper;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.LoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.QrCodeLoginModel;

/**
 * Stores the fingerprint-encrypted login model in a private file: the 16-byte CBC IV followed by
 * the ciphertext of the model's JSON.
 */
public class StoredAuthManager {

    private static final String FILE_NAME = "vdesk_auth.bin";
    private static final int IV_LENGTH = 16;
    private static final String QR_TAG = "qr";
    private static final String MODEL_TAG = "model";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static boolean configExists(Context context) {
        File file = context.getFileStreamPath(FILE_NAME);
        // The file must hold more than the IV, so a 16-byte file with no ciphertext counts as no
        // config.
        return file.exists() && file.length() > IV_LENGTH;
    }

    /**
     * Returns true when the stored config was deleted.
     */
    public static boolean clearCurrentConfig(Context context) {
        return context.deleteFile(FILE_NAME);
    }

    /**
     * The IV must be exactly IV_LENGTH bytes, or the fixed split on read puts the boundary in the
     * wrong place. MODE_PRIVATE replaces any earlier file.
     */
    public static void saveByteArrayToInternalStorage(Context context, byte[] encrypted, byte[] iv) {
        FileOutputStream output = null;
        try {
            output = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            // IV first, then ciphertext: for a 16-byte IV and 48 bytes of ciphertext the file is
            // 64 bytes, read back as bytes 0 to 16 and 16 to 64.
            output.write(iv);
            output.write(encrypted);
        } catch (IOException e) {
            // A write failure is only printed. The caller is not told and may be left with a
            // partial file.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * Returns the stored IV and ciphertext together, or null when nothing could be read.
     */
    public static byte[] getByteArrayFromInternalStorage(Context context) {
        FileInputStream input = null;
        try {
            input = context.openFileInput(FILE_NAME);
            return IOUtils.toByteArray(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    public static byte[] getIvFromRawBytes(byte[] bytes) {
        // Arrays.copyOfRange pads with zeros when the input is shorter than IV_LENGTH, so a short
        // input gives a zero-filled IV rather than an error.
        return Arrays.copyOfRange(bytes, 0, IV_LENGTH);
    }

    public static byte[] getEncryptedFromRawBytes(byte[] bytes) {
        // This throws when the input is shorter than IV_LENGTH, and it throws on null, which
        // getByteArrayFromInternalStorage returns on failure. Callers check configExists and null
        // first.
        return Arrays.copyOfRange(bytes, IV_LENGTH, bytes.length);
    }

    /**
     * The model's class is stored beside it, so a QR login comes back as a QrCodeLoginModel.
     */
    public static byte[] parseLoginModelToBytes(ILoginModel model) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        // The JSON has the form {"qr": true or false, "model": {...}}, and it is encoded as UTF-8
        // so that parseBytesToLoginModel decodes the same text.
        json.addProperty(QR_TAG, model instanceof QrCodeLoginModel);
        json.add(MODEL_TAG, gson.toJsonTree(model));
        return json.toString().getBytes(UTF_8);
    }

    public static ILoginModel parseBytesToLoginModel(byte[] bytes) {
        JsonObject json = new JsonParser().parse(new String(bytes, UTF_8)).getAsJsonObject();
        // If the qr member is missing, json.get returns null and this line throws. Bytes that are
        // not a JSON object fail already in the parse above.
        Class<? extends ILoginModel> modelClass = json.get(QR_TAG).getAsBoolean() ? QrCodeLoginModel.class : LoginModel.class;
        return new Gson().fromJson(json.get(MODEL_TAG), modelClass);
    }

    public static void saveUsernameFromFinger(Context context, String username) {
        // The settings database is opened for this one write and closed at once. LoginActivity
        // passes an empty string here to blank the fingerprint user.
        ILoginWrapper wrapper = new SettingsDataBaseHelper(context);
        wrapper.replaceFingerUser(username);
        wrapper.closeConnection();
    }
}
