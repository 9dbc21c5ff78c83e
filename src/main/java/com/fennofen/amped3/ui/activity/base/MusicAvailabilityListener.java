/*
 * Handles a content-availability response for the music screen. Ids of items that have video are
 * added to the shared CacheInfo, and moreText becomes visible when any are found. The video
 * button, if the screen has one, is then shown only when the currently playing id is cached.
 * Duplicate responses go to an empty hook.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.ContentAvailability;
import com.fennofen.amped3.session.CacheInfo;

import java.util.ArrayList;
import java.util.List;

class MusicAvailabilityListener extends MyResponseListener {

    final MusicBaseFragmentActivity activity;

    MusicAvailabilityListener(MusicBaseFragmentActivity musicBaseFragmentActivity) {
        activity = musicBaseFragmentActivity;
    }

    @Override
    public void duplicatedResponse(Object response, int caller) {
        ContentAvailability availability = (ContentAvailability) response;
        onDuplicatedAvailability(availability, caller);
    }

    @Override
    public void firstResponse(Object response) {
        final ContentAvailability availability = (ContentAvailability) response;
        updateVideoAvailability(availability);
    }

    public void updateVideoAvailability(ContentAvailability availability) {
        // A null response, a null item array or an empty item array leaves every view untouched;
        // null entries inside the array are skipped.
        if (availability != null && availability.getItems() != null && availability.getItems().length > 0) {
            List<String> cachedIdList = new ArrayList<>();

            for (int i = 0; i < availability.getItems().length; i++) {
                if (availability.getItems()[i] != null) {
                    if (availability.getItems()[i].isVideoAvailable()) {
                        cachedIdList.add(availability.getItems()[i].getContentId());
                        activity.moreText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // CacheInfo is a shared singleton, so the isCached check below looks at the whole
            // cache, not just the ids from this response.
            CacheInfo.getInstance().addCachedIds(cachedIdList);
            if (!cachedIdList.isEmpty()) {
                activity.moreText.setVisibility(View.VISIBLE);
            }

            if (activity.videoButton != null) {
                String id = activity.getPlayingId();
                DebugLog.debugWithTag(TAG, "video", "id:" + id);
                // The button is hidden first, so one left visible from an earlier track disappears
                // when the playing id is not cached.
                activity.videoButton.setVisibility(View.GONE);
                if (CacheInfo.getInstance().isCached(id)) {
                    DebugLog.debugWithTag(TAG, "video", "video is Visible");
                    activity.videoButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void onDuplicatedAvailability(ContentAvailability availability, int caller) {
    }
}
