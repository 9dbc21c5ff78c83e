/*
 * Turns the extras of a tapped push notification into a screen launch from a service context. For
 * that reason every activity intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * starting an activity from a non-activity context. The "view" extra picks the target and "id"
 * supplies its item. View "06" opens a URL for anyone. A logged-out user, or one in offline mode,
 * is sent to the splash screen with the whole bundle. A logged-on online user reaches the
 * discover, album, artist, player, playlist or subscription screen for views "01" to "05" and
 * "07". URL, discover and subscription launches also report a push event to Google Analytics and
 * Mixpanel.
 */
package com.fennofen.amped3.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.SplashActivity;
import com.fennofen.amped3.ui.activity.SubscriptionActivity;
import com.fennofen.amped3.util.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMRedirectionService extends BaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips routing entirely and only returns the base class result.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        DebugLog.debugWithTag(TAG, "gcm", "bundle:" + bundle);
        // Without extras nothing is launched. An unrecognised view for a logged-on online user
        // likewise launches nothing.
        if (bundle != null) {
            String viewId = bundle.getString("view");
            String idInt = bundle.getString("id");
            DebugLog.debugWithTag(TAG, "gcm", "view id:" + viewId + "id:" + idInt);

            if ("06".equalsIgnoreCase(viewId)) {
                openUrl(idInt);
            } else if (AppPrefs.hasLoggedOn()) {
                // Offline mode takes priority over every view except "06". The flag is turned off
                // right after the splash launch, so the next push takes the normal route.
                if (MemberHelper.isOfflineMode()) {
                    openSplash(bundle);
                    MemberHelper.setOfflineMode(false);
                } else if ("01".equalsIgnoreCase(viewId)) {
                    DebugLog.debugWithTag(TAG, "gcm", "Go to Discover page");
                    openDiscover();
                } else if ("02".equalsIgnoreCase(viewId)) {
                    DebugLog.debugWithTag(TAG, "gcm", "Go to AlbumDetail page");
                    openAlbum(idInt);
                } else if ("03".equalsIgnoreCase(viewId)) {
                    DebugLog.debugWithTag(TAG, "gcm", "Go to ArtistDetail page");
                    openArtist(idInt);
                } else if ("04".equalsIgnoreCase(viewId)) {
                    DebugLog.debugWithTag(TAG, "gcm", "Go to Player page");
                    openPlayer(idInt);
                } else if ("05".equalsIgnoreCase(viewId)) {
                    DebugLog.debugWithTag(TAG, "gcm", "Go to PlaylistDetail page");
                    openPlaylist(idInt);
                } else if ("07".equalsIgnoreCase(viewId)) {
                    DebugLog.debugWithTag(TAG, "gcm", "Go to subscription page");
                    openSubscription();
                }
            } else {
                openSplash(bundle);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    /**
     * Opens SubscriptionActivity and logs the push under "PNSUBSCRIPTION" with an empty label.
     */
    private void openSubscription() {
        Intent i = new Intent(this, SubscriptionActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        GaTracker.sendPushMessageEvent("PNSUBSCRIPTION", "");
        JSONObject mixpanelLabel = new JSONObject();
        try {
            // If put throws, the catch only prints the stack trace and the Mixpanel track call is
            // skipped. By then the activity and the analytics event have already gone out.
            mixpanelLabel.put("subscription", "");
            MixpanelTracker.track("pushmsg", mixpanelLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views the id as a URI with ACTION_VIEW, leaving the choice of handling app to the system,
     * and records the URL itself as the analytics label.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        GaTracker.sendPushMessageEvent("PNURL", url);
        JSONObject mixpanelLabel = new JSONObject();
        try {
            mixpanelLabel.put("pnurl", url);
            MixpanelTracker.track("pushmsg", mixpanelLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openDiscover() {
        // The discover request goes out twice: as a broadcast with BC_TYPE 29 on the
        // "RECEIVER_FRAGMENT_GENERAL" action, and as the BC_IS_GO_TO_DISCOVER_PAGE extra on the
        // MainActivity intent.
        Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        intent.putExtra("BC_TYPE", 29);
        sendBroadcast(intent);

        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("BC_IS_GO_TO_DISCOVER_PAGE", true);
        startActivity(i);

        GaTracker.sendPushMessageEvent("PNDISCOVER", "");
        JSONObject mixpanelLabel = new JSONObject();
        try {
            mixpanelLabel.put("pndiscover", "");
            MixpanelTracker.track("pushmsg", mixpanelLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openArtist(String idInt) {

        // These detail intents mirror those in GCMNotificationActivity but add BC_PUSH_MSG as the
        // string "true", not a boolean, so receivers must read it with getStringExtra.
        Intent i = new Intent(getApplicationContext(), ArtistDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("BC_ID", idInt);
        i.putExtra("BC_TITLE", "");
        i.putExtra("BC_IMG_PATH", "");
        i.putExtra("BC_PUSH_MSG", "true");
        startActivity(i);
    }

    private void openAlbum(String idInt) {
        Intent i = new Intent(getApplicationContext(), AlbumDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("BC_ID", idInt);
        i.putExtra("BC_TITLE", "");
        i.putExtra("BC_DATA", "");
        i.putExtra("BC_PUSH_MSG", "true");
        startActivity(i);
    }

    private void openPlaylist(String idInt) {
        Intent i = new Intent(getApplicationContext(), PlaylistDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("BC_ID", idInt);
        i.putExtra("BC_TITLE", "");
        i.putExtra("BC_IMG_PATH", "");
        i.putExtra("BC_STATUS", true);
        i.putExtra("BC_PUSH_MSG", "true");
        startActivity(i);
    }

    /**
     * Stores the bundle in PushBundleHolder and forwards all extras to SplashActivity. Unlike the
     * activity version, nothing has to be finished afterwards.
     */
    private void openSplash(Bundle bundle) {
        PushBundleHolder.setBundle(bundle);
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks MainActivity to play the pushed song through BC_TYPE 32 with the id in BC_TO_PLAY_SONG,
     * instead of fetching item info as GCMNotificationActivity does.
     */
    private void openPlayer(String idInt) {

        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("BC_TYPE", 32);
        i.putExtra("BC_TO_PLAY_SONG", idInt);
        i.putExtra("BC_PUSH_MSG", "true");
        startActivity(i);
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }
}
