package zalnozo.vdesk.Modules.Login.loginadfs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.ILoginWrapper;
import zalnozo.vdesk.Database.SettingsDataBaseHelper;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.LoginModelDataBaseGenerator;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.LoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;
import zalnozo.vdesk.VDeskAPI.SidManagment.ISidProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.LoginResultReader;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.AdfsRequest;

/**
 * Launcher. Probes the stored server for ADFS login: a 401 carrying a "_link" opens the browser
 * there, any other answer opens the login form. After a logout, or when the browser returns
 * from sign-on, the form opens at once.
 */
public class LoginAdfsActivity extends BaseSpiceActivity {

    private boolean probing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_adfs);
        setScreenTrackingEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!probing) {
            probing = true;
            if (getIntent().getBooleanExtra(LoginActivity.LOGOUT_TAG, false))
                openLoginActivity(true);
            else
                probeServer();
        }
    }

    private void probeServer() {
        ILoginWrapper wrapper = new SettingsDataBaseHelper(this);
        LoginModel model = LoginModelDataBaseGenerator.generate(wrapper);
        wrapper.closeConnection();

        String address = model.getServerAddress();
        if (address == null || address.isEmpty()) {
            openLoginActivity(false);
            return;
        }

        Commons.ServerAddress = address;
        VDeskApiProvider.setupEndpoint(address);
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // The browser's return link after sign-on: the login form for this server, no new probe.
            new UnauthorizedCheckException(this, address).onRequestSuccess(null);
            finish();
            return;
        }
        getSpiceManager().execute(new AdfsRequest(new AdfsProbeProvider(model)), new UnauthorizedCheckException(this, address) {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                super.onRequestFailure(spiceException);
                finish();
            }

            @Override
            public void onRequestSuccess(LoginResult loginResult) {
                super.onRequestSuccess(loginResult);
                finish();
            }
        });
    }

    private void openLoginActivity(boolean logout) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.LOGOUT_TAG, logout);
        startActivity(intent);
        finish();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return null;
    }

    /**
     * Posts the ADFS page of the current endpoint; the error handler turns a 401 into an
     * UnauthorizedException that keeps the response body.
     */
    private static class AdfsProbeProvider implements ISidProvider {
        private final ILoginModel loginModel;

        AdfsProbeProvider(ILoginModel loginModel) {
            this.loginModel = loginModel;
        }

        @Override
        public LoginResult fetchLoginResult() throws Exception {
            return LoginResultReader.read(VDeskApiProvider.getLoginApi().adfs(VDeskAPIStaticParameters.getAdfsWorkitemParams()));
        }

        @Override
        public ILoginModel getLoginModel() {
            return loginModel;
        }
    }

    /**
     * Builds the intent that returns to login after a logout.
     */
    public static class IntentBuilder {
        private final Context context;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public Intent build() {
            Intent intent = new Intent(context, LoginAdfsActivity.class);
            intent.putExtra(LoginActivity.LOGOUT_TAG, true);
            return intent;
        }
    }
}
