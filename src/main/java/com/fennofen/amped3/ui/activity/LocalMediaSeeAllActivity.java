/*
 * Shows the device music list in a LocalMediaSeeAllFragment that gets no arguments, under the
 * device music title. The action bar overlays the content, and the bottom bar and mini player are
 * hidden.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.LocalMediaSeeAllFragment;

public class LocalMediaSeeAllActivity extends MusicBaseFragmentActivity {

	public LocalMediaSeeAllActivity() {
		super(R.string.title_my_device_music);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The overlay is requested before super.onCreate, since window features must be set before
		// any content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
        LocalMediaSeeAllFragment localMediaSeeAllFragment = new LocalMediaSeeAllFragment();
	    showFragment(localMediaSeeAllFragment, tag2);
	    
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}	
}
