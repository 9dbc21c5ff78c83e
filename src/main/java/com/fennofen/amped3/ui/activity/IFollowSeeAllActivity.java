/*
 * Lets the user pick followed members, or lists followed members, depending on the string BC_TYPE.
 * For "share", the incoming ids and names in BC_DATA and BC_TITLE seed selectedMembers, a
 * RecipientsFragment receives the original extras, and a Done item appears. The fragment side adds
 * or removes members through selectMember. Done drops repeated ids and returns parallel id and
 * name lists, or RESULT_CANCELED when nothing is selected. Any other type shows an
 * IFollowSeeAllFragment and builds no menu.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.IFollowSeeAllFragment;
import com.fennofen.amped3.ui.fragment.RecipientsFragment;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class IFollowSeeAllActivity extends FreePlanBaseFragmentActivity {

	/**
	 * The current selection. It is changed by selectMember and read by Done, while the two public
	 * string lists below are reassigned from the intent in share mode.
	 */
	public List<GDMember> selectedMembers = new ArrayList<GDMember>();
	public ArrayList<String> selectedMemberIds = new ArrayList<String>();
	public ArrayList<String> selectedMemberNames = new ArrayList<String>();
	@InjectExtra("BC_TYPE") @Nullable
	String type;
	/**
	 * In share mode, true titles the screen for tagging people and false titles it for choosing
	 * recipients.
	 */
	@InjectExtra("BC_SHARE") @Nullable
	boolean shareMode;

	public IFollowSeeAllActivity() {
		super(R.string.title_i_follow);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
		
	    if (type.equals("share")) {
	    	Bundle data = getIntent().getExtras();
	    	//If it is this then we are selecting tagged people else it is recipient
	    	if(shareMode)
	    	{
	    		setTitle(R.string.title_tag_people);
	    		
	    	}
	    	else
	    	{
	    		setTitle(R.string.title_recipients);
	    	}
	    	// The id and name lists are parallel: entry i of each describes the same member, so
	    	// the loop below needs at least as many names as ids.
	    	selectedMemberIds = data.getStringArrayList("BC_DATA");
	    	selectedMemberNames= data.getStringArrayList("BC_TITLE");
	    	
	    	// For example, ids [a, b] with names [Ann, Bo] give two members, a/Ann and b/Bo,
	    	// already selected when the fragment opens.
	    	for(int i = 0; i<selectedMemberIds.size(); i++)
	    	{
	    		GDMember member = new GDMember();
	    		member.setMemberID(selectedMemberIds.get(i));
	    		member.setDisplayName(selectedMemberNames.get(i));
	    		selectedMembers.add(member);
	    	}
			RecipientsFragment fragment = new RecipientsFragment();
			if(data!=null)
				fragment.setArguments(data);
	    	showFragment(fragment, tag);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("BC_TYPE", type);
			IFollowSeeAllFragment fragment = new IFollowSeeAllFragment();
			fragment.setArguments(bundle);
			setTitle(R.string.title_i_follow);
			showFragment(fragment, tag);
		}

	    
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		boolean retVal = false;
		
		if(type.equals("share"))
		{
		    getSupportMenuInflater().inflate(R.menu.done, menu);
	    	menu.findItem(R.id.action_done).setEnabled(true);
             
	        //Set text color
	        MenuItem item = menu.findItem(R.id.action_done);
	        SpannableString s = new SpannableString(getString(R.string.title_done));
	        s.setSpan(new ForegroundColorSpan(getThemeColor()), 0, s.length(), 0);
	        item.setTitle(s);
	        retVal = true;
		}
	    	    
	    // Returns false outside share mode, so no menu is shown there.
	    return retVal;
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.action_done) {
	    	List<GDMember> outputList = new ArrayList<GDMember>();
	    	// An empty selection cancels the screen instead of returning empty lists.
	    	if(selectedMembers.size()==0)
	    	{
	    		Intent returnIntent = new Intent();
	    		setResult(RESULT_CANCELED, returnIntent);
	    		finish();
	    		return super.onOptionsItemSelected(item);
	    	}
	    	// Keeps the first occurrence of each member id, in order. For ids [a, b, a] the output
	    	// is [a, b].
	    	for(int i=0;i<selectedMembers.size(); i++)
	        {
	        	boolean unique = true;
	        	//Check if friend Id is not already in List before adding to the list
	        	if(outputList.size()>0)
	        	{
	        		for(int j=0; j<outputList.size(); j++)
	        		{
	        			if(selectedMembers.get(i).getMemberID().equals(outputList.get(j).getMemberID()))
	        				unique = false;
	        		}
	        	}
	        	if(unique)
	        		outputList.add(selectedMembers.get(i));
	        }
	    	ArrayList<String> ids = new ArrayList<String>();
	    	ArrayList<String> names = new ArrayList<String>();
	    	for(GDMember member:outputList)
	    	{
	    		ids.add(member.getMemberID());	
	    		names.add(member.getDisplayName());
	    	}
	    	// Ids and names go back under the same BC_DATA and BC_TITLE keys they arrived with,
	    	// still as parallel lists.
	    	Intent returnIntent = new Intent();
	    	returnIntent.putStringArrayListExtra("BC_DATA",ids); 
	    	returnIntent.putStringArrayListExtra("BC_TITLE",names); 
	        setResult(RESULT_OK, returnIntent);     
	    	finish();
	    }
	    
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Adds the member only when toggleMember found no match. An already selected member is removed
	 * instead, so two calls with the same id undo each other.
	 */
	public void selectMember(GDMember member)
	{
		if(toggleMember(member))
		{
			selectedMembers.add(member);
		}
	}
	
	/**
	 * Returns true when the id is absent, having removed nothing. When the id is found, it removes
	 * that first match and returns false; adding is left to selectMember.
	 */
	public boolean toggleMember(GDMember member)
	{
		for(int i=0; i<selectedMembers.size(); i++)
		{
			if(selectedMembers.get(i).getMemberID().equals(member.getMemberID()))
			{
				selectedMembers.remove(i);
				return false; //Is toggled
			}
		}
		return true;
	}	
}
