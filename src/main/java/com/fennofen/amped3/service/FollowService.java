/*
 * Follows or unfollows an artist, album, playlist or person on the server, choosing the request
 * from the intent's item id, item type and action code. runTask clears the id and type at each
 * start, while the action code and title are read into inherited fields. ARTIST and ALBUM share
 * one follow endpoint that takes the type as a parameter. PLAYLIST and PEOPLE use their own
 * endpoints and also send the plan type as member id. Each of the six request methods passes its
 * own pair of response and error listeners.
 */
package com.fennofen.amped3.service;

import android.content.Intent;
import android.text.TextUtils;

import com.fennofen.amped3.network.ws.relationship.FollowPeopleWS;
import com.fennofen.amped3.network.ws.relationship.FollowPlaylistWS;
import com.fennofen.amped3.network.ws.relationship.FollowWS;
import com.fennofen.amped3.network.ws.relationship.UnFollowWS;
import com.fennofen.amped3.network.ws.relationship.UnfollowPeopleWS;
import com.fennofen.amped3.network.ws.relationship.UnfollowPlaylistWS;
import com.fennofen.amped3.service.base.PlaylistEditionService;
import com.fennofen.amped3.session.MemberHelper;

public class FollowService extends PlaylistEditionService {

	/** The item id. */
	String itemId;
	/** The type. */
	String type = "";
	
	/**
	 * Only itemId and type are reset. actionCode and defaultTitle keep their earlier values unless
	 * the intent supplies them.
	 */
	@Override
	protected void runTask(){
		itemId = "";
		type = "";
	}
	
	@Override
	protected String getExtraKey(){
		return "FOLLOWSERVICE_BC_RESULT";
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		runTask();
		
		if (intent != null) {			
			if (intent.hasExtra("BC_ID")){
				itemId = intent.getStringExtra("BC_ID");
			} 
			if (intent.hasExtra("BC_TYPE")){
				type = intent.getStringExtra("BC_TYPE");
			}
			if (intent.hasExtra("BC_TO_DO")){
				// The default of 206 applies only when the extra is present but not an int, since
				// the key was checked first.
				actionCode = intent.getIntExtra("BC_TO_DO", 206);
			}
			if (intent.hasExtra("BC_TITLE")){
				defaultTitle = intent.getStringExtra("BC_TITLE");
			}
		}
		
		// Without both an id and a type, neither a request nor a progress notice is sent.
		if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(type)) {
			// Missing item id or type
		} else {		
			// 206 = follow, 207 = unfollow
			if ("ARTIST".equalsIgnoreCase(type)){
				if (actionCode == 206){
					followItem("ARTIST", itemId);
				} else if (actionCode == 207){
					unfollowItem("ARTIST", itemId);
				}
				
				notifyInProgress();
			} else if ("ALBUM".equalsIgnoreCase(type)){
				if (actionCode == 206){
					followItem("ALBUM", itemId);
				} else if (actionCode == 207){
					unfollowItem("ALBUM", itemId);
				}
				
				notifyInProgress();
			} else if ("PLAYLIST".equalsIgnoreCase(type)){
				if (actionCode == 206){
					// Playlist and people requests also pass the plan type as memberId.
					followPlaylist(itemId, MemberHelper.getPlanType());
				} else if (actionCode == 207){
					unfollowPlaylist(itemId, MemberHelper.getPlanType());
				}
				
				notifyInProgress();
			} else if ("PEOPLE".equalsIgnoreCase(type)){
				if (actionCode == 206){
					followPeople(itemId, MemberHelper.getPlanType());
				} else if (actionCode == 207){
					unfollowPeople(itemId, MemberHelper.getPlanType());
				}
				
				notifyInProgress();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * follow anything
	 * 
	 * @param type
	 * @param itemId
	 */
	private void followItem(String type, String itemId){
		FollowWS wsIntf = new FollowWS(this);
		
		// Serves both ARTIST and ALBUM. Only the type string differs, and both use the
		// artist-named listeners.
		wsIntf.follow(type, itemId, MemberHelper.getToken(),
				new FollowArtistResponseListener(this, itemId),
				new FollowServiceSecondErrorListener(this, this),
				TAG);
	}
	
	/**
	 * unfollow anything
	 * 
	 * @param type
	 * @param itemId
	 */
	private void unfollowItem(String type, String itemId){
		UnFollowWS wsIntf = new UnFollowWS(this);
		wsIntf.unfollow(type, itemId, MemberHelper.getToken(),
				new UnfollowArtistResponseListener(this, itemId),
				new UnfollowArtistErrorListener(this, this),
				TAG);
	}
	
	/**
	 * follow a playlist
	 * 
	 * @param itemId
	 * @param memberId
	 */
	private void followPlaylist(String itemId, String memberId){
		FollowPlaylistWS wsIntf = new FollowPlaylistWS(this);
		// The playlist endpoints take memberId before itemId, whereas the people endpoints take
		// itemId first.
		wsIntf.followPlaylist(memberId, itemId, MemberHelper.getToken(),
				new FollowPlaylistResponseListener(this, itemId),
				new FollowPlaylistErrorListener(this, this),
				TAG);
	}
	
	/**
	 * unfollow a playlist
	 * 
	 * @param itemId
	 * @param memberId
	 */
	private void unfollowPlaylist(String itemId, String memberId){
		UnfollowPlaylistWS wsIntf = new UnfollowPlaylistWS(this);
		wsIntf.unfollowPlaylist(memberId, itemId, MemberHelper.getToken(),
				new UnfollowPlaylistResponseListener(this, itemId),
				new UnfollowPlaylistErrorListener(this, this),
				TAG);
	}
	
	/**
	 * follow a people
	 * 
	 * @param itemId
	 * @param memberId
	 */
	private void followPeople(String itemId, String memberId){
		FollowPeopleWS wsIntf = new FollowPeopleWS(this);
		
		// Unlike the artist and playlist listeners, the people listeners are built without the
		// item id.
		wsIntf.followPeople(itemId, memberId, MemberHelper.getToken(),
				new FollowServiceRefreshResponseListener(this),
				new FollowArtistErrorListener(this, this),
				TAG);
	}
	
	/**
	 * unfollow a people
	 * 
	 * @param itemId
	 * @param memberId
	 */
	private void unfollowPeople(String itemId, String memberId){
		UnfollowPeopleWS wsIntf = new UnfollowPeopleWS(this);
		
		wsIntf.unfollowPeople(itemId, memberId, MemberHelper.getToken(),
				new FollowServiceResponseListener(this),
				new FollowServiceErrorListener(this, this),
				TAG);
	}
}
