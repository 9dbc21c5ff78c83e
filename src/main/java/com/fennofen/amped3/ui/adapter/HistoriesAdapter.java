/*
 * Shows listening-history records as list rows with song name, artist, formatted time and cover
 * image. getView inflates a row or reuses one, keeps its MusicDiaryHolder in the holder field,
 * registers the adapter as that holder's listener and dispatches the position and record. bindItem
 * then fills the row through the holder field rather than through a holder passed in. That field
 * is shared adapter state, so binding writes into whichever row getView prepared last.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.Histories;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.image.ImageLoader;

import java.util.List;

public class HistoriesAdapter extends ItemAdapter<Histories> implements ItemListener<Histories> {
    /**
     * Holder of the row currently being bound; each getView call overwrites it.
     */
    MusicDiaryHolder<Histories> holder;

    public HistoriesAdapter(Context context, List<Histories> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugLog.debugWithTag(className, "search", "bindTrack getView");

        if (convertView == null) {
            DebugLog.debugWithTag(className, "search", "bindTrack convertView is NULL");
            holder = new MusicDiaryHolder<Histories>();

            convertView = getInflater().inflate(R.layout.ad_track, null);
            // The background is set only when a row is first inflated, and reused rows keep it
            // from then on.
            convertView.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

            holder.bindViews(convertView);

            if (convertView != null) {
                // Keeping the holder as the tag lets a recycled convertView be bound again without
                // finding its child views anew.
                convertView.setTag(holder);
            }
        } else {
            holder = (MusicDiaryHolder<Histories>) convertView.getTag();
        }

        if (holder != null) {
            DebugLog.debugWithTag(className, "search", "bindTrack bind views");
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, Histories itemVo) {
        bindHistory(itemVo);
    }

    private void bindHistory(Histories item) {
        DebugLog.debugWithTag(className, "search", "bindTrack");
        // A missing record or holder returns before any view is touched, so the row keeps its
        // previous content.
        if (item == null || holder == null) {
            return;
        }

        DebugLog.debugWithTag(className, "search", "bindTrack");

        if (holder.getLine1() != null) {
            applyTextColor(holder.getLine1());
            holder.getLine1().setText(item.getSongName());
        }

        if (holder.getLine2() != null) {
            holder.getLine2().setText(item.getArtistName());
        }

        if (holder.getLine3a() != null) {
            String dateFmt = "MMMM dd, HH:mm";
            // The stored time is parsed with an ISO-style pattern that has milliseconds and a zone
            // offset. It is rewritten as the full month name, a two-digit day and 24-hour time.
            String dateStr = DateUtil.convertDate(item.getDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", dateFmt);
            holder.getLine3a().setText(dateStr);
        }

        if (holder.getLine3b() != null) {
            holder.getLine3b().setVisibility(View.GONE);
        }

        if (holder.getCover() != null) {
            String coverUrl = ImageLoader.toAbsoluteUrl(item.getImagePath());
            ImageLoader.getInstance().displayImage(coverUrl, holder.getCover());
        }

        if (holder.getDivider() != null) {
            holder.getDivider().setVisibility(View.GONE);
        }
    }
}
