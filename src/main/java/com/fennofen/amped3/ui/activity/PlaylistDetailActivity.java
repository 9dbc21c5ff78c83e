/*
 * Picks one of three sources for the track list in onCreate. A playlist found in the local
 * database whose member id equals MemberHelper.getPlanType() is shown through
 * MyMusicDetailSongFragment. Otherwise, a true BC_TYPE extra loads a service menu, and anything
 * else loads the playlist from the server; both of these end in showItems with comma-separated
 * ids. The playlist field, set from the database or the server reply, enables the More item and is
 * handed to MoreActivity.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.DiscoverMenu;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.ws.content.GetServiceMenuDetailWS;
import com.fennofen.amped3.network.ws.playlist.GetPlaylistWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.MyMusicDetailSongFragment;
import com.fennofen.amped3.ui.fragment.PlaylistDetailFragment;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

/**
 * A playlist: its tracks (tap to play) and "More". My own playlists are read from the local database; another
 * member's playlist is read from the server (GetPlaylistWS, then its tracks in PlaylistDetailFragment). A mood or
 * genre (BC_TYPE true, BC_ID its code) lists the tracks of its menu (GetServiceMenuDetailWS) the same way.
 */
public class PlaylistDetailActivity extends MusicBaseFragmentActivity {

	/**
	 * Injected from the extras; null when the caller sends none.
	 */
	@InjectExtra("BC_ID") @Nullable String playlistId;
	@InjectExtra("BC_TITLE") @Nullable String playlistTitle;

	/** The playlist as "More" gets it; null until known. */
	Playlist playlist;
	/**
	 * True only for a database playlist that passes the ownership check; it decides which fragment
	 * is shown and whether onRestart reloads.
	 */
	boolean myPlaylist;

	public PlaylistDetailActivity() {
		super(R.string.title_playlist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		super.onCreate(savedInstanceState);

		if (!TextUtils.isEmpty(playlistTitle)) {
			setTitle(playlistTitle);
		}

		// Looked up for every id: a playlist missing from the database stays null here until
		// loadPlaylist's reply sets it.
		playlist = DbManager.getInstance().getPlaylist(playlistId);
		// A null plan type or a missing playlist counts as not mine, so the server or menu path is
		// taken.
		myPlaylist = playlist != null && MemberHelper.getPlanType() != null
				&& MemberHelper.getPlanType().equals(playlist.getMemberId());
		if (myPlaylist) {
			showSongs();
		} else if (getIntent().getBooleanExtra("BC_TYPE", false)) {
			loadMenu();
		} else {
			loadPlaylist();
		}

		setBottomBarVisible(false);
		setMiniPlayerVisible(false);
		initViews();
	}

	/** Back from More, edit or rename: shows the playlist as the database now has it, or leaves if it was deleted. */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only own playlists reload here; a server playlist or menu keeps what it already shows.
		if (myPlaylist) {
			playlist = DbManager.getInstance().getPlaylist(playlistId);
			if (playlist == null) {
				finish();
				return;
			}
			setTitle(playlist.getName());
			// showSongs replaces the content fragment, so each restart leaves one fresh list
			// rather than adding another.
			showSongs();
		}
	}

	private void showSongs() {
		Bundle b = new Bundle();
		b.putString("BC_TYPE", "PLAYLIST");
		b.putString("BC_ID", playlistId);
		b.putString("BC_TITLE", playlist.getName());
		MyMusicDetailSongFragment fragment = new MyMusicDetailSongFragment();
		fragment.setArguments(b);
		// commitAllowingStateLoss permits the commit even if instance state was already saved,
		// which can still be the case in onRestart before onStart runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag2).commitAllowingStateLoss();
	}

	private void loadPlaylist() {
		new GetPlaylistWS(this).getPlaylistById(playlistId, MemberHelper.getToken(),
				new MyResponseListener<GDPlaylist>() {
					@Override
					public void firstResponse(GDPlaylist response) {
						// The mapper can yield null; then no list is shown, but
						// invalidateOptionsMenu still runs.
						playlist = ContentMapper.playlistFromGdPlaylist(PlaylistDetailActivity.this, response);
						if (playlist != null) {
							setTitle(playlist.getName());
							showItems(playlist.getItems());
						}
						// Rebuilds the menu so More, which was disabled while playlist was null,
						// becomes enabled once a playlist is known.
						invalidateOptionsMenu();
					}

					// Does nothing: only the first reply builds the screen.
					@Override
					public void duplicatedResponse(GDPlaylist response, int count) {
					}
				}, new MyErrorListener(this), tag2);
	}

	/** A mood's or genre's tracks: the menu of its code. */
	private void loadMenu() {
		new GetServiceMenuDetailWS(this).getServiceMenu(null, null, playlistId, MemberHelper.getToken(),
				new MyResponseListener<DiscoverMenu>() {
					@Override
					public void firstResponse(DiscoverMenu response) {
						// Collects each item's id in menu order; for example, items a, b and c
						// become "a,b,c".
						List<String> ids = new ArrayList<String>();
						for (DiscoverItemObject item : response.getItems()) {
							ids.add(item.getId());
						}
						// No invalidateOptionsMenu here, so More keeps the state the database
						// lookup gave it.
						showItems(TextUtils.join(",", ids));
					}

					@Override
					public void duplicatedResponse(DiscoverMenu response, int count) {
					}
				}, new MyErrorListener(this), tag2);
	}

	/** The tracks of these item ids (comma-separated), read from the server. */
	private void showItems(String ids) {
		Bundle b = new Bundle();
		b.putString("BC_DATA", ids);
		PlaylistDetailFragment fragment = new PlaylistDetailFragment();
		fragment.setArguments(b);
		showFragment(fragment, tag2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In offline mode no menu is inflated, so More is never offered.
		if (!MemberHelper.isOfflineMode()) {
			getSupportMenuInflater().inflate(R.menu.more, menu);
			MenuItem moreItem = menu.findItem(R.id.action_more);
			moreItem.setEnabled(playlist != null);
			SpannableString s = new SpannableString(getString(R.string.title_more));
			s.setSpan(new ForegroundColorSpan(getThemeColor()), 0, s.length(), 0);
			moreItem.setTitle(s);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The null check ignores a press made before the playlist is known, even though the item
		// is also disabled then.
		if (item.getItemId() == R.id.action_more && playlist != null) {
			Intent intent = new Intent(this, MoreActivity.class);
			intent.putExtra("BC_TYPE", "PLAYLIST");
			intent.putExtra("BC_ID", playlistId);
			intent.putExtra("BC_TITLE", playlist.getName());
			intent.putExtra("BC_MY_MUSIC", myPlaylist);
			intent.putExtra("BC_SHARE", playlist.isShared());
			intent.putExtra("BC_DATA", playlist);
			startActivityForResult(intent, 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
	}
}
