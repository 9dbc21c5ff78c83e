package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.SongIdFragment;

/**
 * Hosts SongIdFragment, which starts listening right away (BC_TO_DO). The result screen it opens
 * forwards its result (1 + BC_DATA title for an advanced search) to the Find screen.
 */
public class SongIdActivity extends FreePlanBaseFragmentActivity {

    public SongIdActivity() {
        super(R.string.title_songid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        Bundle args = new Bundle();
        args.putBoolean("BC_TO_DO", true);
        SongIdFragment fragment = new SongIdFragment();
        fragment.setArguments(args);
        addFragmentNoBackStack(fragment, tag);

        setMenuEnabled(false);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }
}
