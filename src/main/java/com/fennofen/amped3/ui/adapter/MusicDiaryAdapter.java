package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.util.List;

/**
 * Used to show the list of music diary items.
 * 
 */
public class MusicDiaryAdapter extends BaseMusicDiaryAdapter
{
	/**
	 * Creates the adapter for the given items.
	 * 
	 * @param context 
	 * 		the given context
	 * @param items 
	 * 		items which are the basis for the data
	 */
	public MusicDiaryAdapter(Context context, List<MusicDiary> items)
	{
		super(context, items);
	}

	// Creates the view to show for the item at the given position,
	// reusing the given view and its view holder where possible.
	@Override
	public View getView(int position, View reuse, ViewGroup root)
	{
		if (reuse == null)
		{
			//Create a VIEW HOLDER
			viewHolder = new MusicDiaryHolder<MusicDiary>();
			// Get the layout of the item you want
			reuse = this.getInflater().inflate(R.layout.ad_music_diary_item, null);
			
			//Bind the views
			viewHolder.bindViews(reuse);
			
			//Assign the tag on this view
			if(reuse!=null)
			{
				reuse.setTag(viewHolder);
			}
		}
		else
		{
			//get view holder
			viewHolder = (MusicDiaryHolder<MusicDiary>) reuse.getTag();
		}
		
		
		if(viewHolder!=null)
		{
			//Set listener
			viewHolder.setListener(this);
			viewHolder.dispatch(position, this.getItem(position));
		}
		return reuse;
	}

	@Override
	public void bindItem(int position, MusicDiary item)
	{
		this.position = position;
		bindDiary(item, position);
	}
	
	/**
	 * Binds the diary with the logic.
	 * 
	 * @param diary the music diary to be bound
	 * @param position index of the item in the list which adapter is currently handling
	 */
	private void bindDiary(MusicDiary diary, int position)
	{
		if (diary == null)
			return;

		/* Member info to load up the information of the member (creator)*/
		bindMemberInfo(diary);

		/* location - location tag for diary */
		bindLocation(diary);

		/* media - image for diary */
		bindImage(diary);

		/* userPic - logged in user image */
		bindSelfImage(diary);

		/* diaryTime - time display*/
		bindTimestamp(diary);

		/* Track info */
		bindTrack(diary);

		/* Diary message */
		bindCaptionSection(diary);

		/* viewReplies - view replies*/
		bindRepliesButton(diary, position);

		/* more - item options*/
		bindShareButton(diary, position);

		/* comment entry*/
		bindMoreButton(diary, position);

		/* diaryEdit - edit button*/
		bindEditButton(diary, position);
	}
	
	
	
	/**
	 * Shows the member (creator) info. This loads the user pic to the row of user
	 * pic. This sets the owner of the diary item (creator) for diaryCreatorName.
	 * Shared action - if it was shared by another user that is not the owner.
	 * 
	 * @param diary data for music diary
	 */
	private void bindMemberInfo(MusicDiary diary)
	{
		if (diary.getMember() != null)
		{
			if (viewHolder.getCreatorImage() != null)
			{
				ProfileImageLoader.getInstance().showUrlWithResources(diary.getMember().getImage(), R.drawable.ic_profile_small,
						R.drawable.ic_profile_small, viewHolder.getCreatorImage());
			}

			if (viewHolder.getCreatorName() != null)
			{
				viewHolder.getCreatorName().setText(diary.getMember().getName());
			}
			
			if (viewHolder.getCreatorShared() != null)
			{
				if(sourceType.equals("MEMBERLIST"))
				{
					viewHolder.getCreatorShared().setVisibility(diary.getMember().getId().equals(currentUserId) ? View.GONE : View.VISIBLE);
				}
				else
				{
					viewHolder.getCreatorShared().setVisibility(diary.getMember().getId().equals(MemberHelper.getPlanType()) ? View.GONE : View.VISIBLE);
				}
			}
			
			viewHolder.getCreatorImage().setOnClickListener(new DiaryClickListenerA(this, diary));
			viewHolder.getCreatorName().setOnClickListener(new DiaryClickListenerB(this, diary));
		}
	}
	
	/**
	 * Shows the caption edit button and binds its click listener, only if the
	 * logged in user is the creator of the diary.
	 * 
	 * @param diary diary which contains data to be displayed
	 * @param position position at which the item is in the list
	 */
	private void bindEditButton(MusicDiary diary, int position)
	{
		if (viewHolder.getCaptionEdit() != null)
		{
			viewHolder.getCaptionEdit().setVisibility(View.GONE);

			/* Show the edit */
			if (diary.getMember() != null && MemberHelper.getPlanType().equals(diary.getMember().getId()))
			{
				viewHolder.getCaptionEdit().setVisibility(View.VISIBLE);
				viewHolder.getCaptionEdit().setOnClickListener(new CaptionStatusClickListener(this, diary, position));
			}
		}
	}
	
	/**
	 * Binds the click listener for leaving a comment on the diary.
	 * 
	 * @param diary object which contains data to be displayed
	 * @param position position at which the item is in the list
	 */
	private void bindMoreButton(MusicDiary diary, int position)
	{
		if (viewHolder.getCommentEditText() != null)
		{
			viewHolder.getCommentEditText().setOnClickListener(new LeaveCommentClickListener(this, diary, position));
		}
	}
	
	/**
	 * Shows the the options button. Binds a click listener.
	 * 
	 * @param diary diary which contains data to be displayed
	 * @param position position at which the item is in the list
	 */
	private void bindShareButton(MusicDiary diary, int position)
	{
		if (viewHolder.getMore() != null)
		{
			viewHolder.getMore().setOnClickListener(new DiaryItemClickListener(this, diary, position));
		}
	}
	
	/**
	 * Shows the view replies row. A click listener is provided that looks at
	 * the current state of whether replies have been viewed or not. The toggle
	 * is stored in the expandedFlags.
	 * 
	 * @param diary diary which contains data to be displayed
	 * @param position position at which the item is in the list
	 */
	private void bindRepliesButton(MusicDiary diary, final int position)
	{
		this.initCommentLists();

		if (viewHolder.getReplyInclude() != null)
		{
			bindReplies(diary, position);

			/* Handle behavior on click */
			viewHolder.getReplyInclude().setOnClickListener(new DiaryPositionClickListener(this, diary, position));
		}
	}
	
	/**
	 * Shows the diary image. If the diary does not have any images, the image
	 * of the track is used if there is one.
	 * 
	 * @param diary the source data
	 */
	private void bindImage(MusicDiary diary)
	{
		if (viewHolder.getDiaryCover() != null)
		{
			if (diary.getImage() != null)
			{
				ProfileImageLoader.getInstance().showUrlWithResources(diary.getImage()[0], R.drawable.ic_placeholder, R.drawable.ic_placeholder,
						viewHolder.getDiaryCover());
			}
			else if (diary.getTrack() != null && diary.getTrack().getImage() != null)
			{
				ProfileImageLoader.getInstance().showUrlWithResources(diary.getTrack().getImage(), R.drawable.ic_placeholder, R.drawable.ic_placeholder,
						viewHolder.getDiaryCover());
			}
		}
	}
	
	/**
	 * Shows the location if available. This binds the location field only.
	 * 
	 * @param diary the source data
	 */
	private void bindLocation(MusicDiary diary)
	{
		if (viewHolder.getDiaryLocation() != null && diary.getLocation() != null)
			viewHolder.getDiaryLocation().setText(diary.getLocation());
	}
	
	
	
	/**
	 * Shows the logged in user image. If the picture cannot be loaded, the
	 * default miniature icon will be used. The onclick listener is bound in
	 * this method.
	 * 
	 * @param diary the source data
	 */
	private void bindSelfImage(MusicDiary diary)
	{
		if (viewHolder.getUserPic() != null)
		{
			ProfileImageLoader.getInstance().showUrlWithResources(AppPrefs.getProfilePicUrl(), R.drawable.ic_profile_small,
					R.drawable.ic_profile_small, viewHolder.getUserPic());
			viewHolder.getUserPic().setOnClickListener(new DiaryClickListenerC(this, diary));

		}
	}
	
	
	/**
	 * Sets the time to show on display. The display will be in this format
	 * "MM/dd/yy @ HH:mm".
	 * 
	 * @param diary the source data
	 */
	private void bindTimestamp(MusicDiary diary)
	{
		if (viewHolder.getDiaryTime() != null && diary.getTimestamp() != null)
		{
			bindTime(diary.getTimestamp(), viewHolder.getDiaryTime());
		}
	}
	
	/**
	 * Shows the track data. This binds the tracks click listener.
	 * 
	 * @param diary the source data
	 */
	private void bindTrack(MusicDiary diary)
	{
		if (diary.getTrack() != null)
		{
			if (viewHolder.getLine1() != null)
			{
				viewHolder.getLine1().setText(diary.getTrack().getName());
				viewHolder.getLine1().setTextColor(this.getThemeColor());
			}
			if (viewHolder.getLine2() != null)
			{
				viewHolder.getLine2().setText(diary.getTrack().getArtists()[0].getName());
			}

			if (viewHolder.getTrackInclude() != null)
			{
				viewHolder.getTrackInclude().setOnClickListener(new TrackIdClickListener(this, diary));
			}
		}
	}
	
	
	
	/**
	 * Binds the caption code.
	 * 
	 * @param diary the source data
	 */
	private void bindCaptionSection(MusicDiary diary)
	{
		if (viewHolder.getDiaryStatus() != null)
		{
			bindCaption(diary);
		}
	}


	/**
	 * Loads the information of the item with the given id, if the context is
	 * set. See {@link #loadItemInfo(String) loadItemInfo}.
	 * 
	 * @param itemid id of item to load
	 */
	void requestItemInfo(String itemid)
	{
		if (context2 != null)
		{
			loadItemInfo(itemid);
		}
	}
	
	/**
	 * Shows the comments of the given diary by loading them; the response
	 * marks the row as expanded.
	 *
	 * @param diary the music diary whose comments are shown
	 * @param position index of the item in the list
	 */
	public void showPositionDetails(MusicDiary diary, int position)
	{
		loadComments(diary, position);
	}

	/**
	 * 
	 * Starts the UserProfileActivity using the given diary. This will set up
	 * the following extras.
	 * <p />
	 * <b>BC_ID</b> - id of creator. <br />
	 * <b>BC_TITLE</b> - name of creator. <br />
	 * 
	 * @param diary the music diary whose creator profile is opened
	 */
	public void openMemberProfile(MusicDiary diary)
	{
		Intent intent = new Intent(context2, UserProfileActivity.class);
		intent.putExtra("BC_ID", diary.getMember().getId());
		intent.putExtra("BC_TITLE", diary.getMember().getName());

		context2.startActivity(intent);
	}
}
