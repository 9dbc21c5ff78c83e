/*
 * Dialog button handler that writes an "Upgrade" entry at error level under the main activity's
 * tag2, then calls that activity's refreshColors.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;

import com.fennofen.amped3.logging.DebugLog;

class MainUpgradeClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    MainUpgradeClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.error(mainActivity.tag2, "Upgrade");
        mainActivity.refreshColors();
    }
}
