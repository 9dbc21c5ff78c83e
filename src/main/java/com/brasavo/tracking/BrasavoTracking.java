/*
 * Reports app conversion events (first launch, update, launch and custom goals) to a tracking
 * server through one shared instance. getInstance creates that instance once, copying stored
 * server URLs, referrer, user agent, package name, server-assigned id and app version out of
 * private SharedPreferences into static fields, then queues the built-in events. Every event
 * passes through brasavoSendTracking into conversionTracking, which appends it under
 * arrayListLocker to a static list that is first loaded from a serialized cache file, then starts
 * or wakes a single EventSender thread. That thread calls sendEventSucceeded, which builds a GET,
 * or a POST when JSON extras exist, and counts only HTTP 200 as success.
 */
package com.brasavo.tracking;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fennofen.amped3.AppConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

/**
 * Static fields hold process-wide state mirrored from the SharedPreferences file named by PACKAGE;
 * the instance fields hold the context and the sending thread.
 */
public class BrasavoTracking {

	static final String VER = "3.0.6";
	static final String GOOGLE_ADVERTISING_ID_PKG = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
	static final String GOOGLE_GCM_PKG = "com.google.android.gms.common.GooglePlayServicesUtil";
	/**
	 * The constants from here to SENT_FIRSTLAUNCH_WO_REFERRER are SharedPreferences key names, not
	 * values; renaming one orphans whatever is already stored under the old key.
	 */
	static final String USER_AGENT = "userAgent"; 
	static final String APPID = "brasavoAppId";
	static final String REFERRER = "brasavoReferrer";
	static final String ENGAGMENT_REGISTER_SERVER_KEY ="registerServr";
	static final String ENGAGMENT_CAMPAIGN_SERVER_KEY ="campaignServer";
	static final String PFA_SERVER_KEY = "pfaServer";
	static final String BRASAVO_ID = "brasavoId";
	static final String PACKAGE_NAME = "packegeName";
	static final String APPVER = "brasavoAppVer";
	static final String PREVER_KEY = "prevver";
	static final String FIRST_APP_LAUNCH = "FirstAppLaunch";
	static final String LAUNCHER_ACTIVITY_NAME = "LauncherName";
	/**
	 * Name of the app-private file holding the serialized pending event list; saveData writes it,
	 * loadData reads it and EventSender deletes it once the list empties.
	 */
	static final String CACHE_FILE_NAME = "amobeeeEventCache";
	static  final String BRASAVO_SENDING_THREAD = "brasavoSendingThread";
	static final String SENT_FIRSTLAUNCH_WO_REFERRER = "woReferrer";
	static final String RECEIVER_FORWARDED = "BRASAVO_RECEIVER_FORWARDED";
	static final String PACKAGE = "com.brasavo";
	public static DebugLevel debugLevel = DebugLevel.NODEBUG;
    // Time to sleep in milliseconds, one minute
    static final int TIME_TO_SLEEP = 60 * 1000;
    /**
     * Prefix for the offset string built by getTimeZone.
     */
    static String GMT = "GMT";

	/**
	 * Filled by getAdvertisingId and the constructor; they start empty and keep their last value
	 * when a lookup fails.
	 */
	static boolean isLAT = false;
	static String advertisingId = "";
	static String androidId = "";
	static String IMEI = "";
	
	Context mContext;
	final static String TAG = "BrasavoTracking";
	private String appId = "";
	static String REFFERER_VALUE = "";
	/**
	 * null means no successful FIRST_APP_LAUNCH send is recorded; once non-null, brasavoSendEvent
	 * skips unforced first-launch events.
	 */
	static String FIRST_LAUNCH_VALUE = null;
	static String USER_AGENT_VALUE = "";
	static String PKG_NAME_VALUE = "";
	static String BRASAVO_ID_VALUE = "";
	static String APP_VER_VALUE = "";
	static String ERROR_RESERVED_EVENT = "Error: event is reserved";
	/**
	 * sherdPreferanceLocker guards prefs writes and the static *_VALUE copies, arrayListLocker
	 * guards persistentEventArray, and IOLocker guards creating or waking the sending thread.
	 */
	static final Object sherdPreferanceLocker = new Object();
	static final Object arrayListLocker = new Object();
	static final Object IOLocker = new Object();
    static String DEFAULT_SERVER_PFA = AppConfig.Endpoints.BASE + "conversiontrack-server/ctrequest";
	final static String DEFAULT_ENGAGEMENT_SERVER = AppConfig.Endpoints.BASE + "engagement";
	/**
	 * getInstance replaces this with the value stored under PFA_SERVER_KEY, after
	 * prefsContainPFAServer decides whether the current value is stored first.
	 */
	static String SERVER_PFA = DEFAULT_SERVER_PFA;
	final static String DEFAULT_ENGAGMENT_REGISTER_SERVER = DEFAULT_ENGAGEMENT_SERVER + "/register";
	final static String DEFAULT_ENGAGMENT_CAMPAIGN_SERVER = DEFAULT_ENGAGEMENT_SERVER + "/campaign";
	static String ENGAGEMENT_SERVER = DEFAULT_ENGAGEMENT_SERVER;
	/**
	 * Derived once at class load from ENGAGEMENT_SERVER; setEngagementServer rebuilds both.
	 */
	static String ENGAGMENT_CAMPAIGN_SERVER = ENGAGEMENT_SERVER + "/campaign";
	static String ENGAGMENT_REGISTER_SERVER = ENGAGEMENT_SERVER + "/register";
	static String HEARTBEAT_SERVER_PARAMS = "/getclientparams?heartbeat=1";
	static String lat = "";
	static String lng = "";
	/**
	 * EventSender tries a send only while this is true; while it is false every event stays queued
	 * and the thread sleeps.
	 */
	static boolean heartbeat = false;
	/**
	 * Pending events shared with EventSender; null until the first conversionTracking call loads
	 * it.
	 */
	static ArrayList<BrasavoEvent> persistentEventArray = null;	
	static String mAppUser = "";

	/**
	 * The single instance created by getInstance; LifecycleCallbacks and flushEvents reach it
	 * statically.
	 */
	static BrasavoTracking m_instance;
	Thread eventSendingThread;
	
	/**
	 * Stores the app id, records the installed version under APPVER and "appVersion" only where
	 * absent, reads the Android ID and the device id, then sends a heartbeat. A TelephonyManager
	 * failure, for example a SecurityException without the phone-state permission, leaves IMEI
	 * unchanged.
	 */
	private BrasavoTracking(Context context, String appId) {
		this.mContext = context;
		saveAppId(appId, context);
		// Writing only when absent keeps the previous version stored after an upgrade, which
		// getInstance compares with the installed one to detect UPDATE.
		if(!prefsContainKey(context, APPVER)) saveAppVer(context, APPVER);
		if(!prefsContainKey(context, "appVersion")) saveAppVer(context, "appVersion");
		androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = telephonyManager.getDeviceId();
		} catch (Exception e) {			
		}
		
		NetworkHelper.sendHeartbeat(context);
	}

	/**
	 * Runs on the sender thread; brasavoSendEvent also returns true when an already-recorded first
	 * launch is skipped, so that event leaves the queue too.
	 */
	final boolean sendEventSucceeded(BrasavoEvent brasavoEvent) {		
		// Try to send the tracking
		if (brasavoSendEvent(brasavoEvent.mGoal, mContext, brasavoEvent.mAppId, brasavoEvent.mForce, brasavoEvent.mExtraParams, brasavoEvent.timestamp)) {
			Log.d("BrasavoTracking", "sendEvent success");
			return true;
		}
		return false;
	}

    /**
     * On the first call the list is read from the cache file, and a missing or unreadable file
     * gives an empty list, so events kept from an earlier run sit at the front and are sent first.
     */
    private void conversionTracking(BrasavoEvent brasavoEvent){            
		// Add the event to the array
		synchronized (arrayListLocker) {
			if (persistentEventArray == null) {				
				try {
					persistentEventArray = (ArrayList<BrasavoEvent>) loadData(mContext);
				} catch (Exception e) {
					persistentEventArray = null;
				}
				if(persistentEventArray == null) {					
					persistentEventArray = new ArrayList<BrasavoEvent>();
				}
			}
			persistentEventArray.add(brasavoEvent);
		}

		// Check if sending thread is alive
		synchronized (IOLocker) {
			// Only one sender runs at a time; interrupting a live one cuts short its one-minute
			// sleep so the new event is tried at once.
			if (eventSendingThread == null || !eventSendingThread.isAlive()) {
				eventSendingThread = new Thread(new EventSender(this));
				eventSendingThread.setName(BRASAVO_SENDING_THREAD);				
				eventSendingThread.start();
			}
			// If this thread alive, wake it up
			else {
				eventSendingThread.interrupt();
			}
		}
    }
    
    /**
     * Wakes a sleeping sender without adding an event; does nothing before getInstance or when no
     * sender is alive.
     */
    static void flushEvents() {    	
    	BrasavoTracking instance = m_instance;
    	Thread sendingThread = instance != null ? instance.eventSendingThread : null;
    	if(sendingThread != null && sendingThread.isAlive())
    		sendingThread.interrupt();
    }
    
    // This function checks if the app is in foreground
    protected boolean isTheAppInForground() {
    	// Any importance other than IMPORTANCE_FOREGROUND for this process returns false, while a
    	// process absent from the list counts as foreground.
    	ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
    	for(ActivityManager.RunningAppProcessInfo procInfo : procInfos){
        	if (procInfo.processName.equals(mContext.getPackageName())){        		       		
        		if(procInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
        			Log.d(TAG, BRASAVO_SENDING_THREAD + " aborting on importance " + procInfo.importance);
        			// Clearing the reference makes the next conversionTracking start a fresh
        			// thread instead of interrupting this exiting one.
        			eventSendingThread = null;
        			return false;
        		}        			
        	}
    	}
    	return true;
    }

	/**
	 * A null location keeps the previous coordinates; values are kept as decimal strings for the
	 * query string.
	 */
	public static void setLocation(Location location) {
        if (location != null) {
        	lat = Double.toString(location.getLatitude());
        	lng = Double.toString(location.getLongitude());
        }
    }

    /**
     * null or empty names keep the previous value; the name is URL-encoded once here so sends can
     * append it directly.
     */
    public static void setAppUser(String appUser) {
        if (appUser != null && !appUser.equals("")) {
			mAppUser = urlEncoder(appUser);
        }
    }

	/**
	 * Set before the first getInstance, the URL may be replaced by a stored one (see
	 * prefsContainPFAServer); set afterwards, later sends use it directly but it is not stored.
	 * null is not checked.
	 */
	public static void setTrackingServer(String trackingServer) {
        SERVER_PFA = trackingServer;
	}

	/**
	 * null or empty input is ignored; both derived endpoints are rebuilt from the new base.
	 */
	public static void setEngagementServer(String engagementServer) {
        if (engagementServer != null && engagementServer.length() > 0) {
        	ENGAGEMENT_SERVER = engagementServer;
        	ENGAGMENT_CAMPAIGN_SERVER = ENGAGEMENT_SERVER + "/campaign";
        	ENGAGMENT_REGISTER_SERVER = ENGAGEMENT_SERVER + "/register";
        }
	}

	
	/**
	 * Any exception from Class.forName, such as ClassNotFoundException, gives false.
	 */
	static boolean doesClassExist(String name)	{
		boolean exists = false;
		try {
			Class.forName(name);
			exists = true;
		} catch (Exception e) {
		}      
		return exists;
	}	

	/**
	 * The class check skips the call when Play services is not on the classpath; any failure,
	 * including the exception getAdvertisingIdInfo throws on the main thread, leaves advertisingId
	 * and isLAT unchanged.
	 */
	static void getAdvertisingId(Context context) {
		if(doesClassExist(GOOGLE_ADVERTISING_ID_PKG)) {
			try {
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
				advertisingId = adInfo.getId();
				isLAT = adInfo.isLimitAdTrackingEnabled();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Uses the package name from prefs as savePackageName stored it; returns null when there is no
	 * launch intent or the lookup throws.
	 */
	static Intent getLauncherActivityIntent(Context context) {		
		PackageManager pm = context.getPackageManager();
		Intent launcherIntent = null;
		try {
			Intent intent = pm.getLaunchIntentForPackage(getPackageName(context));
			if(intent != null) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				launcherIntent = intent;
			}
		} catch (Exception e) {

		}
		
		return launcherIntent;
	}
	
	static boolean prefsContainKey(Context context, String key) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);		
		return sharedPrefs.contains(key);
	}
	/**
	 * Falls back to the installed version when the key is absent.
	 */
	static String getAppVersionFromPrefs(Context context, String key) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);		
		return sharedPrefs.getString(key, getAppVersion(context));
	}
	
	static String getUserAgentFromPrefs(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);		
		return sharedPrefs.getString(USER_AGENT, "");
	}
	
	/**
	 * Writes only a non-empty version that differs from the stored one, and updates APP_VER_VALUE
	 * only for the APPVER key.
	 */
	static void saveAppVer(Context context, String keyName) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPrefs.edit();
		String version = getAppVersion(context);
		if (!version.equals("") && !sharedPrefs.getString(keyName, "").equals(version)) {
			prefEditor.putString(keyName, version);
			prefEditor.commit();
			if(keyName.equals(APPVER)) APP_VER_VALUE = version;
		}
	}
	
	/**
	 * Returns "" when the package info lookup fails.
	 */
	static String getAppVersion(Context mCtx) {
		String mVersion = "";
		try {
			// ---get the package info---
			PackageManager pm = mCtx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mCtx.getPackageName(), 0);
			mVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}
		return mVersion;
	}
	
	/**
	 * Returns at once when a real user agent is already cached; otherwise copies a stored one into
	 * USER_AGENT_VALUE and, given an Activity, posts UserAgentRunnable to its UI thread. The
	 * strings "" and "null" count as missing.
	 */
	static void saveUserAgent(final Context context) {		
		// check if user-agent is saved in shared prefs 
		if(USER_AGENT_VALUE != null && !USER_AGENT_VALUE.equals("") && !USER_AGENT_VALUE.equals("null")) {
			return;
		}
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);		
		String userAgent = sharedPrefs.getString(USER_AGENT, null);
		if(userAgent != null && !userAgent.equals("") && !userAgent.equals("null")) {
			USER_AGENT_VALUE = userAgent;
		} 

		if(context != null && context instanceof Activity) {
			((Activity)context).runOnUiThread(new UserAgentRunnable(context, sharedPrefs));
		}
		else if(userAgent == null) {			
			Log.d(TAG, "context is not instanceof Activity, the event will be sent without user agent");
		}
	}

	/**
	 * Stores the application package name URL-encoded, only when no non-empty value other than
	 * "null" is stored.
	 */
	private static void savePackageName(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);		
		String pkgName = sharedPrefs.getString(PACKAGE_NAME, null);
		if(pkgName == null || pkgName.equals("") || pkgName.equals("null")) {
			String packageName = context.getApplicationContext().getPackageName();
			if (packageName != null && !packageName.equals("") && !packageName.equals("null")) {
				// Locking the shared preferences
				synchronized(sherdPreferanceLocker) {
					SharedPreferences.Editor prefEditor = sharedPrefs.edit();
					prefEditor.putString(PACKAGE_NAME, urlEncoder(packageName));
					prefEditor.commit();
					PKG_NAME_VALUE = urlEncoder(packageName);					
				}
				Log.d(TAG, "packege name has been saved");
			}
		}
	}
	
	/**
	 * Example: "a b&c" becomes "a+b%26c"; "" is returned if UTF-8 is unsupported, and a null input
	 * makes URLEncoder throw.
	 */
	static String urlEncoder(String str) {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {				
			e.printStackTrace();								
	    }
		return encoded;
	}
	
	static String getPackageName(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
		return sharedPrefs.getString(PACKAGE_NAME, "");
	}

	/**
	 * True, so nothing is rewritten, when either endpoint key exists and the register key is
	 * absent, or the stored register URL equals the current one, or the current one is still the
	 * default. Example: stored register X with the current value default gives true and X stays.
	 * Otherwise getInstance saves the current endpoints.
	 */
	private static boolean prefsContainEngagmentServer(Context context) {		
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
		// check if the engagement server is in prefs
		if(( sharedPrefs.contains(ENGAGMENT_CAMPAIGN_SERVER_KEY)|| sharedPrefs.contains(ENGAGMENT_REGISTER_SERVER_KEY))
				&& (!sharedPrefs.contains(ENGAGMENT_REGISTER_SERVER_KEY) || sharedPrefs.getString(ENGAGMENT_REGISTER_SERVER_KEY, ENGAGMENT_REGISTER_SERVER).equals(ENGAGMENT_REGISTER_SERVER) 
				|| ENGAGMENT_REGISTER_SERVER.equals(DEFAULT_ENGAGMENT_REGISTER_SERVER))) {
		}
		else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * True when PFA_SERVER_KEY exists and its value equals SERVER_PFA or SERVER_PFA is still the
	 * default; the !contains test is always false once the first test passes. Example: stored Y
	 * with SERVER_PFA set to a non-default X gives false, so X is saved and read back.
	 */
	private static boolean prefsContainPFAServer(Context context) {				
		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
		// check if the PFA server is in prefs
		if(sharedPrefs.contains(PFA_SERVER_KEY)
				&& (!sharedPrefs.contains(PFA_SERVER_KEY) || sharedPrefs.getString(PFA_SERVER_KEY, SERVER_PFA).equals(SERVER_PFA) 
				|| SERVER_PFA.equals(DEFAULT_SERVER_PFA))) {			
		}
		else {
			return false;
		}
		
		return true;
	}
	
 	/**
 	 * Throws BrasavoUndefinedParameter for a null or empty appId. User agent and package name are
 	 * refreshed on every call; server setup, instance creation, static caching and the built-in
 	 * events happen only on the first, and synchronization keeps two threads from both creating
 	 * the instance.
 	 */
 	public synchronized static BrasavoTracking getInstance(Context context, String appId){    			
		if (appId == null || appId.equals(""))throw new BrasavoUndefinedParameter("The AppID is a mandatory parameter, you must define a valid value.");
		BrasavoTracking.saveUserAgent(context);
		savePackageName(context);
    	if(m_instance == null){
    		if(!prefsContainEngagmentServer(context)) saveEngagmentServer(context);
    		if(!prefsContainPFAServer(context)) savePFAServer(context);
    		m_instance = new BrasavoTracking(context, appId);
    		SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
    		// Read after the constructor, which may write APPVER; later sends use these copies
    		// rather than prefs.
    		SERVER_PFA = sharedPrefs.getString(PFA_SERVER_KEY, SERVER_PFA);
    		REFFERER_VALUE = sharedPrefs.getString(REFERRER, "");
    		FIRST_LAUNCH_VALUE = sharedPrefs.getString(FIRST_APP_LAUNCH, null);
    		USER_AGENT_VALUE = sharedPrefs.getString(USER_AGENT, "");
    		PKG_NAME_VALUE = sharedPrefs.getString(PACKAGE_NAME, "");
    		BRASAVO_ID_VALUE = sharedPrefs.getString(BRASAVO_ID, "");
    		APP_VER_VALUE = sharedPrefs.getString(APPVER, "");
	    	
			String encodedApp = "";
    		if(appId != null) encodedApp = urlEncoder(appId);
			// Queued on each process's first getInstance; brasavoSendEvent drops it unless no
			// first launch is recorded yet.
			m_instance.brasavoSendTracking(Goal.FIRST_LAUNCH.value(), encodedApp, false, null);
			
			// A mismatch with the stored version means the installed version changed since it was
			// saved. Example: stored "1.2", installed "1.3" queues UPDATE with {"prevver":"1.2"},
			// then stores "1.3".
			if(!APP_VER_VALUE.equals(getAppVersion(context))) {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put(PREVER_KEY, APP_VER_VALUE);
				m_instance.brasavoSendTracking(Goal.UPDATE.value(), encodedApp, false, map);
				saveAppVer(context, APPVER);				
			}
			
			// on API 14+ launches are reported from the activity lifecycle callbacks
			if(Build.VERSION.SDK_INT >= 14) {
				((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new LifecycleCallbacks(appId, context));	    			
			}
			else {
				// Without lifecycle callbacks, one LAUNCH is queued per process start.
				m_instance.brasavoSendTracking(Goal.LAUNCH.value(), encodedApp, false, null);
			}
    	} 
    	// For an Activity opened with extras and not relaunched from recents, a true "report"
    	// extra sends a campaign report on a new thread; removing the extra stops a later call
    	// with the same intent from reporting again.
    	if (context instanceof Activity && ((Activity)context).getIntent().getExtras() != null && (((Activity)context).getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			boolean report = ((Activity)context).getIntent().getExtras().getBoolean("report");
			String campaignId = ((Activity)context).getIntent().getExtras().getString("campginId");
			String deeplink = ((Activity)context).getIntent().getExtras().getString("extra");
			String testCampaign = ((Activity)context).getIntent().getExtras().getString("testCampaign");
			String request = null;
			if(report) {
				request = NetworkHelper.createCampaignRequestString("report", campaignId, testCampaign, deeplink, context, true);
				new Thread(new CampaignReportRunnable(request ,context)).start();
			}
			((Activity)context).getIntent().removeExtra("report");
		}
    	
    	return m_instance;
    }
    
    /**
     * Writes the current campaign and register URLs under their keys; a null context writes
     * nothing.
     */
    static void saveEngagmentServer(Context context) {    	
		// Locking the shared preferences
		synchronized(sherdPreferanceLocker) {
			if(context != null) {
				SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
				prefEditor.putString(ENGAGMENT_CAMPAIGN_SERVER_KEY, ENGAGMENT_CAMPAIGN_SERVER);
				prefEditor.putString(ENGAGMENT_REGISTER_SERVER_KEY, ENGAGMENT_REGISTER_SERVER);
				prefEditor.commit();
			}
		}
	}
    
    static void savePFAServer(Context context) {
       	// Locking the shared preferences
  		synchronized(sherdPreferanceLocker) {
  			if(context != null) {
  				SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
  				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
  				prefEditor.putString(PFA_SERVER_KEY, SERVER_PFA);
  				prefEditor.commit();
  			}
  		}
   	}
    	
      /**
       * The id is stored URL-encoded, so getAppId returns the encoded form, matching the
       * encodedApp passed for built-in events.
       */
      private void saveAppId(String appId, Context context){
    	if(appId != null) {
    		// Locking the shared preferences
    		synchronized(sherdPreferanceLocker) {
    			if(context != null) {
    				SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
    				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
    				prefEditor.putString(APPID, urlEncoder(appId));
    				prefEditor.commit();
    			}
    		}
    	}
    	else{
    		Log.d("BrasavoTracking", "your app ID is null, you must define a valid value.");
    	}	
     }     
      
    /**
     * Copies the shared values under the prefs lock, then makes the HTTP request outside it.
     * Returns false on a transport error or non-200 status so the caller keeps the event, and true
     * on 200 or when an unforced FIRST_APP_LAUNCH is skipped because one is already recorded.
     */
    private boolean brasavoSendEvent(String event, Context context, String tAppId, boolean force, String extraParams, long timestamp) { 
		boolean send = true;
		String tracking = "";
		String ref = "";
		String tUserAgent = "";
		String tPkgName = "";
		String tBrasavoId = "";

   		synchronized(sherdPreferanceLocker) {    			
    		tracking = SERVER_PFA;
        	ref = REFFERER_VALUE;
        	try {
				ref = URLEncoder.encode(ref, "UTF-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();								
		    }
        	    		
    		if (!force && event.equals(Goal.FIRST_LAUNCH.value) && FIRST_LAUNCH_VALUE != null)
    			send = false;
    		
    		tUserAgent = USER_AGENT_VALUE;
    		tPkgName = PKG_NAME_VALUE;
    		tBrasavoId = BRASAVO_ID_VALUE;
    	}
    		
		// Send tracking if necessary
    	if (send) {
	    	HttpClient httpClient = new DefaultHttpClient();
	    	// appid, ua and bundle go in as stored, already URL-encoded; the other placeholders
	    	// are encoded here. Example: event "PURCHASE" with timestamp 1000 gives
	    	// "evname=PURCHASE&etime=1000".
	    	final String httpString = tracking + "?ver=" + VER +
	        			  "&appid=%s&evname=%s&etime=%s&ua=%s&bundle=%s&timezone=%s&osver=%s&appver=%s";
		
			String repUrl = String.format(httpString, tAppId, urlEncoder(event), urlEncoder(""+timestamp), tUserAgent, tPkgName, getTimeZone(), urlEncoder(""+ android.os.Build.VERSION.RELEASE), urlEncoder(""+ getAppVersion(context)));
			repUrl += "&plat=and";
			repUrl += "&locale=" + Locale.getDefault().toString();
			repUrl += NetworkHelper.getOptionalParametersString(ref, mAppUser, lat, lng, tBrasavoId);
			repUrl += NetworkHelper.getIdentifiersUrlParamters(context);
	
	        Log.d(TAG, "event is : " +  repUrl);
	        
	        HttpRequestBase httpRequest = null;
	
			// The stored user agent is URL-encoded, so it is decoded for the header; a failure
			// leaves the client's default agent.
			try {
				// set user agent
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, URLDecoder.decode(tUserAgent,"UTF-8"));
			} catch (Exception e1) {
			}
			
            // Non-empty extras, already JSON from brasavoSendTracking, make the request a POST
            // with a JSON body; otherwise a plain GET is sent.
            if (extraParams != null && extraParams.length() > 0) {
            	httpRequest = new HttpPost(repUrl);
            	try {
            		Log.d(TAG, "event post data is : " +  extraParams);
					StringEntity postBodyEntity = new StringEntity(extraParams, "UTF-8");
					postBodyEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
					((HttpPost)httpRequest).setEntity(postBodyEntity);
				} catch (java.nio.charset.UnsupportedCharsetException e) {
					e.printStackTrace();
				}
            }
            else {
            	httpRequest = new HttpGet(repUrl);
            }
            	
    		HttpResponse response = null;
    		
			try {
				if (httpRequest instanceof HttpGet) {
					response = httpClient.execute((HttpGet)httpRequest);					
				}				
				else {
					response = httpClient.execute((HttpPost)httpRequest);					
				}
			} catch (ClientProtocolException e) {			
				Log.d(TAG, "sendCtEvent failed - ClientProtocolException");
				return false;
			} catch (IOException e) {
				Log.d(TAG, "sendCtEvent failed - IOException");
				return false;
			} finally {
				// A new client is made for each event, so its connections are released after every
				// attempt, success or not.
				httpClient.getConnectionManager().shutdown();
			}
			// If we've got positive response from the server
			if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
				// read brasavo id from the response headers field
				if(response.getHeaders("X-BRASAVO-AID") != null && response.getHeaders("X-BRASAVO-AID").length > 0) {
					// Only the first header is used; a non-empty value is saved as the
					// server-assigned id and sent with later events.
					Header[] headers = response.getHeaders("X-BRASAVO-AID");
					String aid = headers[0].getValue();
					if(aid != null && !aid.equals("")) {
						saveBrasavoId(aid, context);
					}
				}
				
    			// After a successful first launch the flag is stored and cached so it is not sent
    			// again unforced; SENT_FIRSTLAUNCH_WO_REFERRER records whether that send lacked a
    			// referrer.
    			if (event.equals(Goal.FIRST_LAUNCH.value)) {
    				SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
    				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
    				prefEditor.putString(FIRST_APP_LAUNCH, Boolean.TRUE.toString());
    				FIRST_LAUNCH_VALUE = Boolean.TRUE.toString();
    				if (ref == null || ref.equals("") || ref.equals("null")) {
    					prefEditor.putString(SENT_FIRSTLAUNCH_WO_REFERRER, Boolean.TRUE.toString());
    				}
    				else {
    					prefEditor.remove(SENT_FIRSTLAUNCH_WO_REFERRER);
    				}
    				
    				prefEditor.commit();
    				Log.d("BrasavoTracking", "FIRST_APP_LAUNCH Flagged");
    			}
    		}
    		else {
    			if (response != null && response.getStatusLine() != null)
    				Log.d(TAG, "sendCtEvent failed -" + response.getStatusLine().getStatusCode());
    			
    			return false;
    		}
    	} 
    	else { 
    		if(send == false) {
    			Log.d(TAG, "FIRST_APP_LAUNCH was sent already" );
    		}
    	}
    	
    	return true;
    }
    
    static String getTimeZone() {
        // Whole hours, truncated toward zero: +5:30 gives 19800000 / 3600000 = 5, so "GMT+5"; -3
        // hours gives "GMT-3"; zero gives "GMT". The offset includes daylight saving at the
        // current instant.
        int tzOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60) % 24;
        String timeZone = GMT;
        if (tzOffset < 0) 
        	timeZone += tzOffset ;
        else if (tzOffset > 0) 
        	timeZone += "+" + tzOffset;
        
        return timeZone;
    }
        
    /**
     * Ids that are null, "" or "null", or equal to the stored value, are ignored; a new id is
     * stored URL-encoded and copied to BRASAVO_ID_VALUE.
     */
    static synchronized void saveBrasavoId(String BrasavoId, Context context) {		
    	SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
		String curr_brasavoId = sharedPrefs.getString(BRASAVO_ID, "");
		
		if (BrasavoId != null && !BrasavoId.equals("") && !BrasavoId.equals("null") && !BrasavoId.equals(curr_brasavoId)) {
			// Locking the shared preferences
			synchronized(sherdPreferanceLocker) {
				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
				prefEditor.putString(BRASAVO_ID, urlEncoder(BrasavoId));
				BRASAVO_ID_VALUE = urlEncoder(BrasavoId);
				prefEditor.commit();
			}
			Log.d(TAG, "brasavo id has been saved");
		}
	}
   
	/**
	 * Returns the FRAGMENT entry only when BRASAVO-STATUS is "6200" and the fragment is non-empty;
	 * every other case, including a null context or null result, gives "".
	 */
	public String doCampaignRequest(String rules) {
		if (mContext != null) {
			HashMap<String, String> result = NetworkHelper.doRequest(NetworkHelper.createCampaignRequestString("request", rules, null, null, mContext, false), mContext);
			if (result != null) {
				String status = result.get("BRASAVO-STATUS");
				if (status != null && status.equals("6200")) {
                    if (result.get(NetworkHelper.FRAGMENT) != null && !result.get(NetworkHelper.FRAGMENT).equals("")) {
                        return result.get(NetworkHelper.FRAGMENT);
                    }
                }
            }
        }
        return "";
    }

	/**
	 * Compares against the Goal wire strings, so "FIRST_APP_LAUNCH", not "FIRST_LAUNCH", is the
	 * reserved name; reserved goals are queued only by this class and LifecycleCallbacks.
	 */
	private boolean goalIsReserved(String event) {
		if(event != null && (event.equals(Goal.CLOSE_APP.value)
				|| event.equals(Goal.UPDATE.value) 
				|| event.equals(Goal.FIRST_LAUNCH.value) 
				|| event.equals(Goal.LAUNCH.value))) {
			Log.d(TAG, ERROR_RESERVED_EVENT);
			return true;
		}
		
    	return false;
    }
    
    public void brasavoTracking(String event) {
    	// Uses the stored, URL-encoded app id; the event is queued, not sent on the calling
    	// thread.
    	if(!goalIsReserved(event)) brasavoSendTracking(event, getAppId(mContext), false, null);
    }

    public void brasavoTracking(String event, HashMap<String, String> data) {
    	if(!goalIsReserved(event)) brasavoSendTracking(event, getAppId(mContext), false, data);
    }
    
    /**
     * A null or empty event is logged and dropped unless forced; extras become one flat JSON
     * object string, such as {"prevver":"1.2"}, later sent as the POST body.
     */
    void brasavoSendTracking(String event, String appId, boolean force, HashMap<String, String> extraParams) {
    	String data = "";
    	if (!force && (event == null || event.equals( ""))) {
    		Log.e("BrasavoTracking", "The goal name is mandatory, you must define it.");
    	}
    	else {
    		if(extraParams != null) {
    			JSONObject parent = new JSONObject(extraParams);
        		data = parent.toString();
    		}
    		conversionTracking(new BrasavoEvent(event, appId, data, force));
    	}
    }
    
    /**
     * Returns "" before saveAppId has run.
     */
    static String getAppId(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
		return sharedPrefs.getString(APPID, "");
    }
    
    /**
     * Overwrites the cache file with the serialized object; failures are printed and ignored,
     * leaving events only in memory.
     */
    final void saveData(Context context, Object object) {
    	 FileOutputStream fos = null;
    	 try{
 		   fos = context.openFileOutput(CACHE_FILE_NAME, Context.MODE_PRIVATE); 
 		   ObjectOutputStream os = new ObjectOutputStream(fos);
 		   os.writeObject(object);
 		   os.close();
 		 } catch (Exception e) {
 		   e.printStackTrace();
 		 } finally {
 		   if (fos != null) try { fos.close(); } catch (IOException e) {}
 		 }
    }
    
    /**
     * Returns null for a missing or unreadable file, which conversionTracking turns into an empty
     * list.
     */
    private Object loadData(Context context){
    	Object object = null;
    	FileInputStream fis = null;
    	try {
  		   fis = context.openFileInput(CACHE_FILE_NAME);
  		   ObjectInputStream is = new ObjectInputStream(fis);
  		   object = is.readObject();
  		   is.close();
  		} catch (Exception e) {
  		} finally {
  		   if (fis != null) try { fis.close(); } catch (IOException e) {}
  		}
  		
  		return object;
     }

	/**
	 * value is the name sent as evname; FIRST_LAUNCH goes out as "FIRST_APP_LAUNCH".
	 */
	public enum Goal {
		LAUNCH ("LAUNCH"),
		REGISTER ("REGISTER"),
		PURCHASE ("PURCHASE"),
		LOGIN ("LOGIN"),
		FIRST_LAUNCH ("FIRST_APP_LAUNCH"),
		UPDATE ("UPDATE"),
		CLOSE_APP ("CLOSE_APP");
		    
		String value;

		public String value() {
			return value;
		}
	    
		Goal(String str) {
			value = str;
		}
	}
}
