/*
 * Shows one music diary entry and its comments as an abstract base fragment. A subclass supplies
 * the click handlers, the binding and the per-comment buttons, while this class does the fetching,
 * text building and sharing. Loading starts with GetSingleMusicDiary, which stores the diary and
 * its author's id, asks for the viewer's relationship to that author to choose which of the
 * follow, request or diary buttons to show, and hands the diary to the subclass for binding.
 * Comments are fetched on demand, kept in currentComments and drawn as inflated rows; once they
 * are shown, a newly sent comment is appended locally and every row is redrawn, otherwise only the
 * reply count grows. Captions carry member tags written as brace-delimited JSON, which setCaption
 * turns into bold, clickable names that open the member's profile.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GooUrlShortener;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComments;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryMember;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryTaggedMembers;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryTaggedObject;
import com.fennofen.amped3.network.ws.content.GetGooUrlShortener;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.membership.GetMemberProfileWS;
import com.fennofen.amped3.network.ws.membership.GetMusicDiaryComment;
import com.fennofen.amped3.network.ws.relationship.FollowPeopleWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.DeleteMusicDiaryCommentWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.GetSingleMusicDiaryWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.activity.ShareMultipleActivity;
import com.fennofen.amped3.ui.activity.TweetActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.FbSessionFragment;
import com.fennofen.amped3.ui.widget.CenterButton;
import com.fennofen.amped3.ui.widget.CenterImageButtonTransparent;
import com.fennofen.amped3.ui.widget.CommentEditDialog;
import com.fennofen.amped3.ui.widget.CustomColorImageView;
import com.fennofen.amped3.ui.widget.CustomColorTextView;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.RightImageButtonTransparent;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.TaskRunner;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

@SuppressWarnings("deprecation")
public abstract class AbsSingleMusicDiaryFragment extends FbSessionFragment {

	protected final static String LIST_TYPE_MEMBERLIST = "MEMBERLIST";

	protected String id;
	/**
	 * Author of the loaded diary, set when the diary arrives; lookUpRelationship passes this
	 * field, not the profile's id, to setFollowClick.
	 */
	protected String memberId;
	/**
	 * Last diary received; addComment raises its reply count and setCaption may replace its tagged
	 * members.
	 */
	protected MusicDiary currentDiary;
	/**
	 * Comments from the last fetch; non-null whenever isExpaned is true, because both are set in
	 * the same callback.
	 */
	protected MusicDiaryComments currentComments;
	/**
	 * True once comments have been fetched and drawn; decides whether addComment redraws the
	 * comment rows or only raises the reply count.
	 */
	protected boolean isExpaned = false;

	/**
	 * Diary body; hidden while the request runs and shown again only when a diary with a track
	 * arrives.
	 */
	@InjectView(R.id.musicDiarySingleView)
	protected ScrollView musicDiarySingleView;

	@InjectView(R.id.musicDiaryCover)
	protected NetworkImageView musicDiaryCover;

	/**
	 * Holds the empty-state message with its discover link when no diary can be shown.
	 */
	@InjectView(R.id.customTextMsgView)
	protected CustomTextView customTextMsgView;

	@InjectView(R.id.musicDiaryPrivate)
	protected CustomTextView musicDiaryPrivate;

	@InjectView(R.id.line1)
	protected CustomTextView line1;

	@InjectView(R.id.musicDiaryNumberOfReply)
	protected RightImageButtonTransparent musicDiaryNumberOfReply;

	@InjectView(R.id.musicDiaryTime)
	protected CustomTextView musicDiaryTime;

	@InjectView(R.id.line2)
	protected CustomTextView line2;

	@InjectView(R.id.musicDiaryLocation)
	protected CustomTextView musicDiaryLocation;

	@InjectView(R.id.musicDiaryCreatorImage)
	protected NetworkImageView musicDiaryCreatorImage;

	@InjectView(R.id.musicDiaryCreatorName)
	protected CustomColorTextView musicDiaryCreatorName;

	@InjectView(R.id.musicDiaryCreatorShared)
	protected CustomTextView musicDiaryCreatorShared;

	@InjectView(R.id.musicDiaryMore)
	protected CustomColorImageView musicDiaryMore;

	@InjectView(R.id.musicDiaryCaptionEdit)
	protected CustomColorTextView musicDiaryCaptionEdit;

	@InjectView(R.id.musicDiaryStatus)
	protected CustomTextView musicDiaryStatus;

	/**
	 * Parent for the inflated comment rows; rows are added, never replaced, so a full redraw must
	 * clear it first.
	 */
	@InjectView(R.id.musicDiaryCommentInclude)
	protected LinearLayout musicDiaryCommentInclude;

	/**
	 * Hidden each time the comment rows are drawn.
	 */
	@InjectView(R.id.musicDiaryReplyInclude)
	protected LinearLayout musicDiaryReplyInclude;

	@InjectView(R.id.musicDiaryCommentEditText)
	protected CustomTextView musicDiaryCommentEditText;

	@InjectView(R.id.musicDiaryTrackInclude)
	protected LinearLayout musicDiaryTrackInclude;

	/**
	 * lookUpRelationship decides which of these three buttons are visible from the viewer's
	 * relationship to the author.
	 */
	@InjectView(R.id.PeopleMusicDiary)
	protected CenterButton PeopleMusicDiary;

	@InjectView(R.id.PeopleFollow)
	protected CenterImageButtonTransparent PeopleFollow;

	@InjectView(R.id.PeopleRequest)
	protected CenterImageButtonTransparent PeopleRequest;

	@InjectView(R.id.userPic)
	protected NetworkImageView userPic;

	/**
	 * Fetches the diary with the current token. A reply whose track is null counts as not found
	 * and shows the same empty message as a network error. dismissProgressBar is called before the
	 * isAdded check, so it runs on every reply.
	 */
	protected void GetSingleMusicDiary(String id) {
		musicDiarySingleView.setVisibility(View.GONE);

		new GetSingleMusicDiaryWS(getActivity()).getMusicDiaryList(id, MemberHelper.getToken(), new Response.Listener<MusicDiary>() {
			@Override
			public void onResponse(MusicDiary response) {
				dismissProgressBar();

				if (isAdded()) {
					if (response.getTrack() != null) {
						musicDiarySingleView.setVisibility(View.VISIBLE);
						currentDiary = response;
						memberId = response.getMember().getId();
						
						//Get member relationship
						GetMemberRelationship(memberId);
						
						// The relationship request is only started here; its reply reaches
						// lookUpRelationship later, so button visibility can change after the
						// diary is bound.
						bindSingleMusicDiary(response);

					} else {
						customTextMsgView.setVisibility(View.VISIBLE);
						setupEmptyStr();
					}
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressBar();

				if (isAdded()) {
					customTextMsgView.setVisibility(View.VISIBLE);
					setupEmptyStr();
				}
			}
		}, TAG);
	}

	/**
	 * Builds the empty-state text: the not-found message, a space, then the discover title as a
	 * bold, non-underlined link drawn in the colour from ColorInt.
	 */
	protected void setupEmptyStr() {
		
		String staticString = getResources().getString(R.string.msg_music_diary_null);
		String linkString = getResources().getString(R.string.title_discover);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(staticString);
		
		SpannableString linkStrText = new SpannableString(linkString);

		linkStrText.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				// A tap first broadcasts BC_TYPE 29 on RECEIVER_FRAGMENT_GENERAL, then opens
				// MainActivity as a new task with BC_IS_GO_TO_DISCOVER_PAGE set.
				Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
				intent.putExtra("BC_TYPE", 29);
				sendBroadcast(intent);

				// Start the activity.
				Intent startIntent = new Intent(getActivity(), MainActivity.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startIntent.putExtra("BC_IS_GO_TO_DISCOVER_PAGE", true);
				startActivity(startIntent);
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(ColorInt());
				ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
			}
			
		}, 0, linkString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		builder.append(" ");
		builder.append(linkStrText);
		
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
		// the link would do nothing.
		customTextMsgView.setMovementMethod(LinkMovementMethod.getInstance());
		customTextMsgView.setText(builder);
	}
	
	/**
	 * Requests the author's profile. Only the first response is used and duplicated responses are
	 * ignored; errors get the app's handling only while the fragment is added.
	 */
	protected void GetMemberRelationship(String memberId) {
		GetMemberProfileWS obj = new GetMemberProfileWS(getActivity());
		obj.getMemberProfile(memberId, MemberHelper.getPlanType(), true, MemberHelper.getToken(), new MyResponseListener<GDMember>() {

			@Override
			public void firstResponse(GDMember response) {
				if (isAdded()) {
					lookUpRelationship(response);
				}
			}

			@Override
			public void duplicatedResponse(GDMember response, int isSameConnection) {

			}
		}, errorListenerWhileAdded(), TAG);
	}

	/**
	 * Sets button visibility from the profile flags. The checks run in order and a later true flag
	 * overrides an earlier one. For example, if the author follows the viewer and the viewer also
	 * follows the author, the first check shows Follow and hides the diary button, and the third
	 * hides Follow and shows the diary button again. With no flag set, only the diary button is
	 * visible; a null member leaves the buttons untouched.
	 */
	final void lookUpRelationship(GDMember member) {
		if (member != null) {

			String followPrompt = getResources().getString(R.string.title_follow);
			// The follow label is built before any visibility is chosen, so it is ready even while
			// the button stays hidden.
			PeopleFollow.setLabel(followPrompt + " " + member.getDisplayName());

			// Default layout
			PeopleFollow.setVisibility(View.GONE);
			PeopleRequest.setVisibility(View.GONE);
			PeopleMusicDiary.setVisibility(View.VISIBLE);
			
			// Click handlers are wired on every call, whichever buttons end up visible.
			setMusicDiaryClick(member.getDisplayName());
			setFollowClick(memberId);

			// I'm being followed by this user.
			if (member.isFollowedByTargetMember()) {
				DebugLog.debugWithTag(TAG, "member", "Me is followed by this user: " + member.getMemberID() + " - "
						+ member.getDisplayName());

				PeopleFollow.setVisibility(View.VISIBLE);
				PeopleMusicDiary.setVisibility(View.GONE);
			}

			// I'm requesting to follow this user.
			if (member.isRequestingFollowOnTargetMember()) {
				DebugLog.debugWithTag(TAG, "member", "Me has requested following this user.Wait for user's approval: "
						+ member.getMemberID() + " - " + member.getDisplayName());
				PeopleFollow.setVisibility(View.GONE);
				PeopleMusicDiary.setVisibility(View.GONE);
				PeopleRequest.setVisibility(View.VISIBLE);
			}

			// I'm following this user.
			if (member.isFollowingTargetMember()) {
				DebugLog.debugWithTag(TAG, "member", "Me is following this user: " + member.getMemberID() + " - "
						+ member.getDisplayName());
				PeopleFollow.setVisibility(View.GONE);
				PeopleMusicDiary.setVisibility(View.VISIBLE);
			}

			// Someone has request to follow me.
			if (member.isBeingRequestedFollowByTargetMember()) {
				// This case is only logged and changes no button.
				DebugLog.debugWithTag(TAG, "member", "Me was requested to be followed. Wait for my approval: "
						+ member.getMemberID() + " - " + member.getDisplayName());
			}
		}
	}

	/**
	 * Sends a follow request for memberId. On the first success it closes the loading dialog and
	 * calls afterRequest so the subclass can react. On error, the base handling and the dialog
	 * dismissal happen only while the fragment is added.
	 */
	protected void callFollowAPI(String memberId) {

		FollowPeopleWS followPeopleWS = new FollowPeopleWS(getActivity());
		followPeopleWS.followPeople(memberId, MemberHelper.getPlanType(), MemberHelper.getToken(),
				new MyResponseListener<Void>() {
					@Override
					public void firstResponse(Void response) {
						if (isAdded()) {
							dismissLoadingDialog();
							afterRequest();
						}
					}

					@Override
					public void duplicatedResponse(Void response, int isSameConnection) {

					}
				}, new MyErrorListener(getActivity()) {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (isAdded()) {
							super.onErrorResponse(error);
							dismissLoadingDialog();
						}
					}
				}, TAG);
	}

	// ********************************************************************
	// ::HEADER::
	// ********************************************************************

	protected abstract void setMusicDiaryClick(String displayName);

	/**
	 * Wires the follow button for the given member; lookUpRelationship calls it with the diary
	 * author's id.
	 */
	protected abstract void setFollowClick(String memberId);

	/**
	 * Called after a follow request succeeds while the fragment is still added.
	 */
	protected abstract void afterRequest();

	/**
	 * Fills the diary views; called only for a diary whose track is non-null, after currentDiary
	 * and memberId are set.
	 */
	protected abstract void bindSingleMusicDiary(MusicDiary musicDiary);

	// ********************************************************************
	// ::BUTTONS::
	// ********************************************************************

	protected void onClickLeaveComment(MusicDiary currentDiary) {
		// Opens the comment dialog in SEND mode for this diary. Each dialog mode uses its own
		// target request code (1001 for EDIT, 1002 for SEND, 1003 for UPDATE), so a reply to this
		// fragment can be told apart.
		CommentEditDialog commentEdit = new CommentEditDialog(getActivity());

		Bundle b = new Bundle();
		b.putString("BC_TYPE", "SEND");
		b.putString("BC_ID", currentDiary.getId());
		commentEdit.setArguments(b);

		commentEdit.setTargetFragment(this, 1002);
		commentEdit.show(getFragmentManager(), TAG);
	}

	/**
	 * UPDATE mode edits the diary caption. It also passes the track id as BC_TITLE, so the diary
	 * must have a non-null track.
	 */
	protected void onClickEditComment(MusicDiary currentDiary) {

		CommentEditDialog commentEdit = new CommentEditDialog(getActivity());

		Bundle b = new Bundle();
		b.putString("BC_TYPE", "UPDATE");
		b.putString("BC_ID", currentDiary.getId());
		b.putString("BC_DATA", currentDiary.getCaption());
		b.putString("BC_TITLE", currentDiary.getTrack().getId());
		commentEdit.setArguments(b);

		commentEdit.setTargetFragment(this, 1003);
		commentEdit.show(getFragmentManager(), TAG);
	}

	/**
	 * Tweeting goes through URL shortening first; the tweet page opens from the shortener's
	 * callbacks.
	 */
	protected void go2TweetPage(MusicDiary currentDiary) {
		shortenUrlInThread(currentDiary);
	}

	/**
	 * Runs the shortener request from a TaskRunner task. The tweet text is the share template with
	 * [name] and [artist] replaced by the track name and first artist, using empty strings when
	 * they are empty, followed by a link. On success the link is the shortened id; on error it is
	 * the long share URL, so the tweet page opens either way.
	 */
	protected void shortenUrlInThread(final MusicDiary currentDiary) {
		if (!App.isSessionActive()) {
			TaskRunner.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					// shareUrl is final so that the error callback can fall back to it.
					final String shareUrl = AppConfig.baseUrl + getShareParam("musicdiary", currentDiary.getId());

					GetGooUrlShortener obj = new GetGooUrlShortener(getActivity());
					obj.getGooUrlShortener(shareUrl, new MyResponseListener<GooUrlShortener>() {
						@Override
						public void firstResponse(GooUrlShortener response) {
							if (response != null) {
								String name = TextUtils.isEmpty(currentDiary.getTrack().getName()) ? "" : currentDiary.getTrack()
										.getName();
								String artists = TextUtils.isEmpty(currentDiary.getTrack().getArtists()[0].getName()) ? ""
										: currentDiary.getTrack().getArtists()[0].getName();

								String status = getString(R.string.msg_music_diary_twitter_share).replace("[name]", name)
										.replace("[artist]", artists);

								status += " " + response.getId();

								Intent intent = new Intent(getActivity(), TweetActivity.class);
								intent.putExtra("BC_DATA", status);
								startActivity(intent);
							}
						}

						@Override
						public void duplicatedResponse(GooUrlShortener response, int isSameConnection) {
							// Do nothing
						}
					}, new MyErrorListener(getActivity()) {
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);

							String name = TextUtils.isEmpty(currentDiary.getTrack().getName()) ? "" : currentDiary.getTrack()
									.getName();
							String artists = TextUtils.isEmpty(currentDiary.getTrack().getArtists()[0].getName()) ? "" : currentDiary
									.getTrack().getArtists()[0].getName();

							String status = getString(R.string.msg_music_diary_twitter_share).replace("[name]", name)
									.replace("[artist]", artists);

							status += " " + shareUrl;

							Intent intent = new Intent(getActivity(), TweetActivity.class);
							intent.putExtra("BC_DATA", status);
							startActivity(intent);
						}
					}, TAG);
				}
			});

		}
	}

	/**
	 * Stops if the fragment has no activity, then shows a toast and returns if the Facebook app
	 * package is not installed. When the native share dialog is available it is presented and
	 * tracked with uiHelper; otherwise publishFeedDialog receives the same data, and message is
	 * used only there.
	 */
	protected void shareFacebook(MusicDiary currentDiary) {

		if (getActivity() == null) {
			return;
		}

		final String name = currentDiary.getTrack().getName();
		final String caption = getString(R.string.facebook_name);
		final String url = AppConfig.baseUrl + getShareParam("musicdiary", currentDiary.getId());
		final String message = getString(R.string.msg_music_diary_facebook_share);
		final String description = getString(R.string.facebook_msg_track);
		final String poster = currentDiary.getTrack().getImage();

		// Check if facebook is installed.
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent; its
			// return value is not needed.
			getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(getActivity(), getString(R.string.msg_facebook_not_installed), Toast.LENGTH_SHORT).show();
			return;
		}

		if (FacebookDialog.canPresentShareDialog(getActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity()).setName(name).setCaption(caption)
					.setDescription(description).setLink(url).setPicture(poster).build();
			// trackPendingDialogCall registers the pending dialog call with uiHelper so its result
			// can be matched when it comes back.
			uiHelper.trackPendingDialogCall(shareDialog.present());

		} else {
			// Fallback: publish the post using the Feed Dialog
			publishFeedDialog(name, caption, description, url, poster, message);
		}

	}

	/**
	 * Passes the track id, name, first artist, and album name and id to the multi-share screen;
	 * the track must have an album and at least one artist.
	 */
	protected void go2MultipleSharePage(MusicDiary currentDiary) {
		Intent intent = new Intent(getActivity(), ShareMultipleActivity.class);
		intent.putExtra("BC_ID", currentDiary.getTrack().getId());
		intent.putExtra("BC_TYPE", "DIARY");
		intent.putExtra("BC_DATA", currentDiary.getTrack().getName());
		intent.putExtra("BC_ARTIST", currentDiary.getTrack().getArtists()[0].getName());
		intent.putExtra("BC_ALBUM", currentDiary.getTrack().getAlbum().getName());
		intent.putExtra("BC_ALBUM_OF_SONG", currentDiary.getTrack().getAlbum().getId());
		startActivity(intent);
	}

	// *********************************************************************
	// ::COMMENT
	// *********************************************************************

	protected void getComments(MusicDiary musicDiary) {

		// Loads the diary's comments; nothing is requested when the diary id is null. The first
		// response replaces currentComments, appends the rows and sets isExpaned, after which
		// addComment updates the list locally.
		GetMusicDiaryComment commentList = new GetMusicDiaryComment(getActivity());

		if (musicDiary.getId() != null) {
			commentList.getMusicDiaryComments("MUSIC_DIARY", musicDiary.getId(), MemberHelper.getToken(),
					new MyResponseListener<MusicDiaryComments>() {
				@Override
				public void firstResponse(MusicDiaryComments response) {
					if (isAdded()) {
						currentComments = response;
						addCommentIntoView(response);
						isExpaned = true;
					}
				}

				@Override
				public void duplicatedResponse(MusicDiaryComments response, int isSameConnection) {
				}
			}, errorListenerWhileAdded(), TAG);
		}
	}

	/**
	 * Inflates one row per comment whose content is non-null and appends it to
	 * musicDiaryCommentInclude; comments with null content are skipped. Rows go after whatever is
	 * already there, so a redraw needs removeAllViews first, as addComment does.
	 */
	protected void addCommentIntoView(MusicDiaryComments result) {
		int commentSize = result.getComments().length;
		for (int key = 0; key < commentSize; key++) {
			MusicDiaryComment currentComment = result.getComments()[key];

			if (currentComment.getContent() != null) {

				LayoutInflater inflaterComment = LayoutInflater.from(getActivity());
				View commentView = inflaterComment.inflate(R.layout.ad_music_diary_comment, null);

				NetworkImageView userPic = (NetworkImageView) commentView.findViewById(R.id.userPic);
				CustomTextView musicDiaryStatus = (CustomTextView) commentView.findViewById(R.id.musicDiaryStatus);
				CustomTextView musicDiaryCommentTime = (CustomTextView) commentView.findViewById(R.id.musicDiaryCommentTime);
				CustomColorTextView musicDiaryEdit = (CustomColorTextView) commentView.findViewById(R.id.musicDiaryEdit);
				CustomTextView musicDiaryDelete = (CustomTextView) commentView.findViewById(R.id.musicDiaryDelete);

				// Time
				if (currentComment.getTimestamp() != null) {
					// A null timestamp, as on locally added comments, leaves the time text as it
					// was inflated.
					getTimeFormat(currentComment.getTimestamp(), musicDiaryCommentTime);
				}
				// Caption
				setCommentCaption(currentComment, musicDiaryStatus);

				if (currentComment.getMember().getId().equals(MemberHelper.getPlanType())) {
					setCommentEditButton(currentComment, musicDiaryEdit);
					setCommentDeleteButton(currentComment, musicDiaryDelete);
				} else {
					musicDiaryEdit.setVisibility(View.GONE);
					musicDiaryDelete.setVisibility(View.GONE);
				}

				// Comment Cover
				setCommentCover(currentComment, userPic);
				musicDiaryCommentInclude.addView(commentView);
			}
		}
		musicDiaryReplyInclude.setVisibility(View.GONE);
	}

	/**
	 * Called only for rows that pass the member check in addCommentIntoView; on other rows the
	 * edit and delete views are hidden.
	 */
	protected abstract void setCommentDeleteButton(final MusicDiaryComment currentComment, final CustomTextView musicDiaryDelete);

	protected abstract void setCommentEditButton(final MusicDiaryComment currentComment, final CustomColorTextView musicDiaryEdit);

	/**
	 * Called for every drawn row to fill the author image.
	 */
	protected abstract void setCommentCover(MusicDiaryComment currentComment, NetworkImageView userPic);

	/**
	 * Removes the comment locally; callDeleteCommemtAPI calls it once the server accepts the
	 * deletion.
	 */
	protected abstract void deleteComment(String id);

	/**
	 * Only the first server response triggers deleteComment with the id passed in; duplicated
	 * responses do nothing.
	 */
	protected void callDeleteCommemtAPI(final String id) {
		DeleteMusicDiaryCommentWS obj = new DeleteMusicDiaryCommentWS(getActivity());
		obj.deleteMusicDiaryComent(id, MemberHelper.getToken(), new MyResponseListener<MusicDiaryComment>() {

			@Override
			public void firstResponse(MusicDiaryComment response) {
				deleteComment(id);
			}

			@Override
			public void duplicatedResponse(MusicDiaryComment response, int isSameConnection) {
			}
		}, errorListenerWhileAdded(), TAG);
	}

	/**
	 * Opens the dialog in EDIT mode, prefilled with the comment text and keyed by the comment id,
	 * under request code 1001.
	 */
	protected void updateComment(MusicDiaryComment currentComment) {

		CommentEditDialog commentEdit = new CommentEditDialog(getActivity());

		Bundle b = new Bundle();
		b.putString("BC_TYPE", "EDIT");
		b.putString("BC_DATA", currentComment.getContent());
		b.putString("BC_ID", currentComment.getId());
		commentEdit.setArguments(b);

		commentEdit.setTargetFragment(this, 1001);
		commentEdit.show(getFragmentManager(), TAG);
	}

	/**
	 * Applies an edited comment text by id.
	 */
	protected abstract void updateComment(String id, String newStr);

	/**
	 * Adds a just-sent comment. When comments are shown, it builds a comment from the signed-in
	 * member's data with a null timestamp, appends it and redraws every row. Otherwise it raises
	 * the reply count by one, for example from 4 to 5, and redraws the reply view.
	 */
	public void addComment(String id, String newStr) {
		if (isExpaned) {
			MusicDiaryMember member = new MusicDiaryMember();
			member.setId(MemberHelper.getPlanType());
			member.setName(MemberHelper.getDisplayName());
			member.setImage(AppPrefs.getProfilePicUrl());

			MusicDiaryComment comment = new MusicDiaryComment();
			comment.setId(id);
			comment.setContent(newStr);
			comment.setTimestamp(null);
			comment.setMember(member);

			MusicDiaryComment[] comments = appendValue(currentComments.getComments(), comment);
			currentComments.setComments(comments);

			// Clearing first keeps the earlier rows from appearing twice, because
			// addCommentIntoView appends.
			musicDiaryCommentInclude.removeAllViews();
			addCommentIntoView(currentComments);
		} else {
			int replies = currentDiary.getNumberOfReplies();
			currentDiary.setNumberOfReplies(replies + 1);
			initReplyView(currentDiary);
		}
	}

	/**
	 * Redraws the reply area from the diary; addComment calls it after raising the count.
	 */
	protected abstract void initReplyView(MusicDiary currentDiary);

	/**
	 * Returns a new array one longer than the input, with the value at the end; a null input gives
	 * a one-element array, and the input array itself is not changed.
	 */
	private MusicDiaryComment[] appendValue(MusicDiaryComment[] sProperty, MusicDiaryComment sValue) {
		ArrayList<MusicDiaryComment> setList = null;
		if (sProperty != null) {
			setList = new ArrayList<MusicDiaryComment>(Arrays.asList(sProperty));
		} else {
			setList = new ArrayList<MusicDiaryComment>();
		}
		setList.add(sValue);
		MusicDiaryComment[] setArray = setList.toArray(new MusicDiaryComment[setList.size()]);
		return setArray;
	}

	/**
	 * Shows the comment with its author's name in front as a clickable link. The author is
	 * serialized with Gson as a tag object and placed before the content, and setCaption turns
	 * that tag back into a name. Passing null tagged members keeps setCaption from changing
	 * currentDiary. Nothing is set when the member or the view is null.
	 */
	protected void setCommentCaption(MusicDiaryComment currentComment, CustomTextView musicDiaryCaptionEdit) {

		if (currentComment.getMember() != null && musicDiaryCaptionEdit != null) {
			MusicDiaryTaggedObject taggObject = new MusicDiaryTaggedObject();
			taggObject.setMember(currentComment.getMember().getId());
			taggObject.setName(currentComment.getMember().getName());

			String caption = new Gson().toJson(taggObject) + " " + currentComment.getContent();

			SpannableStringBuilder builderStr = setCaption(caption, null);

			if (builderStr != null) {
				musicDiaryCaptionEdit.setText(builderStr);
				musicDiaryCaptionEdit.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Returns the string in solid grey with normal style, both spans covering its full length.
	 */
	protected SpannableString setWithText(String str) {
		SpannableString ss2 = new SpannableString(str);
		ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(R.color.solid_grey));
		ss2.setSpan(fcs2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan bss2 = new StyleSpan(Typeface.NORMAL);
		ss2.setSpan(bss2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss2;
	}

	/** The app's error handling for a request, as long as this screen is still shown. */
	private MyErrorListener errorListenerWhileAdded() {
		return new MyErrorListener(getActivity()) {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isAdded()) {
					super.onErrorResponse(error);
				}
			}
		};
	}

	/**
	 * Replaces each brace-delimited tag in the caption with a clickable name and returns the
	 * styled text, or null for a null or empty caption. For a tag at indices 4 to 20, startIndex
	 * is 4 and endIndex 21, one past the closing brace; if the tag names Ann, 17 characters are
	 * replaced by 3 and the scan resumes at index 7.
	 */
	protected SpannableStringBuilder setCaption(String caption, MusicDiaryTaggedMembers[] taggedMembers) {

		if (!TextUtils.isEmpty(caption)) {

			SpannableStringBuilder builderStr = new SpannableStringBuilder(caption);

			int from = 0;
			while (true) {
				// endIndex is 0 when no closing brace follows, which ends the loop just as a
				// missing opening brace does.
				int startIndex = caption.indexOf("{", from);
				int endIndex = caption.indexOf("}", startIndex) + 1;

				if (startIndex != -1 && endIndex != 0) {

					// Replace with Json Obj
					String jsonString = caption.substring(startIndex, endIndex);
					MusicDiaryTaggedObject taggedObject = MusicDiaryTaggedObject.fromTag(jsonString);
					// Text between braces that fromTag cannot read is left as it is, and the
					// search restarts one character past that opening brace.
					if (taggedObject == null) {
						from = startIndex + 1;
						continue;
					}

					// Drop this tagged member from the current diary's tagged members
					if (taggedMembers != null && taggedMembers.length > 0) {
						// Each resolved tag removes its member from taggedMembers by id, and the
						// shorter array is stored in currentDiary, so members named in the caption
						// leave the diary's tagged list; this path needs currentDiary to be set.
						List<MusicDiaryTaggedMembers> list = new ArrayList<MusicDiaryTaggedMembers>();

						// Keep every member except the one matching the tagged object.
						for (int key = 0; key < taggedMembers.length; key++) {
							if (!taggedMembers[key].getId().equals(taggedObject.getMember())) {
								list.add(taggedMembers[key]);
							}
						}
						MusicDiaryTaggedMembers[] array = list.toArray(new MusicDiaryTaggedMembers[list.size()]);
						taggedMembers = array;
						currentDiary.setTaggedMembers(array);
					}

					// Tagged Name
					SpannableString taggedName = setTaggedName(taggedObject.getMember(), taggedObject.getName(), null);
					builderStr.replace(startIndex, endIndex, taggedName);

					// caption is rebuilt the same way as builderStr, so indexes found in caption
					// keep matching positions in the builder after lengths change.
					caption = caption.substring(0, startIndex) + taggedName.toString() + caption.substring(endIndex);
					// The search resumes after the inserted name, so a brace inside a name is not
					// read as a new tag.
					from = startIndex + taggedName.length();
				} else {
					break;
				}
			}

			return builderStr;
		}

		return null;
	}

	/**
	 * Makes a bold, non-underlined link in the ColorInt colour whose tap opens UserProfileActivity
	 * with the member id and name. BC_IMG_PATH is added only when image is non-empty, which never
	 * happens for calls from setCaption, since they pass null.
	 */
	protected SpannableString setTaggedName(final String memberId, final String name, final String image) {

		SpannableString ss2 = new SpannableString(name);
		ss2.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent memberIntent = new Intent(getActivity(), UserProfileActivity.class);
				memberIntent.putExtra("BC_ID", memberId);
				memberIntent.putExtra("BC_TITLE", name);

				if (!TextUtils.isEmpty(image)) {
					memberIntent.putExtra("BC_IMG_PATH", image);
				}

				startActivity(memberIntent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(ColorInt());
				ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
			}

		}, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss2;
	}

	// ********************************************************************
	// ::TRACK
	// ********************************************************************

	protected void playTrackApi(String trackId) {
		// Looks up the track by id, plays the mapped songs from index 0, then clears user
		// preferences on the host activity. Nothing plays when the response is null or the host is
		// not a MusicBaseFragmentActivity.
		GetItemInfoWS getItemInfoWS = new GetItemInfoWS(getActivity());
		getItemInfoWS.getItemInfo(trackId, "NAME", MemberHelper.getToken(), new MyResponseListener<GDItemArray>() {
			@Override
			public void firstResponse(GDItemArray response) {
				if (response != null) {
					List<Song> songs = ContentMapper.songsFromGdItems(getActivity(), response.getItems());

					if (getActivity() instanceof MusicBaseFragmentActivity) {
						MusicBaseFragmentActivity frag = (MusicBaseFragmentActivity) getActivity();
						frag.play(songs, 0);
						frag.clearUserPreferences();
					}
				}
			}

			@Override
			public void duplicatedResponse(GDItemArray response, int isSameConnection) {
			}
		}, new MyErrorListener(getActivity()), TAG);
	}

	/**
	 * Parses a timestamp with milliseconds and a numeric zone offset, and shows it as
	 * month/day/year @ hour:minute in the device's default time zone. A string that does not parse
	 * leaves the text unchanged and only prints the stack trace. The formatters are created on
	 * each call.
	 */
	protected void getTimeFormat(String time, TextView musicDiaryCommentTime) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		DateFormat mDate = new SimpleDateFormat("MM/dd/yy @ HH:mm");

		try {
			musicDiaryCommentTime.setText(mDate.format(df.parse(time)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This base class does not react to Facebook session changes.
	 */
	@Override
	protected void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
		
	}
	
	/**
	 * Returns no screen name.
	 */
	@Override
    public String getScreenName() {
        return null;
    }
}
