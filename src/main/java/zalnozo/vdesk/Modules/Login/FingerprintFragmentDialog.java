/*
 * A dialog fragment connects the fingerprint code (FingerprintImplementation) to the login screen
 * that hosts it. The mode comes from the fragment arguments and decides what a cancel does and
 * what happens when nothing is stored. Status callbacks from the fingerprint code change the
 * status text and its colour. Login, navigation and attempt-type calls pass through to the hosting
 * activity, which must implement ILoginView. The fingerprint object is created in onCreateView and
 * started on the first onResume, and onPause and later resumes are passed on to it in that order.
 */
package zalnozo.vdesk.Modules.Login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;

/**
 * Fingerprint dialog of the login screen. In decrypt mode a scan unlocks the stored login model
 * and logs in with it; in encrypt mode, opened after a password login, a scan stores that login.
 */
public class FingerprintFragmentDialog extends DialogFragment implements IFingerprintFragmentDialog {

    public static final String TAG = "FingerprintFragmentDialog";
    /**
     * The two mode values are only compared for equality and are also passed through the arguments
     * bundle.
     */
    public static final int MODE_ENCRYPT = 30;
    public static final int MODE_DECRYPT = 40;

    private static final String MODE_TAG = "mode";

    private ILoginView loginView;
    private FingerprintImplementation fingerprint;
    private TextView statusText;
    private View retryButton;
    private int activityMode;
    /**
     * Marks whether the first onResume has already started the keyguard, so later resumes only
     * resume the sensor.
     */
    private boolean started = false;

    /**
     * The mode goes into the arguments so the dialog keeps it if the system rebuilds the fragment.
     */
    public static FingerprintFragmentDialog newInstance(int mode) {
        FingerprintFragmentDialog dialog = new FingerprintFragmentDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(MODE_TAG, mode);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cast without a check. A host that does not implement ILoginView
        // throws ClassCastException here.
        loginView = (ILoginView) getActivity();
        // If the mode argument is missing, the dialog uses decrypt mode.
        activityMode = getArguments().getInt(MODE_TAG, MODE_DECRYPT);
        getDialog().setTitle(R.string.login_fingerprint_title);

        View view = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        statusText = (TextView) view.findViewById(R.id.fingerprintStatus);
        retryButton = view.findViewById(R.id.fingerprintRetry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the sensor restarts, and the fingerprint code can
                // show it again through setRetryVisibility after another failure.
                setRetryVisibility(View.GONE);
                fingerprint.restartFingerprintSensor();
            }
        });
        view.findViewById(R.id.fingerprintCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() is used so that onCancel runs and encrypt mode
                // still goes on to the desk.
                getDialog().cancel();
            }
        });

        // The fingerprint object is created here, before the first onResume, because onResume and
        // onPause use it without a null check.
        fingerprint = new FingerprintImplementation(this, getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            // Only decrypt mode shows the in-progress text at once. Encrypt mode leaves the status
            // empty until the fingerprint code reports.
            if (activityMode == MODE_DECRYPT)
                showMessage(R.string.fingerprint_in_progress);
            fingerprint.initializeKeyguard();
        } else {
            fingerprint.onResume();
        }
    }

    @Override
    public void onPause() {
        // The sensor is paused before the fragment pauses, and the next onResume takes the else
        // branch to resume it.
        fingerprint.onPause();
        super.onPause();
    }

    /**
     * The password login has already succeeded in encrypt mode, so closing the dialog goes on
     * without storing it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (activityMode == MODE_ENCRYPT)
            loginView.navigateToMainScene();
    }

    @Override
    public int getActivityMode() {
        return activityMode;
    }

    @Override
    public void setActivityMode(int mode) {
        // Changing the mode here also changes what onCancel and setModeFingerprintEncrypt do from
        // then on.
        this.activityMode = mode;
    }

    @Override
    public void showSuccess(int success) {
        // Colours by kind: success is green, errors red, hints dark gray and plain messages black.
        showStatus(getString(success), getResources().getColor(R.color.materialGreen));
    }

    @Override
    public void showError(int error) {
        showError(getString(error));
    }

    @Override
    public void showError(String error) {
        showStatus(error, getResources().getColor(R.color.materialRed));
    }

    @Override
    public void showHint(String hint) {
        showStatus(hint, getResources().getColor(R.color.materialGrayDark));
    }

    @Override
    public void showMessage(int message) {
        showStatus(getString(message), Color.BLACK);
    }

    private void showStatus(String text, int color) {
        // Status calls that arrive before onCreateView has set the text view are dropped.
        if (statusText != null) {
            statusText.setText(text);
            statusText.setTextColor(color);
        }
    }

    @Override
    public void startLoginMethod(ILoginModel loginModel) {
        // The dialog is dismissed before the login starts. Allowing state loss avoids the
        // exception that a normal dismiss throws after the activity has saved its state.
        dismissAllowingStateLoss();
        loginView.startLoginProcess(loginModel);
    }

    @Override
    public void setFromFinger(boolean fromFinger) {
        loginView.setFromFinger(fromFinger);
    }

    @Override
    public void setLatestAttemptType(int latestAttemptType) {
        loginView.setLatestAttemptType(latestAttemptType);
    }

    @Override
    public void saveLatestAttemptType() {
        loginView.saveLatestAttemptType();
    }

    @Override
    public void setupSpiceManager() {
        loginView.setupSpiceManager();
    }

    @Override
    public void navigateToMainScene() {
        // The dialog is dismissed first because the activity finishes once the desk opens.
        dismissAllowingStateLoss();
        loginView.navigateToMainScene();
    }

    /**
     * Reached when the key is ready but nothing is stored: an encrypt dialog starts storing the
     * current login, a decrypt dialog asks the screen to store the next password login.
     */
    @Override
    public void setModeFingerprintEncrypt() {
        if (activityMode == MODE_ENCRYPT)
            fingerprint.startEncryptionProcedure(SidProvider.getInstance().getLoginModel());
        else
            loginView.setModeFingerprintEncrypt();
    }

    @Override
    public void setRetryVisibility(int visibility) {
        // Calls that come before the view exists are ignored, as in showStatus.
        if (retryButton != null)
            retryButton.setVisibility(visibility);
    }
}
