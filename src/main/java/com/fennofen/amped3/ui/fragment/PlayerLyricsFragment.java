/*
 * Shows the current song's lyrics in one of two ways: as timed LRC lines in a view that scrolls
 * with playback, or as plain text in a ScrollView, with a "no lyrics" label when neither is
 * available. The song id and title come from the fragment arguments in onViewCreated and update.
 * getContent first tries a cached JSON .dat file under the lyrics path, or, only when that file is
 * absent, under the app path. If neither yields lyrics, it asks the lyrics web service, unless the
 * app is offline or the build is debuggable. setUpLyricContent chooses timed or plain display from
 * the content's file extension. Lifecycle callbacks and broadcasts then drive start, pause and
 * scrollTo, using the playback time and state reported by the host activity.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.lyrics.ScrollPositionListener;
import com.fennofen.amped3.lyrics.TextScrollView;
import com.fennofen.amped3.lyrics.TouchListener;
import com.fennofen.amped3.lyrics.data.LrcParser;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.Lyrics;
import com.fennofen.amped3.network.model.json.LyricsContent;
import com.fennofen.amped3.network.ws.content.GetLyricsWS;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class PlayerLyricsFragment extends TrackerBaseFragment {



		// view
	@InjectView(R.id.lyricScrollView)
	TextScrollView textScrollView;
	
	@InjectView(R.id.textLyrics)
	CustomTextView textLyrics;
	@InjectView(R.id.time)
	CustomTextView time;
	@InjectView(R.id.noLyrics)
	CustomTextView noLyrics;
	@InjectView(R.id.refLine)
	CustomTextView refLine;
	@InjectView(R.id.txtScrollView)
	ScrollView txtScrollView;
 
	/**
	 * Keys both the cache file lookup and the web request; update compares it case-insensitively
	 * to decide whether to reload.
	 */
	private String id;
	private String songName;
	
	/**
	 * Line array handed to textScrollView; it is rebuilt from mLyricsList on every LRC load.
	 */
	private String[] mLyrics = new String[0];
	/**
	 * Replaced by a fresh parser on each LRC load; the scroll listener also uses it to format
	 * times, so before any load it formats with an empty parser.
	 */
	LrcParser mLyricsParser = new LrcParser();
	private List<String> mLyricsList = new ArrayList<String>();
	
	//Not allow to show the reference line
	private final static boolean    allowShowRefLine = false;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v_player_lyrics, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {		
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
	       if (bundle != null && bundle.containsKey("BC_ID")) {
	   		id = bundle.getString("BC_ID");
	   		if (bundle.containsKey("BC_TITLE")){
	   			songName = bundle.getString("BC_TITLE");
	   		}else{
	   			songName = "";
	   		}
	       }
		int colorWaiting = ColorInt();
		textScrollView.setActiveColor(colorWaiting);
		// Each scroll position the view reports is formatted by the current parser into the time
		// label.
		textScrollView.setScrollListener(new ScrollPositionListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt,
					int currentx, int currenty) {
				
			}
			
			@Override
			public void onScrollPosition(int nPostion) {
				time.setText(mLyricsParser.formatTime(nPostion));
				DebugLog.debugWithTag(TAG, "lyrics","onScrollPosition:"+nPostion);
			}	
		});
		
		time.setVisibility(View.GONE);
		refLine.setVisibility(View.GONE);
		// On release the overlays are hidden and the view snaps back to the media position;
		// pausing again when playback is stopped keeps the view from auto-scrolling on its own.
		textScrollView.setPressListener(new TouchListener() {
			
			@Override
			public void onPoinerReleased() {
				time.setVisibility(View.GONE);
				refLine.setVisibility(View.GONE);
				scrollTo(getMediaPosition());
				if(!isPlaying()){
					pause();
				}
			}
			
			@Override
			public void onPoinerPressed() {
			}
		});
		// If the arguments had no BC_ID, id is still null here and getContent does nothing.
		getContent();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resyncs to the host's playback time on return, and stops auto-scroll if nothing is
		// playing.
		scrollTo(getMediaPosition());
		if(!isPlaying()){
			pause();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	@Override
	public String getScreenName() {
		return "Player lyrics";
	}

	/**
	 * Re-reads the arguments for the song to show. When BC_STATUS is true, the member is not
	 * premium and BC_PURCHASED is false, the lyrics are cleared. Otherwise a reload happens only
	 * for a different id: with id "abc", a newId of "ABC" changes nothing.
	 */
	@Override
	public void update(View v) {
		Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BC_ID")) {
    		String newId = bundle.getString("BC_ID");
    		String newSongName = "";
    		if (bundle.containsKey("BC_TITLE")){
    			newSongName = bundle.getString("BC_TITLE");
    		}
    		if (bundle.containsKey("BC_STATUS")){
    			boolean isPlayingLock = bundle.getBoolean("BC_STATUS");
    			if (isPlayingLock && MemberHelper.isNotPremium() && (!bundle.getBoolean("BC_PURCHASED"))){
    				clearAllLyrics();
    			} else if (newId != null && newId.equalsIgnoreCase(id)){
    				
    			} else{
	    			id = newId;
	    			songName = newSongName;
	    			getContent();
    			}
    		} else if (newId != null && newId.equalsIgnoreCase(id))	{
    		} else{
    			id = newId;
    			songName = newSongName;
    			getContent();
    		}			
        }
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
			// Only BC_TYPE 0 is handled; a missing type or BC_TO_DO, or an unknown code, is
			// ignored.
			if (intent.hasExtra("BC_TYPE")){
				int type = intent.getIntExtra("BC_TYPE",0);
			    if (type == 0){
			    	if(intent.hasExtra("BC_TO_DO")){
			    		int what = intent.getIntExtra("BC_TO_DO", 0);
			    		//1:start, 2:pause, 3:sync to media time, 4:clear all
			    		if (what == 1) {
			    			start();	
			    		} else if (what == 2) {
			    			pause();	
			    		} else if (what == 3) {
			    			// A sync first sends the analytics event with the current
			    			// nGAEventValue, 1 after timed lyrics were loaded and 0 otherwise. It
			    			// then seeks to BC_DATA if present, and plays or pauses by BC_STATUS,
			    			// defaulting to paused.
			    			tagOnGAEventLyric(actionName, nGAEventValue);
			    			boolean isPlaying = false;
			    			if (intent.hasExtra("BC_STATUS")){
			    				isPlaying = intent.getBooleanExtra("BC_STATUS", false);
			    			}
			    			if(intent.hasExtra("BC_DATA")){
			    				int nPosistion = intent.getIntExtra("BC_DATA", 0);	
			    				scrollTo(nPosistion);
			    			}
			    			if (isPlaying){
			    				start();	
			    			}else{
			    				pause();	
			    			}
			    		} else if (what == 4) {
			    			clearAllLyrics();
			    		}
			    	}
			    	
			    }
			}
	}
	
	private void getContent(){
		DebugLog.debugWithTag(TAG,"lyrics"," getContent "+id);
		if(!TextUtils.isEmpty(id)){
			// Clearing first leaves the no-lyrics label showing while nothing has loaded or if
			// every source fails.
			clearAllLyrics();
			String sFullPath = FileManager.getInstance().getLrcFilePath(id,".dat");
			if(FileManager.fileExists(sFullPath)){
				String sLyricsData = FileManager.readFile(sFullPath);
				if(!TextUtils.isEmpty(sLyricsData)){
					try{
					LyricsContent lyricContent=  new Gson().fromJson(sLyricsData, LyricsContent.class);
					if(lyricContent != null){
						setUpLyricContent(lyricContent);
						// Returning here skips the network request once the cached copy is shown.
						return;
					 }
					}catch (JsonSyntaxException ex) {
						ex.printStackTrace();
					}
				}
			} else {
				sFullPath = FileManager.getInstance().getAppFilePath(id, ".dat");
				if(FileManager.fileExists(sFullPath)){
					String sLyricsData = FileManager.readFile(sFullPath);
					if(!TextUtils.isEmpty(sLyricsData)){
						try {
							LyricsContent lyricContent = new Gson().fromJson(sLyricsData,LyricsContent.class);
							if (lyricContent != null) {
								setUpLyricContent(lyricContent);
								return;
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
					
				}				
			}
			String sCrid = "";
			// When this is skipped, the no-lyrics label set by clearAllLyrics stays visible.
			if (!MemberHelper.isOfflineMode() && !DeviceInfo2.getInstance().isDebuggable()) {
				new GetLyricsWS(getActivity()).getLyricsContent(id, sCrid,MemberHelper.getToken(),new MyResponseListener<Lyrics>(){

					// Only the first LyricsContent of the response is used; a null or empty
					// response shows the no-lyrics label and resets the analytics value to 0.
					@Override
					public void firstResponse(Lyrics lyricsObj) {
						if(lyricsObj != null){
							if(lyricsObj != null && lyricsObj.length() > 0){
								LyricsContent lyricsContent = lyricsObj.getLyrics()[0];
								if(lyricsContent != null){
									setUpLyricContent(lyricsContent);	
									return;
								}
							}
						}
						noLyrics.setVisibility(View.VISIBLE);
						nGAEventValue = 0;
						
					}

					@Override
					public void duplicatedResponse(Lyrics entity,int state) {}}, new MyErrorListener(getActivity()){
					    
						// The base listener handles the error first; the label is then shown so
						// the view is not left blank.
						@Override
						public void onErrorResponse(VolleyError error) {
							
							super.onErrorResponse(error);
							noLyrics.setVisibility(View.VISIBLE);
							nGAEventValue = 0;
							
						}
						
					},TAG);
				
			}
		}		
	}
	
	/**
	 * Empty content clears the view. Otherwise the timed view is reset to the top, and an
	 * extension of "lrc" (any case) selects the timed display; any other extension shows plain
	 * text.
	 */
	final void setUpLyricContent(LyricsContent lyricsContent){
		if(lyricsContent!=null){	
    		String sLyrics = lyricsContent.getContent();
    		DebugLog.debugWithTag(TAG,"lyrics"," Lyrics: "+sLyrics);
    		
    		String sFormatMedia = lyricsContent.getFileNameExt();
    		if(TextUtils.isEmpty(sLyrics)){
    			clearAllLyrics();
    		}else{
    			reset();
    			if(sFormatMedia.equalsIgnoreCase("lrc")){
    				nGAEventValue = 1;
        			loadLyricsToView(sLyrics);
    			}else{
    				nGAEventValue = 0;
    				setLyricsToView(sLyrics);
    			}
    		}
		}
	}	
	
	/**
	 * Parses the given LRC text with a new parser and loads its lines and timeline into the timed
	 * view, hiding the plain-text view.
	 */
	private void loadLyricsToView(String strUrl){
		noLyrics.setVisibility(View.GONE);
		txtScrollView.setVisibility(View.GONE);
		textLyrics.setText("");
		textScrollView.stopAutoScroll();
		textScrollView.clearLyrics();	 
		mLyricsParser = new LrcParser();
		mLyricsParser.parse(strUrl);
		
		// If the first timestamp is above zero, for example 1200, a blank line at 0 is added ahead
		// of it, so positions before the first lyric map to an empty line.
		if(mLyricsParser.getTime(0) > 0){
			mLyricsParser.addLine(0, (long)0, " ");
		}	 
		DebugLog.debugWithTag(TAG,"lyrics","mLyricsParser.getTimestamp(0):"+mLyricsParser.getTime(0));
		mLyricsList = mLyricsParser.getLines();
		mLyrics = mLyricsList.toArray(new String[mLyricsList.size()]);
		textScrollView.setLyrics(mLyrics);
		textScrollView.setVisibility(View.VISIBLE);
		textScrollView.setLyricTimeline(mLyricsParser);
		DebugLog.debugWithTag(TAG,"lyrics","loadLyrics");
		
		// isLyricsViewShown reports the host's radio mode. In that mode auto-scroll starts at
		// once, and a seek to the media position is posted to the main thread 800 ms later.
		if(isLyricsViewShown()){ 
			TaskRunner.getInstance().postDelayedToMain(new Runnable() {
				@Override
				public void run() {
					scrollTo(getMediaPosition());
					DebugLog.debugWithTag(TAG,"lyrics","loadLyricsToView - scrollTo(App.mediaUtil.postion():"+getMediaPosition());
				}
			}, 800);
			
			start(); 
		}else{
			pause();
		}
		
	}

	/**
	 * The plain-text path stops and hides the timed view but still calls scrollTo on it with the
	 * media position.
	 */
	private void setLyricsToView(String sLyrics){
		noLyrics.setVisibility(View.GONE); 
		textScrollView.stopAutoScroll();
		textScrollView.clearLyrics();
		textScrollView.setVisibility(View.GONE);
		time.setVisibility(View.GONE);
		refLine.setVisibility(View.GONE); 
		textLyrics.setText(sLyrics); 
		txtScrollView.setVisibility(View.VISIBLE);

		scrollTo(getMediaPosition());
		DebugLog.debugWithTag(TAG,"lyrics","setLyricsToView - scrollTo(App.mediaUtil.postion():"+getMediaPosition());  
	}
	
	
	/**
	 * Puts the screen into the no-lyrics state; it does not change nGAEventValue.
	 */
	private void clearAllLyrics(){	
		textScrollView.stopAutoScroll(); 
		textScrollView.clearLyrics(); 
		textScrollView.setVisibility(View.GONE);
		txtScrollView.setVisibility(View.GONE);
		textLyrics.setText("");
		time.setVisibility(View.GONE);
		refLine.setVisibility(View.GONE);
		noLyrics.setVisibility(View.VISIBLE);
		DebugLog.debug("", "lyrics checking: clearAllLyrics");
	}   
	
	/**
	 * Restarts auto-scroll, then seeks to the current media time so it resumes from there rather
	 * than from where it stopped.
	 */
	private void start(){ 
		DebugLog.debugWithTag(TAG,"lyrics","startLyricShow");
		textScrollView.restart();
		scrollTo(getMediaPosition());
	}
	
	final void pause(){  
		textScrollView.stopAutoScroll();
		DebugLog.debugWithTag(TAG,"lyrics","shutDown");
	}	
	
	private void reset(){
		textScrollView.resetToTop();
		DebugLog.debugWithTag(TAG,"lyrics","reset");
	}
	
	/**
	 * Seeks the timed view to the given playback time; if the view then reports it cannot scroll,
	 * it is paused.
	 */
	final void scrollTo(int nPOsition){
		textScrollView.seekToTime(nPOsition);
		if(!textScrollView.canScroll()){
			textScrollView.pause();
		}
		DebugLog.debugWithTag("","lyrics","scrollTo:"+nPOsition );
	}

	public void onNewLyricsLoaded() {
	}
	
	public void onLyricsRefreshed() {
	}
	
	/**
	 * Touches the injected view, so it can only be called after the view has been created.
	 */
	public void setLyricsMessenger(Messenger serviceMessenger) {
		textScrollView.setServiceMessenger(serviceMessenger);
	}

	/**
	 * Returns 0 when the host is not a MusicBaseFragmentActivity, including when the fragment is
	 * detached and getActivity() is null.
	 */
	final int getMediaPosition() {
		if (getActivity() instanceof MusicBaseFragmentActivity) {
			return ((MusicBaseFragmentActivity) getActivity()).getMediaTime();
		} else {
			return 0;
		}
	} 
	
	final boolean isPlaying() {
		if (getActivity() instanceof MusicBaseFragmentActivity) {
			return ((MusicBaseFragmentActivity) getActivity()).isPlaying();
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the host's radio-mode flag, and false for any other host.
	 */
	public boolean isLyricsViewShown(){
		if (getActivity() instanceof MusicBaseFragmentActivity) {
			return ((MusicBaseFragmentActivity) getActivity()).isRadioMode();
		} else {
			return false;
		}
	}
	
	/**
	 * Set to 1 after timed lyrics load and 0 for plain text or failures; sent as the event value
	 * on sync broadcasts.
	 */
	int nGAEventValue = 0;
	private String actionName = "LYRICSNONE" ;
	private void tagOnGAEventLyric(String actionName,long nValues){
		// Labels the event with "id - songName", for example "42 - Intro".
		GaTracker.sendSongEventWithValue(actionName,  id + " - "+ songName,nValues);
	}
}
