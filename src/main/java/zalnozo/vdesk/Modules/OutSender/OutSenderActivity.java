/*
 * Receives images shared from other apps through ACTION_SEND or ACTION_SEND_MULTIPLE and passes
 * them on only after a background login. It proceeds only when auto-logon is enabled in the stored
 * settings; otherwise it shows a short message and closes. Setup runs in a fixed order: create the
 * presenter, start the SpiceManager and hand it over, then check storage permission, which may
 * delay login until the permission callback. When the presenter reports a successful login,
 * retrieveActionSendData turns the shared URIs into strings and opens the register-type list with
 * them, then this activity finishes.
 */
package zalnozo.vdesk.Modules.OutSender;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;

import zalnozo.vdesk.Database.ILoginWrapper;
import zalnozo.vdesk.Database.SettingsDataBaseHelper;
import zalnozo.vdesk.Modules.Register.RegisterTypeListActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ActivityWithPageMessage;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskRestService;

public class OutSenderActivity extends ActivityWithPageMessage implements IOutSenderView {
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int READ_EXTERNAL_PERMISSION_REQUEST = 13;

    private IOutSenderPresenter presenter;
    private SpiceManager spiceManager;
    private ILoginWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenTrackingEnabled(false);

        wrapper = new SettingsDataBaseHelper(this);

        // When auto-logon is off, no layout, presenter or SpiceManager is created before the
        // activity closes.
        if(wrapper.getAutoLogon())
        {
            setContentView(R.layout.activity_out_sender);
            // The presenter must exist before setupSpiceManager calls presenter.onStart, and
            // onStart must run before checkOSVersion, because login reads the model that onStart
            // builds.
            setupPresenter();
            setupSpiceManager();
            checkOSVersion();
        }
        else
        {
            finishActivityWithInfo(R.string.out_sender_autolog_off);
        }
    }

    private void setupPresenter() {
        ILoginWrapper loginWrapper = new SettingsDataBaseHelper(this);
        presenter = new OutSenderPresenter(this, loginWrapper);
    }

    private void checkOSVersion() {
        // Runtime permissions apply from API 23; below that, storage access is granted at install
        // time, so login starts at once.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            checkForStoragePermission();
        }
        else{
            presenter.startLoginProcessWithModel();
        }
    }

    /**
     * Returns true and starts login when permission is already held; returns false after asking,
     * and login then waits for onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkForStoragePermission()
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_PERMISSION_REQUEST);

            return false;
        }
        else
        {
            presenter.startLoginProcessWithModel();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_EXTERNAL_PERMISSION_REQUEST: {
                // An empty result array means the request was interrupted, and it is handled like
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    presenter.startLoginProcessWithModel();

                } else {
                    finishActivityWithInfo(R.string.out_sender_lack_of_permission);
                }
                return;
            }
        }
    }

    @Override
    public void retrieveActionSendData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent);
            }
            else{
                finishActivityWithInfo(R.string.out_sender_mixed_notsupported);
            }
        } else {
            finish();
        }
    }

    private void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        ArrayList<String> uris = new ArrayList<>();

        // Navigation happens only when the intent carries a stream extra.
        if (imageUri != null){
            uris.add(imageUri.toString());
            navigateToRegisterTypeActivity(uris);
        }
    }

    private void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ArrayList<String> uris = new ArrayList<>();

        // Every received URI is converted to its string form, so the next activity gets a plain
        // list of strings.
        if (imageUris != null) {
            for (Uri uri: imageUris){
                uris.add(uri.toString());
            }
            navigateToRegisterTypeActivity(uris);
        }
    }

    /**
     * The next screen reads the shared images from "transferedFile" and sees "isScan" set to true.
     */
    private void navigateToRegisterTypeActivity(ArrayList<String> images) {
        Intent intent = new Intent(OutSenderActivity.this, RegisterTypeListActivity.class);
        intent.putExtra("isScan", true);
        intent.putExtra("transferedFile", images);
        OutSenderActivity.this.startActivity(intent);
        finish();
    }


    private void setupSpiceManager() {
        // Reuses an existing manager and starts it only once.
        if (spiceManager == null) {
            spiceManager = new SpiceManager(VDeskRestService.class);
        }
        if (!spiceManager.isStarted()) {
            spiceManager.start(OutSenderActivity.this);
        }

        presenter.onStart(spiceManager);
    }

    @Override
    public void finishActivityWithInfo(int message) {
        // The message is a string resource id, shown as a short toast before the activity closes.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // No screen name is reported; screen tracking is also turned off in onCreate.
        return null;
    }
}
