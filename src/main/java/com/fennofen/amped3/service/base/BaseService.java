package com.fennofen.amped3.service.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * Base of the app's services. While created, it listens to the RECEIVER_SERVICE_GENERAL
 * broadcast, by which the screens send commands (BC_TO_DO, BC_TYPE...), and hands each one to
 * handleBroadcastReceiver. Binding returns a ServiceBinder that gives the service itself.
 */
public abstract class BaseService extends Service {

	protected String TAG = getClass().getSimpleName();

	private final IBinder binder = new ServiceBinder(this);
	private BroadcastReceiver generalReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		registerGeneralReceiver();
	}

	@Override
	public void onDestroy() {
		unregisterGeneralReceiver();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** A command broadcast on RECEIVER_SERVICE_GENERAL. */
	protected abstract void handleBroadcastReceiver(Context context, Intent intent);

	private void registerGeneralReceiver() {
		if (generalReceiver == null) {
			generalReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleBroadcastReceiver(context, intent);
				}
			};
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(generalReceiver, new IntentFilter("RECEIVER_SERVICE_GENERAL"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(generalReceiver, new IntentFilter("RECEIVER_SERVICE_GENERAL"));
			}
		}
	}

	private void unregisterGeneralReceiver() {
		if (generalReceiver != null) {
			unregisterReceiver(generalReceiver);
			generalReceiver = null;
		}
	}
}
