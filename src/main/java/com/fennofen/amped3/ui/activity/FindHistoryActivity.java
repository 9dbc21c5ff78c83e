/*
 * Shows the search history in a FindHistoryFragment under the history title. The action bar
 * overlays the content, and the bottom bar and mini player are hidden.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.FindHistoryFragment;

public class FindHistoryActivity extends MusicBaseFragmentActivity {
	
	public FindHistoryActivity() {
		super(R.string.title_history);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because window features must be set before content is
		// added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    showFragment(new FindHistoryFragment(), tag2);
	    
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	    super.handleBroadcast(context, intent);	    
	}
}
