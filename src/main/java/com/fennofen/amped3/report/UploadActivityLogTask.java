/*
 * Uploads one gzipped activity log on a background thread, then cleans up on the UI thread
 * according to the result. doInBackground sends the file to the member's activity-log URL.
 * onPostExecute passes the returned string to handleUploadResult, which treats any non-empty
 * string as success.
 */
package com.fennofen.amped3.report;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.ImageUploader;

class UploadActivityLogTask extends AsyncTask {
    final ActivityLogService service;
    final String memberId;
    final String logFilePath;

    UploadActivityLogTask(ActivityLogService service, String memberId, String logFilePath) {
        this.service = service;
        this.memberId = memberId;
        this.logFilePath = logFilePath;
    }

    protected String uploadLog(Void ... params) {
        // The member ID replaces the [memberID] placeholder, and the result is appended to the
        // server base URL. The session token from MemberHelper goes with the file.
        String result = (new ImageUploader()).upload(this.logFilePath, AppConfig.server.baseUrl + ActivityLogService.ACTIVITY_LOG_URL.replace("[memberID]", this.memberId), ".gz", MemberHelper.getToken(), false);
        DebugLog.error(ActivityLogService.TAG, "Log: uploadActivityLogAsync " + AppConfig.server.baseUrl + ActivityLogService.ACTIVITY_LOG_URL.replace("[memberID]", this.memberId));
        DebugLog.error(ActivityLogService.TAG, "Log: uploadActivityLogAsync result:" + result);
        return result;
    }

    protected void handleUploadResult(String result) {
        super.onPostExecute(result);
        // An empty or null result counts as failure. In that case nothing is deleted, and the log
        // file name and sequence number stay as they were.
        if(!TextUtils.isEmpty(result)) {
            DebugLog.error(ActivityLogService.TAG, "@uploadActivityLogAsync:" + result);
            FileManager.deleteFile(this.logFilePath);
            FileManager.deleteFile(this.service.getUploadLogFilePath());
            // ActivityLogService builds the next file name from the day as yyyyMMdd, an underscore
            // and this number. Raising it from 3 to 4, together with the cleared name, sends later
            // records to a new file.
            AppPrefs.setActivityLogSeqNum(AppPrefs.getActivityLogSeqNum() + 1);
            AppPrefs.setActivityLogFileName("");
            DebugToast.showToast(this.service, "uploadActivityLogAsync SUCCESS", Toast.LENGTH_SHORT);
        } else {
            DebugLog.error(ActivityLogService.TAG, "@uploadActivityLogAsync FAIL");
            DebugToast.showToast(this.service, "uploadActivityLogAsync fail", Toast.LENGTH_SHORT);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.uploadLog();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleUploadResult((String)result);
    }
}
