/*
 * Service connection that takes the music service's local binder, stores the service on the
 * activity and then tells the activity it is ready.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.service.base.ServiceBinder;

class MusicServiceConnection implements ServiceConnection {

	final MusicBaseFragmentActivity activity;

	MusicServiceConnection(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.ServiceConnection#onServiceConnected(android.content.
	 * ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {

		DebugLog.info(activity.tag2, "ServiceLifeCycle onServiceConnected");
		// The binder is cast to ServiceBinder, so this works only for a binder of that type; any
		// other binder throws ClassCastException.
		ServiceBinder binder = (ServiceBinder) arg1;
		activity.musicService = (GDMusicService) binder.getService();
		// resetPending is set before onServiceConnected() is called, so the activity's callback
		// already sees it as true.
		activity.resetPending = true;
		activity.onServiceConnected();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.ServiceConnection#onServiceDisconnected(android.content
	 * .ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Only the flag is cleared here; musicService keeps its last reference.
		activity.resetPending = false;
		DebugLog.info(activity.tag2, "ServiceLifeCycle onServiceDisconnected");
	}
}
