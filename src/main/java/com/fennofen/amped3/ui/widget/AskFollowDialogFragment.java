/*
 * Shows a request-to-follow dialog with approve and deny buttons, taking the title, request id and
 * request data from the fragment arguments. Approve hands off to ApproveClickListener, which opens
 * progressDialog and sends the request. Its response and error listeners later call back into
 * sendFollowBroadcast and progressDialog through the package-private fields here. The approve
 * button's drawable and the button bar's colour follow App.appState.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;

import roboguice.inject.InjectView;

public class AskFollowDialogFragment extends BaseDialogFragment{
	
	/**
	 * The simple class name, used as the debug log tag, as the progress dialog's fragment tag and
	 * as the last argument of the approval request.
	 */
	final String logTag = getClass().getSimpleName();
	
    @InjectView(R.id.line1)
    CustomTextView titleView;
    
    @InjectView(R.id.line2)
    CustomTextView messageView;
    
    @InjectView(R.id.dialogApprove)
    CustomButton approveButton;
    
    @InjectView(R.id.dialogDeny)
    CustomButton denyButton;
    
    @InjectView(R.id.linearLayout1)
    LinearLayout buttonLayout;
    
    String requestId;
    String requestData;
    
    TextDialogFragment progressDialog;
    
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * sendFollowBroadcast sends nothing.
     */
    Context context;
	public AskFollowDialogFragment(){
		
	}
	
    public AskFollowDialogFragment(Context context){
		this.context = context;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v_dialog_ask_follow, container);
    }
    
    @Override	
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // Builds a drawable name from the colour, e.g. appState 1 gives btn_button_blue;
        // getIdentifier returns 0 when no drawable by that name exists.
        int listviewItemResourceID = getResources().getIdentifier("btn_button_" + getButtonColorName(), "drawable", getActivity().getPackageName());
        approveButton.setBackgroundResource(listviewItemResourceID);
        buttonLayout.setBackgroundColor(ColorBackground());
    	
        DebugLog.debugWithTag(logTag, "message", "onViewCreated");
        
        String title  = "";
        String message = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
        	if(bundle.containsKey("BC_TITLE")){
        		title = bundle.getString("BC_TITLE");
        	}
        	
        	if(bundle.containsKey("BC_ID")){
        		requestId = bundle.getString("BC_ID");
        	}
        	    	
        	if(bundle.containsKey("BC_DATA")){
        		requestData = bundle.getString("BC_DATA");
        	}
        	
        	// The message comes from a string resource rather than the arguments; the title and
        	// message views are only updated when arguments are present.
        	message = getString(R.string.msg_requested_approve);
        	
            if(!TextUtils.isEmpty(title)){
            	titleView.setVisibility(View.VISIBLE);
            	titleView.setText(title);
            }
            
            if(!TextUtils.isEmpty(message)){
            	messageView.setVisibility(View.VISIBLE);
            	messageView.setText(message);
            }
        }
        
		approveButton.setOnClickListener(new ApproveClickListener(this));
		denyButton.setOnClickListener(new DenyClickListener(this));
    }
    
    
    final void sendFollowBroadcast(){
    	// Broadcasts only when a context was supplied, and the receiver gets requestData under
    	// BC_ID.
    	if(context !=null){
            Intent folllowItem = new Intent("RECEIVER_FRAGMENT_GENERAL");
            folllowItem.putExtra("BC_TO_DO", 214);
            // the member whose request was approved: its profile is reloaded
            folllowItem.putExtra("BC_ID", requestData);
            context.sendBroadcast(folllowItem);
    	}
    }
    
	public void showProgressDialog(){
		progressDialog = new TextDialogFragment();
		progressDialog.setCancelable(true);
		progressDialog.show(getFragmentManager(), logTag);
	}
	
	public String getButtonColorName(){
		String name;
		// Maps appState 0 to 4 to a colour name; any other value also gives purple, the same as 4.
		switch (App.appState) {
			case 0:
				name = "red";
				break;
			case 1:
				name = "blue";
				break;
			case 2:
				name = "green";
				break;
			case 3:
				name = "orange";
				break;
			case 4:
				name = "purple";
				break;
			default:
				name = "purple";
				break;
		}
		
		return name;
	}
}
