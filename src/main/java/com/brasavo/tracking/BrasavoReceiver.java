package com.brasavo.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the scheduled push alarms and the deletion of a push notification
public class BrasavoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String campaignId = intent.getStringExtra(BrasavoGCMBroadcastReciver.CAMPAIGN_ID);
		String testCampaign = intent.getStringExtra(BrasavoGCMBroadcastReciver.TEST_CAMPAIGN);
		String extra = intent.getStringExtra(BrasavoGCMBroadcastReciver.EXTRA);
		if (intent.getBooleanExtra(NetworkHelper.EV_CLEAR, false)) {
			// the notification was cleared from the notification area
			String request = NetworkHelper.createCampaignRequestString(NetworkHelper.EV_CLEAR, campaignId, testCampaign, extra, context, true);
			new Thread(new CampaignReportRunnable(request, context)).start();
		} else {
			// the alarm of a delayed notification
			String msg = intent.getStringExtra(BrasavoGCMBroadcastReciver.MSG);
			String appCallBackParam = intent.getStringExtra(BrasavoGCMBroadcastReciver.APP_CALL_BACK_PARAM);
			BrasavoGCMBroadcastReciver.sendNotification(BrasavoGCMBroadcastReciver.SHOULD_OPEN_NOTIFICATION_NOW, context, msg,
					campaignId, appCallBackParam, testCampaign, extra, campaignId != null);
		}
	}
}
