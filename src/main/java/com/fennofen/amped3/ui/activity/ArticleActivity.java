/*
 * Shows an ArticleFragment when a non-empty BC_ID extra arrived. The screen is titled with
 * BC_TITLE or, when that is empty, with the inbox title. Without an id, only the title and the
 * hidden bars are set.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.ArticleFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class ArticleActivity extends MusicBaseFragmentActivity {
	
	@InjectExtra("BC_ID") @Nullable String articleId;
	@InjectExtra("BC_TITLE") @Nullable String articleTitle;

	public ArticleActivity() {
		super(R.string.title_discover);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    if(!TextUtils.isEmpty(articleTitle)){
    		setTitle(articleTitle);
    	}else{
    		setTitle(R.string.title_inbox);
    	}
	    
	    if(!TextUtils.isEmpty(articleId)){
	    	// The fragment gets no arguments here; the id only decides whether the fragment is
	    	// shown at all.
	    	showFragment(new ArticleFragment(), tag2);
	    }

	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	    super.handleBroadcast(context, intent);	    
	}
}
