/*
 * List adapter that shows plain strings, one per row, using the ad_simple layout. getView reuses
 * or creates a MusicDiaryHolder and then dispatches the item. The holder calls back into bindItem,
 * which writes the text in the theme colour.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;

import java.util.List;

public class SearchResultAdapter extends ItemAdapter<String> implements ItemListener<String>{

	MusicDiaryHolder<String> holder;
	
	public SearchResultAdapter(Context context, List<String> data) {
		super(context, data);
	}

	@Override
	public View getView( int position, 
			View view, 
			ViewGroup parent) {
		
		// A recycled row already carries its holder as the view tag, so inflating and binding
		// views happens only for new rows.
		if(view == null) {
			holder = new MusicDiaryHolder<String>();
			view = this.getInflater().inflate(R.layout.ad_simple, null);
			holder.bindViews(view);
			if(view != null) {
				view.setTag(holder);
			}
		} 
		else {
			holder = (MusicDiaryHolder<String>) view.getTag();
		}
		
		if(holder != null) {
			DebugLog.debugWithTag(className, "search", "bindTrack bind views");					
			holder.setListener(this);
			// bindItem reads the holder field, not a parameter, so it relies on getView storing
			// this row's holder before this dispatch.
			holder.dispatch(position, getItem(position));
		}
	
		return view;
	}

	@Override
	public void bindItem(int position, String item) {
		
		// A null item, or a layout with no first line, leaves the row's previous text and colour
		// in place.
		if(item != null && holder != null && holder.getLine1() != null) {
			
			holder.getLine1().setText(item);
			holder.getLine1().setTextColor(getThemeColor());
		}
	}

}
