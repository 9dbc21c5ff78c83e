package com.fennofen.amped3.ui.activity.musicdiary;

import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.musicdiary.SingleMusicDiaryFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

/**
 * SingleMusicDiaryActivity class instantiates the
 * Single Music Diary Entry screen. All the main functionalities are implemented
 * in the SingleMusicDiaryFragment Fragment.
 */
public class SingleMusicDiaryActivity extends MusicBaseFragmentActivity {

    // Nullable variable holding the selected broadcast ID.
    @Nullable
    @InjectExtra("BC_ID")
    String broadcastId;

    /**
     * Constructor sets the default title name of the activity.
     */
    public SingleMusicDiaryActivity() {
        super(R.string.title_activity_music_diary);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_music_diary);

        // Place the selected broadcast information in a bundle to pass to the
        // embedded fragment.
        Bundle args = new Bundle();
        args.putString("BC_ID", broadcastId);
        // Instantiate a SingleMusicDiaryFragment
        SingleMusicDiaryFragment fragment = new SingleMusicDiaryFragment();
        // Set the arguments to the fragment.
        fragment.setArguments(args);

        // Add the SingleMusicDiaryFragment to the frame layout.
        addFragmentNoBackStack(fragment, tag2);
        setMenuEnabled(false);
        setEnabledFlag(false);
        showMenuIcon();
    }
}
