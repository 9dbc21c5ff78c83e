/*
 * Runs the login flow as an Android service around a LoginManager, which is created in onCreate
 * with this service as its callback. Start commands begin access unless the intent sets fromLogout
 * to true. Broadcasts that carry a BC_TO_DO code are sent on to manager operations, with BC_ID and
 * BC_DATA as their arguments. Manager callbacks go back out as RECEIVER_LOGIN_EVENT broadcasts. On
 * destroy, network requests tagged with the manager's tag are cancelled.
 */
package com.fennofen.amped3.login.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennofen.amped3.login.LoginCallback;
import com.fennofen.amped3.login.LoginManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.RestfulManager;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.session.MemberHelper;

public class LoginService extends BaseService implements LoginCallback{
	
	/**
	 * Set in onCreate; every use below checks it for null first.
	 */
	LoginManager loginController;
	
	/** (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		loginController = new LoginManager(this);
		// Registers this service for the LoginCallback methods below, so manager events become
		// broadcasts.
		loginController.setCallback(this);
	}

	/** (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		DebugLog.debugWithTag(TAG, "debug", "onDestroy");
		super.onDestroy();
		// Cancels pending RestfulManager requests under the manager's tag, or under an empty tag
		// if no manager was created.
		RestfulManager.getInstance().cancelAll(loginController != null ? loginController.tag : "");
	}

	/** (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	// A null intent starts no login but still reaches the superclass.
    	if (intent != null) {
	    	// determine no account creation in intent
	    	boolean noAccountCreation = false;
	    	// A missing extra leaves noAccountCreation false, so login starts by default; only
	    	// fromLogout=true suppresses it.
	    	if (null != intent && intent.hasExtra("fromLogout")) {
	    		noAccountCreation = intent.getBooleanExtra("fromLogout", false);
	    	}
        	// Start login process
	    	if (!noAccountCreation && loginController != null) {
				loginController.beginAccess();
				// Status 24 with empty data is broadcast right after beginAccess is called.
				broadcastLoginEvent(24, "");
			}
    	}
		// The restart mode comes from BaseService, not from this class.
		return super.onStartCommand(intent, flags, startId);
	}

	/** (non-Javadoc)
	 * @see com.fennofen.amped3.service.base.BaseService#handleBroadcastReceiver(android.content.Context, android.content.Intent)
	 */
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		// Intents without BC_TO_DO are ignored, and codes with no case below do nothing.
		if (null != intent && intent.hasExtra("BC_TO_DO")) {
			int toDo = intent.getIntExtra("BC_TO_DO", 0);
			DebugLog.debugWithTag(TAG, "debug", "handleBroadcastReceiver " + toDo);
			switch(toDo) {
				// Codes 1 and 10 lead to the same call.
				case 1: {
					if (loginController != null) {
						loginController.loginWithDetectedMsisdn();
					}
					break;
				}
				case 10: {
					if (loginController != null) {
						loginController.loginWithDetectedMsisdn();
					}
					break;
				}
				case 5: {
					// The argument defaults to an empty string when BC_DATA is absent; cases 6,
					// 11, 9 and 8 follow the same pattern.
					String number = "";
					if (intent.hasExtra("BC_DATA")) {
						number = intent.getStringExtra("BC_DATA");
					}
					if (loginController != null) {
						loginController.requestOtp(number);
					}
					break;
				}
				case 6: {
					String otp = "";
					if (intent.hasExtra("BC_DATA")) {
						otp = intent.getStringExtra("BC_DATA");
					}
					if (loginController != null) {
						loginController.verifyOTP(otp);
					}
					break;
				}
				case 7: {
					if (loginController != null) {
						loginController.activateOldMembership();
					}
					break;
				}
				case 11: {
					String password = "";
					if (intent.hasExtra("BC_DATA")) {
						password = intent.getStringExtra("BC_DATA");
					}
					if (loginController != null) {
						loginController.requestPasswordChange(password);
					}
					break;
				}
				case 12: {
					if (loginController != null) {
						// Registers with all four arguments null, unlike case 8.
						loginController.registerMember(null, null, null, null);
					}
					break;
				}
				case 13: {
					if (loginController != null) {
						loginController.continueTsiLogin();
					}
					break;
				}
				case 9: {
					// In this case BC_ID carries the email and BC_DATA the password.
					String email = "";
					String password = "";
					if (intent.hasExtra("BC_ID")) {
						email = intent.getStringExtra("BC_ID");
					}
					if (intent.hasExtra("BC_DATA")) {
						password = intent.getStringExtra("BC_DATA");
					}
					if (loginController != null) {
						loginController.migrateEmail(email, password);
					}
					break;
				}
				case 8: {
					// Here BC_ID carries the Facebook token and BC_DATA the email, the reverse of
					// what the names suggest.
					String fbToken = "";
					String email = "";
					if (intent.hasExtra("BC_ID")) {
						fbToken = intent.getStringExtra("BC_ID");
					}
					if (intent.hasExtra("BC_DATA")) {
						email = intent.getStringExtra("BC_DATA");
					}
					// Member type "1" or "2" sends only the token to migrateFacebook. Any other
					// type, including null, which equalsIgnoreCase on a literal tolerates,
					// registers a member with the email passed twice.
					if ("1".equalsIgnoreCase(MemberHelper.getMemberType()) || "2".equalsIgnoreCase(MemberHelper.getMemberType())) {
						if (loginController != null) {
							loginController.migrateFacebook(fbToken);
						}
					} else {
						if (loginController != null) {
							loginController.registerMember(email, "FB", fbToken, email);
						}
					}					
					break;
				}
			}
		}
	}


	/** (non-Javadoc)
	 * @see com.fennofen.amped3.login.LoginCallback#onLoginStarted()
	 */
	@Override
	public void onLoginStarted() {
		broadcastLoginEvent(16, "");
	}

	/** (non-Javadoc)
	 * @see com.fennofen.amped3.login.LoginCallback#onStateChanged(int)
	 */
	@Override
	public void onStateChanged(int newState) {
		// newState is dropped, so every state change broadcasts the same status, 15.
		broadcastLoginEvent(15, "");
	}

	/** (non-Javadoc)
	 * @see com.fennofen.amped3.login.LoginCallback#onModeMessage(int, java.lang.String)
	 */
	@Override
	public void onModeMessage(int state, String message) {
		// Forwards the manager's state and message unchanged as BC_STATUS and BC_DATA.
		broadcastLoginEvent(state, message);
	}

	/** (non-Javadoc)
	 * @see com.fennofen.amped3.login.LoginCallback#onError(java.lang.String, java.lang.String, int)
	 */
	@Override
	public void onError(String errorCode, String errorMsg, int currentState) {
		// A null or empty errorCode skips the toast but still sends the error broadcast below.
		if (!TextUtils.isEmpty(errorCode))
		{
			if ("101".equals(errorCode) || "106".equals(errorCode)) {
				DebugToast.showToast(this, "Login Error :( 101: RESULT_NOT_FOUND", Toast.LENGTH_LONG);
			} else if ("111".equals(errorCode)) {
				DebugToast.showToast(this, "Login Error :( 111: ACCOUNT_NOT_EXIST", Toast.LENGTH_LONG);
			} else if ("1002".equals(errorCode)) {
				DebugToast.showToast(this, "Login Error :( 1002: DUPLICATED_PARAMETER_EMAIL", Toast.LENGTH_LONG);
			} else if ("119".equals(errorCode)) {
				DebugToast.showToast(this, "Login Error :( 119: OUTDATED_CLIENT", Toast.LENGTH_LONG);
			} else if ("1202".equals(errorCode)) {
				DebugToast.showToast(this, "Login Error :( 1202: EXPIRED_SESSION", Toast.LENGTH_LONG);
			} else if ("-301".equals(errorCode)) {
				DebugToast.showToast(this, "Login Error :( -301: IMEI_UPDATE_REJECTED", Toast.LENGTH_LONG);
			} else if ("-302".equals(errorCode)) {
				DebugToast.showToast(this, "Login Error :( -302: DIALOG_OVER_IMEI_LIMIT", Toast.LENGTH_LONG);
			} else {
				// Any unlisted code shows the same text as 101.
				DebugToast.showToast(this, "Login Error :( 101: RESULT_NOT_FOUND", Toast.LENGTH_LONG);
			}
		}
		// Differs from broadcastLoginEvent by adding BC_TYPE 2 and the error code in BC_ID, so
		// receivers can tell errors apart; BC_STATUS holds the state at failure.
		Intent intent = new Intent("RECEIVER_LOGIN_EVENT");
		intent.putExtra("BC_TYPE", 2);
		intent.putExtra("BC_ID", errorCode);
		intent.putExtra("BC_DATA", errorMsg);
		intent.putExtra("BC_STATUS", currentState);
		sendBroadcast(intent);
	}

	/**
	 * Notify the outside with login event  
	 * 
	 * @param status
	 * @param data
	 */
	private void broadcastLoginEvent(int status, String data) {
		// Sets only BC_STATUS and BC_DATA, with no BC_TYPE or BC_ID.
		Intent intent = new Intent("RECEIVER_LOGIN_EVENT");
		intent.putExtra("BC_STATUS", status);
		intent.putExtra("BC_DATA", data);
		sendBroadcast(intent);
	}
	
}
