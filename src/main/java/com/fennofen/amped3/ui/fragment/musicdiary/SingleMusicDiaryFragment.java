/*
 * Shows a single music diary entry and lets the viewer reply to it, share it, edit it and act on
 * its author. onViewCreated reads the entry id from the "BC_ID" argument and passes it to
 * GetSingleMusicDiary. The bindSingleMusicDiary override then fills the header, cover, track,
 * caption and reply row, and wires the buttons to the base-class actions. Results from the comment
 * and caption screens come back through onActivityResult. They update the shared currentDiary and
 * currentComments state, then redraw the affected views.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryTaggedMembers;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.activity.musicdiary.MemberMusicDiaryActivity;
import com.fennofen.amped3.ui.widget.CustomColorTextView;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

/**
 * Works on views and state fields inherited from AbsSingleMusicDiaryFragment, such as id,
 * currentDiary, currentComments and isExpaned.
 */
public class SingleMusicDiaryFragment extends AbsSingleMusicDiaryFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_single_music_diary, container, false);
	}

	private void updateColor() {
		// Passes the "ic_back_btn_" prefix to the base-class theming call for the activity's
		// action bar.
		changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(getStringRes(R.string.title_music_diary));

		// Get ID
		if (getArguments() != null && getArguments().containsKey("BC_ID")) {
			id = getArguments().getString("BC_ID");
		}

		updateColor();

		GetSingleMusicDiary(id);
	}

	@Override
	protected void bindSingleMusicDiary(MusicDiary musicDiary) {

		// Fills the display parts first and attaches the click handlers last, with every handler
		// capturing the same musicDiary instance.
		setHeader(musicDiary);
		setLocation(musicDiary);
		setCoverPic(musicDiary);
		setUserPic(musicDiary);
		setTime(musicDiary);

		setTrack(musicDiary);

		setStatusCaption(musicDiary);

		setReply(musicDiary);

		setMoreButton(musicDiary);
		setSendComment(musicDiary);
		setEditCaption(musicDiary);
	}

	protected void setHeader(final MusicDiary musicDiary) {
		// With no member, the creator picture, name, shared label and their click handlers are all
		// left untouched.
		if (musicDiary.getMember() != null) {

			/* Creator Picture */
			ProfileImageLoader.getInstance().showUrlWithResources(musicDiary.getMember().getImage(),
					R.drawable.ic_profile_small, R.drawable.ic_profile_small, musicDiaryCreatorImage);

			/* Person Name */
			musicDiaryCreatorName.setText(musicDiary.getMember().getName());

			// The shared label is hidden only when the member id equals the value from
			// MemberHelper.getPlanType(); otherwise it shows.
			musicDiaryCreatorShared.setVisibility(musicDiary.getMember().getId()
					.equals(MemberHelper.getPlanType()) ? View.GONE : View.VISIBLE);

			musicDiaryCreatorImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onMemberClick(musicDiary);
				}
			});

			musicDiaryCreatorName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onMemberClick(musicDiary);
				}
			});
		}
	}

	protected void setLocation(MusicDiary musicDiary) {
		if (musicDiary.getLocation() != null) {
			musicDiaryLocation.setText(musicDiary.getLocation());
		}
	}

	protected void setUserPic(final MusicDiary musicDiary) {
		// Shows the stored profile picture from AppPrefs rather than the diary member's, but a
		// click still opens the diary member's profile.
		ProfileImageLoader.getInstance().showUrlWithResources(AppPrefs.getProfilePicUrl(),
				R.drawable.ic_profile_small, R.drawable.ic_profile_small, userPic);

		userPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onMemberClick(musicDiary);
			}
		});
	}

	protected void setCoverPic(final MusicDiary musicDiary) {

		// Uses only the first element of the diary's image array. Otherwise it falls back to the
		// track image, and if neither exists the cover view is left as it was.
		if (musicDiary.getImage() != null) {
			ProfileImageLoader.getInstance().showUrlWithResources(musicDiary.getImage()[0],
					R.drawable.ic_placeholder, R.drawable.ic_placeholder, musicDiaryCover);
		} else {
			if (musicDiary.getTrack() != null && musicDiary.getTrack().getImage() != null) {
				ProfileImageLoader.getInstance().showUrlWithResources(musicDiary.getTrack().getImage(),
						R.drawable.ic_placeholder, R.drawable.ic_placeholder, musicDiaryCover);
			}
		}
	}

	protected void setTime(MusicDiary musicDiary) {
		if (musicDiary.getTimestamp() != null) {
			getTimeFormat(musicDiary.getTimestamp(), musicDiaryTime);
		}
	}

	protected void setTrack(final MusicDiary musicDiary) {
		// Track
		if (musicDiary.getTrack() != null) {
			line1.setText(musicDiary.getTrack().getName());
			line1.setTextColor(ColorInt());
			// The second line shows only the name of the first artist in the track's artist array.
			line2.setText(musicDiary.getTrack().getArtists()[0].getName());

			// Click Play Track
			musicDiaryTrackInclude.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playTrackApi(musicDiary.getTrack().getId());

				}
			});
		}
	}

	protected void setStatusCaption(final MusicDiary musicDiary) {

		SpannableStringBuilder ssb = new SpannableStringBuilder("");

		// set Caption - tagged name
		if (!TextUtils.isEmpty(musicDiary.getCaption())) {
			// A non-empty caption is turned into styled text together with the tagged members;
			// otherwise the builder starts empty and only the tag list is added.
			ssb = setCaption(musicDiary.getCaption(), musicDiary.getTaggedMembers());
		}

		// Tags are read from the currentDiary field, not from the musicDiary parameter.
		MusicDiaryTaggedMembers[] tags = currentDiary.getTaggedMembers();

		if (tags != null && tags.length > 0) {
			ssb.append(setWithText(" - " + getResources().getString(R.string.title_with) + " "));

			for (int i = 0; i < tags.length; i++) {
				ssb.append(setTaggedName(tags[i].getId(), tags[i].getName(), tags[i].getImage()));

				// Places the separators by position. With three tags, i=0 gives 3-0=3 so ", " is
				// added; i=1 gives 3-1=2 so " and " is added; i=2 adds nothing, giving "A, B and
				// C". Two tags give "A and B", and one tag gives just "A".
				if (tags.length - i == 2) {
					// Add "and". . .
					ssb.append(setWithText(" " + getResources().getString(R.string.title_and) + " "));
				} else if (i < tags.length - 1) {
					// Add ", "
					ssb.append(setWithText(", "));
				}
			}
			musicDiaryStatus.setText(ssb);

		} else {
			musicDiaryStatus.setText(ssb);
		}

		// LinkMovementMethod is needed so that clickable spans in the caption respond to taps.
		musicDiaryStatus.setMovementMethod(LinkMovementMethod.getInstance());
	}

	protected void setReply(final MusicDiary musicDiary) {

		// Reply
		initReplyView(musicDiary);

		// Show comment
		musicDiaryReplyInclude.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the reply row loads the comments for this diary.
				getComments(musicDiary);
			}
		});
	}

	protected void setMoreButton(final MusicDiary musicDiary) {
		musicDiaryMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setupMoreButton(musicDiary);
			}
		});
	}

	protected void setupMoreButton(final MusicDiary musicDiary) {
		// More
		CharSequence[] items = null;

		// Check whether the current member owns the music diary
		if (musicDiary.getMember().getId().equalsIgnoreCase(MemberHelper.getPlanType())) {
			// Both branches build the same three-item list, so the switch indices 0, 1 and 2 map
			// to Facebook, Amped and Twitter in either case.
			items = new CharSequence[] { getResources().getString(R.string.title_on_facebook),
					getResources().getString(R.string.title_on_amped), getResources().getString(R.string.title_on_twitter) };
		} else {
			items = new CharSequence[] { getResources().getString(R.string.title_on_facebook),
					getResources().getString(R.string.title_on_amped), getResources().getString(R.string.title_on_twitter) };
		}

		// Start Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Facebook
					shareFacebook(musicDiary);
					dialog.dismiss();
					break;
				case 1:
					// Amped
					go2MultipleSharePage(musicDiary);
					dialog.dismiss();
					break;
				case 2:
					// Twitter
					go2TweetPage(musicDiary);
					dialog.dismiss();
					break;
				}
			}
		});
		// A null listener on the cancel button lets the dialog simply close.
		builder.setNegativeButton(getResources().getString(R.string.title_cancel), null);
		builder.show();
	}

	@Override
	protected void setCommentDeleteButton(final MusicDiaryComment currentComment, CustomTextView Delete) {
		Delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callDeleteCommemtAPI(currentComment.getId());
			}
		});
	}

	@Override
	protected void setCommentCover(final MusicDiaryComment currentComment, NetworkImageView Image) {
		final String image = currentComment.getMember().getImage();

		// Profile Pic
		ProfileImageLoader.getInstance().showUrlWithResources(image, R.drawable.ic_profile_small,
				R.drawable.ic_profile_small, Image);

		Image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profile = new Intent(getActivity(), UserProfileActivity.class);
				profile.putExtra("BC_ID", currentComment.getMember().getId());
				profile.putExtra("BC_TITLE", currentComment.getMember().getName());
				// The image path extra is added only when the comment author has a non-empty image
				// URL.
				if (!TextUtils.isEmpty(image)) {
					profile.putExtra("BC_IMG_PATH", image);
				}
				getActivity().startActivity(profile);
			}
		});
	}

	@Override
	protected void initReplyView(MusicDiary musicDiary) {

		// Remove child view
		musicDiaryCommentInclude.removeAllViews();

		if (musicDiary.getNumberOfReplies() > 0) {
			musicDiaryReplyInclude.setVisibility(View.VISIBLE);
			// Builds the counter label from the reply count. For example, 1 gives "1 " plus
			// title_reply and 3 gives "3 " plus title_replies; a count of 0 or less hides the row.
			musicDiaryNumberOfReply.setLabel(musicDiary.getNumberOfReplies()
					+ " "
					+ (musicDiary.getNumberOfReplies() == 1 ? getResources().getString(R.string.title_reply) : getResources()
							.getString(R.string.title_replies)));
		} else {
			musicDiaryReplyInclude.setVisibility(View.GONE);
		}
	}

	@Override
	protected void deleteComment(String id) {
		// When the comments are expanded, the matching comment's content is set to null and the
		// whole list is rebuilt; the loop stops at the first id match.
		if (isExpaned) {
			for (int i = 0; i < currentComments.getComments().length; i++) {
				if (currentComments.getComments()[i].getId().equals(id)) {
					currentComments.getComments()[i].setContent(null);
					musicDiaryCommentInclude.removeAllViews();
					addCommentIntoView(currentComments);
					break;
				}
			}
		} else {
			// When collapsed, only the count changes, for example 4 becomes 3 and the label is
			// rewritten. Going from 1 to 0 hides the reply row.
			currentDiary.setNumberOfReplies(currentDiary.getNumberOfReplies() - 1);
			initReplyView(currentDiary);
		}
	}

	@Override
	protected void setCommentEditButton(final MusicDiaryComment currentComment, CustomColorTextView Edit) {
		Edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateComment(currentComment);
			}
		});
	}

	protected void setSendComment(final MusicDiary musicDiary) {
		musicDiaryCommentEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leave a comment
				onClickLeaveComment(musicDiary);
			}
		});
	}

	protected void setEditCaption(final MusicDiary musicDiary) {
		// Hidden by default, so the edit control appears only when MemberHelper.getPlanType()
		// equals the diary member's id.
		musicDiaryCaptionEdit.setVisibility(View.GONE);

		if (MemberHelper.getPlanType().equals(musicDiary.getMember().getId())) {
			musicDiaryCaptionEdit.setVisibility(View.VISIBLE);
			musicDiaryCaptionEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEditComment(musicDiary);
				}
			});
		}
	}

	protected void onMemberClick(MusicDiary musicDiary) {
		Intent i = new Intent(getActivity(), UserProfileActivity.class);
		i.putExtra("BC_ID", musicDiary.getMember().getId());
		i.putExtra("BC_TITLE", musicDiary.getMember().getName());
		getActivity().startActivity(i);
	}

	@Override
	protected void afterRequest() {
		// Shows the private-diary panel and swaps the follow button for the request button.
		musicDiaryPrivate.setVisibility(View.VISIBLE);
		PeopleFollow.setVisibility(View.GONE);
		PeopleRequest.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setFollowClick(final String id) {
		PeopleFollow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog is shown before the follow call starts.
				showLoadingDialog(R.string.title_loading);
				callFollowAPI(id);
			}
		});
	}

	@Override
	protected void setMusicDiaryClick(String name) {
		// Joins title_music_visit, a space, the name, "'s " and title_music_diary into the label.
		String music = getResources().getString(R.string.title_music_visit) + " " + name + "'s "
				+ getResources().getString(R.string.title_music_diary);

		PeopleMusicDiary.setLabel(music);

		PeopleMusicDiary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), MemberMusicDiaryActivity.class);
				// Uses the memberId field, not the name passed in, to open that member's diary
				// list.
				i.putExtra("BC_ID", memberId);
				i.putExtra("BC_TYPE", "MEMBERLIST");
				startActivity(i);
			}
		});

	}

	@Override
	protected void updateComment(String id, String comment) {
		// Takes effect only when the comment list is expanded. In the collapsed state the edited
		// text is not applied anywhere in this class.
		if (isExpaned) {
			for (int i = 0; i < currentComments.getComments().length; i++) {
				if (currentComments.getComments()[i].getId().equals(id)) {
					currentComments.getComments()[i].setContent(comment);
					musicDiaryCommentInclude.removeAllViews();
					addCommentIntoView(currentComments);
					break;
				}
			}
		}
	}

	protected void setupEmptyText() {
		String highlightedText = getResources().getString(R.string.msg_music_diary_null);
		String ClickText = getResources().getString(R.string.title_discover);

		SpannableStringBuilder highlightedSpannableText = new SpannableStringBuilder(highlightedText);
		SpannableString text = new SpannableString(ClickText);

		// Styles the "discover" text bold, in ColorInt() colour and without an underline.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(ColorInt());
				ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
			}

			@Override
			public void onClick(View textView) {
				// Sends a "RECEIVER_FRAGMENT_GENERAL" broadcast with BC_TYPE 29, then opens
				// MainActivity in a new task with the flag for going to the discover page.
				Intent i = new Intent("RECEIVER_FRAGMENT_GENERAL");
				i.putExtra("BC_TYPE", 29);
				sendBroadcast(i);

				// change view to discover page
				Intent MainActivity = new Intent(getActivity(), MainActivity.class);
				MainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainActivity.putExtra("BC_IS_GO_TO_DISCOVER_PAGE", true);
				startActivity(MainActivity);
			}
		};
		// The span covers the whole click text, from 0 to its length, and is appended after a
		// space to the empty-state message.
		text.setSpan(clickableSpan, 0, ClickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		highlightedSpannableText.append(" ");
		highlightedSpannableText.append(text);

		customTextMsgView.setMovementMethod(LinkMovementMethod.getInstance());
		customTextMsgView.setText(highlightedSpannableText);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// comment add back result
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1001 applies an edited comment through updateComment, using the returned
		// BC_ID and BC_DATA.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				String commentId = data.getStringExtra("BC_ID");
				String text = data.getStringExtra("BC_DATA");
				updateComment(commentId, text);
			}

		} else if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				String commentId = data.getStringExtra("BC_ID");
				String text = data.getStringExtra("BC_DATA");
				addComment(commentId, text);
			}
		} else if (requestCode == 1003) {
			// edited caption
			if (resultCode == Activity.RESULT_OK && currentDiary != null) {
				currentDiary.setCaption(data.getStringExtra("BC_DATA"));
				setStatusCaption(currentDiary);
			}
		}
	}
}
