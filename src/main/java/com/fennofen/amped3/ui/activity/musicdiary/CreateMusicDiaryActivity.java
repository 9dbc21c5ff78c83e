package com.fennofen.amped3.ui.activity.musicdiary;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.musicdiary.CreateMusicDiaryFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

/**
 * CreateMusicDiaryActivity class creates the add music diary screen.
 */
public class CreateMusicDiaryActivity extends FreePlanBaseFragmentActivity {

	// Nullable variables holding the ID, title, album, artist and album of
	// song of the selected broadcast.
	@Nullable
	@InjectExtra("BC_ID")
	String broadcastId;
	@Nullable
	@InjectExtra("BC_TITLE")
	String broadcastTitle;
	@Nullable
	@InjectExtra("BC_ALBUM")
	String broadcastAlbum;
	@Nullable
	@InjectExtra("BC_ARTIST")
	String broadcastArtist;
	@Nullable
	@InjectExtra("BC_ALBUM_OF_SONG")
	String broadcastAlbumOfSong;

	/**
	 * Constructor sets the default title name of the activity.
	 */
	public CreateMusicDiaryActivity() {
		super(R.string.title_music_diary);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// Place the selected broadcast information in a bundle to pass to
			// the embedded fragment
			Bundle args = new Bundle();
			args.putString("BC_ID", broadcastId);
			args.putString("BC_TITLE", broadcastTitle);
			args.putString("BC_ALBUM", broadcastAlbum);
			args.putString("BC_ARTIST", broadcastArtist);
			args.putString("BC_ALBUM_OF_SONG", broadcastAlbumOfSong);

			CreateMusicDiaryFragment fragment = new CreateMusicDiaryFragment();
			fragment.setArguments(args);
			// add CreateMusicDiaryFragment
			addFragmentNoBackStack(fragment, tag);
			setMenuEnabled(false);
			setEnabledFlag(false);
			showMenuIcon();
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Provide the functionality required when the back button on the
			// title bar of the application is pressed. The activity is closed
			// and the previous activity is restored.
			finish();
			break;
		default:
		}
		return true;
	}
}
