/*
 * Shows an artist page: a square cover image, a follower count, a following ribbon, and up to
 * three albums and three tracks, each list with a see-all button. onViewCreated reads the id,
 * title, image path and push flag from the arguments, then sends independent network requests
 * whose callbacks fill the views when they return. Each callback first checks isAdded, so replies
 * that arrive after the fragment is detached are dropped. Track rows carry the song id and their
 * MusicDiaryHolder as view tags. onPlayerStatusUpdate and onDownloadUpdate walk trackLayout and
 * restyle each row from those tags, and one shared Timer animates the download percentage of one
 * row at a time.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.model.json.Follow;
import com.fennofen.amped3.network.model.json.GDAlbumArray;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.content.GetArtistAlbumWS;
import com.fennofen.amped3.network.ws.content.GetArtistItemWS;
import com.fennofen.amped3.network.ws.relationship.CheckFollowStatusWS;
import com.fennofen.amped3.network.ws.relationship.GetFollowStatusWS;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.CacheInfo;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.CommonSeeAllActivity;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.DownloadPinProgress;
import com.fennofen.amped3.ui.widget.Ribbon;
import com.fennofen.amped3.ui.widget.RightImageButton;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ArtistDetailFragment extends TrackerBaseFragment {

    @InjectView(R.id.cover)
    NetworkImageView cover;

    @InjectView(R.id.followingRibbon)
    Ribbon followingRibbon;

    @InjectView(R.id.albumLayout)
    LinearLayout albumLayout;

    @InjectView(R.id.trackLayout)
    LinearLayout trackLayout;

    @InjectView(R.id.albumFrameLayout)
    FrameLayout albumFrameLayout;

    @InjectView(R.id.trackFrameLayout)
    FrameLayout trackFrameLayout;

    @InjectView(R.id.ArtistAlbumAll)
    RightImageButton albumAll;

    @InjectView(R.id.ArtistTrackAll)
    RightImageButton trackAll;

    @InjectView(R.id.header1)
    CustomTextView header1;

    /**
     * Artist id from the BC_ID argument. It is used for the image URL fallback, the follow,
     * follower, album and track requests, and the see-all and more intents.
     */
    String id;

    /**
     * Starts as the BC_TITLE argument and is replaced by the first track's first artist name, or
     * "", when the track request returns. The see-all and more intents read whichever value is
     * current when they are sent.
     */
    String title;

    /**
     * Optional image URL from BC_IMG_PATH. When it is empty, the cover falls back to
     * ImageLoader.getArtistImageUrl(id).
     */
    String path;

    /**
     * Last follow state from checkFollowRelationship. It defaults to false, stays false when the
     * response is null, and is forwarded to MoreActivity as BC_FOLLOWING.
     */
    boolean following = false;

    /**
     * Only one animation timer is kept: updateProgressHandler cancels the previous one before
     * creating a new one, and onDestroy cancels the last one.
     */
    Timer progressTimer;

    /**
     * Set when the arguments contain the BC_PUSH_MSG key, whatever its value. onViewCreated sends
     * the push analytics events and then clears it.
     */
    boolean bPushMsg = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_artist_detail, container, false);
    }

    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
        // Shows the activity's loading indicator; the reply handled in checkFollowRelationship
        // dismisses it.
        if (((ArtistDetailActivity) getActivity()) != null)
            ((ArtistDetailActivity) getActivity()).showProgress(R.string.title_loading);
        // Missing keys leave the fields unchanged: null for the strings and false for bPushMsg.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("BC_ID"))
                id = bundle.getString("BC_ID");
            if (bundle.containsKey("BC_TITLE"))
                title = bundle.getString("BC_TITLE");
            if (bundle.containsKey("BC_IMG_PATH"))
                path = bundle.getString("BC_IMG_PATH");
            if (bundle.containsKey("BC_PUSH_MSG"))
                bPushMsg = true;
        }
        // Stays blank until getArtistFollower's reply writes the count.
        header1.setText("");
        String imagePath;
        if (TextUtils.isEmpty(path))
            imagePath = ImageLoader.getArtistImageUrl(id);
        else
            imagePath = path;
        DebugLog.debugWithTag(TAG, "artist", "imagePath: " + imagePath);
        // Width and height are both set to the content width, so the cover is a square as wide as
        // the content area. For example, a 1080 px content width gives a 1080×1080 cover.
        int Width = (int) DeviceInfo2.getInstance().getContentWidth();
        cover.getLayoutParams().width = Width;
        cover.getLayoutParams().height = Width;
        ProfileImageLoader.getInstance().showUrl(imagePath, cover);
        albumAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2SeeAllAlbums();
            }
        });
        trackAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2SeeAllTracks();
            }
        });
        // Both see-all buttons and the ribbon stay hidden until a reply brings at least one item
        // or a following state.
        albumAll.setVisibility(View.GONE);
        trackAll.setVisibility(View.GONE);
        followingRibbon.setVisibility(View.GONE);
        followingRibbon.setText(R.string.title_following);
        // The requests are sent without waiting on each other, so their callbacks may arrive in
        // any order. Each callback fills only its own views.
        checkFollowRelationship(id);
        getAlbums();
        getItems();
        getArtist();
        getArtistFollower(id);

        // The flag is cleared first so these events go out once for this view. The label sent is
        // the activity's title as it stands at this point.
        if (bPushMsg) {
            bPushMsg = false;
            GaTracker.sendPushMessageEvent("PNARTIST", getActivity().getTitle().toString());
            JSONObject data = new JSONObject();
            try {
                data.put("pnartist", id + " - " + getActivity().getTitle().toString());
                MixpanelTracker.track("pushmsg", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the row restyling and the follow check on every resume, so playback, download or
        // follow changes made elsewhere show on return. On first display the follow check
        // therefore runs twice, once from onViewCreated and once here.
        onPlayerStatusUpdate();
        onDownloadUpdate();
        checkFollowRelationship(id);
    }

    @Override
    public void update(View view) {
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        // Only BC_TO_DO value 201 is handled. A missing extra reads as 0 and nothing is done.
        if (intent != null) {
            int TODO = intent.getIntExtra("BC_TO_DO", 0);
            switch (TODO) {
                case 201:
                    if (getActivity() == null)
                        return;
                    // Sends the current title as both BC_TITLE and BC_SHARE, together with the
                    // last known follow state.
                    Intent go2More = new Intent(getActivity(), MoreActivity.class);
                    go2More.putExtra("BC_ID", id);
                    go2More.putExtra("BC_TYPE", "ARTIST");
                    go2More.putExtra("BC_TITLE", title);
                    go2More.putExtra("BC_SHARE", title);
                    go2More.putExtra("BC_FOLLOWING", following);
                    startActivity(go2More);
                    break;

            }
        }
    }

    /**
     * Requests the artist's tracks starting at "0" with a count of 3, sorted by "NAME", and
     * renders each returned song as a row in trackLayout.
     */
    private void getItems() {
        if (getActivity() == null)
            return;
        showProgressBar();

        new GetArtistItemWS(getActivity()).getArtistItems(id, "MP3-FTD", String.valueOf(0), 3,
                "NAME", MemberHelper.getToken(),
                new MyResponseListener<GDItemArray>() {


                    @Override
                    public void firstResponse(GDItemArray list) {
                        // Stops once the fragment is detached, because the calls below rely on
                        // getActivity.
                        if (!isAdded())
                            return;
                        dismissProgressBar();
                        if (list != null) {
                            // The title comes from the first item's first artist. With zero items
                            // it becomes "" and the activity title is blanked.
                            title = list.getItems().length > 0 ? list.getItems()[0].getArtists()[0].getName(): "";
                            getActivity().setTitle(title);
                            ((ArtistDetailActivity) getActivity()).showMoreOption();
                            List<Song> songs = ContentMapper.songsFromGdItems(getActivity(), list.getItems());
                            // Only a non-empty mapped list hides trackFrameLayout and shows the
                            // see-all button. An empty list leaves both as onViewCreated set them.
                            // Rows are appended in the order the mapper returns them.
                            if (songs != null && songs.size() > 0) {
                                trackFrameLayout.setVisibility(View.GONE);
                                trackAll.setVisibility(View.VISIBLE);
                                for (int i = 0; i < songs.size(); i++) {
                                    bindTrack(songs.get(i));
                                }
                            }
                        }
                    }

                    // Left empty, so rows are bound only from firstResponse.
                    @Override
                    public void duplicatedResponse(GDItemArray list,
                                                   int duplicate) {
                    }
                }, new MyErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base listener handles the error first; this override adds only hiding the
                // progress bar that getItems showed.
                super.onErrorResponse(error);
                dismissProgressBar();
            }
        }, TAG);
    }

    /**
     * Same pattern as getItems, but for albums. It asks for 3 albums starting at "0", sorted by
     * "NAME", and binds each one into albumLayout.
     */
    private void getAlbums() {
        if (getActivity() == null)
            return;
        showProgressBar();
        new GetArtistAlbumWS(getActivity()).getArtistAlbums(id, "FTD", String.valueOf(0), 3,
                "NAME", MemberHelper.getToken(), new MyResponseListener<GDAlbumArray>() {
                    @Override
                    public void firstResponse(GDAlbumArray albumArray) {
                        if (!isAdded())
                            return;
                        dismissProgressBar();
                        if (albumArray != null) {
                            List<Album> albums = ContentMapper.albumsFromGdAlbums(getActivity(), albumArray.getAlbums());
                            // A non-empty list hides albumFrameLayout and reveals the album
                            // see-all button; otherwise both stay as they were.
                            if (albums != null && albums.size() > 0) {
                                albumFrameLayout.setVisibility(View.GONE);
                                albumAll.setVisibility(View.VISIBLE);
                                for (int i = 0; i < albums.size(); i++) {
                                    bindAlbum(albums.get(i));
                                }
                            }
                            if (bPushMsg) {
                                bPushMsg = false;
                                GaTracker.sendPushMessageEvent("PNARTIST", "");
                            }
                        }

                    }

                    @Override
                    public void duplicatedResponse(GDAlbumArray response, int duplicateType) {
                    }
                }, new MyErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgressBar();
            }
        }, TAG);
    }

    /**
     * Shows the loading indicator, asks for the follow status of type "ARTIST", then updates the
     * following field and the ribbon. The parameter shadows the field, and every caller here
     * passes the field.
     */
    private void checkFollowRelationship(String id) {
        if (getActivity() == null)
            return;
        if (((ArtistDetailActivity) getActivity()) != null)
            ((ArtistDetailActivity) getActivity()).showProgress(R.string.title_loading);
        new CheckFollowStatusWS(getActivity()).checkFollowStatusWS("ARTIST", id, MemberHelper.getToken(),
                new MyResponseListener<Follow>() {
                    @Override
                    public void firstResponse(Follow response) {
                        if (isAdded()) {
                            // A null response counts as not following, which hides the ribbon.
                            following = (response != null) ? response.isFollowing() : false;
                            if (followingRibbon != null) {
                                followingRibbon.setVisibility(following ? View.VISIBLE : View.GONE);
                            }
                            // Dismisses the loading indicator shown by onViewCreated and by this
                            // method.
                            if (((ArtistDetailActivity) getActivity()) != null)
                                ((ArtistDetailActivity) getActivity()).dismissProgress();
                        }
                    }

                    @Override
                    public void duplicatedResponse(Follow response, int duplicateType) {
                    }
                }, new MyErrorListener(getActivity()), TAG);

    }

    /**
     * Reads the count from the first entry of the returned follows. A null or empty array leaves
     * header1 blank.
     */
    private void getArtistFollower(String artistId) {
        if (getActivity() == null)
            return;
        new GetFollowStatusWS(getActivity()).getFollowStatusWS("ARTIST", artistId, MemberHelper.getToken(),
                new MyResponseListener<FollowArray>() {
                    @Override
                    public void firstResponse(FollowArray response) {
                        if (isAdded() && response != null && response.getFollows() != null && response.getFollows().length > 0) {
                            DiscoverItemObject data = response.getFollows()[0];
                            if (data != null) {
                                int numOfFollowers = data.getNumberOfFollowers();
                                // The plural string is used only above one. For example, 0 and 1
                                // show as "0 " or "1 " plus title_follower, and 5 shows as "5 "
                                // plus title_followers.
                                String follower = numOfFollowers > 1 ? getStringRes(R.string.title_followers)
                                        : getStringRes(R.string.title_follower);
                                header1.setText(numOfFollowers + " " + follower);
                            }
                        }
                    }

                    @Override
                    public void duplicatedResponse(FollowArray response, int duplicateType) {
                    }
                }, new MyErrorListener(getActivity()), TAG);
    }

    private void getArtist() {

    }

    final void bindAlbum(final Album item) {
        if (item == null || getActivity() == null)
            return;
        View view = View.inflate(getActivity(), R.layout.ad_album_2, null);
        if (view == null)
            return;
        MusicDiaryHolder<Album> holder = new MusicDiaryHolder<Album>();
        holder.bindViews(view);
        if (holder != null) {
            if (holder.getLine1() != null) {
                holder.getLine1().setText(item.getName());
            }
            if (holder.getLine2() != null) {
                holder.getLine2().setVisibility(View.GONE);
            }
            if (holder.getLine3a() != null) {
                holder.getLine3a().setText(item.getTotalTrack());
            }
            if (holder.getLine3b() != null) {
                holder.getLine3b().setVisibility(View.GONE);
            }
            if (holder.getDivider() != null) {
                holder.getDivider().setVisibility(View.GONE);
            }
            if (holder.getCover() != null) {
                ImageLoader.getInstance().displayImage(item.getImage(), holder.getCover());
            }
            view.setOnClickListener(new AlbumOnClickListener(item));
            albumLayout.addView(view);
        }
    }

    final void bindTrack(final Song song) {
        if (song == null || getActivity() == null)
            return;
        View view = View.inflate(getActivity(), R.layout.ad_track, null);
        if (view == null)
            return;
        // The transparent highlight is set on both the row and the holder's parent, and
        // onPlayerStatusUpdate resets the parent to it on every pass.
        view.setBackgroundResource(R.drawable.color_listview_highlight_transparent);
        MusicDiaryHolder<DiscoverItemObject> holder = new MusicDiaryHolder<DiscoverItemObject>();
        holder.bindViews(view);
        // These two tags connect the row to onPlayerStatusUpdate and onDownloadUpdate, which skip
        // any row missing either tag.
        view.setTag(R.id.view_tag_id, song.getId());
        view.setTag(R.id.view_tag_data, holder);
        if (holder.getLine1() != null) {
            holder.getLine1().setText(song.getName());
            holder.getLine1().setTextColor(ColorInt());
        }
        if (holder.getLine2() != null) {
            holder.getLine2().setVisibility(View.GONE);
        }
        if (holder.getLine3a() != null) {
            holder.getLine3a().setText(song.getAlbumName());
        }
        if (holder.getLine3b() != null) {
            holder.getLine3b().setVisibility(View.GONE);
        }
        if (holder.getDivider() != null) {
            holder.getDivider().setVisibility(View.GONE);
        }
        if (holder.getParent() != null) {
            holder.getParent().setBackgroundResource(R.drawable.color_listview_highlight_transparent);
        }

        if (holder.getCover() != null) {
            ImageLoader.getInstance().displayImage(song.getImage(), holder.getCover());
        }
        // Sets the row's initial icon from the database and the downloader before the row is added
        // to the layout.
        setMoreButton(song, holder);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays a one-song list from index 0, so tapping a row queues only that song, then
                // expands the player pane.
                List<Song> list = new ArrayList<Song>();
                list.add(song);
                playSong(list, 0);
                expandPlayerPane();
                DeviceInfo2.getInstance().setApiToken("");
                DeviceInfo2.getInstance().setProxyUrl("");
            }
        });
        trackLayout.addView(view);
    }

    /**
     * Opens CommonSeeAllActivity for this artist with BC_TYPE "ALBUM"; go2SeeAllTracks differs
     * only in sending "TRACK". The title used is the value at tap time, which is the track-derived
     * name once that reply has arrived.
     */
    final void go2SeeAllAlbums() {
        Intent intent = new Intent(getActivity(), CommonSeeAllActivity.class);
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_TITLE", title);
        intent.putExtra("BC_TYPE", "ALBUM");
        startActivity(intent);
    }

    final void go2SeeAllTracks() {
        Intent intent = new Intent(getActivity(), CommonSeeAllActivity.class);
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_TITLE", title);
        intent.putExtra("BC_TYPE", "TRACK");
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "Artist";
    }

    @Override
    public void onDestroy() {
        // Cancels the shared animation timer so no more ticks post progress changes to views of a
        // destroyed fragment.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPlayerStatusUpdate() {
        // For each tagged track row, resets the background and shows the ic_normal_ icon. The
        // exception is the row whose id matches DeviceInfo2.getApiHost(), ignoring case, which
        // gets ic_playing_ and the solid_purple_light background. For example, rows A, B and C
        // with getApiHost returning "b" mark only B.
        super.onPlayerStatusUpdate();
        // Returns early before the track reply has bound any rows.
        if (trackLayout == null || trackLayout.getChildCount() <= 0)
            return;
        for (int i = 0; i < trackLayout.getChildCount(); i++) {
            View view = trackLayout.getChildAt(i);
            Object object = null;
            if (view != null) {
                object = view.getTag(R.id.view_tag_id);
            }
            Object holder = null;
            if (view != null) {
                holder = view.getTag(R.id.view_tag_data);
            }
            if (object != null && holder != null) {
                if (holder instanceof MusicDiaryHolder) {
                    MusicDiaryHolder<DiscoverItemObject> data = (MusicDiaryHolder<DiscoverItemObject>) holder;
                    if (((MusicDiaryHolder<DiscoverItemObject>) holder).getParent() != null) {
                        ((MusicDiaryHolder<DiscoverItemObject>) holder).getParent().setBackgroundResource(R.drawable.color_listview_highlight_transparent);
                    }
                    ImageView playing = ((MusicDiaryHolder<DiscoverItemObject>) holder).getNormal();
                    // Both icon ids are resolved by name prefix through getImage, once per row.
                    int normalIconId = getImage("ic_normal_");
                    int playingIconId = getImage("ic_playing_");
                    if (playing != null) {
                        playing.setVisibility(View.GONE);
                        if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(object.toString())) {
                            playing.setImageResource(playingIconId);
                            playing.setVisibility(View.VISIBLE);
                            if (playing != null) {
                                data.getParent().setBackgroundResource(R.color.solid_purple_light);
                            }
                        } else {
                            playing.setImageResource(normalIconId);
                            playing.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDownloadUpdate() {
        // For each tagged row, first resets to the ic_normal_ icon with pending and progress
        // hidden, switching to ic_downloaded_ when CacheInfo reports the id as downloaded. The
        // Downloader status then takes precedence: 503 replaces the icon with the pending spinner,
        // and 501 shows the progress pin and starts its animation. Any other status keeps the
        // icon. Unlike setMoreButton, this pass never shows the purchased icons.
        super.onDownloadUpdate();
        if (trackLayout == null || trackLayout.getChildCount() <= 0)
            return;
        for (int i = 0; i < trackLayout.getChildCount(); i++) {
            View view = trackLayout.getChildAt(i);
            Object object = null;
            if (view != null) {
                object = view.getTag(R.id.view_tag_id);
            }
            Object holder = null;
            if (view != null) {
                holder = view.getTag(R.id.view_tag_data);
            }
            if (object != null && holder != null) {
                if (holder instanceof MusicDiaryHolder) {
                    MusicDiaryHolder<DiscoverItemObject> data = (MusicDiaryHolder<DiscoverItemObject>) holder;
                    // This local shadows the artist id field; here it is the row's song id taken
                    // from the tag.
                    String id = object.toString();
                    int status = Downloader.getInstance().getDownloadStatus(id);
                    ImageView favorite = ((MusicDiaryHolder<DiscoverItemObject>) holder).getNormal();
                    int favoriteIconId = getImage("ic_normal_");
                    if (favorite != null) {
                        favorite.setVisibility(View.VISIBLE);
                        data.getPending().setVisibility(View.GONE);
                        data.getProgress().setVisibility(View.GONE);
                        favorite.setImageResource(favoriteIconId);
                        if (CacheInfo.getInstance().isDownloaded(id)) {
                            int downloadedIconId = getImage("ic_downloaded_");
                            favorite.setImageResource(downloadedIconId);
                        }
                    }
                    if (data.getPending() != null) {
                        data.getPending().setVisibility(View.GONE);
                        if (503 == status) {
                            favorite.setVisibility(View.GONE);
                            data.getPending().setVisibility(View.VISIBLE);
                        }
                    }
                    if (data.getProgress() != null) {
                        data.getProgress().setVisibility(View.GONE);
                        if (501 == status) {
                            favorite.setVisibility(View.GONE);
                            data.getPending().setVisibility(View.GONE);
                            data.getProgress().setVisibility(View.VISIBLE);
                            // Each row with status 501 restarts the shared timer, so when several
                            // rows have it, only the last one's pin keeps animating.
                            updateProgressHandler(id, data);
                        }
                    }
                }
            }
        }
    }

    /**
     * On the main thread, reads the download's current progress as the target and replaces the
     * shared timer. The timer then ticks every 50 ms from its own thread, posting each step back
     * to the main thread. Each tick raises the pin's percent by one until it reaches the target,
     * then cancels, and reaching 100 hides the pin instead. For example, with the pin at 37 and a
     * target of 40, ticks at 0, 50 and 100 ms show 38, 39 and 40, and the tick at 150 ms cancels.
     */
    private void updateProgressHandler(final String id, final MusicDiaryHolder<?> holder) {
        if (id == null || holder == null)
            return;
        TaskRunner.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                int current = Downloader.getInstance().getProgress(id);
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                // Captured so that each tick cancels its own timer rather than whatever
                // progressTimer points to later.
                final Timer timer = progressTimer;
                // The target is fixed when the timer starts, so later progress needs another call
                // to this method.
                final int val = current;
                // Step the shown progress up by one every 50 ms until it reaches the download's progress
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TaskRunner.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.getProgress() != null) {
                                    int currentProgress = holder.getProgress().getPercent();
                                    if (currentProgress < val) {
                                        currentProgress++;
                                        // With the pin at 99 and a target of 100, the first tick
                                        // reaches 100, hides the pin and stops.
                                        if (currentProgress >= 100) {
                                            holder.getProgress().setVisibility(View.GONE);
                                            timer.cancel();
                                        } else {
                                            holder.getProgress().setPercent(currentProgress);
                                        }
                                    } else {
                                        timer.cancel();
                                    }
                                }
                            }
                        });
                    }
                }, 0, 50);
            }
        });
    }

    /**
     * Sets the row's right-hand icon in layers, with each later step taking precedence over the
     * earlier ones. It starts with ic_normal_. From the database copy of the song, it then uses
     * ic_downloaded_ for download status 502, ic_purchased_ when purchased and not 502, or
     * ic_purchased2_ when purchased and 502. Next, the live Downloader status 503 or 501 swaps the
     * icon for the spinner or the animated pin. Finally, the song matching getApiHost gets
     * ic_playing_ and the themed background. Without a database entry, only the first and last
     * steps apply.
     */
    private void setMoreButton(final Song song, final MusicDiaryHolder<DiscoverItemObject> holder) {
        ImageView favorite = holder.getNormal();
        ProgressBar pending = holder.getPending();
        DownloadPinProgress progress = holder.getProgress();
        int status = Downloader.getInstance().getDownloadStatus(song.getId());
        if (favorite != null) {
            int favoriteIconId = getImage("ic_normal_");
            favorite.setImageResource(favoriteIconId);
            favorite.setVisibility(View.VISIBLE);
            Song entity = DbManager.getInstance().getSong(song.getId());
            if (entity != null) {
                if (entity.getDownloadStatus() == 502) {
                    int downloadedIconId = getImage("ic_downloaded_");
                    favorite.setImageResource(downloadedIconId);
                    favorite.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    pending.setVisibility(View.GONE);
                }
                if (entity.isPurchased() && entity.getDownloadStatus() != 502) {
                    int purchasedIconId = getImage("ic_purchased_");
                    favorite.setImageResource(purchasedIconId);
                    favorite.setVisibility(View.VISIBLE);
                }
                if (entity.isPurchased() && entity.getDownloadStatus() == 502) {
                    int purchasedDownloadedIconId = getImage("ic_purchased2_");
                    favorite.setImageResource(purchasedDownloadedIconId);
                    favorite.setVisibility(View.VISIBLE);
                }
                if (503 == status) {
                    holder.getPending().setVisibility(View.VISIBLE);
                    favorite.setVisibility(View.GONE);
                }
                if (501 == status) {
                    holder.getProgress().setVisibility(View.VISIBLE);
                    favorite.setVisibility(View.GONE);
                    pending.setVisibility(View.GONE);
                    updateProgressHandler(song.getId(), holder);
                }
            }
            if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(song.getId())) {
                int playIconId = getImage("ic_playing_");
                favorite.setImageResource(playIconId);
                favorite.setVisibility(View.VISIBLE);
                if (holder.getParent() != null) {
                    holder.getParent().setBackgroundColor(ColorBackground());
                }
            }
        }
        setListener(favorite, song);
    }

    @Override
    public void go2MoreTrackPage(final Song song) {
        if (song != null) {
            Intent intent = new Intent(getActivity(), MoreActivity.class);
            intent.putExtra("BC_ID", song.getId());
            intent.putExtra("BC_ALBUM_OF_SONG", song.getAlbumId());
            intent.putExtra("BC_TYPE", "TRACK");
            if (song.isPurchased()) {
                intent.putExtra("BC_STATUS", true);
            }
            intent.putExtra("BC_VIDEO", song.isVideoAvailable());
            // An empty first artist id, or the literal text "null", is replaced on the Song object
            // itself with getArtistIds(), so the change persists on that object after this call.
            if (TextUtils.isEmpty(song.getFirstArtistId()) || song.getFirstArtistId().equalsIgnoreCase("null")) {
                song.setFirstArtistId(song.getArtistIds());
            }
            if (song.getFirstArtistId() != null) {
                intent.putExtra("BC_DATA", song != null ? song.getFirstArtistId() : "");
            }
            intent.putExtra("BC_ARTIST", song != null ? song.getArtistsName() : "");
            intent.putExtra("BC_TITLE", song != null ? song.getName() : "");
            intent.putExtra("BC_SHARE", song != null ? song.getArtistsName() : "");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Holds one album so that its row opens AlbumDetailActivity with that album's id, name and
     * artists name. A null album makes the click do nothing.
     */
    class AlbumOnClickListener implements View.OnClickListener {
        private Album album;

        public AlbumOnClickListener(Album item) {
            this.album = item;
        }

        @Override
        public void onClick(View v) {
            if (album != null) {
                Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                intent.putExtra("BC_ID", album.getId());
                intent.putExtra("BC_TITLE", album.getName());
                intent.putExtra("BC_DATA", album.getArtistsName());
                startActivity(intent);
            }
        }
    }
}
