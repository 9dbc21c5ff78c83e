/*
 * Shows artist search results as rows with the artist name, track and follower counts, and a cover
 * image. getView creates or reuses a row and its MusicDiaryHolder, then dispatches the result
 * through it. bindArtist writes into the holder field that getView last set.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.SearchArtist;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;

public class SearchArtistAdapter extends ItemAdapter<SearchArtist> implements ItemListener<SearchArtist> {
    /**
     * Shared holder of the row being bound, overwritten by each getView call.
     */
    MusicDiaryHolder<SearchArtist> holder;

    public SearchArtistAdapter(Context context, List<SearchArtist> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugLog.debugWithTag(className, "search", "bindTrack getView");

        if (convertView == null) {
            DebugLog.debugWithTag(className, "search", "bindTrack convertView is NULL");
            holder = new MusicDiaryHolder<SearchArtist>();

            convertView = getInflater().inflate(R.layout.ad_artist, null);
            holder.bindViews(convertView);

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (MusicDiaryHolder<SearchArtist>) convertView.getTag();
        }

        if (holder != null) {
            DebugLog.debugWithTag(className, "search", "bindTrack bind views");
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, SearchArtist itemVo) {
        bindArtist(position, itemVo);
    }

    private void bindArtist(int position, SearchArtist vo) {
        if (vo == null || holder == null) {
            return;
        }

        if (holder.getLine1() != null) {
            // Artist rows hide the first line and put the artist name on the second.
            holder.getLine1().setVisibility(View.GONE);
        }

        if (holder.getLine2() != null) {
            holder.getLine2().setText(vo.getArtistName());
        }

        if (holder.getLine3a() != null) {
            int tracks = vo.getNumberOfTracks();
            String text = tracks + " " + getString(R.string.title_tracks);
            // Counts of 0 or 1 take the singular label and anything larger takes the plural. For
            // example, 0 and 1 become the number plus title_track, and 5 becomes "5 " plus
            // title_tracks.
            if (tracks <= 1)
                text = tracks + " " + getString(R.string.title_track);
            holder.getLine3a().setText(text);
        }

        if (holder.getLine3b() != null) {
            int followers = vo.getNumberOfFollowers();
            String text = followers + " " + getString(R.string.title_followers);
            // Followers follow the same rule: 1 gives "1 " plus title_follower, and 12 gives "12 "
            // plus title_followers.
            if (followers <= 1)
                text = followers + " " + getString(R.string.title_follower);
            holder.getLine3b().setText(text);
        }

        if (holder.getCover() != null) {
            // The path from getImage100() is made absolute by ImageLoader before the image is
            // displayed.
            String coverUrl = ImageLoader.toAbsoluteUrl(vo.getImage100());
            ImageLoader.getInstance().displayImage(coverUrl, holder.getCover());
        }
    }
}
