/*
 * Shows an informational dialog built from its fragment arguments: an optional image and up to
 * three text lines for title, type and data. Every view starts hidden. A view is shown only when
 * its argument is present and, for text, non-empty, so missing values leave no gaps. No click
 * listeners are set here.
 */
package com.fennofen.amped3.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class FollowDialogFragment extends RoboDialogFragment{
	
	private final String logTag = getClass().getSimpleName();
	
    @InjectView(R.id.line1)
    CustomTextView titleView;
    
    @InjectView(R.id.line2)
    CustomTextView typeView;
    
    @InjectView(R.id.line3)
    CustomTextView dataView;
    
    @InjectView(R.id.RadioImage)
    ImageView imageView;
    
    public FollowDialogFragment(){
		
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme with no title bar, so only the inflated layout is drawn.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v_dialog_follow, container);
    }
    
    @Override	
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	imageView.setVisibility(View.GONE);
    	titleView.setVisibility(View.GONE);
    	typeView.setVisibility(View.GONE);
    	dataView.setVisibility(View.GONE);
    	
        DebugLog.debugWithTag(logTag, "message", "onViewCreated");
        
        String title  = "";
        String type   = "";
        String data   = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
        	if(bundle.containsKey("BC_TITLE")){
        		title = bundle.getString("BC_TITLE");
        	}
        	
        	if(bundle.containsKey("BC_TYPE")){
        		type = bundle.getString("BC_TYPE");
        	}
        	    	
        	if(bundle.containsKey("BC_DATA")){
        		data = bundle.getString("BC_DATA");
        	}
        	
        	// Unlike the text keys, BC_ID holds an int drawable resource id that goes straight to
        	// setImageResource; the key's presence alone makes the image visible.
        	if(bundle.containsKey("BC_ID")){
        		imageView.setVisibility(View.VISIBLE);
        		imageView.setImageResource(bundle.getInt("BC_ID"));
        	}	    	
        	
            // TextUtils.isEmpty covers both null and an empty string, so a key stored with a null
            // value still leaves its view hidden.
            if(!TextUtils.isEmpty(title)){
            	titleView.setVisibility(View.VISIBLE);
            	titleView.setText(title);
            }
            
            if(!TextUtils.isEmpty(type)){
            	typeView.setVisibility(View.VISIBLE);
            	typeView.setText(type);
            }
            
            if(!TextUtils.isEmpty(data)){
            	dataView.setVisibility(View.VISIBLE);
            	dataView.setText(data);
            }   	
        }
        
    }
}
