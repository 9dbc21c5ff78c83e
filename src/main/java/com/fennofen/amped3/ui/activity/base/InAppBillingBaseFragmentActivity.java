/*
 * Drives in-app billing through the Play Store billing service (API version 3), which onCreate
 * binds through billingConnection and onDestroy unbinds. Every billing call goes through
 * billingService, which this class reads but never assigns itself. buyTrack and
 * purchaseSubscription launch the store's buy screen with request code 10001. onActivityResult
 * parses the returned purchase JSON: a subscription starts UpgradeService and is broadcast to
 * fragments, while a track purchase goes to the server through handlePurchaseOrder. queryPurchases
 * gathers owned purchases across result pages, and a type-22 broadcast becomes upgradePlan.
 */
package com.fennofen.amped3.ui.activity.base;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.billing.Order;
import com.fennofen.amped3.network.ws.billing.PurchaseInAppProductWS;
import com.fennofen.amped3.service.UpgradeService;
import com.fennofen.amped3.session.MemberHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingBaseFragmentActivity extends FreePlanBaseFragmentActivity {

    /**
     * Used by every billing call; onDestroy unbinds only when this is non-null.
     */
    IInAppBillingService billingService;
    /**
     * Created in the constructor so it already exists when onCreate binds with it.
     */
    ServiceConnection billingConnection;

    /**
     * Both purchase flows share this code, so onActivityResult tells them apart by the productId
     * in the returned data.
     */
    final int purchaseRequestCode = 10001;

    final String inappType = "inapp";
    final String subsType = "subs";

    final int billingApiVersion = 3;

    /**
     * Holds the sku last passed to buyTrack; it is sent as the developer payload and rebroadcast
     * by broadcastCurrentSku. It stays empty until buyTrack runs.
     */
    String currentSku = "";

    public InAppBillingBaseFragmentActivity(int titleResourceId) {
        super(titleResourceId);
        billingConnection = new BillingServiceConnection(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*  Build the explicit intent, then bind   */
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding needs an explicit intent; setPackage limits it to the Play Store package, and
        // BIND_AUTO_CREATE starts the service if it is not running.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }

    @Override
    protected void handleBroadcast(final Context context, final Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent == null) return;

        // Type 22 needs both extras; the "BC_DATA" string goes to upgradePlan, which ignores an
        // empty value.
        if (intent.hasExtra("BC_TYPE") && intent.hasExtra("BC_DATA")) {
            int bcType = intent.getIntExtra("BC_TYPE", 0);
            if (22 == bcType) {
                String skuString = intent.getStringExtra("BC_DATA");
                upgradePlan(skuString);
            }

        }
    }

    /**
     * Queries details for one fixed in-app sku and writes each returned price into
     * App.lastMessage, so if several entries come back the last one wins. Remote, JSON and
     * null-pointer failures (such as an unset billingService or a missing DETAILS_LIST) are
     * printed and leave App.lastMessage unchanged.
     */
    public void loadPrice() {

        final String skuId = "amped.track.single";

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(skuId);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = null;
            skuDetails = billingService.getSkuDetails(billingApiVersion, getPackageName(), inappType, querySkus);
            // A RESPONSE_CODE of 0 is the billing service's success result.
            if (skuDetails != null && skuDetails.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);

                    final String sku = object.getString("productId");
                    App.lastMessage = object.getString("price");

                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * The product id is fixed, and the given sku travels as the developer payload, which
     * onActivityResult later logs as the track id.
     */
    public void buyTrack(String sku) {
        currentSku = sku;
        DebugLog.debugWithTag(tag, "in app", "ready to buy sku:" + "amped.track.single");
        try {
            Bundle buyIntentBundle = null;
            buyIntentBundle = billingService.getBuyIntent(billingApiVersion, getPackageName(), "amped.track.single", inappType,
                    currentSku);

            DebugLog.debugWithTag(tag, "in app", "buyIntentBundle " + "amped.track.single" + ", " + inappType);
            DebugLog.debugWithTag(tag, "in app", "buyIntentBundle responseCode:" + buyIntentBundle.getInt("RESPONSE_CODE", 999));
            // A missing code reads as 999 and falls through to the other branches. Code 7, logged
            // as already owned, skips the buy screen and sends the first owned in-app purchase
            // from queryOwnedItems to handlePurchaseOrder.
            if (buyIntentBundle.getInt("RESPONSE_CODE", 999) == 7)
            {
                DebugLog.debugWithTag(tag, "in app", "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                List<String> purchaseDataList = queryOwnedItems();

                if (purchaseDataList!=null && purchaseDataList.size()>0)
                {
                    DebugLog.debugWithTag(tag, "in app", "queryOwnedItem size:" + purchaseDataList.size());
                    String purchaseData = purchaseDataList.get(0);
                    handlePurchaseOrder(purchaseData);
                }
            }
            else if (buyIntentBundle == null) {
                DebugLog.debugWithTag(tag, "in app", "buyIntentBundle = null");
            } else {
                // The store's buy screen is started for a result; the outcome comes back in
                // onActivityResult under purchaseRequestCode.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                DebugLog.debugWithTag(tag, "in app", "pendingIntent");

                if (pendingIntent != null) {
                    DebugLog.debugWithTag(tag, "in app", "startIntentSenderForResult");
                    // The three zeros are the flagsMask, flagsValues and extraFlags arguments of
                    // startIntentSenderForResult.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseRequestCode, new Intent(),
                            Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                }

            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch path as buyTrack, but for the fixed subscription sku with the "subs" type. The
     * fixed payload sent here is what onActivityResult checks before upgrading.
     */
    public void purchaseSubscription() {
        try {
            Bundle buyIntentBundle = null;
            buyIntentBundle = billingService.getBuyIntent(billingApiVersion, getPackageName(), "com.fennofen.amped3.1mth998", subsType,
                    "YOUR_DEVELOPER_PAYLOAD");

            DebugLog.debugWithTag(tag, "in app", "purchaseSubscription sku:" + "com.fennofen.amped3.1mth998" + ", type:" + subsType);

            if (buyIntentBundle != null) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                DebugLog.debugWithTag(tag, "in app", "pendingIntent");

                if (pendingIntent != null) {
                    DebugLog.debugWithTag(tag, "in app", "startIntentSenderForResult");
                    startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseRequestCode, new Intent(),
                            Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                }

            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "purchaseToken" from the purchase JSON and asks the service to consume it. It returns
     * the service's response code, where 0 is success, or -1 when the JSON cannot be parsed or the
     * remote call throws.
     */
    public int consumePurchase(String data) {
        int response = -1;

        try {
            JSONObject json = new JSONObject(data);

            String token = json.getString("purchaseToken");
            DebugLog.debugWithTag(tag, "in app", "doing consumePurchase...");

            try {
                response = billingService.consumePurchase(billingApiVersion, getPackageName(), token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (response == 0) {
                DebugLog.debugWithTag(tag, "in app", "consumption success");
            } else {
                DebugLog.debugWithTag(tag, "in app", "consumption failure");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public List<String> queryOwnedItems() {
        DebugLog.debugWithTag(tag, "in app", "queryOwnedItem...");
        // The two nulls start with no continuation token and a fresh list.
        return queryPurchases(inappType, null, null);
    }

    public List<String> querySubscriptions()
    {
        return queryPurchases(subsType, null, null);
    }

    /**
     * Returns null when billingService is null, when the first call throws, or when its response
     * code is not 0. Otherwise each page's purchase JSON strings are appended to purchaseDataList.
     * A continuation token triggers a recursive call that appends into the same list, so the
     * outermost call returns every page. If a later page fails, the items already gathered are
     * still returned.
     */
    private List<String> queryPurchases(String inAppType, String continueKey, List<String> purchaseDataList)
    {
        if (billingService == null) return null;

        if (purchaseDataList == null)
        {
            purchaseDataList = new ArrayList<String>();
        }

        try {
            Bundle ownedItems = billingService.getPurchases(billingApiVersion, getPackageName(), inAppType, continueKey);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataValue =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                continueKey =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // The sku list is read at the same index as the data list, so the two lists must
                // be the same length.
                for (int i = 0; i < purchaseDataValue.size(); i++) {
                    String purchaseData = purchaseDataValue.get(i);
                    String sku = ownedSkus.get(i);
                    DebugLog.debugWithTag(tag, "in app", "queryPurchased found:" + sku);

                    purchaseDataList.add(purchaseData);
                }

                if (continueKey != null) {
                    // fetch the next page with the continuation token
                    queryPurchases(inAppType, continueKey, purchaseDataList);
                }

                return purchaseDataList;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Progress is shown before the request code is checked; the cancel branch dismisses it
        // here, and the track path dismisses it inside handlePurchaseOrder.
        showProgress(R.string.title_loading);

        if (requestCode == purchaseRequestCode) {
            // the store may return no data on a cancel
            int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 0;
            String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
            String dataSignature = data != null ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null;

            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    // A missing productId or developerPayload throws JSONException and ends in the
                    // parse-failure toast.
                    String payload = jo.getString("developerPayload");

                    if (sku.equals("com.fennofen.amped3.1mth998")) {
                        DebugLog.debugWithTag(tag, "in app", "onActivityResult - SUBSCRIPTION_ID  GooglePlay return success");

                        // The subscription counts only when the payload matches the one
                        // purchaseSubscription sent, ignoring case. Only then is UpgradeService
                        // started and the purchase broadcast to fragments.
                        if ("YOUR_DEVELOPER_PAYLOAD".equalsIgnoreCase(payload)) {
                            DebugToast.showToast(this, "You have bought the " + sku + ". Excellent choice, adventurer!");
                            startUpgrade(purchaseData);
                            broadcastPurchase(purchaseData);
                        } else {
                            DebugToast.showToast(this, "INVALID purchase data !");
                        }

                    } else if (sku.equals("amped.track.single")) {
                        DebugLog.debugWithTag(tag, "in app", "onActivityResult - INAPP_PRODUCT_ID GooglePlay return success");
                        DebugLog.debugWithTag(tag, "in app", "purchased sku:" + sku + " trackId/paylaod=" + payload);

                        showProgress(R.string.title_loading);
                        // Track purchases are not checked against a payload; the payload is only
                        // logged before the order goes to the server.
                        handlePurchaseOrder(purchaseData);
                    }

                } catch (JSONException e) {
                    DebugToast.showToast(this, "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                DebugToast.showToast(this, "purchase is canceled");
                dismissProgress();
                Toast.makeText(this, R.string.msg_in_app_purchase_fail, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Gson parses the purchase JSON into an Order only for logging. A blocking ProgressDialog is
     * then shown, and the raw purchase data is sent with the member token. Both the response and
     * error listeners receive that same data and dialog. dismissProgress closes the activity's own
     * progress right after the request is issued.
     */
    private void handlePurchaseOrder(String purchaseData) {
        // parse purchase data
        Gson gson = new Gson();

        Order order = gson.fromJson(purchaseData, Order.class);

        DebugLog.debugWithTag(tag, "in app", "////////Transaction record from Google Play/////");
        DebugLog.debugWithTag(tag, "in app", "getOrderId: " + order.getOrderId());
        DebugLog.debugWithTag(tag, "in app", "getPackageName: " + order.getPackageName());
        DebugLog.debugWithTag(tag, "in app", "getProductId: " + order.getProductId());
        DebugLog.debugWithTag(tag, "in app", "getPurchaseTime: " + order.getPurchaseTime());
        DebugLog.debugWithTag(tag, "in app", "getPurchaseState: " + order.getPurchaseState());
        DebugLog.debugWithTag(tag, "in app", "getDeveloperPayload: " + order.getDeveloperPayload());
        DebugLog.debugWithTag(tag, "in app", "///////////////////////////////////////////////////");

        // call WS
        DebugLog.debugWithTag(tag, "in app", "callPurchaseInAppProductApi...");

        final ProgressDialog pDialog = ProgressDialog.show(InAppBillingBaseFragmentActivity.this, "", "Loading. Please wait...", true);
        new PurchaseInAppProductWS(this).purchaseInAppProduct(purchaseData, MemberHelper.getToken(), new PurchaseResponseListener(this, purchaseData, pDialog), new PurchaseErrorListener(this, this, purchaseData, pDialog), tag);
        dismissProgress();
    }

    /**
     * startUpgrade and upgradePlan send the same type-20 command to UpgradeService, one carrying
     * purchase JSON and the other a sku string; empty input does nothing.
     */
    public void startUpgrade(String purchaseData) {
        if (!TextUtils.isEmpty(purchaseData)) {
            Intent service = new Intent(this, UpgradeService.class);
            service.putExtra("BC_TYPE", 20);
            service.putExtra("BC_DATA", purchaseData);
            startService(service);
        }
    }

    public void upgradePlan(String skuString) {
        DebugLog.debugWithTag(tag, "in app", "upgradePlan");
        if (!TextUtils.isEmpty(skuString)) {
            Intent service = new Intent(this, UpgradeService.class);
            service.putExtra("BC_TYPE", 20);
            service.putExtra("BC_DATA", skuString);
            startService(service);
        }
    }

    /**
     * Announces the purchase with type 20 on the "RECEIVER_FRAGMENT_GENERAL" action; empty data
     * sends nothing.
     */
    private void broadcastPurchase(String purchaseData) {
        if (!TextUtils.isEmpty(purchaseData)) {
            Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
            intent.putExtra("BC_TYPE", 20);
            intent.putExtra("BC_DATA", purchaseData);
            sendBroadcast(intent);
        }
    }

    /**
     * Sends type 42 with currentSku on the same action, even when no track has been bought yet and
     * the value is empty.
     */
    void broadcastCurrentSku() {
        Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        intent.putExtra("BC_TYPE", 42);
        intent.putExtra("BC_DATA", currentSku);
        sendBroadcast(intent);
    }
}
