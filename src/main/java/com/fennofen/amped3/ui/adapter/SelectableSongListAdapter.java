/*
 * List adapter for songs with an alphabet index, where each row shows a name plus a status icon.
 * getView reuses or creates a MusicDiaryHolder and dispatches the item, and the holder calls back
 * into bindItem. Edit mode picks a compact row with no cover image; otherwise a full row loads the
 * cover. Both row styles re-read the song from DbManager, then pick one icon from the stored
 * download status, the live Downloader status, local media and the playing check. A row whose live
 * status is 501 starts a shared progress timer through SelectableDownloadProgressStarter.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.adapter2.AlphabetIndexAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.widget.DownloadPinProgress;
import com.fennofen.amped3.util.TaskRunner;

import java.util.List;
import java.util.Timer;

public class SelectableSongListAdapter extends AlphabetIndexAdapter<Song> implements ItemListener{

	/**
	 * Holder of the row being bound right now; getView sets it just before dispatch, and the bind
	 * methods read it.
	 */
	MusicDiaryHolder<Song> holder;
	private boolean editMode = false;
	private List<Song> songs;
	
	public SelectableSongListAdapter(
			Context context, List<Song> songs) {
		super(context, songs);
		this.songs = songs;
	}


	/**
	 * Takes effect only for rows bound after the call; rows already on screen keep their current
	 * layout.
	 */
	public void setEditMode(boolean val){
		editMode = val;
	}
	
	/**
	 * Shared by every row. Each progress starter cancels the existing timer and replaces it, and
	 * the updater cancels it at 100 percent.
	 */
	Timer progressTimer;
	
	

	@Override
	public View getView( int position, 
			View view, 
			ViewGroup parent) {

		if(view == null) {
			holder = new MusicDiaryHolder<Song>();
			view = this.getInflater().inflate(R.layout.ad_track, null);
			holder.bindViews(view);
			if(view != null) {
				view.setTag(holder);
			}
		} 
		else {
			holder = (MusicDiaryHolder<Song>) view.getTag();
		}
		if(holder != null) {
			holder.setListener(this);
			holder.dispatch(position, getItem(position));
		}
		
		return view;
	}

	
/**
 * Interface Implementation
 */
	@Override
	public void bindItem(int position, Object item) {
		bindSong(position, (Song)item);
	}
	
/**
 * Helper methods
 */	
	
	public void bindSong(int position, Song item) {
		
		bindSongView(position, item);
		
	}
	
	protected void bindSongView(int position, Song item) {
		
		// Edit mode hides the cover, the divider and the extra lines; full mode hides the extra
		// lines and the divider but loads the cover image.
		if (editMode)bindCompact(position, item);
		else bindFull(position, item);

	}
	

	private void bindCompact(int position, Song item) {
		if (item == null || holder == null) return;
		// The database copy wins when one exists for the id; otherwise the passed item is used as
		// given.
		Song song = DbManager.getInstance().getSong(item.getId());
		
		if (song != null)item = song;
		
		
        if (holder.getLine1() != null){      	
        	applyTextColor(holder.getLine1());        
            holder.getLine1().setText(item.getName());
        }
        if (holder.getLine2() != null) holder.getLine2().setVisibility(View.GONE);
        if (holder.getLine3a() != null) holder.getLine3a().setVisibility(View.GONE);
        if (holder.getLine3b() != null) holder.getLine3b().setVisibility(View.GONE);
        
        if (holder.getCover() != null) holder.getCover().setVisibility(View.GONE);
        
        if (holder.getDivider() != null) holder.getDivider().setVisibility(View.GONE);
        
        // Resets the background on every bind, because a recycled row may still carry the colour
        // set for a playing song.
        if (holder.getParent() != null) {
        	holder.getParent().setBackgroundResource(R.drawable.color_listview_highlight);
        }
		
		if (item != null ) {
			
        	// Two status sources are used: this live value from Downloader drives the pending and
        	// progress views, while item.getDownloadStatus() drives the icon.
        	int status = Downloader.getInstance().getDownloadStatus(item.getId());    	
        	ImageView normal =  holder.getNormal();

        	ProgressBar pbar = holder.getPending();
        	DownloadPinProgress progress = holder.getProgress();
        	
			int key = 0;
			
			// The checks below run in order and later ones override earlier ones. For a purchased
			// song with stored status 502, the icon goes normal, then downloaded, then purchased2.
			// A live status of 503 would then hide it and show the pending spinner.
			if (normal != null) {
			
				key = getDrawableId("ic_normal_");
				normal.setImageResource(key );
        	
				normal.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				pbar.setVisibility(View.GONE);
			
				if (item.getDownloadStatus() == 502){
				
					key = getDrawableId("ic_downloaded_");
					normal.setImageResource(key);
					normal.setVisibility(View.VISIBLE);
				}
        	
				if (item.isPurchased() && item.getDownloadStatus() != 502){
        		key = getDrawableId("ic_purchased_");
        		normal.setImageResource(key);
        		normal.setVisibility(View.VISIBLE);	
				}
        	
				if (item.isPurchased() && 502 == item.getDownloadStatus()){
        		key =getDrawableId("ic_purchased2_");
        		normal.setImageResource(key);
        		normal.setVisibility(View.VISIBLE);
				}
        	
				if (503 == status){
					pbar.setVisibility(View.VISIBLE);
					normal.setVisibility(View.GONE);
				}
				
				// Besides showing the progress view, this starts the shared timer, so binding
				// several such rows leaves only the last one animating.
				if (501 == status){
					progress.setVisibility(View.VISIBLE);
					startDownloadTimer(item, holder);
					pbar.setVisibility(View.GONE);
					normal.setVisibility(View.GONE);						
				}
				
				// Local media swaps the normal icon for the local icon. Other songs hide the local
				// icon, which clears it on recycled rows.
				if (item.isLocalMedia()){
					key = getDrawableId("ic_local_media_");
					holder.getLocal().setImageResource(key);
					holder.getLocal().setVisibility(View.VISIBLE);
					normal.setVisibility(View.GONE);
					holder.getPlayingLocal().setVisibility(View.GONE);
				}else{
					holder.getLocal().setVisibility(View.GONE);
				}
			
				// Runs last, so it overrides every icon choice above when the song id equals,
				// ignoring case, the value from DeviceInfo2.getApiHost(). It also replaces the
				// highlight background with getBackgroundColor().
				if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(item.getId())){
					
					if (item.isLocalMedia()){
						key = getDrawableId("ic_playinglocal_");
						holder.getLocal().setVisibility(View.GONE);
						holder.getPlayingLocal().setVisibility(View.VISIBLE);
						holder.getPlayingLocal().setImageResource(key);
						
					}else{
						key = getDrawableId("ic_playing_");
						normal.setImageResource(key);
						normal.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
						pbar.setVisibility(View.GONE);						
					}

					if (holder.getParent() != null){
						holder.getParent().setBackgroundColor(getBackgroundColor());
					}
				}	
				
			}
			
			// Called with the holder's normal icon view, even when that view is null or hidden.
			bindSongClick(normal, item);
		}
	}

	private void bindFull(int position, Song item) {
		
		if (item == null || holder == null) return;
		// Apart from the cover loaded through ImageLoader, the icon logic below is the same as in
		// bindCompact and keeps the same order of precedence.
		Song song = DbManager.getInstance().getSong(item.getId());
		if (song != null)item = song;
		
		if (item != null) {
			
	        if (holder.getLine1() != null){      	
	        	applyTextColor(holder.getLine1());        
	            holder.getLine1().setText(item.getName());
	        }
	        if (holder.getLine2() != null) holder.getLine2().setVisibility(View.GONE);
	        if (holder.getLine3a() != null) holder.getLine3a().setVisibility(View.GONE);
	        if (holder.getLine3b() != null) holder.getLine3b().setVisibility(View.GONE);
	        
			if (holder.getCover() != null) ImageLoader.getInstance().displayImage(item.getImage(), holder.getCover());
			
	        if (holder.getDivider() != null) holder.getDivider().setVisibility(View.GONE);
	        
	        if (holder.getParent() != null) {
	        	holder.getParent().setBackgroundResource(R.drawable.color_listview_highlight);
	        }
			
			
			if (item != null ) {
				
	        	int status = Downloader.getInstance().getDownloadStatus(item.getId());    	
	        	ImageView normal =  holder.getNormal();
	
	
	        	ProgressBar pbar = holder.getPending();
	        	DownloadPinProgress progress = holder.getProgress();
	        	
				int key = 0;
				
				if (normal != null) {
				
					key = getDrawableId("ic_normal_");
					normal.setImageResource(key );
	        	
					normal.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					pbar.setVisibility(View.GONE);
					
					if (item.getDownloadStatus() == 502){
					
						key = getDrawableId("ic_downloaded_");
						normal.setImageResource(key);
						normal.setVisibility(View.VISIBLE);
					}
	        	
					if (item.isPurchased() && item.getDownloadStatus() != 502){
	        		key = getDrawableId("ic_purchased_");
	        		normal.setImageResource(key);
	        		normal.setVisibility(View.VISIBLE);	
					}
	        	
					if (item.isPurchased() && 502 == item.getDownloadStatus()){
	        		key =getDrawableId("ic_purchased2_");
	        		normal.setImageResource(key);
	        		normal.setVisibility(View.VISIBLE);
					}
	        	
					if (503 == status){
						pbar.setVisibility(View.VISIBLE);
						normal.setVisibility(View.GONE);
					}
					
					if (501 == status){
						progress.setVisibility(View.VISIBLE);
						startDownloadTimer(item, holder);
						pbar.setVisibility(View.GONE);
						normal.setVisibility(View.GONE);						
					}
					
					if (item.isLocalMedia()){
						key = getDrawableId("ic_local_media_");
						holder.getLocal().setImageResource(key);
						holder.getLocal().setVisibility(View.VISIBLE);
						normal.setVisibility(View.GONE);
						holder.getPlayingLocal().setVisibility(View.GONE);
					}else{
						holder.getLocal().setVisibility(View.GONE);
					}
				
					if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(item.getId())){
						
						if (item.isLocalMedia()){
							key = getDrawableId("ic_playinglocal_");
							holder.getLocal().setVisibility(View.GONE);
							holder.getPlayingLocal().setVisibility(View.VISIBLE);
							holder.getPlayingLocal().setImageResource(key);
							
						}else{
							key = getDrawableId("ic_playing_");
							normal.setImageResource(key);
							normal.setVisibility(View.VISIBLE);
							progress.setVisibility(View.GONE);
							pbar.setVisibility(View.GONE);						
						}

						if (holder.getParent() != null){
							holder.getParent().setBackgroundColor(getBackgroundColor());
						}
					}	
					
				}
				
				bindSongClick(normal, item);
			}
		}		
	}

	@Override
	public String getSectionKey(int position) {
		Song song = getItem(position);
		// Returns the first character of the name, so "Angel" gives "A" and "angel" gives "a",
		// which is case-sensitive. A null song or an empty name gives "".
		return song != null && !TextUtils.isEmpty(song.getName()) ? String.valueOf(song.getName().charAt(0)) : "";
	}
	
	
	/**
	 * Posts through TaskRunner.postToMain instead of starting the timer directly. The starter then
	 * reads Downloader progress and replaces progressTimer.
	 */
	private void startDownloadTimer(Song song, MusicDiaryHolder<Song> holder) {
		if(song != null && holder != null) {
			TaskRunner.getInstance().postToMain(new SelectableDownloadProgressStarter(this, song, holder));
		}
	}

	@Override
	public String a(int position, int section) {
		return getSectionKey(position);
	}

	@Override
	public int b(int position, int section) {
		return position;
	}

}
