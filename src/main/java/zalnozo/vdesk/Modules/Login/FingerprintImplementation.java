/*
 * Encrypts a login model under a fingerprint-gated AES key kept in the Android Key Store, and
 * later decrypts it to log in again. initializeKeyguard must run first: it checks the lock screen,
 * loads the key store, creates or recreates the key, and gets the fingerprint manager. It then
 * either switches the dialog to encrypt mode or starts decryption. Both procedures set up a CBC
 * cipher and pass it to startListening. The matching callback then runs encryptMethod or
 * decryptMethod with the cipher that the scan unlocked. selfCancelled and mCancellationSignal are
 * shared by onPause, onResume and the callbacks, so a cancel caused by pausing is not shown as an
 * error and the sensor restarts on resume.
 */
package zalnozo.vdesk.Modules.Login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Login.Fingerprint.StoredAuthManager;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;

@TargetApi(23)
public class FingerprintImplementation {

    /**
     * Alias of the AES key in AndroidKeyStore; createKey, getKey and deleteEntry all refer to it.
     */
    private static final String KEY_NAME = "vdesk_auth";

    private Context context;
    private CancellationSignal mCancellationSignal;
    private KeyguardManager mKeyguardManager;
    private FingerprintManager mFingerprintManager;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    /**
     * Set to true only by onPause and reset by startListening. The callbacks check it to hide the
     * error that the cancel produces, and onResume checks it to decide whether to restart.
     */
    boolean selfCancelled = false;
    private IFingerprintFragmentDialog fingerprintFragmentDialog;


    public FingerprintImplementation(IFingerprintFragmentDialog fingerprintFragmentDialog, Context context) {
        this.fingerprintFragmentDialog = fingerprintFragmentDialog;
        this.context = context;

    }

    public void onPause() {
        // Nulling the signal after cancelling makes a second onPause do nothing.
        if (mCancellationSignal != null) {
            selfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public void onResume() {
        // Restarts only when the last listen was cancelled by onPause. MODE_ENCRYPT re-encrypts
        // the login model held by SidProvider; any other mode restarts decryption.
        if (selfCancelled) {
            // mode 30: the fingerprint is being added, so encrypt again
            if (fingerprintFragmentDialog.getActivityMode() == FingerprintFragmentDialog.MODE_ENCRYPT) {
                startEncryptionProcedure(SidProvider.getInstance().getLoginModel());
            } else {
                startDecryptionProcedure();
            }
        }

    }

    public void initializeKeyguard() {
        mKeyguardManager = context.getSystemService(KeyguardManager.class);
        // With no secure lock screen no auth-bound key can be used, so setup stops here and the
        // later fields stay null.
        if (!mKeyguardManager.isKeyguardSecure()) {
            // Show a message that the user hasn't set up a fingerprint or lock screen.
            fingerprintFragmentDialog.showError(R.string.fingerprint_system_disabled);
            return;
        }

        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error);
            return;
        }

        try {
            mKeyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error);
            return;
        }
        try {
            // The AndroidKeyStore must be loaded, with a null parameter, before containsAlias or
            // deleteEntry can be called on it.
            mKeyStore.load(null);
            if (!mKeyStore.containsAlias(KEY_NAME)) {
                createKey();
            } else {
                // A key with no stored encrypted config is deleted and replaced, so the next
                // encryption starts from a fresh key.
                if (!StoredAuthManager.configExists(context)) {
                    mKeyStore.deleteEntry(KEY_NAME);
                    createKey();
                }
            }
        } catch (IOException | KeyStoreException | CertificateException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error);
            return;
        }

        mFingerprintManager = context.getSystemService(FingerprintManager.class);

        // With no stored config there is nothing to decrypt, so the dialog is moved to encrypt
        // mode instead of starting the sensor.
        if (!StoredAuthManager.configExists(context)) {
            fingerprintFragmentDialog.showError(R.string.fingerprint_empty_local_config);
            fingerprintFragmentDialog.setModeFingerprintEncrypt();

        } else {
            startDecryptionProcedure();
        }

    }

    //in this step android creates a key by a keyStore module
    public void createKey() throws InvalidAlgorithmParameterException {
        // The key requires user authentication, so it can only be used through the CryptoObject
        // after a successful scan. CBC with PKCS7 padding must match the transformation in
        // getDefaultCipher.
        mKeyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        mKeyGenerator.generateKey();
    }

    /*The cipher initialization step: the key stored in the Android Key Store
    is loaded to initialize the cipher for encryption.*/
    public void startEncryptionProcedure(ILoginModel loginModel) {
        fingerprintFragmentDialog.showMessage(R.string.fingerprint_encrypt);
        Cipher defaultCipher = getDefaultCipher();
        try {
            // No IV is passed, so the cipher creates one; encryptMethod reads it with getIV and
            // stores it next to the ciphertext.
            defaultCipher.init(Cipher.ENCRYPT_MODE, mKeyStore.getKey(KEY_NAME, null));
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error_with_workaround);
            return;

        } catch (InvalidKeyException | KeyStoreException
                | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            e.printStackTrace();
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error);
            return;
        }
        startListening(defaultCipher, new EncryptAuthCallback(loginModel));
    }

    public void startDecryptionProcedure() {
        //cipher preparation
        Cipher defaultCipher = getDefaultCipher();
        // The stored blob holds both the IV and the ciphertext. The IV is taken out here for CBC
        // decryption, and the whole blob goes to the callback so decryptMethod can take out the
        // ciphertext.
        byte[] bytes = StoredAuthManager.getByteArrayFromInternalStorage(context);
        try {
            defaultCipher.init(Cipher.DECRYPT_MODE, mKeyStore.getKey(KEY_NAME, null), new IvParameterSpec(StoredAuthManager.getIvFromRawBytes(bytes)));
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error_with_workaround);
            // Unlike encryption, a failed decryption setup shows the retry control.
            fingerprintFragmentDialog.setRetryVisibility(View.VISIBLE);
            return;
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | KeyStoreException
                | UnrecoverableKeyException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error);
            fingerprintFragmentDialog.setRetryVisibility(View.VISIBLE);
            return;
        }
        startListening(defaultCipher, new DecryptAuthCallback(bytes));

    }

    //method to launch sensor with crypto passed
    public void startListening(Cipher cipher, BaseAuthCallback baseAuthCallback) {
        // The signal is replaced and the flag reset before the permission check. So even when
        // permission is missing, a later onPause marks the listen as self-cancelled and onResume
        // tries again.
        mCancellationSignal = new CancellationSignal();
        selfCancelled = false;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            fingerprintFragmentDialog.showError(R.string.fingerprint_permission_denied);
            return;
        }
        // The CryptoObject ties the cipher to the scan; only after onAuthenticationSucceeded can
        // the key-backed cipher run doFinal.
        mFingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), mCancellationSignal, 0, baseAuthCallback, null);
    }

    public void restartFingerprintSensor() {
        // Always restarts decryption, whatever the dialog's mode.
        fingerprintFragmentDialog.showMessage(R.string.fingerprint_in_progress);
        startDecryptionProcedure();
    }

    /**
     * Error, help and failure handling shared by both callbacks. Calling cancel() on the signal
     * makes the framework report an error, which is hidden when onPause caused it.
     */
    class BaseAuthCallback extends FingerprintManager.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!selfCancelled) {
                String errorString = context.getString(R.string.fingerprint_unexpected_error, errString.toString());
                fingerprintFragmentDialog.showError(errorString);
            }

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            fingerprintFragmentDialog.showHint("Hint: " + helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that does not match is reported here; the sensor keeps listening, so no
            // restart is needed.
            fingerprintFragmentDialog.showError(R.string.fingerprint_failed);
        }
    }

    /**
     * Holds the login model until the scan succeeds, then encrypts it with the unlocked cipher.
     */
    class EncryptAuthCallback extends BaseAuthCallback {
        private ILoginModel model;

        public EncryptAuthCallback(ILoginModel loginModel) {
            model = loginModel;
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            fingerprintFragmentDialog.showSuccess(R.string.fingerprint_success);
            encryptMethod(result.getCryptoObject().getCipher(), model);
        }
    }

    class DecryptAuthCallback extends BaseAuthCallback {

        private byte[] bytes;

        public DecryptAuthCallback(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void onAuthenticationFailed() {

            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // The retry control appears only for errors that onPause did not cause.
            if (!selfCancelled) {
                fingerprintFragmentDialog.setRetryVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            fingerprintFragmentDialog.showSuccess(R.string.fingerprint_success);
            // The same raw bytes that supplied the IV at init are passed on, so IV and ciphertext
            // come from one read.
            decryptMethod(result.getCryptoObject().getCipher(), bytes);
        }
    }

    /**
     * Returns null after showing an error if the AES/CBC/PKCS7 transformation is not available.
     */
    public Cipher getDefaultCipher() {
        Cipher defaultCipher;
        try {
            defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            fingerprintFragmentDialog.showError(R.string.fingerprint_keyguard_init_error);
            return null;
        }
        return defaultCipher;
    }

    protected void encryptMethod(Cipher cipher, ILoginModel model) {
        try {
            byte[] cryptedBytes = cipher.doFinal(StoredAuthManager.parseLoginModelToBytes(model));
            // The IV must be stored with the ciphertext, because startDecryptionProcedure rebuilds
            // the cipher from it.
            byte[] iv = cipher.getIV();
            StoredAuthManager.saveByteArrayToInternalStorage(context, cryptedBytes, iv);
            StoredAuthManager.saveUsernameFromFinger(context, model.getLogin());

            // The Handler posts to the current thread's looper. The 800 ms delay keeps the success
            // message on screen before the attempt type is saved and the app moves to the main
            // scene.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same attempt type, 20, is set in decryptMethod.
                    fingerprintFragmentDialog.setLatestAttemptType(20);
                    fingerprintFragmentDialog.saveLatestAttemptType();
                    fingerprintFragmentDialog.navigateToMainScene();
                }
            }, 800);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            fingerprintFragmentDialog.showError(R.string.fingerprint_crypto_processing_error);
        }
    }

    protected void decryptMethod(Cipher cipher, byte[] bytes) {
        try {
            byte[] encryptedBytes = StoredAuthManager.getEncryptedFromRawBytes(bytes);
            // doFinal throws BadPaddingException if the key or IV does not match the one used to
            // encrypt.
            ILoginModel model = StoredAuthManager.parseBytesToLoginModel(cipher.doFinal(encryptedBytes));
            // The global server address is set before setupSpiceManager and startLoginMethod,
            // which follow.
            Commons.ServerAddress = model.getServerAddress();
            fingerprintFragmentDialog.setupSpiceManager();
            fingerprintFragmentDialog.setLatestAttemptType(20);
            fingerprintFragmentDialog.setFromFinger(true);
            fingerprintFragmentDialog.startLoginMethod(model);

        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            fingerprintFragmentDialog.showError(R.string.fingerprint_crypto_processing_error);
        }
    }

    @TargetApi(23)
    public static boolean checkFingerprintAvailability(Context context) {
        // Checks only for a secure lock screen, not for fingerprint hardware or enrolled
        // fingerprints.
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        return keyguardManager.isKeyguardSecure();
    }

}
