/*
 * Dialog button handler that calls App.exitApp; the stored main activity is not used by the click.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;

import com.fennofen.amped3.app.App;

class MainConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    MainConfirmClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.exitApp();
    }
}
