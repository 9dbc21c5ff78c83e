/*
 * Hosts an AlbumDetailFragment for one album and forwards the album id, title, data and an
 * optional push message from the launching intent as fragment arguments. The fragment side
 * controls the More action. It starts disabled, and showMoreOption or hideMoreOption flip
 * moreEnabled and rebuild the menu. Selecting More sends a general fragment broadcast with code
 * 201 instead of acting here. No menu items are inflated in offline mode.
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
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.AlbumDetailFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class AlbumDetailActivity extends MusicBaseFragmentActivity {
	
	@InjectExtra("BC_ID") @Nullable String albumId;
	@InjectExtra("BC_TITLE") @Nullable String albumTitle;	
	@InjectExtra("BC_DATA") @Nullable String albumData;	
	
	/**
	 * Read directly from the intent extras because it has no injected field. It stays null when
	 * absent.
	 */
	String pushMessage;
	private boolean moreEnabled = false;
	
	public AlbumDetailActivity() {
		super(R.string.title_album);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    // An empty or null title keeps the default album title set by the constructor.
	    if(!TextUtils.isEmpty(albumTitle)){
	    	setTitle(albumTitle);
	    }
	    
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushMessage = bundle.getString("BC_PUSH_MSG");
        }
        
        Bundle extra = new Bundle();
        extra.putString("BC_ID", albumId);
        extra.putString("BC_TITLE", albumTitle);
        extra.putString("BC_DATA", albumData);
        // The push message key is left out of the arguments entirely when no push message came in.
        if (pushMessage != null) {
        	extra.putString("BC_PUSH_MSG", pushMessage);
        }
        
        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        albumDetailFragment.setArguments(extra);
        
        showFragment(albumDetailFragment, tag2);
        
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	    super.handleBroadcast(context, intent);	    
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    // In offline mode nothing is inflated, yet true is still returned, so the menu has no
	    // items.
	    if (!MemberHelper.isOfflineMode()) {
	        getSupportMenuInflater().inflate(R.menu.more, menu);
	        // The enabled state comes from moreEnabled, so the item stays disabled until
	        // showMoreOption is called.
	        menu.findItem(R.id.action_more).setEnabled(moreEnabled);
	        
	        //Set text color
	        MenuItem addItem = menu.findItem(R.id.action_more);
	        SpannableString s = new SpannableString(getString(R.string.title_more));
	        // Colours the whole title text, from 0 to its length, with the theme colour.
	        s.setSpan(new ForegroundColorSpan(getThemeColor()), 0, s.length(), 0);
	        addItem.setTitle(s);	        
	    }
	    
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = false;
	    
	    switch (item.getItemId()) {
	        case R.id.action_more: {
	            Intent broadcastIntent = new Intent("RECEIVER_FRAGMENT_GENERAL");
	            // The activity only relays the tap. Whatever receives RECEIVER_FRAGMENT_GENERAL
	            // acts on code 201, and returning true marks the item as handled.
	            broadcastIntent.putExtra("BC_TO_DO", 201);
	            sendBroadcast(broadcastIntent);
	            
	            retVal = true;
	            break;
	        }
	        default: {
	            retVal = super.onOptionsItemSelected(item);
	        }
	    }
	    
	    return retVal;
	}


	public void hideMoreOption() {
		moreEnabled = false;
		// invalidateOptionsMenu causes onCreateOptionsMenu to run again, which reads the new flag.
		invalidateOptionsMenu();
	}
	
	public void showMoreOption() {
		moreEnabled = true;
		invalidateOptionsMenu();
	}
}
