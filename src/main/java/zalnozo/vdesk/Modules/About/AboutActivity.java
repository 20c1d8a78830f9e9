/*
 * Fills an about screen with a heading and a description built from the app name, the installed
 * version name and the support address from Commons, and shows an up arrow that acts as back. The
 * send button opens a chooser for a mail to that same address, with the app name and version as
 * subject. The screen reports to analytics under the name About.
 */
package zalnozo.vdesk.Modules.About;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.BaseGoogleAnalyticsActivity;

/**
 * Shows the app's name, version and support address; the send button writes an e-mail to it.
 */
public class AboutActivity extends BaseGoogleAnalyticsActivity {
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.title)
    protected TextView titleText;
    @BindView(R.id.description)
    protected TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding has to follow setContentView, or toolbar and the text fields stay null.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The heading is shown by titleText, so the action bar's own title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleText.setText(R.string.search_about_title);
        // The format string takes three arguments in this order: app name, version name, support
        // address.
        descriptionText.setText(getString(R.string.search_about_description,
                getString(R.string.app_name), getVersionName(), Commons.emailAddress));
    }

    private String getVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A missing package and a null version name both give an empty string, so neither the
            // description nor the mail subject ever holds null.
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @OnClick(R.id.sendButton)
    public void sendButtonClick() {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Commons.emailAddress, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getVersionName());
        startActivity(Intent.createChooser(intent, getString(R.string.search_about_send)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "About";
    }
}
