/*
 * Sets up the application process: it creates a shared thread pool, starts the messaging service,
 * wires up device and network state, and offers a static path that shuts every service down and
 * kills the process. BaseApplication.onCreate calls initServices before the rest of onCreate runs,
 * so the prefs, DeviceInfo2 and REST singletons exist before the network state is read into them.
 * The network flags on DeviceInfo2 are first filled here and then kept current by
 * ConnectivityReceiver. exitApp records time-in-app analytics and then calls terminateApp, which
 * stops the services, the receiver, downloads and the pool before killing the process.
 */
package com.fennofen.amped3.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.brasavo.tracking.BrasavoTracking;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.ads.audio.AudioAdService;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics2.TrackerType;
import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.DownloadService;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.facebook.FacebookPrefs;
import com.fennofen.amped3.gcm.GCMRedirectionService;
import com.fennofen.amped3.gcm.GCMService;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.RestfulManager;
import com.fennofen.amped3.radio.RadioSongStore;
import com.fennofen.amped3.report.ActivityLogService;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.report.playback.PlaybackLogger;
import com.fennofen.amped3.service.ScanMediaService;
import com.fennofen.amped3.service.SyncPlaylistService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.songId.search.RecentSearches;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.storage.HistoryPrefs;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.ProfilePicFiles;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.util.TwitterUtil;
import com.fennofen.amped3.webserver.service.FileServerService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends BaseApplication
{	//-----------------
	//- DECLARATIONS -
	//-----------------
	//- STATIC VARIABLES -
	//
	public static boolean isTerminating = false;
	/**
	 * Read by ConnectivityReceiver to decide whether to broadcast on lost connectivity; it is not
	 * changed in this class.
	 */
	public static boolean isForeground = true;
	public static boolean isLoggedIn = false;
	public static String lastMessage = "";
	/**
	 * Assigned only after super.onCreate() returns, so getInstance() still returns null while
	 * initServices runs.
	 */
	private static App instance;
	/**
	 * Created in onCreate and shut down and set to null by terminateApp, so it is null again after
	 * termination.
	 */
	public static ExecutorService threadPool;
	public static Date startTime;
	/**
	 * Holds the theme colour read from AppPrefs once at startup; later pref changes do not update
	 * it.
	 */
	public static int appState;
	public static BrasavoTracking brasavoTracker;
	private BroadcastReceiver connectivityReceiver;


	/**
	 * Lazily filled cache of one analytics Tracker per TrackerType; only getTracker touches it,
	 * under the class lock.
	 */
	static HashMap<TrackerType, Tracker> trackers =
			new HashMap<TrackerType, Tracker>();

	//--------------
	//- SINGLETONS -
	//--------------
	public static App getInstance()
	{
		return instance;
	}

	//---------
	//- Overrides
	//---------
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		DebugLog.debugWithTag("", "App", "onCreate");
		instance = this;

		int cpuCount = Runtime.getRuntime().availableProcessors();

		// The pool gets five threads per core, so a 4-core device gets a fixed pool of 20 threads.
		int i = (cpuCount*5);
		threadPool = Executors.newFixedThreadPool(i);
		DebugToast.showToast(getApplicationContext(), "cpu*thread= " + i, Toast.LENGTH_LONG);

		startService(new Intent(this, GCMService.class));
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
		// Seconds since the epoch fit in an int, which gives each launch a new notification id
		// base.
		AppPrefs.setNotificationId((int) (System.currentTimeMillis() / 1000));

		// The receiver is registered before the initial state is read, so a change in between
		// still reaches DeviceInfo2.
		registerConnectivityReceiver();
		initNetworkState();

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.fennofen.amped3",
					PackageManager.GET_SIGNATURES);
			// Each signing certificate's SHA-1 digest is Base64-encoded, logged and toasted; a
			// missing package or algorithm is silently ignored.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.e("MY KEY HASH:", keyHash);
				DebugToast.showToast(getApplicationContext(), "HashKey: " + keyHash, Toast.LENGTH_LONG);
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		appState = AppPrefs.getThemeAppColor();


	}

	//------------
	//- METHODS  -
	//------------
	@Override
	public void initServices()
	{
		// AppPrefs comes first because later initialisers and onCreate read prefs; this runs
		// before instance is set.
		AppPrefs.init(this);
		DeviceInfo2.populate(this);
		MemberManager.init(this);
		TaskRunner.init();
		FacebookPrefs.initialize(this);
		ProfilePicFiles.init(this);
		ImageLoader.init(this);
		DateUtil.init(this);

		// Low-data mode is reset to false on every process start, whatever DeviceInfo2.populate
		// loaded.
		DeviceInfo2.getInstance().setLowDataMode(false);

		RestfulManager.init(this);
		AdSettings.init(this);
		RadioSongStore.init(this);
		RecentSearches.init(this);
		DbManager.init(this);
		HistoryPrefs.init(this);
		TwitterUtil.init();
		// the Facebook SDK's hosts (graph.<domain>, m.<domain>) under the servers' host name
		com.facebook.Settings.setFacebookDomain(Uri.parse(AppConfig.Endpoints.BASE).getHost());
		Downloader.init(this);
		FileManager.initialize(this);
		PlaybackLogger.init(this);
		MixpanelTracker.init(this);
		BmatEventSender.init(this);
		brasavoTracker = BrasavoTracking.getInstance(this,"AMPedApp");

	}

	private static void terminateApp()
	{
		// The task runner and REST manager are stopped first so that no queued work starts while
		// the services are being torn down.
		DebugLog.debugWithTag("App", "debug", "terminateApp");

		TaskRunner.getInstance().stop();
		RestfulManager.getInstance().stop();

		// The services and the receiver can only be stopped when an application instance exists;
		// the later steps run either way.
		if(App.getInstance() != null)
		{
			App.getInstance().stopService(new Intent(App.getInstance(), AudioAdService.class));
			// stop scan service in terminate process
			App.getInstance().stopService(new Intent(App.getInstance(), ScanMediaService.class));
			// stop Download Service in termination process of app
			App.getInstance().stopService(new Intent(App.getInstance(), DownloadService.class));
			App.getInstance().stopService(new Intent(App.getInstance(), GCMRedirectionService.class));
			App.getInstance().stopService(new Intent(App.getInstance(), FileServerService.class));
			App.getInstance().stopService(new Intent(App.getInstance(), SyncPlaylistService.class));
			App.getInstance().stopService(new Intent(App.getInstance(), ActivityLogService.class));
			App.getInstance().stopService(new Intent(App.getInstance(), GDMusicService.class));
			App.getInstance().unregisterConnectivityReceiver();
		}

		// Downloads are cancelled before the pool is shut down; shutdownNow interrupts running
		// tasks and drops queued ones.
		Downloader.getInstance().cancelAll();
		threadPool.shutdownNow();
		threadPool = null;

		// killProcess ends the process here, so nothing after this call can be relied on to run.
		Process.killProcess(Process.myPid());

		AppPrefs.reload();
	}

	public static void exitApp()
	{
		// Seconds since startTime are sent as the TimeInApp property of the Close event.
		Long secondsInApp = DateUtil.secondsSince(startTime);

		// Brasavo Tracker
		if (App.brasavoTracker!=null)
		{
			Map<String, String> targeting = new HashMap<String, String>();
			targeting.put("TimeInApp", secondsInApp.toString());
		}

		// MixPanel
		JSONObject mixpanelJsonProperties = new JSONObject();
		try {
			mixpanelJsonProperties.put("TimeInApp", secondsInApp.toString());
			MixpanelTracker.track("Close", mixpanelJsonProperties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Flushing before terminateApp matters because the process is killed there and unsent
		// events would be lost.
		MixpanelTracker.flush();

		terminateApp();
		System.exit(0);
	}

	//-----------
	//- HELPERS -
	//-----------
	public static boolean isSessionActive()
	{
		// True when any one of the three DeviceInfo2/MemberHelper flags is set; these are the
		// flags the network code updates.
		return DeviceInfo2.getInstance().isDebuggable() || DeviceInfo2.getInstance().isTablet() || (MemberHelper.isOfflineMode());
	}

	public static void submitLogsAfterLogin()
	{
		DebugToast.showToast(App.getInstance(), "Login is done. Submit activity logs.");
		PlaybackLogger.getInstance().requestLogUpload();
	}

	/**
	 * On a type's first call this builds a Tracker and caches it. APP_TRACKER uses the tracking ID
	 * from AppConstants and every other type gets the developer_tracker config. It needs instance
	 * set, so call it after onCreate.
	 */
	public static synchronized Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(instance);
			Tracker t;
			if (trackerId == TrackerType.APP_TRACKER) {
				t = analytics.newTracker(AppConstants.value);
			} else if (trackerId == TrackerType.APP_TRACKER) {
				t = analytics.newTracker(R.xml.test_tracker);
			} else if (trackerId == TrackerType.APP_TRACKER) {
				t = analytics.newTracker(R.xml.developer_tracker);
			} else {
				t = analytics.newTracker(R.xml.developer_tracker);
			}
			trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}

	/**
	 * Seeds DeviceInfo2 from the current network. WIFI calls setEmulator(false) and MOBILE calls
	 * setEmulator(true). Other network types leave the flag as it is. Having no service or no
	 * active network marks noConnectivity.
	 */
	private void initNetworkState() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean noConnectivity = false;
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					DeviceInfo2.getInstance().setEmulator(false);
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					DeviceInfo2.getInstance().setEmulator(true);
				}
			} else {
				// We are not connected to any network.
				noConnectivity = true;
			}
		} else {
			noConnectivity = true;
		}

		// setDebuggable is only ever set to true here; ConnectivityReceiver is what later sets it
		// to false.
		if (noConnectivity) {
			DeviceInfo2.getInstance().setDebuggable(noConnectivity);
		}

		final int SDK_API_17 = 17;
		boolean isTabloid = false;
		// Airplane mode is read under the Global key from API 17 and under the System key before
		// it, defaulting to 0 (off), and setTablet gets the result.
		if (android.os.Build.VERSION.SDK_INT >= SDK_API_17) {
			isTabloid = Settings.System.getInt(this.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
			DeviceInfo2.getInstance().setTablet(isTabloid);
		} else {
			isTabloid = Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
			DeviceInfo2.getInstance().setTablet(isTabloid);
		}
	}

	private void registerConnectivityReceiver() {
		// The null check keeps a second call from registering a duplicate receiver.
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver(this);
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(connectivityReceiver, filter);
		}
	}

	protected void broadcastServiceGeneral() {
		Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
		// Receivers listening on this action use BC_TYPE to tell the senders apart; the service,
		// activity and fragment broadcasts use 44, 25 and 40.
		intent.putExtra("BC_TYPE", 44);
		sendBroadcast(intent);
	}

	private void unregisterConnectivityReceiver() {
		// It only unregisters when a receiver was registered, which avoids the exception for an
		// unknown receiver.
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
	}

	final void broadcastActivityGeneral() {
		Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
		intent.putExtra("BC_TYPE", 25);
		sendBroadcast(intent);
	}

	final void broadcastFragmentGeneral() {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_TYPE", 40);
		sendBroadcast(intent);
	}
}
