package com.brasavo.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GCMRergistration  
{
	static String regid;
	static GoogleCloudMessaging gcm;
	static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	static final String TAG = "GCMRergistration";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


	static void getGCMRergistrationID(Context mContext)
	{
		//Check that Google Play Service exist in the project lib.
		if (!BrasavoTracking.doesClassExist("com.google.android.gms.common.GooglePlayServicesUtil"))
		{
			Log.e("BrasavoTracking","Google Play Services library is missing, please add it to the project");
		}
		else
		{
			try
			{
				// fow now making sure the service is available and the Manifest is ok.
				if (checkPlayServices(mContext)) 
				{
					gcm = GoogleCloudMessaging.getInstance(mContext);
					regid = getRegistrationId(mContext);
					if (regid==null||regid.length()<=0)
					{	
						registerInBackground(mContext);
					} 
					else
					{
						NetworkHelper.sendRegistrationIdToBackend(regid,mContext);
						Log.d("BrasavoTracking","reg id is: "+regid);

					}
				} 
				else 
				{
					//Google play is not available
					NetworkHelper.sendGcmRegisterFalied("No valid Google Play Services APK found",mContext);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				NetworkHelper.sendGcmRegisterFalied(e.getMessage(),mContext);
				if(e!=null&&e.getMessage()!=null)
					Log.e(TAG,e.getMessage());
			}
		}
	}

	/**
	 * Gets the current registration id for application on GCM service.
	 * <p>
	 * If result is empty, the registration has failed.
	 *
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	static String getRegistrationId(Context context) 
	{
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length()<=0) 
		{
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration id
		// since the existing regID is not guaranteed to work with the new
		// app version.
		String registeredVersion = BrasavoTracking.getAppVersionFromPrefs(context, PROPERTY_APP_VERSION_GCM);
		String currentVersion = BrasavoTracking.getAppVersion(context);
		if (!registeredVersion.equals(currentVersion))
		{
			Log.d(TAG, "App version changed.");
			BrasavoTracking.saveAppVer(context, PROPERTY_APP_VERSION_GCM);
			return "";
		}
		return registrationId;
	}

	private static SharedPreferences getGCMPreferences(Context context) 
	{
		context.getSharedPreferences("com.brasavo", Context.MODE_PRIVATE);

		return context.getSharedPreferences("com.brasavo", Context.MODE_PRIVATE);
	}

	final static String PROPERTY_APP_VERSION_GCM = "appVersion";
	public final static String PROPERTY_REG_ID = "registration_id";


	private static void registerInBackground(Context context) 
	{
		GoogleCloudMessaging gcm = null;
		try 
		{
			//Take the  regid from google.

			if (gcm == null) 
			{
				gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());
			}
			regid = gcm.register(SENDER_ID);

			Log.d("BrasavoTracking","new reg id is: "+regid);

			//Send regid to the brasavo server

			NetworkHelper.sendRegistrationIdToBackend(regid,context);
			//Save the regid locally
			storeRegistrationId(context.getApplicationContext(), regid);


		}
		catch (Exception ex) 
		{
			if(!regid.equals(""))
			{
				NetworkHelper.sendRegistrationIdToBackend(regid,context);
			}
			else
			{
				NetworkHelper.sendGcmRegisterFalied(ex.getMessage(),context);
			}

			String msg = "Error :" + ex.getMessage();
		}
	}

	/**
	 * Stores the registration id and app version in the
	 * application's shared preferences.
	 */
	synchronized static void storeRegistrationId(Context context,String regid) {


		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(PROPERTY_REG_ID, regid);
		BrasavoTracking.saveAppVer(context, PROPERTY_APP_VERSION_GCM);
		edit.commit();
		Log.d(TAG,"store a new registrationId ");

	}


	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private static boolean checkPlayServices(Context context) 
	{
		boolean pass=false;
		try
		{
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if (resultCode != 0) 
			{
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
				{

					GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} 
				else 
				{
					Log.d(TAG, "This device is not supported.");
				}
			}
			else
			{
				PackageManager pm=context.getPackageManager();
				pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

				if (context.checkCallingOrSelfPermission("com.google.android.c2dm.permission.RECEIVE") != 0) {
					Log.e(TAG, "the permission com.google.android.c2dm.permission.RECEIVE is missing please define it in Manifest.xml");
				}else
					pass= true;
			}
		}catch(Exception e)
		{
			if(e!=null&&e.getMessage()!=null)
				Log.e(TAG,e.getMessage());
		}

		return pass;
	}
}
