/*
 * Shows a "More" screen for one item. onCreate copies intent extras into a fragment chosen by the
 * BC_TYPE extra: album, artist, playlist (own or other), people or track. It then disables the
 * menu. handleBroadcastAlt follows result broadcasts from the create-playlist, delete-playlist and
 * follow services. It shows or dismisses progress, then shows a timed message or finishes the
 * screen.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.ui.activity.base.InAppBillingBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.MoreAlbumFragment;
import com.fennofen.amped3.ui.fragment.MoreArtistFragment;
import com.fennofen.amped3.ui.fragment.MoreMyPlaylistFragment;
import com.fennofen.amped3.ui.fragment.MorePeopleFragment;
import com.fennofen.amped3.ui.fragment.MorePlaylistFragment;
import com.fennofen.amped3.ui.fragment.MoreTrackFragment;
import com.fennofen.amped3.util.TaskRunner;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

/**
 * Show More menu for an album, artist, playlist, people or track.
 * 
 * @see MoreAlbumFragment, MoreArtistFragment, MoreMyPlaylistFragment, MorePeopleFragment, MorePlaylistFragment,
 *      MoreTrackFragment.
 */
public class MoreActivity extends InAppBillingBaseFragmentActivity {
	/**
	 * The three injected extras may be null, but onCreate calls equalsIgnoreCase on itemType, so
	 * BC_TYPE must be present.
	 */
	@InjectExtra("BC_ID")
	@Nullable
	String targetId;
	@InjectExtra("BC_TITLE")
	@Nullable
	String itemTitle;
	@InjectExtra("BC_TYPE")
	@Nullable
	String itemType;
	boolean isMyMusic;
	boolean statusEnabled;
	boolean isVideo;
	String artistName;
	String albumOfSong;
	String albumName;

	/**
	 * Defaults keep the flags false and the strings empty when the matching extras are absent.
	 */
	public MoreActivity() {
		super(R.string.title_more);
		isMyMusic = false;
		statusEnabled = false;
		isVideo = false;
		artistName = "";
		albumOfSong = "";
		albumName = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Parcelable dataNeedUpdate = null;
		boolean share = false;
		boolean follow = false;
		// Each extra replaces its default only when present; a missing BC_DATA leaves
		// dataNeedUpdate null.
		if (getIntent() != null) {
			if (getIntent().hasExtra("BC_MY_MUSIC"))
				isMyMusic = getIntent().getBooleanExtra("BC_MY_MUSIC", false);
			if (getIntent().hasExtra("BC_DATA"))
				dataNeedUpdate = getIntent().getParcelableExtra("BC_DATA");

			if (getIntent().hasExtra("BC_SHARE"))
				share = getIntent().getBooleanExtra("BC_SHARE", false);
			if (getIntent().hasExtra("BC_FOLLOWING"))
				follow = getIntent().getBooleanExtra("BC_FOLLOWING", false);
			if (getIntent().hasExtra("BC_ALBUM_OF_SONG"))
				albumOfSong = getIntent().getStringExtra("BC_ALBUM_OF_SONG");
			if (getIntent().hasExtra("BC_STATUS"))
				statusEnabled = getIntent().getBooleanExtra("BC_STATUS", false);
			if (getIntent().hasExtra("BC_VIDEO"))
				isVideo = getIntent().getBooleanExtra("BC_VIDEO", false);
			if (getIntent().hasExtra("BC_ARTIST"))
				artistName = getIntent().getStringExtra("BC_ARTIST");
			if (getIntent().hasExtra("BC_ALBUM"))
				albumName = getIntent().getStringExtra("BC_ALBUM");

		}

		// Types match without regard to case, so "album" also selects the album fragment; an
		// unrecognised type adds no fragment.
		if (itemType.equalsIgnoreCase("ALBUM")) {
			MoreAlbumFragment f = new MoreAlbumFragment();
			Bundle b = new Bundle();
			b.putString("BC_ID", targetId);
			b.putString("BC_TITLE", itemTitle);
			b.putString("BC_TYPE", itemType);
			b.putString("BC_ARTIST", artistName);
			// BC_DATA is forwarded only when it is an Album; any other parcelable is dropped.
			if (dataNeedUpdate instanceof Album)
				b.putParcelable("BC_DATA", (Album) dataNeedUpdate);
			b.putBoolean("BC_SHARE", share);
			b.putBoolean("BC_FOLLOWING", follow);
			f.setArguments(b);
			addFragmentNoBackStack(f, tag);
		} else if (itemType.equalsIgnoreCase("ARTIST")) {
			MoreArtistFragment f = new MoreArtistFragment();
			Bundle b = new Bundle();
			b.putString("BC_ID", targetId);
			b.putString("BC_TITLE", itemTitle);
			b.putString("BC_TYPE", itemType);
			b.putBoolean("BC_SHARE", share);
			b.putBoolean("BC_FOLLOWING", follow);
			f.setArguments(b);
			addFragmentNoBackStack(f, tag);
		} else if (itemType.equalsIgnoreCase("PLAYLIST")) {
			Bundle b = new Bundle();
			b.putString("BC_ID", targetId);
			b.putString("BC_TITLE", itemTitle);
			b.putString("BC_TYPE", itemType);
			b.putBoolean("BC_SHARE", share);
			b.putString("BC_ARTIST", artistName);
			Log.i("", "devCheck following:" + follow);
			b.putBoolean("BC_FOLLOWING", follow);
			// Only a Playlist is forwarded as BC_DATA.
			if (dataNeedUpdate instanceof Playlist) {
				DebugLog.debugWithTag(tag, "more", "playlist author:" + ((Playlist) dataNeedUpdate).getMemberName());
				b.putParcelable("BC_DATA", (Playlist) dataNeedUpdate);
			}

			// BC_MY_MUSIC chooses the fragment for the member's own playlist; both fragments get
			// the same arguments.
			if (isMyMusic) {
				MoreMyPlaylistFragment f = new MoreMyPlaylistFragment();
				f.setArguments(b);
				addFragmentNoBackStack(f, tag);
			} else {
				MorePlaylistFragment f = new MorePlaylistFragment();
				f.setArguments(b);
				addFragmentNoBackStack(f, tag);
			}

		} else if (itemType.equalsIgnoreCase("PEOPLE")) {
			MorePeopleFragment f = new MorePeopleFragment();
			Bundle b = new Bundle();
			b.putString("BC_ID", targetId);
			b.putString("BC_TITLE", itemTitle);
			b.putString("BC_TYPE", itemType);
			b.putBoolean("BC_FOLLOWING", follow);
			f.setArguments(b);
			addFragmentNoBackStack(f, tag);
		} else if (itemType.equalsIgnoreCase("TRACK")) {
			MoreTrackFragment f = new MoreTrackFragment();
			Bundle b = new Bundle();
			b.putString("BC_ID", targetId);
			b.putString("BC_TITLE", itemTitle);
			b.putString("BC_TYPE", itemType);
			b.putString("BC_ALBUM_OF_SONG", albumOfSong);
			b.putString("BC_ARTIST", artistName);
			b.putString("BC_ALBUM", albumName);
			b.putBoolean("BC_SHARE", share);
			// BC_STATUS is added only when true, so the fragment sees no key at all rather than
			// false.
			if (statusEnabled)
				b.putBoolean("BC_STATUS", statusEnabled);
			b.putBoolean("BC_VIDEO", isVideo);
			// For tracks, BC_DATA is copied as a string extra, while the album and playlist
			// branches read it as a parcelable.
			if (getIntent().hasExtra("BC_ARTIST"))
				b.putString("BC_ARTIST", getIntent().getStringExtra("BC_ARTIST"));
			if (getIntent().hasExtra("BC_DATA"))
				b.putString("BC_DATA", getIntent().getStringExtra("BC_DATA"));

			f.setArguments(b);
			addFragmentNoBackStack(f, tag);
		}

		// The menu is disabled after the fragment is added, whichever type was chosen.
		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
	}

	@Override
	protected void handleBroadcastAlt(Context context, Intent intent) {
		// Each service result key is checked on its own, so one broadcast can drive more than one
		// block. In every block, 102 shows loading, 100 dismisses and acts, and 101 only
		// dismisses; a missing value defaults to 101.
		if (intent != null) {
			if (intent.hasExtra("CREATEPLAYLISTSERVICE_BC_RESULT")) {
				int cmd = intent.getIntExtra("CREATEPLAYLISTSERVICE_BC_RESULT", 101);
				if (cmd == 102) {
					showProgress(R.string.title_loading);
				} else if (cmd == 100) {
					dismissProgress();
					String title = "";
					if (intent.hasExtra("BC_TITLE")) {
						title = intent.getStringExtra("BC_TITLE");
					}
					// The copy message uses a 3000 ms delay, and MoreFinishRunnable is posted at
					// 3500 ms, 500 ms later.
					showDialogWithDelay("", title, getString(R.string.msg_album_copied), -1, true, 3 * 1000);

					TaskRunner.getInstance().postDelayedToMain(new MoreFinishRunnable(this), 3500);

				} else if (cmd == 101) {
					dismissProgress();
				}
			}

			if (intent.hasExtra("DELETEPLAYLISTSERVICE_BC_RESULT")) {
				int cmd = intent.getIntExtra("DELETEPLAYLISTSERVICE_BC_RESULT", 101);
				if (cmd == 102) {
					showProgress(R.string.title_loading);
				} else if (cmd == 100) {
					dismissProgress();
					// Result code 35 tells the caller the playlist was deleted before this screen
					// closes.
					setResult(35);
					finish();
				} else if (cmd == 101) {
					dismissProgress();
				}
			}

			if (intent.hasExtra("FOLLOWSERVICE_BC_RESULT")) {
				int cmd = intent.getIntExtra("FOLLOWSERVICE_BC_RESULT", 101);
				// A BC_TO_DO of 206 picks the followed message with no alert title; any other
				// value picks the unfollowed title and removal message.
				int cmdToDo = intent.getIntExtra("BC_TO_DO", 0);
				if (cmd == 102) {
					showProgress(R.string.title_loading);
				} else if (cmd == 100) {
					dismissProgress();
					String title = "";
					if (intent.hasExtra("BC_TITLE")) {
						title = intent.getStringExtra("BC_TITLE");
					}
					// With an empty title no message is shown and the screen finishes at once.
					if (!TextUtils.isEmpty(title)) {
						String alertTitle = "";
						String alertMessage;
						if (cmdToDo == 206) {
							alertMessage = getString(R.string.title_followed_in);
						} else {
							alertTitle = getString(R.string.title_unfollowed);
							alertMessage = getString(R.string.title_followe_remove);
						}
						// The message shown is the item title followed by the localized word for
						// playlist.
						showAlertWithDelay(alertTitle, title + " " + getString(R.string.title_playlist), alertMessage, -1,
								true, 3 * 1000);
						TaskRunner.getInstance().postDelayedToMain(new MoreFinishTask(this), 3500);

					} else {
						dismissProgress();
						finish();
					}
				} else if (cmd == 101) {
					dismissProgress();
				}
			}
		}
	}
}
