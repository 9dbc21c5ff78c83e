/*
 * Shows the upgrade screen: a web page of membership features, plus an upgrade button that opens a
 * dialog of transaction options. A chosen option records whether it was the purchase option in
 * doPurchase, then asks the host activity for existing subscriptions. If there are none it starts
 * a purchase, otherwise it upgrades with the most recent receipt. Purchase and upgrade progress
 * arrives as broadcasts, which hide or show the buttons, manage the loading dialog, or offer a
 * retry. isForeground is true from onResume until onStop and decides whether the retry dialog
 * shows a restoring message.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.base.InAppBillingBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterButton;
import com.fennofen.amped3.ui.widget.DeepLinkWebViewClient;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Display upgrade ui
 */
public class SubscriptionFragment extends TrackerBaseFragment {

	@InjectView(R.id.buttonLayout)
	LinearLayout buttonLayout;
	@InjectView(R.id.upgrade)
	CenterButton upgrade;
	@InjectView(R.id.webview)
	WebView webview;

	final String SKU_PREMIUM = "com.fennofen.amped3.1mth998";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_subscription, container, false);
	}

	private void changeColor() {

		final ActionBar bar = getActivity().getActionBar();
		changeActionBarForTheme(bar, "ic_back_btn_");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		changeColor();
		upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.brasavoTracker.brasavoTracking("TRYPREM_BTN");
				doUpgrade();
			}
		});

		// JavaScript, DOM storage and script-opened windows are enabled so the features page can
		// run scripts. Wide viewport with overview mode fits the page to the screen width.
		webview.setWebViewClient(new DeepLinkWebViewClient());
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.loadUrl(AppConfig.Endpoints.BASE + "webview/membershipFeaturesUpgrade.php");
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isForeground = false;
	}

	@Override
	public void update(View p) {

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		// Both blocks below are independent checks, so a single intent carrying BC_TYPE, BC_STATUS
		// and BC_DATA is handled by both.
		if (intent != null) {
			if (intent.hasExtra("BC_TYPE") && intent.hasExtra("BC_DATA")) {

				int type = intent.getIntExtra("BC_TYPE", 0);
				String token = intent.getStringExtra("BC_DATA");

				// purchased: start the upgrade
				if (20 == type) {

					DebugToast.showToast(getActivity(), "Subscription is purchased. " + token);
					buttonLayout.setVisibility(View.GONE);
					showLoadingDialog(R.string.global_upgrading);
				}
				// ask to retry the transaction
				else if (22 == type) {

					dismissLoadingDialog();
					// The BC_DATA token is passed as the receipt id. An empty token makes the
					// retry dialog start the purchase flow again instead of an upgrade.
					showProcessingDialog(token);

				}
				// not purchased: show the upgrade buttons again
				else if (21 == type) {
					dismissLoadingDialog();

					buttonLayout.setVisibility(View.VISIBLE);

				}

			}

			if (intent.hasExtra("BC_STATUS") && intent.hasExtra("BC_DATA")) {
				String boradcast = intent.getStringExtra("BC_STATUS");
				String token = intent.getStringExtra("BC_DATA");

				// The status is compared without regard to case. On a completed upgrade the whole
				// host activity is closed, not just this fragment.
				if ("UPGRADESERVICE_UPGRADED".equalsIgnoreCase(boradcast)) {
					dismissLoadingDialog();
					App.brasavoTracker.brasavoTracking("CMPLT");
					DebugToast.showToast(getActivity(), "OK. Do plan upgrade with " + token);
					if (getActivity() != null) {
						getActivity().finish();
					}
				}

			}

		}

	}

	/**
	 * present transaction options dialog
	 */
	final void doUpgrade() {

		final String[] options = (getResources() != null) ? getResources().getStringArray(R.array.array_transaction_options) : null;
		ArrayAdapter<String> arradpter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, options);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(arradpter, new DialogInterface.OnClickListener() {

			// On a debuggable device no option proceeds, and notifyNoConnection is called instead.
			// Option 0 sets doPurchase to true and option 1 sets it to false. Both then run the
			// same doPurchase() flow, and the flag only matters later in showProcessingDialog.
			public void onClick(DialogInterface dialog, int which) {
				if(DeviceInfo2.getInstance().isDebuggable()){
					notifyNoConnection();
					return;
				}
				switch (which) {
					case 0:
						App.brasavoTracker.brasavoTracking("PURCHSUB_BTN");
						GaTracker.sendPaymentEvent("BUYSUBSCRIPTION","");
						doPurchase = true;
						doPurchase();
						break;

					case 1:
						doPurchase = false;
						doPurchase();
						break;
					default:
						break;
				}
			}
		});
		builder.create().show();

	}

	boolean doPurchase = true;

	/**
	 * Does nothing unless the host activity is an InAppBillingBaseFragmentActivity.
	 */
	final void doPurchase() {

		if (getActivity() instanceof InAppBillingBaseFragmentActivity) {
			DebugToast.showToast(getActivity(), "sku: " + SKU_PREMIUM);
			List<String> receiptIdList = ((InAppBillingBaseFragmentActivity) getActivity()).querySubscriptions();

			if (null == receiptIdList || receiptIdList.isEmpty()) {
				((InAppBillingBaseFragmentActivity) getActivity()).purchaseSubscription();
			}
			else{
				showLoadingDialog(R.string.global_upgrading);
				// Uses the last receipt in the returned list, so for ["a", "b"] the upgrade is
				// started with "b".
				upgradePlan(receiptIdList.get(receiptIdList.size()-1));
			}
		}
	}

	private void upgradePlan(String lastSubmittedReceiptId) {
		DebugLog.debugWithTag(TAG, "in app", "upgradePlan");

		if (getActivity() instanceof InAppBillingBaseFragmentActivity) {

			((InAppBillingBaseFragmentActivity) getActivity()).startUpgrade(lastSubmittedReceiptId);

		}
	}

	/**
	 * Unlike upgradePlan, which calls startUpgrade, this calls the activity's upgradePlan with the
	 * same receipt id. It is used from the retry dialog.
	 */
	final void retryUpgrade(String lastSubmittedReceiptId) {
		DebugLog.debugWithTag(TAG, "in app", "retryUpgrade");

		if (getActivity() instanceof InAppBillingBaseFragmentActivity) {

			((InAppBillingBaseFragmentActivity) getActivity()).upgradePlan(lastSubmittedReceiptId);

		}
	}

	boolean isForeground;

	private void showProcessingDialog(final String receiptId) {
		// The dialog cannot be cancelled, so OK is the only way out. With an empty receipt id OK
		// reruns doPurchase(), and shows the restoring message only if option 1 was last chosen
		// and the fragment is in the foreground. Otherwise OK shows the upgrading dialog and
		// retries the upgrade with that receipt.
		new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_prcoessing_transaction).setCancelable(false).setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				if (TextUtils.isEmpty(receiptId)) {
					doPurchase();
					if (!doPurchase && isForeground)
						showLoadingDialog(R.string.global_restoring);
				} else {
					showLoadingDialog(R.string.global_upgrading);

					retryUpgrade(receiptId);

				}
			}
		}).show();
	}

	@Override
	public String getScreenName() {
		return "Features & Plans";
	}

}
