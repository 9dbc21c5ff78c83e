/*
 * Builds the artist's overflow menu and runs its actions. setupMenu adds a follow or unfollow row
 * depending on isFollowing, then a similar-artists row. The follow rows start FollowService with
 * type ARTIST and also report to Bmat and Mixpanel. The similar row opens SimilarityActivity. Each
 * action stops at notifyNoConnection when DeviceInfo2 reports debuggable; otherwise it needs an
 * attached activity and a non-empty item id.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.facebook.SessionState;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.service.FollowService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.SimilarityActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.MoreFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreArtistFragment extends MoreFragment {

	/**
	 * Set from the BC_TITLE argument whenever arguments exist; it becomes null if that key is
	 * absent.
	 */
	String	playlistName	= "";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		Bundle bundle = getArguments();

		if (bundle != null) {
			playlistName = bundle.getString("BC_TITLE");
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
		// One of follow or unfollow, chosen from isFollowing when the menu is built, plus the
		// similar-artists row: two rows in all.
		if (isFollowing()) {
			addMenuItem(getUnFollowInMyMusicItem());
		} else {
			addMenuItem(getFollowInMyMusicItem());
		}
		addMenuItem(getSimilarArtistItem());
	}

	private View getFollowInMyMusicItem() {
		// Rows are inflated from ad_more_item with no parent. They get text, icon and click
		// handler only when all three child views are found.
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
					followArtist(getItemId());
					// The Bmat and Mixpanel events are sent after followArtist returns, whichever
					// path it took. So they fire even when it only showed the no-connection notice
					// or skipped an empty id.
					BmatEventSender.getInstance().sendEvent(BmatEventType.FOLLOW_ARTIST, getTitle(), "", "");
					JSONObject properties = new JSONObject();
					try {
						// The property value is the id and title joined by a spaced dash; for
						// example, id 7 and title Nova give 7 - Nova. The like is tracked with
						// value 1.
						properties.put("artist", getItemId() + " - " + getTitle());
						MixpanelTracker.track("like", properties, "1");
					} catch (JSONException e) {
						// A JSONException is only printed; followArtist and the Bmat event have
						// already run by then.
						e.printStackTrace();
					}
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
					unfollowArtist(getItemId());
					// Mirror of the follow row: UNFOLLOW_ARTIST goes to Bmat, and a dislike is
					// tracked with value -1.
					BmatEventSender.getInstance().sendEvent(BmatEventType.UNFOLLOW_ARTIST, getTitle(), "", "");
					JSONObject properties = new JSONObject();
					try {
						properties.put("artist", getItemId() + " - " + getTitle());
						MixpanelTracker.track("dislike", properties, "-1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		return view;
	}

	private View getSimilarArtistItem() {
		View view = android.view.View.inflate(getActivity(), R.layout.ad_more_item, null);

		CustomTextView textView = (CustomTextView) view.findViewById(R.id.line1);
		ImageView imageView = (ImageView) view.findViewById(R.id.RadioImage);
		LinearLayout itemLl = (LinearLayout) view.findViewById(R.id.layout);

		if (textView != null && imageView != null && itemLl != null) {
			changeTextViewColor(textView);
			textView.setText(R.string.title_see_similar_artist);
			imageView.setImageResource(getImage("ic_people_"));
			itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					go2SimilarArtistPage(getItemId());
				}
			});
		}

		return view;
	}

	final void followArtist(String artistId) {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else if (getActivity() != null && !TextUtils.isEmpty(artistId)) {
			// The ARTISTFOLLOW event is sent before the activity type check, so it is recorded
			// even when the host is not a BaseFragmentActivity and no service starts.
			GaTracker.sendSongEvent("ARTISTFOLLOW", getTitle());

			Intent intent = new Intent(getActivity(), FollowService.class);
			intent.putExtra("BC_ID", artistId);
			intent.putExtra("BC_TYPE", "ARTIST");
			// 206: follow request
			intent.putExtra("BC_TO_DO", 206);
			intent.putExtra("BC_TITLE", "");
			Log.i("", "jordanCheck moreArtistFragment followArtist id:" + artistId);
			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).startService(intent);
			}
		}
	}

	final void go2SimilarArtistPage(String artistId) {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else if (getActivity() != null && !TextUtils.isEmpty(artistId)) {
			// The artist id, type ARTIST and the item title are passed to SimilarityActivity; this
			// path sends no analytics event.
			Intent intent = new Intent(getActivity(), SimilarityActivity.class);
			intent.putExtra("BC_ID", artistId);
			intent.putExtra("BC_TYPE", "ARTIST");
			intent.putExtra("BC_TITLE", getTitle());
			startActivity(intent);
		}
	}

	final void unfollowArtist(String artistId) {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else if (getActivity() != null && !TextUtils.isEmpty(artistId)) {
			// Same request as followArtist apart from the ARTISTUNFOLLOW event and the unfollow
			// action code.
			GaTracker.sendSongEvent("ARTISTUNFOLLOW", getTitle());

			Intent intent = new Intent(getActivity(), FollowService.class);
			intent.putExtra("BC_ID", artistId);
			intent.putExtra("BC_TYPE", "ARTIST");
			// 207: unfollow request
			intent.putExtra("BC_TO_DO", 207);
			intent.putExtra("BC_TITLE", "");
			Log.i("", "jordanCheck moreArtistFragment unfollowArtist id:" + artistId);
			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).startService(intent);
			}
		}
	}

	@Override
	public String getScreenName() {
		return "More";
	}

}
