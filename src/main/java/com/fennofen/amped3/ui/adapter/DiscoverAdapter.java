/*
 * Fills Discover list rows for one section of DiscoverItemObject items. getView picks or reuses a
 * MusicDiaryHolder, layoutFor chooses a layout from the section (and, for NEW_RELEASES, from the
 * item type), and the holder then dispatches the item, with this adapter registered as its
 * listener. bindItem routes each item to one bind method per kind. Every bind method writes into
 * the shared holder field, so it must run right after getView has set that field for the same row.
 * Track rows also show download state from Downloader and DbManager, and for status 501 they start
 * a DownloadPoller that keeps one Timer in pollTimer.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.image.ColorUtils;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.image.ImageSizeSuffixes;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.util.TaskRunner;

import java.util.List;
import java.util.Timer;

public class DiscoverAdapter extends ItemAdapter<DiscoverItemObject> implements ItemListener<DiscoverItemObject>{	
	/**
	 * Section key, compared case-insensitively in layoutFor and bindItem. Set it with setSection
	 * before rows are drawn; while it is null every row gets ad_album and bindItem binds nothing.
	 */
	String section;

	/**
	 * Holder of the row currently being bound. getView overwrites it on each call, and all bind
	 * methods read it instead of taking a parameter.
	 */
	MusicDiaryHolder<DiscoverItemObject> holder;
	/**
	 * Once layoutFor sets this for a NEW_RELEASES item, nothing here clears it, so from then on
	 * getView inflates a fresh view for every row.
	 */
	boolean recycleDisabled = false;

	public DiscoverAdapter (Context context, List<DiscoverItemObject> objects){
		super(context, objects);
	}

	public void setSection (String section) {
		this.section = section;
	}
	
	
	@Override
    public View getView (int position, View convertView, ViewGroup parent) {
    	// A recycled view carries the holder saved in its tag. It is reused only while
    	// recycleDisabled is false, because its layout was fixed when it was inflated.
    	if (convertView != null && !recycleDisabled) {
    		holder = (MusicDiaryHolder<DiscoverItemObject>) convertView.getTag();
		} else {
			holder = new MusicDiaryHolder<DiscoverItemObject>();
			// layoutFor runs before inflation and may switch recycleDisabled on as a side effect.
			convertView = getInflater().inflate(layoutFor(getItem(position)), null);	
			holder.bindViews(convertView);
			if (convertView != null) {
				convertView.setTag(holder);
			}
		}
		
		if (holder != null) {
			// This adapter is the ItemListener handed to the holder, and bindItem below is the
			// method it implements for that role. dispatch receives the same position and item.
			holder.setListener(this);
			holder.dispatch(position, getItem(position));
		}
        return convertView;
    }

	/**
	 * Maps the section (and the item type for NEW_RELEASES) to a layout, defaulting to ad_album. A
	 * null item, an unknown section or a NEW_RELEASES item of unknown type all get ad_album.
	 * Example: section "POPULAR_TRACKS" gives ad_track whatever the item type.
	 */
	private int layoutFor (DiscoverItemObject item) {
		int layout = R.layout.ad_album;

		if(item != null) {
			if ("NEW_RELEASES".equalsIgnoreCase(section)) {
				// Mixed item types: views are no longer recycled
				recycleDisabled = true;
				if ("ALBUM".equalsIgnoreCase(item.getType())) {
					layout = R.layout.ad_album; 

				} else if ("ARTIST".equalsIgnoreCase(item.getType())) {
					layout = R.layout.ad_artist;

				} else if ("TRACK".equalsIgnoreCase(item.getType())) {
					layout = R.layout.ad_track;

				} else if ("PLAYLIST".equalsIgnoreCase(item.getType())) {
					layout = R.layout.ad_playlist;
				}
			} else if ("AMPEDS_PICK".equalsIgnoreCase(section)) {
				layout = R.layout.ad_playlist;

			} else if ("POPULAR_TRACKS".equalsIgnoreCase(section)) {
				layout = R.layout.ad_track;

			} else if ("POPULAR_ALBUMS".equalsIgnoreCase(section)) {
				layout = R.layout.ad_album;

			} else if ("POPULAR_ARTISTS".equalsIgnoreCase(section)) {
				layout = R.layout.ad_artist;

			} else if ("POPULAR_PLAYLISTS".equalsIgnoreCase(section)) {
				layout = R.layout.ad_playlist;

			} else if ("MOOD".equalsIgnoreCase(section)) {
				layout = R.layout.ad_mood;

			} else if ("GENRE".equalsIgnoreCase(section)) {
				layout = R.layout.ad_genre;

			} else if ("GENRE_RADIO".equalsIgnoreCase(section)) {
				layout = R.layout.ad_radio;
			}
		} 

		return layout;
	}

	/**
	 * Routes on the same keys as layoutFor, so the bind method matches the inflated layout. The
	 * exception is GENRE_RADIO, which binds as an album into the ad_radio layout. NEW_RELEASES
	 * items of unknown type bind as albums, and an unknown section binds nothing.
	 */
	@Override
	public void bindItem(int position, DiscoverItemObject item) {
		if (item != null) {
			if ("NEW_RELEASES".equalsIgnoreCase(section)) {
				if ("ALBUM".equalsIgnoreCase(item.getType())) {
					bindAlbum(item); 

				} else if ("ARTIST".equalsIgnoreCase(item.getType())) {
					bindArtist(position + 1, item);

				} else if ("TRACK".equalsIgnoreCase(item.getType())) {
					bindTrackItem(item);

				} else if ("PLAYLIST".equalsIgnoreCase(item.getType())) {
					bindPlaylist(item);

				} else {
					bindAlbum(item); 
				}
			} else if ("AMPEDS_PICK".equalsIgnoreCase(section)) {
				bindPlaylist(item);

			} else if ("POPULAR_TRACKS".equalsIgnoreCase(section)) {
				bindTrackItem(item);

			} else if ("POPULAR_ALBUMS".equalsIgnoreCase(section)) {
				bindAlbum(item);

			} else if ("POPULAR_ARTISTS".equalsIgnoreCase(section)) {
				bindArtist(position + 1, item);

			} else if ("POPULAR_PLAYLISTS".equalsIgnoreCase(section)) {
				bindPlaylist(item);

			} else if ("MOOD".equalsIgnoreCase(section)) {
				bindMood(item);

			} else if ("GENRE".equalsIgnoreCase(section)) {
				bindGenre(item);

			} else if ("GENRE_RADIO".equalsIgnoreCase(section)) {
				bindAlbum(item);
			}
		}
	}

	private void bindArtist (int position, DiscoverItemObject item) {
		if (item != null && holder != null) {
			
			// do bind item to views
			if (holder.getLine2() != null) {
				applyTextColor(holder.getLine2());
				holder.getLine2().setText(item.getName());
			}
			
			if (holder.getLine3a() != null) {
				int size = item.getDataNumberOfTracks();
				String title = size > 1 ? tracksTitle : trackTitle;
				holder.getLine3a().setText(size + " " + title);
			}
			
			if (holder.getLine3b() != null) {
				int size = item.getDataNumberOfFollowers();
				String title = size > 1 ? followersTitle : followerTitle;
				holder.getLine3b().setText(size + " " + title);
			}
	
			if (holder.getCover() != null) {
				// The cover is requested at the size128 variant of the item's image URL, with a
				// small placeholder while it loads. Album, track, mood and genre rows follow the
				// same pattern.
				String imageUrl = ColorUtils.resizeImageUrl(item.getImage(), ImageSizeSuffixes.size128);
				ImageLoader.getInstance().displayImageWithPlaceholder(imageUrl, R.drawable.ic_placeholder_small, 
						holder.getCover());
				
				DebugLog.debugWithTag("", "DiscoverDetail", "Artist:" + imageUrl);
			}
		}
	}
	
	/**
	 * Relies on the holder field. The pending and progress views are used without a null check, so
	 * any layout that has the normal icon must also have both.
	 */
	private void bindDownloadState (DiscoverItemObject item) {
		ImageView downloadState = holder.getNormal(); 

		int downloadStatus = Downloader.getInstance().getDownloadStatus(item.getId());
		if (downloadState != null) {
			// do bind item to views	
			downloadState.setImageResource(getDrawableId("ic_normal_"));
			downloadState.setVisibility(View.VISIBLE);
			holder.getPending().setVisibility(View.GONE);
			holder.getProgress().setVisibility(View.GONE);

			// Without a song record from DbManager, only the plain icon and the playing check
			// apply, and the Downloader status is ignored.
			Song d_song = DbManager.getInstance().getSong(item.getId());
			if (d_song != null) {
				// Three checks on purchased and status 502. 502 alone gives ic_downloaded_, and
				// purchased without 502 gives ic_purchased_. Purchased with 502 first sets
				// ic_downloaded_ and then ic_purchased2_ overrides it.
				if(502 == d_song.getDownloadStatus()){
					downloadState.setImageResource(getDrawableId("ic_downloaded_"));
					downloadState.setVisibility(View.VISIBLE);
				}

				if(d_song.isPurchased() && 502 != d_song.getDownloadStatus()){
					downloadState.setImageResource(getDrawableId("ic_purchased_"));
					downloadState.setVisibility(View.VISIBLE);
				}

				if(d_song.isPurchased() && 502 == d_song.getDownloadStatus()){
					downloadState.setImageResource(getDrawableId("ic_purchased2_"));
					downloadState.setVisibility(View.VISIBLE);
				}

				// The Downloader status wins over the stored icon. 503 shows the pending view, and
				// 501 shows progress and starts polling; both hide the icon.
				if (503 == downloadStatus) {
					holder.getPending().setVisibility(View.VISIBLE);
					downloadState.setVisibility(View.GONE);
				}

				if (501 == downloadStatus) {
					holder.getProgress().setVisibility(View.VISIBLE);
					downloadState.setVisibility(View.GONE);
					holder.getPending().setVisibility(View.GONE);

					// Start poll download progress
					pollDownloadState(item, holder);
				}
			}

			// Playing
			if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(item.getId())) {
				// A match replaces whatever icon was chosen above, makes it visible again even
				// after 503 or 501 hid it, and tints the parent row.
				downloadState.setImageResource(getDrawableId("ic_playing_"));
				downloadState.setVisibility(View.VISIBLE);

				if (holder.getParent() != null) {
					holder.getParent().setBackgroundColor(getBackgroundColor());
				} 
			}
		}

		// Click binding runs even when the icon view is missing, so it may receive a null view.
		bindDiscoverClick(downloadState, item);
	}

	private void bindAlbum (DiscoverItemObject item) {
		if (item != null && holder != null) {
			if (holder.getLine1() != null) {
				applyTextColor(holder.getLine1());
				holder.getLine1().setText(item.getName());
			}
			
			if (holder.getLine2() != null) {
				holder.getLine2().setText(item.getArtistsName());
			}
			
			// Line 3 a, b and Divider
			if (item.getData() != null){				
				// Shows all three first, because an earlier binding of a reused view may have
				// hidden them. The four cases below then hide whatever they do not fill.
				if (holder.getLine3a() != null) {
					holder.getLine3a().setVisibility(View.VISIBLE);
				}
				if (holder.getLine3b() != null) {
					holder.getLine3b().setVisibility(View.VISIBLE);
				}
				if (holder.getDivider() != null) {
					holder.getDivider().setVisibility(View.VISIBLE);
				}
				// The cases split on whether total tracks is non-zero and whether the data release
				// date is present. The year comes from item.getReleaseDate(), not the data's, and
				// substring(0,4) throws if that string is shorter than four characters. Example:
				// 12 tracks and "YYYY-MM-DD" give 3a "12 " + tracksTitle and 3b "YYYY".
				if ((item.getData().getTotalTrack() != 0) && (item.getData().getReleaseDate() != null)) {
					int size = item.getData().getTotalTrack();
					String title = size > 1 ? tracksTitle : trackTitle;
					
					if (holder.getLine3a() != null) {
						holder.getLine3a().setText(size + " " + title);
					}
					
					String releaseDate = item.getReleaseDate().substring(0,4);
					if (holder.getLine3b() != null) {
						holder.getLine3b().setText(releaseDate);
					}
				}else if ((item.getData().getTotalTrack() == 0) && (item.getData().getReleaseDate() != null)) {
					// Extract only year from release date
					String releaseDate = item.getReleaseDate().substring(0,4);
					if (holder.getLine3a() != null) {
						holder.getLine3a().setText(releaseDate);
					}
					
					// 3b is hidden only when the divider view exists, so a layout without a
					// divider keeps 3b visible.
					if (holder.getDivider() != null) {
						// hide b and divider
						if (holder.getLine3b() != null) {
							holder.getLine3b().setVisibility(View.GONE);
						}
						holder.getDivider().setVisibility(View.GONE);
					}

				}else if ((item.getData().getTotalTrack() != 0) && (item.getData().getReleaseDate() == null)) {
					int size = item.getData().getTotalTrack();
					String title = size > 1 ? tracksTitle : trackTitle;
					if (holder.getLine3a() != null) {
						holder.getLine3a().setText(size + " " + title);
					}

					// hide b and divider
					if (holder.getDivider() != null) {
						// hide b and divider
						if (holder.getLine3b() != null) {
							holder.getLine3b().setVisibility(View.GONE);
						}
						holder.getDivider().setVisibility(View.GONE);
					}
				}else {
										
					// Hide line 3 and divider
					if (holder.getDivider() != null) {
						holder.getDivider().setVisibility(View.GONE);
					}
					
					if (holder.getLine3a() != null) {
						holder.getLine3a().setVisibility(View.GONE);
					}
					
					if (holder.getLine3b() != null) {
						holder.getLine3b().setVisibility(View.GONE);
					}
				}
			} 
			
			
			if (holder.getCover() != null) {
				String imageUrl = ColorUtils.resizeImageUrl(item.getImage(), ImageSizeSuffixes.size128);
				ImageLoader.getInstance().displayImageWithPlaceholder(imageUrl, R.drawable.ic_placeholder_small, 
						holder.getCover());
				
				DebugLog.debugWithTag("", "DiscoverDetail", "Album:" + imageUrl);
			}
		}
	}

	/**
	 * Track rows show the album name in 3a and hide 3b and the divider. The highlight background
	 * is set before bindDownloadState, which may replace it with a solid colour when this track is
	 * the playing one.
	 */
	private void bindTrackItem (DiscoverItemObject item) {
		if (item != null && holder != null) {
			if (holder.getLine1() != null) {
				applyTextColor(holder.getLine1());
				holder.getLine1().setText(item.getName());
			}
			
			if (holder.getLine2() != null) {
				holder.getLine2().setText(item.getArtistsName());
			}
			
			if (holder.getLine3a() != null) {
				holder.getLine3a().setText(item.getAlbumName());
			}
			
			if (holder.getDivider() != null) {
				holder.getDivider().setVisibility(View.GONE);
			}
			
			if (holder.getLine3b() != null) {
				holder.getLine3b().setVisibility(View.GONE);
			}

			if (holder.getParent() != null) {
				holder.getParent().setBackgroundResource(R.drawable.color_listview_highlight);
			}

			if (holder.getCover() != null) {
				String imageUrl = ColorUtils.resizeImageUrl(item.getImage(), ImageSizeSuffixes.size128);
				ImageLoader.getInstance().displayImageWithPlaceholder(imageUrl, R.drawable.ic_placeholder_small, 
						holder.getCover());
				
				DebugLog.debugWithTag("", "DiscoverDetail", "Track:" + imageUrl);
			}

			// Bind download progress here
			bindDownloadState(item);
		}
	}

	private void bindPlaylist (DiscoverItemObject item) {
		if (item != null && holder != null) {
			if (holder.getLine1() != null) {
				applyTextColor(holder.getLine1());
				holder.getLine1().setText(item.getName());
			}
			
			if (holder.getLine2() != null) {
				holder.getLine2().setText(item.getMemberName());
			}
			
			if (holder.getLine3a() != null) {
				int size = item.getDataNumberOfFollowers();
				String title = size > 1 ? followersTitle : followerTitle;
				holder.getLine3a().setText(size + " " + title);
			}

			if (holder.getDivider() != null) {
				holder.getDivider().setVisibility(View.GONE);
			}
	
			if (holder.getCover() != null) {
				String coverUrl = ImageLoader.getPlaylistThumbnailUrl(item.getId());
				ImageLoader.getInstance().displayImageWithPlaceholder(coverUrl, R.drawable.ic_placeholder_small, 
						holder.getCover());
				
				DebugLog.debugWithTag("", "DiscoverDetail", "playlist:" + coverUrl);
			}
		}
	}
	
	/**
	 * Fills the same fields as bindPlaylist, except that the cover uses the item image and the
	 * divider stays as the layout or the last binding set it.
	 */
	private void bindMood (DiscoverItemObject item) {
		if (item != null && holder != null) {
			if (holder.getLine1() != null) {
				applyTextColor(holder.getLine1());
				holder.getLine1().setText(item.getName());
			}
			
			if (holder.getLine2() != null) {
				holder.getLine2().setText(item.getMemberName());
			}
			
			if (holder.getLine3a() != null) {
				int size = item.getDataNumberOfFollowers();
				String title = size > 1 ? followersTitle : followerTitle;
				holder.getLine3a().setText(size + " " + title);
			}
	
			if (holder.getCover() != null) {
				String imageUrl = ColorUtils.resizeImageUrl(item.getImage(), ImageSizeSuffixes.size128);
				ImageLoader.getInstance().displayImageWithPlaceholder(imageUrl, R.drawable.ic_placeholder_small, 
						holder.getCover());
				
				DebugLog.debugWithTag("", "DiscoverDetail", "Mood:" + imageUrl);
			}
		}
	}
	
	/**
	 * Identical to bindMood apart from the log tag.
	 */
	private void bindGenre (DiscoverItemObject item) {
		if (item != null && holder != null) {

			if (holder.getLine1() != null) {
				applyTextColor(holder.getLine1());
				holder.getLine1().setText(item.getName());
			}
			
			if (holder.getLine2() != null) {
				holder.getLine2().setText(item.getMemberName());
			}
			
			if (holder.getLine3a() != null) {
				int size = item.getDataNumberOfFollowers();
				String title = size > 1 ? followersTitle : followerTitle;
				holder.getLine3a().setText(size + " " + title);
			}
	
			if (holder.getCover() != null) {
				String imageUrl = ColorUtils.resizeImageUrl(item.getImage(), ImageSizeSuffixes.size128);
				ImageLoader.getInstance().displayImageWithPlaceholder(imageUrl, R.drawable.ic_placeholder_small, 
						holder.getCover());
				
				DebugLog.debugWithTag("", "DiscoverDetail", "Genre:" + imageUrl);
			}
		}
	}

	/**
	 * Shared by all rows. DownloadPoller cancels and replaces it, so only the most recently
	 * started poll keeps running.
	 */
	Timer pollTimer;
	/**
	 * Posts a DownloadPoller through TaskRunner.postToMain. The holder parameter captures this
	 * row's holder, since the field changes on the next getView.
	 */
	private void pollDownloadState (DiscoverItemObject currentItem, MusicDiaryHolder<DiscoverItemObject> holder) {
		if (currentItem != null && holder != null) {
			TaskRunner.getInstance().postToMain(new DownloadPoller(this, currentItem, holder));
		}
	}

}
