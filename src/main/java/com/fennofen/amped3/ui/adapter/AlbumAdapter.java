/*
 * Renders album rows in a list, reusing each row's views through a TrackHolder stored as the row
 * view's tag. getView creates or recovers that holder, stores it in the shared holder field,
 * registers this adapter as its listener and dispatches the row's item. bindItem fills the row
 * through the holder field, so it depends on getView having set that field for the same row just
 * before. Alphabet-index section keys come from the first character of the album name.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.ui.adapter2.AlphabetIndexAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.TrackHolder;

import java.util.List;

/**
 * An adapter to display albums.
 */
public class AlbumAdapter extends AlphabetIndexAdapter<Album> implements ItemListener<Album> {
    /**
     * Holder of the row most recently handled by getView; it is reassigned on every call, and the
     * bind methods read it instead of taking it as a parameter.
     */
    TrackHolder<Album> holder;

    public AlbumAdapter(Context context, List<Album> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // No recycled view: inflate a new row without a parent, bind its child views, and keep the
        // holder as the tag so later calls with this view can recover it.
        if (view == null) {
            holder = new TrackHolder<>();
            view = getInflater().inflate(R.layout.ad_album, null);
            holder.bindViews(view);
            if (view != null) {
                view.setTag(holder);
            }
        } else {
            // Recycled view: the holder comes back from the tag set when the row was created,
            // through an unchecked cast.
            holder = (TrackHolder<Album>) view.getTag();
        }
        if (holder != null) {
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }
        return view;
    }

    @Override
    public void bindItem(int position, Album object) {
        bindAlbum(position, object);
    }

    private void bindAlbum(int position, Album album) {
        if (album != null && holder != null) {
            if (album != null && holder != null && holder.getLine1() != null) {
                holder.getLine1().setText(album.getName());
            }
            if (album != null && holder != null && holder.getLine2() != null) {
                String artistName = album.getArtistsName();
                holder.getLine2().setText(artistName);
            }
            if (album != null && holder != null && holder.getLine3a() != null) {
                // More than one track takes the plural title and anything else the singular, e.g.
                // 12 gives "12 " + tracksTitle while 1 or 0 gives trackTitle.
                String title = album.getNumOfTrack() > 1 ? tracksTitle : trackTitle;
                holder.getLine3a().setText(album.getNumOfTrack() + " " + title);
            }
            // Year is read here so the divider step below can test it as well.
            String year = album.getReleaseYear();
            if (album != null && holder != null && holder.getLine3b() != null) {
                holder.getLine3b().setText(album.getReleaseYear());
            }
            if (holder != null && holder.getDivider() != null) {
                // Divider is first made visible and then hidden for a null or empty year, so a
                // recycled row that had hidden it is reset.
                holder.getDivider().setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(year)) {
                    holder.getDivider().setVisibility(View.GONE);
                }
            }
            if (album != null && holder != null && holder.getCover() != null) {
                String url = album.getImage();
                // A null or empty album image falls back to the URL derived from the album id.
                if (TextUtils.isEmpty(url)) {
                    url = ImageLoader.getAlbumImageUrl(album.getId());
                }
                ImageLoader.getInstance().displayImage(url, holder.getCover());
            }
        }
    }

    @Override
    protected String getSectionKey(int position) {
        Album album = getItem(position);
        if (album != null && !TextUtils.isEmpty(album.getName())) {
            return String.valueOf(album.getName().charAt(0));
        }
        return "";
    }

    @Override
    public String a(int sectionIndex, int requester) {
        return getSectionKey(sectionIndex);
    }

    @Override
    public int b(int sectionIndex, int requester) {
        return sectionIndex;
    }
}
