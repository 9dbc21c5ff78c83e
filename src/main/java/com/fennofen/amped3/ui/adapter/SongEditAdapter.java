/*
 * Adapter for the song list in editing mode, using DragItemHolder rows from the ad_track_editing
 * layout. Each row shows the song name in the adapter's text colour, artists and album on the
 * third line's two parts, and a reorder icon on the drag handle. The song passed in is used as
 * given, with no database lookup. Section keys come from the first character of the song name.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.adapter2.AlphabetIndexAdapter;
import com.fennofen.amped3.ui.holder.DragItemHolder;
import com.fennofen.amped3.ui.holder.ItemListener;

import java.util.List;

public class SongEditAdapter extends AlphabetIndexAdapter<Song> implements ItemListener<Song>{
	DragItemHolder<Song> holder;
	
	public SongEditAdapter(
			Context context, List<Song> songs) {
		super(context, songs);
	}

	
	
	@Override
	public View getView( int position, 
			View view, 
			ViewGroup parent) {


		
		if(view == null) {
			holder = new DragItemHolder<Song>();
			
			view = this.getInflater().inflate(R.layout.ad_track_editing, null);
			holder.bindViews(view);
			if(view != null) {
				view.setTag(holder);
			}
		} 
		else {
			holder = (DragItemHolder<Song>) view.getTag();
		}
		if(holder != null) {
			holder.setListener(this);
			holder.dispatch(position, getItem(position));
		}
		
		return view;
	}

	
	@Override
	public void bindItem(int position, Song item) {
		bindSong(position, item);		
	}
	
	private void bindSong(int position, Song item) {
		bindEditRow(position, item);
	}
	
	private void bindEditRow(int position, Song item) {
		// A null song leaves the recycled row showing the previous song's text.
		if (item == null || holder == null) return;
		
		if (holder.getLine1() != null){      	
        	applyTextColor(holder.getLine1());        
            holder.getLine1().setText(item.getName());
        }    
        if (holder.getLine2() != null) holder.getLine2().setVisibility(View.GONE);        
        // Each of these views is optional in the layout, so each is written only when the holder
        // found it.
        if (holder.getLine3a() != null) holder.getLine3a().setText(item.getArtistsName());
        if (holder.getLine3b() != null) holder.getLine3b().setText(item.getAlbumName());    
        if (holder.getDragHandle() != null) {
        	// getDrawableId is given the prefix ic_reorder_ and returns the drawable id that is
        	// set on the handle.
        	int key = getDrawableId("ic_reorder_");
        	holder.getDragHandle().setImageResource(key);
        }
        
	}


	@Override
	protected String getSectionKey(int position) {
		Song song = getItem(position);
		// Same rule as the selectable list: "Blue" gives "B", and a null song or an empty name
		// gives "".
		return song != null && !TextUtils.isEmpty(song.getName()) ? String.valueOf(song.getName().charAt(0)) : "";
	}

	@Override
	public String a(int position, int section) {
		return getSectionKey(position);
	}

	@Override
	public int b(int position, int section) {
		// Sections are not grouped: position and section map one to one.
		return position;
	}

}
