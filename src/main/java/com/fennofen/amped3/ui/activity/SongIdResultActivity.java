/*
 * Gathers the identified track's separate string extras into one MideRioResult parcelable.
 * SongIdResultFragment then reads that object under BC_DATA.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.songId.model.MideRioResult;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.SongIdResultFragment;

/**
 * Shows the identified track: the extras from SongIdFragment (BC_DATA artist, BC_TITLE track,
 * BC_TYPE album, BC_IMG_PATH image) become the MideRioResult that SongIdResultFragment reads
 * under BC_DATA.
 */
public class SongIdResultActivity extends MusicBaseFragmentActivity {

    public SongIdResultActivity() {
        super(R.string.title_track_found);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle args = new Bundle();
        // The constructor takes BC_TITLE first, then BC_DATA, BC_TYPE and BC_IMG_PATH. Changing
        // the order here changes which value the fragment reads as each field.
        args.putParcelable("BC_DATA", new MideRioResult(intent.getStringExtra("BC_TITLE"),
                intent.getStringExtra("BC_DATA"), intent.getStringExtra("BC_TYPE"),
                intent.getStringExtra("BC_IMG_PATH")));
        SongIdResultFragment fragment = new SongIdResultFragment();
        fragment.setArguments(args);
        addFragmentNoBackStack(fragment, tag);

        setMenuEnabled(false);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }
}
