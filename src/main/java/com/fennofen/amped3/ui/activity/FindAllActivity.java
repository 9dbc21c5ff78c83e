/*
 * Shows a FindAllFragment under the find title, with the bottom bar and mini player hidden. Unlike
 * the sibling screens, it requests no action bar overlay.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Bundle;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.FindAllFragment;

public class FindAllActivity extends MusicBaseFragmentActivity {
	
	public FindAllActivity() {
		super(R.string.title_find);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	   
	    
	    showFragment(new FindAllFragment(), tag2);
	    
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
}
