/*
 * Shows the fragment from newFragment, passing it the launching Intent's extras, and handles the
 * Done item and the playlist service results around it. Subclasses pass their own title through
 * the protected constructor and override newFragment, keeping the rest. Done only sends a
 * broadcast. handleBroadcastAlt then follows ADDTOPLAYLISTSERVICE_BC_RESULT: in progress shows
 * loading, success dismisses the dialog and finishes, and failure dismisses it and shows a toast
 * while the screen stays open.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.service.base.PlaylistEditionService;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.PlaylistEditFragment;

/**
 * Hosts PlaylistEditFragment for my playlist BC_ID (BC_TITLE). "Done" asks the fragment (BC_TO_DO 200) to send the
 * change to UpdatePlaylistService, whose result closes the screen.
 */
public class PlaylistEditActivity extends MusicBaseFragmentActivity {

	public PlaylistEditActivity() {
		this(R.string.title_edit_playlist);
	}

	/**
	 * Lets a subclass show its own title while reusing this screen's setup.
	 */
	protected PlaylistEditActivity(int titleRes) {
		super(titleRes);
	}

	/** The fragment this screen hosts. */
	protected Fragment newFragment() {
		return new PlaylistEditFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, since a feature requested after the content view is set
		// throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		super.onCreate(savedInstanceState);

		Fragment fragment = newFragment();
		// The extras pass through as they are; with no extras, getExtras returns null and the
		// fragment gets no arguments.
		fragment.setArguments(getIntent().getExtras());
		showFragment(fragment, tag2);

		setBottomBarVisible(false);
		setMiniPlayerVisible(false);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.done, menu);

		MenuItem doneItem = menu.findItem(R.id.action_done);
		SpannableString s = new SpannableString(getString(R.string.title_done));
		s.setSpan(new ForegroundColorSpan(getThemeColor()), 0, s.length(), 0);
		doneItem.setTitle(s);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			Intent broadcastIntent = new Intent("RECEIVER_FRAGMENT_GENERAL");
			// 200 is the request the fragment acts on; this screen waits for the service result
			// broadcast rather than closing here.
			broadcastIntent.putExtra("BC_TO_DO", 200);
			sendBroadcast(broadcastIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void handleBroadcastAlt(Context context, Intent intent) {
		super.handleBroadcastAlt(context, intent);
		// UpdatePlaylistService reports under this key
		if (intent != null && intent.hasExtra("ADDTOPLAYLISTSERVICE_BC_RESULT")) {
			// A missing value reads as RESULT_FAILED; values outside the three constants are
			// ignored.
			int cmd = intent.getIntExtra("ADDTOPLAYLISTSERVICE_BC_RESULT", PlaylistEditionService.RESULT_FAILED);
			if (cmd == PlaylistEditionService.RESULT_IN_PROGRESS) {
				showProgress(R.string.title_loading);
			} else if (cmd == PlaylistEditionService.RESULT_SUCCEEDED) {
				dismissProgress();
				// Success closes the screen only after the progress dialog has been dismissed.
				finish();
			} else if (cmd == PlaylistEditionService.RESULT_FAILED) {
				dismissProgress();
				Toast.makeText(this, R.string.msg_request_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
