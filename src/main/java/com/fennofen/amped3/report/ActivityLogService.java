package com.fennofen.amped3.report;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.model.log.ActivityLog;
import com.fennofen.amped3.service.base.BaseService;

public class ActivityLogService extends BaseService {

	final private String LINE_SEPARATOR = "\r\n";

	static String TAG = "ActivityLogService";

	final private String LOG_FILE_EXTENSION = ".txt";
	private static String START_LOG_MARKER = "STARTLOG";
	private static String END_LOG_MARKER = "ENDLOG";
	private static String CLIENT_TYPE = "AndroidClient";

	static String ACTIVITY_LOG_URL = "OTTMembership/webresources/members/[memberID]/activitieslog/";

	public ActivityLogService() {
		super();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	/**
	 * onCreate is called when the Service is first started. This is the first time you can get the context via
	 * getBaseContext()
	 * 
	 * So, here we can make sure the ActivityLog file is there.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		ensureLogFile();
	}// END onCreate

	/**
	 * onStartCommand() is called when service is started through a call to Context.startService(Intent)
	 * 
	 * Parses the intent parameter to determine what work to do.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugToast.showToast(this, "ActivityLogService onStart", Toast.LENGTH_LONG);

		if (intent != null && intent.hasExtra("BC_TO_DO")) {

			final int toDo = intent.getIntExtra("BC_TO_DO", 0);

			// 208: write an activity record
			if (208 == toDo) {

				// if it has the data
				if (intent.hasExtra("BC_DATA")) {

					Parcelable d = intent.getParcelableExtra("BC_DATA");
					ActivityLog al = null;
					if (d instanceof ActivityLog) {
						al = (ActivityLog) d;
					}

					writeActivityLog(al);
				}

			// 209: close and upload the log
			} else if (209 == toDo) {

				if (AppPrefs.isActivityAllowSubmission()) {
					writeEndLog();
					uploadLogs(MemberHelper.getPlanType());
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}// END onStartCommand

	/**
	 * Appends one pipe-separated activity record to the log file.
	 */
	private void writeActivityLog(ActivityLog log) {
		if (log == null) {
			return;
		}// END if
		if (log == null) {
			return;
		}// END if

		if (!hasLogFile()) {
			// no file, create file and write start log
			ensureLogFile();
		}// END if not has

		String timestamp = log.getTimestamp();
		String action = log.getAction();
		String source = log.getSource();
		String details = log.getDetail();
		String status = log.getStatus();
		String extra = log.getExtra();

		StringBuffer sb = new StringBuffer();
		sb.append(timestamp);
		sb.append("|");
		sb.append(action);
		sb.append("|");
		sb.append(source);
		sb.append("|");
		sb.append(details);
		sb.append("|");
		sb.append(status);
		sb.append("|");
		sb.append(extra);
		sb.append(LINE_SEPARATOR);

		String path = getLogFilePath();
		if (!TextUtils.isEmpty(path)) {
			boolean result = FileManager.writeString(sb.toString(), path);
			DebugLog.error(TAG, "@Add Log:" + result + " _ Log:" + sb.toString() + " filePath:" + path);

			// mark that a record has been written to the activity log file.
			if (result) {
				AppPrefs.setHasLoggedOn(true);
			}

		}

		return;
	}// END writeActivityLog

	/**
	 * @formatPattern: STARTLOG|Make Model(android.os.Build.MODEL)|AndroidClient(Constant)|Time(yyyy-MM-dd HH:mm:ss Z)
	 */
	private void writeStartLog() {

		if (!hasLogFile()) {
			// no file, create file and write start log
			this.ensureLogFile();
		}// END if

		String make_model = Build.MODEL;

		// hv "|", replace to other char
		if (make_model != null && make_model.contains("|")) {
			make_model = make_model.replace("|", "_");
		}

		String clientType = CLIENT_TYPE;

		String timestamp = DateUtil.formatNowWithPattern("yyyy-MM-dd HH:mm:ss Z");
		String line = START_LOG_MARKER + "|" + make_model + "|" + clientType + "|" + timestamp;

		StringBuffer sb = new StringBuffer();
		sb.append(line);
		sb.append(LINE_SEPARATOR);

		String path = getLogFilePath();
		if (!TextUtils.isEmpty(path)) {
			FileManager.writeString(sb.toString(), path);
		}

		return;
	}// END writeStartLog

	/**
	 * @formatPattern: ENDLOG|Time(yyyy-MM-dd HH:mm:ss Z)
	 */
	private void writeEndLog() {

		String timestamp = DateUtil.formatNowWithPattern("yyyy-MM-dd HH:mm:ss Z");
		String line = END_LOG_MARKER + "|" + timestamp;

		StringBuffer sb = new StringBuffer();
		sb.append(line);
		sb.append(LINE_SEPARATOR);

		String path = getLogFilePath();
		if (!TextUtils.isEmpty(path)) {
			FileManager.writeString(sb.toString(), path);
		}

		return;
	}// END writeEndLog

	/**
	 * when upload the log, need the member ID to generate the URL, however, should only execute this while log has been written into file
	 * 
	 * @param memberId
	 */
	private void uploadLogs(final String memberId) {

		if (TextUtils.isEmpty(memberId) || !hasLogFile()) {
			return;
		}

		// copy the log file to the upload location first
		if (AppConfig.copyLogBeforeUpload) {
			FileManager.getInstance().copyFile(getLogFilePath(), getUploadLogFilePath());
		}

		String gzip = FileManager.getInstance().gzipFile(AppConfig.copyLogBeforeUpload ? getUploadLogFilePath() : getLogFilePath());
		uploadLogFile(gzip, memberId);

		return;
	}// END uploadLogs

	/**
	 * just upload the file, no dependency with the log file AppPrefs
	 */
	private void uploadLogFile(String logFilePath, String memberId) {

		if (TextUtils.isEmpty(logFilePath) || TextUtils.isEmpty(memberId)) {
			return;
		}

		new UploadActivityLogTask(this, memberId, logFilePath).execute(new Void[0]);

	}// END uploadLogFile

	/**
	 * 
	 * A log file belongs to today only. So any time there first time write-to-log method gets called, the file should be created.
	 * 
	 * if file is created successfully a STARTLOG record should be added to the file.
	 */
	private void ensureLogFile() {
		int seq = AppPrefs.getActivityLogSeqNum();
		AppPrefs.setActivityLogFileName(DateUtil.formatNowWithPattern("yyyyMMdd") + "_" + seq);

		String path = this.getLogFilePath();
		// file exists
		if (!FileManager.fileExists(path)) {
			// first create the file
			if (FileManager.createFile(path)) {
				writeStartLog();
			} else {
				// cannot create file, we should remove all proof of its existents
				AppPrefs.setActivityLogFileName("");
			}// END if

		}// END if not exists

		return;
	}// END ensureLogFile

	private boolean hasLogFile() {
		return FileManager.fileExists(getLogFilePath());
	}// END hasLogFile

	/**
	 * 
	 * @filePattern: <YYYYMMDD>_<SEQ_#>.txt
	 */
	private String getLogFilePath() {

		String filename = AppPrefs.getActivityLogFileName();
		String path = null;
		if (!TextUtils.isEmpty(filename)) {
			path = FileManager.getInstance().getLogFilePath(filename, LOG_FILE_EXTENSION);
		} else {
			Log.w(TAG, "Activity log file name is empty.");
		}
		return path;
	}// END getLogFilePath

	final String getUploadLogFilePath() {

		String filename = AppPrefs.getActivityLogFileName();
		String path = null;
		if (!TextUtils.isEmpty(filename)) {
			path = FileManager.getInstance().getTmpFilePath(filename, LOG_FILE_EXTENSION);
		} else {
			Log.w(TAG, "Activity log file name is empty.");
		}
		return path;
	}// END getUploadLogFilePath

}// END class ActivityLogService
