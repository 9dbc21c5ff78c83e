/*
 * Renders artist rows in one of two layouts selected by the largeLayout flag, reusing row views
 * through a TrackHolder kept as each view's tag. getView inflates or recovers the holder, stores
 * it in the shared holder field and dispatches the item, and bindItem branches on the same flag to
 * fill the row through that field. The flag chooses a layout only when a row is inflated but is
 * read on every bind, so changing it after rows exist changes how recycled rows are bound, not
 * which layout they use. Section keys are the first character of the artist name.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.ui.adapter2.AlphabetIndexAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.TrackHolder;

import java.util.List;

/**
 * An adapter to display artists.
 */
public class ArtistAdapter extends AlphabetIndexAdapter<Artist> implements ItemListener<Artist> {
    /**
     * Holder of the row last handled by getView; bindLarge and bindSmall read this field rather
     * than receiving the holder.
     */
    TrackHolder<Artist> holder;
    /**
     * False selects ad_artist and bindSmall; true selects ad_artist2 and bindLarge.
     */
    boolean largeLayout = false;

    public ArtistAdapter(Context context, List<Artist> objects) {
        super(context, objects);
    }

    /**
     * Chooses between the two artist item layouts.
     */
    public void setLargeLayout(boolean value) {
        largeLayout = value;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a new row is inflated from the layout matching the current flag; a recycled view
        // keeps the layout it was created with.
        if (view == null) {
            holder = new TrackHolder<Artist>();
            if (largeLayout) {
                view = getInflater().inflate(R.layout.ad_artist2, null);
            } else {
                view = getInflater().inflate(R.layout.ad_artist, null);
            }
            holder.bindViews(view);
            if (view != null) {
                view.setTag(holder);
            }
        } else {
            holder = (TrackHolder<Artist>) view.getTag();
        }
        if (holder != null) {
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }
        return view;
    }

    @Override
    public void bindItem(int position, Artist object) {
        if (largeLayout) {
            bindLarge(position, object);
        } else {
            bindSmall(position, object);
        }
    }

    /**
     * Hides the first line, shows the name with the adapter's text colour, the track count, an
     * empty third line and the id-based artist image.
     */
    private void bindLarge(int position, Artist artist) {
        if (artist != null && holder != null) {
            if (artist != null && holder != null && holder.getLine1() != null) {
                holder.getLine1().setVisibility(View.GONE);
            }
            if (artist != null && holder != null && holder.getLine2() != null) {
                // Colour is applied before the text is set on the name line, which only the large
                // layout does.
                applyTextColor(holder.getLine2());
                holder.getLine2().setText(artist.getName());
            }
            if (artist != null && holder != null && holder.getLine3a() != null) {
                int number = artist.getNumOfTrack();
                // Plural title for more than one track, e.g. 3 gives "3 " + tracksTitle and 1 or 0
                // gives "1 " + trackTitle.
                String title = number > 1 ? tracksTitle : trackTitle;
                holder.getLine3a().setText(number + " " + title);
            }
            if (artist != null && holder != null && holder.getLine3b() != null) {
                int number = artist.getNumOfAlbum();
                String title = number > 1 ? albumsTitle : albumTitle;
                holder.getLine3b().setText("");
            }
            if (artist != null && holder != null && holder.getCover() != null) {
                // Artist images always use the id-based URL; there is no per-item image as albums
                // have.
                String url = ImageLoader.getArtistImageUrl(artist.getId());
                ImageLoader.getInstance().displayImage(url, holder.getCover());
            }
        }
    }

    private void bindSmall(int position, Artist artist) {
        if (artist != null && holder != null) {
            if (artist != null && holder != null && holder.getLine1() != null) {
                holder.getLine1().setVisibility(View.GONE);
            }
            if (artist != null && holder != null && holder.getLine2() != null) {
                holder.getLine2().setText(artist.getName());
            }
            if (artist != null && holder != null && holder.getLine3a() != null) {
                int song = artist.getNumOfTrack();
                // Zero or negative track counts hide the line; a positive count sets it visible
                // again because a recycled row may have hidden it.
                if (song > 0) {
                    String title = song > 1 ? tracksTitle : trackTitle;
                    holder.getLine3a().setText(song + " " + title);
                    holder.getLine3a().setVisibility(View.VISIBLE);
                } else {
                    holder.getLine3a().setVisibility(View.GONE);
                }
            }
            if (artist != null && holder != null && holder.getLine3b() != null) {
                int follower = artist.getNumOfFollower();
                // Followers follow the same rule and also drive the divider, e.g. 250 gives "250 "
                // + followersTitle with the divider shown, while 0 hides both the line and the
                // divider.
                if (follower > 0) {
                    String title = follower > 1 ? followersTitle : followerTitle;
                    holder.getLine3b().setText(follower + " " + title);
                    holder.getLine3b().setVisibility(View.VISIBLE);
                    if (holder.getDivider() != null) {
                        holder.getDivider().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder != null && holder.getDivider() != null) {
                        holder.getDivider().setVisibility(View.GONE);
                    }
                    holder.getLine3b().setVisibility(View.GONE);
                }
            }
            if (artist != null && holder != null && holder.getCover() != null) {
                String url = ImageLoader.getArtistImageUrl(artist.getId());
                ImageLoader.getInstance().displayImage(url, holder.getCover());
            }
        }
    }

    @Override
    public String getSectionKey(int position) {
        Artist item = getItem(position);
        if (item != null && !TextUtils.isEmpty(item.getName())) {
            return String.valueOf(item.getName().charAt(0));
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
