/*
 * Wi-Fi sharing screen on the free-plan base activity: it adds WifiShareFragment without a
 * back-stack entry, calls setMenuEnabled and setEnabledFlag with false, and shows the menu icon.
 * Broadcasts go straight to the base handler.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.WifiShareFragment;

public class WifiShareActivity extends FreePlanBaseFragmentActivity {

    public WifiShareActivity() {
        super(R.string.title_wifi_sharing);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, as window features cannot be added once content exists.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        addFragmentNoBackStack(new WifiShareFragment(), tag);
        setMenuEnabled(false);
        setEnabledFlag(false);
        showMenuIcon();
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }
}
