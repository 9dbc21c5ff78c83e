package com.fennofen.amped3.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComments;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryMember;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryTaggedMembers;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryTaggedObject;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.membership.GetMusicDiaryComment;
import com.fennofen.amped3.network.ws.relationship.musicdiary.DeleteMusicDiaryCommentWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.DeleteMusicDiaryWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.UntagMusicDiaryWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.ShareMultipleActivity;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.widget.CustomColorTextView;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Base adapter handling the music diary items and the click listeners used
 * for them. Uses a view holder for the rows.
 * 
 */
public abstract class BaseMusicDiaryAdapter extends ItemAdapter<MusicDiary> implements ItemListener<MusicDiary>
{
	protected Context context2;
	protected MusicDiaryHolder<MusicDiary> viewHolder;

	protected List<MusicDiaryComments> commentsList;
	protected List<Boolean> expandedFlags;

	// number of items the comment lists were created for
	protected int itemCount = -1;

	protected String sourceType = "MYLIST";
	protected String currentUserId = "";

	public FacebookShareListener replyListener;
	public TwitterShareListener likeListener;
	public CommentEditListener shareListener;
	public LeaveCommentListener deleteListener;
	public CaptionStatusListener moreListener;
	public EmptyClickListener editListener;

	protected int position;
	
	
	
	/**
	 * Sets the listener for facebook sharing.
	 * 
	 * @param replyListener listener
	 */
	public void setReplyListener(FacebookShareListener replyListener)
	{
		this.replyListener = replyListener;
	}

	/**
	 * Sets the listener for retweeting.
	 * 
	 * @param likeListener listener
	 */
	public void setLikeListener(TwitterShareListener likeListener)
	{
		this.likeListener = likeListener;
	}

	/**
	 * Sets the listener for editing comments.
	 * 
	 * @param shareListener listener
	 */
	public void setShareListener(CommentEditListener shareListener)
	{
		this.shareListener = shareListener;
	}

	/**
	 * Sets the listener for leaving comments.
	 * 
	 * @param deleteListener listener
	 */
	public void setDeleteListener(LeaveCommentListener deleteListener)
	{
		this.deleteListener = deleteListener;
	}

	/**
	 * Sets the listener for caption popup.
	 * 
	 * @param moreListener listener
	 */
	public void setMoreListener(CaptionStatusListener moreListener)
	{
		this.moreListener = moreListener;
	}

	/**
	 * Sets the listener for empty clicks.
	 * 
	 * @param editListener listener
	 */
	public void setEditListener(EmptyClickListener editListener)
	{
		this.editListener = editListener;
	}
	
	
	
	/**
	 * Initializes base adapter.
	 * 
	 * @param context the given context
	 * @param items items which are the basis for the data
	 */
	public BaseMusicDiaryAdapter(Context context, List<MusicDiary> items)
	{
		super(context, items);
		this.context2 = context;
	}
	
	/**
	 * Shows the dialog which includes options offered for the given diary item.
	 * Besides the share options, the last option is
	 * <p />
	 * <b>Delete entry</b> - if the diary belongs to the logged in user. <br />
	 * <b>Untag me</b> - otherwise.
	 * 
	 * @param diary diary which contains data to be displayed
	 * @param position position at which the item is in the list
	 */
	protected void showItemMenu(MusicDiary diary, int position)
	{
		/*
		 * If the owner is the same as the logged in user, this will be owner
		 * menu. Otherwise this will be the tagged person menu.
		 */
		CharSequence[] items;
		if (diary.getMember().getId().equalsIgnoreCase(MemberHelper.getPlanType()))
		{
			items = new CharSequence[] { this.getResources().getString(R.string.title_on_facebook),
					this.getResources().getString(R.string.title_on_amped),
					this.getResources().getString(R.string.title_on_twitter), 
					this.getResources().getString(R.string.title_delete_entry) };
		}
		else
		{
			items = new CharSequence[] { this.getResources().getString(R.string.title_on_facebook),
					this.getResources().getString(R.string.title_on_amped),
					this.getResources().getString(R.string.title_on_twitter), 
					this.getResources().getString(R.string.title_untag_me) };
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context2);
		builder.setItems(items, new DiaryOptionsListener(this, diary, position));
		builder.setNegativeButton(this.getResources().getString(R.string.title_cancel), null);
		builder.show();
	}
	
	/**
	 * Loads the item information from the WS. This method will call
	 * SongPlaylistListener with the response. This method will call
	 * MyErrorListener with the error. This constructs the REST call and adds it
	 * to the processing queue.
	 * 
	 * @param 
	 * 		songId	item to be loaded
	 */
	protected void loadItemInfo(String songId)
	{
		GetItemInfoWS ws = new GetItemInfoWS(context2);
		ws.getItemInfo(songId, "NAME", MemberHelper.getToken(), new SongPlaylistListener(this), new MyErrorListener(context2), className);
	}
	
	
	/**
	 * Untags the logged in user from the music diary with the given id. This
	 * method will use VoidResponseListener for the response. This method will
	 * use VoidErrorListener for the error. This method constructs the REST call
	 * and adds it to the processing queue.
	 * 
	 * @param diaryid id of music diary to untag
	 */
	void untagDiary(String diaryid)
	{
		UntagMusicDiaryWS ws = new UntagMusicDiaryWS(context2);
		ws.untagMusicDiary(diaryid, MemberHelper.getPlanType(), MemberHelper.getToken(), new VoidResponseListener(this), new VoidErrorListener(this), className);
	}

	/**
	 * Deletes the music diary with the given id. This method will use
	 * VoidAckListener for the response. This method will use
	 * VoidFailureListener for the error This method constructs the REST call
	 * and adds it to the processing queue.
	 * 
	 * @param diaryid id of music diary to delete
	 */
	void deleteDiary(String diaryid)
	{
		DeleteMusicDiaryWS ws = new DeleteMusicDiaryWS(context2);
		ws.deleteMusicDiary(diaryid, MemberHelper.getToken(), new VoidAckListener(this), new VoidFailureListener(this), className);
	}
	
	
	/**
	 * Shows the user caption. The caption will include tagged members in the
	 * diary.
	 * 
	 * @param diary diary which contains data to be displayed
	 */
	protected void bindCaption(MusicDiary diary)
	{
		SpannableStringBuilder captionStr = new SpannableStringBuilder("");

		if (!TextUtils.isEmpty(diary.getCaption()))
		{
			captionStr = buildTaggedText(diary.getCaption(), diary.getTaggedMembers());
		}

		MusicDiaryTaggedMembers members[] = diary.getTaggedMembers();
		/* If the list of members is not empty */
		if (members != null && members.length > 0)
		{
			/* Initialize base for links */
			captionStr.append(buildGreyText(" - " + this.getResources().getString(R.string.title_with) + " "));

			for (int i = 0; i < members.length; i++)
			{
				/* Add the member link */
				captionStr.append(buildTaggedLink(members[i].getId(), members[i].getName(), members[i].getImage()));

				if (members.length - i == 2)
					captionStr.append(buildGreyText(" " + this.getResources().getString(R.string.title_and) + " "));
				else if (i < (members.length - 1))
					captionStr.append(buildGreyText(", "));
			}
			
			viewHolder.getDiaryStatus().setText(captionStr);
		}
		else
		{
			viewHolder.getDiaryStatus().setText(captionStr);
		}

		/* This is required for links to be clickable */
		viewHolder.getDiaryStatus().setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	/**
	 * Loads the comments of the given music diary from the WS.
	 * 
	 * @param diary the music diary for which the comments are to be loaded
	 * @param position position the index of the item in the list which adapter
	 *            is currently handling
	 */
	protected void loadComments(MusicDiary diary, int position)
	{
		GetMusicDiaryComment ws = new GetMusicDiaryComment(context2);
		if (diary.getId() != null)
		{
			ws.getMusicDiaryComments("MUSIC_DIARY", diary.getId(), MemberHelper.getToken(),
					new CommentsResponseListener(this, position), new CommentsErrorListener(this), className);
		}
	}
	
	
	/**
	 * Shows a container with user comments. The information is added-on to the
	 * container including the user picture, user name the user comment and time
	 * for the comment. After adding, the reply row is hidden.
	 * 
	 * @param comments object which contains data to be displayed
	 * @param position position at which the item is in the list
	 */
	protected void bindComments(MusicDiaryComments comments, final int position)
	{
		for (int i = 0; i < comments.getComments().length; i++)
		{
			MusicDiaryComment comment = comments.getComments()[i];
			if (comment.getContent() == null)
				continue;

			/* Create container */
			LayoutInflater layoutInflater = LayoutInflater.from(context2);
			View addView = layoutInflater.inflate(R.layout.ad_music_diary_comment, null);

			/* Bind nested child views */
			NetworkImageView userPic = (NetworkImageView) addView.findViewById(R.id.userPic);
			CustomTextView userName = (CustomTextView) addView.findViewById(R.id.musicDiaryStatus);
			CustomTextView commentTime = (CustomTextView) addView.findViewById(R.id.musicDiaryCommentTime);
			CustomColorTextView comntorEdit = (CustomColorTextView) addView.findViewById(R.id.musicDiaryEdit);
			CustomTextView comntorDelete = (CustomTextView) addView.findViewById(R.id.musicDiaryDelete);

			if (comment.getTimestamp() != null)
			{
				bindTime(comment.getTimestamp(), commentTime);
			}
			
			/* Show the user comment */
			bindStatus(comment, userName);

			/* Only add edit button for the logged user */
			if (comment.getMember().getId().equals(MemberHelper.getPlanType()))
			{
				/* Handle click for the given comment */
				bindEditClick(comment, comntorEdit, position);
			}
			else
			{
				comntorEdit.setVisibility(View.GONE);
			}

			bindDeleteClick(comment, comntorDelete, position);

			/* Show the user image */
			bindUserPic(comment, userPic);

			viewHolder.getCommentInclude().addView(addView);
		}
		viewHolder.getReplyInclude().setVisibility(View.GONE);
	}
	
	/**
	 * This binds the user pic of the user and points it to the proper user when
	 * you click on the pic.
	 * 
	 * @param comment comment data
	 * @param commentProp user pic view
	 */
	private void bindUserPic(MusicDiaryComment comment, NetworkImageView commentProp)
	{
		String pic = comment.getMember().getImage();
		ProfileImageLoader.getInstance().showUrlWithResources(pic, R.drawable.ic_profile_small, R.drawable.ic_profile_small, commentProp);
		commentProp.setOnClickListener(new CommentUserClickListener(this, comment, pic));
	}
	
	/**
	 * This binds the comment with an onclick listener to delete the comment.
	 * 
	 * @param comment comment data
	 * @param comntorDelete row of comment delete button
	 * @param position position of selected comment
	 */
	private void bindDeleteClick(MusicDiaryComment comment, CustomTextView comntorDelete, int position)
	{
		comntorDelete.setOnClickListener(new CommentClickListener(this, comment, position));
	}
	
	
	/**
	 * Deletes the comment with the given id from the music diary of the given
	 * position. This method uses CommentResponseListener for the response. This
	 * uses CommentErrorListener for the error. This constructs the REST call
	 * and adds it to the processing queue.
	 * 
	 * @param commentid id of comment to delete
	 * @param position position from which to delete
	 */
	void deleteComment(String commentid, int position)
	{
		DeleteMusicDiaryCommentWS ws = new DeleteMusicDiaryCommentWS(context2);
		ws.deleteMusicDiaryComent(commentid, MemberHelper.getToken(), new CommentResponseListener(this, commentid, position), new CommentErrorListener(this),
				className);
	}
	
	
	/**
	 * Binds the onclick listener for the edit button of the given comment.
	 * 
	 * @param comment the comment which pertains to the edited item
	 * @param cmntorEdit row of comment edit button
	 * @param position position of selected comment
	 */
	private void bindEditClick(MusicDiaryComment comment, CustomColorTextView cmntorEdit, int position)
	{
		cmntorEdit.setOnClickListener(new CommentEditClickListener(this, comment, position));
	}
	
	/**
	 * Shows either the reply count or, when expanded, the comments of the
	 * given diary.
	 * 
	 * @param diary object which contains data to be displayed
	 * @param position position at which the item is in the list
	 */
	protected void bindReplies(MusicDiary diary, final int position)
	{
		viewHolder.getCommentInclude().removeAllViews();

		if (expandedFlags.size() != 0)
		{
			boolean enabled = expandedFlags.get(position).booleanValue();

			if (diary.getNumberOfReplies() > 0)
			{

				if (!enabled)
				{
					viewHolder.getReplyInclude().setVisibility(View.VISIBLE);

					viewHolder.getDiaryReplyCount()
							.setLabel(diary.getNumberOfReplies()
									+ " "
									+ (diary.getNumberOfReplies() == 1 ? this.getResources().getString(
											R.string.title_reply) : this.getResources()
											.getString(R.string.title_replies)));
				}
				else
				{
					bindComments(commentsList.get(position), position);
				}
			}
			else
			{
				viewHolder.getReplyInclude().setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the comment prefixed with the clickable name of its author.
	 * 
	 * @param comment comment data
	 * @param commentUser row of comment status which has the comment
	 */
	private void bindStatus(MusicDiaryComment comment, CustomTextView commentUser)
	{
		if (comment.getMember() == null || commentUser == null)
			return;

		MusicDiaryTaggedObject object = new MusicDiaryTaggedObject();
		object.setMember(comment.getMember().getId());
		object.setName(comment.getMember().getName());

		SpannableStringBuilder builder = buildTaggedText(new Gson().toJson(object) + " " + comment.getContent(),
				(MusicDiaryTaggedMembers[]) null);
		if (builder != null)
		{
			commentUser.setText(builder);
			commentUser.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	
	/**
	 * Formats the text to show the tagged bits as clickable names. This
	 * replaces each tagged JSON bit with the member name. This uses
	 * UserProfileSpan as the clickable span. This also removes the tagged
	 * members found in the text from the tagged members of the current music
	 * diary.
	 * 
	 * @param content content to process
	 * @param members list of members to process and remove
	 * @return the updated text, or null for empty content
	 */
	protected SpannableStringBuilder buildTaggedText(String content, MusicDiaryTaggedMembers members[])
	{
		if (!TextUtils.isEmpty(content))
		{
			SpannableStringBuilder captionStr = new SpannableStringBuilder(content);

			while (true)
			{
				/* Check and loop for a {format content} bit */
				int start = content.indexOf("{");
				int end = content.indexOf("}", start + 1) + 1;

				/* Exit when there is no more */
				if (start == -1 || end == 0)
					break;

				String workOn = content.substring(start, end);
				MusicDiaryTaggedObject object = MusicDiaryTaggedObject.fromTag(workOn);
				if (object == null)
					break;

				if (members != null && members.length > 0)
				{
					/*
					 * The member is already shown in the text, so it is removed
					 * from the list of members to display
					 */
					List<MusicDiaryTaggedMembers> temp = new ArrayList<MusicDiaryTaggedMembers>();
					for (int i = 0; i < members.length; i++)
					{
						if (!members[i].getId().equals(object.getMember()))
						{
							temp.add(members[i]);
						}
					}

					MusicDiaryTaggedMembers[] array = temp.toArray(new MusicDiaryTaggedMembers[temp.size()]);
					members = array;
					MusicDiary currentDiary = this.getItems().get(position);
					currentDiary.setTaggedMembers(array);
				}

				/* Replace the {} with a clickable text */
				SpannableString spannedStr = buildTaggedLink(object.getMember(), object.getName(), null);

				/* Super replace for spannable string */
				captionStr.replace(start, end, spannedStr);

				/* Replace the additional meta markings */
				content = content.substring(0, start) + spannedStr.toString() + content.substring(end);
			}

			return captionStr;
		}

		return null;
	}
	
	
	/**
	 * Builds grey text. This is colored as theme grey and no styling.
	 * 
	 * @param text source text
	 * @return formatted text
	 */
	protected SpannableString buildGreyText(String text)
	{
		SpannableString tempStr = new SpannableString(text);
		tempStr.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.solid_grey)), 0, tempStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tempStr.setSpan(new StyleSpan(Typeface.NORMAL), 0, tempStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return tempStr;
	}
	
	
	
	/**
	 * Makes the given text interactive. More data is needed to be able to make
	 * the text clickable. The clickable span gets the given member id, member
	 * name and member image.
	 * 
	 * @param memberId the id of the member
	 * @param displayString text to display before converting to clickable text
	 * @param memberImage the image of the member
	 * @return the clickable text
	 */
	protected SpannableString buildTaggedLink(String memberId, String displayString, String memberImage)
	{
		SpannableString tempStr = new SpannableString(displayString);
		tempStr.setSpan(new UserProfileSpan(this, memberId, displayString, memberImage), 0, displayString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return tempStr;
	}
	
	/**
	 * Creates the comment and expanded lists for the items, if not done yet,
	 * and extends them to the current number of items.
	 */
	protected void initCommentLists()
	{
		if (commentsList == null && expandedFlags == null)
		{
			commentsList = new ArrayList<MusicDiaryComments>();
			expandedFlags = new ArrayList<Boolean>();
		}
		// items of later pages get their lists too
		itemCount = getItems().size();
		for (int i = commentsList.size(); i < itemCount; i++)
		{
			commentsList.add(new MusicDiaryComments());
			expandedFlags.add(false);
		}
	}
	
	/**
	 * Starts the ShareMultipleActivity using the given diary. This will set up
	 * the following extras.
	 * <p />
	 * <b>BC_ID</b> - id of the song of the diary. <br />
	 * <b>BC_TYPE</b> - type of the share. <br />
	 * <b>BC_DATA</b> - name of the song of the diary. <br />
	 * <b>BC_ARTIST</b> - name of the first artist of the song of the diary. <br />
	 * <b>BC_ALBUM</b> - name of the album of the song of the diary. <br />
	 * <b>BC_ALBUM_OF_SONG</b> - id of the album of the song of the diary.
	 * 
	 * @param diary the music diary for which the share intent is created
	 */
	void shareDiary(MusicDiary diary)
	{
		Intent intent = new Intent(context2, ShareMultipleActivity.class);

		intent.putExtra("BC_ID", diary.getTrack().getId());
		intent.putExtra("BC_TYPE", "DIARY");
		intent.putExtra("BC_DATA", diary.getTrack().getName());
		intent.putExtra("BC_ARTIST", diary.getTrack().getArtists()[0].getName());
		intent.putExtra("BC_ALBUM", diary.getTrack().getAlbum().getName());
		intent.putExtra("BC_ALBUM_OF_SONG", diary.getTrack().getAlbum().getId());

		context2.startActivity(intent);
	}
	
	/**
	 * Sets the time to the time display. The display will be in this format
	 * "MM/dd/yy @ HH:mm".
	 * 
	 * @param timeStr the source time
	 * @param displayTime the TextView to hold the formatted time
	 */
	protected void bindTime(String timeStr, TextView displayTime)
	{
		/* Use server format to get actual time */
		DateFormat serverSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

		/* Use detailed display */
		String out = "MM/dd/yy @ HH:mm";
		DateFormat fmt = new SimpleDateFormat(out);

		Date date;
		try
		{
			date = serverSdf.parse(timeStr);
			displayTime.setText(fmt.format(date));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Updates the existing comment with the given id. This locates the comments
	 * for the given index and updates the comment with that id.
	 * This notifies the UI after to update itself.
	 * 
	 * @param commentId id of comment to modify
	 * @param commentContent new content of the content
	 * @param index diary index to locate the position for
	 */
	public void updateCommentContent(String commentId, String commentContent, int index)
	{
		/* Get the comments at the index */
		MusicDiaryComments comments = commentsList.get(index);
		for (int i = 0; i < comments.getComments().length; i++)
		{
			if (comments.getComments()[i].getId().equals(commentId))
			{
				comments.getComments()[i].setContent(commentContent);
				this.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Creates a comment of the logged in user and appends it to the comments
	 * of the diary at the given index.
	 * 
	 * @param commentId id of comment
	 * @param commentContent text for the comment
	 * @param index index of the diary in the list
	 */
	public void addComment(String commentId, String commentContent, int index)
	{
		MusicDiaryMember member = new MusicDiaryMember();
		member.setId(MemberHelper.getPlanType());
		member.setName(MemberHelper.getDisplayName());
		member.setImage(AppPrefs.getProfilePicUrl());

		MusicDiaryComment comment = new MusicDiaryComment();
		comment.setId(commentId);
		comment.setContent(commentContent);
		comment.setTimestamp(null);
		comment.setMember(member);

		/* Append a comment to the index */
		MusicDiaryComment[] outcomes = appendComment(commentsList.get(index).getComments(), comment);

		commentsList.get(index).setComments(outcomes);
		getItems().get(index).setNumberOfReplies(getItems().get(index).getNumberOfReplies() + 1);
		this.notifyDataSetChanged();
	}

	/**
	 * This creates an array of comments that contains the newest comment.
	 * 
	 * @param comments array of comments
	 * @param comment comment to add to the array
	 * @return array of comments
	 */
	private MusicDiaryComment[] appendComment(MusicDiaryComment[] comments, MusicDiaryComment comment)
	{
		/*
		 * Takes an array and converts it to a list, adds the new comment to the
		 * list, and converts it back to array with the new comment added to it.
		 */
		List<MusicDiaryComment> commentList = null;
		if (comments != null)
		{
			commentList = new ArrayList<MusicDiaryComment>(Arrays.asList(comments));
		}
		else
		{
			commentList = new ArrayList<MusicDiaryComment>();
		}

		commentList.add(comment);

		return commentList.toArray(new MusicDiaryComment[commentList.size()]);
	}
	
	/**
	 * Clears the content of the comment with the given id, so it is no longer
	 * shown.
	 * 
	 * @param commentId id of the comment to update
	 * @param index index of the array of comments to update
	 */
	public void clearCommentContent(String commentId, int index)
	{
		MusicDiaryComments comments = commentsList.get(index);
		for (int i = 0; i < comments.getComments().length; i++)
		{
			if (comments.getComments()[i].getId().equals(commentId))
			{
				comments.getComments()[i].setContent(null);
				this.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * This updates the caption and notifies the adapter to update the UI.
	 * @param diaryId id of the MusicDiary to update
	 * @param caption new caption for the select MusicDiary 
	 * @param position index of MusicDiary to update
	 */
	public void updateCaption(String diaryId, String caption, int position){
		getItems().get(position).setCaption(caption);
		this.notifyDataSetChanged();
	}
	
	
	// ////////////////////
	// Setter methods
	// ////////////////////
	
	/**
	 * Sets a new list of MusicDiaryComments for the relevant items being shown.
	 * @param commentsList list of comments to show.
	 */
	public void setCommentsList(List<MusicDiaryComments> commentsList)
	{
		this.commentsList = commentsList;
	}
	
	/**
	 * Sets a new list of expandedFlags for the relevant items being shown
	 * @param expandedFlags List of boolean flags for the relevant list of comments.
	 */
	public void setExpandedFlags(List<Boolean> expandedFlags)
	{
		this.expandedFlags = expandedFlags;
	}
	
	
	/**
	 * Changes the Current User ID being used. Used with the MEMBERLIST source
	 * type to decide the visibility of the shared marker.
	 * @param userID User ID of the current user.
	 */	
	public void setCurrentUserId(String userID)
	{
		currentUserId = userID;
	}
	
	/**
	 * Sets the source type of this MusicDiary list, MEMBERLIST or MYLIST.
	 * <p> Used to control the display of visual elements.
	 * @param sourcetype a String value matching either MEMBERLIST or MYLIST.
	 */
	public void setSourceType(String sourcetype)
	{
		sourceType = sourcetype;
	}



	
}
