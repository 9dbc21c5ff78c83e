/*
 * Builds the extra-actions menu for one playlist. The menu holds a follow or remove-from-my-music
 * row chosen by isFollowing(), then a copy row and an expandable stats row. onViewCreated first
 * copies the playlist title and an optional Playlist parcel from the arguments into fields. The
 * click handlers and the stats text read those fields later. Each action checks its id, then
 * either calls notifyNoConnection when DeviceInfo2 reports debuggable, or logs an analytics event
 * and starts a background service through the host activity.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.facebook.SessionState;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.service.CreatePlaylistService;
import com.fennofen.amped3.service.FollowService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.MoreFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.DateUtil;

public class MorePlaylistFragment extends MoreFragment {

	// START Bundle Constants
	String playlistName = "";
	/**
	 * Stays null unless the BC_DATA argument holds a Playlist. Every reader checks for null and
	 * falls back to an empty item string, no stats text and no analytics event.
	 */
	Playlist playlist;

	// END Bundle Constants

	private final String FORMAT = "d/MM/yy '@' h:mma";

	/**
	 * Reads the arguments before calling super.onViewCreated, so both fields are set by the time
	 * the superclass handles the view. Bundle.getString returns null when BC_TITLE is absent, so
	 * playlistName can end up null rather than the empty default.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Retrieve data from bundle
		Bundle bundle = getArguments();
		if (bundle != null) {
			playlistName = bundle.getString("BC_TITLE");

			if (bundle.containsKey("BC_DATA")) {
				Parcelable p = bundle.getParcelable("BC_DATA");
				// The instanceof test leaves playlist null when BC_DATA is null or holds some
				// other Parcelable type.
				if (p instanceof Playlist) {
					playlist = (Playlist) p;
				}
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
	protected void onFbSessionStateChange(Session session, SessionState state,
			Exception exception) {
	}

	/**
	 * Only one of follow or unfollow is added, picked once when the menu is built, and copy and
	 * stats are always appended after it in that order.
	 */
	@Override
	protected void setupMenu() {


		if (isFollowing()) {
			View unfollow = getUnFollowInMyMusicItem();
			addMenuItem(unfollow);
		} else {
			View follow = getFollowInMyMusicItem();
			addMenuItem(follow);
		}
		
		View copy2myPlaylist = getCopy2MyPlaylistItem();
		View stats = getPlaylistStatsItem();

		addMenuItem(copy2myPlaylist).addMenuItem(stats);

	}

	/**
	 * Inflates the shared ad_more_item row and fills its title and icon. If any of the three
	 * looked-up views is missing, the row is returned unconfigured and has no click handler.
	 */
	private View getFollowInMyMusicItem() {
		View follow = View.inflate(getActivity(), R.layout.ad_more_item, null);
		CustomTextView title = (CustomTextView) follow.findViewById(R.id.line1);
		ImageView icon = (ImageView) follow.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) follow.findViewById(R.id.layout);

		if (title != null && icon != null && layout != null) {
			changeTextViewColor(title);
			title.setText(R.string.title_follow_in_my_music);

			int resId = getImage("ic_menu_add2playlist_");
			icon.setImageResource(resId);
			
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("", "alexCheck followPlaylist getItemId():"+getItemId());
					// The id is read from getItemId() at click time, not when the row was built.
					followPlaylist(getItemId());
				}
			});
		}

		return follow;
	}
	
	/**
	 * Same row layout and null checks as the follow row, but the click goes to unfollowPlaylist.
	 */
	private View getUnFollowInMyMusicItem() {
		View unfollow = View.inflate(getActivity(), R.layout.ad_more_item, null);
		CustomTextView title = (CustomTextView) unfollow.findViewById(R.id.line1);
		ImageView icon = (ImageView) unfollow.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) unfollow.findViewById(R.id.layout);

		if (title != null && icon != null && layout != null) {
			changeTextViewColor(title);
			title.setText(R.string.title_remove_from_my_music);

			int resId = getImage("ic_playlist_delete_");
			icon.setImageResource(resId);
			
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unfollowPlaylist(getItemId());
				}
			});
		}

		return unfollow;
	}

	private View getCopy2MyPlaylistItem() {
		View copy = View.inflate(getActivity(), R.layout.ad_more_item, null);
		CustomTextView title = (CustomTextView) copy.findViewById(R.id.line1);
		ImageView icon = (ImageView) copy.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) copy.findViewById(R.id.layout);

		if (title != null && icon != null && layout != null) {
			changeTextViewColor(title);
			title.setText(R.string.title_copy_playlist_my_playlist);

			int resId = getImage("ic_copy_");
			icon.setImageResource(resId);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Without a parceled playlist, the copy still uses getTitle() for the name but
					// carries an empty item string.
					String items="";
					if (playlist != null) {
						items = playlist.getItems();
					}
					copyPlaylist(getItemId(),getTitle(),items);				
				}
			});
		}

		return copy;
	}

	/**
	 * Uses the expandable row layout. The info text is built once here, and later clicks only
	 * toggle its visibility and swap the arrow icon.
	 */
	private View getPlaylistStatsItem() {
		View stats = View.inflate(getActivity(), R.layout.ad_more_item_expand, null);
		CustomTextView title = (CustomTextView) stats.findViewById(R.id.line1);
		ImageView icon = (ImageView) stats.findViewById(R.id.RadioImage);
		LinearLayout layout = (LinearLayout) stats.findViewById(R.id.layout);
		final LinearLayout infoLayout = (LinearLayout) stats.findViewById(R.id.infoLayout);
		final ImageView arrowView = (ImageView) stats.findViewById(R.id.arrow);
		CustomTextView info = (CustomTextView) stats.findViewById(R.id.info);
		if (title != null && icon != null && layout != null) {
			changeTextViewColor(title);
			title.setText(R.string.title_playlist_stats);

			int resId = getImage("ic_playlist_stat_");
			icon.setImageResource(resId);

			resId = getImage("ic_arrow_right_");
			arrowView.setImageResource(resId);

			if (playlist != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(getStringRes(R.string.title_author)).append(": ").append(playlist.getMemberName()).append("\n");
				// Both timestamps are parsed with the UTC pattern and rewritten with FORMAT:
				// day/month/two-digit year, an @, then 12-hour time with an AM/PM marker.
				sb.append(getStringRes(R.string.title_created)).append(": ").append(DateUtil.convertDate(playlist.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'", FORMAT)).append("\n");
				sb.append(getStringRes(R.string.title_last_updated)).append(": ").append(DateUtil.convertDate(playlist.getLastModifyDateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", FORMAT)).append("\n");

				int totalFollowers = playlist.getNumberOfSubscribers();

				// Only counts above one take the plural label. For example, 5 gives the followers
				// label, while 1 and 0 both give the follower label.
				if (totalFollowers > 1) {
					sb.append(getStringRes(R.string.title_followers)).append(": ").append(totalFollowers);
				} else {
					sb.append(getStringRes(R.string.title_follower)).append(": ").append(totalFollowers);
				}
				info.setText(sb.toString());
			}

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any state other than VISIBLE expands the panel and turns the arrow down. The
					// next click hides it with GONE and restores the right arrow.
					if (infoLayout.getVisibility() != View.VISIBLE) {
						infoLayout.setVisibility(View.VISIBLE);

						int resId = getImage("ic_arrow_down_");
						arrowView.setImageResource(resId);
					} else {
						infoLayout.setVisibility(View.GONE);

						int resId = getImage("ic_arrow_right_");
						arrowView.setImageResource(resId);
					}
				}
			});

		}

		return stats;
	}
	
	/**
	 * The id is only tested for emptiness and is not sent to the service. CreatePlaylistService
	 * receives the title as PLAYLIST_NAME, SHARED as false, and the items string.
	 */
	final void copyPlaylist(String id, String title, String items) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		
		// When DeviceInfo2 reports debuggable, notifyNoConnection is called instead, and no
		// analytics event or service start happens.
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else {

			//Analytic
			if (playlist != null) {
				GaTracker.sendSongEvent("PLAYLISTCOPY", playlistName+" - "+playlist.getMemberName());
			}
			
			Intent intent = new Intent(getActivity(),CreatePlaylistService.class);
			intent.putExtra("PLAYLIST_NAME", title);
			intent.putExtra("SHARED", false);
			intent.putExtra("ITEMS", items);

			// If the host is not a BaseFragmentActivity, the intent is built but never started,
			// after the analytics event has already been sent.
			if (getActivity() instanceof BaseFragmentActivity) {
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.startService(intent);
			}

		}
	}

	/**
	 * Returns early with no activity or an empty id. Otherwise FollowService gets the id, type
	 * PLAYLIST, action code 206 and playlistName as BC_TITLE.
	 */
	final void followPlaylist(String id) {
		if (getActivity() == null || TextUtils.isEmpty(id)) {
			return;
		}
		
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else {

			//Analytic
			if (playlist != null) {
				GaTracker.sendSongEvent("PLAYLISTFOLLOW", playlistName+" - "+playlist.getMemberName());
			}
			
			Intent intent = new Intent(getActivity(),FollowService.class);
			intent.putExtra("BC_ID", id);
			intent.putExtra("BC_TYPE", "PLAYLIST");
			intent.putExtra("BC_TO_DO", 206);
			intent.putExtra("BC_TITLE", playlistName);

			if (getActivity() instanceof BaseFragmentActivity) {
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.startService(intent);
			}

		}
	}
	
	/**
	 * Mirrors followPlaylist except for action code 207 and the PLAYLISTUNFOLLOW analytics label.
	 */
	final void unfollowPlaylist(String id) {
		if (getActivity() == null || TextUtils.isEmpty(id)) {
			return;
		}

		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else {

			//Analytic
			if (playlist != null) {
				GaTracker.sendSongEvent("PLAYLISTUNFOLLOW", playlistName+" - "+playlist.getMemberName());
			}
			
			Intent intent = new Intent(getActivity(),FollowService.class);
			intent.putExtra("BC_ID", id);
			intent.putExtra("BC_TYPE", "PLAYLIST");
			intent.putExtra("BC_TO_DO", 207);
			intent.putExtra("BC_TITLE", playlistName);

			if (getActivity() instanceof BaseFragmentActivity) {
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.startService(intent);
			}

		}
	}

	@Override
	public String getScreenName() {
		return "More";
	}
}
