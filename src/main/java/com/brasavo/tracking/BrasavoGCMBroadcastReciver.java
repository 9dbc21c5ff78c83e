/*
 * Handles incoming push broadcasts. A registration broadcast hands the new registration id to a
 * background thread that sends it to the backend, and also stores the id locally. Any other
 * broadcast is read as a message: its short extra keys go into a PushNotification, and a
 * notification is posted at once. sendNotification either posts the notification now or, given an
 * hour delay, schedules a wake-up alarm that broadcasts the same data to BrasavoReceiver. The
 * posted notification opens either the Browser activity or the app's launcher activity, and
 * clearing it sends a delete broadcast to BrasavoReceiver.
 */
package com.brasavo.tracking;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class BrasavoGCMBroadcastReciver extends BroadcastReceiver {
	
	static final String MSG = "msg";
	public static final String TEST_CAMPAIGN = "testCampaign";
	public static final String EXTRA = "extra";
	public static final String CAMPAIGN_ID = "campginId";
	public static final String APP_CALL_BACK_PARAM = "appCallBackParam";
    private NotificationManager mNotificationManager;
    static final String REPORT = "report";
    PushNotification notificationObj;
    static final int NOTIFICATION_ID = 1;
	/**
	 * Multiplier that turns the hoursDelay argument of sendNotification into milliseconds.
	 */
	static final long TO_MILLS = 3600000; // 1 minute = 60 * 1000 , 1 hour = 60 * 60 * 1000 
	/**
	 * Sentinel hoursDelay meaning post now instead of scheduling; onReceive always passes it.
	 */
	static final int SHOULD_OPEN_NOTIFICATION_NOW = -1;
	public static final int NOTIFICATION = 3333;

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		String oldRegistrationId = GCMRergistration.getRegistrationId(context);
		// Registration broadcasts carry the new id in the registration_id extra; an absent or
		// empty id is ignored.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			Bundle bundle = intent.getExtras();
			final String registrationId = bundle.getString("registration_id");
			if (registrationId != null && !registrationId.equals(""))
			    {
				// The backend call runs on its own thread so onReceive, which runs on the main
				// thread, does not block on the network; the id is stored locally without waiting
				// for that call.
				Runnable runnable = new Runnable() {
					public void run() {
					    NetworkHelper.sendRegistrationIdToBackend(registrationId, context);
					}
				};
				Thread mythr = new Thread(runnable);
				mythr.start();
				// Store the id
				GCMRergistration.storeRegistrationId(context.getApplicationContext(),
				       registrationId);
			}

		} else {
		    // Any other action is treated as a push message with one-letter extra keys, and
		    // nothing is shown unless the amobeep message is non-empty.
		    notificationObj = new PushNotification();
		    if(!intent.getExtras().isEmpty()) {
		        notificationObj.pushMessage = intent.getStringExtra("amobeep");
		        notificationObj.camapaginId = intent.getStringExtra("c");
		        notificationObj.appCallBackParam = intent.getStringExtra("a");
		        notificationObj.testCampaign = intent.getStringExtra("t");
		        notificationObj.extra = intent.getStringExtra("e");
		        if(notificationObj.pushMessage != null && notificationObj.pushMessage.length() > 0) {
	 	            // Without a c campaign id, the id falls back to the r extra and the
	 	            // notification opens the launcher activity with a report flag; with a c id it
	 	            // may open Browser.
	 	            if(notificationObj.camapaginId == null) {
	 	                notificationObj.camapaginId = intent.getStringExtra("r");
	 	                sendNotification(SHOULD_OPEN_NOTIFICATION_NOW, context, notificationObj.pushMessage, notificationObj.camapaginId, notificationObj.appCallBackParam, notificationObj.testCampaign, notificationObj.extra , false); 
	 	            } else {
	 	                sendNotification(SHOULD_OPEN_NOTIFICATION_NOW, context, notificationObj.pushMessage, notificationObj.camapaginId, notificationObj.appCallBackParam, notificationObj.testCampaign, notificationObj.extra , true); 
	 	            }
		        }
	    }
		}
	}

	/**
	 * Posts the notification now when hoursDelay is SHOULD_OPEN_NOTIFICATION_NOW; for any other
	 * value it only schedules an alarm and posts nothing here. isOpenNowNotif asks for Browser as
	 * the target, with the launcher activity as the fallback.
	 */
	static void sendNotification(long hoursDelay, Context context, String msg, String campaignId,String appCallBackParam, String testCampaign, String extra, boolean isOpenNowNotif)
	{
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification();
		if(SHOULD_OPEN_NOTIFICATION_NOW != hoursDelay) {
			// For example, hoursDelay 2 gives now plus 7,200,000 ms; that time is passed to the
			// alarm, and this Notification object is not posted.
			notification.when = System.currentTimeMillis() + (hoursDelay * TO_MILLS);
		    setAlarmManager(notification.when, msg, campaignId, appCallBackParam , testCampaign, extra , context);
		    
		} else {
		    notification.when = System.currentTimeMillis();
		    Intent notificationIntent = null;
		    // If the development is not finished or not including the Browser activity in the XML we wil not create the correct notification.
		    boolean shouldShowBrowser = context.getPackageManager().resolveActivity(
	                new Intent(context, Browser.class),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
		    
		    // Browser is used only when the caller asked for it and the manifest resolves it; a
		    // requested but undeclared Browser is logged and replaced by the launcher activity.
		    if(isOpenNowNotif && shouldShowBrowser)
		    {
		        notificationIntent = new Intent(context, Browser.class);
		    } else {
		        if(isOpenNowNotif && !shouldShowBrowser) {
		            Log.d("BrasavoTracking", "the Activity " + Browser.class.getSimpleName() + " is missing in the AndroidManifest.xml', please define it.");
		        }
		        // An exception while looking up the launcher intent is printed and leaves
		        // notificationIntent null, in which case no notification is posted.
		        try {
		            notificationIntent = BrasavoTracking.getLauncherActivityIntent(context);
		            if(notificationIntent != null) {  // Send a report.
	                    notificationIntent.putExtra(REPORT, true);
		            }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
		    if(notificationIntent != null)
		    {
		        notificationIntent.putExtra(MSG, msg);
		        notificationIntent.putExtra(CAMPAIGN_ID, campaignId);
		        if(appCallBackParam != null) {
			        notificationIntent.putExtra(APP_CALL_BACK_PARAM, appCallBackParam);
		        }
		        notificationIntent.setAction("com.brasavo.tracking.notification"
                        + System.currentTimeMillis());//Making unique to make sure that the extras will be send.
		        if(extra != null) {
			        notificationIntent.putExtra(EXTRA, extra);
		        }
		        // The test flag reaches the opened activity only when it equals 1 ignoring case,
		        // while the delete intent below always carries it as received.
		        if(testCampaign != null && testCampaign.equalsIgnoreCase("1")) {
			        notificationIntent.putExtra(TEST_CAMPAIGN, testCampaign);
		        }
		        
		        // Request code 0 and flags 0 are the same on every call; the unique action set
		        // above keeps the intents from matching, so each PendingIntent keeps its own
		        // extras.
		        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		        
		        // Setting the delete intent so we will know if the notification cleared from the notification area.
		        Intent delentIntent = new Intent(context,
                        BrasavoReceiver.class);
		        delentIntent.putExtra(CAMPAIGN_ID, campaignId);
		        delentIntent.putExtra(TEST_CAMPAIGN, testCampaign);
		        delentIntent.putExtra(EXTRA, extra);
		        delentIntent.putExtra("clear", true);
		        delentIntent.setAction("com.brasavo.tracking.delete"
                        + System.currentTimeMillis());//Making unique to make sure that the extras will be send.
		        PendingIntent pendingDelet =
                        PendingIntent.getBroadcast(context.getApplicationContext(), 0, delentIntent, 0);

		        
		        ApplicationInfo mApplicationInfo = context.getApplicationInfo();
		        int iconId = mApplicationInfo.icon;
		        // Three ways to build the same notification: title, text and ticker all show msg,
		        // the small icon is the app icon, and tapping it cancels it.
		        if((BrasavoTracking.doesClassExist("android.support.v4.app.NotificationCompat"))) {
		            Log.d("BrasavoTracking","Notification using NotificationCompact");
		            NotificationCompat.Builder builderCompat = new NotificationCompat.Builder(context);
		            
		            builderCompat.setContentIntent(contentIntent).setSmallIcon(iconId)
		            .setTicker(msg).setWhen(notification.when).setAutoCancel(true)
		            .setContentTitle(msg).setDeleteIntent(pendingDelet).setContentText(msg).build();
		            
		            // The id comes from the current time cast to int, so notifications posted in
		            // different milliseconds get different ids and do not replace each other.
		            notificationMgr.notify((int) System.currentTimeMillis(), builderCompat.build());
		        } else if(Build.VERSION.SDK_INT >= 11){
		            Log.d("BrasavoTracking","Notification using API > 11 Notification");
			        Notification.Builder builderHI = new Notification.Builder(context);
			        builderHI.setContentIntent(contentIntent).setSmallIcon(iconId)
                            .setTicker(msg).setWhen(notification.when).setAutoCancel(true)
			                .setContentTitle(msg).setDeleteIntent(pendingDelet).setContentText(msg).build();
			        notificationMgr.notify((int) System.currentTimeMillis(), builderHI.build());
		        } else {
		            Log.d("BrasavoTracking","Notification using API < 11");
		            // On this legacy path, fields are set directly on the Notification whose when
		            // was filled in above, instead of through a builder.
		            notification.deleteIntent = pendingDelet;
		            if(msg != null) {
		                notification.tickerText = msg;
		            }
		            notification.icon = iconId;
		            notification.setLatestEventInfo(context, msg, msg, contentIntent);
		            notification.flags |= Notification.FLAG_AUTO_CANCEL;
		            notificationMgr.notify((int) System.currentTimeMillis(), notification);
		        }
		    }
		}
	}

	 /**
	  * Schedules a one-shot RTC_WAKEUP alarm, which fires at the wall-clock time when and can wake
	  * the device, broadcasting the message data to BrasavoReceiver.
	  */
	 private static void setAlarmManager(long when , String msg , String campaignId , String appCallBackParam, String testCampaign, String extra , Context context) {
          AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
          Intent alarmIntent = new Intent(context, BrasavoReceiver.class);
          alarmIntent.putExtra(MSG, msg);
          alarmIntent.putExtra(CAMPAIGN_ID, campaignId);
          alarmIntent.putExtra(EXTRA, extra);
          alarmIntent.putExtra(TEST_CAMPAIGN, testCampaign);
          // Adding action to alarmIntent to let the alarm manager know that it is not identik to another alarm. 
          // Since all the extras not saved for diffrent alarm so we must have unique id for each alarm.
          alarmIntent.setAction("com.brasavo.tracking.alarm"
                  + System.currentTimeMillis());
          // The callback parameter is added only when present, as on the immediate path.
          if(appCallBackParam != null)
              alarmIntent.putExtra(APP_CALL_BACK_PARAM, appCallBackParam);
          // As with the notification intents, request code 0 is shared, so the unique action is
          // what keeps each scheduled alarm separate.
          PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
          
          mgr.set(AlarmManager.RTC_WAKEUP, when, alarmSender);             
	 }
}
