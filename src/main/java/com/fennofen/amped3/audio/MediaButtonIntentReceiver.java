/*
 * Receives media-button broadcasts and turns key presses into either volume changes on the music
 * stream or re-broadcast commands. Each onReceive stores the context and fetches the AudioManager
 * that the private helpers then use. Track keys and play/pause keys are relayed as an intent with
 * action RECEIVER_SERVICE_GENERAL, carrying a BC_MEDIA_BUTTON extra taken from MediaButtonIntf.
 * Volume keys adjust the stream directly, in steps of a tenth of its maximum.
 */
package com.fennofen.amped3.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.fennofen.amped3.audio.intf.MediaButtonIntf;
import com.fennofen.amped3.logging.DebugLog;

public class MediaButtonIntentReceiver extends BroadcastReceiver implements MediaButtonIntf {

    private static final String TAG = "MediaButtonIntentReceiver";
    /**
     * Set on each onReceive. The send helpers skip broadcasting while it is null.
     */
    private Context context;
    AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debugWithTag(TAG,"mediaBtn", "onReceive ");

        this.context = context;
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent != null) {
            // Only key-down events act, so a press-and-release pair triggers one command.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = keyEvent.getKeyCode();
                DebugLog.debug(TAG, "@mediaBtn KeyEvent.ACTION_DOWN : " + keyCode);
                if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    // next
                    DebugLog.debug("TestApp", "@mediaBtn Next Pressed");
                    playNext();
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    // previous
                    DebugLog.debug("TestApp", "@mediaBtn Previous pressed");
                    playPrevious();
                } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                    DebugLog.debug("TestApp", "@mediaBtn Head Set Hook pressed");
                    // PAUSE and STOP toggle the player only while music is active, or when no
                    // AudioManager is available, so pressing them while silent does not start
                    // playback. Headset hook, PLAY_PAUSE and PLAY always toggle.
                    boolean pauseOrStop = keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                            || keyCode == KeyEvent.KEYCODE_MEDIA_STOP;
                    if (!pauseOrStop || audioManager == null || audioManager.isMusicActive()) {
                        playOrPausePlayer();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    DebugLog.debug("TestApp", "@mediaBtn KEYCODE_VOLUME_UP");
                    volumeUp();
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    // volume down
                    DebugLog.debug("TestApp", "@mediaBtn Head KEYCODE_VOLUME_DOWN");
                    volumeDown();
                }
            }
            // Runs for key-up as well as key-down. Any intent carrying a KeyEvent, when delivered
            // as an ordered broadcast, is therefore kept from lower-priority receivers.
            abortBroadcast();
        }
    }

    // Playlist Playback
    private void playOrPausePlayer() {
        // Sent as a plain broadcast on the context stored by onReceive. Nothing is sent if that
        // context was null.
        Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
        intent.putExtra("BC_MEDIA_BUTTON", PLAY_OR_PAUSE);
        if (context != null)
            context.sendBroadcast(intent);
    }

    // Playlist Playback
    private void playNext() {
        Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
        intent.putExtra("BC_MEDIA_BUTTON", PLAY_NEXT);
        if (context != null)
            context.sendBroadcast(intent);
    }

    // Playlist Playback
    private void playPrevious() {
        Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
        intent.putExtra("BC_MEDIA_BUTTON", PLAY_PREV);
        if (context != null)
            context.sendBroadcast(intent);
    }

    // Volume
    private void volumeUp() {

        if (audioManager != null) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The step is maxVolume / 10 in integer division. With max 15 the step is 1, so
            // current 15 becomes 16 and is clamped to 15. A maximum below 10 gives a step of 0, so
            // the key changes nothing.
            float newVolume = (currentVolume + (maxVolume / 10));
            if (newVolume > maxVolume) {
                newVolume = maxVolume;
            }
            // Flags 0 request no volume panel or feedback sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) newVolume, 0);
        }
    }

    // Volume
    private void volumeDown() {
        if (audioManager != null) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Same integer step, downward and clamped at 0: with max 15 and current 0 the result
            // is -1, which is stored as 0.
            float newVolume = (currentVolume - (maxVolume / 10));
            if (newVolume < 0) {
                newVolume = 0f;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) newVolume, 0);

        }
    }
}
