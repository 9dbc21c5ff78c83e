/*
 * Hosts an ArtistDetailFragment for one artist and passes it the artist id, title, image path and
 * an optional push message as arguments. The More item starts disabled. showMoreOption and
 * hideMoreOption change moreEnabled and rebuild the menu, and a tap is relayed as a general
 * fragment broadcast with code 201. Unlike the album screen, the menu is built with no offline
 * check.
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
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.ArtistDetailFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class ArtistDetailActivity extends MusicBaseFragmentActivity {
	
	@InjectExtra("BC_ID") @Nullable String artistId;
	@InjectExtra("BC_TITLE") @Nullable String artistTitle;	
	@InjectExtra("BC_IMG_PATH") @Nullable String artistImagePath;	
	
	String pushMessage;
	private boolean moreEnabled = false;
	
	public ArtistDetailActivity() {
		super(R.string.title_artist);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    // The push message is read by hand from the extras; a missing extras bundle leaves it
	    // null.
	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	        pushMessage = bundle.getString("BC_PUSH_MSG");
	    }
	    
	    Bundle extra = new Bundle();
	    extra.putString("BC_ID", artistId);
	    extra.putString("BC_TITLE", artistTitle);
	    extra.putString("BC_IMG_PATH", artistImagePath);
	    // The push message key is added only when a message exists, so otherwise the arguments
	    // lack it entirely.
	    if (pushMessage != null) {
	    	extra.putString("BC_PUSH_MSG", pushMessage);
	    }
	    
	    // An empty or null title keeps the artist title set by the constructor.
	    if(!TextUtils.isEmpty(artistTitle)){
    		setTitle(artistTitle);
    	}
	    
	    ArtistDetailFragment artistDetailFragment = new ArtistDetailFragment();
	    artistDetailFragment.setArguments(extra);
	    
	    showFragment(artistDetailFragment, tag2);
	    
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
	    
	    // Inflated on every call. invalidateOptionsMenu triggers a fresh call that rereads
	    // moreEnabled.
	    getSupportMenuInflater().inflate(R.menu.more, menu);
	    menu.findItem(R.id.action_more).setEnabled(moreEnabled);
	    
	    //Set text color
        MenuItem addItem = menu.findItem(R.id.action_more);
        SpannableString s = new SpannableString(getString(R.string.title_more));
        s.setSpan(new ForegroundColorSpan(getThemeColor()), 0, s.length(), 0);
        addItem.setTitle(s);
	    
	    return true;
	}
	
	public void hideMoreOption() {
		moreEnabled = false;
		invalidateOptionsMenu();
	}
	
	public void showMoreOption() {
		// Enables More and rebuilds the menu so the new flag takes effect.
		moreEnabled = true;
		invalidateOptionsMenu();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = false;
	    
	    switch (item.getItemId()) {
	        case R.id.action_more: {
	            Intent broadcastIntent = new Intent("RECEIVER_FRAGMENT_GENERAL");
	            // This is only a relay: the receiver for RECEIVER_FRAGMENT_GENERAL acts on code
	            // 201, and returning true marks the tap as handled.
	            broadcastIntent.putExtra("BC_TO_DO", 201);
	            sendBroadcast(broadcastIntent);
	            
	            retVal = true;
	            break;
	        }
	        default: {
	            // Every other item, home included, is left to the base class.
	            retVal = super.onOptionsItemSelected(item);
	        }
	    }
	    
	    return retVal;
	}
}
