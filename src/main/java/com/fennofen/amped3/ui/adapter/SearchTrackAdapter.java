/*
 * Shows track search results as rows with name, artist, album and cover. It adds a status icon
 * worked out from the locally stored Song record and the Downloader. getView creates or reuses the
 * row and its MusicDiaryHolder and dispatches the result, and bindTrack fills the shared holder
 * field. When a track is downloading, bindTrack posts a TrackProgressStarter, which replaces the
 * adapter's single progressTimer. Results with no stored Song get text and cover but no status
 * icons and no click binding.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.model.json.SearchTrack;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.widget.DownloadPinProgress;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;
import java.util.Timer;

public class SearchTrackAdapter extends ItemAdapter<SearchTrack> implements ItemListener<SearchTrack> {
    /**
     * Holder of the row being bound; getView overwrites it before each dispatch.
     */
    MusicDiaryHolder<SearchTrack> holder;
    /**
     * Timer that drives the download progress display. TrackProgressStarter cancels and replaces
     * it, so at most one runs per adapter, and starting progress for a second row stops the first
     * row's updates.
     */
    Timer progressTimer;

    public SearchTrackAdapter(Context context, List<SearchTrack> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugLog.debugWithTag(className, "search", "bindTrack getView");

        if (convertView == null) {
            DebugLog.debugWithTag(className, "search", "bindTrack convertView is NULL");
            holder = new MusicDiaryHolder<SearchTrack>();

            convertView = getInflater().inflate(R.layout.ad_track, null);

            holder.bindViews(convertView);

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (MusicDiaryHolder<SearchTrack>) convertView.getTag();
        }

        if (holder != null) {
            DebugLog.debugWithTag(className, "search", "bindTrack bind views");
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, SearchTrack itemVo) {
        bindTrack(itemVo);
    }

    private void bindTrack(SearchTrack item) {
        DebugLog.debugWithTag(className, "search", "bindTrack");
        if (item == null || holder == null) {
            return;
        }

        // The result's item id is looked up in the local database; a null Song skips the whole
        // status block below.
        Song song = DbManager.getInstance().getSong(item.getItemID());

        DebugLog.debugWithTag(className, "search", "bindTrack");

        if (holder.getLine1() != null) {
            applyTextColor(holder.getLine1());
            holder.getLine1().setText(item.getItemName());
        }

        if (holder.getLine2() != null) {
            holder.getLine2().setText(item.getArtistName());
        }

        if (holder.getLine3a() != null) {
            holder.getLine3a().setText(item.getAlbumName());
        }

        if (holder.getLine3b() != null) {
            holder.getLine3b().setVisibility(View.GONE);
        }

        if (holder.getParent() != null) {
            // The background is reset on every bind, so a reused row that was marked as playing
            // goes back to the normal highlight unless the playing check below sets it again.
            holder.getParent().setBackgroundResource(R.drawable.color_listview_highlight);
        }

        if (holder.getCover() != null) {
            String coverUrl = ImageLoader.toAbsoluteUrl(item.getThumbNail());
            ImageLoader.getInstance().displayImage(coverUrl, holder.getCover());
        }

        if (holder.getDivider() != null) {
            holder.getDivider().setVisibility(View.GONE);
        }

        if (song != null) {

            // set track state
            int downloadStatus = Downloader.getInstance().getDownloadStatus(song.getId());

            ImageView normalView = holder.getNormal();
            ProgressBar pendingView = holder.getPending();
            DownloadPinProgress progressView = holder.getProgress();

            // Each bind starts from the normal icon with progress and pending hidden, and later
            // checks override earlier ones. For example, a purchased song with stored status 502
            // first gets ic_downloaded_ and then ic_purchased2_. If the Downloader also reports
            // 501, that icon is hidden and the progress view is shown instead.
            if (normalView != null) {
                normalView.setImageResource(getDrawableId("ic_normal_"));
                normalView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                pendingView.setVisibility(View.GONE);
                // 502: downloaded
                if (song.getDownloadStatus() == 502) {
                    normalView.setImageResource(getDrawableId("ic_downloaded_"));
                    normalView.setVisibility(View.VISIBLE);
                }
                if (song.isPurchased() && song.getDownloadStatus() != 502) {
                    normalView.setImageResource(getDrawableId("ic_purchased_"));
                    normalView.setVisibility(View.VISIBLE);
                }
                if (song.isPurchased() && song.getDownloadStatus() == 502) {
                    normalView.setImageResource(getDrawableId("ic_purchased2_"));
                    normalView.setVisibility(View.VISIBLE);
                }
                // 503: waiting to download
                if (503 == downloadStatus) {
                    pendingView.setVisibility(View.VISIBLE);
                    normalView.setVisibility(View.GONE);
                }
                // 501: downloading
                if (501 == downloadStatus) {
                    normalView.setImageResource(getDrawableId("ic_normal_"));
                    normalView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    // Each bind of a downloading row starts progress again, and every start
                    // replaces the adapter's one timer.
                    startDownloadProgress(song, holder);
                    pendingView.setVisibility(View.GONE);
                    normalView.setVisibility(View.GONE);
                }
                // Local media override the download icons: the local icon takes the normal view's
                // place, and the playing-local icon stays hidden unless the check below shows it.
                if (song.isLocalMedia()) {
                    int localDrawableId = getDrawableId("ic_local_media_");
                    holder.getLocal().setImageResource(localDrawableId);
                    holder.getLocal().setVisibility(View.VISIBLE);
                    normalView.setVisibility(View.GONE);
                    holder.getPlayingLocal().setVisibility(View.GONE);
                } else {
                    holder.getLocal().setVisibility(View.GONE);
                }

                // display the playing track with a different color and an icon
                if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(song.getId())) {
                    if (song.isLocalMedia()) {
                        int localDrawableId = getDrawableId("ic_playinglocal_");
                        holder.getLocal().setVisibility(View.GONE);
                        holder.getPlayingLocal().setVisibility(View.VISIBLE);
                        holder.getPlayingLocal().setImageResource(localDrawableId);
                    } else {

                        normalView.setImageResource(getDrawableId("ic_playing_"));
                        normalView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        pendingView.setVisibility(View.GONE);
                    }
                    if (holder.getParent() != null)
                        holder.getParent().setBackgroundColor(getBackgroundColor());
                }
            }

            // Click handling is bound for every stored song, whatever state the icons end in.
            bindSongClick(normalView, song);
        }
    }

    /**
     * Wraps the song and holder in a TrackProgressStarter and posts it through
     * TaskRunner.postToMain instead of running it inline. A null song or holder starts nothing.
     */
    private void startDownloadProgress(Song song, MusicDiaryHolder<SearchTrack> holder) {

        if (song == null || holder == null) {
            return;
        }

        // check progress
        TaskRunner.getInstance().postToMain(new TrackProgressStarter(this, song, holder));
    }
}
