/*
 * Adapter for a checkable list of share targets, shown with the ad_people layout. Each row shows
 * the label and an icon: the Facebook icon for the label "Facebook", the Twitter icon for any
 * other label. A row's checkbox is ticked when its label is in the selected list. getView
 * dispatches through the holder, and the holder calls back into bindItem.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetAdapter extends ItemAdapter<String> implements ItemListener<String>{

	MusicDiaryHolder<String> holder;
	
	List<String> selected = new ArrayList<String>();
	
	public ShareTargetAdapter(Context context, List<String> labels) {
		super(context, labels);
	}

	@Override
	public View getView( int position, 
			View view, 
			ViewGroup parent) {
		
		
		
		if(view == null) {
			holder = new MusicDiaryHolder<String>();
			view = this.getInflater().inflate(R.layout.ad_people, null);
			holder.bindViews(view);
			if(view != null) {
				view.setTag(holder);
			}
		} 
		else {
			holder = (MusicDiaryHolder<String>) view.getTag();
		}
		
		if(holder != null) {

			holder.setListener(this);
			holder.dispatch(position, getItem(position));
		}
		
		
		return view;
	}

	@Override
	public void bindItem(int position, String item) {
		bindLabel(item);		
	}
	
	
	private void bindLabel(String item) {
		if (holder.getLine1() != null) holder.getLine1().setText(item);
		if (holder.getLine2() != null) holder.getLine2().setVisibility(View.GONE);
	
		
		if (holder.getPeopleCover() != null){
			int resource = R.drawable.ic_menu_twitter;
			if (item.equals("Facebook")){
				resource = R.drawable.ic_menu_facebook;
			}
			holder.getPeopleCover().setImageResource(resource);
		}
		
		if (holder.getAddPeople() != null){
			holder.getAddPeople().setVisibility(View.VISIBLE);			
			// Cleared first because rows are recycled; the loop below ticks it again only when the
			// label is selected.
			holder.getAddPeople().setChecked(false);
			
		}
		
		// Compares with equals, so matching is exact and case-sensitive. Duplicate entries just
		// set the same tick again.
		for (String record:selected){
			if (record.equals(item)){
				holder.getAddPeople().setChecked(true);
			}
		}
	}
	
	/**
	 * Stores the list reference, so changes the caller later makes to it show up the next time
	 * rows are bound.
	 */
	public void setSelected(List<String> selected) {
		this.selected = selected;
	}

	
}
