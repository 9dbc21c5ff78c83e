/*
 * Close button handler for TwitterAuthDialog: it reports a cancel to the listener and then
 * dismisses the dialog.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    
    final TwitterAuthDialog dialog;
    
    CloseClickListener(TwitterAuthDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.listener.onCancel();
        dialog.dismiss();
    }
}
