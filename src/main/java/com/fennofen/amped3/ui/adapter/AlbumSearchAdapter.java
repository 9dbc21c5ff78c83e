/*
 * Fills list rows with album search results. getView reuses a recycled row when it gets one, or
 * inflates R.layout.ad_album and keeps a MusicDiaryHolder in the row's tag. It then registers this
 * adapter as the holder's listener and passes the position and item to holder.dispatch. bindItem
 * and bindAlbum write into the holder field that getView last set, so they fill whichever row
 * getView most recently prepared.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.SearchAlbum;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;

public class AlbumSearchAdapter extends ItemAdapter<SearchAlbum> implements ItemListener<SearchAlbum> {
    // *** Properties ***
    MusicDiaryHolder<SearchAlbum> holder;
    // *** End Properties ***

    public AlbumSearchAdapter(Context context, List<SearchAlbum> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.debugWithTag(className, "search", "bindTrack getView");
        // No recycled row: inflate a new one with no parent, find its child views once, and keep
        // the holder in the tag so a later recycled call can skip this lookup.
        if (null == convertView) {
            DebugLog.debugWithTag(className, "search", "bindTrack convertView is NULL");
            holder = new MusicDiaryHolder<SearchAlbum>();
            convertView = getInflater().inflate(R.layout.ad_album, null);
            holder.bindViews(convertView);

            if (null != convertView) {
                convertView.setTag(holder);
            }
        } else {
            // Recycled row: the holder stored in the tag at inflate time is reused; the raw cast
            // assumes every row this adapter returns carries a MusicDiaryHolder.
            holder = (MusicDiaryHolder) convertView.getTag();
        }

        if (null != holder) {
            DebugLog.debugWithTag(className, "search", "bindTrack bind views");
            // The listener is set before dispatch on every call, because a reused holder may have
            // been built by an earlier getView.
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, SearchAlbum item) {
        // The position is ignored; only the item decides what the row shows.
        bindAlbum(item);
    }

    // *** Private Methods ***
    private void bindAlbum(SearchAlbum album) {
        // Each text or image view is filled only if the ad_album layout supplied it, so a layout
        // without a line simply skips that field.
        if (null != album && null != holder) {
            if (null != holder.getLine1()) {
                holder.getLine1().setText(album.getAlbumName());
            }

            if (null != holder.getLine2()) {
                holder.getLine2().setText(album.getAlbumArtistName());
            }

            if (null != holder.getLine3a()) {
                int nTracks = 0;
                // The track total arrives as text; null or non-numeric text throws
                // NumberFormatException and leaves nTracks at 0.
                try {
                    nTracks = Integer.parseInt(album.getTotalTrack());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                String trackTitleString = nTracks + " " + getString(R.string.title_tracks);

                // Singular wording covers 0 and 1: "12" gives "12 " plus title_tracks, while "1",
                // "0" or unparseable text gives the count plus title_track.
                if (nTracks <= 1) {
                    trackTitleString = nTracks + " " + getString(R.string.title_track);
                }

                holder.getLine3a().setText(trackTitleString);
            }

            if (null != holder.getLine3b()) {
                String year = "";

                // Only the first four characters are kept, so "2015-03-02" shows "2015"; a null or
                // shorter date shows an empty year.
                if (null != album.getReleaseDate() && album.getReleaseDate().length() >= 4) {
                    year = album.getReleaseDate().substring(0, 4);
                }

                holder.getLine3b().setText(year);
            }

            if (null != holder.getCover()) {
                // The 100-pixel image path is made absolute before the loader fetches it into the
                // cover view.
                String image = ImageLoader.toAbsoluteUrl(album.getImage100());
                ImageLoader.getInstance().displayImage(image, holder.getCover());
            }
        }
    }
    // *** End Private Methods ***
}
