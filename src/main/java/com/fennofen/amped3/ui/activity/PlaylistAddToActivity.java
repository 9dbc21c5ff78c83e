/*
 * Shows PlaylistAddFragment full screen, with the bottom bar and mini player hidden. Results from
 * the playlist services arrive through handleBroadcastAlt. In progress shows a loading dialog.
 * Success shows a toast and posts PlaylistAddToFinishRunnable to the main thread 500 ms later.
 * Failure shows a toast and keeps the screen open.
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
import com.fennofen.amped3.ui.fragment.PlaylistAddFragment;
import com.fennofen.amped3.util.TaskRunner;

/**
 * Adds the track BC_ID (BC_TITLE) to one of my playlists or to a new one.
 * 
 * @see PlaylistAddFragment
 */
public class PlaylistAddToActivity extends MusicBaseFragmentActivity {

	public PlaylistAddToActivity() {
		super(R.string.title_add_to_playlist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestFeature has to run before any content view is set, so it comes ahead of
		// super.onCreate; a later call throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		super.onCreate(savedInstanceState);

		showFragment(new PlaylistAddFragment(), tag2);

		setBottomBarVisible(false);
		setMiniPlayerVisible(false);
		initViews();
	}

	@Override
	protected void handleBroadcastAlt(Context context, Intent intent) {
		super.handleBroadcastAlt(context, intent);
		if (intent == null) {
			return;
		}
		// the track went to an existing playlist, or to the playlist created from here
		String key = intent.hasExtra("ADDTOPLAYLISTSERVICE_BC_RESULT") ? "ADDTOPLAYLISTSERVICE_BC_RESULT"
				: intent.hasExtra("CREATEPLAYLISTSERVICE_BC_RESULT") ? "CREATEPLAYLISTSERVICE_BC_RESULT" : null;
		if (key == null) {
			return;
		}
		// A missing value reads as RESULT_FAILED and shows the failure toast. Values that match
		// none of the three branches are ignored.
		int cmd = intent.getIntExtra(key, PlaylistEditionService.RESULT_FAILED);
		if (cmd == PlaylistEditionService.RESULT_IN_PROGRESS) {
			showProgress(R.string.title_loading);
		} else if (cmd == PlaylistEditionService.RESULT_SUCCEEDED) {
			dismissProgress();
			Toast.makeText(this, R.string.msg_request_proceeded, Toast.LENGTH_SHORT).show();
			// The runnable runs on the main thread 500 ms after success, by which time the success
			// toast is already showing.
			TaskRunner.getInstance().postDelayedToMain(new PlaylistAddToFinishRunnable(this), 500);
		} else if (cmd == PlaylistEditionService.RESULT_FAILED) {
			dismissProgress();
			Toast.makeText(this, R.string.msg_request_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
