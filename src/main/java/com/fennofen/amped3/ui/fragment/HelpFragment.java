/*
 * Lists help topics read from a string array resource, and a tap opens AboutWebActivity with a
 * numeric type chosen by the row's position. The adapter, the click handling and the content load
 * are wired in a runnable posted through TaskRunner. That runnable reads the adapter field only
 * when it runs.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.adapter.SearchResultAdapter;
import com.fennofen.amped3.ui.activity.AboutWebActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.util.TaskRunner;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class HelpFragment extends TrackerBaseFragment {

    @InjectView(R.id.listView)
    ListView listView;
    /**
     * Assigned in onViewCreated after the runnable is posted; getContent does nothing while it is
     * null.
     */
    SearchResultAdapter adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_simple_list, container, false);
    }
    
    private void changeColor() {
    	changeActionBarForTheme(getActivity().getActionBar() , "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        if(getActivity() != null) {
        	changeColor();
            // The runnable reads the adapter field when it runs, so it depends on the assignment
            // below having happened by then.
            TaskRunner.getInstance().postToMain(new Runnable() {
        		
        		@Override
        		public void run() {
        			listView.setAdapter(adapter);
        			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	            
        	            @Override
        	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {     
        	            	// In debuggable builds, every tap calls notifyNoConnection instead of
        	            	// opening a help page.
        	            	if(DeviceInfo2.getInstance().isDebuggable()) {
        	            		notifyNoConnection();
        	            	} else {
	        	            	// Positions 0 to 5 map to types 14 to 19 (type = position + 14),
	        	            	// so position 2 opens type 16. Any other position does nothing.
	        	            	switch (position) {
		            	            case 0:
		            	            	go2HelpDetail(14);
		            	                break;   
		            	            case 1:
		            	            	go2HelpDetail(15);
		            	                break; 
		            	            case 2:
		            	            	go2HelpDetail(16);
		            	            	break;
		            	            case 3:
		            	            	go2HelpDetail(17);
		            	            	break;
		            	            case 4:
		            	            	go2HelpDetail(18);
		            	            	break;
		            	            case 5:
		            	            	go2HelpDetail(19);
		            	            	break;
		            	            default:
		            	            	break;
	        	            	}
        	            	}
        	            }
        	        });
        			
        			getContent();   
        		}
        	});
        	
            adapter = new SearchResultAdapter(getActivity(), null);
        }
        
    }

    /**
     * Does nothing if the adapter is missing or the array is empty; the row count follows the
     * array length, but only the first six rows open a page.
     */
    final void getContent() {
    	if(adapter != null) {
    		String[] options = null;
        	if(getResources() != null) {
        		options = getResources().getStringArray(R.array.array_help_options);
        	}
        	if(options != null && options.length > 0) {
                List<String> options2 = Arrays.asList(options);
                adapter.setItems(options2);
        	}
		}
    }

	@Override
	public void update(View view) {
	}	
	
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    /**
     * Sends the type as "BC_TYPE", and does nothing if the fragment has no activity.
     */
    final void go2HelpDetail(int type) {
    	if(getActivity() != null) {
    		Intent intent = new Intent(getActivity(), AboutWebActivity.class);
    		intent.putExtra("BC_TYPE", type);
    		startActivity(intent);
		}
    }
    
	@Override
	public String getScreenName() {
		return "Help";
	}
}
