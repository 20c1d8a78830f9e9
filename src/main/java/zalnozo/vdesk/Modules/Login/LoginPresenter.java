/*
 * Runs the login screen. At construction it fills the view from stored credentials. It then checks
 * form input or a scanned QR payload, saves it through the database wrapper, and sends a login
 * request through the RoboSpice manager. Plain, domain and QR-token logins each put their own
 * provider into the SidProvider singleton, and the login request is built with that same provider.
 * One shared listener sends the result either to success handling, which stores the SID and may
 * switch the API endpoint, or to error display. setSpiceManager must be called before onStarted or
 * any login, because every request runs through it.
 */
package zalnozo.vdesk.Modules.Login;

import android.content.res.Resources;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.net.MalformedURLException;
import java.util.LinkedHashMap;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.ILoginWrapper;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiSettingsProvider;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Errors.BadRequestException;
import zalnozo.vdesk.VDeskAPI.Errors.ErrorParser;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Errors.ServerNullResponseException;
import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.Errors.XErrorMessageException;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.LoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.QrCodeLoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;
import zalnozo.vdesk.VDeskAPI.SidManagment.DomainLoginResultProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.ISidProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.SimpleLoginResultProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.TokenLoginResultProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.LogoutRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.LoginRequest;

public class LoginPresenter implements ILoginPresenter {

    /**
     * Set only through setSpiceManager and null until then, so it must be set before any login or
     * logout request starts.
     */
    private SpiceManager spiceManager;

    private IQrLoginProvider mainQrLoginProvider;
    /**
     * Built anew on each QR button press and given this presenter, so scanned data comes back
     * through startQrLoginProcess(String).
     */
    private IQrLoginManager qrLoginManager;
    private ILoginView mainView;
    private ILoginWrapper loginDataBaseWrapper;

    private Resources resources;

    /**
     * Credentials used by plain and domain logins. Replaced from the database on init and after a
     * successful login, and from the view on a button click.
     */
    private LoginModel currentModel;

    /**
     * After a successful login this is written back to the database. When it is true at onStarted
     * (and logout is false), login starts without user action.
     */
    private boolean autoLogon = false;
    private boolean logout = false;
    private boolean domainActive = false;
    /**
     * When true, startLoginProcess takes the QR-token path with the stored QR data. It is
     * persisted after a successful login.
     */
    private boolean qrAutoLogin = false;

    /**
     * Makes onStarted act only once per presenter, so a repeated start does not log out or log in
     * again.
     */
    private boolean started = false;

    private String temporaryName;

    /**
     * Marks a form check whose message the view has already shown. onLoginButtonClicked only logs
     * it and does not call showError, so the user gets no second error.
     */
    class WarningException extends Exception {
        public WarningException() {
            super();
        }

        public WarningException(String message) {
            super(message);
        }

        public WarningException(String message, Throwable cause) {
            super(message, cause);
        }

        public WarningException(Throwable cause) {
            super(cause);
        }
    }

    public LoginPresenter(ILoginView mainView, IQrLoginProvider qrProvider, ILoginWrapper loginDataBaseWrapper, boolean logout, Resources resources) {
        this.mainView = mainView;
        this.mainQrLoginProvider = qrProvider;

        this.loginDataBaseWrapper = loginDataBaseWrapper;
        this.logout = logout;
        this.resources = resources;

        initialize();
    }

    public void initialize() {

        // Stored values are loaded first. The checks below only push non-null fields into the
        // view, but the domain name is pushed even when null.
        currentModel = LoginModelDataBaseGenerator.generate(loginDataBaseWrapper);

        if (currentModel.getServerAddress() != null) {
            mainView.updateServerAddress(currentModel.getServerAddress());
            // Other code reads the static server address, so it is set from storage before any
            // login has run.
            Commons.ServerAddress = currentModel.getServerAddress();
        }

        if (currentModel.getLogin() != null) {
            mainView.updateUsername(currentModel.getLogin());
        }

        mainView.setFocusOnView();


        mainView.updateDomainName(currentModel.getDomainName());

        domainActive = loginDataBaseWrapper.isDomainActivate();
        qrAutoLogin = loginDataBaseWrapper.getQrAutoLogin();
        mainView.updateDomainActive(domainActive);

        // A logout start wipes auto logon, QR auto login and the stored password, so the next
        // start does not log in on its own. The autoLogon field stays false here, which makes
        // onStarted run the logout instead.
        if (logout) {
            loginDataBaseWrapper.replaceAutoLogon(false);
            loginDataBaseWrapper.replaceQrAutoLogin(false);
            loginDataBaseWrapper.replacePassword("");
        } else {

            // The password goes into the view only when auto logon was stored. Setting autoLogon
            // makes onStarted start the login.
            if (loginDataBaseWrapper.getAutoLogon()) {
                mainView.updatePassword(currentModel.getPassword());
                mainView.updateAutoLogon(true);
                autoLogon = true;
            }
        }
    }

    @Override
    public void onLoginButtonClicked() {
        // A button press always uses the form credentials, even if the last login used a QR token.
        qrAutoLogin = false;
        try {
            currentModel = getModelFromView();

            autoLogon = mainView.getAutoLogonValue();

            temporaryName = loginDataBaseWrapper.getUsername();

            // Credentials are saved before the request is sent, so they stay stored even if the
            // login then fails.
            saveModel(currentModel);
            startLoginProcess();
        } catch (WarningException warning) {
            Log.e(Commons.Tag, "LoginPresenter:onLoginButtonClicked:WarningException: " + warning.getMessage());
        } catch (Exception ex) {
            Log.e(Commons.Tag, "LoginPresenter:onLoginButtonClicked: " + ex.getMessage());
            showError(ex);
        }
    }

    @Override
    public void onQrLoginButtonClicked() {
        // qrAutoLogin is set before scanning, so a successful scan-based login is saved as QR auto
        // login.
        qrLoginManager = new QrLoginManager(mainQrLoginProvider, this);
        qrAutoLogin = true;
        autoLogon = mainView.getAutoLogonValue();
        qrLoginManager.startQrScanProcess();
    }

    @Override
    public void onStarted() {
        // Logout takes priority over auto logon. Neither runs on a second call.
        if (!started) {
            if (logout)
                startLogoutProcess();
            else if (autoLogon)
                startLoginProcess();
            started = true;
        }
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    private LoginModel getModelFromView() throws Exception {

        LoginModel loginModel = new LoginModel();

        loginModel.setLogin(mainView.getUsername());
        if (loginModel.getLogin().length() == 0) {
            mainView.showNoUsernameMessage();
            throw new WarningException("No username");
        }

        loginModel.setPassword(mainView.getPassword());
        if (loginModel.getPassword().length() == 0) {
            mainView.showNoPasswordMessage();
            throw new WarningException("No password");
        }

        String serviceAddress = mainView.getServerAddress();

        if (serviceAddress.length() == 0) {
            mainView.showNoServerAddressMessage();
            throw new WarningException("No server address");
        } else {
            // Only the scheme check is case-insensitive; the address itself keeps its case
            String lowerCaseAddress = serviceAddress.toLowerCase();
            if (!lowerCaseAddress.startsWith("http://") && !lowerCaseAddress.startsWith("https://")) {
                serviceAddress = "https://" + serviceAddress;
                mainView.updateServerAddress(serviceAddress);
            }
        }
        loginModel.setServerAddress(serviceAddress);

        // The domain name is not checked and may be empty.
        loginModel.setDomainName(mainView.getDomainName());

        return loginModel;
    }


    /**
     * A QR login stores an auth token in place of a password, so the stored password is cleared.
     * createNewQrModel later reads back these same fields.
     */
    private void saveQrModel(QrCodeLoginModel qrCodeLoginModel) {

        loginDataBaseWrapper.replaceUsername(qrCodeLoginModel.getLogin());
        loginDataBaseWrapper.replacePassword("");
        loginDataBaseWrapper.replaceAuthToken(qrCodeLoginModel.getAuthLink());
        loginDataBaseWrapper.replaceServerAddress(qrCodeLoginModel.getServerAddress());
        loginDataBaseWrapper.replaceDomainName(qrCodeLoginModel.getDomainName());
    }


    private void refreshModelValues(QrCodeLoginModel qrCodeLoginModel) {
        mainView.refreshQrModelValues(qrCodeLoginModel);
    }


    /**
     * Leaves the auth token and all flags untouched; onLoginSuccess saves the flags.
     */
    private void saveModel(LoginModel loginModel) {
        loginDataBaseWrapper.replaceUsername(loginModel.getLogin());
        loginDataBaseWrapper.replacePassword(loginModel.getPassword());
        loginDataBaseWrapper.replaceServerAddress(loginModel.getServerAddress());
        loginDataBaseWrapper.replaceDomainName(loginModel.getDomainName());

    }


    /**
     * Success and failure both clear the local SID and cookie, so the local logout happens even
     * when the server cannot be reached.
     */
    private void startLogoutProcess() {
        spiceManager.execute(new LogoutRequest(), new RequestListener<Object>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                onLogout();
            }

            @Override
            public void onRequestSuccess(Object o) {
                onLogout();
            }
        });
    }

    /**
     * An empty scanData means an automatic login, so the QR model is rebuilt from storage. Any
     * other text is parsed as a scanned JSON payload. A bad payload is shown and no request is
     * sent.
     */
    @Override
    public void startQrLoginProcess(String scanData) {
        QrCodeLoginModel qrCodeLoginModel = null;
        try {
            if (!scanData.equals(""))
                qrCodeLoginModel = validateQrCode(scanData);
            else
                qrCodeLoginModel = createNewQrModel();

        } catch (WrongQrCodeFormatException e) {
            showError(e);
            return;
        }

        startQrLoginProcess(qrCodeLoginModel);
    }

    /**
     * The token provider must be placed in SidProvider before the request that uses it is
     * executed.
     */
    private void startQrLoginProcess(QrCodeLoginModel qrCodeLoginModel) {
        saveQrModel(qrCodeLoginModel);
        refreshModelValues(qrCodeLoginModel);

        TokenLoginResultProvider tokenLoginResultProvider = new TokenLoginResultProvider(qrCodeLoginModel);
        SidProvider.getInstance().setSidProvider(tokenLoginResultProvider);

        try {
            Commons.ServerAddress = qrCodeLoginModel.getServerAddress();
            // The endpoint is set before the request is built, so the request goes to the QR
            // model's server.
            VDeskApiProvider.setupEndpoint(Commons.ServerAddress);

            LoginRequest request = new LoginRequest(tokenLoginResultProvider);
            // The view keeps this request until onLoginSuccess or onLoginFailure(String)
            // unregisters it.
            mainView.registerLoginRequest(request);
            spiceManager.execute(request, getLoginRequestListener());

            mainView.showProgressBar();
            mainView.disableFocus();
        } catch (Exception ex) {
            // Errors thrown while setting the endpoint or queuing the request are shown as a login
            // failure. Errors that happen after the request is queued come through the listener
            // instead.
            onLoginFailure(ex.getMessage());
        }
    }

    @Override
    public void startLoginProcessWithModel(ILoginModel model) {
        domainActive = mainView.getDomainActiveValue();
        if (model instanceof QrCodeLoginModel)
            startQrLoginProcess((QrCodeLoginModel) model);
        else {
            currentModel = (LoginModel) model;
            if (!domainActive) {
                startDefaultLoginProcess();
            } else {
                startDomainLoginProcess();
            }
        }
    }

    /**
     * qrAutoLogin takes priority over the domain flag. startQrLoginProcess("") then rebuilds the
     * QR model from storage.
     */
    private void startLoginProcess() {
        domainActive = mainView.getDomainActiveValue();
        if (qrAutoLogin)
            startQrLoginProcess("");
        else if (!domainActive) {
            startDefaultLoginProcess();
        } else {
            startDomainLoginProcess();
        }
    }

    private void startDomainLoginProcess() {
        DomainLoginResultProvider loginResultProvider = new DomainLoginResultProvider(currentModel);
        SidProvider.getInstance().setSidProvider(loginResultProvider);
        startLoginProcessWithProvider(loginResultProvider);
    }

    private void startDefaultLoginProcess() {
        SimpleLoginResultProvider loginResultProvider = new SimpleLoginResultProvider(currentModel);
        SidProvider.getInstance().setSidProvider(loginResultProvider);
        startLoginProcessWithProvider(loginResultProvider);
    }

    /**
     * The endpoint and the request use currentModel's server address, so the caller must set
     * currentModel first.
     */
    private void startLoginProcessWithProvider(ISidProvider loginResultProvider) {
        try {
            Commons.ServerAddress = currentModel.getServerAddress();
            VDeskApiProvider.setupEndpoint(Commons.ServerAddress);
            LoginRequest request = new LoginRequest(loginResultProvider);
            mainView.registerLoginRequest(request);
            spiceManager.execute(request, getLoginRequestListener());

            mainView.showProgressBar();
            mainView.disableFocus();
        } catch (Exception ex) {
            onLoginFailure(ex.getMessage());
        }
    }

    /**
     * Unlike a scanned code, the rebuilt model is not checked for missing fields.
     */
    private QrCodeLoginModel createNewQrModel() {

        QrCodeLoginModel qrCodeLoginModel = new QrCodeLoginModel();


        qrCodeLoginModel.setServerAddress(loginDataBaseWrapper.getServerAddress());
        qrCodeLoginModel.setLogin(loginDataBaseWrapper.getUsername());
        qrCodeLoginModel.setDomainName(loginDataBaseWrapper.getDomainName());
        qrCodeLoginModel.setAuthLink(loginDataBaseWrapper.getAuthToken());

        return qrCodeLoginModel;
    }

    /**
     * The server address is used as the crash-report user identifier. Commons.userName must
     * already be set, which onLoginSuccess does just before this call.
     */
    private void setupCrashlytics(LoginResult loginResult) {
        Crashlytics.setUserName(Commons.userName);
        Crashlytics.setUserIdentifier(Commons.ServerAddress);
        Crashlytics.setString("version", loginResult.smartVersion);
        Crashlytics.setString("system", loginResult.licenceName);
    }

    private void onLoginSuccess(LoginResult result) {
        String sid = result.SID;

        mainView.saveServerAddressToPrefs(result.userSiteAddress);

        mainView.unregisterLoginRequest();

        // The flags are saved before the SID check, so they are stored even when the server
        // returns an empty SID.
        loginDataBaseWrapper.replaceAutoLogon(autoLogon);
        loginDataBaseWrapper.replaceQrAutoLogin(qrAutoLogin);
        loginDataBaseWrapper.setDomainActivate(domainActive);

        // An empty SID counts as a rejected login: the view shows a failure and the endpoint stays
        // as it was.
        if (sid.length() > 0) {
            SidProvider.getInstance().setSID(sid);

            // Reloaded from the database so the model matches what was just saved.
            currentModel = LoginModelDataBaseGenerator.generate(loginDataBaseWrapper);

            Commons.userName = currentModel.getLogin();
            Commons.fullUserName = result.fullName;

            // Boolean.parseBoolean gives true only for "true" in any letter case. Null or any
            // other text gives false.
            Commons.smartDebug = Boolean.parseBoolean(result.isDebug);

            //Here we must check server address.
            if (result.userSiteAddress != null && result.userSiteAddress.length() > 0) {
                // The server may name a different site for this user. Later requests use that site
                // through Commons and the endpoint, while the database keeps the address that was
                // typed.
                currentModel.setServerAddress(result.userSiteAddress);
                Commons.ServerAddress = result.userSiteAddress;
                VDeskApiProvider.setupEndpoint(result.userSiteAddress);
            }

            setupCrashlytics(result);


            mainView.onLoginSuccess();
        } else {
            mainView.showLoginFailure();
            mainView.setFocusOnView();
        }

        // Runs on both the SID and no-SID branches.
        mainView.removeFromSharedPref();

        mainView.hideProgressBar();
    }

    private void onLoginFailure(LinkedHashMap<String, String> failures) {
        String message = ErrorParser.toString(failures);


        if (message != null) {
            onLoginFailure(message);
        } else {
            showUnexpectedError();
        }
    }

    /**
     * Errors thrown by the view while reporting the failure are only logged, so a failure report
     * cannot crash the caller.
     */
    private void onLoginFailure(String message) {
        try {
            mainView.unregisterLoginRequest();
            Log.e(Commons.Tag, "LoginProgressPresenter:onLoginFailure: " + message);
            mainView.showLoginError(message);

            mainView.hideProgressBar();

        } catch (Exception ex) {
            Log.e(Commons.Tag, "LoginProgressPresenter:onLoginFailureException: " + ex.getMessage());
        }
    }

    /**
     * Clears both the SID and the login cookie, so later requests carry no session.
     */
    private void onLogout() {
        SidProvider.getInstance().setSID(null);
        ApiSettingsProvider.loginCookie = null;
    }


    /**
     * A null exception shows the generic unknown-error text. Known error types map to fixed
     * resource strings or their own message. Anything else gets the generic text plus the
     * extracted message. For example, if the extractor returns "timeout" the user sees "<unknown
     * text>: timeout", and if it returns null or an empty string they see "<unknown text>.".
     */
    private void showError(Exception ex) {
        if (ex == null) {
            mainView.showError(resources.getString(R.string.unknown_error_message));
            return;
        }

        if (ex instanceof XErrorMessageException) {
            mainView.showError(ex.getMessage());
        } else if (ex instanceof ServerNullResponseException) {
            mainView.showError(resources.getString(R.string.rest_http_error_message));
        } else if (ex instanceof WrongQrCodeFormatException) {
            mainView.showError(resources.getString(R.string.wrongQrCodeFormat));
        } else if (ex instanceof UnauthorizedException) {
            // An unauthorized error also lets the view check whether the login came from a
            // fingerprint, before the message is shown.
            mainView.checkIsFromFinger();
            mainView.showError(ex.getMessage());
        } else if (ex instanceof BadRequestException) {
            mainView.showError(ex.getMessage());
        } else {

            String message = ExceptionExtractor.extractMessage(ex);
            if (message == null || message.length() == 0)
                mainView.showError(resources.getString(R.string.unknown_error_message) + ".");
            else
                mainView.showError(resources.getString(R.string.unknown_error_message) + ": " + message);
        }
    }

    private void showUnexpectedError() {
        showError(null);
    }


    /**
     * Any Gson parse error becomes WrongQrCodeFormatException. The auth link, server address and
     * login are required, while the domain name may be missing.
     */
    private QrCodeLoginModel validateQrCode(String code) throws WrongQrCodeFormatException {
        QrCodeLoginModel qrCodeLoginModel;
        try {
            Gson gson = new Gson();
            qrCodeLoginModel = gson.fromJson(code, QrCodeLoginModel.class);
        } catch (Exception ex) {
            throw new WrongQrCodeFormatException();
        }

        if (qrCodeLoginModel.getAuthLink() == null || qrCodeLoginModel.getServerAddress() == null || qrCodeLoginModel.getLogin() == null) {
            throw new WrongQrCodeFormatException();
        }

        return qrCodeLoginModel;
    }

    // Walks the cause chain looking for a MalformedURLException.
    private String getMalformedMessage(Exception ex) {
        // Follows causes one level at a time and returns "Malformed URL" at the first
        // MalformedURLException. For example, a SpiceException wrapping an IOException that wraps
        // a MalformedURLException gives "Malformed URL". The search ends with null at a cause that
        // is not an Exception, or at the end of the chain.
        Throwable cause = ex.getCause();
        if (cause != null && cause instanceof Exception) {
            if (cause instanceof MalformedURLException)
                return "Malformed URL";
            return getMalformedMessage((Exception) cause);
        }
        return null;
    }

    /**
     * Returns a new listener for each request. Plain, domain and QR logins all share this
     * handling.
     */
    private RequestListener<LoginResult> getLoginRequestListener() {
        return new RequestListener<LoginResult>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {

                // A cancelled request shows no error, but the progress bar is still hidden below.
                if (!(spiceException instanceof RequestCancelledException)) {
                    String message = getMalformedMessage(spiceException);
                    if (message != null)
                        showError(new Exception(message));
                    else
                        showError((Exception) spiceException.getCause());
                }
                mainView.hideProgressBar();
            }

            @Override
            public void onRequestSuccess(LoginResult loginResult) {
                // A null result counts as an unexpected error and shows the generic message.
                if (loginResult != null) {

                    // A stored fingerprint user is validated by the view
                    if (loginDataBaseWrapper.getFingerUser() != null && !loginDataBaseWrapper.getFingerUser().equals("")) {

                        // A stored non-empty fingerprint user is handed to the view for checking
                        // before success handling goes on.
                        mainView.validateUser(loginDataBaseWrapper.getFingerUser());

                    }

                    // Each attribute pairs the licence name with the login id or the version, so
                    // analytics can group logins by licence.
                    CustomEvent loggedUser = new CustomEvent("Logged User ver2")
                            .putCustomAttribute("LICENSE_NAME : LOGIN_ID", loginResult.licenceName + " : " + loginResult.loginId)
                            .putCustomAttribute("LICENSE_NAME : SMART_VERSION", loginResult.licenceName + " : " + loginResult.smartVersion)
                            .putCustomAttribute("LICENCE_NAME", loginResult.licenceName)
                            .putCustomAttribute("SMART_VERSION", loginResult.smartVersion);
                    Answers.getInstance().logCustom(loggedUser);

                    mainView.registerActionToAnalytics(loginResult.licenceName, loginResult.smartVersion, loginResult.loginId);

                    onLoginSuccess(loginResult);
                } else {
                    showUnexpectedError();
                    mainView.hideProgressBar();
                }


            }
        };
    }

}
