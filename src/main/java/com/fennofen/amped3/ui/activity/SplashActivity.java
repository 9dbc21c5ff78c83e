/*
 * Startup screen that records the app start time, saves any deep-link query, and starts
 * LoginService through a posted runnable, or, on a debuggable device, only after OK is pressed on
 * a dialog. It also binds the in-app billing service; once connected, SplashServiceConnection
 * fills billingService and may call loadProductPrice. BC_STATUS broadcasts then choose the next
 * step: every handled status except 22 finishes this screen and opens LoginActivity, some with a
 * status extra.
 */
package com.fennofen.amped3.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.login.service.LoginService;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.TaskRunner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseFragmentActivity {

    /**
     * Set and cleared by SplashServiceConnection; null before the service connects and after it
     * disconnects.
     */
    com.android.vending.billing.IInAppBillingService billingService;

    ServiceConnection billingConnection = new SplashServiceConnection(this);
    final int retryCount = 3;
    /**
     * Zero, so resetSession hands the login service start to TaskRunner with no added delay.
     */
    private final long startDelay = 0L;


    public SplashActivity() {
        super(R.string.hello_world);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.startTime = DateUtil.getNow();

        setContentView(R.layout.f_login_splash);
        setMenuEnabled(false);
        setEnabledFlag(false);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String param = uri.getEncodedQuery();
            DebugLog.debugWithTag(tag, "scheme", "other getEncodedQuery: " + param);
            DebugLog.debugWithTag(tag, "scheme", "other getData: " + uri);
            DebugLog.debugWithTag(tag, "scheme", "other getScheme: " + uri.getScheme());
            DebugLog.debugWithTag(tag, "scheme", "other getHost: " + uri.getHost());
            DebugLog.debugWithTag(tag, "scheme", "other getPath: " + uri.getPath());
            DebugLog.debugWithTag(tag, "scheme", "getPath: " + uri.getEncodedQuery() + ", " + uri);
            // Both branches write the preference, so a launch with no query replaces any earlier
            // deep-link parameter with the empty string; isEmpty also covers a null query.
            if (TextUtils.isEmpty(param)) {
                AppPrefs.setDeepLinkParam("");
            } else {
                AppPrefs.setDeepLinkParam(param);
            }

        }
        // Here the login service is not started directly; the dialog cannot be cancelled, and its
        // only button calls resetSession through SplashRetryClickListener.
        if (DeviceInfo2.getInstance().isDebuggable()) {
            Dialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.title_no_internet)
                    .setMessage(R.string.msg_no_internet_free)
                    .setPositiveButton(R.string.title_ok, new SplashRetryClickListener(this))
                    .setCancelable(false)
                    .create();

            dialog.show();
        } else {
            resetSession();
        }
        FileManager.getInstance().ensureCacheDir();
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the service intent explicit, which bindService needs on newer
        // platform versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Queries the billing service for one in-app product and stores its price in App.lastMessage.
     * A null service or list, a remote failure or bad JSON is printed and leaves lastMessage as it
     * was.
     */
    public void loadProductPrice() {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("amped.track.single");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            // Any response code other than 0 skips the detail list entirely.
            if (skuDetails != null && skuDetails.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> responseList = skuDetails
                        .getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    // The value is discarded, but getString throws JSONException when productId is
                    // missing, so that entry's price is never stored.
                    object.getString("productId");
                    // Each entry overwrites lastMessage, so with several entries only the last
                    // price remains.
                    App.lastMessage = object.getString("price");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The foreground flag is cleared before the base class tears the activity down.
        App.isForeground = false;
        super.onDestroy();
    }


    @Override
    protected void handleBroadcastAlt(Context context, Intent intent) {

    }

    /**
     * Intents without BC_STATUS are ignored, and unlisted values, including the default 0, do
     * nothing; statuses 1, 2, 20 and 25 all take the same path.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (intent != null && intent.hasExtra("BC_STATUS")) {
            int status = intent.getIntExtra("BC_STATUS", 0);
            DebugLog.debugWithTag(tag, "splash", "loginReceiver status:" + status);
            switch (status) {
                case 1:
                    DebugLog.debugWithTag(tag, "splash", "STATUS_DO_MANUAL");
                    registerLongLifeReceiver();
                    break;
                case 2:
                    registerLongLifeReceiver();
                    break;
                case 3:
                    openLinkAccount();
                    break;
                case 4:
                    unregisterGeneralReceiver();
                    break;
                case 15:
                    DebugLog.debugWithTag(tag, "splash", "STATUS_LOGIN_COMPLETE");
                    registerGeneralReceiver();
                    break;
                case 20:
                    registerLongLifeReceiver();
                    break;
                case 22:
                    getActionBarHeight();
                    break;
                case 23:
                    unregisterLongLifeReceiver();
                    break;
                case 25:
                    registerLongLifeReceiver();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops LoginService, opens LoginActivity with BC_STATUS 103 and closes this screen.
     */
    public void registerGeneralReceiver() {

        this.stopService(new Intent(this, LoginService.class));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("BC_STATUS", 103);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The launch extras are added after BC_STATUS, so a BC_STATUS among them replaces 103.
            intent.putExtras(extras);
        }
        this.startActivity(intent);
        this.finish();
    }

    public void registerLongLifeReceiver() {
        this.finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void openLinkAccount() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("BC_STATUS", 3);
        this.finish();
        startActivity(intent);
    }

    private void unregisterGeneralReceiver() {

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("BC_STATUS", 4);
        this.finish();
        startActivity(intent);
    }

    /**
     * As with status 103, copied launch extras can replace the 23; both branches finish this
     * screen before starting LoginActivity.
     */
    private void unregisterLongLifeReceiver() {

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("BC_STATUS", 23);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
            this.finish();
            this.startActivity(intent);
        } else {
            this.finish();
            startActivity(intent);
        }
    }

    /**
     * Shows the offline-expired message and starts LoginService again, leaving this screen open.
     */
    private void getActionBarHeight() {
        Toast.makeText(this, R.string.msg_offline_expired, Toast.LENGTH_LONG).show();
        this.startService(new Intent(this, LoginService.class));
    }

    /**
     * Called from onCreate on non-debuggable devices and from SplashRetryClickListener.
     */
    final void resetSession() {
        TaskRunner.getInstance().postDelayedToMain(new StartLoginServiceRunnable(this), startDelay);
    }

}
