/*
 * Verifies an in-app subscription receipt with the server. A start intent with BC_TYPE 20 or 22
 * and a BC_DATA receipt schedules an UpgradeTask for that receipt through TaskRunner with a 1000
 * ms delay; type 22 also decrements retryCount. verifyReceipt wraps the receipt JSON in a
 * one-order Receipt and posts it, and LoginResponseListener and UpgradeErrorListener handle the
 * answer. The broadcast helpers report outcomes on the RECEIVER_FRAGMENT_GENERAL action, and
 * showPurchaseResult turns result codes into toasts.
 */
package com.fennofen.amped3.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.billing.Order;
import com.fennofen.amped3.network.model.json.billing.Receipt;
import com.fennofen.amped3.network.ws.billing.VerifyInAppSubscriptionWS;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.TaskRunner;

public class UpgradeService extends BaseService {

    /**
     * counter to decide allows how many retries
     */
    int retryCount = 1;

    /**
     * Broadcasts delivered to this service are ignored.
     */
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Both extras are required. An intent missing either one, or carrying any type other
            // than 20 or 22, schedules nothing.
            if (intent.hasExtra("BC_TYPE") && intent.hasExtra("BC_DATA")) {
                int type = intent.getIntExtra("BC_TYPE", 0);
                String receipt = intent.getStringExtra("BC_DATA");
                if (22 == type) {//retry upgrade plan
                    // retryCount starts at 1, so the first retry start takes it to 0. This class
                    // only decrements it.
                    --retryCount;
                    postVerification(receipt);
                } else if (20 == type) {//upgrade plan
                    DebugToast.showToast(this, "OK. Do plan upgrade with " + receipt);
                    postVerification(receipt);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    final void showPurchaseResult(int purchaseResult, String dialogMessage) {
        // Codes 800 and 802 show nothing. Codes 801, 804 and 806 show fixed messages. Code 805 and
        // any unlisted code show dialogMessage.
        switch (purchaseResult) {
            case 800:
            case 802:
                return;
            case 801:
                Toast.makeText(this, R.string.msg_subscribe_premium_successful, Toast.LENGTH_LONG).show();
                return;
            case 804:
                Toast.makeText(this, R.string.msg_in_app_purchase_fail, Toast.LENGTH_LONG).show();
                return;
            case 805:
                Toast.makeText(this, dialogMessage, Toast.LENGTH_LONG).show();
                return;
            case 806:
                Toast.makeText(this, "You have not purchased any subscription yet.", Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(this, dialogMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * commit to server for validating
     *
     * @param receipt json format String of validation content
     */
    private void postVerification(final String receipt) {
        // Verification is not run immediately but posted as an UpgradeTask with a 1000 ms delay.
        TaskRunner.getInstance().postDelayedToMain(new UpgradeTask(this, receipt), 1000L);
    }

    final void verifyReceipt(String receipt) {
        Receipt vReceipt = buildReceipt(receipt);
        // A receipt that is empty or fails to parse gives null. That case shows code 804 and
        // broadcasts a failure, and no request is sent.
        if (null == vReceipt) {
            showPurchaseResult(804, "");
            broadcastUpgradeFailure(receipt);
        } else {
            // The assembled Receipt is serialised back to JSON with Gson to form the request body.
            String post = (new Gson()).toJson(vReceipt);
            new VerifyInAppSubscriptionWS(this).verifyInAppSubscription(MemberHelper.getPlanType()
                    , post
                    , MemberHelper.getToken()
                    , new LoginResponseListener(this, receipt)
                    , new UpgradeErrorListener(this, this, receipt)
                    , TAG
            );
        }
    }

    /**
     * retrieve Receipt object
     */
    private Receipt buildReceipt(String json) {
        // Example: one order's JSON yields a Receipt whose orders array holds just that order,
        // with an empty nonce. A JsonSyntaxException is printed and null is returned.
        Order[] orders = null;
        Receipt vReceipt = null;
        // Null or empty input skips parsing and returns null.
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                Order order = gson.fromJson(json, Order.class);
                orders = new Order[]{order};
                vReceipt = new Receipt();
                vReceipt.setOrders(orders);
                vReceipt.setNonce("");
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
        return vReceipt;
    }

    final void broadcastRetryUpgrade(String receipt) {
        Intent upgradeResult = new Intent("RECEIVER_FRAGMENT_GENERAL");
        // Type 22 is the value onStartCommand treats as a retry, and the same receipt travels with
        // it.
        upgradeResult.putExtra("BC_TYPE", 22);
        upgradeResult.putExtra("BC_DATA", receipt);
        sendBroadcast(upgradeResult);
    }

    final void broadcastUpgradeSuccess(String receipt) {
        Intent upgradeResult = new Intent("RECEIVER_FRAGMENT_GENERAL");
        // Success is marked with BC_STATUS rather than BC_TYPE, unlike the retry and failure
        // broadcasts.
        upgradeResult.putExtra("BC_STATUS", "UPGRADESERVICE_UPGRADED");
        upgradeResult.putExtra("BC_DATA", receipt);
        sendBroadcast(upgradeResult);
    }

    final void broadcastUpgradeFailure(String receipt) {
        Intent upgradeResult = new Intent("RECEIVER_FRAGMENT_GENERAL");
        // Failure uses type 21, which onStartCommand itself does not act on.
        upgradeResult.putExtra("BC_TYPE", 21);
        upgradeResult.putExtra("BC_DATA", receipt);
        sendBroadcast(upgradeResult);
    }
}
