/*
 * Builds ActivityLog records for song playback and downloads and hands them to ActivityLogService
 * through startService intents; upload requests go the same way. Code 208 carries a record in
 * BC_DATA to be appended to the log file, and 209 asks the service to close and upload it. The
 * Context lives in a static field shared by every instance, and records are dropped while it is
 * null.
 */
package com.fennofen.amped3.report.playback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.log.ActivityLog;
import com.fennofen.amped3.report.ActivityLogService;

public class PlaybackLogger {

	static PlaybackLogger instance = null;
	static Context 		  appContext;

	/**
	 * turns activity logging on or off
	 */
	boolean enabled = true;

	public PlaybackLogger(Context context) {
		appContext = context;
	}

	/**
	 * must hv an init method
	 */
	public static void init(Context context)
	{
		instance =  new PlaybackLogger(context);
	}

	public static PlaybackLogger getInstance()
	{
		if(instance == null)
		{
			// When init was never called, this builds an instance from whatever static context an
			// earlier constructor stored, which may be null; logPlayback and logDownload then
			// return without logging.
			init(appContext);
		}

		return instance;
	}


	/**
	 * @playbackTime : played time in milliseconds
	 */
	public void logPlayback(String id, String songName, long playbackTime, boolean isStreaming) {

		// Both bounds are inclusive: 1 000 ms and 300 000 ms are logged, while 999 ms or 300 001
		// ms return without sending anything to the service.
		if(!enabled
				// only playback between 1 second and 5 minutes is logged
				|| playbackTime < 1000 || playbackTime > 5 * 60 * 1000

				|| TextUtils.isEmpty(id) || TextUtils.isEmpty(songName)
				|| appContext == null) {

			return;
		}

		ActivityLog activityLog = new ActivityLog();

		String act = isStreaming ? "STREAMING" : "PLAYING";
		activityLog.setTimestamp(act);
		activityLog.setDetail(id);
		// Integer division drops the fraction, so 90 500 ms is stored as 90.
		int timeInSec = (int) (playbackTime / 1000);
		DebugToast.showToast(appContext, "log4Playback: played " + timeInSec + " / " + playbackTime, Toast.LENGTH_LONG);
		activityLog.setExtra(String.valueOf(timeInSec));
		activityLog.setStatus(String.valueOf(songName));

		activityLog.setAction(MemberHelper.getPlanType());
		activityLog.setSource(MemberHelper.getPlanId());

		// submit to the service to write
		Intent intent = new Intent(appContext, ActivityLogService.class);
		intent.putExtra("BC_TO_DO", 208);
		intent.putExtra("BC_DATA", activityLog);
		appContext.startService(intent);
	}

	public void logDownload(String id, String songName) {

		if(!enabled
				|| TextUtils.isEmpty(id)
				|| TextUtils.isEmpty(songName)
				|| appContext == null)
		{
			return;
		}

		DebugToast.showToast(appContext, "log4Download: downloaded " + id, Toast.LENGTH_LONG);

		ActivityLog activityLog = new ActivityLog();
		activityLog.setTimestamp("DOWNLOAD");
		activityLog.setDetail(id);
		// Downloads carry no play time, so the extra field is "0".
		activityLog.setExtra(String.valueOf(0));
		activityLog.setStatus(String.valueOf(songName));

		activityLog.setAction(MemberHelper.getPlanType());
		activityLog.setSource(MemberHelper.getPlanId());

		Intent intent = new Intent(appContext, ActivityLogService.class);
		intent.putExtra("BC_TO_DO", 208);
		intent.putExtra("BC_DATA", activityLog);
		appContext.startService(intent);

	}

	public void requestLogUpload()
	{
		if(!enabled){return;}

		// ask the service to close and upload the log
		Intent intent = new Intent(appContext, ActivityLogService.class);
		intent.putExtra("BC_TO_DO", 209);
		appContext.startService(intent);

		return;
	}// END requestLogUpload


}// class end
