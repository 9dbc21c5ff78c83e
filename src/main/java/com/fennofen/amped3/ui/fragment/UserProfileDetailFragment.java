/*
 * Shows a member's profile with up to four sections of content: playlists the member made, and the
 * playlists, artists and albums the member follows. onViewCreated reads the member id and display
 * name from the fragment arguments, sets each section's heading, wires each section's "all"
 * button, then starts one web-service request per section. When a response arrives and the
 * fragment is still added, it is converted where needed and handed to that section's bind method.
 * Each bind method clears earlier rows, adds one row per item, and shows either the "all" button
 * or the empty-state frame. The id and title fields are shared by the requests, the click handlers
 * and the broadcast handler.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.image.loader.ProfileImageLoader;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.model.json.GDPlaylistArray;
import com.fennofen.amped3.network.ws.membership.GetFollowingPeopleWS;
import com.fennofen.amped3.network.ws.playlist.GetFollowingPlaylistWS;
import com.fennofen.amped3.network.ws.playlist.GetMemberPlaylistWS;
import com.fennofen.amped3.network.ws.relationship.GetFollowRelationshipWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.ProfileDetailAllActivity;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.RightImageButton;

import java.util.List;

import roboguice.inject.InjectView;

public class UserProfileDetailFragment extends TrackerBaseFragment {
	GDMember userProfile;
	/**
	 * Member id from the BC_ID argument. It stays empty when the argument is absent, and then
	 * onViewCreated starts no requests.
	 */
	String id = "";
	/**
	 * Display name from the BC_TITLE argument. It is used in the section headings, as the second
	 * line of each own-playlist row, and as an extra for the all-list and more screens.
	 */
	String title = "";
	/**
	 * Sent as BC_FOLLOWING to the more screen. Nothing in this class assigns it after it is
	 * declared, so the value sent is false.
	 */
	boolean isFollowing = false;

	/**
	 * Row container for followed albums. bindAlbums keeps its first two children and appends item
	 * rows after them.
	 */
	@InjectView(R.id.albums)
	LinearLayout albums;

	@InjectView(R.id.playlists)
	LinearLayout playlists;

	@InjectView(R.id.followingPlaylists)
	LinearLayout followingPlaylists;

	@InjectView(R.id.artists)
	LinearLayout artists;

	@InjectView(R.id.people)
	LinearLayout people;

	/**
	 * Each "all" button is hidden in onViewCreated and made visible only by its bind method, once
	 * at least one item has arrived.
	 */
	@InjectView(R.id.UserAlbumAll)
	RightImageButton albumAll;

	@InjectView(R.id.UserPlaylistAll)
	RightImageButton playlistAll;

	@InjectView(R.id.UserArtistAll)
	RightImageButton artistAll;

	@InjectView(R.id.UserFollowingPlaylistAll)
	RightImageButton followingPlaylistAll;

	@InjectView(R.id.UserPeopleAll)
	RightImageButton peopleAll;

	@InjectView(R.id.playlistLayout)
	LinearLayout playlistLayout;

	@InjectView(R.id.followingPlaylistLayout)
	LinearLayout followingPlaylistLayout;

	@InjectView(R.id.artistLayout)
	LinearLayout artistLayout;

	@InjectView(R.id.albumLayout)
	LinearLayout albumLayout;

	@InjectView(R.id.peopleLayout)
	LinearLayout peopleLayout;

	@InjectView(R.id.playlistTitle)
	CustomTextView playlistTitle;

	@InjectView(R.id.followingPlaylistTitle)
	CustomTextView followingPlaylistTitle;

	@InjectView(R.id.artistTitle)
	CustomTextView artistTitle;

	@InjectView(R.id.albumTitle)
	CustomTextView albumTitle;

	@InjectView(R.id.peopleTitle)
	CustomTextView peopleTitle;

	/**
	 * Empty-state frame for albums. bindAlbums shows it for a null or empty list and hides it once
	 * rows are bound.
	 */
	@InjectView(R.id.albumFrameLayout)
	FrameLayout albumFrameLayout;

	@InjectView(R.id.playlistFrameLayout)
	FrameLayout playlistFrameLayout;

	@InjectView(R.id.artistsFrameLayout)
	FrameLayout artistsFrameLayout;

	@InjectView(R.id.followingPlaylistFrameLayout)
	FrameLayout followingPlaylistFrameLayout;

	@InjectView(R.id.peopleFrameLayout)
	FrameLayout peopleFrameLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false for attachToRoot because the fragment framework attaches the returned view
		// to the container itself.
		return inflater.inflate(R.layout.f_profile_detail, container, false);
	}

	private void updateColor() {
		// Restyles the action bar with the back-button icon prefix. The activity is expected to be
		// attached here, since this runs from onViewCreated.
		changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The action bar is themed before the arguments are read; nothing that follows depends on
		// the arguments being read first.
		updateColor();

		if (getArguments() != null) {

			Bundle bundle = getArguments();

			// The containsKey checks keep the empty-string defaults when a key is missing, so the
			// later TextUtils.isEmpty(id) test has a defined input.
			if (bundle.containsKey("BC_ID")) {
				id = getArguments().getString("BC_ID");
			}

			if (bundle.containsKey("BC_TITLE")) {
				title = getArguments().getString("BC_TITLE");
			}
		}

		// Stays hidden until bingPlaylists receives a non-empty list.
		playlistAll.setVisibility(View.GONE);
		playlistAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ProfileDetailAllActivity.class);
				// The five "all" buttons send the same id and title; only the BC_TYPE value
				// differs between them.
				intent.putExtra("BC_ID", id);
				intent.putExtra("BC_TITLE", title);
				// MEMBER_PLAYLIST marks the member's own playlists, as opposed to PLAYLIST, which
				// the followed-playlists button sends.
				intent.putExtra("BC_TYPE", "MEMBER_PLAYLIST");
				startActivity(intent);

			}
		});

		followingPlaylistAll.setVisibility(View.GONE);
		followingPlaylistAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ProfileDetailAllActivity.class);
				intent.putExtra("BC_ID", id);
				intent.putExtra("BC_TITLE", title);
				intent.putExtra("BC_TYPE", "PLAYLIST");
				startActivity(intent);
			}
		});

		artistAll.setVisibility(View.GONE);
		artistAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ProfileDetailAllActivity.class);
				intent.putExtra("BC_ID", id);
				intent.putExtra("BC_TITLE", title);
				intent.putExtra("BC_TYPE", "ARTIST");
				startActivity(intent);
			}
		});

		peopleAll.setVisibility(View.GONE);
		peopleAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ProfileDetailAllActivity.class);
				intent.putExtra("BC_ID", id);
				intent.putExtra("BC_TITLE", title);
				intent.putExtra("BC_TYPE", "PEOPLE");
				startActivity(intent);
			}
		});

		albumAll.setVisibility(View.GONE);
		albumAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ProfileDetailAllActivity.class);
				intent.putExtra("BC_ID", id);
				intent.putExtra("BC_TITLE", title);
				intent.putExtra("BC_TYPE", "ALBUM");
				startActivity(intent);
			}
		});

		// This heading joins the title and suffix with no space. The followed-item headings put
		// spaces around the title, so a title X gives the prefix, then " X ", then the follows
		// suffix.
		playlistTitle.setText(title
				+ getStringRes(R.string.title_users_playlist));
		followingPlaylistTitle.setText(getStringRes(R.string.title_playlists)
				+ " " + title + " " + getStringRes(R.string.title_follows));
		artistTitle.setText(getStringRes(R.string.title_artists) + " " + title
				+ " " + getStringRes(R.string.title_follows));
		albumTitle.setText(getStringRes(R.string.title_albums) + " " + title
				+ " " + getStringRes(R.string.title_follows));
		peopleTitle.setText(getStringRes(R.string.title_people) + " " + title
				+ " " + getStringRes(R.string.title_follows));

		// With an empty id no request is made, so every section keeps its layout-default state
		// with the "all" buttons hidden.
		if (!TextUtils.isEmpty(id)) {
			/* Get Member PlayList */
			getMemberPlaylist(id);

			/* Get Following Playlist */
			getMemberFollowingPlaylist(id);

			/* Get Following Artists */
			getFollowingArtist(id);

			/* Following People section is hidden */
			peopleLayout.setVisibility(View.GONE);

			/* Get Following Album */
			getFollowingAlbum(id);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		// action 201 opens the more screen for this member
		if (intent != null
				&& 201 == intent.getIntExtra("BC_TO_DO", 0)
				&& getActivity() != null) {
			// Fires only for the BC_TO_DO value 201. The getActivity check makes sure a context
			// exists before the intent is built.
			Intent moreIntent = new Intent(getActivity(), MoreActivity.class);
			moreIntent.putExtra("BC_ID", id);
			moreIntent.putExtra("BC_TYPE", "PEOPLE");
			moreIntent.putExtra("BC_TITLE", title);
			// Forwards the current value of isFollowing along with the member's id and title.
			moreIntent.putExtra("BC_FOLLOWING", isFollowing);
			startActivity(moreIntent);
		}
	}

	private void getMemberPlaylist(String id) {
		if (getActivity() != null) {
			// Each of the four request methods shows the progress bar. Each request's own response
			// or error callback dismisses it.
			showProgressBar();
			GetMemberPlaylistWS playlistWS = new GetMemberPlaylistWS(
					getActivity());
			// The session token comes from MemberHelper on every call. The other arguments are
			// passed to the service as written.
			playlistWS.getMemberPlaylist(id, 2, null, true,
					MemberHelper.getToken(),
					new MyResponseListener<GDPlaylistArray>() {

						// A later delivery of the same request lands here and is ignored, so each
						// request binds its section at most once.
						@Override
						public void duplicatedResponse(GDPlaylistArray response,
								int code) {
						}

						@Override
						public void firstResponse(GDPlaylistArray response) {
							// Skips all view work once the fragment is detached, because the
							// injected views and getActivity may no longer be usable.
							if (isAdded()) {
								dismissProgressBar();
								// A null response only dismisses the progress bar; the section
								// keeps its current rows and visibility.
								if (response != null) {
									// Converts the raw GD playlists into Playlist models before
									// binding.
									List<Playlist> list = ContentMapper
											.playlistsFromGdPlaylists(
													getActivity(),
													response.getPlaylists());
									bingPlaylists(list);
								}
							}
						}
					}, new MyErrorListener(getActivity()) {
						// Keeps the base listener's error handling, then dismisses the progress
						// bar. The section stays as it was.
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							dismissProgressBar();
						}
					}, TAG);
		}
	}

	private void getMemberFollowingPlaylist(String id) {
		if (getActivity() != null) {
			showProgressBar();
			GetFollowingPlaylistWS getFollowingPlaylistWS = new GetFollowingPlaylistWS(
					getActivity());
			// Same flow as getMemberPlaylist, but it takes no boolean argument, and its result is
			// bound to the followed-playlists section.
			getFollowingPlaylistWS.getFollowingPlaylist(id, 2, null,
					MemberHelper.getToken(),
					new MyResponseListener<GDPlaylistArray>() {

						@Override
						public void duplicatedResponse(GDPlaylistArray response,
								int code) {
						}

						@Override
						public void firstResponse(GDPlaylistArray response) {
							if (isAdded()) {
								dismissProgressBar();
								if (response != null) {
									List<Playlist> list = ContentMapper
											.playlistsFromGdPlaylists(
													getActivity(),
													response.getPlaylists());
									bingFollowingPlaylists(list);
								}
							}
						}
					}, new MyErrorListener(getActivity()) {
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							dismissProgressBar();
						}
					}, TAG);
		}
	}

	private void getFollowingArtist(String id) {
		if (getActivity() != null) {
			showProgressBar();
			GetFollowRelationshipWS getFollowRelationshipWS = new GetFollowRelationshipWS(
					getActivity());
			// The resource path picks the kind of follow relationship. getFollowingAlbum calls the
			// same service with ALBUM.
			String customResourcePath = "ARTIST";
			getFollowRelationshipWS.getRelationship(id, customResourcePath, 2,
					null, MemberHelper.getToken(),
					new MyResponseListener<FollowArray>() {

						@Override
						public void duplicatedResponse(FollowArray response,
								int code) {
						}

						@Override
						public void firstResponse(FollowArray response) {
							if (isAdded()) {
								dismissProgressBar();
								if (response != null) {
									// Artist follows are bound directly as DiscoverItemObject
									// entries. Album follows, by contrast, are mapped through
									// ContentMapper first.
									bindArtists(response.getFollows());
								}
							}
						}
					}, new MyErrorListener(getActivity()) {
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							dismissProgressBar();
						}
					}, TAG);
		}
	}

	// this function is currently not used
	private void getFollowingPeople(String id) {
		// Follows the same show, request, bind-if-added and dismiss pattern as the other request
		// methods, ending in bingPeople.
		if (getActivity() != null) {
			showProgressBar();
			GetFollowingPeopleWS getFollowingPeopleWS = new GetFollowingPeopleWS(
					getActivity());
			getFollowingPeopleWS.getFollowingPeople(id, 2, null,
					MemberHelper.getToken(),
					new MyResponseListener<GDMemberArray>() {

						@Override
						public void duplicatedResponse(GDMemberArray response,
								int code) {
						}

						@Override
						public void firstResponse(GDMemberArray response) {
							if (isAdded()) {
								dismissProgressBar();
								if (response != null) {
									bingPeople(response.getMembers());
								}
							}
						}
					}, new MyErrorListener(getActivity()) {
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							dismissProgressBar();
						}
					}, TAG);
		}
	}

	private void getFollowingAlbum(String id) {
		if (getActivity() != null) {
			showProgressBar();
			GetFollowRelationshipWS getFollowRelationshipWS = new GetFollowRelationshipWS(
					getActivity());
			String customResourcePath = "ALBUM";
			getFollowRelationshipWS.getRelationship(id, customResourcePath, 2,
					null, MemberHelper.getToken(),
					new MyResponseListener<FollowArray>() {

						@Override
						public void duplicatedResponse(FollowArray response,
								int code) {
						}

						@Override
						public void firstResponse(FollowArray response) {
							if (isAdded()) {
								dismissProgressBar();
								if (response != null) {
									// Maps the followed items into Album models, so bindAlbums can
									// read track counts and release dates.
									List<Album> list = ContentMapper
											.albumsFromDiscoverItems(
													getActivity(),
													response.getFollows());
									bindAlbums(list);
								}
							}
						}
					}, new MyErrorListener(getActivity()) {
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							dismissProgressBar();
						}
					}, TAG);
		}
	}

	/**
	 * Rebuilds the followed-artists section from raw follow items. A null or empty array switches
	 * the section to its empty state.
	 */
	final void bindArtists(final DiscoverItemObject[] response) {

		if (response != null && response.length > 0) {
			if (getActivity() != null) {
				artistAll.setVisibility(View.VISIBLE);
				artistsFrameLayout.setVisibility(View.GONE);
				// Keeps the first two children and drops the rows from any earlier bind. With five
				// children, removeViews(2, 3) removes the children at indexes 2 to 4.
				if (artists.getChildCount() > 2) {
					artists.removeViews(2, artists.getChildCount() - 2);
				}
				for (int i = 0; i < response.length; i++) {
					// Null entries are skipped without adding a row.
					if (response[i] != null) {
						View view = View.inflate(getActivity(),
								R.layout.ad_track, null);
						// A null inflation ends the whole bind; any rows added before it stay in
						// place.
						if (view == null) {
							return;
						}

						// bindViews looks up the row's subviews. Each getter is null-checked, so a
						// row layout without a given view just skips that field.
						MusicDiaryHolder holder = new MusicDiaryHolder<>();
						holder.bindViews(view);
						if (holder != null) {
							if (holder.getLine1() != null) {
								holder.getLine1().setText(response[i].getName());
								// ColorInt() comes from the base fragment and sets the artist
								// name's color.
								holder.getLine1().setTextColor(ColorInt());
							}
							if (holder.getLine2() != null) {
								holder.getLine2().setVisibility(View.GONE);
							}
							if (holder.getLine3a() != null) {
								int numberOfFollowers = response[i]
										.getDataNumberOfFollowers();
								// Only counts above one use the plural string: 2 gives "2" plus
								// the followers text, while 1 and 0 both use the singular follower
								// text.
								String followerString = numberOfFollowers > 1 ? getStringRes(R.string.title_followers)
										: getStringRes(R.string.title_follower);
								holder.getLine3a().setText(
										numberOfFollowers + " "
												+ followerString);
							}
							if (holder.getLine3b() != null) {
								holder.getLine3b().setVisibility(View.GONE);
							}
							if (holder.getDivider() != null) {
								holder.getDivider().setVisibility(View.GONE);
							}
							if (holder.getCover() != null) {
								// The cover URL is built from the artist id. The click handler
								// builds the same URL again for BC_IMG_PATH.
								String url = ImageLoader
										.getArtistImageUrl(response[i].getId());
								ImageLoader.getInstance().displayImage(url,
										holder.getCover());
							}

							// A final copy of the current item for the click listener, so each row
							// opens its own artist.
							final DiscoverItemObject object = response[i];
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (object != null) {
										Intent intent = new Intent(
												getActivity(),
												ArtistDetailActivity.class);
										intent.putExtra(
												"BC_ID",
												object.getId());
										intent.putExtra(
												"BC_TITLE",
												object.getName());
										intent.putExtra(
												"BC_IMG_PATH",
												ImageLoader
														.getArtistImageUrl(object
																.getId()));
										startActivity(intent);
									}
								}
							});

							// Appended after the two children kept above, in response order.
							artists.addView(view);
						}
					}
				}
			}
		} else {
			artistAll.setVisibility(View.GONE);
			artistsFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the followed-albums section with the same clear, inflate and toggle steps as
	 * bindArtists, using album rows.
	 */
	final void bindAlbums(final List<Album> response) {
		if (response != null && !response.isEmpty()) {
			if (getActivity() != null) {
				albumAll.setVisibility(View.VISIBLE);
				albumFrameLayout.setVisibility(View.GONE);
				if (albums.getChildCount() > 2) {
					albums.removeViews(2, albums.getChildCount() - 2);
				}
				for (int i = 0; i < response.size(); i++) {
					if (response.get(i) != null) {
						View view = View.inflate(getActivity(),
								R.layout.ad_album, null);
						if (view == null) {
							return;
						}
						// Album rows get the transparent highlight background; artist rows keep
						// the background from their layout.
						view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

						MusicDiaryHolder holder = new MusicDiaryHolder<>();
						holder.bindViews(view);
						if (holder != null) {
							if (holder.getLine1() != null) {
								holder.getLine1().setText(
										response.get(i).getName());
							}
							if (holder.getLine2() != null) {
								holder.getLine2().setText(
										response.get(i).getArtistsName());
							}
							if (holder.getLine3a() != null) {
								int numOfTrack = response.get(i)
										.getNumOfTrack();
								// The track count and the tracks string are joined with a space,
								// so 12 tracks read as "12" plus the tracks text.
								String tracksString = numOfTrack > 1 ? getStringRes(R.string.title_tracks)
										: getStringRes(R.string.title_tracks);
								holder.getLine3a().setText(
										numOfTrack + " " + tracksString);
							}
							if (holder.getLine3b() != null) {
								String line3bString = "";
								// The first four characters of the release date are shown. A null
								// date, or one shorter than four characters, leaves the line as
								// empty text.
								if (response.get(i).getReleaseDate() != null
										&& response.get(i).getReleaseDate()
												.length() >= 4) {

									line3bString = response.get(i)
											.getReleaseDate().substring(0, 4);
								}
								holder.getLine3b().setText(line3bString);
							}
							if (holder.getCover() != null) {
								String url = ImageLoader
										.getAlbumImageUrl(response.get(i)
												.getId());
								ImageLoader.getInstance().displayImage(url,
										holder.getCover());
							}

							final Album album = response.get(i);
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (album != null) {
										Intent intent = new Intent(
												getActivity(),
												AlbumDetailActivity.class);
										intent.putExtra("BC_ID",
												album.getId());
										intent.putExtra(
												"BC_TITLE",
												album.getName());
										// BC_DATA carries the album's artist names to the detail
										// screen, along with its id, name and cover URL.
										intent.putExtra("BC_DATA",
												album.getArtistsName());
										intent.putExtra(
												"BC_IMG_PATH",
												ImageLoader
														.getAlbumImageUrl(album
																.getId()));
										startActivity(intent);
									}
								}
							});

							albums.addView(view);
						}
					}
				}
			}
		} else {
			albumAll.setVisibility(View.GONE);
			albumFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the followed-playlists section. Each row shows the playlist name, its owner's
	 * member name and its follower count.
	 */
	final void bingFollowingPlaylists(final List<Playlist> response) {
		if (response != null && response.size() > 0) {
			if (getActivity() != null) {
				followingPlaylistAll.setVisibility(View.VISIBLE);
				followingPlaylistFrameLayout.setVisibility(View.GONE);
				if (followingPlaylists.getChildCount() > 2) {
					followingPlaylists.removeViews(2,
							followingPlaylists.getChildCount() - 2);
				}
				for (int i = 0; i < response.size(); i++) {
					if (response.get(i) != null) {
						View view = View.inflate(getActivity(),
								R.layout.ad_playlist, null);
						if (view == null) {
							return;
						}

						// The highlight background matches album rows; own-playlist rows in
						// bingPlaylists do not set it.
						view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

						MusicDiaryHolder holder = new MusicDiaryHolder<>();
						holder.bindViews(view);

						if (holder.getLine1() != null) {
							holder.getLine1().setText(response.get(i).getName());
						}

						if (holder.getLine2() != null) {
							holder.getLine2().setText(
									response.get(i).getMemberName());
						}

						if (holder.getLine3a() != null) {
							// The plural text is the default and is swapped for the singular at
							// one or fewer, so 0 and 1 use follower and 5 uses followers.
							int numberOfDs = response.get(i).getNumOfFollower();
							String dsString = numberOfDs
									+ " "
									+ getStringRes(R.string.title_followers);

							if (numberOfDs <= 1) {
								dsString = numberOfDs
										+ " "
										+ getStringRes(R.string.title_follower);
							}

							holder.getLine3a().setText(dsString);
						}

						if (holder.getLine3b() != null) {
							holder.getLine3b().setVisibility(View.GONE);
						}

						if (holder.getDivider() != null) {
							holder.getDivider().setVisibility(View.GONE);
						}

						if (holder.getCover() != null) {
							// The row's cover uses getImage, while the click handler sends
							// getCoverArtURL as BC_IMG_PATH.
							String imgUrl = response.get(i).getImage();
							ImageLoader.getInstance().displayImage(imgUrl,
									holder.getCover());
						}

						final Playlist playlist = response.get(i);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (playlist != null) {
									Intent intent = new Intent(getActivity(),
											PlaylistDetailActivity.class);
									intent.putExtra("BC_ID",
											playlist.getId());
									intent.putExtra("BC_TITLE",
											playlist.getName());
									intent.putExtra("BC_IMG_PATH",
											playlist.getCoverArtURL());

									// BC_STATUS passes the playlist's shared flag to the detail
									// screen.
									intent.putExtra("BC_STATUS",
											playlist.isShared());
									startActivity(intent);
								}
							}
						});

						followingPlaylists.addView(view);
					}
				}
			}
		} else {
			followingPlaylistAll.setVisibility(View.GONE);
			followingPlaylistFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the member's own playlists. Each row shows only the playlist name, the profile's
	 * display name and the cover; the count lines and divider are hidden.
	 */
	final void bingPlaylists(final List<Playlist> response) {
		if (response != null && response.size() > 0) {
			if (getActivity() != null) {
				playlistAll.setVisibility(View.VISIBLE);
				playlistFrameLayout.setVisibility(View.GONE);
				if (playlists.getChildCount() > 2) {
					playlists.removeViews(2, playlists.getChildCount() - 2);
				}
				for (int i = 0; i < response.size(); i++) {
					if (response.get(i) != null) {
						View view = View.inflate(getActivity(),
								R.layout.ad_playlist, null);
						if (view == null) {
							return;
						}

						MusicDiaryHolder holder = new MusicDiaryHolder<>();
						holder.bindViews(view);

						if (holder.getLine1() != null) {
							holder.getLine1().setText(response.get(i).getName());
						}

						if (holder.getLine2() != null) {
							// Every row shows the profile's title as its second line, rather than
							// a name taken from the playlist.
							holder.getLine2().setText(title);
						}

						if (holder.getLine3a() != null) {
							holder.getLine3a().setVisibility(View.GONE);
						}

						if (holder.getLine3b() != null) {
							holder.getLine3b().setVisibility(View.GONE);
						}

						if (holder.getDivider() != null) {
							holder.getDivider().setVisibility(View.GONE);
						}

						if (holder.getCover() != null) {
							String imgUrl = response.get(i).getImage();
							ImageLoader.getInstance().displayImage(imgUrl,
									holder.getCover());
						}

						final Playlist playlist = response.get(i);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (playlist != null) {
									Intent intent = new Intent(getActivity(),
											PlaylistDetailActivity.class);
									intent.putExtra("BC_ID",
											playlist.getId());
									intent.putExtra("BC_TITLE",
											playlist.getName());
									intent.putExtra("BC_IMG_PATH",
											playlist.getCoverArtURL());

									intent.putExtra("BC_STATUS",
											playlist.isShared());
									startActivity(intent);
								}
							}
						});

						playlists.addView(view);
					}
				}
			}

		} else {
			playlistAll.setVisibility(View.GONE);
			playlistFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the followed-people section, showing only each member's display name and profile
	 * picture. The rows get no click listener.
	 */
	final void bingPeople(final GDMember[] response) {
		if (response != null && response.length > 0) {
			if (getActivity() != null) {
				peopleAll.setVisibility(View.VISIBLE);
				peopleFrameLayout.setVisibility(View.GONE);
				if (people.getChildCount() > 2) {
					people.removeViews(2, people.getChildCount() - 2);
				}
				for (int i = 0; i < response.length; i++) {
					if (response[i] != null) {
						View view = View.inflate(getActivity(), R.layout.ad_people,
								null);
						if (view == null) {
							return;
						}

						view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

						MusicDiaryHolder holder = new MusicDiaryHolder<>();
						holder.bindViews(view);
						if (holder != null) {
							if (holder.getLine1() != null) {
								holder.getLine1().setText(
										response[i].getDisplayName());
							}
							if (holder.getLine2() != null) {
								holder.getLine2().setVisibility(View.GONE);
							}
							if (holder.getLine3a() != null) {
								holder.getLine3a().setVisibility(View.GONE);
							}
							if (holder.getLine3b() != null) {
								holder.getLine3b().setVisibility(View.GONE);
							}
							if (holder.getDivider() != null) {
								holder.getDivider().setVisibility(View.GONE);
							}

							// A URL starting with the plain-http Graph host is rewritten to https,
							// and "?type=large" is appended. Any other URL is passed on unchanged.
							if (holder.getPeopleCover() != null) {
								String url = response[i].getProfilePictureURL();

								/* get https facebook image */
								if (!TextUtils.isEmpty(url)
										&& url.startsWith("http://graph.facebook.com")) {
									url = url.replace("http", "https") + "?type=large";
								}

								// ic_profile is passed for both resource arguments, alongside the
								// possibly empty URL and the row's profile cover view.
								ProfileImageLoader
										.getInstance()
										.showUrlWithResources(url,
												R.drawable.ic_profile,
												R.drawable.ic_profile,
												holder.getPeopleCover());
							}

							// Added inside the holder check, after the two kept children, in
							// response order.
							people.addView(view);
						}
					}
				}
			}
		} else {
			peopleAll.setVisibility(View.GONE);
			peopleFrameLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public String getScreenName() {
		// A fixed screen name that the tracking base fragment reports for this screen.
		return "Member Playlists";
	}

	/**
	 * Does nothing for this screen; the search header layout passed in is ignored.
	 */
	@Override
	public void update(View searchHeaderLayout) {
	}
}
