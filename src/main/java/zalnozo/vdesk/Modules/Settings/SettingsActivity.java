/*
 * Settings screen: shows the server address and lets the user clear stored fingerprint login data.
 * It also opens the privacy policy, licences and about screens, and starts image or thumbnail
 * cleanup. Cleanup follows a confirm, progress, result sequence: the confirmation dialog calls the
 * presenter, the presenter asks this activity for a progress dialog and runs the task, and on
 * completion it calls hideProgress and a success toast. The dialog field is shared by these steps
 * and holds the dialog built most recently, which is what hideProgress closes. The presenter and
 * images wrapper are released in onDestroy.
 */
package zalnozo.vdesk.Modules.Settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.DocumentsImagesWrapper;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.About.AboutActivity;
import zalnozo.vdesk.Modules.Licences.LicencesActivity;
import zalnozo.vdesk.Modules.Login.Fingerprint.StoredAuthManager;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;
import zalnozo.vdesk.Utils.SnackbarVDesk;

public class SettingsActivity extends BaseSpiceActivity implements ISettingsView {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.setting_server_text)
    protected TextView serverAddress;
    @BindView(R.id.fingerprintConfig)
    protected LinearLayout fingerprintConfigClear;
    @BindView(R.id.privacy_policy_wrapper)
    protected ViewGroup privacyPolicyWrapper;
    private IImagesWrapper imagesWrapper;
    private ISettingsPresenter presenter;
    /**
     * Replaced by every confirmation and progress dialog; after a confirmed cleanup it holds the
     * progress dialog that hideProgress dismisses.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must happen before the setup calls below, which read the bound toolbar, title
        // and setting rows.
        ButterKnife.bind(this);

        setupStatusBar();
        setupToolbar();
        setupSettingItems();

        // One wrapper instance is shared with the presenter and, through it, with each cleanup
        // task.
        imagesWrapper = new DocumentsImagesWrapper(this);
        presenter = new SettingsPresenter(this,
                PreferenceManager.getDefaultSharedPreferences(this), imagesWrapper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is marked destroyed and its task cancelled before the connection is
        // closed, so a cleanup ending later does not call back into this activity's dialogs.
        presenter.onDestroyed();
        imagesWrapper.closeConnection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves like the back key, including the fade transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            case (R.id.action_about):
                navigateToAbout();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    private void navigateToAbout() {
        Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden below, so the screen name goes into the custom title
        // TextView instead.
        getSupportActionBar().setElevation(12.0F);
        title.setText(getResources().getString(R.string.title_activity_settings));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupStatusBar() {
        // Window.setStatusBarColor exists from API 21 on; older devices keep the theme's status
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    private void setupSettingItems() {
        setupAddressServer();

        // The clear-fingerprint row is made visible and given a click listener only when a stored
        // config exists. Otherwise it keeps the visibility the layout gives it.
        if (StoredAuthManager.configExists(this)) {
            //user has stored data
            fingerprintConfigClear.setVisibility(View.VISIBLE);
            fingerprintConfigClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow-up steps run only if clearing succeeds: a warning snackbar,
                    // notifying LoginActivity, blanking the username saved for fingerprint login,
                    // and hiding the row. If clearing fails, nothing changes and the row stays.
                    if (StoredAuthManager.clearCurrentConfig(SettingsActivity.this)) {
                        //config cleared
                        SnackbarVDesk.showLongWarningSnackbar(SettingsActivity.this, R.string.setting_fingerprint_clear_success);
                        LoginActivity.onFingerprintConfigCleared(SettingsActivity.this);
                        StoredAuthManager.saveUsernameFromFinger(SettingsActivity.this, "");
                        fingerprintConfigClear.setVisibility(View.GONE);
                    }
                }
            });
        }

        privacyPolicyWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToPrivacyPolicy();
            }
        });
    }

    private void redirectToPrivacyPolicy() {
        // The policy URL comes from a string resource and is handed to whatever app handles
        // ACTION_VIEW.
        String url = getResources().getString(R.string.setting_privacy_policy_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    private void setupAddressServer() {
        // Set once from onCreate, so later changes to Commons.ServerAddress show only when the
        // screen is recreated.
        serverAddress.setText(Commons.ServerAddress);
    }

    /**
     * Cleanup rows only open a confirmation dialog; the work starts when the user confirms.
     */
    @OnClick(R.id.setting_thumbnails)
    public void onThumbnailsClick(View view) {
        showCleaningThumbnailsDialog();
    }

    @OnClick(R.id.setting_images)
    public void onImagesClick(View view) {
        showCleaningImagesDialog();
    }

    @OnClick(R.id.licences)
    public void onLicencesItemClick(View view) {
        navigateToLicencesActivity();
    }

    private void navigateToLicencesActivity() {
        Intent intent = new Intent(this, LicencesActivity.class);
        startActivity(intent);
    }

    private void showCleaningThumbnailsDialog() {
        // With autoDismiss off, neither button closes the dialog by itself, so both callbacks call
        // dismiss explicitly.
        dialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.setting_thumbnails_dialog_title))
                .content(getResources().getString(R.string.setting_thumbnails_dialog_content))
                .positiveText(getResources().getString(R.string.option_positive))
                .negativeText(getResources().getString(R.string.option_negative))
                .autoDismiss(false)
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dial) {
                        dial.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
                        dial.getActionButton(DialogAction.NEGATIVE).setVisibility(View.GONE);
                        // The confirmation closes here. The presenter then opens the progress
                        // dialog, which replaces it in the dialog field.
                        dial.dismiss();
                        presenter.cleanThumbnails();
                    }

                    @Override
                    public void onNegative(MaterialDialog dial) {
                        super.onNegative(dial);
                        dial.dismiss();
                    }
                }).show();
    }

    @Override
    public void showCleaningThumbnailsProgress() {
        // Indeterminate spinner with no buttons; hideProgress closes it when the task's callback
        // fires.
        dialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.setting_thumbnails_dialog_title))
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.setting_thumbnails_progress))
                .progress(true, 100).show();
    }

    /**
     * Same flow as the thumbnails confirmation, but it leads to cleanImages, which also clears
     * cropped images and document image folders.
     */
    public void showCleaningImagesDialog() {
        dialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.setting_images_dialog_title))
                .content(getResources().getString(R.string.setting_images_dialog_content))
                .positiveText(getResources().getString(R.string.option_positive))
                .negativeText(getResources().getString(R.string.option_negative))
                .theme(Theme.LIGHT)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dial) {
                        dial.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
                        dial.getActionButton(DialogAction.NEGATIVE).setVisibility(View.GONE);
                        dial.dismiss();
                        presenter.cleanImages();
                    }

                    @Override
                    public void onNegative(MaterialDialog dial) {
                        super.onNegative(dial);
                        dial.dismiss();
                    }
                }).show();
    }

    @Override
    public void showCleaningImagesProgress() {
        dialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.setting_images_dialog_title))
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.setting_images_progress))
                .progress(true, 100).show();
    }

    @Override
    public void hideProgress() {
        // Closes whichever dialog was stored last. The presenter calls this only after a progress
        // method has stored its progress dialog.
        dialog.dismiss();
    }

    @Override
    public void showCleaningThumbnailsFinished() {
        Toast.makeText(this, getString(R.string.setting_thumbnails_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCleaningImagesFinished() {
        Toast.makeText(this, getString(R.string.setting_images_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Fixed screen name reported for analytics.
        return "Settings";
    }
}
