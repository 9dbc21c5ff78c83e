/*
 * Shows one album's tracks as a list under a header with the cover art, a track count, a
 * play/pause button, shuffle and loop toggles, and a following ribbon. onCreateView reads the
 * album id, title and artist from the arguments and builds the header. onViewCreated resolves the
 * theme drawables, attaches the header and adapter, and wires an infinite-scroll listener whose
 * page loads call getContent in steps of 50. Each page response is mapped to songs, sorted by
 * track number and appended, and it also updates the title, the header text and the album field.
 * The album id stored as DeviceInfo2's api token marks which album the player holds, and the play,
 * shuffle, loop and status-update code all compare against it.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.image.loader.ProfileImageLoader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.Follow;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.content.GetAlbumItemWS;
import com.fennofen.amped3.network.ws.relationship.CheckFollowStatusWS;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.adapter.SelectableSongListAdapter;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.CustomToggleButton;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;
import com.fennofen.amped3.ui.widget.Ribbon;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectView;

public class AlbumDetailFragment extends TrackerBaseFragment {
	
	SelectableSongListAdapter adapter;
	@InjectView(R.id.listview)
	ListView listView;
	/**
	 * Album id from the "BC_ID" argument; it builds the cover URL, keys the content and follow
	 * requests, and is compared with DeviceInfo2's api token to decide whether this album is the
	 * one loaded in the player.
	 */
	String id;
	String title;
	String artist;
	/**
	 * Filled from the first page response, then passed to MoreActivity along with its artists'
	 * names for sharing.
	 */
	Album album;
	
	View albumHeader;
	CustomTextView header1;
	CustomTextView header2;
	CustomToggleButton shuffle;
	CustomToggleButton loop;
	ImageButton playOrPause;
	Ribbon followingRibbon;
	/**
	 * Last follow status from the server; it stays false until a response arrives and also when
	 * the response is null.
	 */
	boolean following = false;
	/**
	 * Set by the mere presence of the "BC_PUSH_MSG" key, whatever its value, and cleared once the
	 * push event is sent so the event goes out only once.
	 */
	boolean bPushMsg = false;
	
	
	/**
	 * Drawable ids resolved in updateColor; they stay zero until onViewCreated runs.
	 */
	int PlayDrawable, PauseDrawable;
	int buttonCheckedBorder, buttonBorder;

	
	/**
	 * Drives paging: it asks onContentLoad for more rows and uses the two offset callbacks to
	 * decide when loading stops.
	 */
	InfiniteScrollListener<Song> listViewFactory;

	/**
	 * Resolves the theme-dependent drawables by name prefix through getImage; only the unchecked
	 * toggle border is a fixed resource.
	 */
	private void updateColor() {
		changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
		PlayDrawable = getImage("btn_playlist_play_");
		PauseDrawable = getImage("btn_playlist_pause_");
		buttonCheckedBorder = getImage("btn_button_border_");
		buttonBorder = R.drawable.btn_button_light;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle b = getArguments();
		if (b != null) {
			if (b.containsKey("BC_ID"))
				id = b.getString("BC_ID");

			if (b.containsKey("BC_TITLE"))
				title = b.getString("BC_TITLE");
			if (b.containsKey("BC_DATA"))
				artist = b.getString("BC_DATA");
			// Only the key's presence is tested, so a stored false still marks the screen as
			// opened from a push message.
			if (b.containsKey("BC_PUSH_MSG"))
				bPushMsg = true;
		}
		View v = inflater.inflate(R.layout.f_album_detail, container, false);
		
		albumHeader = View.inflate(getActivity(),
				R.layout.v_album_header, null);
		if (albumHeader != null) {
			header1 = (CustomTextView) albumHeader
					.findViewById(R.id.header1);
			if (header1 != null && artist != null)
				header1.setText(artist);
			header2 = (CustomTextView) albumHeader
					.findViewById(R.id.header2);
			
			NetworkImageView imageView = (NetworkImageView) albumHeader
					.findViewById(R.id.cover);
			ImageView shadowView = (ImageView) albumHeader.findViewById(R.id.shadow);
			// The cover is sized to a square of the content width, and it is only loaded when an
			// id is present.
			if (imageView != null && !TextUtils.isEmpty(id)) {
				int contentWidth = (int) DeviceInfo2.getInstance().getContentWidth();
				imageView.getLayoutParams().width = contentWidth;
				imageView.getLayoutParams().height = contentWidth;
				ProfileImageLoader.getInstance().showUrl(ImageLoader.getAlbumImageUrl(id), imageView);
			}

			// The shadow gets the same square so it lines up with the cover.
			if (shadowView != null) {
				int contentWidth = (int) DeviceInfo2.getInstance().getContentWidth();
				shadowView.getLayoutParams().width = contentWidth;
				shadowView.getLayoutParams().height = contentWidth;
				
			}
			
			playOrPause = (ImageButton) albumHeader
					.findViewById(R.id.playOrPause);
			playOrPause.setBackgroundResource(PlayDrawable);
			if (playOrPause != null) {
				if (isAlbumPlaying()) {
					playOrPause.setImageResource(PauseDrawable);

				} else {
					playOrPause.setImageResource(PlayDrawable);
				}
				if (playOrPause != null) {
					// In debuggable builds a click only shows the no-connection notice. Otherwise
					// it toggles or starts playback, then stores the id as api token and clears
					// the proxy URL, which together make isAlbumPlaying report this album once the
					// player is playing.
					playOrPause.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (DeviceInfo2.getInstance().isDebuggable()) {
								notifyNoConnection();
							} else {
								doPlayOrPauseWithoutExpandPlayerPane();
								
								DeviceInfo2.getInstance().setApiToken(id);
								DeviceInfo2.getInstance().setProxyUrl("");
							}
						}
					});
				}
			}
			
			// Must run before the null checks below, because it is what assigns shuffle and loop.
			setButtonImage();
			
			if (shuffle != null) {
				// The checked state is restored only when the id matches DeviceInfo2's proxy URL;
				// otherwise the layout's default state stays.
				if (id != null && id.equalsIgnoreCase(DeviceInfo2.getInstance().getProxyUrl())) {
					if (3 == getPlayMode()) {
						shuffle.setChecked(true);
					} else {
						shuffle.setChecked(false);
					}
				}
				
				// Each branch reads both toggles, so the combined state decides the mode. For
				// example, turning shuffle on while loop is checked selects shuffle-and-loop, and
				// turning it off again with loop still checked falls back to loop-only.
				shuffle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (loop.isChecked() && shuffle.isChecked()) {
							playShuffleNLoop();
							doShuffleNLoop();
							shuffle.setBackgroundResource(buttonCheckedBorder);
						} else if( shuffle.isChecked()) {
							playShuffle();
							doShuffle();
							shuffle.setBackgroundResource(buttonCheckedBorder);
						} else if (loop.isChecked()) {
							playLoop();
							doLoop();
							shuffle.setBackgroundResource(buttonBorder);
						} else {
							doSequence();
							shuffle.setBackgroundResource(buttonBorder);
						}
					}
				});
			}
			
			if (loop != null) {
				if (id != null && id.equalsIgnoreCase(DeviceInfo2.getInstance().getProxyUrl())) {
					if (1 == getPlayMode()) {
						loop.setChecked(true);
					} else {
						loop.setChecked(false);
					}
				}
				
				loop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (shuffle.isChecked() && loop.isChecked()) {
							playShuffleNLoop();
							doShuffleNLoop();
							loop.setBackgroundResource(buttonCheckedBorder);
						} else if (loop.isChecked()) {
							playLoop();
							doLoop();
							loop.setBackgroundResource(buttonCheckedBorder);
						} else if( shuffle.isChecked()) {
							playShuffle();
							doShuffle();
							loop.setBackgroundResource(buttonBorder);
						} else {
							doSequence();
							loop.setBackgroundResource(buttonBorder);
						}
					}
				});
			}
			
			followingRibbon = (Ribbon) albumHeader.findViewById(R.id.followingRibbon);
			// Hidden until checkFollowRelationship reports that the member follows this album.
			followingRibbon.setVisibility(View.GONE);
			followingRibbon.setText(R.string.title_following);
			
		}
		return v;
	}
	
	/**
	 * Looks up the shuffle and loop toggles from the header and gives each a theme-dependent left
	 * icon.
	 */
	private void setButtonImage() {
		shuffle = (CustomToggleButton)albumHeader.findViewById(R.id.shuffle);
		int id = getImage("ic_player_shuffle_");
		shuffle.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
		loop = (CustomToggleButton)albumHeader.findViewById(R.id.loop);
		id = getImage("ic_player_loop_");
		loop.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		updateColor();
		if( ((AlbumDetailActivity)getActivity()) != null) {
			((AlbumDetailActivity)getActivity()).showProgress(R.string.title_loading);
		}
	
		// Starts with no items; listViewFactory appends each loaded page.
		adapter = new SelectableSongListAdapter(getActivity(), null);
		adapter.setEditMode(true);
		
		if (albumHeader != null) {
			// With the header in the list, every song's list position is one higher than its
			// adapter index.
			listView.addHeaderView(albumHeader);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter == null)
					return;
				// the album header occupies list position 0
				playSong(adapter.getItems(), position - 1);
				expandPlayerPane();
				// Marks this album as the one in the player, so later play/pause clicks toggle
				// instead of restarting.
				DeviceInfo2.getInstance().setApiToken(AlbumDetailFragment.this.id);
			}
		});
		
		
		listViewFactory = new InfiniteScrollListener<Song>(getActivity()) {

			@Override
			public void onContentLoad(String nextOffset) {
				getContent(nextOffset);
			}

			@Override
			public boolean isContentAllLoaded(Song last,
					String nextOffset, int nextLimit) {
				// An offset that cannot be parsed counts as 0. Loading is complete when another
				// page of 50 would pass nextLimit: with offset "100" and nextLimit 120, 150 > 120
				// stops; with nextLimit 200 it continues.
				int offset = 0;
				try {
					offset = Integer.parseInt(nextOffset);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return (offset + 50) > nextLimit;
			}

			@Override
			public String getNextOffset(Song last,
					String lastOffset, int nextLimit) {
				// Offsets advance "0", "50", "100", and so on; an offset that cannot be parsed
				// restarts at 0 and yields "50".
				int offset = 0;
				try {
					offset = Integer.parseInt(lastOffset);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				offset += 50;
				return String.valueOf(offset);
			}
		};
		
		// The first page is requested from offset "0".
		listViewFactory.bindListView(listView, adapter,
				String.valueOf(0));
		
		// Follow status is fetched here and again on every onResume.
		checkFollowRelationship(id);
		
		// The push-open event is tagged with the activity title, and the Mixpanel payload with the
		// id and title.
		if (bPushMsg) {
			bPushMsg = false;
			GaTracker.sendPushMessageEvent("PNALBUM", getActivity().getTitle().toString());
			JSONObject param = new JSONObject();
			try {
				param.put("pnalbum", id + " - " + getActivity().getTitle().toString());
				MixpanelTracker.track("pushmsg", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes the button, the toggles and the rows so they reflect player and download
		// changes made while the screen was away.
		onPlayerStatusUpdate();
		onDownloadUpdate();
		checkFollowRelationship(id);
	}
	
	@Override
	public void update(View v) {
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		if (intent != null) {
			// Only action code 201 opens MoreActivity with this album's details; other codes, or a
			// missing extra read as 0, are ignored.
			if (intent.hasExtra("BC_TO_DO")
					&& 201 == intent.getIntExtra(
							"BC_TO_DO", 0)) {
				Intent moreIntent = new Intent(getActivity(), MoreActivity.class);
				moreIntent.putExtra("BC_ID", id);
				moreIntent.putExtra("BC_TYPE", "ALBUM");
				moreIntent.putExtra("BC_TITLE", title);
				moreIntent.putExtra("BC_ARTIST", artist);
				moreIntent.putExtra("BC_DATA", album);
				moreIntent.putExtra("BC_FOLLOWING", following);
				if (album != null)
					moreIntent.putExtra("BC_SHARE", album.getArtistsName());
				startActivity(moreIntent);
			}
		}
	}

	/**
	 * Requests up to 50 album items starting at nextOffset, passing the member token and TAG, and
	 * handles the first response or an error.
	 */
	final void getContent(String nextOffset) {
		showProgressBar();
		new GetAlbumItemWS(getActivity()).getAlbumItemBySubItemType(id,
				"MP3-FTD", nextOffset, 50,
				"NAME", MemberHelper.getToken(),
				new MyResponseListener<GDItemArray>() {

					@Override
					public void firstResponse(GDItemArray response) {
						// If the fragment is detached, the whole response is dropped, including
						// the progress dismissal.
						if(isAdded()) {
							dismissProgressBar();
							if (response == null)
								return;
							// Title and artist come from the first item only; an empty page yields
							// "", and the activity title is then left unchanged.
							title = response.getItems().length > 0 ? response.getItems()[0].getAlbum().getName() : "";
							artist = response.getItems().length > 0 ? response.getItems()[0].getArtists()[0].getName() : "";
							if( !TextUtils.isEmpty(title)) {
								getActivity().setTitle(title);
							}
							if (adapter == null)
								return;
	
							List<Song> songs = ContentMapper.songsFromGdItems(
									AlbumDetailFragment.this.getActivity(),
									response.getItems());
							
							// The sort covers only this page; pages are appended in the order they
							// arrive.
							Collections.sort(songs, new SongComparator());
							
							// An empty page ends infinite scrolling; otherwise the songs are
							// appended.
							if (listViewFactory != null)
								if (songs == null || songs.isEmpty()) {
									listViewFactory.onMoreContentEnd();
								} else {
									listViewFactory.onPostUpdate(songs, false);
								}
							if (header2 != null) {
								// Counted after the append, so it covers every loaded page: 12
								// gives the plural title, while 1 and 0 both get the singular one.
								int count = adapter != null ? adapter.getCount() : 0;
								String countStr = (count > 1 ? getStringRes(R.string.title_tracks) : getStringRes(R.string.title_track));
								header2.setText(count + " " + countStr);
							}
							if (header1 != null && response.getItems() != null && response.getItems().length > 0) {
								String albumName = null;
								// The first non-null item whose album maps to a non-null Album
								// fills the album field, enables the more option, and replaces the
								// artist text in header1 with the album name.
								for(int i=0; i < response.getItems().length; i++) {
									if(response.getItems()[i] != null) {
										album = ContentMapper.albumFromGdAlbum(
												AlbumDetailFragment.this.getActivity(),
												response.getItems()[i].getAlbum());
										if(album != null) {
											albumName = album.getName();
											((AlbumDetailActivity) getActivity()).showMoreOption();
											break;
										}
									}
								}
								if(!TextUtils.isEmpty(albumName)) {
									header1.setText(albumName);
									if (bPushMsg) {
										bPushMsg = false;
										GaTracker.sendPushMessageEvent("PNALBUM", albumName);
									}
								}
							}
						}
					}

					@Override
					public void duplicatedResponse(GDItemArray response, int requestId) {
						
					}
				}, new MyErrorListener(getActivity()) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// Ending the scroll here stops further page requests after a failed load.
						if (listViewFactory != null)
							listViewFactory.onMoreContentEnd();
						dismissProgressBar();
					}
				}, TAG);
	}
	
	/**
	 * Shows the loading progress and asks the server whether the member follows the album with
	 * this id; the response sets following and the ribbon.
	 */
	private void checkFollowRelationship(String albumId) {
		if( getActivity() == null)
			return;
		if( ((AlbumDetailActivity)getActivity()) != null) {
			((AlbumDetailActivity)getActivity()).showProgress(R.string.title_loading);
		}
	
		new CheckFollowStatusWS(getActivity()).checkFollowStatusWS("ALBUM", 
				albumId, 
				MemberHelper.getToken(),
				new MyResponseListener<Follow>() {
				@Override
				public void firstResponse(Follow response) {
					if( isAdded() ) {
						// A null response counts as not following.
						following = response != null ? response.isFollowing() : false;
						if(followingRibbon != null)
							followingRibbon.setVisibility(following ? View.VISIBLE : View.GONE);
						if( ((AlbumDetailActivity)getActivity()) != null)
							((AlbumDetailActivity)getActivity()).dismissProgress();
					}
				}

				@Override
				public void duplicatedResponse(Follow response, int requestId) {
					
				}
			},
			new MyErrorListener(getActivity()),
			TAG);
	}
	
	/**
	 * Toggles playback if this album is already current; otherwise it plays the loaded songs from
	 * the first one and expands the player pane.
	 */
	private void doPlayOrPause() {
		if ((id != null)
				&& (id.equalsIgnoreCase(DeviceInfo2.getInstance().getApiToken()))) {
			playOrPauseSong();
		} else {
			if (adapter == null)
				return;
			playSong(adapter.getItems(), 0);
			expandPlayerPane();
		}
	}
	
	/**
	 * Same choice as doPlayOrPause, but a fresh start registers the host's login receiver instead
	 * of expanding the pane.
	 */
	final void doPlayOrPauseWithoutExpandPlayerPane() {
		if ((id != null)
				&& (id.equalsIgnoreCase(DeviceInfo2.getInstance().getApiToken()))) {
			playOrPauseSong();
		} else {
			if (adapter == null)
				return;
			playSong(adapter.getItems(), 0);
			((MusicBaseFragmentActivity) getActivity()).registerLoginReceiver();
		}
	}
	
	/**
	 * Starts a random track only when this album is not already current, then marks it current.
	 */
	final void doShuffle() {
		if (adapter == null || id == null || id.equalsIgnoreCase(DeviceInfo2.getInstance().getApiToken()))
			return;
		// Index falls in [0, count): with 12 songs and Math.random() returning 0.5, it picks index
		// 6.
		int index = (int) (Math.random() * adapter.getCount());
		playSong(adapter.getItems(), index);
		expandPlayerPane();
		DeviceInfo2.getInstance().setApiToken(id);
		DeviceInfo2.getInstance().setProxyUrl("");
	}
	

	/**
	 * Starts playback only when another album is current, then marks this one current.
	 */
	final void doLoop() {
		if (id == null || id.equalsIgnoreCase(DeviceInfo2.getInstance().getApiToken()))
			return;
		doPlayOrPause();
		DeviceInfo2.getInstance().setApiToken(id);
		DeviceInfo2.getInstance().setProxyUrl("");
	}
	
	/**
	 * After doShuffle starts playback it stores the id as api token, so doLoop then returns at
	 * once instead of restarting.
	 */
	final void doShuffleNLoop()
	{
		doShuffle();
		doLoop();
	}
	
	final void doSequence()
	{
		playSequence();
	}

	/**
	 * True only when the host is a MusicBaseFragmentActivity that reports playing, the id matches
	 * the api token, and the proxy URL or the api host is an empty string.
	 */
	private boolean isAlbumPlaying() {
		DebugLog.debugWithTag(TAG, "album", "isAlbumPlaying");
		if( getActivity() instanceof MusicBaseFragmentActivity) {
			boolean isPlaying =  ((MusicBaseFragmentActivity) getActivity()).isPlaying();
			DebugLog.debugWithTag(TAG, "album", "id: " + id  + " now playing: " + DeviceInfo2.getInstance().getApiToken() + " isplaying: " + isPlaying);
			if (id != null
					&& id.equalsIgnoreCase(DeviceInfo2.getInstance().getApiToken())
					&& isPlaying) {
				return DeviceInfo2.getInstance().getProxyUrl().equalsIgnoreCase("") || DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase("");
			}
		}
		return false;
	}

	@Override
	public String getScreenName() {
		return "Album";
	}

	@Override
	protected void onPlayerStatusUpdate() {
		super.onPlayerStatusUpdate();
		// Redraws the rows so per-song playing state changes show.
		if( adapter != null)
			adapter.notifyDataSetChanged();
		if (isAlbumPlaying()) {
			playOrPause.setBackgroundResource(PauseDrawable);
		} else {
			playOrPause.setBackgroundResource(PlayDrawable);
		}
		
		if (id != null && id.equalsIgnoreCase(DeviceInfo2.getInstance().getApiToken())) {
			// play modes: 1 loop, 3 shuffle, 6 shuffle and loop
			switch(getPlayMode()) {
			case 1:
				loop.setChecked(true);
				shuffle.setBackgroundResource(buttonBorder);
				break;
			case 3:
				shuffle.setChecked(true);
				loop.setBackgroundResource(buttonBorder);
				break;
			case 6:
				shuffle.setChecked(true);
				loop.setChecked(true);
				shuffle.setBackgroundResource(buttonCheckedBorder);
				loop.setBackgroundResource(buttonCheckedBorder);
				break;
				
			// Any other mode clears both toggles.
			default:
				shuffle.setChecked(false);
				loop.setChecked(false);
				break;
				
			}
			
		} 
	}
	
	@Override
	protected void onDownloadUpdate() {
		super.onDownloadUpdate();
		if( adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Orders songs by numeric track number, ascending.
	 */
	class SongComparator implements Comparator<Song> {

		@Override
		public int compare(Song lhs, Song rhs) {
			return Integer.compare(trackNumber(lhs), trackNumber(rhs));
		}

		private int trackNumber(Song song) {
			try {
				return Integer.parseInt(song.getTrackNumber());
			} catch (NumberFormatException e) {
				// Non-numeric or null track numbers get the maximum value, so those songs sort
				// last.
				return Integer.MAX_VALUE;
			}
		}
	}
}
