/*
 * Lets the user start and stop a file server service over Wi-Fi and shows the address it can be
 * reached at. Only one of the turn-on and turn-off layouts is visible at a time. onResume picks
 * one from the Wi-Fi state and the stored streaming host, and button clicks and broadcasts switch
 * it afterwards. Every start or stop request goes through startFileServerService, which sends the
 * service an intent carrying a boolean under BC_TO_DO.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterImageButton;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.webserver.service.FileServerService;

import roboguice.inject.InjectView;

public class WifiShareFragment extends TrackerBaseFragment {

    @InjectView(R.id.turnOff)
    CenterImageButton turnOff;

    @InjectView(R.id.turnOffLayout)
    LinearLayout turnOffLayout;

    @InjectView(R.id.turnOnLayout)
    LinearLayout turnOnLayout;

    @InjectView(R.id.turnOn)
    CenterImageButton turnOn;

    @InjectView(R.id.ip)
    CustomTextView ip;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_wifi_share, container, false);
    }

    @Override
    public void update(final View view) {
    }

    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateColor();

        turnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wi-Fi is checked again at click time because connectivity may have changed since
                // onResume enabled the button.
                if (checkWifiStatus()) {
                    startFileServerService(true);
                    showTurnOffLayout();
                } else {
                    notifyNoWifiConnection();
                }
            }
        });

        turnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stop request is sent here; the turn-on layout comes back through
                // showTurnOnLayout, from a broadcast or the next onResume.
                startFileServerService(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        String baseUrl = DeviceInfo2.getInstance().getStreamingHost();
        // A non-empty streaming host is taken to mean the server is already running, so the
        // turn-off layout is restored with the address. Without Wi-Fi, any running server is told
        // to stop.
        if (checkWifiStatus()) {
            if (TextUtils.isEmpty(baseUrl)) {
                showTurnOnLayout();
            } else {
                updateCustomTextViewIpAddress(DeviceInfo2.getInstance().getBaseUrl());
                showTurnOffLayout();
            }
        } else {
            startFileServerService(false);
            showTurnOnLayout();
        }

        // The button is enabled only when checkWifiStatus passes, so it stays disabled on
        // debuggable builds and emulators.
        if (checkWifiStatus()) {
            turnOn.setEnabled(true);
        } else {
            turnOn.setEnabled(false);
        }
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        super.handleBroadcastReceiver(context, intent);
        if (intent != null) {
            // Each extra is handled on its own. If an intent carries both BC_IP_ADDRESS and
            // BC_UPDATE_WIFI_STATUS, the address is set and then cleared by showTurnOnLayout.
            if (intent.hasExtra("BC_IP_ADDRESS")) {
                updateCustomTextViewIpAddress(intent.getStringExtra("BC_IP_ADDRESS"));
            }
            if (intent.hasExtra("BC_UPDATE_WIFI_STATUS")) {
                showTurnOnLayout();
            }
            if (intent.hasExtra("BC_TYPE")) {
                // A BC_TYPE of 40 triggers a stop request. The default of 0, returned when the
                // value is not an int, never matches.
                if (intent.getIntExtra("BC_TYPE", 0) == 40) {
                    startFileServerService(false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getScreenName() {
        return "Wi-Fi sharing";
    }

    final void showTurnOffLayout() {
        turnOffLayout.setVisibility(View.VISIBLE);
        turnOnLayout.setVisibility(View.GONE);
    }

    private void showTurnOnLayout() {
        // Clearing the text keeps an old address from showing once the turn-on layout is back.
        ip.setText("");
        turnOnLayout.setVisibility(View.VISIBLE);
        turnOffLayout.setVisibility(View.GONE);
    }

    final void startFileServerService(boolean isOn) {
        // When the fragment is detached, getActivity returns null and the request is dropped
        // instead of throwing.
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), FileServerService.class);
            // true asks the service to start and false asks it to stop; both go through the same
            // startService call.
            i.putExtra("BC_TO_DO", isOn);
            getActivity().startService(i);
        }
    }

    private void updateCustomTextViewIpAddress(String ipAddress) {
        ip.setText(ipAddress);
    }

    /**
     * Returns whether wifi sharing can be used.
     */
    public boolean checkWifiStatus() {
        boolean handled = true;

        if (DeviceInfo2.getInstance().isDebuggable() || DeviceInfo2.getInstance().isEmulator()) {
            // Not available on debuggable builds or emulators.
            handled = false;
        } else {
            Context context = getActivity();
            // Each lookup is null-guarded, so a detached fragment or a missing service yields
            // false rather than an exception.
            ConnectivityManager cm = context != null
                    ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
            NetworkInfo wifi = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
            handled = wifi != null && wifi.isConnected();
        }

        return handled;
    }

}
