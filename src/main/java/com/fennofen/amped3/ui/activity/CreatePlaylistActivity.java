/*
 * Shows a PlaylistCreateFragment and closes once the playlist service reports back. The launching
 * intent's extras go to the fragment unchanged. handleBroadcastAlt watches for the service result.
 * On success it sets RESULT_OK and finishes; on failure it keeps the screen open and shows a
 * toast. Both outcomes dismiss the progress indicator.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.fennofen.amped3.R;
import com.fennofen.amped3.service.base.PlaylistEditionService;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.PlaylistCreateFragment;

public class CreatePlaylistActivity extends MusicBaseFragmentActivity {
	
	public CreatePlaylistActivity() {
		super(R.string.title_create_playlist);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    // the items to put in the new playlist (BC_DATA) go to the fragment
	    PlaylistCreateFragment playlistCreateFragment = new PlaylistCreateFragment();
	    // The whole extras bundle is handed over, so the fragment sees every key the caller sent.
	    playlistCreateFragment.setArguments(getIntent().getExtras());
	    showFragment(playlistCreateFragment, tag2);
	    
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	    super.handleBroadcast(context, intent);	    
	}

	@Override
	protected void handleBroadcastAlt(Context context, Intent intent) {
		super.handleBroadcastAlt(context, intent);
		if (intent != null && intent.hasExtra("CREATEPLAYLISTSERVICE_BC_RESULT")) {
			// A missing value defaults to RESULT_FAILED. Any code other than succeeded or failed
			// is ignored, which leaves the progress showing.
			int cmd = intent.getIntExtra("CREATEPLAYLISTSERVICE_BC_RESULT", PlaylistEditionService.RESULT_FAILED);
			if (cmd == PlaylistEditionService.RESULT_SUCCEEDED) {
				dismissProgress();
				// RESULT_OK tells the launching activity that the playlist was created before this
				// screen closes.
				setResult(RESULT_OK);
				finish();
			} else if (cmd == PlaylistEditionService.RESULT_FAILED) {
				dismissProgress();
				Toast.makeText(this, R.string.msg_request_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
