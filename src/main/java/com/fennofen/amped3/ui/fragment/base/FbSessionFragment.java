/*
 * A Facebook session layer for fragments, using the Facebook SDK's UiLifecycleHelper: a status
 * callback reports each session change to a local toast handler and then to the subclass hook
 * onFbSessionStateChange. onCreate builds the helper and each later lifecycle method forwards to
 * it, so onCreate must run first. Subclasses also get a failure check, a feed-dialog poster and a
 * helper that builds an encoded share query string.
 */
package com.fennofen.amped3.ui.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FbSessionFragment extends TrackerBaseFragment {

	protected boolean sessionDead = false;
	/**
	 * True only between onResume and onPause, so subclasses can tell whether the fragment is in
	 * the foreground.
	 */
	protected boolean isResume = false;
	protected UiLifecycleHelper uiHelper;

	/**
	 * Runs the toast handler before the subclass hook, so the toast always appears first, whatever
	 * the subclass does.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);

			// Call onFbSessionStateChange
			onFbSessionStateChange(session, state, exception);
		}
	};
	/**
	 * Any state other than opened or closed, such as opening, produces no toast.
	 */
	final void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// Only interested on state change: [OPENED] or [CLOSED]
		if (state.isOpened()) {
			DebugToast.showToast(getActivity(), "Facebook Logged in...");
		} else if (state.isClosed()) {
			DebugToast.showToast(getActivity(), "Facebook Logged out...");
		}
	}

	/**
	 * Logs a Base64 SHA digest of each certificate the app's package is signed with. Lookup or
	 * digest failures only print a stack trace and log nothing.
	 */
	public void printHashKey() {
		try {
			PackageInfo info;
			info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String a = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				DebugLog.debugWithTag(TAG, "facebook", "hash key: " + a);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		printHashKey();
		// Handling facebook
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		Session session = Session.getActiveSession();
		// Reports the active session's current opened or closed state on every resume, so the
		// toast also shows when no new state change occurs.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		isResume = true;
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the helper finish dialog calls it tracks, such as the native
		// share dialog started in MoreFragment.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		isResume = false;
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	abstract protected void onFbSessionStateChange(Session session, SessionState state, Exception exception);

	/**
	 * True only for a session whose login failed; a null session or any other state, including a
	 * normal close, gives false.
	 */
	protected boolean isSessionFailure(Session session) {
		if (session != null) {
			SessionState state = session.getState();
			DebugLog.debugWithTag(TAG, "facebook", "isSessionClosedNormally:" + state);
			if (SessionState.CLOSED_LOGIN_FAILED.equals(state)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	/**
	 * @param name
	 *            The name of the link attachment.
	 * @param caption
	 *            The caption of the link (appears beneath the link name).
	 * @param description
	 *            The description of the link (appears beneath the link
	 *            caption).
	 * @param link
	 *            The link attached to this post.
	 * @param picture
	 *            The link's picture.
	 */
	@SuppressWarnings("deprecation")
	public void publishFeedDialog(String name, String caption, String description, String link, String picture, String message) {

		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", picture);
		params.putString("message", message);

		// Uses whichever session is active when called; the listener turns the dialog result into
		// one of three toasts.
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error == null) {
					// When the story is posted, echo the success and the
					// post Id.
					final String postId = values.getString("post_id");
					// A result with no error but no post id is treated as a user cancel.
					if (postId != null) {
						Toast.makeText(getActivity(), "Posted story, id: " + postId, Toast.LENGTH_SHORT).show();
					} else {
						// No post id: publishing was cancelled
						Toast.makeText(getActivity().getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
					}
				} else if (error instanceof FacebookOperationCanceledException) {
					// Operation was cancelled
					Toast.makeText(getActivity().getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
				} else {
					// Any other error
					Toast.makeText(getActivity().getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
				}
			}

		}).build();
		feedDialog.show();

	}

	/**
	 * Both arguments must be non-empty, or the result is the empty string. For type "album" and id
	 * "12" the result is "?es=" followed by the Base64 of "type=album&id=12", without trailing
	 * padding.
	 */
	public String getShareParam(String type, String id) {

		String param = "";
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
			StringBuilder builder = new StringBuilder();
			builder.append("type=");
			builder.append(type);
			builder.append("&id=");
			builder.append(id);
			DebugLog.debugWithTag(TAG, "share", "param: " + builder.toString());
			param = "?es=" + new String(Base64.encode(builder.toString().getBytes(), Base64.NO_PADDING));
			// Base64 flags without NO_WRAP break long output into lines, so the breaks are removed
			// to keep the parameter on one URL line.
			param = param != null ? param.replace("\r\n", "").replace("\n", "") : "";
		}
		return param;
	}
}
