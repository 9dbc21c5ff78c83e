/*
 * Fills search result rows for playlists from recycled views. getView reuses or inflates a row and
 * saves its holder in the holder field. It then calls dispatch on the holder, with this adapter as
 * its ItemListener. bindItem fills the name, owner, track count and cover by reading the holder
 * field, not a parameter, so the field must be set before dispatch.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;

public class SearchPlaylistAdapter extends ItemAdapter<GDPlaylist> implements ItemListener<GDPlaylist> {
    /**
     * The holder of the row being bound. Each getView call overwrites it, so bindPlaylist only
     * sees the most recent row.
     */
    MusicDiaryHolder<GDPlaylist> holder;

    public SearchPlaylistAdapter(Context context, List<GDPlaylist> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugLog.debugWithTag(className, "search", "bindTrack getView");

        // A null convertView means there is no row to reuse. The new holder is saved as the view's
        // tag so the row can be reused later.
        if (convertView == null) {
            DebugLog.debugWithTag(className, "search", "bindTrack convertView is NULL");
            holder = new MusicDiaryHolder<GDPlaylist>();

            convertView = getInflater().inflate(R.layout.ad_playlist, null);
            holder.bindViews(convertView);

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            // A reused row carries the holder that was saved in its tag when it was inflated.
            holder = (MusicDiaryHolder<GDPlaylist>) convertView.getTag();
        }

        if (holder != null) {
            DebugLog.debugWithTag(className, "search", "bindTrack bind views");
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, GDPlaylist item) {
        bindPlaylist(item);
    }

    private void bindPlaylist(GDPlaylist vo) {
        if (vo == null || holder == null) {
            return;
        }

        if (holder.getLine1() != null) {
            holder.getLine1().setText(vo.getName());
        }

        if (holder.getLine2() != null) {
            holder.getLine2().setText(vo.getMemberName());
        }

        if (holder.getLine3a() != null) {
            int tracks = vo.getNumberOfTracks();
            // The plural label is the default. A count of 0 or 1 uses the singular title_track,
            // and 5 keeps title_tracks.
            String text = tracks + " " + getString(R.string.title_tracks);
            if (tracks <= 1)
                text = tracks + " " + getString(R.string.title_track);
            holder.getLine3a().setText(text);
        }

        if (holder.getCover() != null) {
            // The cover address is built from the playlist id alone.
            String coverUrl = ImageLoader.getPlaylistThumbnailUrl(vo.getPlaylistID());
            ImageLoader.getInstance().displayImage(coverUrl, holder.getCover());
        }
    }
}
