/*
 * Base fragment that shows a paged list of music diaries and an empty-state message. One loader
 * fetches the list with the member token alone; the other fetches it for a given member id. Both
 * send each page and the server's next key to the shared InfiniteScrollListener. On a refresh they
 * also stop the swipe spinner and re-enable the sliding menu. When a first page or a refresh comes
 * back empty, displayNull swaps the list for a message ending in a clickable discover link.
 * Subclasses supply bindMusicDiaryList, which getMyProfile calls once the profile has loaded.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import android.support.v4.widget.SwipeRefreshLayout;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facebook.Session;
import com.facebook.SessionState;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaries;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.network.ws.membership.GetMemberProfileWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.GetMemberMusicDiaryList;
import com.fennofen.amped3.network.ws.relationship.musicdiary.GetMusicDiaryListWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.adapter.MusicDiaryAdapter;
import com.fennofen.amped3.ui.fragment.base.FbSessionFragment;
import com.fennofen.amped3.ui.widget.CenterButton;
import com.fennofen.amped3.ui.widget.CustomSwipeRefreshLayout;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;
import com.fennofen.amped3.util.AppPrefs;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public abstract class AbsMusicDiaryFragment extends FbSessionFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Values for listType, which defaults to the first of the two.
	 */
	protected static final String LIST_TYPE_MYLIST = "MYLIST";
	protected static final String LIST_TYPE_MEMBERLIST = "MEMBERLIST";
	
	@InjectView(R.id.musicDiaryIntrodLayout)
	protected ScrollView musicDiaryIntrodLayout;
	
	@InjectView(R.id.musicDiaryIntrodButton)
	protected CenterButton musicDiaryIntrodButton;
	
	@InjectView(R.id.musicDiaryListViewFrame)
	protected FrameLayout musicDiaryListViewFrame;
	
	@InjectView(R.id.listView)
    protected SwipeMenuListView listView;
	
    protected MusicDiaryAdapter musicDiaryAdapter;
    protected InfiniteScrollListener<MusicDiary> musicDiaryListViewFactory;
    
    /**
     * Starts at -1, which is not a valid row index.
     */
    protected int editPosition = -1;
    
    protected String listType = LIST_TYPE_MYLIST;
    
    @InjectView(R.id.customTextMsgView)
    protected CustomTextView customTextMsgView;
    
    @InjectView(R.id.laySwipe)
    protected CustomSwipeRefreshLayout laySwipe;
	
	/**
	 * MEMBER ID
	 */
	protected String id;
	
	
	/**
	 * Implemented by subclasses and invoked from getMyProfile once the profile has loaded.
	 */
	protected abstract void bindMusicDiaryList();
	
	/**
	 * Returns early when the fragment has no activity, because the web-service object is built
	 * from it. memberId is passed as both ids. Only the first response stores the picture URL and
	 * triggers bindMusicDiaryList; a duplicated response does nothing.
	 */
	protected void getMyProfile(String memberId) {
    	if(getActivity() == null) return;
    	
        GetMemberProfileWS getMemberProfileWS = new GetMemberProfileWS(getActivity());
        getMemberProfileWS.getMemberProfile(memberId, memberId, true, MemberHelper.getToken(), new MyResponseListener<GDMember>() {

			@Override
			public void firstResponse(GDMember gdMember) {
				AppPrefs.setProfilePicUrl(gdMember.getProfilePictureURL());
				bindMusicDiaryList();
			}

			@Override
			public void duplicatedResponse(GDMember t, int statusCode) {
				
			}
        	
		}, new MyErrorListener(getActivity()), TAG);
    }
	
	/**
	 * key is the paging cursor: empty for the first page, then the next key from the previous
	 * response. doUpdate marks a pull-to-refresh and is passed through to onPostUpdate.
	 */
	protected void loadMyMusicDiaryList(final String key, final boolean doUpdate) {
        GetMusicDiaryListWS getMusicDiaryListWS = new GetMusicDiaryListWS(this.getActivity());
        getMusicDiaryListWS.getMusicDiaryList(key, MemberHelper.getToken(), new Response.Listener<MusicDiaries>() {
            @Override
            public void onResponse(MusicDiaries musicDiaries) {
            	// Runs before the isAdded check, so the progress bar is cleared even if the
            	// fragment has been detached.
            	dismissProgressBar();
            	// The response can arrive after the fragment is detached, and touching its views
            	// or resources then is avoided.
            	if (isAdded()) {
            		if(doUpdate){
        				laySwipe.setRefreshing(false);
        				setSlidingMenuEnabled(true);
        				// A refresh starts paging over, so loading more is allowed again.
        				musicDiaryListViewFactory.setCanLoadMore(true);
					}
            		
            		// A non-empty page goes to the scroll listener and returns early, so
            		// onMoreContentEnd is skipped.
            		if (musicDiaries != null && musicDiaries.getDiaries().length > 0) {
            			String nextKey = musicDiaries.getNextKey();
        				List<MusicDiary> data = Arrays.asList(musicDiaries.getDiaries());
        				if(musicDiaryListViewFactory != null){
        					musicDiaryListViewFactory.setNextKey(nextKey);
        					musicDiaryListViewFactory.onPostUpdate(data, doUpdate);
        					return;
                		}
            		}else if (doUpdate || TextUtils.isEmpty(key)) {
							displayNull();
					}
            		
            		// Reached whenever no rows were delivered, which tells the scroll listener
            		// that loading has finished.
            		if(musicDiaryListViewFactory != null){
            			musicDiaryListViewFactory.onMoreContentEnd();
            		}
				}
            }
        }, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError volleyError) {
    			// On a network error, clears every loading indicator so the list, spinner and menu
    			// are not left in a busy state.
    			if(musicDiaryListViewFactory != null)
    				musicDiaryListViewFactory.onMoreContentEnd();
    			dismissProgressBar();
    			
    			laySwipe.setRefreshing(false);
    			setSlidingMenuEnabled(true);
    		}
    	}, TAG);
    }
	
	/**
	 * Same response handling as loadMyMusicDiaryList, but the request is scoped to the given
	 * member id. The parameter id hides the field of the same name.
	 */
	protected void loadMemberMusicDiaryList(String id, final String key, final boolean doUpdate) {
		 GetMemberMusicDiaryList getMemberMusicDiaryList = new GetMemberMusicDiaryList(this.getActivity());
		 getMemberMusicDiaryList.getMusicDiaryList(id, key, MemberHelper.getToken(), new Response.Listener<MusicDiaries>() {
	            @Override
	            public void onResponse(MusicDiaries musicDiaries) {
	            	dismissProgressBar();
	            	if (isAdded()) {
	            		if(doUpdate){
	        				laySwipe.setRefreshing(false);
	        				setSlidingMenuEnabled(true);
	        				musicDiaryListViewFactory.setCanLoadMore(true);
						}
	            		
	            		if (musicDiaries != null && musicDiaries.getDiaries().length > 0) {
	            			String nextKey = musicDiaries.getNextKey();
	        				List<MusicDiary> data = Arrays.asList(musicDiaries.getDiaries());
	        				if(musicDiaryListViewFactory != null){
	        					musicDiaryListViewFactory.setNextKey(nextKey);
	        					musicDiaryListViewFactory.onPostUpdate(data, doUpdate);
	        					return;
	                		}
	            		}else if (doUpdate || TextUtils.isEmpty(key)) {
							displayNull();
						}
	            		
	            		if(musicDiaryListViewFactory != null){
	            			musicDiaryListViewFactory.onMoreContentEnd();
	            		}
					}
	            }
	        }, new Response.ErrorListener() {
	    		@Override
	    		public void onErrorResponse(VolleyError volleyError) {
	    			if(musicDiaryListViewFactory != null)
	    				musicDiaryListViewFactory.onMoreContentEnd();
	    			dismissProgressBar();
	    			laySwipe.setRefreshing(false);
	    			setSlidingMenuEnabled(true);
	    		}
	    	}, TAG);
	 }
	
	/**
	 * Hides the list frame and shows the text view in its place.
	 */
	protected void displayNull() {
		musicDiaryListViewFrame.setVisibility(View.GONE);
		customTextMsgView.setVisibility(View.VISIBLE);
		
		setupEmptyText();
	}
	
	/**
	 * Builds the message, a space, and then the discover title as a bold, non-underlined link in
	 * the theme colour.
	 */
	protected void setupEmptyText() {
		String msg = getResources().getString(R.string.msg_music_diary_null);
		String discoverMsg = getResources().getString(R.string.title_discover);
		final SpannableStringBuilder builder = new SpannableStringBuilder(msg);
		SpannableString discoverSpan = new SpannableString(discoverMsg);
		ClickableSpan myClickableSpan = new ClickableSpan() {
		    @Override
		    public void onClick(View widget) {
		    	// Sends a general fragment broadcast with type 29, then starts MainActivity in a
		    	// new task with an extra asking it to open the discover page.
		    	Intent i1 = new Intent("RECEIVER_FRAGMENT_GENERAL");
		   		i1.putExtra("BC_TYPE", 29);
		   		sendBroadcast(i1);
		   		
		    	Intent intent = new Intent(getActivity(),MainActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.putExtra("BC_IS_GO_TO_DISCOVER_PAGE", true);
		        startActivity(intent);
		    }
		    @Override
		    public void updateDrawState(TextPaint ds) {// override updateDrawState
		        ds.setUnderlineText(false); // set to false to remove underline
		        ds.setColor(ColorInt());
		        ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
		    }
		};

		// The span covers the whole discover title, and only that title, so only that word
		// responds to taps.
		discoverSpan.setSpan(myClickableSpan, 0, discoverMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		builder.append(discoverSpan);
		
		// Without LinkMovementMethod, the ClickableSpan would not receive taps.
		customTextMsgView.setMovementMethod(LinkMovementMethod.getInstance());
		customTextMsgView.setText(builder);
	}
	
	@Override
    protected void onFbSessionStateChange(Session session, SessionState sessionState, Exception e) {

    }

	@Override
	public String getScreenName() {
		// No screen name is reported at this level.
		return null;
	}
}
