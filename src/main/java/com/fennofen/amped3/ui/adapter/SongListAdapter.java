/*
 * Binds song rows in compact form for a selectable list. The passed song is replaced by its
 * database copy when one exists. Icons are chosen from the stored download status, purchase and
 * local-media flags, and from the live status in Downloader. The row whose id matches
 * DeviceInfo2's getApiHost value is drawn as playing. When Downloader reports 501, a progress
 * animation starts. That animation shares progressTimer2 with DownloadPollStarter and the progress
 * tick runnable.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.DownloadPinProgress;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;
import java.util.Timer;

public class SongListAdapter extends SelectableSongListAdapter {
    /**
     * One timer per adapter: each new animation cancels and replaces it, so only the most recently
     * started row animates.
     */
    Timer progressTimer2;

    public SongListAdapter(Context context, List<Song> songList) {
        super(context, songList);
    }

    @Override
    protected void bindSongView(int position, Song song) {
        // The superclass hands each song here; this adapter always uses the compact layout.
        bindCompact(position, song);
    }

    // *** Private methods ***
    private void bindCompact(int position, Song song) {
        // holder comes from the superclass and must already point at the row being bound.
        if (null == song || null == holder) {
            return;
        }

        // The stored copy, when present, is used for every field below, including download status
        // and purchase state.
        Song localSong = DbManager.getInstance().getSong(song.getId());
        if (null != localSong) {
            song = localSong;
        }

        CustomTextView line1 = holder.getLine1();
        CustomTextView line2 = holder.getLine2();
        CustomTextView line3a = holder.getLine3a();
        CustomTextView line3b = holder.getLine3b();
        ImageView cover = holder.getCover();

        if (null != line1) {
            applyTextColor(line1);
            line1.setText(song.getName());
        }

        if (null != line2) {
            line2.setVisibility(View.GONE);
        }
        if (null != line3a) {
            line3a.setText(song.getAlbumName());
        }
        if (null != line3b) {
            line3b.setText(song.getArtistsName());
        }

        if (null != cover) {
            // The cover is hidden, but its image is still loaded into it.
            cover.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(song.getImage(), cover);
        }

        if (null != holder.getParent()) {
            holder.getParent().setBackgroundResource(R.drawable.color_listview_highlight);
        }

        if (null != song) {
            // The live status from Downloader is separate from song.getDownloadStatus, the stored
            // value used for the icon choices just below.
            int status = Downloader.getInstance().getDownloadStatus(song.getId());
            ImageView normal = holder.getNormal();
            ProgressBar pending = holder.getPending();
            DownloadPinProgress progress = holder.getProgress();

            if (null != normal) {
                normal.setImageResource(getDrawableId("ic_normal_"));
                normal.setVisibility(View.VISIBLE);
                // progress and pending are used unchecked; only normal gates this block, so the
                // layout must provide all three.
                progress.setVisibility(View.GONE);
                pending.setVisibility(View.GONE);

                // Later checks override earlier ones: a purchased song with stored status 502 ends
                // on ic_purchased2_, and a purchased one with any other status ends on
                // ic_purchased_.
                if (502 == song.getDownloadStatus()) {
                    normal.setImageResource(getDrawableId("ic_downloaded_"));
                    normal.setVisibility(View.VISIBLE);
                }

                if (song.isPurchased() && 502 != song.getDownloadStatus()) {
                    normal.setImageResource(getDrawableId("ic_purchased_"));
                    normal.setVisibility(View.VISIBLE);
                }

                if (song.isPurchased() && 502 == song.getDownloadStatus()) {
                    normal.setImageResource(getDrawableId("ic_purchased2_"));
                    normal.setVisibility(View.VISIBLE);
                }

                // Live status 503 swaps the icon for the pending spinner.
                if (503 == status) {
                    pending.setVisibility(View.VISIBLE);
                    normal.setVisibility(View.GONE);
                }

                // Live status 501 shows the pin and restarts the shared animation timer on every
                // bind of that row.
                if (501 == status) {
                    progress.setVisibility(View.VISIBLE);

                    startDownloadTimer(song, holder);

                    pending.setVisibility(View.GONE);
                    normal.setVisibility(View.GONE);
                }

                // Local media shows its own icon instead of the normal one; getLocal and
                // getPlayingLocal are used unchecked.
                if (song.isLocalMedia()) {
                    int resId = getDrawableId("ic_local_media_");
                    holder.getLocal().setImageResource(resId);
                    holder.getLocal().setVisibility(View.VISIBLE);

                    normal.setVisibility(View.GONE);
                    holder.getPlayingLocal().setVisibility(View.GONE);
                } else {
                    holder.getLocal().setVisibility(View.GONE);
                }

                // The comparison ignores case; on a match, local media switches to the
                // playing-local icon, others show ic_playing_, and the row background changes
                // color.
                if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(song.getId())) {
                    if (song.isLocalMedia()) {
                        int resId = getDrawableId("ic_playinglocal_");
                        holder.getLocal().setVisibility(View.GONE);
                        holder.getPlayingLocal().setVisibility(View.VISIBLE);
                        holder.getPlayingLocal().setImageResource(resId);
                    } else {
                        normal.setImageResource(getDrawableId("ic_playing_"));
                        normal.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        pending.setVisibility(View.GONE);
                    }

                    if (null != holder.getParent()) {
                        holder.getParent().setBackgroundColor(getBackgroundColor());
                    }
                }
            }

            // The click is attached to the normal icon even when that icon is hidden.
            bindSongClick(normal, song);
        }
    }

    private void startDownloadTimer(final Song mSong, final MusicDiaryHolder<Song> holder) {
        if (null == mSong || null == holder) {
            return;
        }

        // The starter reads progress and replaces the timer inside TaskRunner.postToMain, not in
        // this bind call.
        TaskRunner.getInstance().postToMain(new DownloadPollStarter(this, mSong, holder));
    }
    // *** End Private methods ***
}
