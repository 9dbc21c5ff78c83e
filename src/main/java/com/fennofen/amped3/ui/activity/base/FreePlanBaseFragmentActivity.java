/*
 * Adds ad handling for trial and free-tier members. A type-26 broadcast shows an interstitial once
 * Counter reaches the configured interstitial count, then resets the counter. Types 11, 13 and 14
 * show, dismiss or unlock the audio-ad dialog, and status broadcasts refresh the screen through
 * onUpdate. onCreate stores the counts from MemberHelper and, for trial users, starts the ad
 * manager. onPostResume replays a pending audio-ad image or tidies a visible dialog, then sets the
 * ad refresh interval, which onPause sets back to 0. AdSettings and Counter carry the state shared
 * between these steps.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.ads.brasavo.BrasavoAdManager;
import com.fennofen.amped3.ads.brasavo.BrasavoFailListener;
import com.fennofen.amped3.ads.audio.AudioAdDialog;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.audio.intf.PlayerStatusConst;
import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.Counter;

public class FreePlanBaseFragmentActivity extends TrackingBaseFragmentActivity implements BrasavoFailListener, PlayerStatusConst {

    /**
     * Used only by onBrasavoFail to toggle playback; nothing in this class assigns it, so while it
     * is null a failure is only logged.
     */
    protected GDMusicService musicService;
    /**
     * Created only for trial users in onCreate, so every use checks it for null first.
     */
    protected BrasavoAdManager adManager;
    private AudioAdDialog audioAdDialog;
    /**
     * Chooses the refresh interval that onPostResume applies: 60 when true, 0 otherwise.
     */
    private boolean longRefresh = false;

    public FreePlanBaseFragmentActivity(int titleResourceId) {
        super(titleResourceId);
    }

    @Override
    protected void handleBroadcast(final Context context, final Intent intent) {
        super.handleBroadcast(context, intent);
        // Needed because ActivityBroadcastReceiver passes null intents through unchanged.
        if (intent == null) return;

        // Members who are neither trial nor free tier skip all ad broadcasts.
        if ((MemberHelper.isTrialUser() || MemberHelper.isFreeTier()) && intent.hasExtra("BC_TYPE")) {
            final int type = intent.getIntExtra("BC_TYPE", 0);
            DebugLog.debugWithTag(tag, "audio", "FP handleBroadcastReceiver: " + type);
            if (26 == type) {
                DebugLog.debugWithTag(tag, "brasavo", "BRASAVO_INTERSTITIAL_COUNT: " + AdSettings.getInterstitialCount() + " PlayCount4Brasavo: " + Counter.getCount());
                // Example: with an interstitial count of 3, the ad appears on the first type-26
                // broadcast where Counter.getCount() is 3 or more, and the reset starts the count
                // over.
                if (Counter.getCount() >= AdSettings.getInterstitialCount()) {
                    showBrasavoInterstitialAd();
                    Counter.reset();
                }
            } else if (11 == type) {
                if (intent.hasExtra("BC_IMAGE")) {
                    String imageUrl = intent.getStringExtra("BC_IMAGE");
                    showAudioAdDialog(imageUrl);
                }
            } else if (13 == type && audioAdDialog != null) {
                audioAdDialog.dismissAllowingStateLoss();
            } else if (14 == type && audioAdDialog != null) {
                // Unlocks a dialog that showAudioAdDialog created as non-dismissible and
                // non-cancelable.
                audioAdDialog.setDismissAllowed(true);
                audioAdDialog.setCancelable(true);
            }
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // Statuses 3, 4, 15 and 23 all refresh through onUpdate, which also dismisses progress.
        // Status 24 shows loading progress instead. Any other status, or a missing extra, adds
        // nothing to the parent's handling.
        if (intent.hasExtra("BC_STATUS")) {
            int status = intent.getIntExtra("BC_STATUS", 0);
            switch (status) {
                case 3:
                case 4:
                    onUpdate();
                    break;
                case 15:
                    onUpdate();
                    break;
                case 23:
                    onUpdate();
                    break;
                case 24:
                    showProgress(R.string.msg_loading);
                    break;
            }
        }
    }

    /**
     * Takes effect at the next onPostResume, not immediately.
     */
    public void setLongRefresh(boolean longRefresh) {
        this.longRefresh = longRefresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MemberHelper.isTrialUser()) {
            // The count must be stored before any type-26 broadcast compares Counter against it.
            AdSettings.setInterstitialCount(MemberHelper.getBrasavoCount());
            adManager = new BrasavoAdManager(this);
            adManager.start();
        }
        if (MemberHelper.isFreeTier()) {
            AdSettings.setAudioAdStartCount(MemberHelper.getAudioAdStartCount());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The whole block is skipped while AdSettings reports an ad showing, a flag that
        // showBrasavoInterstitialAd sets before opening the interstitial.
        if (!AdSettings.isAdShowing()) {
            // An image that arrived while no dialog could be shown is displayed now, and then
            // cleared so it is not shown again on the next resume.
            if (AdSettings.hasPendingImage()) {
                showAudioAdDialog(AdSettings.getPendingImageUrl());
                AdSettings.setPendingImageUrl("");
            } else if (audioAdDialog != null && audioAdDialog.isVisible()) {
                audioAdDialog.dismissAllowingStateLoss();
                if (Counter.getCount() >= AdSettings.getInterstitialCount()) {
                    showBrasavoInterstitialAd();
                    Counter.reset();
                }
            }
            // When AdSettings reports the audio ad as not dismissed, the existing dialog becomes
            // dismissible and cancelable.
            if (!AdSettings.isAudioAdDismissed() && audioAdDialog != null) {
                audioAdDialog.setDismissAllowed(true);
                audioAdDialog.setCancelable(true);
            }

            if (adManager != null) {
                if (longRefresh) {
                    adManager.setRefreshInterval(60);
                } else {
                    adManager.setRefreshInterval(0);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            // Pausing always sets the interval to 0; onPostResume restores the chosen value.
            adManager.setRefreshInterval(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showBrasavoInterstitialAd() {
        if (MemberHelper.isTrialUser() && adManager != null) {
            // The showing flag is set before the request, so onPostResume skips its ad work while
            // the interstitial is up.
            AdSettings.setAdShowing(true);
            DebugLog.debug(tag, "@brasavo showBrasavoInterstitialAd");
            adManager.showInterstitial(this, "YOUR_BRASAVO_AD_SPACE_ID");
            adManager.setFailListener(this);
        }
    }

    private void showAudioAdDialog(String imageUrl) {
        // Skips empty URLs, non-free-tier members, and any time a dialog is already visible, so a
        // second image never stacks a second dialog.
        if (MemberHelper.isFreeTier() && !TextUtils.isEmpty(imageUrl) && (audioAdDialog == null || !audioAdDialog.isVisible())) {
            DebugLog.debug(tag, "@audioAd - showAudiAdDialog, imageUrl: " + imageUrl);
            FragmentManager fm = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("BC_IMAGE", imageUrl);
            audioAdDialog = new AudioAdDialog();
            // The dialog starts locked; a type-14 broadcast or onPostResume unlocks it.
            audioAdDialog.setDismissAllowed(false);
            audioAdDialog.setCancelable(false);
            audioAdDialog.setArguments(bundle);
            audioAdDialog.show(fm, "fragment_audio_ad");
            // Clears any stored pending image, because an image is now on screen.
            AdSettings.setPendingImageUrl("");
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        dismissProgress();
        sendOfflineModeBroadcast();
        App.isTerminating = false;
    }

    @Override
    public void onBrasavoFail() {
        DebugLog.debugWithTag(tag, "brasavo", "OnBrasavoFail");
        if (musicService != null) {
            // When the interstitial fails, playback is toggled through musicService if it has been
            // set.
            musicService.playOrPause();
        }
    }

}
