/*
 * Shows one paged list of followed content for the "I Follow listing" screen: shared playlists,
 * albums, artists or people, picked by the "BC_TYPE" argument that onCreateView reads.
 * onViewCreated builds an adapter and an InfiniteScrollListener for that type only. The listener's
 * onContentLoad calls the matching fetch method with an offset key. Each fetch asks for 50 items,
 * stores the response's next key on the listener, and then either appends the items or ends
 * loading. The listener's isContentAllLoaded and getNextOffset read that stored key back, and
 * onItemClick opens a detail screen for the same type.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.model.json.GDPlaylistArray;
import com.fennofen.amped3.network.ws.membership.GetFollowingPeopleWS;
import com.fennofen.amped3.network.ws.playlist.GetFollowingPlaylistWS;
import com.fennofen.amped3.network.ws.relationship.GetFollowRelationshipWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.adapter.AlbumAdapter;
import com.fennofen.amped3.ui.adapter.ArtistAdapter;
import com.fennofen.amped3.ui.adapter.MemberSearchAdapter;
import com.fennofen.amped3.ui.adapter.PlaylistAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class IFollowListFragment extends TrackerBaseFragment implements OnItemClickListener{

	@InjectView(R.id.include) RelativeLayout include;
	/**
	 * Starts empty so that, without a "BC_TYPE" argument, no branch in onViewCreated or
	 * onItemClick matches and no list is bound.
	 */
	String type = "";
	AlbumAdapter albumAdapter;
	PlaylistAdapter playlistAdapter;
	MemberSearchAdapter peopleAdapter;
	ArtistAdapter artistAdapter;
	/**
	 * Only the listener for the current type is ever created; the other three stay null, which is
	 * why every response and error callback null-checks its listener.
	 */
	InfiniteScrollListener<Playlist> playlistListViewFactory;
	InfiniteScrollListener<Album> albumListViewFactory;
	InfiniteScrollListener<GDMember> peopleListViewFactory;
	InfiniteScrollListener<Artist> artistListViewFactory;
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View view = null;
		view = paramLayoutInflater.inflate(R.layout.f_my_music_indexed_list, paramViewGroup, false);
		Bundle bundle = getArguments();
		// Without this check an argument bundle lacking the key would leave type unchanged, so the
		// default empty value still applies.
		if (bundle != null && bundle.containsKey("BC_TYPE")) {
			type = bundle.getString("BC_TYPE");
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Matching is case-insensitive, and with the constant on the left a null type (a key
		// mapped to null) just matches nothing instead of throwing.
		if("PLAYLIST".equalsIgnoreCase(type)){
			bindPlaylist();
		} else if("ALBUM".equalsIgnoreCase(type)){
			bindAlbumList();
		} else if ("PEOPLE".equalsIgnoreCase(type)){
			bindPeopleList();
		} else if("ARTIST".equalsIgnoreCase(type)){
			bindArtistList();
		}

	}

	@Override
	public void update(View paramView)
	{
	}

	@Override
	public String getScreenName()
	{
		return "I Follow listing";
	}

	@Override
	protected void handleBroadcastReceiver(Context arg0, Intent arg1)
	{
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	private void bindPlaylist() {
		playlistAdapter = new PlaylistAdapter(getActivity(), null);
		playlistListViewFactory = new InfiniteScrollListener<Playlist>(getActivity())
		{
			@Override
			public void onContentLoad(String paramString)
			{
				// MemberHelper.getPlanType() is passed as the memberId argument, and paramString
				// becomes the offset key for the page to fetch.
				getFollowingPlaylist(MemberHelper.getPlanType(), paramString);
			}

			@Override
			public boolean isContentAllLoaded(Playlist paramOPlaylist,
					String paramString, int paramInt) {
				// Loading counts as finished when the stored key is null or empty, or equals the
				// key passed in; for example, a response that returns key "k2" again while "k2" is
				// current stops further requests for the same page.
				String next = getNextKey();
				return (TextUtils.isEmpty(next) || next.equalsIgnoreCase(paramString));
			}

			@Override
			public String getNextOffset(Playlist paramOPlaylist,
					String paramString, int paramInt) {
				// Ignores its arguments and returns whatever key the last response stored through
				// setNextKey.
				return getNextKey();
			}
		};
		ListView listview = (ListView)include.findViewById(R.id.listview);
		// The list view gets its item click handler here too, so taps reach onItemClick, which
		// dispatches on the same type field.
		playlistListViewFactory.bindListView(listview, playlistAdapter, null);
		setIndex(listview, playlistAdapter, include);
		listview.setOnItemClickListener(this);
	}

	private void bindAlbumList() {
		albumAdapter = new AlbumAdapter(getActivity(), null);
		// Same paging rules as bindPlaylist, with album fetches and AlbumAdapter.
		albumListViewFactory = new InfiniteScrollListener<Album>(getActivity())
		{
			@Override
			public void onContentLoad(String paramString)
			{
				getFollowingAlbum(MemberHelper.getPlanType(), paramString);
			}

			@Override
			public boolean isContentAllLoaded(Album paramOPlaylist,
					String paramString, int paramInt) {
				String next = getNextKey();
				return (TextUtils.isEmpty(next) || next.equalsIgnoreCase(paramString));
			}

			@Override
			public String getNextOffset(Album paramOPlaylist,
					String paramString, int paramInt) {
				return getNextKey();
			}
		};
		ListView listview = (ListView)include.findViewById(R.id.listview);
		albumListViewFactory.bindListView(listview, albumAdapter, null);
		setIndex(listview, albumAdapter, include);
		listview.setOnItemClickListener(this);
	}

	private void bindPeopleList() {
		peopleAdapter = new MemberSearchAdapter(getActivity(), null);
		// Same paging rules as bindPlaylist, with member fetches and MemberSearchAdapter.
		peopleListViewFactory= new InfiniteScrollListener<GDMember>(getActivity()){
			@Override
			public void onContentLoad(String paramString)
			{

				getFollowingPeople(MemberHelper.getPlanType(), paramString);
			}

			@Override
			public boolean isContentAllLoaded(GDMember paramOPlaylist,
					String paramString, int paramInt) {
				String next = getNextKey();
				return (TextUtils.isEmpty(next) || next.equalsIgnoreCase(paramString));
			}

			@Override
			public String getNextOffset(GDMember paramOPlaylist,
					String paramString, int paramInt) {
				return getNextKey();
			}
		};
		ListView listview = (ListView)include.findViewById(R.id.listview);
		peopleListViewFactory.bindListView(listview, peopleAdapter, null);
		setIndex(listview, peopleAdapter, include);
		listview.setOnItemClickListener(this);
	}

	private void bindArtistList() {
		artistAdapter = new ArtistAdapter(getActivity(), null);
		// Same paging rules as bindPlaylist, with artist fetches and ArtistAdapter.
		artistListViewFactory = new InfiniteScrollListener<Artist>(getActivity())
		{
			@Override
			public void onContentLoad(String paramString)
			{
				getFollowingArtist(MemberHelper.getPlanType(), paramString);
			}

			@Override
			public boolean isContentAllLoaded(Artist paramOPlaylist,
					String paramString, int paramInt) {
				String next = getNextKey();
				return (TextUtils.isEmpty(next) || next.equalsIgnoreCase(paramString));
			}

			@Override
			public String getNextOffset(Artist paramOPlaylist,
					String paramString, int paramInt) {
				return getNextKey();
			}
		};
		ListView listview = (ListView)include.findViewById(R.id.listview);
		artistListViewFactory.bindListView(listview, artistAdapter, null);
		setIndex(listview, artistAdapter, include);
		listview.setOnItemClickListener(this);
	}

	final void getFollowingPlaylist(String memberId, String offsetkey) {
		// Skips the request when the fragment is detached, since the service, the mapper and the
		// error listener are all built from the Activity.
		if (getActivity() == null) {
			return;
		}
		showProgressBar();
		GetFollowingPlaylistWS followingPlaylistWS = new GetFollowingPlaylistWS(getActivity());
		// Requests pages of 50 playlists starting at offsetkey, using the session token from
		// MemberHelper.
		followingPlaylistWS.getFollowingPlaylist(memberId, 50, offsetkey, MemberHelper.getToken(),
				new MyResponseListener<GDPlaylistArray>() {

					@Override
					public void duplicatedResponse(GDPlaylistArray arg0, int arg1) {

					}

					@Override
					public void firstResponse(GDPlaylistArray response) {
						// The progress bar is dismissed before any branch, so it is hidden whether
						// items are appended or loading ends.
						dismissProgressBar();
						if (response!=null) {
							String nextKey = response.getNextKey();
							List<Playlist> entries = ContentMapper.playlistsFromGdPlaylists(
									getActivity(), response.getPlaylists());
							// If every playlist in a page is unshared, this list stays empty and
							// loading ends for that page, although the new next key has already
							// been stored. For example, a page of 50 with 3 unshared playlists
							// appends 47.
							List<Playlist> outplaylistList = new ArrayList<Playlist>();
							// Only shared playlists are listed
							for (int i = 0; i <entries.size() ; i++) {
								if(entries.get(i).isShared())
								{
									outplaylistList.add(entries.get(i));
								}
							}

							if (playlistListViewFactory != null) {
								// The key is stored before posting, so the overrides in
								// bindPlaylist see this page's key.
								playlistListViewFactory.setNextKey(nextKey);
								if (outplaylistList != null && !outplaylistList.isEmpty()) {
									playlistListViewFactory.onPostUpdate(outplaylistList, false);
									return;
								}
							}

						}
						// Reached when the response is null, when the filtered list is empty, or
						// when no listener exists.
						if (playlistListViewFactory != null) {
							playlistListViewFactory.onMoreContentEnd();
						}
					}
				},
				new MyErrorListener(getActivity()) {

					@Override
					public void onErrorResponse(VolleyError response) {
						super.onErrorResponse(response);
						// Ending the load on failure keeps the list from waiting on a page that
						// will not arrive.
						if (playlistListViewFactory != null) {
							playlistListViewFactory.onMoreContentEnd();
						}
						dismissProgressBar();
					}

				}, TAG);
	}
	final void getFollowingAlbum(String memberId, String offsetkey) {
		if (getActivity() == null) {
			return;
		}
		showProgressBar();
		GetFollowRelationshipWS wS = new GetFollowRelationshipWS(getActivity());
		// Albums and artists share the relationship service, which takes a content-type string,
		// "ALBUM" here and "ARTIST" in getFollowingArtist.
		wS.getRelationship(memberId,"ALBUM",50, offsetkey, MemberHelper.getToken(),
				new MyResponseListener<FollowArray>() {

					@Override
					public void duplicatedResponse(FollowArray arg0, int arg1) {

					}

					@Override
					public void firstResponse(FollowArray response) {
						dismissProgressBar();
						if (response!=null) {
							String nextKey = response.getNextKey();
							// Followed items are converted to albums by ContentMapper, and no
							// filtering follows, unlike the playlist path.
							List<Album> entries = ContentMapper.albumsFromDiscoverItems(
									getActivity(), response.getFollows());
							if (albumListViewFactory != null) {
								albumListViewFactory.setNextKey(nextKey);
								if (entries != null && !entries.isEmpty()) {
									albumListViewFactory.onPostUpdate(entries, false);
									return;
								}
							}

						}
						if (albumListViewFactory != null) {
							albumListViewFactory.onMoreContentEnd();
						}
					}
				},
				new MyErrorListener(getActivity()) {

					@Override
					public void onErrorResponse(VolleyError response) {
						super.onErrorResponse(response);
						if (albumListViewFactory != null) {
							albumListViewFactory.onMoreContentEnd();
						}
						dismissProgressBar();
					}

				}, TAG);
	}
	final void getFollowingArtist(String memberId, String offsetkey) {
		if (getActivity() == null) {
			return;
		}
		showProgressBar();
		GetFollowRelationshipWS wS = new GetFollowRelationshipWS(getActivity());
		// Same flow as getFollowingAlbum, but it requests "ARTIST" follows and maps them with
		// artistsFromDiscoverItems.
		wS.getRelationship(memberId, "ARTIST", 50, offsetkey, MemberHelper.getToken(),
				new MyResponseListener<FollowArray>() {

					@Override
					public void duplicatedResponse(FollowArray arg0, int arg1) {

					}

					@Override
					public void firstResponse(FollowArray response) {
						dismissProgressBar();
						if (response!=null) {
							String nextKey = response.getNextKey();
							List<Artist> entries = ContentMapper.artistsFromDiscoverItems(
									getActivity(), response.getFollows());
							if (artistListViewFactory != null) {
								artistListViewFactory.setNextKey(nextKey);
								if (entries != null && !entries.isEmpty()) {
									artistListViewFactory.onPostUpdate(entries, false);
									return;
								}
							}

						}
						if (artistListViewFactory != null) {
							artistListViewFactory.onMoreContentEnd();
						}
					}
				},
				new MyErrorListener(getActivity()) {

					@Override
					public void onErrorResponse(VolleyError response) {
						super.onErrorResponse(response);
						if (artistListViewFactory != null) {
							artistListViewFactory.onMoreContentEnd();
						}
						dismissProgressBar();
					}

				}, TAG);
	}

	final void getFollowingPeople(String memberId, String offsetkey) {
		if (getActivity() == null) {
			return;
		}
		showProgressBar();
		GetFollowingPeopleWS followingPeopleWS = new GetFollowingPeopleWS(getActivity());
		// People come from a separate service that returns members directly, so no ContentMapper
		// step is needed.
		followingPeopleWS.getFollowingPeople(memberId, 50, offsetkey,
				MemberHelper.getToken(), new MyResponseListener<GDMemberArray>() {

					@Override
					public void duplicatedResponse(GDMemberArray arg0, int arg1) {

					}

					@Override
					public void firstResponse(GDMemberArray response) {
						dismissProgressBar();
						if (response!=null) {
							String nextKey = response.getNextKey();
							List<GDMember> entries= Arrays.asList(response.getMembers());

							// Unlike the other fetches, the next key is stored only when the page
							// has members, so an empty page keeps the previous key and just ends
							// loading.
							if (peopleListViewFactory != null && entries != null && !entries.isEmpty()) {
								peopleListViewFactory.setNextKey(nextKey);
								peopleListViewFactory.onPostUpdate(entries, false);
								return;
							}

						}
						if (peopleListViewFactory != null) {
							peopleListViewFactory.onMoreContentEnd();
						}
					}
				},
				new MyErrorListener(getActivity()) {

					@Override
					public void onErrorResponse(VolleyError response) {
						super.onErrorResponse(response);
						if (peopleListViewFactory != null) {
							peopleListViewFactory.onMoreContentEnd();
						}
						dismissProgressBar();
					}

				}, TAG);
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// paramInt is the tapped row's position in the adapter for the current type, and the same
		// type strings as onViewCreated select the branch.
		if("ALBUM".equalsIgnoreCase(type)){
			if (albumAdapter != null) {
				Album album = albumAdapter.getItem(paramInt);
				if (album != null) {
					Intent i = new Intent(getActivity(), AlbumDetailActivity.class);
					i.putExtra("BC_ID", album.getId());
					i.putExtra("BC_TITLE", album.getName());
					// The album detail screen gets the artists' names under "BC_DATA" instead of
					// an image path.
					i.putExtra("BC_DATA", album.getArtistsName());
					startActivity(i);
				}
			}
		} else if("ARTIST".equalsIgnoreCase(type)){
			if (artistAdapter != null) {
				Artist artist = artistAdapter.getItem(paramInt);
				if (artist != null) {
					Intent i = new Intent(getActivity(), ArtistDetailActivity.class);
					i.putExtra("BC_ID", artist.getId());
					i.putExtra("BC_TITLE", artist.getName());
					i.putExtra("BC_IMG_PATH", artist.getImage());
					startActivity(i);
				}
			}
		} else if("PLAYLIST".equalsIgnoreCase(type)){
			if (playlistAdapter != null) {
				Playlist playlist = playlistAdapter.getItem(paramInt);
				if (playlist != null) {
					Intent i = new Intent(getActivity(), PlaylistDetailActivity.class);
					i.putExtra("BC_ID", playlist.getId());
					i.putExtra("BC_TITLE", playlist.getName());
					i.putExtra("BC_IMG_PATH", playlist.getCoverArtURL());
					// Only the playlist branch also passes its shared flag, under "BC_STATUS".
					i.putExtra("BC_STATUS", playlist.isShared());
					startActivity(i);
				}
			}
		} else if ("PEOPLE".equalsIgnoreCase(type)){
			if (peopleAdapter != null){
				GDMember gdMember = peopleAdapter.getItem(paramInt);
				// Only this branch also checks that the fragment is attached before building the
				// Intent.
				if (gdMember != null && getActivity()!=null){
					Intent i = new Intent(getActivity(), UserProfileActivity.class);
					i.putExtra("BC_ID", gdMember.getMemberID());
					i.putExtra("BC_TITLE", gdMember.getDisplayName());
					i.putExtra("BC_IMG_PATH", gdMember.getProfilePictureURL());
					startActivity(i);
				}
			}
		}
	}

}
