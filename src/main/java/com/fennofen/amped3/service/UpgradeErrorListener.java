/*
 * Handles a failed account upgrade request. Any API error code and message parsed from the reply
 * are shown in a long toast. While the service's retryCount is positive, a retry is broadcast for
 * the playlist; otherwise a purchase result with code 805 is shown, the counter is reset to 0 and
 * failure is broadcast.
 */
package com.fennofen.amped3.service;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.model.json.RestfulAPIException;

class UpgradeErrorListener extends MyErrorListener {

    final String playlistId;
    final UpgradeService service;

    UpgradeErrorListener(UpgradeService service, Context context, final String playlistId) {
        super(context);
        this.service = service;
        this.playlistId = playlistId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        RestfulAPIException myError = getRestfulAPIException(error);
        if (myError != null) {
            Toast.makeText(service, "Fail. E" + myError.getCode() + " - " + myError.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        // retryCount is only read here, not decremented.
        if (service.retryCount > 0) {
            // retry upgrading user
            service.broadcastRetryUpgrade(playlistId);
        } else {
            service.showPurchaseResult(805, service.getString(R.string.msg_ignore_restore));
            service.retryCount = 0;
            service.broadcastUpgradeFailure(playlistId);
        }
    }
}
