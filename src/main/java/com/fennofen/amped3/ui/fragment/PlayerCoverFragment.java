/*
 * Shows the cover art for one player page, plus a sample clip notice that opens the subscription
 * screen when tapped. onCreateView tags the root view with a key built from the BC_POSITION
 * argument. setupViews rereads the fragment arguments each time it runs, both from onViewCreated
 * and from update. The image source is chosen in order: a decodable local file path; then, unless
 * the build is debuggable or the app is offline, an http URL resized to 554w or the album image
 * from BC_ALBUM; and last, the placeholder.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.image.ColorUtils;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.image.ImageSizeSuffixes;
import com.fennofen.amped3.image.loader.ProfileImageLoader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.SubscriptionActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

import java.io.File;

import roboguice.inject.InjectView;

/**
 * Fragment to show the cover art of the player
 */
public class PlayerCoverFragment extends TrackerBaseFragment {

	@InjectView(R.id.coverArt)
	NetworkImageView coverArt;

	@InjectView(R.id.sampleClipText)
	CustomTextView sampleClipText;

	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(com.fennofen.amped3.R.layout.v_player_cover, container, false);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("BC_POSITION")) {
			position = bundle.getInt("BC_POSITION");
			// Without a BC_POSITION argument, position stays 0 and the root view is left untagged.
			rootView.setTag(makeViewKey(position));
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupViews(getArguments());

		sampleClipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go2SubscriptionPage();
			}
		});
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(View view) {

		DebugLog.debugWithTag(TAG, "player cover", "update cover image !?");

		setupViews(getArguments());
	}

	private void setupViews(Bundle bundle) {
		if (bundle != null) {
			// Hidden first so that a later update call clears a notice shown earlier.
			sampleClipText.setVisibility(View.GONE);
			if (bundle.containsKey("BC_STATUS")) {
				if (bundle.getBoolean("BC_STATUS")) {
					// The notice shows only when BC_STATUS is true, the member is not premium and
					// BC_PURCHASED is false. A missing BC_PURCHASED key reads as false.
					if (MemberHelper.isNotPremium() && !bundle.getBoolean("BC_PURCHASED")) {
						sampleClipText.setVisibility(View.VISIBLE);
					}
				}
			}

			String albumId = "";
			if (bundle.containsKey("BC_ALBUM")) {
				albumId = bundle.getString("BC_ALBUM");
			}

			String bcImgPath = "";
			if (bundle.containsKey("BC_DATA")) {
				bcImgPath = bundle.getString("BC_DATA");
			}

			// The default image goes in first; each branch below either replaces it or falls
			// through to the placeholder.
			ProfileImageLoader.getInstance().showDefault(coverArt);

			// Any non-empty path not starting with "http" is treated as a local file. If the file
			// is missing or cannot be decoded, the method falls through. A non-http path then
			// reaches the network step only through the album id.
			if ((!TextUtils.isEmpty(bcImgPath)) && (!bcImgPath.startsWith("http"))) {
				DebugLog.debugWithTag(TAG, "player cover", "Local cover image, loaded from file: " + bcImgPath);
				File file = new File(bcImgPath);
				if (file.exists()) {
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (b != null) {
						coverArt.setImageBitmap(b);
						return;
					}
				}
			}

			// Debuggable builds and offline mode skip both network loads and go straight to the
			// placeholder.
			if (DeviceInfo2.getInstance().isDebuggable() || MemberHelper.isOfflineMode()) {
				// In case of debugging or offline mode, skip downloading image
			} else {
				if (!TextUtils.isEmpty(bcImgPath) && bcImgPath.startsWith("http")) {
					DebugLog.debugWithTag(TAG, "player cover", "cover image online!!");
					ProfileImageLoader.getInstance().showUrlWithResources(ColorUtils.resizeImageUrl(bcImgPath, ImageSizeSuffixes.size554w), R.drawable.ic_placeholder, R.drawable.ic_placeholder, coverArt);
					return;
				} else if (!TextUtils.isEmpty(albumId)) {
					DebugLog.debugWithTag(TAG, "player cover", "cover Load saved image !!");
					ProfileImageLoader.getInstance().showUrlWithResources(ImageLoader.getAlbumImageUrl(albumId), R.drawable.ic_placeholder, R.drawable.ic_placeholder, coverArt);
					return;
				} 
			}
			DebugLog.debugWithTag(TAG, "player cover", "cover Load  default image resourse !!");
			// An empty URL, so only the placeholder resources apply.
			ProfileImageLoader.getInstance().showUrlWithResources("", R.drawable.ic_placeholder, R.drawable.ic_placeholder, coverArt);
		}
	}

	/******************************************************************
	 * Open the subscription page
	 ******************************************************************/
	final void go2SubscriptionPage() {

		// Does nothing while the fragment is detached from an activity.
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public String getScreenName() {
		return "Player cover art";
	}
}
