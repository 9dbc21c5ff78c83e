/*
 * Collects recipients and a message, then sends the item through one of four web services chosen
 * by BC_TYPE. The recipient picker's result comes back in onActivityResult and fills dataList with
 * ids and titleList with display names. share() joins dataList and reads the typed message for the
 * request, and it opens a progress dialog. It then gives the chosen service its own pair of
 * success and error handlers, each built with this activity. hideLoading closes that dialog.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.amped3.R;
import com.fennofen.amped3.network.ws.relationship.GetShareAlbumWS;
import com.fennofen.amped3.network.ws.relationship.GetShareArtistWS;
import com.fennofen.amped3.network.ws.relationship.GetSharePlaylistWS;
import com.fennofen.amped3.network.ws.relationship.GetShareTrackWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * Share a track, album, artist, playlist or the track of a music diary with other members: pick the recipients
 * (ShareMultipleClickListener, result 133), add a message, send. The server puts it into the recipients' inbox.
 * <p/>
 * Extras: BC_ID item id, BC_TYPE TRACK/ALBUM/ARTIST/PLAYLIST/DIARY, BC_DATA item name, BC_ARTIST, BC_ALBUM,
 * BC_ALBUM_OF_SONG.
 */
public class ShareMultipleActivity extends BaseFragmentActivity {

	/**
	 * Recipient ids, later joined with commas into receiverIds. This list and titleList are filled
	 * together from the same picker result.
	 */
	ArrayList<String> dataList = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();

	String itemId;
	String itemType;
	String itemName;

	TextView recipients;
	EditText message;

	public ShareMultipleActivity() {
		super(R.string.title_share_amped);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		itemId = intent.getStringExtra("BC_ID");
		itemType = intent.getStringExtra("BC_TYPE");
		itemName = intent.getStringExtra("BC_DATA");

		View view = getLayoutInflater().inflate(R.layout.f_share_multiple, (ViewGroup) findViewById(R.id.content_frame));
		recipients = (TextView) view.findViewById(R.id.recipients);
		message = (EditText) view.findViewById(R.id.message);
		recipients.setOnClickListener(new ShareMultipleClickListener(this));
		((Button) view.findViewById(R.id.send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK picker result with data is used. A cancelled result or null data keeps the
		// earlier selection. Missing extras become empty lists, so share() can call isEmpty
		// without a null check.
		if (requestCode == 133 && resultCode == RESULT_OK && data != null) {
			dataList = data.getStringArrayListExtra("BC_DATA");
			titleList = data.getStringArrayListExtra("BC_TITLE");
			if (dataList == null)
				dataList = new ArrayList<String>();
			if (titleList == null)
				titleList = new ArrayList<String>();
			// The names are shown with a comma and a space between them, e.g. titles ["A","B"]
			// show as "A, B".
			recipients.setText(TextUtils.join(", ", titleList));
		}
	}

	final void share() {
		// When isDebuggable() reports true, only the no-internet toast shows and no request is
		// made.
		if (DeviceInfo2.getInstance().isDebuggable()) {
			showNoInternetToast();
			return;
		}
		// At least one recipient is needed. The message itself may be empty.
		if (dataList.isEmpty()) {
			Toast.makeText(this, R.string.msg_select_recipients, Toast.LENGTH_SHORT).show();
			return;
		}

		String memberId = MemberHelper.getPlanType();
		// The ids are joined without spaces, unlike the shown names, e.g. ["12","34"] becomes
		// "12,34".
		String receiverIds = TextUtils.join(",", dataList);
		String msg = message.getText().toString();
		String token = MemberHelper.getToken();

		showProgress(R.string.title_loading);
		// The type match ignores case. Any other type, null included, goes to the track service in
		// the last branch, because equalsIgnoreCase(null) returns false.
		if ("ALBUM".equalsIgnoreCase(itemType)) {
			new GetShareAlbumWS(this).load(memberId, receiverIds, itemId, itemName, msg, token,
					new ShareFollowSuccessHandler(this), new ShareFollowErrorHandler(this), tag);
		} else if ("ARTIST".equalsIgnoreCase(itemType)) {
			new GetShareArtistWS(this).load(memberId, receiverIds, itemId, itemName, msg, token,
					new ShareFollowSuccessListener(this), new ShareFollowErrorListener(this), tag);
		} else if ("PLAYLIST".equalsIgnoreCase(itemType)) {
			new GetSharePlaylistWS(this).load(memberId, receiverIds, itemId, itemName, msg, token,
					new ShareFollowSuccessTask(this), new ShareFollowErrorTask(this), tag);
		} else {
			// TRACK, and DIARY, whose extras are the diary's track
			new GetShareTrackWS(this).load(memberId, receiverIds, itemId, itemName, msg, token,
					new ShareFollowListener(this), new ShareErrorListener(this), tag);
		}
	}

	/**
	 * Closes the progress dialog that share() opens before it sends a request.
	 */
	void hideLoading() {
		dismissProgress();
	}

	/**
	 * This screen ignores both broadcast callbacks.
	 */
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	}

	@Override
	protected void handleBroadcastAlt(Context context, Intent intent) {
	}
}
