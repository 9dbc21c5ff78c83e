/*
 * Shows a DiscoverDetailFragment when BC_ID is non-empty and passes it a boolean BC_TYPE plus the
 * title when one is present. Without an id, only the title and hidden bars apply. The home button
 * finishes the activity, and the base class still gets the item afterwards.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.DiscoverDetailFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class DiscoverDetailActivity extends MusicBaseFragmentActivity {
	
	@InjectExtra("BC_ID") @Nullable String discoverId;
	@InjectExtra("BC_TITLE") @Nullable String discoverTitle;	
	/**
	 * False unless the launching intent carries a BC_TYPE extra.
	 */
	boolean discoverType;
	
	DiscoverDetailFragment detailFragment;
	
	public DiscoverDetailActivity() {
		super(R.string.title_discover);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    detailFragment = new DiscoverDetailFragment();
	    // The read is guarded by hasExtra; without the extra the field keeps its default false.
	    if(getIntent().hasExtra("BC_TYPE"))
	    	this.discoverType =  getIntent().getBooleanExtra("BC_TYPE", false);
	    
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("BC_TYPE", discoverType);
	    if(!TextUtils.isEmpty(discoverTitle)){
    		setTitle(discoverTitle);
    		// The title key is added only when non-empty. The id itself is not passed on; it only
    		// decides whether the fragment is shown.
    		bundle.putString("BC_TITLE", discoverTitle);
    	}
	    
	    if(!TextUtils.isEmpty(discoverId)){
	    	detailFragment.setArguments(bundle);
	    	showFragment(detailFragment, tag2);
	    }
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	    super.handleBroadcast(context, intent);	    
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:{
	        	finish();
	            break;
	        }
	    }
	    
	    // The base class result is returned even for home, so it still handles the item after
	    // finish.
	    return super.onOptionsItemSelected(item);
	}
}
