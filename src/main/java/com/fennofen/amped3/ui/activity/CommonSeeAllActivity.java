/*
 * Shows a full list whose kind comes from the string BC_TYPE extra: ALBUM picks an album list and
 * TRACK a song list, matched without regard to case. Any other value, or an empty one, leaves the
 * screen with no fragment. A non-empty BC_TITLE replaces the default title.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.AlbumListFragment;
import com.fennofen.amped3.ui.fragment.SongListFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class CommonSeeAllActivity extends MusicBaseFragmentActivity {
	
	@InjectExtra("BC_TITLE") @Nullable String title;
	/**
	 * Compared case-insensitively, so "album" and "Album" both pick the album list.
	 */
	@InjectExtra("BC_TYPE") @Nullable String listType;
	
	public CommonSeeAllActivity() {
		// The album title is only the default; a non-empty BC_TITLE replaces it in onCreate.
		super(R.string.title_album);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    if(!TextUtils.isEmpty(title)){
    		setTitle(title);
    	}
	    
	    if(!TextUtils.isEmpty(listType)){
	    	showListByType();
	    }

	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	    super.handleBroadcast(context, intent);	    
	}
	
	private void showListByType(){		
		if("ALBUM".equalsIgnoreCase(listType)){
			showFragment(new AlbumListFragment(), tag2);
		}else if("TRACK".equalsIgnoreCase(listType)){
			showFragment(new SongListFragment(), tag2);
		}
	}
}
