/*
 * Alphabet-indexed playlist list with two binding modes chosen by showStatus. Section keys are the
 * first character of the playlist name. getView makes or recycles a row, stores a TrackHolder in
 * the tag and in the holder field, and passes the item through holder.dispatch to bindItem. Status
 * mode shows the playlist state and a thumbnail whose URL includes the last-modified time. Detail
 * mode shows the track count, owner name and the playlist's own image.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.ui.adapter2.AlphabetIndexAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.TrackHolder;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;

public class PlaylistAdapter extends AlphabetIndexAdapter<Playlist> implements ItemListener<Playlist> {
    // *** Properties ***
    TrackHolder<Playlist> holder;
    /**
     * Read on each bind, so a change only affects rows bound after it.
     */
    boolean showStatus = false;
    // *** End Properties ***

    public PlaylistAdapter(Context context, List<Playlist> objects) {
        super(context, objects);
    }

    @Override
    protected String getSectionKey(int position) {
        Playlist model = getItem(position);

        // "Road trip" keys to "R"; a null playlist or empty name keys to "".
        return (null != model && !TextUtils.isEmpty(model.getName())) ? "" + model.getName().charAt(0) : "";
    }

    @Override
    public String a(int section, int position) {
        // Treats section as an item position and returns that item's key; the position argument is
        // unused.
        return getSectionKey(section);
    }

    @Override
    public int b(int section, int position) {
        // Returns the section unchanged, matching the position-as-section use in a.
        return section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated from R.layout.ad_playlist with no parent, and its holder is kept
        // in the tag for recycling.
        if (null == convertView) {
            holder = new TrackHolder<Playlist>();
            convertView = getInflater().inflate(R.layout.ad_playlist, null);
            holder.bindViews(convertView);

            if (null != convertView) {
                convertView.setTag(holder);
            }
        } else {
            holder = (TrackHolder) convertView.getTag();
        }

        if (null != holder) {
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, Playlist item) {
        // Both modes fill the same holder; only which fields are set and what they show differ.
        if (showStatus) {
            bindStatusItem(position, item);
        } else {
            bindDetailItem(position, item);
        }
    }

    // *** Private methods ***
    private void bindStatusItem(int position, Playlist playlist) {
        if (null != playlist && null != holder) {
            if (null != holder.getLine1()) {
                holder.getLine1().setText(playlist.getName());
            }

            if (null != holder.getLine2()) {
                holder.getLine2().setVisibility(View.GONE);
            }

            // Used without a null check, so the layout must provide a divider whenever status mode
            // is on.
            holder.getDivider().setVisibility(View.GONE);

            if (null != holder.getLine3a()) {
                // getStatus must be non-null; "Active" shows the count, "Pending" shows the
                // loading string, and any other value clears the line.
                if (playlist.getStatus().equals("Active")) {
                    // Plural only above one: 3 gives "3 " plus tracksTitle, while 1 or 0 uses
                    // trackTitle.
                    String tracksTitle = (playlist.getNumberOfTracks() > 1)
                            ? PlaylistAdapter.tracksTitle : PlaylistAdapter.trackTitle;

                    holder.getLine3a().setText(playlist.getNumberOfTracks() + " " + tracksTitle);
                } else if (playlist.getStatus().equals("Pending")) {
                    holder.getLine3a().setText(getString(R.string.playlist_loading));
                } else {
                    holder.getLine3a().setText("");
                }
            }

            if (null != holder.getCover()) {
                // The thumbnail URL is built from the playlist id, with the last-modify time added
                // as a query.
                String url = ImageLoader.addTimeQuery(
                        ImageLoader.getPlaylistThumbnailUrl(playlist.getId()), playlist.getLastModifyDateTime());

                ImageLoader.getInstance().displayImageWithPlaceholder(url,
                        R.drawable.ic_placeholder_small, holder.getCover());
            }
        }
    }

    private void bindDetailItem(int position, Playlist playlist) {
        if (null != playlist && null != holder) {
            if (null != holder.getLine1()) {
                holder.getLine1().setText(playlist.getName());
            }

            if (null != holder.getLine2()) {
                holder.getLine2().setVisibility(View.GONE);
            }

            if (null != holder.getLine3a()) {
                // Same count wording as status mode, but shown whatever the playlist status is.
                String tracksTitle = (playlist.getNumberOfTracks() > 1)
                        ? PlaylistAdapter.tracksTitle : PlaylistAdapter.trackTitle;

                holder.getLine3a().setText(playlist.getNumberOfTracks() + " " + tracksTitle);
            }

            if (null != holder.getLine3b()) {
                holder.getLine3b().setText(playlist.getMemberName());
            }

            if (null != holder.getCover()) {
                // Detail mode uses the playlist's own image field and no placeholder, unlike
                // status mode.
                ImageLoader.getInstance().displayImage(playlist.getImage(), holder.getCover());
            }
        }
    }
    // *** End Private methods ***

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }
}
