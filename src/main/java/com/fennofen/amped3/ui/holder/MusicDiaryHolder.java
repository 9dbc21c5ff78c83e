/*
 * Caches the sub-views of a music diary row: track text and cover, download state indicators, the
 * post's time, location, status and images, reply and comment sections, and creator views.
 * bindViews finds them once per row view, sets the row background and hides the download and
 * add-people indicators. The adapter then reads them through the getters and decides what to show.
 * A lookup whose id is absent from the inflated layout leaves that field null, and the getters
 * return it as is.
 */
package com.fennofen.amped3.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.widget.CustomColorImageView;
import com.fennofen.amped3.ui.widget.CustomColorTextView;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.DownloadPinProgress;
import com.fennofen.amped3.ui.widget.ImageViewForAddShareCheckable;
import com.fennofen.amped3.ui.widget.RightImageButtonTransparent;

public class MusicDiaryHolder<T> extends BaseHolder<T> {

	CustomTextView line1;
	CustomTextView line2;
	CustomTextView line3a;
	CustomTextView line3b;
	ImageView cover;
	ImageView divider;

	/**
	 * These three icons, the two progress views and addPeople are all set to GONE by each
	 * bindViews call, so they show only once the adapter makes them visible again.
	 */
	ImageView local;
	ImageView playingLocal;
	ImageView normal;

	DownloadPinProgress progress;
	ProgressBar pending;
	RelativeLayout parent;

	ImageViewForAddShareCheckable addPeople;

	/**
	 * The NetworkImageView fields here and below are Volley views, which load an image once given
	 * a URL and an ImageLoader.
	 */
	CustomTextView diaryTime;
	CustomTextView diaryLocation;
	NetworkImageView diaryCover;
	CustomTextView diaryStatus;
	NetworkImageView userPic;
	RightImageButtonTransparent diaryReplyCount;
	LinearLayout replyInclude;
	LinearLayout trackInclude;
	LinearLayout commentInclude;
	CustomColorTextView captionEdit;

	CustomColorImageView more;
	NetworkImageView dropDownCover;
	CustomTextView commentEditText;
	
	CustomColorTextView creatorName;
	NetworkImageView creatorImage;
	CustomTextView creatorShared;
	
	NetworkImageView peopleCover;

	/**
	 * Returns the same view it received; a null view skips all lookups and leaves earlier
	 * references untouched. Each cast throws ClassCastException if the layout puts a different
	 * view type under that id.
	 */
	public View bindViews(View view) {
		if (view != null) {
			parent = (RelativeLayout) view.findViewById(R.id.parent);
			line1 = (CustomTextView) view.findViewById(R.id.line1);
			line2 = (CustomTextView) view.findViewById(R.id.line2);
			line3a = (CustomTextView) view.findViewById(R.id.line3a);
			line3b = (CustomTextView) view.findViewById(R.id.line3b);
			cover = (ImageView) view.findViewById(R.id.cover);
			peopleCover = (NetworkImageView) view.findViewById(R.id.peopleCover);
			
			divider = (ImageView) view.findViewById(R.id.divider);
			local = (ImageView) view.findViewById(R.id.local);
			playingLocal = (ImageView) view.findViewById(R.id.playinglocal);
			normal = (ImageView) view.findViewById(R.id.normal);
			pending = (ProgressBar) view.findViewById(R.id.pending);
			progress = (DownloadPinProgress) view.findViewById(R.id.progress);
			addPeople = (ImageViewForAddShareCheckable) view
					.findViewById(R.id.ad_people_add);

			diaryStatus = (CustomTextView) view
					.findViewById(R.id.musicDiaryStatus);
			diaryTime = (CustomTextView) view
					.findViewById(R.id.musicDiaryTime);
			diaryLocation = (CustomTextView) view
					.findViewById(R.id.musicDiaryLocation);
			diaryCover = (NetworkImageView) view
					.findViewById(R.id.musicDiaryCover);
			userPic = (NetworkImageView) view.findViewById(R.id.userPic);
			diaryReplyCount = (RightImageButtonTransparent) view
					.findViewById(R.id.musicDiaryNumberOfReply);

			replyInclude = (LinearLayout) view
					.findViewById(R.id.musicDiaryReplyInclude);
			trackInclude = (LinearLayout) view
					.findViewById(R.id.musicDiaryTrackInclude);
			commentInclude = (LinearLayout) view
					.findViewById(R.id.musicDiaryCommentInclude);
			more = (CustomColorImageView) view
					.findViewById(R.id.musicDiaryMore);

			dropDownCover = (NetworkImageView) view
					.findViewById(R.id.musicDiaryDropDownCover);

			commentEditText = (CustomTextView) view
					.findViewById(R.id.musicDiaryCommentEditText);

			captionEdit = (CustomColorTextView) view
					.findViewById(R.id.musicDiaryCaptionEdit);

			creatorImage = (NetworkImageView) view
					.findViewById(R.id.musicDiaryCreatorImage);

			creatorName = (CustomColorTextView) view
					.findViewById(R.id.musicDiaryCreatorName);

			creatorShared = (CustomTextView) view
					.findViewById(R.id.musicDiaryCreatorShared);

			// Each change below is null-checked because a layout may lack that id; without the
			// checks, binding such a layout would throw NullPointerException.
			if (null != parent) {
				// Sets the highlight drawable on every bind, replacing any background set earlier
				// on this view.
				parent.setBackgroundResource(R.drawable.color_listview_highlight);
			}

			if (null != local) {
				local.setVisibility(View.GONE);
			}
			if (null != playingLocal) {
				playingLocal.setVisibility(View.GONE);
			}

			if (null != pending) {
				pending.setVisibility(View.GONE);
			}
			if (null != progress) {
				progress.setVisibility(View.GONE);
			}
			if (null != normal) {
				normal.setVisibility(View.GONE);
			}
			if (null != addPeople) {
				addPeople.setVisibility(View.GONE);
			}
		}
		return view;
	}

	public CustomTextView getLine1() {
		return line1;
	}

	public CustomTextView getLine2() {
		return line2;
	}

	public CustomTextView getLine3a() {
		return line3a;
	}

	public CustomTextView getLine3b() {
		return line3b;
	}

	public ImageView getCover() {
		return cover;
	}

	public ImageView getDivider() {
		return divider;
	}

	/**
	 * Starts hidden after bindViews; null when the layout has no local id.
	 */
	public ImageView getLocal() {
		return local;
	}

	/**
	 * Like getPending, returns a view that bindViews left GONE.
	 */
	public DownloadPinProgress getProgress() {
		return progress;
	}

	public ProgressBar getPending() {
		return pending;
	}

	public RelativeLayout getParent() {
		return parent;
	}

	public ImageView getNormal() {
		return normal;
	}

	/**
	 * Hidden by bindViews, and null when the layout lacks the ad_people_add id.
	 */
	public ImageViewForAddShareCheckable getAddPeople() {
		return addPeople;
	}

	public ImageView getPlayingLocal() {
		return playingLocal;
	}

	public CustomTextView getDiaryTime() {
		return diaryTime;
	}

	public CustomTextView getDiaryLocation() {
		return diaryLocation;
	}

	public NetworkImageView getDiaryCover() {
		return diaryCover;
	}

	public CustomTextView getDiaryStatus() {
		return diaryStatus;
	}

	public NetworkImageView getUserPic() {
		return userPic;
	}

	public RightImageButtonTransparent getDiaryReplyCount() {
		return diaryReplyCount;
	}

	/**
	 * The three include containers returned here and below are looked up by id only; this holder
	 * caches none of their children.
	 */
	public LinearLayout getReplyInclude() {
		return replyInclude;
	}

	public LinearLayout getTrackInclude() {
		return trackInclude;
	}

	public LinearLayout getCommentInclude() {
		return commentInclude;
	}

	public CustomColorImageView getMore() {
		return more;
	}

	public NetworkImageView getDropDownCover() {
		return dropDownCover;
	}

	public CustomTextView getCommentEditText() {
		return commentEditText;
	}

	public CustomColorTextView getCaptionEdit() {
		return captionEdit;
	}

	public CustomTextView getCreatorShared() {
		return creatorShared;
	}

	public CustomColorTextView getCreatorName() {
		return creatorName;
	}

	public NetworkImageView getCreatorImage() {
		return creatorImage;
	}

	/**
	 * peopleCover is looked up with the other row views but, unlike the indicators, is not hidden
	 * by bindViews.
	 */
	public NetworkImageView getPeopleCover() {
		return peopleCover;
	}

	
	
	}
