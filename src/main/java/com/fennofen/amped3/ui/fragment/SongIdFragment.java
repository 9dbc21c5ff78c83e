/*
 * Runs a song-identification screen. A tap on the centre button, or a true "BC_TO_DO" argument,
 * starts a listening session: the screen shows three radar sweeps and a progress ring that fills
 * over 18 seconds while a SongIdentifier records and searches. The fragment registers itself as
 * the identifier's callback. The isListening flag is shared by the animator and the callbacks and
 * decides whether an incoming result is still wanted. A result with an artist and a track opens
 * SongIdResultActivity and finishes this activity, while an empty result, a failure or an error
 * resets the views into a not-found state.
 */
package com.fennofen.amped3.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.analytics2.TrackerType;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.songId.model.SearchResult;
import com.fennofen.amped3.songId.search.SearchCallback;
import com.fennofen.amped3.songId.search.SongIdentifier;
import com.fennofen.amped3.ui.activity.SongIdResultActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterImageButtonTransparent;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.PinProgressButton;
import com.fennofen.amped3.ui.widget.RadarView;
import com.fennofen.amped3.util.TaskRunner;

import roboguice.inject.InjectView;

public class SongIdFragment extends TrackerBaseFragment implements SearchCallback {

    /**
     * The ring's maximum, and also the animator's end value, so the ring advances one step per 100
     * ms over the 18000 ms run.
     */
    private static final int DEFAULT_LOADING_PROGRESS = 180;
    /**
     * When this duration elapses without a result, onAnimationEnd calls cancelProgress, which
     * stops the recording.
     */
    private static final int DEFAULT_LOADING_TIME = 18000;   // time to wait recording from mic.


    @InjectView(R.id.songidCentre)
    ImageView songidCentre;

    @InjectView(R.id.radar1)
    RadarView radar1;
    @InjectView(R.id.radar2)
    RadarView radar2;
    @InjectView(R.id.radar3)
    RadarView radar3;

    @InjectView(R.id.RadioImage)
    ImageView icon;

    @InjectView(R.id.line1)
    CustomTextView line1;
    @InjectView(R.id.line2)
    CustomTextView line2;

    @InjectView(R.id.cancel)
    CenterImageButtonTransparent cancel;

    @InjectView(R.id.pinProgress)
    PinProgressButton pinProgress;

    /**
     * Set true only in start() and cleared by cancelProgress and onDestroy, so callbacks that
     * arrive after a cancel or timeout see false and leave the screen alone.
     */
    boolean isListening = false;

    /**
     * Created in onCreateView, so startProgress uses it without a null check once the view exists.
     */
    SongIdentifier mMideRioUtil;

    public SongIdFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;
        view = inflater.inflate(R.layout.f_song_id, container, false);

        mMideRioUtil = new SongIdentifier(getActivity());
        // The callback is registered before any search can start, so every result comes back to
        // this fragment.
        mMideRioUtil.setCallback(this);

        return view;
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    private void updateColor() {
        int imageID = getImage("btn_songid_centre_");
        songidCentre.setImageResource(imageID);
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        super.onViewCreated(view, args);

        updateColor();

        // The centre stays disabled until cancelProgress, fail or an empty search result enables
        // it again.
        songidCentre.setEnabled(false);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancelProgress already stops recording; the identifier is then also cancelled so
                // no late callback drives the screen.
                cancelProgress();

                if (mMideRioUtil != null) {
                    mMideRioUtil.stopRecording();
                    mMideRioUtil.cancel();
                }

                // The host is finished only when it is a BaseFragmentActivity.
                if (getActivity() instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity) getActivity()).finish();
            }
        });

        pinProgress.setProgress(0);
        // Sets the ring's range to 0..180, matching the values the animator produces.
        pinProgress.setMax(DEFAULT_LOADING_PROGRESS);
        songidCentre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isListening) {
                    cancelProgress();
                } else {
                    startProgress();
                    songidCentre.setEnabled(false);
                }
            }
        });

        Bundle args2 = getArguments();
        // Auto-starts only when the argument is present and true, waiting 800 ms on the main
        // thread before starting.
        if (args2 != null && args2.containsKey("BC_TO_DO") && args2.getBoolean("BC_TO_DO", false)) {
            TaskRunner.getInstance().postDelayedToMain(new Runnable() {
                @Override
                public void run() {
                    startProgress();
                }
            }, 800L);
        }

        line1.setText(R.string.title_songid);
        line2.setText(R.string.msg_near_sound_source);

    }

    @Override
    public String getScreenName() {
        return "Song ID";
    }

    @Override
    public void update(View view) {

    }

    @Override
    public void onDestroy() {
        isListening = false;
        radar1.stopSweep();
        radar2.stopSweep();
        radar3.stopSweep();

        if (mMideRioUtil != null)
            mMideRioUtil.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void startProgress() {
        // On a debuggable device the no-connection path runs instead, and no search or animation
        // starts.
        if (DeviceInfo2.getInstance().isDebuggable()) {

            notifyNoConnection();

        } else {

            GaTracker.sendSongIdEvent("SONGIDACTIVATE", "");

            start();

            line1.setText(R.string.title_listening);
            line2.setText(R.string.msg_near_sound_source);
            icon.setImageResource(R.drawable.ic_songid_headset_with_text);
            radar1.startSweep(0, 50, 70, true);
            radar2.startSweep(128, 40, 50, true);
            radar3.startSweep(228, 20, 60, false);

            songidCentre.setEnabled(false);

            // The search starts after start() has set isListening, so any callback that follows
            // sees an active session.
            mMideRioUtil.startSearch();
        }

    }

    /**
     * May run several times per session, from the cancel button, animator end or cancel, and
     * search callbacks. Repeating it only resets the same views again. It stops recording but does
     * not cancel the identifier.
     */
    final void cancelProgress() {
        isListening = false;
        songidCentre.setEnabled(true);
        end();
        songidCentre.setVisibility(View.VISIBLE);
        pinProgress.setProgress(0);

        if (mMideRioUtil != null)
            mMideRioUtil.stopRecording();
    }


    private void start() {
        isListening = true;

        // Counts 0 to 180 linearly over 18000 ms; for example, at 9000 ms the ring shows about 90.
        ValueAnimator va = ValueAnimator.ofInt(0, DEFAULT_LOADING_PROGRESS);
        va.setDuration(DEFAULT_LOADING_TIME);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once isListening is cleared, the next frame cancels the animator. That fires
                // onAnimationCancel and then onAnimationEnd, each of which calls cancelProgress.
                if (isListening) {
                    // ofInt yields an Integer, which is read back here through its string form.
                    int progress = Integer.parseInt(animation
                            .getAnimatedValue().toString());
                    pinProgress.setProgress(progress);
                } else {
                    animation.cancel();
                }
            }
        });

        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A normal end means the full listening time passed without a result reaching the
                // screen.
                cancelProgress();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelProgress();
            }
        });
        va.start();
    }

    private void end() {
        pinProgress.setProgress(0);
        // Only radar1's angle is reset to zero; the other two sweeps are just stopped.
        radar1.setAngle(0);
        radar1.stopSweep();
        radar2.stopSweep();
        radar3.stopSweep();
    }

    /**
     * Callers run cancelProgress first, so this only swaps in the not-found icon and text and
     * re-enables the centre.
     */
    private void fail() {
        GaTracker.sendSongIdEvent("SONGIDFAIL", "");
        end();
        icon.setImageResource(R.drawable.ic_songid_not_found);
        line1.setText(R.string.title_track_not_found);
        line2.setText(R.string.msg_near_sound_source);
        songidCentre.setEnabled(true);
    }

    /**
     * SearchCallback
     */
    @Override
    public void onSearchStart() {
        DebugToast.showToast(getActivity(), "onSearchStart");
    }

    @Override
    public void onSearchComplete() {

        App.getTracker(TrackerType.APP_TRACKER);
        // Read only after completion and may be null, in which case all four fields stay null.
        SearchResult mSongIdResult = mMideRioUtil.getResult();

        String artistName = null;
        String trackName = null;
        String albumName = null;
        String imagePath = null;
        if (mSongIdResult != null) {
            artistName = mSongIdResult.getArtistName();
            trackName = mSongIdResult.getTrackName();
            albumName = mSongIdResult.getAlbumName();
            imagePath = mSongIdResult.getImagePath();
        }

        // Artist and track are both required; album and image may be missing. For example, artist
        // "A" with an empty track is handled as not found.
        if (TextUtils.isEmpty(artistName) || TextUtils.isEmpty(trackName)) {
            // False means the session was cancelled or timed out before the result came, so only a
            // debug toast is shown.
            if (isListening) {
                DebugToast.showToast(getActivity(), "onSearchComplete, but found nothing !");
                cancelProgress();
                fail();
            } else {
                DebugToast.showToast(getActivity(), "onSearchComplete, but cancelled !");
            }

            // Re-enabled in both branches so the user can start another search.
            songidCentre.setEnabled(true);
            return;
        }

        DebugToast.showToast(getActivity(), "onSearchComplete, trackName: " + trackName);
        cancelProgress();

        // If the fragment is no longer attached, no result screen is opened.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SongIdResultActivity.class);
            intent.putExtra("BC_DATA", artistName);
            intent.putExtra("BC_TITLE", trackName);
            intent.putExtra("BC_TYPE", albumName);
            intent.putExtra("BC_IMG_PATH", imagePath);
            // Forwards this activity's result target to the result screen. Finishing right after
            // means back navigation skips this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            getActivity().finish();
        }

    }

    @Override
    public void onSearchFail() {
        // Handled like an empty result during an active session: reset, then show the not-found
        // state.
        if (isListening) {
            cancelProgress();
            fail();
            DebugToast.showToast(getActivity(), "onSearchFail");
        } else {
            DebugToast.showToast(getActivity(), "onSearchFail, but cancelled !");
        }
    }

    @Override
    public void onSearchError(String errorMessage) {
        // Same handling as onSearchFail; errorMessage is not shown to the user.
        if (isListening) {
            cancelProgress();
            fail();
            DebugToast.showToast(getActivity(), "onSearchError");
        } else {
            DebugToast.showToast(getActivity(), "onSearchError, but cancelled !");
        }
    }
}
