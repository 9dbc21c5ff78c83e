/*
 * On click, submits a report with value 2L, shows a cancelable dialog with the member's display
 * name and the reported message, and posts finishRunnable.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Handler;
import android.view.View;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.MemberHelper;

class ReportThirdClickListener implements View.OnClickListener {

    final ReportActivity activity;
    final Handler handler;

    ReportThirdClickListener(ReportActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        ReportActivity.submitReport(activity, 2L);
        activity.showDialog("", MemberHelper.getDisplayName(), activity.getResources().getString(
                R.string.msg_reported), -1, true);
        // 2 * 1000 gives a 2000 ms wait on the handler's thread before finishRunnable runs.
        handler.postDelayed(activity.finishRunnable, 2 * 1000);
    }

}
