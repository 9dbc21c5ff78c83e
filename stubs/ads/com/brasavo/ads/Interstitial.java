// Stand-in for the interstitial of the Brasavo ad network SDK (no artifact is served): it shows one plain
// full-screen ad with a close button instead of an ad fetched from the network.
package com.brasavo.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Interstitial {

	public interface Listener {
		void onAdClosed();
		void onAdFailed(String reason);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private int refreshInterval;

	public Interstitial(Activity activity) {
	}

	public void start() {
		started = true;
	}

	/** Seconds between ad refreshes; 0 stops refreshing. The stand-in has one fixed ad, so it only keeps the value. */
	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	/** Shows the ad; the listener is told later, on the main thread. */
	public void show(final Activity activity, final String adSpaceId, final Listener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started || TextUtils.isEmpty(adSpaceId) || activity.isFinishing()) {
					listener.onAdFailed(!started ? "not started" : "no ad");
					return;
				}
				final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				TextView text = new TextView(activity);
				text.setText("Advertisement");
				layout.addView(text);
				Button close = new Button(activity);
				close.setText("Close");
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				layout.addView(close);
				dialog.setContentView(layout);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						listener.onAdClosed();
					}
				});
				dialog.show();
			}
		});
	}
}
