/*
 * Drives sign-in by picking an access mode from stored member state. Depending on the mode, it
 * shows a UI prompt through mode messages, logs in with a stored plan code or a TSI-detected
 * MSISDN, or checks whether offline use is still allowed. Session values live in the "UserLogin"
 * SharedPreferences, which the constructor wipes. Each web-service method builds a fresh WS object
 * with the stored context and this tag. The listener classes receive this manager as owner and
 * read its callback and prefs, so setCallback should run before a flow starts; results come back
 * asynchronously through those listeners.
 */
package com.fennofen.amped3.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.CreateMemberResult;
import com.fennofen.amped3.network.model.json.DetectMSISDNResult;
import com.fennofen.amped3.network.model.json.MigrationResult;
import com.fennofen.amped3.network.model.json.OTPPin;
import com.fennofen.amped3.network.model.json.RequestChangePasswordResult;
import com.fennofen.amped3.network.model.json.UserLoginResult;
import com.fennofen.amped3.network.model.json.ValidateMemberResult;
import com.fennofen.amped3.network.model.json.VerifyPinResult;
import com.fennofen.amped3.network.model.json.Version;
import com.fennofen.amped3.network.ws.CheckVersionWS;
import com.fennofen.amped3.network.ws.sso.ActivateAccountWS;
import com.fennofen.amped3.network.ws.sso.CreateMemberWS;
import com.fennofen.amped3.network.ws.sso.MigratePlanWS;
import com.fennofen.amped3.network.ws.sso.RequestChangePasswordWS;
import com.fennofen.amped3.network.ws.sso.SendOTPPinWS;
import com.fennofen.amped3.network.ws.sso.UserLoginWS;
import com.fennofen.amped3.network.ws.sso.ValidateMemberWS;
import com.fennofen.amped3.network.ws.sso.VerifyOTPPinWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.TaskRunner;

import java.util.Date;

public class LoginManager extends AppContextHolder {
    /**
     * Passed as the request tag to every web-service call and used as the log tag by the listener
     * classes.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Null when constructed with a null Context; putPref then writes nothing and getPref returns
     * "".
     */
    private SharedPreferences prefs;
    public static String prefsName = "UserLogin";
    static String keyMemberId = "PREF_MEMBER_ID";
    static String keyPin = "PREF_PIN";
    /**
     * May stay null; every caller checks it before dispatching.
     */
    LoginCallback callback;
    static String keyTsi = "PREF_TSI";
    static String keyDetectedMsisdn = "PREF_DETECTED_MSISDN";
    static String keySnsCode = "PREF_SNSCODE";
    static String keyEmail = "PREF_EMAIL";
    /**
     * Starts false and is passed as the remind flag by loginWithStoredToken and
     * loginWithDetectedMsisdn.
     */
    boolean autoLogin = false;


    public LoginManager(Context context) {
        super(context);
        prefs = getPrefs(context);
        // Each new manager starts with an empty session, so values stored by an earlier instance
        // are gone.
        clearSession();
    }

    private SharedPreferences getPrefs(Context context) {
        if (context == null)
            return null;
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    void putPref(String name, String d) {
        if (prefs != null) {
            // commit writes synchronously, so the calling thread waits for the disk write.
            prefs.edit().putString(name, d).commit();
        }
    }

    final String getPref(String name) {
        // Missing keys and cleared keys both read as "", so callers test the result with
        // TextUtils.isEmpty.
        if (prefs != null)
            return prefs.getString(name, "");
        return "";
    }

    /**
     * The six keys are overwritten with "" rather than removed; the remind-me and newbie flags in
     * MemberHelper are also reset.
     */
    public void clearSession() {
        putPref(keyPin, "");
        putPref(keyTsi, "");
        putPref(keyDetectedMsisdn, "");
        putPref(keyMemberId, "");
        putPref(keySnsCode, "");
        putPref(keyEmail, "");
        MemberHelper.setNeedRemindMe(false);
        MemberHelper.setNewbies(false);

    }

    public void detectMsisdnByTsi(Response.Listener<DetectMSISDNResult> listener, Response.ErrorListener errorListener) {
        // TsiRunnable is queued only when DeviceInfo2 reports an emulator; otherwise neither
        // listener is called.
        if (DeviceInfo2.getInstance().isEmulator()) {
            TaskRunner.getInstance().execute(new TsiRunnable(this, listener, errorListener));
        }

    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends device details, the credentials, the stored token and the stored SNS code and email in
     * one login request.
     */
    public void userLogin(String msisdn, String pin, String gcmRegId, boolean enableRemindMe, Response.Listener<UserLoginResult> listener, Response.ErrorListener errorListener) {

        UserLoginWS ws = new UserLoginWS(context);

        ws.userLogin(DeviceInfo2.getInstance().getManufacturer(),
                DeviceInfo2.getInstance().getModel(),
                DeviceInfo2.getInstance().getOsVersion(),
                DeviceInfo2.getInstance().getAppVersionName(),
                msisdn, pin,
                DeviceInfo2.getInstance().getDeviceKey(), gcmRegId, enableRemindMe,
                MemberHelper.getToken(),
                getPref(keySnsCode),
                getPref(keyEmail),
                listener,
                errorListener, tag);
    }


    public void sendOtp(String msisdn, Response.Listener<OTPPin> listener, Response.ErrorListener errorListener) {

        new SendOTPPinWS(context)
                .sendOTP(msisdn, DeviceInfo2.getInstance().getDeviceKey(), listener,
                        errorListener, tag);
    }

    public void verifyPin(String msisdn, String pin, Response.Listener<VerifyPinResult> listener, Response.ErrorListener errorListener) {
        new VerifyOTPPinWS(context).verifyPin(msisdn, pin, listener,
                errorListener, tag);
    }

    public void validateMember(String tsi, Response.Listener<ValidateMemberResult> listener, Response.ErrorListener errorListener) {
        new ValidateMemberWS(context)
                .validMember(tsi, MemberHelper.getToken(), listener,
                        errorListener, tag);
    }

    public void activateAccount(String msisdn, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        new ActivateAccountWS(context)
                .activate(msisdn,
                        MemberHelper.getToken(), listener,
                        errorListener, tag);
    }

    public void migratePlan(String msisdn,
                             String migrationType, String email,
                             String password, String snsType,
                             String snsCode, Response.Listener<MigrationResult> listener, Response.ErrorListener errorListener) {
        MigratePlanWS ws = new MigratePlanWS(context);
        ws.migratePlan(msisdn, migrationType, email,
                password, snsType, snsCode, MemberHelper.getToken(), listener,
                errorListener, tag);
    }

    public void createMember2(String msisdn,
                              String name,
                              String email, String alternate,
                              String accessNumber,
                              Response.Listener<CreateMemberResult> listener,
                              Response.ErrorListener errorListener) {
        // Only msisdn, name, email, alternate, accessNumber, the token and the device key vary
        // here; email is passed in two positions and every other argument is a fixed literal or
        // null.
        new CreateMemberWS(context).createMember(
                msisdn,
                name,
                email,
                "en_US",
                null, null,
                "Active",
                alternate,
                email,
                "",
                null, "",
                "ask", "",
                accessNumber,
                "0",
                "followers", "", "",
                "",
                MemberHelper.getToken(),
                DeviceInfo2.getInstance().getDeviceKey(),
                listener, errorListener, tag);
    }

    public void fetchVersion(Response.Listener<Version> listener, Response.ErrorListener errorListener) {
        new CheckVersionWS(context)
                .checkVersion(DeviceInfo2.getInstance().getAppVersionName(), MemberHelper.getToken(), listener, errorListener, tag);
    }


    public void requestChangePassword2(String email, Response.Listener<RequestChangePasswordResult> listener, Response.ErrorListener errorListener) {
        new RequestChangePasswordWS(context).requestChangePassword(email, listener, errorListener, tag);

    }


    /**
     * Offline use lasts 30 days from the last login. Inside that window, offline mode is turned on
     * and state 21 is reported. After it, error state 22 is reported and offline mode and
     * auto-login are both turned off.
     */
    public void checkOfflineLogin() {
        if (isOfflineValid()) {
            MemberHelper.setOfflineMode(true);
            if (callback != null) {
                callback.onStateChanged(21);
            }
        } else {
            if (callback != null) {
                callback.onError("No Code", "Login offline expired.",
                        22);
            }
            MemberHelper.setOfflineMode(false);
            MemberHelper.setAutoLogin(false);
        }
    }

    private boolean isOfflineMode() {
        // True only for a non-debuggable build whose stored tour screen number is 0.
        return (!DeviceInfo2.getInstance().isDebuggable()) && (AppPrefs.getTourScreenNumber() == 0);
    }

    /**
     * Entry point of the flow. With auto-login or mode 0, the mode is dispatched at once.
     * Otherwise emulators start TSI detection first and other devices dispatch directly.
     * dispatchMode computes the mode again rather than reusing this value.
     */
    public void beginAccess() {
        int mode = getAccessMode();
        Log.d("TSI", "1.Access begin, mode=" + mode);
        if ((MemberHelper.isAutoLogin()) || (mode == 0)) {
            dispatchMode();
        } else if (DeviceInfo2.getInstance().isEmulator()) {

            Log.d("TSI", "2.Access TSI");
            startTsiLogin();
        } else {
            dispatchMode();
        }
    }

    // 0: stop, 1: offline confirmation, 2: direct login, 3: TSI login, 4: offline login check
    private int getAccessMode() {

        // 4 (offline check) survives when member offline mode is on, or when the build is
        // debuggable and auto-login is on.
        int mode = 4;

        boolean autoLogin = MemberHelper.isAutoLogin();

        String planCode = MemberHelper.getPlanCode();

        // Example: a release build with auto-login and plan code "X" returns 2; the same build
        // with an empty plan code and tour screen 0 returns 1.
        if ((!MemberHelper.isOfflineMode()) && ((!DeviceInfo2.getInstance().isDebuggable()) || (!autoLogin))) {
            if (autoLogin) {
                if (!DeviceInfo2.getInstance().isDebuggable()) {
                    if (!TextUtils.isEmpty(planCode)) {
                        return 2;
                    }
                    if (isOfflineMode()) {
                        return 1;
                    }
                } else if (!MemberHelper.isNotPremium()) {
                    return 0;
                }
            } else if (isOfflineMode()) {
                // without auto login the result does not change the mode
            }
            // 3 when TsiRunnable stored a non-empty TSI string, otherwise 0.
            mode = TextUtils.isEmpty(getPref(keyTsi)) ? 0 : 3;
        }


        return mode;
    }

    /**
     * Mode 0 sends mode message 1, mode 1 sends message 2, mode 2 logs in with the stored plan
     * code, mode 3 validates the detected MSISDN and mode 4 runs the offline check; any other
     * value does nothing.
     */
    final void dispatchMode() {
        int mode = getAccessMode();
        Log.d("TSI", "6.Mode: " + mode);
        switch (mode) {
            case 0:
                if (callback != null) {
                    callback.onModeMessage(1, "");
                }
                break;
            case 1:
                if (callback != null) {
                    callback.onModeMessage(2, "");
                }
                break;
            case 2:
                if (callback != null) {
                    callback.onLoginStarted();
                }
                loginWithStoredToken();
                break;
            case 3:
                if (callback != null) {
                    callback.onLoginStarted();
                }
                Log.d("TSI", "7.Access Login_TSI");
                // The stored detected MSISDN, not the TSI string that made mode 3, is what gets
                // validated.
                String detectedMsisdn = getPref(keyDetectedMsisdn);
                loginWithTsi(detectedMsisdn);
                break;
            case 4:
                checkOfflineLogin();
                break;
        }
    }

    private void startTsiLogin() {
        // App.isLoggedIn becomes true before detection starts, so it stays true even if detection
        // fails.
        App.isLoggedIn = true;
        detectMsisdnByTsi(new TsiLoginListener(this), new GenericErrorListener(this));
    }

    final void loginWithTsi(String msisdn) {
        validateMember(msisdn, new ValidateMemberListener(this), new SignInErrorListener(this));
    }


    private void loginWithStoredToken() {
        // The plan code serves as the member id for the login request.
        String memberId = MemberHelper.getPlanCode();
        doLogin(memberId, autoLogin);
    }

    public void loginWithDetectedMsisdn() {
        String memberId = getPref(keyDetectedMsisdn);
        doLogin(memberId, autoLogin);

    }

    private void doLogin(String memberId, boolean remind) {
        DebugLog.debugWithTag(tag, "login", "doLogin");
        // The PIN stored by OtpSendListener is sent, or "" if no OTP was sent in this session;
        // successes go to UserLoginListener with this member id, failures to
        // LoginErrorFallbackListener.
        String pin = getPref(keyPin);
        Log.d("TSI", "10. TSI doLogin");
        Log.d("TSI", "11. TSI doLogin variable: " + memberId + " RegistrationID:" + MemberHelper.getGcmRegId());
        userLogin(memberId, pin, MemberHelper.getGcmRegId(), remind, new UserLoginListener(this, memberId), new LoginErrorFallbackListener(this));

    }

    private boolean isOfflineValid() {
        // getLastLoginDate must not return null, since toString is called on it; for example a
        // last login on day D stays valid until D plus 30 days is in the past.
        Date loginDate = MemberHelper.getLastLoginDate();
        DebugLog.debugWithTag(tag, "offline", "lastLoginDate: " + loginDate.toString());
        Date toDate = DateUtil.addDays(loginDate, 30);
        return !DateUtil.isInPast(toDate);
    }

    public void requestOtp(String msisdn) {
        DebugLog.debugWithTag(tag, "login", "sendOTP");
        // The old PIN is cleared first, so a failed send cannot leave a stale PIN for doLogin.
        putPref(keyPin, "");
        boolean resend = false;
        // A non-empty number starts a fresh send and is saved under keyMemberId; an empty one
        // reuses the saved number and marks a resend, which OtpSendListener reports as mode
        // message 7 instead of 5.
        if (!TextUtils.isEmpty(msisdn)) {
            putPref(keyMemberId, msisdn);
        } else {
            resend = true;
            msisdn = getPref(keyMemberId);
        }
        sendOtp(msisdn, new OtpSendListener(this, resend), new OtpErrorListener(this));

    }

    public void verifyOTP(String pin) {
        DebugLog.debugWithTag(tag, "login", "verifyOTP");
        // Reads the number saved by requestOtp, so requestOtp must have run first in this session.
        verifyPin(getPref(keyMemberId), pin, new VerifyPinListener(this),
                new ApiErrorMessageListener(this));
    }


    public void activateOldMembership() {
        DebugLog.debugWithTag(tag, "login", "activateOldMembership");
        // Uses the detected MSISDN, which VerifyPinListener stores after an OTP check.
        activateAccount(getPref(keyDetectedMsisdn), new VoidResponseListener(this),
                new ApiErrorCodeListener(this));
    }

    public void migrateFacebook(String code) {
        DebugLog.debugWithTag(tag, "login", "migrateFacebook");
        // Facebook migration sends type "SNS", network "FB" and the given code, with null email
        // and password.
        migratePlan(getPref(keyDetectedMsisdn),
                "SNS", null, null, "FB", code,
                new ActiveMigrationListener(this, code), new MigrationErrorListener(this));
    }


    public void migrateEmail(String email, String password) {
        DebugLog.debugWithTag(tag, "login", "migrateEmail");
        // Email migration sends type "EMAIL" with the email and password, with null SNS fields.
        migratePlan(getPref(keyDetectedMsisdn),
                "EMAIL", email, password, null, null,
                new EmailMigrationListener(this, email), new LoginErrorListener(this));
    }

    final void checkAppVersion() {
        DebugLog.debugWithTag(tag, "login", "checkVersion");
        fetchVersion(new VersionCheckListener(this), new ErrorLogListener(this));
    }

    public void registerMember(String name, String email, String alternate, String msisdn) {
        DebugLog.debugWithTag(tag, "login", "createMember");

        // An empty name or msisdn falls back to the detected MSISDN, which is also always the
        // access number; registerMember("", "a@b", "", "") sends the detected MSISDN in all three
        // places.
        createMember2(
                TextUtils.isEmpty(name) ? getPref(keyDetectedMsisdn) : name,
                email,
                alternate,
                TextUtils.isEmpty(msisdn) ? getPref(keyDetectedMsisdn) : msisdn,
                getPref(keyDetectedMsisdn),
                new CreateMemberListener(this), new TokenErrorListener(this));
    }

    public void requestPasswordChange(String email) {
        DebugLog.debugWithTag(tag, "login", "reqestChangePassword");
        requestChangePassword2(email, new ChangePasswordListener(this), new ChangePasswordErrorListener(this));
    }

    /**
     * Reports the start first. On an emulator it runs TSI detection; on other devices it marks the
     * app logged in and reruns beginAccess.
     */
    public void continueTsiLogin() {
        if (callback != null) {
            callback.onLoginStarted();
        }
        if (DeviceInfo2.getInstance().isEmulator()) {
            Log.d("TSI", "Access TSI in doContinueTSILogin()");
            startTsiLogin();
        } else {
            App.isLoggedIn = true;
            beginAccess();
        }
    }
}
