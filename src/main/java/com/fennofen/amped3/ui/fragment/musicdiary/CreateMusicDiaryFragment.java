/*
 * Screen for writing a music diary entry about one song, whose details arrive in the fragment
 * arguments. onViewCreated first sets the action bar icon. It then reads the arguments into
 * inherited fields, fills the header text and album image, and creates a GPSTracker. Last, it
 * wires each button to an inherited action: pick image, get location, tag people, choose share
 * targets, submit. The tracker created in init is stopped in onDestroyView, so init has to have
 * run before the view is destroyed.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.fennofen.amped3.R;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.image.loader.ProfileImageLoader;
import com.fennofen.amped3.service.GPSTracker;

public class CreateMusicDiaryFragment extends AbsCreateMusicDiaryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_music_diary_create, container, false);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The base setup runs before any of the view fields below are used.
		super.onViewCreated(view, savedInstanceState);
		
		setActionBar();
		
		init();
		
		setAutoCompletionTextView();
		setPhoto();
		setLocation();
		setTagPeople();
		setShareTo();
		setSubmitButton();
    }

    @Override
    public void update(View rootView) {}

    protected void setActionBar(){
    	String name = "ic_back_btn_"+ ColorString();
    	// The icon name is "ic_back_btn_" followed by the colour string. getIdentifier returns 0
    	// when no drawable has that name.
    	int resIcon = getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    	getActivity().getActionBar().setIcon(resIcon);
	}


	/**
	 * Each argument is read only when its key is present, so a missing key leaves the inherited
	 * field unchanged.
	 */
	protected void init(){
		Bundle data = this.getArguments();
    	if(data != null && data.containsKey("BC_ARTIST")) {
    		artist = data.getString("BC_ARTIST");
        }
    	if(data != null && data.containsKey("BC_TITLE")) {
    		title = data.getString("BC_TITLE");
        }
    	if(data != null && data.containsKey("BC_ID")) {
    		id = data.getString("BC_ID");
        }
    	if(data != null && data.containsKey("BC_ALBUM")) {
    		album = data.getString("BC_ALBUM");
        }
    	if(data != null && data.containsKey("BC_ALBUM_OF_SONG")) {
    		albumId = data.getString("BC_ALBUM_OF_SONG");
        }
    	
    	description0.setText(title);
    	description0.setTextColor(ColorInt());
    	description1.setText(artist);
    	description2.setText(album);
    	
    	// The cover image is looked up by the song's album id, not by the album name.
    	String url = ImageLoader.getAlbumImageUrl(albumId);
		ProfileImageLoader.getInstance().showUrl(url, musicDiaryImage);
		
    	// Created here because the location button and onDestroyView both use it.
    	gps = new GPSTracker(getActivity());
	}
   
	protected void setAutoCompletionTextView() {
		setMultiAutoCompletionTextView();
	}


	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	protected void setPhoto() {
		musicDiaryAddPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				pickImage();
			}
		});
	}

	protected void setLocation() {
		musicDiaryAddLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				// Passes the tracker created in init to the inherited location lookup.
				getLocation(gps);
			}
		});
	}

	protected void setShareTo() {
		musicDiaryShareTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				callSocialsSelectionList();
			}
		});
	}

	protected void setTagPeople() {
		musicDiaryTagPeople.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				callTagPeopleList();
			}
		});
	}

	protected void setSubmitButton() {
		musicDiaryTabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				onSubmitClick();
			}
		});
	}
	
	@Override
    protected void onFbSessionStateChange(Session session, SessionState sessionState, Exception e) {

    }
	
	@Override
	public void onDestroyView (){
		super.onDestroyView();
		// Stops the location updates started by the tracker once the view is gone.
		gps.stopUsingGps();
	}

	@Override
	public String getScreenName() {
		return "Create Music Diary";
	}
}
