/*
 * Builds the radio screen from three sources: a pager of up to five genre stations, a list of
 * recommended stations and a list of last-played station songs. onViewCreated starts all three
 * loads, and each section is filled from a web-service callback or from RadioSongStore. Tapping a
 * row or the surprise button maps the item to a Song and hands it to the host
 * MusicBaseFragmentActivity to start radio playback. Ids of the genre and last-station items shown
 * are appended to a comma-separated list in HistoryPrefs. A broadcast can rebuild the last-station
 * rows.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.DiscoverMenu;
import com.fennofen.amped3.network.model.json.Radio;
import com.fennofen.amped3.network.model.json.RadioArray;
import com.fennofen.amped3.network.model.json.RadioItem;
import com.fennofen.amped3.network.ws.content.GetParticularServiceMenuWS;
import com.fennofen.amped3.network.ws.radio.GetPersonalRadioWS;
import com.fennofen.amped3.network.ws.radio.GetRadioRecommendationWS;
import com.fennofen.amped3.radio.RadioSongStore;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.HistoryPrefs;
import com.fennofen.amped3.ui.activity.DiscoverDetailActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.adapter.DiscoverPagerAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterImageButton;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.CustomViewPager;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class RadioFragment extends TrackerBaseFragment {

	/**
	 * Used as the logging tag and as the tag passed with each web-service request.
	 */
	private String TAG = this.getClass().getSimpleName();

	@InjectView(R.id.lastStationLayout)
	LinearLayout lastStationLayout;
	@InjectView(R.id.genreRadioPager)
	CustomViewPager genreRadioPager;
	@InjectView(R.id.RadioGenres)
	CustomTextView radioGenres;
	@InjectView(R.id.radioGenresAll)
	CustomButton radioGenresAll;
	@InjectView(R.id.recommendedStationLayout)
	LinearLayout recommendedStationLayout;
	@InjectView(R.id.RadioSurpriseMe)
	CenterImageButton surpriseMe;
	@InjectView(R.id.radioLastStationLayout)
	LinearLayout radioLastStationLayout;
	@InjectView(R.id.radioTry)
	LinearLayout radioTry;

	/**
	 * Created on the first genre menu and reused afterwards, so later menus only replace its list.
	 */
	private DiscoverPagerAdapter genreRadioAdapter;
	private String nullPlayListId = "00-00-00";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DebugLog.debugWithTag(TAG, "menu",
				"savedInstanceState :" + (savedInstanceState != null));

		return inflater.inflate(R.layout.f_radio, container, false);
	}

	/**
	 * Applies theme colors to the section headers and the see-all button, finding them through the
	 * activity rather than the injected fields.
	 */
	private void updateColor() {
		setTextViewColor(R.id.RadioGenres);
		setTextViewColor(R.id.RadioLastStation);
		setTextViewColor(R.id.RadioRecommendedStation);
		setButtonColor(R.id.radioGenresAll);
	}

	private void setButtonColor(int res) {
		CustomButton c = (CustomButton) getActivity().findViewById(res);
		changeButtonColorWithSeeAll(c);
	}

	private void setTextViewColor(int res) {
		TextView t = (TextView) getActivity().findViewById(res);
		changeTextViewBackground(t);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		updateColor();

		setTitle(getStringRes(R.string.title_radio));
		// Both sections start hidden: the recommended one is shown when its request answers, and
		// the last-station one only when saved songs exist.
		recommendedStationLayout.setVisibility(View.GONE);
		lastStationLayout.setVisibility(View.GONE);

		radioGenresAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When DeviceInfo2 reports debuggable, this click only calls notifyNoConnection
				// and opens nothing, as do the other click handlers here.
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					Intent i = new Intent(getActivity(),
							DiscoverDetailActivity.class);
					// Passes the same GENRE_RADIO key that getRadioGenre requests, together with a
					// title.
					i.putExtra("BC_ID", "GENRE_RADIO");
					i.putExtra("BC_TITLE",
							getStringRes(R.string.title_genre_stations));
					startActivity(i);
				}
			}
		});

		surpriseMe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					if (getActivity() instanceof MusicBaseFragmentActivity) {
						((MusicBaseFragmentActivity) getActivity())
								.showDialog(
										getStringRes(R.string.title_starting_radio),
										getStringRes(R.string.title_surprise_me),
										null,
										R.drawable.ic_radio_large_dark, true);

						// The proxy URL and API token are cleared only when the host is a
						// MusicBaseFragmentActivity, and this happens before the personal radio
						// request is sent.
						DeviceInfo2.getInstance().setProxyUrl("");
						DeviceInfo2.getInstance().setApiToken("");
					}
					GaTracker.sendRadioEvent("RADIOSURPRISEME", "");
					surpriseMe();
				}
			}
		});

		// Each of the two requests shows the progress bar and dismisses it on its own first
		// response or error.
		getRadioGenre();

		getRecommendedStations();

		setupMyLastStation();

	}

	@Override
	public void onResume() {
		// Same debuggable check as the click handlers, repeated each time the fragment resumes.
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		}

		super.onResume();
	}

	@Override
	public void update(View v) {

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		super.handleBroadcastReceiver(context, intent);
		// broadcast type 28 rebuilds the last station list
		if (intent.hasExtra("BC_TYPE")
				&& intent.getIntExtra("BC_TYPE", 0) == 28) {
			// Old rows are removed first because setupMyLastStation only appends rows.
			radioLastStationLayout.removeAllViews();
			setupMyLastStation();
		}
	}

	@Override
	public String getScreenName() {
		return "Radio";
	}

	/**
	 * A null menu or a detached fragment does nothing, and an empty item list leaves the adapter
	 * created but unchanged.
	 */
	final void setupGenreRadio(DiscoverMenu menu) {
		if (menu == null || getActivity() == null) {
			return;
		}
		if (genreRadioAdapter == null) {
			genreRadioAdapter = new DiscoverPagerAdapter(
					(BaseFragmentActivity) getActivity(),
					getChildFragmentManager(), genreRadioPager);
			genreRadioAdapter.setHero(true);
			genreRadioAdapter.setType("RADIO");
			genreRadioPager.setAdapter(genreRadioAdapter);
		}
		DiscoverItemObject[] itemList = menu.getItems();
		if (itemList == null || itemList.length <= 0) {
			return;
		}
		// At most five items are shown: eight items give a limit of 5, and three items give 3.
		int limit = Math.min(itemList.length, 5);
		genreRadioPager.setOffscreenPageLimit(2);
		genreRadioAdapter.setList(Arrays.asList(itemList)
				.subList(0, limit));
		genreRadioAdapter.notifyDataSetChanged();

		// Only the shown items are recorded, so with eight items only the ids at indexes 0 to 4
		// are saved.
		for(int i=0; i<limit; i++)
		{
			saveExceptionalItemId4MyStream(itemList[i].getId());
		}

	}

	/**
	 * Adds one row per saved song from RadioSongStore and reveals the section only if the list is
	 * non-empty.
	 */
	private void setupMyLastStation() {
		DebugLog.debugWithTag(TAG, "radio", "setupMyLastStation 1 ");
		if (getActivity() == null) {
			return;
		}
		DebugLog.debugWithTag(TAG, "radio", "setupMyLastStation 2 ");
		List<Song> songList = null;
		songList = RadioSongStore.getInstance().getSavedSongs();
		if (songList == null || songList.isEmpty()) {
			return;
		}

		DebugLog.debugWithTag(TAG, "radio", "setupMyLastStation 3 ");
		lastStationLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < songList.size(); i++) {

			final Song lastStationSong = songList.get(i);
			// Null entries are skipped, but a failed inflate stops the whole loop and keeps the
			// rows added so far.
			if (lastStationSong == null) {
				continue;
			}

			View view = View.inflate(getActivity(), R.layout.ad_radio_song,
					null);

			if (view == null) {
				return;
			}

			ImageView cover = (ImageView) view.findViewById(R.id.cover);
			CustomTextView genre = (CustomTextView) view
					.findViewById(R.id.genre);
			genre.setTextColor(ColorInt());
			CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
			CustomTextView line2 = (CustomTextView) view.findViewById(R.id.line2);

			genre.setText(getSongGenres(lastStationSong));

			changeTextViewColor(genre);

			line1.setText(lastStationSong.getName());
			line2.setText(lastStationSong.getArtistsName());
			ImageLoader.getInstance().displayImage(
					lastStationSong.getImage(), cover);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DeviceInfo2.getInstance().isDebuggable()) {
						notifyNoConnection();
					} else {
						// The song's own id becomes its radio item id, the same step the
						// recommended rows take before playback.
						lastStationSong.setRadioItemId(lastStationSong.getId());
						playSong(lastStationSong);
						DeviceInfo2.getInstance().setProxyUrl("");
						DeviceInfo2.getInstance().setApiToken("");
					}
				}
			});

			radioLastStationLayout.addView(view);

			// Ids are appended on every call, so a broadcast rebuild records the same ids again.
			saveExceptionalItemId4MyStream(lastStationSong.getId());
		}
	}

	/**
	 * Builds one row per radio whose item is present. The recommendation callback calls it even
	 * with a null response, in which case it returns at once.
	 */
	final void setupRecommendedStation(RadioArray radioArray) {
		if (radioArray == null || getActivity() == null) {
			return;
		}
		Radio[] radios = radioArray.getRadios();
		if (radios == null || radios.length <= 0) {
			return;
		}

		for (int i = 0; i < radios.length; i++) {

			final Radio radio = radios[i];

			if (radio == null) {
				continue;
			}

			final DiscoverItemObject item = radios[i].getItem();
			if (item == null) {
				continue;
			}

			View view = View.inflate(getActivity(), R.layout.ad_radio_song,
					null);

			if (view == null) {
				return;
			}

			ImageView radioImage = (ImageView) view
					.findViewById(R.id.RadioImage);
			ImageView cover = (ImageView) view.findViewById(R.id.cover);
			CustomTextView genre = (CustomTextView) view
					.findViewById(R.id.genre);
			genre.setTextColor(ColorInt());
			CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
			CustomTextView line2 = (CustomTextView) view.findViewById(R.id.line2);

			// The icon resource is chosen by getImage from the ic_card_radio_ prefix.
			radioImage.setImageResource(getImage("ic_card_radio_"));

			// A missing name becomes empty text. The same string is sent with the analytics event
			// and set as the song's radio genre.
			final String s = TextUtils.isEmpty(radio.getName()) ? ""
					: radio.getName();
			genre.setText(s);

			changeTextViewColor(genre);

			line1.setText(item.getName());
			line2.setText(item.getArtistsName());
			ImageLoader.getInstance().displayImage(item.getImage(),
					cover);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GaTracker.sendRadioEvent("RADIORECOMMEND", s);
					Song song = ContentMapper.songFromDiscoverItem(
							getActivity(), item);
					// If the mapper returns null, the click sends only the analytics event.
					if (song != null) {
						String title = item != null ? item.getName() : "";
						String artist = item != null ? item.getArtistsName()
								: "";
						if (getActivity() instanceof MusicBaseFragmentActivity) {
							((MusicBaseFragmentActivity) getActivity())
									.showDialog(
											getStringRes(R.string.title_starting_radio),
											title,
											artist,
											R.drawable.ic_radio_large_dark, true);
						}
						song.setRadioItemId(song.getId());
						song.setRadioGenre(s);
						playSong(song);
						DeviceInfo2.getInstance().setProxyUrl("");
						DeviceInfo2.getInstance().setApiToken("");
					}
				}
			});

			recommendedStationLayout.addView(view);

		}
	}

	/**
	 * Requests the GENRE_RADIO service menu. Only the first response is used, and duplicated
	 * responses are ignored.
	 */
	private void getRadioGenre() {
		if (getActivity() == null) {
			return;
		}
		showProgressBar();

		new GetParticularServiceMenuWS(getActivity()).getServiceMenu(null,
				null, "GENRE_RADIO", MemberHelper.getToken(),
				new MyResponseListener<DiscoverMenu>() {
					@Override
					public void firstResponse(DiscoverMenu serviceResponse) {
						dismissProgressBar();
						if (serviceResponse != null) {
							setupGenreRadio(serviceResponse);
						}

					}

					@Override
					public void duplicatedResponse(
							DiscoverMenu serviceResponse, int responseCode) {
					}
				}, new MyErrorListener(getActivity()) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						dismissProgressBar();
					}
				}, TAG);
	}

	/**
	 * On a response, saves the next key in AppPrefs before mapping and playing the item. A null
	 * response does nothing, and errors go to the plain MyErrorListener.
	 */
	final void surpriseMe() {
		if (getActivity() == null) {
			return;
		}

		new GetPersonalRadioWS(getActivity()).getPersonalRadio(null,
				MemberHelper.getToken(), new MyResponseListener<RadioItem>() {
					@Override
					public void firstResponse(RadioItem serviceResponse) {
						if (serviceResponse == null) {
							return;
						}

						AppPrefs.setRadioSurpriseMeNextKey(
								serviceResponse.getNextKey());

						Song song = ContentMapper.songFromGdItem(
								getActivity(), serviceResponse.getItem());

						playSurpiseMe(song);

					}

					@Override
					public void duplicatedResponse(RadioItem serviceResponse,
							int responseCode) {

					}
				}, new MyErrorListener(getActivity()), TAG);

	}

	/**
	 * Plays a one-song list through playSurpriseRadio after clearing user preferences. Does
	 * nothing if the host is not a MusicBaseFragmentActivity.
	 */
	final void playSurpiseMe(Song song) {
		if (song == null) {
			return;
		}

		List<Song> songList = new ArrayList<Song>();
		songList.add(song);
		if (getActivity() instanceof MusicBaseFragmentActivity) {
			((MusicBaseFragmentActivity) getActivity()).clearUserPreferences();

			((MusicBaseFragmentActivity) getActivity()).playSurpriseRadio(
					songList, song.getName(), true);

		}
	}

	/**
	 * Calls the recommendation service with the argument "2". The section becomes visible on any
	 * first response, before its rows are built.
	 */
	private void getRecommendedStations() {
		if (getActivity() == null) {
			return;
		}
		showProgressBar();

		new GetRadioRecommendationWS(getActivity()).getRadioRecommendation("2",
				MemberHelper.getToken(),
				new MyResponseListener<RadioArray>() {
					@Override
					public void firstResponse(RadioArray serviceResponse) {
						dismissProgressBar();
						recommendedStationLayout.setVisibility(View.VISIBLE);
						setupRecommendedStation(serviceResponse);
					}

					@Override
					public void duplicatedResponse(
							RadioArray serviceResponse, int responseCode) {
					}
				}, new MyErrorListener(getActivity()) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						dismissProgressBar();
					}
				}, TAG);

	}

	/**
	 * Wraps the song in a one-element list and starts it with its name and radio genre, clearing
	 * user preferences first.
	 */
	final void playSong(Song song) {
		if (song == null) {
			return;
		}

		List<Song> songList = new ArrayList<Song>();
		songList.add(song);

		DebugLog.debugWithTag(TAG, "player",
				"playSong " + getActivity().getClass().getSimpleName());

		if (getActivity() instanceof MusicBaseFragmentActivity) {
			((MusicBaseFragmentActivity) getActivity()).clearUserPreferences();
			((MusicBaseFragmentActivity) getActivity()).playRadioSong(songList,
					song.getName(), song.getRadioGenre());

		}
	}

	/**
	 * Appends the value to the comma-separated list in HistoryPrefs: a stored "a,b" plus "c" gives
	 * "a,b,c", and an empty store plus "c" gives "c". An empty value changes nothing, and
	 * duplicates are kept.
	 */
	public void saveExceptionalItemId4MyStream(String value)
	{
		if (!TextUtils.isEmpty(value)) {
			StringBuilder sb = new StringBuilder();
			String item = HistoryPrefs.getInstance().getExceptionalItemIds();
			if(TextUtils.isEmpty(item)) {
				sb.append(value);
			}else {
				sb.append(item);
				sb.append(",");
				sb.append(value);
			}
			HistoryPrefs.getInstance().setExceptionalItemIds(sb.toString());
		}
	}

	/**
	 * Picks the first non-empty value among genres, genre name and radio genre, otherwise empty
	 * text; a song with only the radio genre "Jazz" shows "Jazz".
	 */
	private String getSongGenres(Song song) {

		return !TextUtils.isEmpty(song.getGenres()) ? song.getGenres()
				: !TextUtils.isEmpty(song.getGenreName()) ? song
						.getGenreName() : !TextUtils.isEmpty(song
						.getRadioGenre()) ? song.getRadioGenre() : "";

	}

}
