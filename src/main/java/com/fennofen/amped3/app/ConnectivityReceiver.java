/*
 * Keeps DeviceInfo2's network flags current when the system broadcasts a connectivity change, and
 * tells the rest of the app through App's broadcasts. Each event first sets setDebuggable from the
 * no-connectivity extra and setTablet from airplane mode. It then checks the active network. A
 * connected WIFI or MOBILE network sets setEmulator and sends the service broadcast, and MOBILE
 * also sends the fragment broadcast. With no usable connection, the activity and fragment
 * broadcasts go out only while App.isForeground is false.
 */
package com.fennofen.amped3.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.DeviceInfo2;

class ConnectivityReceiver extends BroadcastReceiver
{
    //-----------------
    //- DECLARATIONS -
    //-----------------
    final App app;
    //-----------------------
    //- INSTANCE VARIABLES -
    //-----------------------
    //-----------
    //- METHODS -
    //-----------
    ConnectivityReceiver(final App app)
    {
        super();
        this.app = app;
    }



    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // The extra defaults to false when absent, so only an explicit "no connectivity" marks the
        // device as disconnected.
        final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // Unlike App.initNetworkState, this sets the flag both ways, so it clears once
        // connectivity returns.
        DeviceInfo2.getInstance().setDebuggable(noConnectivity);

        final int SDK_API_17 = 17;
        boolean isAirPlaneMode = false;

        if (Build.VERSION.SDK_INT >= SDK_API_17) {
            isAirPlaneMode = Settings.System.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

            DeviceInfo2.getInstance().setTablet(isAirPlaneMode);
        } else {
            isAirPlaneMode = Settings.System.getInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;

            DeviceInfo2.getInstance().setTablet(isAirPlaneMode);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)app.getSystemService(Context
            .CONNECTIVITY_SERVICE);

        if (connectivityManager != null)
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // The extra is checked as well as isConnected, so a network still reported as active
            // is ignored once the broadcast says connectivity is gone.
            if (!noConnectivity && (networkInfo != null) && networkInfo.isConnected())
            {
                final int networkType = networkInfo.getType();

                // Connected network types other than WIFI and MOBILE fall through with no flag
                // change and no broadcast.
                if (networkType == ConnectivityManager.TYPE_WIFI)
                {
                    DebugLog.debugWithTag(App.class.getSimpleName(), "connectivity", "WIFI Connected !!");
                    DeviceInfo2.getInstance().setEmulator(false);
                    app.broadcastServiceGeneral();
                }
                else if (networkType == ConnectivityManager.TYPE_MOBILE)
                {
                    DebugLog.debugWithTag(App.class.getSimpleName(), "connectivity", "Mobile Connected !!");
                    DeviceInfo2.getInstance().setEmulator(true);
                    app.broadcastServiceGeneral();
                    app.broadcastFragmentGeneral();
                }
            }
            else
            {
                DebugLog.debugWithTag(App.class.getSimpleName(), "connectivity", "no Connectivity !!");

                // When the app is in the foreground, losing connectivity only logs and sends no
                // broadcast.
                if (!App.isForeground)
                {
                    app.broadcastActivityGeneral();
                    app.broadcastFragmentGeneral();
                }
            }
        }
    }
}
