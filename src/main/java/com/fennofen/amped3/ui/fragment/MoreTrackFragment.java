/*
 * A track's "More" menu: onViewCreated copies the track's arguments into fields, and setupMenu
 * turns them into a column of tappable rows. Each row either opens another screen, usually
 * finishing the host activity first, or starts work on the track itself: buying it, downloading or
 * removing its file, or fetching and playing its video. A completed purchase comes back through
 * handleBroadcastReceiver. That method stores the song as purchased, fetching its details from the
 * network when the local database lacks it, queues its download, and closes the host two seconds
 * later. Network replies that write to the database hand that work to a single-thread executor.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.gson.Gson;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.ContentAvailability;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.content.GetExternalContentWS;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.HistoryPrefs;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.PlaylistAddToActivity;
import com.fennofen.amped3.ui.activity.SimilarityActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.activity.base.InAppBillingBaseFragmentActivity;
import com.fennofen.amped3.ui.activity.musicdiary.CreateMusicDiaryActivity;
import com.fennofen.amped3.ui.activity.youtube.YouTubePlayerActivity;
import com.fennofen.amped3.ui.fragment.base.MoreFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.StringUtil;
import com.fennofen.amped3.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fields set from the fragment arguments are read again later by the row click handlers. A
 * field left unset keeps its default: null for the strings and false for the flags.
 */
@SuppressWarnings("deprecation")
public class MoreTrackFragment extends MoreFragment {

	/**
	 * Filled from the "BC_DATA" argument. When it is non-null, setupMenu adds the "more from
	 * artist" row.
	 */
	String artistId;
	String artistName;
	String title;

	String trackId;
	String albumName;
	String albumId;
	/**
	 * Picks between the two row sets: the purchased row plus download/remove when true, the buy
	 * row when false.
	 */
	boolean isPurchased;
	boolean isVideo = false; // default is false

	/**
	 * It has one worker thread, so database writes queued from network replies run one at a time,
	 * in the order they were submitted.
	 */
	ExecutorService executorServiceForDB;

	/**
	 * This is the host activity. The buy dialog casts it to InAppBillingBaseFragmentActivity, so
	 * purchases need a host of that type.
	 */
	Context context;

	private ExecutorService executorService;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		context = getActivity();
		Bundle bundle = getArguments();

		// Each key is read only when present. A missing key or a null bundle leaves the field at
		// its default.
		if (bundle != null && bundle.containsKey("BC_DATA"))
			artistId = bundle.getString("BC_DATA");
		if (bundle != null && bundle.containsKey("BC_ARTIST"))
			artistName = bundle.getString("BC_ARTIST");
		if (bundle != null && bundle.containsKey("BC_TITLE"))
			title = bundle.getString("BC_TITLE");
		if (bundle != null && bundle.containsKey("BC_ID"))
			trackId = bundle.getString("BC_ID");
		if (bundle != null && bundle.containsKey("BC_ALBUM"))
			albumName = bundle.getString("BC_ALBUM");
		if (bundle != null && bundle.containsKey("BC_ALBUM_OF_SONG"))
			albumId = bundle.getString("BC_ALBUM_OF_SONG");
		if (bundle != null && bundle.containsKey("BC_STATUS"))
			isPurchased = bundle.getBoolean("BC_STATUS");
		if (bundle != null && bundle.containsKey("BC_VIDEO"))
			isVideo = bundle.getBoolean("BC_VIDEO");

		// A new executor is made every time the view is created.
		executorServiceForDB = Executors.newSingleThreadScheduledExecutor();

		// The fields are filled before the base call, so anything that call triggers already sees
		// them.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void update(View view) {

	}

	@Override
	protected void onFbSessionStateChange(Session session, SessionState state, Exception exception) {

	}

	/**
	 * Rows are added in this fixed order. A purchased track with a video and an artist id gets
	 * seven rows: purchased, playlist, music diary, video, artist, similar, download/remove. An
	 * unpurchased track with neither gets four: playlist, music diary, buy, similar.
	 */
	@Override
	protected void setupMenu() {

		// 1. GET ADD TO PURCHASED-----
		if (isPurchased) {
			addMenuItem(getAddPurchasedRow());
		}
		// 2. GET ADD TO PLAYLIST-----
		addMenuItem(getAdd2PlaylistItem());
		addMenuItem(getTagMusicDiary());
		// 3. GET WATCH VIDEO-----
		if (isVideo)
			addMenuItem(getWatchVideo());
		// 4. GET BUY THIS TRACK-----
		if (!isPurchased)
			addMenuItem(getBuyTrackItem());
		// 5. GET MORE FROM ARTIST-----
		if (artistId != null)
			addMenuItem(getMoreFromArtistItem());
		// 6. GET SIMILAR TRACK-----
		addMenuItem(getSimilarTrackItem());
		// 7. GET REMOVE OR DOWNLOAD THIS TRACK-----
		if (isPurchased)
			addMenuItem(getDownloadOrRemoveTrackItem());
	}

	/**
	 * Builds the music-diary row. If any of the three views is missing, the row is returned blank
	 * and has no click handler, as with the other row builders.
	 */
	private View getTagMusicDiary() {

		View view = View.inflate(context, R.layout.ad_more_item, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

		if (text != null && image != null && layout != null) {
			changeTextViewColor(text);
			text.setText(R.string.title_tag_my_music_diary);
			image.setImageResource(getImage("ic_menu_tag_"));

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View argview) {
					Intent intent = new Intent(getActivity(), CreateMusicDiaryActivity.class);

					// Passes the track's fields on under the same keys they were read from, then
					// finishes the host activity.
					intent.putExtra("BC_ID", trackId);
					intent.putExtra("BC_TITLE", title);
					intent.putExtra("BC_ALBUM", albumName);
					intent.putExtra("BC_ARTIST", artistName);
					intent.putExtra("BC_ALBUM_OF_SONG", albumId);
					startActivity(intent);
					getActivity().finish();
				}
			});
		}
		return view;
	}

	private View getAdd2PlaylistItem() {

		View view = View.inflate(context, R.layout.ad_more_item, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

		if (text != null && image != null && layout != null) {
			changeTextViewColor(text);
			text.setText(R.string.title_add_to_playlist);
			image.setImageResource(getImage("ic_menu_add2playlist_"));

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Opening the playlist page needs both the artist name and the title. If
					// either is empty, a server-error dialog is shown instead.
					if (TextUtils.isEmpty(artistName) || TextUtils.isEmpty(title)) {
						showMessageDialog("", "", getString(R.string.msg_server_error), -1, true);
					} else {
						// The ids come from the base class's getItemId and getTitle, not from
						// trackId and title.
						go2AddPlaylistPage(getItemId(), getTitle());
					}
				}
			});
		}
		return view;
	}

	private View getWatchVideo() {

		View view = View.inflate(context, R.layout.ad_more_item, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

		if (text != null && image != null && layout != null) {
			changeTextViewColor(text);
			text.setText(R.string.title_watch_video);
			image.setImageResource(getImage("ic_menu_mv_"));

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The click only starts the lookup. The player opens only if the reply carries
					// a non-empty link.
					getVideoLink(trackId);
				}
			});
		}
		return view;
	}

	/**
	 * Uses its own layout and container id. It sets no icon and no text colour, and its click
	 * skips the empty-name check the playlist row makes.
	 */
	private View getAddPurchasedRow() {

		View view = View.inflate(context, R.layout.ad_more_purchased, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayout1);

		if (text != null && image != null && layout != null) {
			text.setText(R.string.title_menu_track_purchased);

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					go2AddPlaylistPage(getItemId(), getTitle());
				}
			});
		}
		return view;
	}

	private View getMoreFromArtistItem() {

		View view = View.inflate(context, R.layout.ad_more_item, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

		if (text != null && image != null && layout != null) {
			changeTextViewColor(text);
			text.setText(R.string.title_more_from_artist);
			image.setImageResource(getImage("ic_menu_show_artist_"));

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Log.i("", "jordanCheck onClick getMoreFromArtistItem");
					// go2ArtistDetailPage ignores an empty artistId.
					go2ArtistDetailPage(artistId, artistName);
				}
			});
		}
		return view;
	}

	private View getSimilarTrackItem() {

		View view = View.inflate(context, R.layout.ad_more_item, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

		if (text != null && image != null && layout != null) {
			changeTextViewColor(text);
			text.setText(R.string.title_similar_tracks);
			image.setImageResource(getImage("ic_menu_similar_tracks_"));

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					go2SimilarTrackPage(getItemId());
				}
			});
		}
		return view;
	}

	private View getBuyTrackItem() {

		View view = View.inflate(context, R.layout.ad_more_item, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

		if (text != null && image != null && layout != null) {
			changeTextViewColor(text);

			String buyLabel = getResources().getString(R.string.title_buy_track);
			// For example, with an empty App.lastMessage the row reads the buy label plus " --".
			// With a lastMessage of "X" it reads the label plus " X".
			text.setText(buyLabel + " --"); // placeholder when no price label is set

			if (!TextUtils.isEmpty(App.lastMessage)) {
				text.setText(buyLabel + " " + App.lastMessage);
			}

			image.setImageResource(getImage("ic_menu_buy_"));

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg) {

					// On a debuggable build, the click only calls notifyNoConnection and shows no
					// purchase dialog.
					if (DeviceInfo2.getInstance().isDebuggable()) {
						notifyNoConnection();
					} else {
						// Fills the *trackName and *artistName placeholders in the message.
						// String.replace throws on a null replacement, so title and artistName
						// must be non-null here.
						new AlertDialog.Builder(context).setMessage(getString(R.string.msg_purchase_song_question)
								.replace("*trackName", title).replace("*artistName", artistName) + "\n"
								+ getString(R.string.msg_purchase_song_description))

								.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int n) {

										// The analytics event is sent before the billing call.
										// Cancelling the dialog does neither.
										GaTracker.sendPaymentEvent("BUYSONG", trackId + " - " + title);
										((InAppBillingBaseFragmentActivity) context).buyTrack(trackId);
									}
								}).setNegativeButton(R.string.title_cancel, null).show();
					}
				}
			});
		}
		return view;
	}

	private View getDownloadOrRemoveTrackItem() {

		View view = View.inflate(context, R.layout.ad_more_item, null); // set
		// items
		CustomTextView text = (CustomTextView) view.findViewById(R.id.line1);
		ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

		if (text != null && image != null && layout != null) {

			changeTextViewColor(text);

			// The song is loaded once, when the row is built. The same object decides both the
			// label and the action taken on click, so the two agree.
			final Song song = DbManager.getInstance().getSong(trackId);

			// 500: purchased track whose file is not on the device
			if (song.getDownloadStatus() == 500) {
				text.setText(R.string.title_download_track);
				image.setImageResource(getImage("ic_redownload_track_"));
			} else {
				text.setText(R.string.title_remove_track);
				image.setImageResource(getImage("ic_remove_track_"));
			}

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (song.getDownloadStatus() == 500) {
						// The host is finished right after the download is queued. Removal instead
						// waits for the user to confirm.
						downloadPurchasedSong(song);
						getActivity().finish();
					} else {
						new AlertDialog.Builder(context).setTitle(getString(R.string.msg_title_remove_track))
								.setMessage(getString(R.string.msg_remove_track))
								.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int n) {
										removePurchasedSong(song);
									}
								}).setNegativeButton(R.string.title_cancel, null).show();
					}
				}
			});
		}
		return view;
	}

	final void downloadPurchasedSong(Song song) {

		Downloader.getInstance().queuePurchasedSong(song);
	}

	/**
	 * The song is wrapped in a one-element list, so both loops run once, and s is the same object
	 * as song. Each song is removed through Downloader, and the base class is told through
	 * onDownloadUpdate. A file is then deleted only at status 502. Only when the delete succeeds
	 * are the status set to 500 and the path cleared, saved through both s.update and DbManager.
	 * The host always finishes.
	 */
	final void removePurchasedSong(Song song) {

		List<Song> songList = new ArrayList<Song>();
		songList.add(song);

		if (songList != null && !songList.isEmpty()) {
			for (int i = 0; i < songList.size(); i++) {
				Downloader.getInstance().removeSong(songList.get(i));
				onDownloadUpdate();
			}

			for (int i = 0; i < songList.size(); i++) {
				Song s = songList.get(i);
				if (song.getDownloadStatus() == 502) {
					File file = new File(s.getFilePath());
					if (file.delete()) {
						s.setDownloadStatus(500);
						s.setFilePath("");
						s.update();
						DbManager.getInstance().updateSong(s);
					}
				}
			}
		}

		getActivity().finish();
	}

	/**
	 * Joins the ids URI-encoded and asks for their item info. Only the first reply is used, and
	 * duplicates are ignored. Mapping to songs and storing them run on the database executor, not
	 * on the reply callback. Empty or null item arrays store nothing.
	 */
	private void getItemsFromPurchased(List<String> bigIdList) {
		String purchasedListString = StringUtil.joinUriEncoded(bigIdList);
		GetItemInfoWS infoWS = new GetItemInfoWS(context);
		infoWS.getItemInfo(purchasedListString, "NAME", MemberHelper.getToken(),
				new MyResponseListener<GDItemArray>() {
					@Override
					public void firstResponse(final GDItemArray result) {
						if (result != null) {
							executorServiceForDB.execute(new Runnable() {
								@Override
								public void run() {
									GDItem[] items = result.getItems();
									if (items != null && items.length > 0) {
										List<Song> songList = ContentMapper.songsFromGdItems(context, items);
										if (songList != null && songList.size() > 0) {
											addPurchasedSong2Db(songList);
										}
									}
								}
							});
						}
					}

					@Override
					public void duplicatedResponse(GDItemArray result, int counter) {
					}
				}, new MyErrorListener(context) {
					@Override
					public void onErrorResponse(VolleyError err) {
						super.onErrorResponse(err);
					}
				}, TAG);
	}

	/**
	 * Each song is first tagged and saved by setItemInfo, then queued for download. A null list
	 * does nothing.
	 */
	final void addPurchasedSong2Db(List<Song> songList) {

		if (songList != null) {
			for (int i = 0; i < songList.size(); i++) {
				Song song = songList.get(i);

				setItemInfo(song);

				downloadPurchasedSong(song);
			}
		}
	}

	/**
	 * Tags the song, plus an artist and an album derived from it, as purchased for the current
	 * plan. A song at status 502 whose file deletes successfully is reset to 500 with an empty
	 * path. The media is saved before the artist and album counts are updated. updateSong runs
	 * last so the stored row holds every field set here.
	 */
	private void setItemInfo(Song song) {

		song.setCategory("TYPE_PURCHASED");
		song.setPurchased(true);
		song.setMemberId(MemberHelper.getPlanType());

		if (song.getDownloadStatus() == 502) {
			File file = new File(song.getFilePath());

			if (file.delete()) {
				song.setDownloadStatus(500);
				song.setFilePath("");
				song.update();
				DbManager.getInstance().updateSong(song);
			}
		}

		Artist artist = ContentMapper.artistFromSong(context, song);
		artist.setCategory("TYPE_PURCHASED");
		artist.setMemberId(MemberHelper.getPlanType());

		Album album = ContentMapper.albumFromSong(context, song);
		album.setCategory("TYPE_PURCHASED");
		album.setMemberId(MemberHelper.getPlanType());

		DbManager.getInstance().saveMedia(song, album, artist);
		DbManager.getInstance().updateArtistCounts(artist);
		DbManager.getInstance().updateAlbumTrackCount(album);

		DbManager.getInstance().updateSong(song);
	}

	final void getVideoLink(final String trackId) {

		// In offline mode or on a debuggable build, no request is made and nothing happens.
		if (MemberHelper.isOfflineMode() || DeviceInfo2.getInstance().isDebuggable()) {
			return;
		}

		GetExternalContentWS externalContentWS = new GetExternalContentWS(getActivity());
		externalContentWS.getExternalContent(trackId, MemberHelper.getToken(),
				new MyResponseListener<ContentAvailability>() {

					@Override
					public void firstResponse(ContentAvailability arg0) {

						if (arg0 != null) {
							// Only the first item's link is used. A non-empty link is played at
							// once and then recorded in the video history.
							if (arg0.getItems() != null && arg0.getItems().length > 0) {
								if (arg0.getItems()[0] != null) {
									String link = arg0.getItems()[0].getLink();
									if (!TextUtils.isEmpty(link)) {
										playYouTube(link);
										saveVideo4MyStream(trackId, link);
									}
								}
							}
						}
					}

					@Override
					public void duplicatedResponse(ContentAvailability arg0, int arg1) {

					}
				}, new MyErrorListener(getActivity()) {
					@Override
					public void onErrorResponse(VolleyError err) {
						super.onErrorResponse(err);
					}
				}, TAG);
	}

	/**
	 * Fetches the track's info and maps the first song to a discover item. That item gets the
	 * current time, the video flag and the link, and is saved as JSON through
	 * HistoryPrefs.setVideoHistory. A null itemId skips the request.
	 */
	final void saveVideo4MyStream(String itemId, final String youTubeLink) {

		if (itemId != null) {
			GetItemInfoWS infoWS = new GetItemInfoWS(getActivity());
			infoWS.getItemInfo(itemId, "NAME", MemberHelper.getToken(),
					new MyResponseListener<GDItemArray>() {
						@Override
						public void firstResponse(final GDItemArray result) {
							if (result != null) {
								List<Song> songs = ContentMapper.songsFromGdItems(getActivity(), result.getItems());

								DiscoverItemObject object = ContentMapper.discoverItemFromSong(songs.get(0));
								if (object != null) {
									// Stamp the item with the current time before saving
									object.setLocalTimeStamp(DateUtil.nowIsoString());
									object.setVideoAvailable(true);
									object.setYouTubeLink(youTubeLink);

									Gson gson = new Gson();
									HistoryPrefs.getInstance().setVideoHistory(gson.toJson(object));
								}
							}
						}

						@Override
						public void duplicatedResponse(GDItemArray result, int counter) {
						}
					}, new MyErrorListener(getActivity()), TAG);
		}
	}

	public void playYouTube(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			// The video id is the link's "v" query parameter. For a query of v=abc123 it is
			// "abc123". A link without v passes null to the player.
			String videoId = uri.getQueryParameter("v");

			Intent intent = new Intent(getActivity(), YouTubePlayerActivity.class);
			intent.putExtra("BC_ID", videoId);
			startActivity(intent);
		}
	}

	final void go2AddPlaylistPage(String itemId, String itemTitle) {

		// With no context, nothing happens. With a BaseFragmentActivity host, that host is
		// finished before the new activity is started from the fragment. The similar-track and
		// artist pages follow the same order.
		if (context != null) {

			if (DeviceInfo2.getInstance().isDebuggable()) {
				notifyNoConnection();
			} else {
				Intent intent = new Intent(context, PlaylistAddToActivity.class);
				intent.putExtra("BC_ID", itemId);
				intent.putExtra("BC_TITLE", itemTitle);

				if (context instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) context).finish();
				}
				startActivity(intent);
			}
		}
	}

	final void go2SimilarTrackPage(String itemId) {

		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else {
			Intent intent = new Intent(context, SimilarityActivity.class);
			intent.putExtra("BC_ID", itemId);
			// The target screen is told the id is a track, under "BC_TYPE".
			intent.putExtra("BC_TYPE", "TRACK");
			intent.putExtra("BC_TITLE", getTitle());

			if (context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).finish();
			}
			startActivity(intent);
		}
	}

	final void go2ArtistDetailPage(String artistId, String artistFileName) {

		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else {
			Log.i("", "jordanCheck go2ArtistDetailPage artistId:" + artistId);
			if (!TextUtils.isEmpty(artistId)) {
				Intent intent = new Intent(context, ArtistDetailActivity.class);
				intent.putExtra("BC_ID", artistId);
				intent.putExtra("BC_TITLE", artistFileName);
				// The image URL is built from the artist id.
				intent.putExtra("BC_IMG_PATH", ImageLoader.getArtistImageUrl(artistId));

				if (context instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) context).finish();
				}
				startActivity(intent);
			}
		}
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
        // Only broadcasts whose BC_TYPE is 42 are handled. Other types, and intents without the
        // extra, are ignored.
        if (intent != null && intent.hasExtra("BC_TYPE")) {
            // 42: purchase completed
            if (42 == intent.getIntExtra("BC_TYPE", 0)) {
                // The purchase message fills the {artistName} and {trackName} placeholders, so
                // both fields must be non-null.
                showMessageDialog("", getString(R.string.msg_title_purchased_song), getString(R.string.msg_purchased_song).replace("{artistName}", artistName).replace("{trackName}", title), -1, true);
                DebugLog.debugWithTag(TAG, "in app", "after purchased, consume sku failure - FAIL");
                // This local trackId comes from the broadcast and hides the field of the same
                // name.
                String trackId = intent.getStringExtra("BC_DATA");
                Song song = DbManager.getInstance().getSong(trackId);

                // A song missing from the database is fetched from the network and stored
                // asynchronously. A song already there is tagged and queued at once.
                if (song == null) {
                    List<String> idList = new ArrayList<String>();
                    idList.add(trackId);

                    getItemsFromPurchased(idList);
                } else {
                    setItemInfo(song);
                    downloadPurchasedSong(song);
                }

                // Finishes the host after 2000 ms, whether or not the network fetch has completed.
                new Handler().postDelayed(finishTimer, 2000);
            }
        }
	}

	/**
	 * Finishes whatever activity the fragment is attached to when the delay runs out.
	 */
	private Runnable finishTimer = new Runnable() {
		@Override
		public void run() {
			getActivity().finish();
		}
	};

	@Override
	public String getScreenName() {
		// A fixed name for this screen, the same for every track.
		return "More";
	}
}
