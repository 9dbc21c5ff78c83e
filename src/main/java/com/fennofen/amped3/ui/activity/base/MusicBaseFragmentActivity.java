/*
 * Abstract activity base that runs a sliding mini and full music player UI on top of a bound
 * GDMusicService. It binds in onCreate and unbinds in onDestroy, and it forwards playback calls to
 * musicService, so getters return zero, false, an empty string or null while that field is null.
 * On each onResume it re-themes the views, rebuilds every click listener, the pager and the volume
 * popup, and refreshes the handle and song views; in low data mode it also starts a one-second
 * progress loop that onPause stops by clearing updatesEnabled. Incoming broadcasts carrying a
 * BC_TYPE code refresh views, seek, store history or reset the pager, and the class itself sends
 * RECEIVER_FRAGMENT_GENERAL broadcasts for play, pause, seek and player updates. Radio mode swaps
 * the radio and previous buttons for like and dislike actions and is remembered through
 * DeviceInfo2's new-user flag, which setupListeners reads on the next resume.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.audio.intf.PlayModeConst;
import com.fennofen.amped3.audio.intf.PlayerInterface;
import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.ws.content.GetContentAvailabilityWS;
import com.fennofen.amped3.network.ws.content.GetExternalContentWS;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.CacheInfo;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.HistoryPrefs;
import com.fennofen.amped3.ui.adapter.PlayerPagerAdapter;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.activity.youtube.YouTubePlayerActivity;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.CustomViewPager;
import com.fennofen.amped3.ui.widget.SlidingUpPanelLayout;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

@SuppressWarnings("deprecation")
public abstract class MusicBaseFragmentActivity extends FreePlanBaseFragmentActivity implements PlayModeConst,
		PlayerInterface {
    /**
     * Static, so it is shared by every instance of every subclass: once any screen has expanded
     * the player, onResume on any later screen makes playerLayout visible again, and
     * onServiceConnected refreshes the song views.
     */
    private static boolean playerShown = false;
	/**
	 * Static and public; setPlayMode sets it true only for MODE_SHUFFLE, so MODE_SHUFFLE_LOOP
	 * leaves it false even though both buttons are highlighted.
	 */
	public static boolean shuffleEnabled = false;
    
	/**
	 * Views are injected from the subclass layout and are null when that layout lacks the id;
	 * methods that use a view without a null check, such as refreshColors, setupListeners and
	 * resetProgress, require the layout to provide it.
	 */
	@Nullable
	@InjectView(R.id.radioTitle)
	LinearLayout radioTitleLayout;
	
	@Nullable
	@InjectView(R.id.radioBased)
	CustomTextView radioBasedText;

	@Nullable
	@InjectView(R.id.pager)
	CustomViewPager viewPager;

	@Nullable
	@InjectView(R.id.indicator)
	CirclePageIndicator pageIndicator;

	@Nullable
	@InjectView(R.id.radio)
	ImageButton radioButton;

	@Nullable
	@InjectView(R.id.previous)
	ImageButton previousButton;

	@Nullable
	@InjectView(R.id.playNpause)
	ImageButton playPauseButton;

	@Nullable
	@InjectView(R.id.next)
	ImageButton nextButton;

	@Nullable
	@InjectView(R.id.volume)
	ImageButton volumeButton;

	@Nullable
	@InjectView(R.id.shuffleMode)
	ImageButton shuffleButton;

	@Nullable
	@InjectView(R.id.playMode)
	ImageButton playModeButton;

	@Nullable
	@InjectView(R.id.mediaTime)
	CustomTextView mediaTimeText;

	@Nullable
	@InjectView(R.id.duration)
	CustomTextView durationText;

	@Nullable
	@InjectView(R.id.mediaProgress)
	SeekBar mediaProgressBar;

	PlayerPagerAdapter pagerAdapter;

	@Nullable
	@InjectView(R.id.sliding_layout)
	SlidingUpPanelLayout slidingLayout;

	@Nullable
	@InjectView(R.id.player_layout)
	LinearLayout playerLayout;

	@Nullable
	@InjectView(R.id.handle)
	LinearLayout handleLayout;
	
	@Nullable
	@InjectView(R.id.player)
	LinearLayout playerContainer;

	@Nullable
	@InjectView(R.id.title)
	CustomTextView titleText;

	@Nullable
	@InjectView(R.id.hide)
	CustomTextView hideText;

	@Nullable
	@InjectView(R.id.more)
	CustomTextView moreText;

	@Nullable
	@InjectView(R.id.line1)
	CustomTextView line1Text;

	@Nullable
	@InjectView(R.id.line2)
	CustomTextView line2Text;

	@Nullable
	@InjectView(R.id.playBtn)
	ImageButton playSmallButton;

	@Nullable
	@InjectView(R.id.cover)
	ImageView coverImage;

	@Nullable
	@InjectView(R.id.video)
	ImageButton videoButton;

	@Nullable
	@InjectView(R.id.purchased)
	ImageView purchasedImage;

	@Nullable
	@InjectView(R.id.artistName)
	CustomTextView artistNameText;

	@Nullable
	@InjectView(R.id.albumName)
	CustomTextView albumNameText;
    
	/**
	 * True only between an onResume that took the low data mode branch and the next onPause.
	 */
	boolean resumed = false;
	/**
	 * Read only by shouldShowAd, where a value below 0.3 allows an ad.
	 */
	float volumeFraction = 0.0f;
	boolean enabled = true;
	/**
	 * Gate for the progress loop: startProgressUpdater reads media state and posts its next tick
	 * only while this is true; turnOnViewUpdate sets it and turnOffViewUpdate clears it.
	 */
	private boolean updatesEnabled = true;
	/**
	 * Handler bound to the looper of the thread that constructs the activity; it receives the
	 * one-second progress ticks.
	 */
	private Handler progressHandler = new Handler();
	/**
	 * Used as the log tag and passed as the request tag to the web service calls.
	 */
	public final String tag2 = getClass().getSimpleName();
	protected boolean resetPending = false;

	/**
	 * Only the value 1 has meaning here: it makes isRadioMode true, makes togglePlayPause send a
	 * play rather than a pause broadcast, and makes seekMedia send a seek broadcast.
	 */
	int playerMode = 0;

    public MusicBaseFragmentActivity(int i) {
        super(i);
    }

    /**
     * One connection per activity instance, bound in onCreate and unbound in onDestroy;
     * unbindService must receive the same object that was bound.
     */
    private final ServiceConnection serviceConnection = new MusicServiceConnection(this);

	// for activity life cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the saved play mode to the buttons right away; when musicService is still null,
		// only the button backgrounds change.
		setPlayMode(AppPrefs.getPlayerMode());

		// BIND_AUTO_CREATE creates the service if needed; binding is asynchronous, so the code
		// below and in onResume can run before the service is available.
		bindService(new Intent(this, GDMusicService.class), serviceConnection, BIND_AUTO_CREATE);

		// The player starts hidden; expandPlayerLayout or expandPlayer reveal it later.
		if (slidingLayout != null) {
			slidingLayout.setPanelSlideListener(new SlidingPanelListener(this));
			if (playerLayout != null) {
				playerLayout.setVisibility(View.GONE);
			}
		}
	}

	private void updateVideoIcon() {
		int resVideoIcon = getThemeDrawableId("btn_player_video_on_");
		videoButton.setImageResource(resVideoIcon);
	}

	private void updatePurchasedIcon() {
		int resVideoIcon = getThemeDrawableId("ic_player_purchased_");
		purchasedImage.setImageResource(resVideoIcon);
	}

	/**
	 * Both resource names are built from the current theme colour, e.g. "ic_thumb_" plus the
	 * colour name; getIdentifier returns 0 when no such drawable exists, and getDrawable then
	 * throws Resources.NotFoundException.
	 */
	private void styleVolumeBar(SeekBar seekBar) {
		String thumbResName = "ic_thumb_" + getThemeColorName();
		int resId = getResources().getIdentifier(
				thumbResName, "drawable", getPackageName());
		Drawable thumbDrawable = getResources().getDrawable(resId);

		String resProgressName = "color_progress_horizontal_" + getThemeColorName();
		int resProgressId = getResources().getIdentifier(
				resProgressName, "drawable", getPackageName());

		Drawable replaceDraw = getResources().getDrawable(resProgressId);

		seekBar.setProgressDrawable(replaceDraw);
		seekBar.setThumb(thumbDrawable);
	}

	/**
	 * The full player container and the collapsed handle are shown alternately; INVISIBLE rather
	 * than GONE keeps the hidden one's space in the layout.
	 */
	void showPlayerLayout() {
		playerContainer.setVisibility(View.VISIBLE);
		handleLayout.setVisibility(View.INVISIBLE);
	}
	
	void showHandleLayout() {
		handleLayout.setVisibility(View.VISIBLE);
		playerContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Reveals the player area in its collapsed handle state and records playerShown so later
	 * screens restore it; it does not expand the sliding panel.
	 */
	public void expandPlayerLayout() {
        if (playerLayout != null) {
    		if (playerLayout.getVisibility() != View.VISIBLE) {
    			playerLayout.setVisibility(View.VISIBLE);
                playerShown = true;
    		}
        }
		
		showHandleLayout();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-themes on every resume so a colour change made on another screen is picked up.
		refreshColors();

		// Listeners, the pager adapter and the volume popup are rebuilt on each resume, replacing
		// the previous instances.
		setupListeners();

        if (playerShown) {
            if (playerLayout != null) {
                if (playerLayout.getVisibility() != View.VISIBLE) {
                    playerLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // In low data mode the progress loop runs and all player views refresh; otherwise only the
        // handle and song text are refreshed, and no progress loop is started.
        if (DeviceInfo2.getInstance().isLowDataMode()) {
            resumed = true;
            turnOnViewUpdate();
            updateViewsOnce();

        } else {
            updateHandleInfo();
            updateSongInfo();
        }
	}

	private void refreshColors() {
		handleLayout.setBackgroundColor(getBackgroundColor());
		styleVolumeBar(mediaProgressBar);
		pageIndicator.setFillColor(getMainColor());
		pageIndicator.setStrokeColor(getMainColor());

		updatePurchasedIcon();
		updateVideoIcon();
	}

	@Override
	public void onPause() {
		super.onPause();
		// With updatesEnabled cleared, startProgressUpdater stops posting further UpdateRunnable
		// ticks.
		resumed = false;
		turnOffViewUpdate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
	}

	@Override
	protected boolean handleBackPress() {
        // When the superclass declines the press and the sliding panel is expanded, back collapses
        // the panel and the press counts as handled.
        if (!super.handleBackPress()) {
            if (slidingLayout != null) {
                if (slidingLayout.isPanelExpanded()) {
                    slidingLayout.collapsePanel();
                    return true;
                }
            }
            return super.handleBackPress();
        } else {
            return super.handleBackPress();
        }
	}

    /**
     * Refreshes the song views only when playerShown is set, then always notifies fragments
     * through sendPlayerUpdateBroadcast.
     */
    protected void onServiceConnected() {
        DebugLog.debug(tag2, "onFlacMusicServiceConnected");
        if(playerShown) {
            updateHandleInfo();
            updateSongInfo(); 
        }
        sendPlayerUpdateBroadcast();
    }

	@Override
	public int getMediaTime() {
		// In milliseconds, the unit that seek and seekMedia use.
		return musicService != null ? musicService.getCurrentPosition() : 0;
	}

	// for receiver
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		// Dispatches on the integer BC_TYPE: 7 restores the radio buttons, 4 refreshes all views,
		// 8 rewinds to 0 and refreshes, 5 sets the secondary progress from BC_DATA, 28 stores a
		// Song extra in song history, and 36 returns the pager to page 0; other codes are ignored
		// here.
		if (intent.hasExtra("BC_TYPE")) {
			int type = intent.getIntExtra("BC_TYPE", 0);
			if (type == 7) {
				DebugToast.showToast(this, "Start over listener");
				startOver();

			} else if (type == 4) {
				updateViewsOnce();
				updateSongInfo();
			} else if (type == 8) {
    				seek(0);
    				updateViewsOnce();
    				updateSongInfo();
    		} else if (type == 5) {
				if (intent.hasExtra("BC_DATA")) {
					int length = intent.getIntExtra("BC_DATA", 0);
					// BC_DATA is applied directly, so it is read against the bar's max, which
					// startProgressUpdater sets to 100.
					mediaProgressBar.setSecondaryProgress(length);
				}
			} else if (type == 28) {
				// Resolves to null when the extra is missing or is not a Song; cacheSong ignores
				// null, so nothing is stored in that case.
				final Song song;
				if (intent.hasExtra("BC_DATA")) {
					Parcelable obj = intent.getParcelableExtra("BC_DATA");
					if (obj instanceof Song) {
						song = (Song) obj;
					} else {
						song = null;
					}
				} else {
					song = null;
				}
				cacheSong(song);
            } else if (type == 36) {
                resetPager();
            }
		}
	}

	@Override
	public void startOver() {
		radioButton.setEnabled(true);
		previousButton.setEnabled(true);

		if (null == musicService) {
			return;
		}

		if (MODE_RADIO_GENRE == musicService.getPlayMode() || MODE_RADIO_SURPISE_ME == musicService.getPlayMode()) {
			int resLikeId = getThemeDrawableId("btn_player_like_");
			int resDsLikeId = getThemeDrawableId("btn_player_dislike_");
			radioButton.setImageResource(resLikeId);
			previousButton.setImageResource(resDsLikeId);
		}
	}

	@Override
	public void playOrPause() {
		if (musicService != null) {
			musicService.playOrPause();
		}
	}

	@Override
	public void pause() {
		if (musicService != null) {
			DebugLog.debug("player", "pause flacMusicService != null");
			musicService.pauseMusic();
		}
	}

	@Override
	public void stop() {
		if (musicService != null) {
			musicService.stopMusic();
		}
	}

	@Override
	public void playNext() {
		if (musicService != null) {
			// Progress is cleared before the track change so the bar and labels read 0 until the
			// next tick reports the new track.
			resetProgress();
			musicService.playNext();
		}
	}

	@Override
	public void playPrev() {
		if (musicService != null) {
			resetProgress();
			musicService.playPrev();
		}
	}

	@Override
	public void playVideo() {
		Song song = getPlayingSong();
		if (song != null) {
			playVideoForSong(song);
		}
	}

	/**
	 * Requests the song's external content only when not offline and isDebuggable is false; the
	 * result goes to SongLinkListener and errors to ProgressHideErrorListener, so nothing plays
	 * synchronously here.
	 */
	private void playVideoForSong(Song song) {
		if (!MemberHelper.isOfflineMode() && !DeviceInfo2.getInstance().isDebuggable()) {
			new GetExternalContentWS(this).getExternalContent(
					song.getId(),
					MemberHelper.getToken(),
					new SongLinkListener(this, song),
					new ProgressHideErrorListener(this, this),
					tag2);
		}
	}

    /**
     * Like cacheSong, but it flags the item as having video, stores href, and writes to the video
     * history instead of the song history.
     */
    void cacheSongWithYouTubeLink(Song song, String href) {
        if (song != null) {
            DiscoverItemObject discoverItemObject = ContentMapper.discoverItemFromSong(song);
            if (discoverItemObject != null) {

                Gson gson = new Gson();
                discoverItemObject.setLocalTimeStamp(DateUtil.nowIsoString());
                discoverItemObject.setVideoAvailable(true);
                discoverItemObject.setYouTubeLink(href);
                String json = gson.toJson(discoverItemObject);

                HistoryPrefs.getInstance().setVideoHistory(json);
            }
        }
    }	

	@Override
	public void seek(int msec) {
		if (musicService != null) {
			musicService.setSeekTo(msec);
		}
	}

	/**
	 * Zeroes the bar and both labels; setTimeLabels(0, 0) renders "00:00" twice.
	 */
	void resetProgress() {
		mediaProgressBar.setProgress(0);
		setTimeLabels(0, 0);
	}

	/**
	 * Argument order is duration first, then media time.
	 */
	void setTimeLabels(int duration, int media_time) {
		mediaTimeText.setText(formatTime(media_time));
		durationText.setText(formatTime(duration));
	}

	@Override
	public void setPlayMode(int type) {
		// The service receives the mode before the buttons are restyled; with no service, only the
		// UI changes.
		if (musicService != null) {
			musicService.setPlayMode(type);
		}

		// Button backgrounds per mode: MODE_LOOP highlights playModeButton, MODE_SHUFFLE
		// highlights shuffleButton, MODE_SHUFFLE_LOOP highlights both, and any other mode,
		// including the radio modes, clears both.
		if ((playModeButton != null) || (shuffleButton != null)) {
			if (type == MODE_LOOP) {
				playModeButton.setBackgroundResource(R.drawable.shape_rounded_grey);
			} else {
				playModeButton.setBackgroundResource(R.color.transparent);
			}

			if (type == MODE_SHUFFLE) {
				shuffleButton.setBackgroundResource(R.drawable.shape_rounded_grey);
				shuffleEnabled = true;
			} else {
				shuffleButton.setBackgroundResource(R.color.transparent);
				shuffleEnabled = false;
			}

			if (type == MODE_SHUFFLE_LOOP) {
				playModeButton.setBackgroundResource(R.drawable.shape_rounded_grey);
				shuffleButton.setBackgroundResource(R.drawable.shape_rounded_grey);
			}
		}
	}

	@Override
	public int getDuration() {
		return musicService != null ? musicService.getMusicDuration() : 0;
	}

	@Override
	public String getPlayingId() {
		if (musicService != null) {
			PlaybackList playbackList = musicService.getPlaybackList();
			if (playbackList != null) {
				Song song = playbackList.getSong();
				return (song != null ? song.getId() : "");
			}
		}
		return "";
	}

	@Override
	public Song getPlayingSong() {
		// Returns the DbManager copy with the same id when one exists, otherwise the playback
		// list's own song; returns null when there is no service, list or song.
		if (musicService != null) {
			PlaybackList playbackList = musicService.getPlaybackList();
			Song song = (playbackList != null ? playbackList.getSong() : null);
			if (song != null) {
				Song localSong = DbManager.getInstance().getSong(song.getId());
				if (localSong == null) {
					return song;
				}
				return localSong;
			}

		}

		return null;
	}

	@Override
	public int getAudioSessionId() {
		return musicService != null ? musicService.getAudioSessionId() : 0;
	}

	@Override
	public int getBufferedPercentage() {
		return musicService != null ? musicService.getBufferingPercentage() : 0;
	}

	public int getPlayMode() {
		return musicService != null ? musicService.getPlayMode() : 0;
	}

	/**
	 * Switches to genre radio mode and expands the player before building the list; the radio name
	 * is shown even when no service is available, although the list is then not used.
	 */
	public void playRadioSong(List<Song> songs, String radioName, String songId) {
        DebugLog.debugWithTag(tag2, "radio", "!! playRadio: " + radioName);
        activateRadioMode(MODE_RADIO_GENRE);
        setPlayMode(MODE_RADIO_GENRE);
        expandPlayerLayout();
        PlaybackList playbackList = new PlaybackList(songs);

        if (musicService != null) {
            musicService.setPlaybackList(playbackList);
            musicService.playRadioSong(songId);
        }
		if (radioBasedText != null) {
			radioBasedText.setText(radioName);
		}
	}

	/**
	 * Same flow as playRadioSong but for surprise-me radio; isNew reaches the service through
	 * setFirstRadio before playback starts.
	 */
	public void playSurpriseRadio(List<Song> songs, String radioName, boolean isNew) {

        DebugLog.debugWithTag(tag2, "radio", "!! playRadio: " + radioName);
        activateRadioMode(MODE_RADIO_SURPISE_ME);
        setPlayMode(MODE_RADIO_SURPISE_ME);
        expandPlayerLayout();
        PlaybackList playbackList = new PlaybackList(songs);

        if (musicService != null) {
            musicService.setPlaybackList(playbackList);
            musicService.setFirstRadio(isNew);
            musicService.playRadioSurpiseMe();
        }
		if (radioBasedText != null) {
			radioBasedText.setText(radioName);
		}
	}

	@Override
	public void play(List<Song> songs, int index) {
		if (songs != null && !songs.isEmpty()) {
			// Replaces each song with its DbManager copy when one exists, keeping the order and
			// length.
			List<Song> localSongs = new ArrayList<Song>();
			for (int i = 0; i < songs.size(); ++i) {
				Song song = songs.get(i);
				Song localSong = DbManager.getInstance().getSong(song.getId());
				if (localSong == null) {
					localSongs.add(song);
				} else {
					localSongs.add(localSong);
				}
			}
			PlaybackList playbackList = new PlaybackList(localSongs);
			if (songs.size() > index) {
				playbackList.setIndex(index >= 0 ? index : 0);

				if (musicService != null) {
					Song oldSong = songs.get(index >= 0 ? index : 0);
					// If the requested song is already prepared as the current track (ids compared
					// ignoring case), playback only resumes when paused, and the method returns
					// before the availability check and before leaving radio mode.
					if (isPrepared() && (oldSong != null) &&
							(oldSong.getId() != null) &&
							(oldSong.getId().equalsIgnoreCase(getPlayingId()))) {
						if (!isPlaying()) {
							playOrPause();
						}
						return;
					}
					DebugLog.debugWithTag(tag2, "radio", "setPlaybackList");
					musicService.setPlaybackList(playbackList);
					musicService.play();
				}
			}

			if (null != videoButton) {
				videoButton.setVisibility(View.GONE);
			}

			// Null entries are skipped, so the availability request can list fewer ids than there
			// are songs.
			List<String> followingItems = new ArrayList<String>();
			for (int i = 0; i < songs.size(); ++i) {
				if (songs.get(i) != null) {
					followingItems.add(songs.get(i).getId());
				}
			}
			checkContentAvailability(followingItems);

			// Every play call that gets this far ends radio mode and restores the saved play mode.
			deactivateRadioMode();
		}
	}

	@Override
	public boolean isPlaying() {
		return musicService != null ? musicService.isPlaying() : false;
	}

	public boolean isPrepared() {
		return musicService != null ? musicService.isPrepared() : false;
	}

	@Override
	public int getVolume() {
		return musicService != null ? musicService.getVolume() : 0;
	}

	public int getMaxVolume() {
		return musicService != null ? musicService.getMaxVolume() : 0;
	}

	@Override
	public void setVolume(int volume) {
		if (musicService != null) {
			musicService.setVolume(volume);
		}
	}

	/**
	 * If the player area was hidden, it is revealed and a RefreshRunnable is posted 500 ms later
	 * instead of expanding the panel; otherwise the sliding panel is expanded. Either way the full
	 * player container replaces the handle.
	 */
	public void expandPlayer() {
        if (playerLayout != null && playerLayout.getVisibility() != View.VISIBLE) {
    		playerLayout.setVisibility(View.VISIBLE);
            playerShown = true;
    		TaskRunner.getInstance().postDelayedToMain(new RefreshRunnable(this), 500L);
        } else if (slidingLayout != null) {
            slidingLayout.expandPanel();
        }
		
		showPlayerLayout();
	}

	/**
	 * Called from every onResume; it creates new listener objects for each control, so earlier
	 * ones, including the like and dislike listeners set by activateRadioMode, are replaced and
	 * then restored at the end from the new-user flag.
	 */
	private void setupListeners() {
		purchasedImage.setVisibility(View.GONE);
		playSmallButton.setOnClickListener(new FirstActionClickListener(this));
		playPauseButton.setOnClickListener(new SecondActionClickListener(this));
		setButtonIcon(nextButton, "btn_player_next_");

		nextButton.setOnClickListener(new NextTrackClickListener(this));
		setButtonIcon(previousButton, "btn_player_pre_");
		// Provisional listener: activateRadioMode or deactivateRadioMode at the end of this method
		// replaces it again when radioButton is present.
		previousButton.setOnClickListener(new DismissAndCollapseClickListener(this));
		mediaProgressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

		if (videoButton != null) {
			videoButton.setOnClickListener(new PlayVideoClickListener(this));
		}

		if (hideText != null) {
			applyThemeColor(hideText);
			hideText.setOnClickListener(new ToggleClickListener(this));
		}

		if (moreText != null) {
			applyThemeColor(moreText);
			moreText.setVisibility(View.GONE);
			moreText.setOnClickListener(new QueueClickListener(this));
		}

		if (radioButton != null) {
			radioButton.setOnClickListener(new StartRadioClickListener(this));
		}

		if (playModeButton != null) {
			setButtonIcon(playModeButton, "ic_player_loop_");
			playModeButton.setOnClickListener(new RepeatModeClickListener(this));
		}

		if (shuffleButton != null) {
			setButtonIcon(shuffleButton, "ic_player_shuffle_");
			shuffleButton.setOnClickListener(new ShuffleModeClickListener(this));
		}

		setupVolumeControl();
        
        if (viewPager != null ) {
    		pagerAdapter = new PlayerPagerAdapter(this, getSupportFragmentManager(), viewPager);
    		viewPager.setOffscreenPageLimit(0);
    		viewPager.setAdapter(pagerAdapter);

    		if (pageIndicator != null) {
    		pageIndicator.setViewPager(viewPager);
    			pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
    		}
        }

		// The new-user flag is set by activateRadioMode and cleared by deactivateRadioMode, so a
		// radio session started on one screen is restored here on the next screen; getPlayMode
		// supplies the mode and returns 0 when there is no service.
		if (DeviceInfo2.getInstance().isNewUser()) {
			activateRadioMode(getPlayMode());
		} else {
			deactivateRadioMode();
		}
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and setImageResource(0) leaves the button
	 * without an image.
	 */
	private void setButtonIcon(ImageButton button, String prefix) {
		String resName = prefix + getThemeColorName();
		int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
		button.setImageResource(resId);
	}

	/**
	 * The icon follows isPlaying as read after the toggle. When playback is now running, a play
	 * broadcast is sent only when playerMode is 1 and a pause broadcast otherwise; when it is
	 * stopped, a pause broadcast is always sent.
	 */
	protected void togglePlayPause() {
		playOrPause();

		if (isPlaying()) {
			String resName = "btn_player_pause_" + getThemeColorName();
			int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
			playPauseButton.setImageResource(resId);
            if (playerMode == 1) {
                sendPlayBroadcast();
            } else {
                sendPauseBroadcast();
            }
		} else {

            String resName = "btn_player_play_" + getThemeColorName();
            int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
            playPauseButton.setImageResource(resId);
        	sendPauseBroadcast();
		}
	}

	protected void playNextSong() {
		playNext();
	}

	protected void playPreviousSong() {
		playPrev();
	}

	/**
	 * Example: at 45000 ms of a 180000 ms track, the bar is set to 45000 * 100 / 180000 = 25. The
	 * product fits an int only for positions below about 21,474,836 ms.
	 */
	void startProgressUpdater() {
		if (updatesEnabled) {
			// show progress
			if (isPlaying()) {
				DebugLog.debugWithTag(tag2, "player", "startPlayProgressUpdater");
				int mediaPos = getMediaTime();
				int mediaMax = getPlayableDuration();

				if (mediaMax > 0) {
					mediaProgressBar.setMax(100);
					int progress = (mediaPos * 100) / mediaMax;
					mediaProgressBar.setProgress(progress);
					// SeekRunnable receives the raw position and duration in milliseconds on the
					// main thread.
					TaskRunner.getInstance().postToMain(new SeekRunnable(this, mediaPos, mediaMax));
				}
			}

			// Each call posts one UpdateRunnable one second later while updates are enabled;
			// turnOnViewUpdate calls this on every low data resume, adding another pending tick
			// each time.
			if (updatesEnabled) {
				// periodically update the progress
				Runnable notification = new UpdateRunnable(this);
				progressHandler.postDelayed(notification, 1000L);
			}
		}
	}

	/**
	 * Example: 125000 ms gives minutes 2 and seconds 5, printed as "02:05"; negative input prints
	 * "00:00", and minutes are not capped, so 6000000 ms prints "100:00".
	 */
	private String formatTime(int msec) {
		if (msec < 0) {
			return "00:00";
		}
		int minutes = msec / 60000;
		int seconds = (msec % 60000) / 1000;

		return (minutes < 10 ? "0" + minutes : "" + minutes)
				+ ":"
				+ (seconds < 10 ? "0" + seconds : "" + seconds);
	}

	private void updateViewsOnce() {
		DebugLog.debugWithTag(tag2, "player", "Update views once");
		String songId;
		if (isPlaying()) {
			String resName = "btn_player_pause_" + getThemeColorName();
			int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
			playPauseButton.setImageResource(resId);
			songId = getPlayingId();
			DeviceInfo2.getInstance().setApiHost(songId);
			
		} else {
			String resName = "btn_player_play_" + getThemeColorName();
			int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
			playPauseButton.setImageResource(resId);
			DeviceInfo2.getInstance().setApiHost("");
		}

		Song song = getPlayingSong();
		if (song != null) {
			if (null != videoButton) {
				// The video button appears only for songs whose id CacheInfo reports as cached;
				// the logged isVideoAvailable flag does not affect it.
				if (CacheInfo.getInstance().isCached(song.getId())) {
					DebugLog.debugWithTag(tag2, "player", "VideoAvailable: " + song.isVideoAvailable());
					videoButton.setVisibility(View.VISIBLE);
				} else {
					videoButton.setVisibility(View.GONE);
				}
			}

			if (song.isPurchased()) {
				showPurchasedIcon();
			} else {
				purchasedImage.setVisibility(View.GONE);
			}
            // More is hidden for local media and shown otherwise; when no song is playing, it
            // keeps its previous state.
            if (song.isLocalMedia())
            {                     
                moreText.setVisibility(View.GONE);
            }
            else
            {
                moreText.setVisibility(View.VISIBLE);
            }
		}

		updateHandleInfo();
		updateSongInfo();
        sendPlayerUpdateBroadcast();
	}

	public void showPurchasedIcon() {
		purchasedImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing unless the handle is visible. Title and artist are only written when non-empty,
	 * so empty values keep the previous text, while an empty image URL switches the cover to the
	 * placeholder.
	 */
	public void updateHandleInfo() {
        if (handleLayout.getVisibility() == View.VISIBLE) {
    		DebugLog.debugWithTag(tag2, "player", "Update handler views");
    		String artist = "";
    		String title = "";
    		String imagUrl = "";
    		String album = "";
    		Song song = getPlayingSong();
    		if (song != null) {
    			artist = song.getArtistsName();
    			title = song.getName();
    			imagUrl = song.getImage();
    			album = song.getAlbumName();
    		}

    		if (isPlaying()) {
    			String resName = "btn_pause_small_" + getThemeColorName();
    			int resId = getResources().getIdentifier(resName, "drawable",
    					getPackageName());
    			playSmallButton.setImageResource(resId);
    		} else {
    			String resName = "btn_play_small_" + getThemeColorName();
    			int resId = getResources().getIdentifier(resName, "drawable",
    					getPackageName());
    			playSmallButton.setImageResource(resId);
    		}

    		if (!TextUtils.isEmpty(title)) {
    			line1Text.setTextColor(getMainColor());
    			line1Text.setText(title);
    		}

    		if (!TextUtils.isEmpty(artist)) {
    			line2Text.setText(artist);
    		}

    		if (!TextUtils.isEmpty(album)) {
    		}

    		if (TextUtils.isEmpty(imagUrl)) {
    			ImageLoader.getInstance().displayImageResource(
    					R.drawable.ic_placeholder_small, coverImage);
    		} else {
    			ImageLoader.getInstance().displayImage(imagUrl, coverImage);
    		}
        }
	}

	/**
	 * Sets the flag, then starts the first tick immediately.
	 */
	final void turnOnViewUpdate() {
		DebugLog.debugWithTag(tag2, "player", "turnOnViewUpdateInTimer");
		updatesEnabled = true;
		startProgressUpdater();
	}

	final void turnOffViewUpdate() {
		DebugLog.debugWithTag(tag2, "player", "turnOffViewUpdateInTimer");
		updatesEnabled = false;
	}

	/**
	 * SongUpdateRunnable is posted to the main thread before the three text views are filled here;
	 * nothing is cleared when there is no song.
	 */
	public void updateSongInfo() {
        Song song = getPlayingSong();
		if (song != null) {
			DebugLog.debugWithTag(tag2, "player", "Update song Info once");
            String artist = song.getArtistsName();		
            String album = song.getAlbumName();
            String title = song.getName();
            
            DebugLog.debugWithTag(tag2, "player", "Update song Info once artist:" + artist);
            DebugLog.debugWithTag(tag2, "player", "Update song Info once album:" + album);
            DebugLog.debugWithTag(tag2, "player", "Update song Info once songName:" + title);
            TaskRunner.getInstance().postToMain(new SongUpdateRunnable(this,song));
            artistNameText.setText(artist);
            albumNameText.setText(album);
            titleText.setText(title);

		}
	}
	
    public void resetPager() {
        viewPager.setCurrentItem(0);
    }

	/**
	 * Requires both that low data mode is off and that volumeFraction is below 0.3.
	 */
	final boolean shouldShowAd() {
		return !DeviceInfo2.getInstance().isLowDataMode() && volumeFraction < 0.3;
	}

	/**
	 * Example: 30 percent of a 200000 ms duration seeks to 200000 * 30 / 100 = 60000 ms; a
	 * duration of 0 always seeks to 0.
	 */
	void seekMedia(int percent) {
		int duration = getPlayableDuration();
		DebugLog.debugWithTag(tag2, "player", "seekMedia " + percent + " duration: " + duration);
		int position = duration * percent / 100;
		seek(position);
		
		if (playerMode == 1) {
			sendSeekBroadcast(position);
		}
	}

	/**
	 * Falls back when the service reports 0 or less. For a premium-only song and a non-premium
	 * member, the duration is 30000 ms unless the song is purchased, in which case it stays 0. Any
	 * other song uses its own duration, narrowed to int, and with no song the result stays 0.
	 */
	final int getPlayableDuration() {
		int duration = getDuration();
		DebugLog.debugWithTag(tag2, "player", "getDuration " + duration);
		if (duration <= 0) {
			duration = 0;
			Song nowPlaying = getPlayingSong();
			if (nowPlaying != null) {
				if (nowPlaying.isPreimumOnly() && MemberHelper.isNotPremium()) {
					if (!nowPlaying.isPurchased()) {
						duration = 30000;
					}
				} else {
					DebugLog.debugWithTag(tag2, "player", "getDuration song "
							+ nowPlaying.getDuration());

					duration = (int) nowPlaying.getDuration();
				}
			}
		}
		return duration;
	}

	public boolean isRadioMode() {
		return playerMode == 1;
	}

	/**
	 * The three command broadcasts share BC_TYPE 0 and differ in BC_TO_DO: 2 is pause, 1 is play,
	 * and 3 is seek, which also carries the position in BC_DATA and the playing state in
	 * BC_STATUS.
	 */
	final void sendPauseBroadcast() {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_TYPE", 0);
		intent.putExtra("BC_TO_DO", 2);
		sendBroadcast(intent);
	}

	private void sendPlayBroadcast() {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_TYPE", 0);
		intent.putExtra("BC_TO_DO", 1);
		sendBroadcast(intent);
	}

	void sendSeekBroadcast(int position) {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_TYPE", 0);
		intent.putExtra("BC_TO_DO", 3);
		intent.putExtra("BC_DATA", position);
		intent.putExtra("BC_STATUS", isPlaying());
		sendBroadcast(intent);
	}

	/**
	 * Takes the video id from the "v" query parameter, so a URL without it sends a null BC_ID.
	 * Request code 1001 records that music was playing, so onActivityResult toggles it back on;
	 * 1002 leaves it paused. Music is paused right after the launch request.
	 */
	public void playYouTubeLink(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			String videoId = uri.getQueryParameter("v");

			Intent intent = new Intent(this, YouTubePlayerActivity.class);
			intent.putExtra("BC_ID", videoId);

			if (isPlaying()) {
				startActivityForResult(intent, 1001);
			} else {
				startActivityForResult(intent, 1002);
			}
			pause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the was-playing code resumes music, whatever resultCode the video activity
		// returned.
		case 1001: {
			playOrPause();
			break;
		}
		default:
			break;
		}
	}

	final void openMoreActivity() {
		Song song = getPlayingSong();
		if (song != null) {
			Intent intent = new Intent(this, MoreActivity.class);
			intent.putExtra("BC_ID", getPlayingId());
			intent.putExtra("BC_ALBUM_OF_SONG", song.getAlbumId());
			intent.putExtra("BC_ARTIST", song.getArtistsName());
			intent.putExtra("BC_ALBUM", song.getAlbumName());
			intent.putExtra("BC_TYPE", "TRACK");

			if (song.isPurchased()) {
				intent.putExtra("BC_STATUS", true);
			}

			intent.putExtra("BC_VIDEO", CacheInfo.getInstance().isCached(song.getId()));

			// make sure we pass first artist id to more activity
			if (TextUtils.isEmpty(song.getFirstArtistId()) ||
					song.getFirstArtistId().equalsIgnoreCase("null")) {
				// An empty value or the literal text "null" counts as missing; the fallback writes
				// getArtistIds into the song object itself before it is read below.
				song.setFirstArtistId(song.getArtistIds());
			}

			// These puts follow the earlier extras, so BC_ARTIST is written a second time with the
			// same value; song is non-null inside this branch.
			intent.putExtra("BC_DATA", song != null ? song.getFirstArtistId() : "");
			intent.putExtra("BC_ARTIST", song != null ? song.getArtistsName() : "");
			intent.putExtra("BC_TITLE", song != null ? song.getName() : "");
			intent.putExtra("BC_SHARE", song != null ? song.getArtistsName() : "");

			startActivity(intent);
		}
	}


	/**
	 * Applies the radio mode, shows the radio title only for genre radio, hides shuffle and loop,
	 * and sets the new-user flag that setupListeners reads to restore radio mode on the next
	 * resume. Radio and previous then act as like and dislike buttons.
	 */
	void activateRadioMode(int repeatMode) {
		DebugLog.debugWithTag("", "radiolike", " activateRadioMode() setPlayMode:" + repeatMode);
		setPlayMode(repeatMode);
        if(repeatMode == MODE_RADIO_GENRE) {
            radioTitleLayout.setVisibility(View.VISIBLE);
        }
        else {
            radioTitleLayout.setVisibility(View.GONE);
        }
		shuffleButton.setVisibility(View.GONE);
		playModeButton.setVisibility(View.GONE);
        
        DeviceInfo2.getInstance().setNewUser(true);

		if (radioButton != null) {
			int resLikeId = getThemeDrawableId("btn_player_like_");
			int resDsLikeId = getThemeDrawableId("btn_player_dislike_");

			radioButton.setImageResource(resLikeId);
			radioButton.setOnClickListener(new FourthActionClickListener(this));

			previousButton.setImageResource(resDsLikeId);
			previousButton.setOnClickListener(new ThirdActionClickListener(this));
		}
	}

	/**
	 * Reverses activateRadioMode: it clears the radio name, shows shuffle and loop again, restores
	 * the play mode saved in AppPrefs, clears the new-user flag and rebinds the radio and previous
	 * buttons.
	 */
	private void deactivateRadioMode() {
        
        if (radioBasedText != null) {
            radioBasedText.setText("");
        }
		radioTitleLayout.setVisibility(View.GONE);
		shuffleButton.setVisibility(View.VISIBLE);
		playModeButton.setVisibility(View.VISIBLE);
        
        setPlayMode(AppPrefs.getPlayerMode());
        
        DeviceInfo2.getInstance().setNewUser(false);
     

		if (radioButton != null) {
			setButtonIcon(radioButton, "btn_player_radio_");
			radioButton.setOnClickListener(new StartRadioClickListener(this));

			setButtonIcon(previousButton, "btn_player_pre_");
			previousButton.setOnClickListener(new ControlsClickListener(this));
		}
	}

	/**
	 * The availability result goes to MusicAvailabilityListener; nothing is requested when offline
	 * or when isDebuggable is true.
	 */
	private void checkContentAvailability(List<String> items) {
		if (!MemberHelper.isOfflineMode() && !DeviceInfo2.getInstance().isDebuggable()) {
			new GetContentAvailabilityWS(this).getContentAvailability(
					items,
					MemberHelper.getToken(),
					new MusicAvailabilityListener(this),
					new MusicErrorListener(this, this),
					tag2);
		}
	}

    /**
     * The isDebuggable check runs before the offline check. On success the like icon is selected
     * and both radio buttons stay disabled until startOver re-enables them; the current track
     * keeps playing.
     */
    final void likeCurrentSong() {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			showNoInternetToast();
		} else if (MemberHelper.isOfflineMode()) {
			showOfflineStreamingDialog();
		} else {
			Song curSong = getPlayingSong();

			if (curSong != null) {
				logSongAction("RADIOSONGLIKE", curSong);
				DebugToast.showToast(this, curSong != null ? "Like " + curSong.getName() : "Like a song");
				showDialog(getString(R.string.title_tunning_radio),
						"",
						"",
						R.drawable.ic_radio_large_dark,
						true);

				int resLikeId = getThemeDrawableId("btn_player_like_selected_");
				int resDsLikeId = getThemeDrawableId("btn_player_dislike_");
				radioButton.setImageResource(resLikeId);
				previousButton.setImageResource(resDsLikeId);

				// Blocks a second like or dislike until a start-over broadcast calls startOver.
				radioButton.setEnabled(false);
				previousButton.setEnabled(false);

				BmatEventSender.getInstance().sendEvent(BmatEventType.LIKE_TRACK,
						curSong.getName(),
						"",
						"");
				JSONObject jData = new JSONObject();
				try {
					jData.put("track", curSong.getId() + " - " + curSong.getName());
					MixpanelTracker.track("like", jData, "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Same flow as likeCurrentSong, but with the dislike icon selected, a DISLIKE_TRACK event and
     * a "-1" score, followed by a skip to the next track.
     */
    final void dislikeCurrentSong() {
		if (DeviceInfo2.getInstance().isDebuggable()) {
			showNoInternetToast();
		} else if (MemberHelper.isOfflineMode()) {
			showOfflineStreamingDialog();
		} else {
			Song curSong = getPlayingSong();
			if (curSong != null) {
				logSongAction("RADIOSONGDISLIKE", curSong);
				DebugToast.showToast(this, curSong != null ? "Dislike " + curSong.getName() : "Dislike a song");
				showDialog(getString(R.string.title_tunning_radio),
						"",
						"",
						R.drawable.ic_radio_large_dark,
						true);

				int resLikeId = getThemeDrawableId("btn_player_like_");
				int resDsLikeId = getThemeDrawableId("btn_player_dislike_selected_");

				radioButton.setImageResource(resLikeId);
				previousButton.setImageResource(resDsLikeId);

				radioButton.setEnabled(false);
				previousButton.setEnabled(false);

				BmatEventSender.getInstance().sendEvent(BmatEventType.DISLIKE_TRACK,
						curSong.getName(),
						"",
						"");
				JSONObject jData = new JSONObject();
				try {
					jData.put("track", curSong.getId() + " - " + curSong.getName());
					MixpanelTracker.track("dislike", jData, "-1");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only dislike changes the track; like leaves the current one playing.
				playNext();
			}
		}
	}

	/**
	 * A new popup and volume bar are built on every call, which means on every resume;
	 * VolumeClickListener receives both, so it shows the instances made here. The popup is sized
	 * from volume_width and volume_container_height.
	 */
	private void setupVolumeControl() {
		if (null != volumeButton) {
			View volumeLayout = View.inflate(this, R.layout.v_volume, null);
			if (null != volumeLayout) {
				SeekBar vbar = (SeekBar) volumeLayout.findViewById(R.id.volSeekBar);
				styleVolumeBar(vbar);
				vbar.setOnSeekBarChangeListener(new VolumeSeekBarChangeListener(this));

				PopupWindow volumePopup = new PopupWindow(this);
				volumePopup.setContentView(volumeLayout);
				volumePopup.setOutsideTouchable(true);
				volumePopup.setFocusable(true);
				volumePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rounded_light_purple));
				int width = (int) getResources().getDimension(R.dimen.volume_width);
				int height = (int) getResources().getDimension(R.dimen.volume_container_height);
				volumePopup.setWidth(width);
				volumePopup.setHeight(height);

				setButtonIcon(volumeButton, "btn_player_volume_");

				volumeButton.setOnClickListener(new VolumeClickListener(this, vbar, volumePopup));
			}
		}
	}

	/**
	 * Each of these four setters applies the mode and also saves it in AppPrefs, which onCreate
	 * and deactivateRadioMode read back.
	 */
	public void setShuffleMode() {
		setPlayMode(MODE_SHUFFLE);
		AppPrefs.setPlayerMode(MODE_SHUFFLE);
	}

	public void setRepeatOneMode() {
		setPlayMode(MODE_LOOP);
		AppPrefs.setPlayerMode(MODE_LOOP);
	}

	public void setShuffleRepeatMode() {
		setPlayMode(MODE_SHUFFLE_LOOP);
		AppPrefs.setPlayerMode(MODE_SHUFFLE_LOOP);
	}

	public void setNormalMode() {
		setPlayMode(MODE_NONE);
		AppPrefs.setPlayerMode(MODE_NONE);
	}

	/**
	 * Stores the song in song history with the current ISO timestamp; a null song, or one
	 * ContentMapper cannot convert, is skipped.
	 */
	private void cacheSong(Song song) {

		if (song != null) {
			DiscoverItemObject discoverItemObject = ContentMapper.discoverItemFromSong(song);
			if (discoverItemObject != null) {
				Gson gson = new Gson();
				discoverItemObject.setLocalTimeStamp(DateUtil.nowIsoString());
				String json = gson.toJson(discoverItemObject);
				HistoryPrefs.getInstance().setSongHistory(json);
			}
		}
	}

	final void sendPlayerUpdateBroadcast() {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		// Player updates are tagged with BC_PLAYER 4 rather than BC_TYPE, so receivers tell them
		// apart from the command broadcasts.
		intent.putExtra("BC_PLAYER", 4);
		sendBroadcast(intent);
	}

	/**
	 * Collapses the panel when present and always switches to the handle view.
	 */
	public void collapsePlayer() {
	    if (slidingLayout != null )
		    slidingLayout.collapsePanel();
	    
		showHandleLayout();
	}

	// helper methods
	void addToHistory(String item) {
		// Empty or null screen names are not sent.
		if (!TextUtils.isEmpty(item)) {
			GaTracker.sendScreen(item);
		}
	}

	private void logSongAction(String actionType, Song song) {
		if (song != null) {
			GaTracker.sendRadioEvent(actionType,
					song.getId() + " - " + song.getName());
		}
	}

	final String getScreenName() {
		return "Player";
	}

}
