package com.fennofen.amped3.ui.activity.musicdiary;

import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.musicdiary.MusicDiaryFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

/**
 * MemberMusicDiaryActivity class instantiates the Member Music Diary screen.
 * All the main functionalities are implemented in the MusicDiaryFragment
 * Fragment.
 */
public class MemberMusicDiaryActivity extends MusicBaseFragmentActivity {

    // Nullable variable holding the selected broadcast ID and type.
    @Nullable
    @InjectExtra("BC_ID")
    String broadcastId;

    @Nullable
    @InjectExtra("BC_TYPE")
    String broadcastType;

    /**
     * Constructor sets the default title name of the activity.
     */
    public MemberMusicDiaryActivity() {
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
        args.putString("BC_TYPE", broadcastType);
        // Instantiate fragment
        MusicDiaryFragment fragment = new MusicDiaryFragment();
        // Set bundle data to fragment
        fragment.setArguments(args);
        // Add fragment
        addFragmentNoBackStack(fragment, tag2);
        setMenuEnabled(false);
        setEnabledFlag(false);
        showMenuIcon();
    }
}
