/*
 * A share menu for a single album, track, artist or playlist, with buttons for Facebook, Twitter,
 * email, copying the link and in-app sharing. onCreateView copies the item's details from the
 * fragment arguments. onViewCreated wires the buttons, sends share analytics for albums and
 * tracks, and builds a long share link for the item type. It stores that link as shortenURL and
 * then asks a shortener to replace it in the background. Each button reads shortenURL when
 * clicked, so the link it uses depends on whether shortening has finished; Facebook always gets
 * the long link.
 */
package com.fennofen.amped3.ui.fragment.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GooUrlShortener;
import com.fennofen.amped3.network.ws.content.GetGooUrlShortener;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.ui.activity.ShareMultipleActivity;
import com.fennofen.amped3.ui.activity.TweetActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * @Description More Customization Fragment provides common view
 */
public abstract class MoreFragment extends FbSessionFragment {

	/**
	 * Set in onCreateView and used by the shortener request and its error listener.
	 */
	Context context;
	@InjectView(R.id.menuLayout)
	protected LinearLayout menuLayout;
	@InjectView(R.id.player_layout)
	protected LinearLayout playerLayout;
	@InjectView(R.id.facebook)
	protected ImageButton facebook;
	@InjectView(R.id.twitter)
	protected ImageButton twitter;
	@InjectView(R.id.email)
	protected ImageButton email;
	@InjectView(R.id.link)
	protected ImageButton link;
	@InjectView(R.id.amped)
	protected ImageButton amped;

	/**
	 * Values copied from the arguments; each stays null, or keeps its default, when its key is
	 * absent.
	 */
	String itemId;
	String title;
	/**
	 * Starts as the long URL and may later be replaced by the shortener's id; the email, tweet and
	 * clipboard actions read it.
	 */
	String shortenURL;
	String type;
	private String artist = "";
	private String albumName = "";
	private String albumId;
	private String imageURL;
	private String shareData = "";
	/**
	 * Stays empty unless the type is one of the four known ones, in which case no shortening is
	 * requested.
	 */
	private String longURL = "";
	private boolean isShared = false;
	
	/**
	 * Stored from the arguments and exposed through the getter and setter only.
	 */
	boolean following;

	public MoreFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_more, container, false);
		context = getActivity();

		// Get params from Fragment
		Bundle args = getArguments();
		// Missing arguments leave all item fields at their defaults.
		if (args != null) {

			if (args.containsKey("BC_ID"))
				itemId = args.getString("BC_ID");

			if (args.containsKey("BC_TITLE"))
				title = args.getString("BC_TITLE");

			if (args.containsKey("BC_TYPE"))
				type = args.getString("BC_TYPE");

			if (args.containsKey("BC_SHARE"))
				shareData = args.getString("BC_SHARE");

			if (args.containsKey("BC_FOLLOWING"))
				following = args.getBoolean("BC_FOLLOWING");
			
			if (args.containsKey("BC_ALBUM_OF_SONG"))
				albumId = args.getString("BC_ALBUM_OF_SONG");
			
			if (args.containsKey("BC_IMG_PATH"))
				imageURL = args.getString("BC_IMG_PATH");
			
			// The in-app share button for a playlist is shown only when this flag is true, and it
			// defaults to false.
			if (args.containsKey("BC_SHARE"))
				isShared = args.getBoolean("BC_SHARE", false);
			
			if(args.containsKey("BC_ARTIST"))
				artist = args.getString("BC_ARTIST");
			
			if(args.containsKey("BC_ALBUM"))
				albumName = args.getString("BC_ALBUM");

		}

		return view;
	}

	private void updateColor() {
		changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
	}

	protected abstract void setupMenu();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateColor();
		// Subclasses build their menu here, before the share buttons are wired.
		setupMenu();

		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareFacebook();
				GaTracker.sendShareEvent("SHAREFB", title);
			}
		});

		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				go2TweetPage();
				GaTracker.sendShareEvent("SHARETWITTER", title);
			}
		});

		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendEmail();
				GaTracker.sendShareEvent("SHAREEMAIL", title);
			}
		});

		link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				copy2ClipBoard();
			}
		});

		amped.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				go2MultipleSharePage(type);
				// The analytics label joins id and title, for example "42 - Song".
				GaTracker.sendShareEvent("SHAREAMPED", itemId + " - " + title);
			}
		});

		// Check type to get link share
		if ("ALBUM".equalsIgnoreCase(type)) {
			longURL = AppConfig.URL_SHARE_INVITE + getShareParam("album", itemId);
			BmatEventSender.getInstance().sendEvent(BmatEventType.SHARE_ALBUM, title, "", "");
			
			JSONObject albumJSON = new JSONObject();
			try {
				albumJSON.put("album", itemId + " - " + title);
				MixpanelTracker.track("share", albumJSON, "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("TRACK".equalsIgnoreCase(type)) {
			longURL = AppConfig.URL_SHARE_INVITE + getShareParam("track", itemId);
			BmatEventSender.getInstance().sendEvent(BmatEventType.SHARE_TRACK, title, "", "");
			
			JSONObject trackJSON = new JSONObject();
			try {
				trackJSON.put("track", itemId + " - " + title);
				MixpanelTracker.track("share", trackJSON, "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if ("ARTIST".equalsIgnoreCase(type)) {
			longURL = AppConfig.URL_SHARE_INVITE + getShareParam("artist", itemId);
		} else if ("PLAYLIST".equalsIgnoreCase(type)) {
			// Playlists hide the in-app share button unless the playlist was marked shared in the
			// arguments.
			amped.setVisibility(isShared ? View.VISIBLE : View.GONE);
			longURL = AppConfig.URL_SHARE_INVITE + getShareParam("playlist", itemId);
		}

		if (!TextUtils.isEmpty(longURL)) {
			// Set default local result
			shortenURL = longURL;
			shortenUrlInThread(longURL);
		}

	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	@Override
	public void update(View view) {
	}

	/**
	 * Returns this so calls can be chained; a null child is skipped.
	 */
	public MoreFragment addMenuItem(View child) {
		if (child != null)
			menuLayout.addView(child);
		return this;
	}

	@Override
	protected void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
	}
	
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	/**
	 * Does nothing if the fragment is detached. Name, caption and message come from the title and
	 * string resources, while the description and picture depend on the type.
	 */
	final void shareFacebook() {
		if (getActivity() != null) {
			String name = title;
			String caption = getString(R.string.facebook_name);
			String description = "";
			String link = longURL;
			String picture = "";
			String message = getString(R.string.facebook_description);

			if ("ALBUM".equalsIgnoreCase(type)) {
				description = getString(R.string.facebook_msg_album);
				picture = ImageLoader.getAlbumImageUrl(itemId);
			} else if ("TRACK".equalsIgnoreCase(type)) {
				description = getString(R.string.facebook_msg_track);
				// A track has no cover of its own, so the picture is that of the song's album.
				picture = ImageLoader.getAlbumImageUrl(albumId);
			} else if ("ARTIST".equalsIgnoreCase(type)) {
				description = getString(R.string.facebook_msg_artist);
				picture = ImageLoader.getArtistImageUrl(itemId);
			} else if ("PLAYLIST".equalsIgnoreCase(type)) {
				description = getString(R.string.facebook_msg_playlist);
				picture = ImageLoader.getPlaylistCoverArtUrl(itemId);
			}

			// Check if facebook application is installed
			try {
				// If the Facebook app is not installed, the user sees a toast and no dialog at
				// all, not even the feed dialog fallback.
				getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(getActivity(), getString(R.string.msg_facebook_not_installed), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Use built-in dialog of Facebook is supported only
			if (FacebookDialog.canPresentShareDialog(getActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
						.setName(name)
						.setCaption(caption)
						.setDescription(description)
						.setLink(link)
						.setPicture(picture)
						.build();
				// Registering the pending call lets uiHelper receive the dialog's result through
				// onActivityResult.
				uiHelper.trackPendingDialogCall(shareDialog.present());
			} else {
				// Fallback. For example, publish the post using the Feed Dialog
				publishFeedDialog(name, caption, description, link, picture, message);
			}
		}
	}

	/**
	 * The body is the type's template with [name] and, for albums and tracks, [artist] replaced,
	 * followed by an HTML link to shortenURL. For an unknown type both subject and body stay
	 * empty.
	 */
	final void sendEmail() {
		String subject = "";
		String body = "";
		String end = "<a href='" + shortenURL + "'>" + shortenURL + "</a>";

		if ("ALBUM".equalsIgnoreCase(type)) {
			subject = getString(R.string.email_subject_album);
			body = getString(R.string.email_msg_album).replace("[name]", title).replace("[artist]", artist) + end;
		} else if ("TRACK".equalsIgnoreCase(type)) {
			subject = getString(R.string.email_subject_track);
			body = getString(R.string.email_msg_track).replace("[name]", title).replace("[artist]", artist) + end;
		} else if ("ARTIST".equalsIgnoreCase(type)) {
			subject = getString(R.string.email_subject_artist);
			body = getString(R.string.email_msg_artist).replace("[name]", title) + end;
		} else if ("PLAYLIST".equalsIgnoreCase(type)) {
			subject = getString(R.string.email_subject_playlist);
			body = getString(R.string.email_msg_playlist).replace("[name]", title) + end;
		}

		Intent gmail = new Intent(Intent.ACTION_SEND);
		gmail.setType("text/html");
		gmail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		// The body is HTML, so it is converted to styled text for apps that accept text/html.
		gmail.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		startActivity(gmail);
	}

	/**
	 * Passes the item details to the multi-share screen; the song's album id is added only when
	 * the type is exactly "TRACK".
	 */
	final void go2MultipleSharePage(String type) {
		Intent share = new Intent(getActivity(), ShareMultipleActivity.class);
		share.putExtra("BC_ID", itemId);
		share.putExtra("BC_TYPE", type);
		share.putExtra("BC_DATA", title);
		share.putExtra("BC_ARTIST", artist);
		share.putExtra("BC_ALBUM", albumName);
		if (type.equals("TRACK")) {
			share.putExtra("BC_ALBUM_OF_SONG", albumId);
		}
		startActivity(share);
	}

	/**
	 * The tweet text is the type's template with placeholders filled, then a space and shortenURL.
	 * For an unknown type it is empty, and the tweet screen still opens.
	 */
	final void go2TweetPage() {
		String content = "";

		if ("ALBUM".equalsIgnoreCase(type)) {
			content = getString(R.string.twitter_album).replace("[name]", title).replace("[artist]", artist) + " " + shortenURL;
		} else if ("TRACK".equalsIgnoreCase(type)) {
			content = getString(R.string.twitter_track).replace("[name]", title).replace("[artist]", artist) + " " + shortenURL;
		} else if ("ARTIST".equalsIgnoreCase(type)) {
			content = getString(R.string.twitter_artist).replace("[name]", title) + " " + shortenURL;
		} else if ("PLAYLIST".equalsIgnoreCase(type)) {
			content = getString(R.string.twitter_playlist).replace("[name]", title) + " " + shortenURL;
		}

		Intent tweet = new Intent(getActivity(), TweetActivity.class);
		tweet.putExtra("BC_DATA", content);
		startActivity(tweet);
	}

	final void copy2ClipBoard() {
		Uri uri = null;
		// Nothing is copied or shown unless the host activity is a BaseFragmentActivity.
		if (getActivity() instanceof BaseFragmentActivity) {
			ClipboardManager clipboard = (ClipboardManager) ((BaseFragmentActivity) getActivity())
					.getSystemService(BaseFragmentActivity.CLIPBOARD_SERVICE);
			uri = Uri.parse(shortenURL);

			// Puts the link on the clipboard as a URI clip labelled "URI".
			ClipData clip = ClipData.newUri(((BaseFragmentActivity) getActivity()).getContentResolver(), "URI", uri);
			clipboard.setPrimaryClip(clip);

			String msgFull = getString(R.string.link_line1);

			// [type] in the first message line is replaced with the localized type name; an
			// unknown type leaves the line as it is.
			if ("ALBUM".equalsIgnoreCase(type)) {
				msgFull = msgFull != null ? msgFull.replace("[type]", getString(R.string.title_album)) : "";
			} else if ("TRACK".equalsIgnoreCase(type)) {
				msgFull = msgFull != null ? msgFull.replace("[type]", getString(R.string.title_track)) : "";
			} else if ("ARTIST".equalsIgnoreCase(type)) {
				msgFull = msgFull != null ? msgFull.replace("[type]", getString(R.string.title_artist)) : "";
			} else if ("PLAYLIST".equalsIgnoreCase(type)) {
				msgFull = msgFull != null ? msgFull.replace("[type]", getString(R.string.title_playlist)) : "";
			}

			showMessageDialog(null, msgFull, getString(R.string.link_line2), -1, true);
		}
	}

	/**
	 * Requests a shortened form of the link on a background task
	 * @param link
	 */
	private void shortenUrlInThread(final String link) {
		// While App reports an active session, the long link is kept and no shortening request is
		// made.
		if (App.isSessionActive()) {
			shortenURL = link;
			return;
		}
		
		// The request is started from the TaskRunner task; shortenURL changes only if a first
		// response arrives with content.
		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				DebugLog.debugWithTag(TAG, "share", "link: " + link);
				GetGooUrlShortener wsShorten = new GetGooUrlShortener(context);
				wsShorten.getGooUrlShortener(link, new MyResponseListener<GooUrlShortener>() {

					@Override
					public void firstResponse(GooUrlShortener content) {
						if (content != null) {
							// The shortener's id becomes the link for later clicks; a null
							// response keeps the long URL.
							shortenURL = content.getId();
						}
					}

					@Override
					public void duplicatedResponse(GooUrlShortener content, int code) {
					}

				}, new MyErrorListener(context) {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors get only the listener's default handling, and shortenURL keeps
						// the long URL.
						super.onErrorResponse(error);
					}

				}, TAG);
			}
		});
	}
}
