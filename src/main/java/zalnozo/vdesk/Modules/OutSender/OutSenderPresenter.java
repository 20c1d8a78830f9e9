/*
 * Logs the user in from stored settings before any shared content is handled. onStart must run
 * first: it keeps the SpiceManager and builds currentModel from the settings wrapper.
 * startLoginProcessWithModel chooses a token, domain or simple login provider and registers it on
 * the SidProvider singleton. It then points the API endpoint and Commons.ServerAddress at the
 * server and executes a LoginRequest. On success with a non-empty SID, it stores the SID, the user
 * fields and any redirected site address, tags Crashlytics, and asks the view to read the shared
 * data. Any failure that is not a cancellation closes the view with a login failure message.
 */
package zalnozo.vdesk.Modules.OutSender;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.net.MalformedURLException;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.ILoginWrapper;
import zalnozo.vdesk.Modules.Login.LoginModelDataBaseGenerator;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.LoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.QrCodeLoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;
import zalnozo.vdesk.VDeskAPI.SidManagment.DomainLoginResultProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.ISidProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.SimpleLoginResultProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.TokenLoginResultProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.LoginRequest;

public class OutSenderPresenter implements IOutSenderPresenter {
    /**
     * Built in onStart. Used by the domain and simple paths and again by saveLoginData.
     */
    private LoginModel currentModel;
    private IOutSenderView senderView;
    /**
     * Held so that starting a new login cancels the one still in flight.
     */
    private LoginRequest currentLoginRequest;
    private SpiceManager spiceManager;
    private ILoginWrapper wrapper;

    public OutSenderPresenter(IOutSenderView senderView, ILoginWrapper loginWrapper) {
        this.senderView = senderView;
        wrapper = loginWrapper;
    }

    @Override
    public void onStart(SpiceManager manager) {
        spiceManager = manager;
        currentModel = LoginModelDataBaseGenerator.generate(wrapper);
    }

    @Override
    public void startLoginProcessWithModel(){
        // A stored token wins. With no token ("" or null), a domain name such as "corp" selects
        // domain login, while an empty or null domain falls through to simple login.
        if (wrapper.getAuthToken() != null && !wrapper.getAuthToken().equals("")) {
            startQrLoginProcess(createNewQrModel());
        }
        else {
            if (currentModel.getDomainName() != null
                    && currentModel.getDomainName().length() != 0) {
                startDomainLoginProcess();
            }
            else {
                startDefaultLoginProcess();
            }
        }
    }

    /**
     * Every field of the token model comes from the stored settings, not from currentModel.
     */
    private QrCodeLoginModel createNewQrModel() {
        QrCodeLoginModel qrCodeLoginModel = new QrCodeLoginModel();
        qrCodeLoginModel.setServerAddress(wrapper.getServerAddress());
        qrCodeLoginModel.setLogin(wrapper.getUsername());
        qrCodeLoginModel.setDomainName(wrapper.getDomainName());
        qrCodeLoginModel.setAuthLink(wrapper.getAuthToken());
        return qrCodeLoginModel;
    }

    private void startDefaultLoginProcess() {
        SimpleLoginResultProvider provider = new SimpleLoginResultProvider(currentModel);
        // The provider is registered globally before the request runs, so later SID lookups go
        // through the same provider that performs this login.
        SidProvider.getInstance().setSidProvider(provider);
        startLoginProcessWithProvider(provider);
    }

    private void startDomainLoginProcess() {
        DomainLoginResultProvider provider = new DomainLoginResultProvider(currentModel);
        SidProvider.getInstance().setSidProvider(provider);
        startLoginProcessWithProvider(provider);
    }

    private void startQrLoginProcess(QrCodeLoginModel model) {
        TokenLoginResultProvider provider = new TokenLoginResultProvider(model);
        SidProvider.getInstance().setSidProvider(provider);
        try {
            // The global address and endpoint are set before the LoginRequest is built, so the
            // request goes to this server.
            Commons.ServerAddress = model.getServerAddress();
            VDeskApiProvider.setupEndpoint(Commons.ServerAddress);
            LoginRequest request = new LoginRequest(provider);
            registerLoginRequest(request);
            spiceManager.execute(request, getLoginRequestListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoginProcessWithProvider(ISidProvider provider){
        try {
            Commons.ServerAddress = currentModel.getServerAddress();
            VDeskApiProvider.setupEndpoint(Commons.ServerAddress);
            LoginRequest request = new LoginRequest(provider);
            registerLoginRequest(request);
            spiceManager.execute(request, getLoginRequestListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLoginRequest(LoginRequest request) {
        // The cancelled request's listener receives a RequestCancelledException, which
        // onRequestFailure ignores.
        if (currentLoginRequest != null)
            if (spiceManager != null)
                spiceManager.cancel(currentLoginRequest);
        currentLoginRequest = request;
    }

    private RequestListener<LoginResult> getLoginRequestListener() {
        return new RequestListener<LoginResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Cancellations are skipped so that replacing a request does not close the
                // activity.
                if (!(spiceException instanceof RequestCancelledException)) {
                    // The returned message is discarded; the user sees the generic login failure.
                    getMalformedMessage(spiceException);
                    senderView.finishActivityWithInfo(R.string.login_failure);
                }
            }

            @Override
            public void onRequestSuccess(final LoginResult loginResult) {
                // A null result produces no view callback.
                if (loginResult != null) {
                    Answers.getInstance().logCustom(new CustomEvent("Logged User ver2")
                            .putCustomAttribute("LICENSE_NAME : LOGIN_ID", loginResult.licenceName + " : " + loginResult.loginId)
                            .putCustomAttribute("LICENSE_NAME : SMART_VERSION", loginResult.licenceName + " : " + loginResult.smartVersion)
                            .putCustomAttribute("LICENCE_NAME", loginResult.licenceName)
                            .putCustomAttribute("SMART_VERSION", loginResult.smartVersion)
                    );
                    String sid = loginResult.SID;
                    // An empty SID counts as a failed login even though the request itself
                    // succeeded.
                    if (sid.length() > 0) {
                        SidProvider.getInstance().setSID(sid);
                        saveLoginData(loginResult);
                        senderView.retrieveActionSendData();
                    } else {
                        senderView.finishActivityWithInfo(R.string.login_failure);
                    }
                }
            }
        };
    }

    /**
     * Walks the cause chain recursively. For example, an exception whose cause wraps a
     * MalformedURLException two levels down returns "Malformed URL". The walk returns null as soon
     * as a cause is missing or is not an Exception, such as an Error.
     */
    private String getMalformedMessage(Exception exception) {
        Throwable cause = exception.getCause();
        if (cause != null && cause instanceof Exception) {
            if (cause instanceof MalformedURLException) {
                return "Malformed URL";
            } else {

                return getMalformedMessage((Exception) cause);
            }
        } else {
            return null;
        }
    }

    private void saveLoginData(LoginResult loginResult) {
        // The user name comes from the stored model even on the token path. Boolean.parseBoolean
        // gives true only for "true" in any case, and false for anything else, including null.
        Commons.userName = currentModel.getLogin();
        Commons.fullUserName = loginResult.fullName;
        Commons.smartDebug = Boolean.parseBoolean(loginResult.isDebug);
        // When the server returns a site address for the user, the model, the global address and
        // the endpoint all switch to it, so later requests go there.
        if (loginResult.userSiteAddress != null && loginResult.userSiteAddress.length() > 0) {
            currentModel.setServerAddress(loginResult.userSiteAddress);
            Commons.ServerAddress = loginResult.userSiteAddress;
            VDeskApiProvider.setupEndpoint(loginResult.userSiteAddress);
        }

        // Runs after any endpoint switch, so the Crashlytics identifier records the final server
        // address.
        setupCrashlytics(loginResult);
    }

    private void setupCrashlytics(LoginResult loginResult){
        Crashlytics.setUserName(Commons.userName);
        Crashlytics.setUserIdentifier(Commons.ServerAddress);
        Crashlytics.setString("version", loginResult.smartVersion);
        Crashlytics.setString("system", loginResult.licenceName);
    }
}
