/*
 * Builds the album's overflow menu and carries out its actions. onViewCreated reads the Album from
 * the fragment arguments. setupMenu then adds a follow or unfollow row depending on isFollowing,
 * then copy-to-playlist and more-from-artist rows. Each row's click calls one action method. These
 * send analytics events and start FollowService or CreatePlaylistService, or open the artist page.
 * Each of the four action methods stops at notifyNoConnection when DeviceInfo2 reports debuggable.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.facebook.SessionState;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.service.CreatePlaylistService;
import com.fennofen.amped3.service.FollowService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.MoreFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

public class MoreAlbumFragment extends MoreFragment {

	/**
	 * Filled from the BC_TITLE argument; it becomes null if the bundle holds BC_DATA but no
	 * BC_TITLE.
	 */
	String	playlistName	= "";
	/**
	 * Stays null unless the BC_DATA argument is an Album; while it is null, both the ADDMUSIC tag
	 * and the artist page do nothing.
	 */
	Album	album;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The album is read before the super call, so it is already set if the base class builds
		// the menu during its own onViewCreated.
		Bundle bundle = getArguments();

		if (bundle != null && bundle.containsKey("BC_DATA")) {
			playlistName = bundle.getString("BC_TITLE");
			Object obj = bundle.get("BC_DATA");
			if (obj instanceof Album) {
				album = (Album) obj;
			}
		}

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
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	@Override
	protected void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
	}

	@Override
	protected void setupMenu() {
		// Exactly one of follow or unfollow is shown, chosen from isFollowing when the menu is
		// built. The copy and artist rows always come after it, giving three rows.
		if (isFollowing()) {
			addMenuItem(getUnFollowInMyMusicItem());
		} else {
			addMenuItem(getFollowInMyMusicItem());
		}
		addMenuItem(getCopy2MyPlaylistItem()).addMenuItem(getMoreFromArtistItem());
	}

	private View getFollowInMyMusicItem() {
		// Each row inflates ad_more_item with no parent. If any of the three child views is
		// missing, the row is returned without text, icon or click handler.
		View view = android.view.View.inflate(getActivity(), R.layout.ad_more_item, null);

		CustomTextView textView = (CustomTextView) view.findViewById(R.id.line1);
		ImageView imageView = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout itemLl = (LinearLayout) view.findViewById(R.id.layout);

		if (textView != null && imageView != null && itemLl != null) {
			changeTextViewColor(textView);
			textView.setText(R.string.title_follow_in_my_music);
			imageView.setImageResource(getImage("ic_menu_add2playlist_"));
			itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the base class's item id, not album.getId(), as the album to follow.
					followAlbum(getItemId());
				}
			});
		}

		return view;
	}

	private View getUnFollowInMyMusicItem() {
		View view = android.view.View.inflate(getActivity(), R.layout.ad_more_item, null);

		CustomTextView textView = (CustomTextView) view.findViewById(R.id.line1);
		ImageView imageView = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout itemLl = (LinearLayout) view.findViewById(R.id.layout);

		if (textView != null && imageView != null && itemLl != null) {
			changeTextViewColor(textView);
			textView.setText(R.string.title_remove_from_my_music);
			imageView.setImageResource(getImage("ic_playlist_delete_"));
			itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the album unfollow request for the current item id.
					unfollowPlaylist(getItemId());
				}
			});
		}

		return view;
	}

	private View getCopy2MyPlaylistItem() {
		View view = android.view.View.inflate(getActivity(), R.layout.ad_more_item, null);

		CustomTextView textView = (CustomTextView) view.findViewById(R.id.line1);
		ImageView imageView = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout itemLl = (LinearLayout) view.findViewById(R.id.layout);

		if (textView != null && imageView != null && itemLl != null) {
			changeTextViewColor(textView);
			textView.setText(R.string.title_copy_album_my_playlist);
			imageView.setImageResource(getImage("ic_copy_"));
			itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The ADDMUSIC tag goes out first, then the copy uses the item title as the
					// new playlist name.
					tagOnGoogleAnalysticEvent(album);
					copyAlbum2Playlist(getItemId(), getTitle());
				}
			});
		}

		return view;
	}

	private View getMoreFromArtistItem() {
		View view = android.view.View.inflate(getActivity(), R.layout.ad_more_item, null);

		CustomTextView textView = (CustomTextView) view.findViewById(R.id.line1);
		ImageView imageView = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout itemLl = (LinearLayout) view.findViewById(R.id.layout);

		if (textView != null && imageView != null && itemLl != null) {
			changeTextViewColor(textView);
			textView.setText(R.string.title_more_from_artist);
			imageView.setImageResource(getImage("ic_menu_show_artist_"));
			itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					go2ArtistDetailPage();
				}
			});
		}

		return view;
	}

	final void copyAlbum2Playlist(String albumId, String albumName) {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else if (!TextUtils.isEmpty(albumId)) {
			// The ALBUMCOPY event is sent before the activity type check, so it is recorded even
			// when no service ends up started.
			GaTracker.sendSongEvent("ALBUMCOPY", getTitle());
			Intent intent = new Intent(getActivity(), CreatePlaylistService.class);
			intent.putExtra("PLAYLIST_NAME", albumName);
			intent.putExtra("SHARED", false);
			intent.putExtra("ALBUM_ID", albumId);

			// The service is started only through a BaseFragmentActivity host; with any other host
			// the request is dropped without a message.
			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).startService(intent);
			}
		}
	}

	final void followAlbum(String albumId) {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else if (getActivity() != null && !TextUtils.isEmpty(albumId)) {
			// Reached only with an attached activity and a non-empty id; an empty id does nothing
			// and shows no message.
			GaTracker.sendSongEvent("ALBUMFOLLOW", getTitle());

			Intent intent = new Intent(getActivity(), FollowService.class);
			intent.putExtra("BC_ID", albumId);
			intent.putExtra("BC_TYPE", "ALBUM");
			// 206: follow request
			intent.putExtra("BC_TO_DO", 206);
			intent.putExtra("BC_TITLE", "");

			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).startService(intent);
			}
		}
	}

	final void go2ArtistDetailPage() {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else {
			if (album != null) {
				Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
				// Only the first artist's id is used, for both the page id and the image URL,
				// while the title carries the full getArtistsName string.
				intent.putExtra("BC_ID", album.getFirstArtistId());
				intent.putExtra("BC_TITLE", album.getArtistsName());
				intent.putExtra("BC_IMG_PATH", ImageLoader.getArtistImageUrl(album.getFirstArtistId()));
				startActivity(intent);
			}
		}
	}

	final void unfollowPlaylist(String albumId) {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else if (getActivity() != null && !TextUtils.isEmpty(albumId)) {
			// Same request as followAlbum apart from the ALBUMUNFOLLOW event and the action code;
			// the same activity and empty-id guards apply.
			GaTracker.sendSongEvent("ALBUMUNFOLLOW", getTitle());

			Intent intent = new Intent(getActivity(), FollowService.class);
			intent.putExtra("BC_ID", albumId);
			intent.putExtra("BC_TYPE", "ALBUM");
			// 207: unfollow request
			intent.putExtra("BC_TO_DO", 207);
			intent.putExtra("BC_TITLE", "");

			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).startService(intent);
			}
		}
	}

	@Override
	public String getScreenName() {
		return "More";
	}

	final void tagOnGoogleAnalysticEvent(Album album) {
		if (album != null) {
			// The event label joins id and name with a spaced dash; for example, id 42 and name
			// Blue give 42 - Blue.
			GaTracker.sendAlbumEvent("ADDMUSIC", album.getId() + " - " + album.getName());
		}
	}

}
