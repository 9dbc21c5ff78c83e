/*
 * Routes a tapped push message, read from the "view" and "id" extras when the activity starts, to
 * the matching screen and then closes itself. View "06" opens the id as a URI whether or not the
 * user is logged on. A logged-out user, or one in offline mode, goes to the splash screen, and the
 * activity is finished three seconds later through ActivityFinisher. A logged-on online user gets
 * MainActivity plus a second step chosen by views "01" to "05". For view "04",
 * SongInfoResponseListener also finishes the activity once the item info arrives.
 */
package com.fennofen.amped3.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.SplashActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.TaskRunner;

public class GCMNotificationActivity extends MusicBaseFragmentActivity {
    String tag3 = "GCMNotificationActivity";
    Context context;

    public GCMNotificationActivity() {
        // Passes the push notification title string resource to the base activity.
        super(R.string.title_push_notification_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Routing lives in onStart, so it runs again each time this activity is restarted, not
        // only when it is created.
        Intent startedIntent = getIntent();
        Bundle bundle = startedIntent.getExtras();
        DebugLog.debugWithTag(tag3, "gcm", "bundle:" + bundle);
        // With no extras, nothing is started and the activity is not finished here.
        if (bundle != null) {
            String viewId = bundle.getString("view");
            String idInt = bundle.getString("id");
            DebugLog.debugWithTag(tag3, "gcm", "view id:" + viewId + "id:" + idInt);
            // Calling equalsIgnoreCase on the literal tolerates a null view, which falls through
            // to the login checks.
            if ("06".equalsIgnoreCase(viewId)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(idInt));
                startActivity(i);
                this.finish();
            } else if (AppPrefs.hasLoggedOn()) {
                // Offline mode is cleared only after the splash screen has been launched with the
                // push bundle.
                if (MemberHelper.isOfflineMode()) {
                    openSplash(bundle);
                    MemberHelper.setOfflineMode(false);
                } else {
                    Intent mainIntent = new Intent(GCMNotificationActivity.this, MainActivity.class);
                    // CLEAR_TOP closes any activities above an existing MainActivity in its task
                    // before it is shown.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // MainActivity is started before each target screen. An unknown view starts
                    // neither, yet the activity is still finished below.
                    if ("01".equalsIgnoreCase(viewId)) {
                        startActivity(mainIntent);
                        registerGeneralReceiver();
                    } else if ("02".equalsIgnoreCase(viewId)) {
                        startActivity(mainIntent);
                        openAlbum(idInt);
                    } else if ("03".equalsIgnoreCase(viewId)) {
                        startActivity(mainIntent);
                        addToHistory(idInt);
                    } else if ("04".equalsIgnoreCase(viewId)) {
                        startActivity(mainIntent);
                        // Item info is requested asynchronously; the response listener later plays
                        // the returned songs on this activity and calls finish.
                        openItemInfo(idInt);
                    } else if ("05".equalsIgnoreCase(viewId)) {
                        startActivity(mainIntent);
                        openPlaylist(idInt);
                    }
                    finish();
                }
            } else {
                // When not logged on, the push bundle is handed to the splash screen, and this
                // activity is closed by the delayed ActivityFinisher rather than here.
                openSplash(bundle);
                return;
            }
        }
    }

    private void registerGeneralReceiver() {

    }

    @Override
    public void playVideo() {

    }

    /**
     * Opens ArtistDetailActivity for the pushed id with an empty title and image path.
     */
    private void addToHistory(String idInt) {
        Intent i = new Intent(this, ArtistDetailActivity.class);
        i.putExtra("BC_ID", idInt);
        i.putExtra("BC_TITLE", "");
        i.putExtra("BC_IMG_PATH", "");
        startActivity(i);
    }

    /**
     * Opens AlbumDetailActivity with the pushed id and a blank title and data.
     */
    private void openAlbum(String idInt) {
        Intent i = new Intent(this, AlbumDetailActivity.class);
        i.putExtra("BC_ID", idInt);
        i.putExtra("BC_TITLE", "");
        i.putExtra("BC_DATA", "");
        startActivity(i);
    }

    /**
     * Opens PlaylistDetailActivity with the id and BC_STATUS set to true.
     */
    private void openPlaylist(String idInt) {
        Intent i = new Intent(this, PlaylistDetailActivity.class);
        i.putExtra("BC_ID", idInt);
        i.putExtra("BC_TITLE", "");
        i.putExtra("BC_IMG_PATH", "");
        i.putExtra("BC_STATUS", true);
        startActivity(i);
    }

    /**
     * Keeps the bundle in PushBundleHolder and also copies it as extras into the SplashActivity
     * intent. It then schedules finish on the main thread 3000 ms later.
     */
    private void openSplash(Bundle bundle) {
        PushBundleHolder.setBundle(bundle);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        TaskRunner.getInstance().postDelayedToMain(new ActivityFinisher(this), 3000L);
    }

    /**
     * Asks GetItemInfoWS for the item with the "NAME" argument and the member token. Results go to
     * SongInfoResponseListener and failures to MyErrorListener, both tagged with tag3.
     */
    private void openItemInfo(String idInt) {
        GetItemInfoWS ws = new GetItemInfoWS(this);
        ws.getItemInfo(idInt, "NAME", MemberHelper.getToken(), new SongInfoResponseListener(this), new MyErrorListener(this), tag3);
    }
}
