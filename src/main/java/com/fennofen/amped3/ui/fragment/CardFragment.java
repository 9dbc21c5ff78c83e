/*
 * Builds one card of a discover screen from the fragment's arguments and turns taps on it into
 * navigation or playback. onCreateView inflates the card and tags its root by position.
 * onViewCreated and update both run setupViews, which reads the arguments, loads the artwork into
 * image and picks a bind method from the TYPE string. Each bind method replaces the overlay in
 * layout that carries VIEW_TAG. onClick switches on the same TYPE string to open a detail
 * activity, start a radio genre, or play a track. A track is first fetched through GetItemInfoWS,
 * then mapped to Song objects and handed to a MusicBaseFragmentActivity host.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.image.ColorUtils;
import com.fennofen.amped3.image.ImageSizeSuffixes;
import com.fennofen.amped3.image.loader.ProfileImageLoader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArticleActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.BaseFragment;
import com.fennofen.amped3.ui.widget.CustomColorImageView;
import com.fennofen.amped3.ui.widget.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Registered as the click listener of the whole card container in setupViews; onLongClick returns
 * false, so a long press is left unconsumed for other handlers.
 */
public class CardFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Card container that receives the overlay built by the bind methods and the card-wide click
     * listener.
     */
    @InjectView(R.id.layout)
    FrameLayout layout;

    /**
     * Background artwork; setupViews resets it to the default image before loading each new URL.
     */
    @InjectView(R.id.image)
    NetworkImageView image;

    /**
     * Read from the EXTRA_POSITION argument and used only to build the root view's tag.
     */
    private int position;
    /**
     * Package-private and set only when the EXTRA_PLARCEBLE argument holds a DiscoverItemObject;
     * otherwise it keeps its earlier value, which may be null.
     */
    DiscoverItemObject item;

    /**
     * Overwritten from the TYPE argument, which may be null; equalsIgnoreCase returns false for
     * null, so a missing type binds no overlay and makes clicks do nothing.
     */
    private String type = "";

    /**
     * Hero cards get a transparent overlay background and white or light grey text so the text
     * reads over the artwork.
     */
    private boolean isHero = false;

    /**
     * Tag on the current overlay, so the next bind can find and remove it and the card keeps a
     * single overlay across repeated setupViews calls.
     */
    public static final String VIEW_TAG = "VIEW_TAG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.f_discover_card, container, false);

        Bundle data = getArguments();

        // The root is tagged only when both the arguments and the EXTRA_POSITION key are present;
        // otherwise position stays at its default of 0 and the view has no tag.
        if (null != data) {
            if (data.containsKey("EXTRA_POSITION")) {
                position = data.getInt("EXTRA_POSITION");
                rootView.setTag(makeViewKey(position));
            }
        }

        return rootView;
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews uses the layout and image views, so it runs after the super call rather than
        // in onCreateView.
        setupViews(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(View parent) {
        if (null != parent) {
            parent.setVisibility(View.VISIBLE);
            setupViews(getArguments());
        }
    }

    /**
     * Runs on every onViewCreated and update call, so each step must cope with an overlay from a
     * previous run still being attached.
     */
    private void setupViews(Bundle extras) {
        if (null != extras) {
            // Reset first so a bundle without the HERO key always yields a normal card, even if
            // the previous bind was a hero.
            isHero = false;

            if (extras.containsKey("HERO")) {
                isHero = extras.getBoolean("HERO");
            }

            type = extras.getString("TYPE");

            // Any other parcelable type, or none, leaves item unchanged.
            Parcelable parcelable = extras.getParcelable("EXTRA_PLARCEBLE");
            if (parcelable instanceof DiscoverItemObject) {
                DiscoverItemObject o = (DiscoverItemObject) parcelable;
                this.item = o;
            }
        }


        // Shows the default image first, so a card whose item is null or whose load is slow
        // doesn't keep old artwork.
        ProfileImageLoader.getInstance().showDefault(image);
        setupImage();

        // Type names are matched case-insensitively, so "album" and "Album" both bind the album
        // overlay.
        if ("ALBUM".equalsIgnoreCase(type)) {
            bindAlbum();
        } else if ("ARTIST".equalsIgnoreCase(type)) {
            bindArtist();
        } else if ("TRACK".equalsIgnoreCase(type)) {
            bindTrack();
        }else if ("PLAYLIST".equalsIgnoreCase(type)) {
            bindPlaylist();
        }else if ("PLAYLIST".equalsIgnoreCase(type)) {
            setupUserProfile();
        }else if ("MOOD".equalsIgnoreCase(type)) {
            bindMood();
        }else if ("GENRE".equalsIgnoreCase(type)) {
            bindGenre();
        }else if ("ARTICLE".equalsIgnoreCase(type)) {
            bindArticle();
        }else if ("EVENT".equalsIgnoreCase(type)) {
            bindArticle();
        }else if ("RADIO".equalsIgnoreCase(type)) {
            bindRadio();
        }else if ("PEOPLE".equalsIgnoreCase(type)) {
            bindPeople();
        }

        // The click listener goes on the whole container, so a tap anywhere on the card reaches
        // onClick.
        if (null != layout) {
            layout.setOnClickListener(this);
        }
    }

    /**
     * Chooses one of three URL sources by type: playlist cover art derived from the item id, the
     * item's image for people, or the item's image for all other types. Each URL is resized with
     * the size200 suffix. Non-people cards use the item's background color as the placeholder,
     * while people cards use the small profile drawable.
     */
    private void setupImage() {
        if (null != item && null != image) {
            if ("PLAYLIST".equalsIgnoreCase(type)) {
                // For a playlist the item's image field is not used; the cover URL is built from
                // item.getId() and then passed through resizeImageUrl.
                String url =  ColorUtils.resizeImageUrl(ColorUtils.getPlaylistCoverArtUrl(item.getId()),ImageSizeSuffixes.size200);
                ProfileImageLoader.getInstance().showUrlWithPlaceholder(url, ColorUtils.parseColor(item.getBackgroundColor()), image);

                DebugLog.debugWithTag("", "checkImagePath", " TYPE_PLAYLIST: " + url);

            } else if ("PEOPLE".equalsIgnoreCase(type)) {

                // Only image URLs with this prefix skip resizing; every other people image goes
                // through resizeImageUrl like the other types.
                if (item.getImage().startsWith("http://graph.facebook.com")) {
                    // Facebook profile pictures are requested over https in large size
                    String imgUrl = item.getImage().replace("http", "https");
                    String path = imgUrl + "?type=large";

                    // The same small profile drawable is passed for both drawable arguments of
                    // showUrlWithResources.
                    ProfileImageLoader.getInstance().showUrlWithResources(path, R.drawable.ic_profile_small, R.drawable.ic_profile_small, image);
                    DebugLog.debugWithTag("", "checkImagePath", " TYPE_PEOPLE facebook: " + path);

                } else {
                    String url =  ColorUtils.resizeImageUrl(item.getImage(),ImageSizeSuffixes.size200);
                    ProfileImageLoader.getInstance().showUrlWithResources(url, R.drawable.ic_profile_small, R.drawable.ic_profile_small, image);
                    DebugLog.debugWithTag("", "checkImagePath", " TYPE_PEOPLE: " + url);
                }
            } else {
                String url =  ColorUtils.resizeImageUrl(item.getImage(),ImageSizeSuffixes.size200);
                ProfileImageLoader.getInstance().showUrlWithPlaceholder(url, ColorUtils.parseColor(item.getBackgroundColor()), image);

                DebugLog.debugWithTag("", "checkImagePath", " nothing: " + url);
            }
        }
    }

    /**
     * Shared shape of all bind methods: inflate a type-specific layout, remove the old tagged
     * overlay, style it for hero cards, fill text from item, then tag it and add it bottom-aligned
     * to layout. Here line1 keeps its layout text; line2 gets the album name and line3 the
     * artists' names.
     */
    private void bindAlbum() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_album, null);

            if (null != subView) {
                // findViewWithTag also searches descendants, and layout itself would match too, so
                // the index check below limits removal to direct children of layout.
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);
                CustomTextView line2 = (CustomTextView) subView.findViewById(R.id.line2);
                CustomTextView line3 = (CustomTextView) subView.findViewById(R.id.line3);

                // line1 is dimmed to light grey while the name and artist lines turn white.
                if (isHero) {
                    subView.setBackgroundColor(ColorTransparent());
                    line1.setTextColor(getColor(R.color.solid_light_grey));
                    line2.setTextColor(getColor(R.color.solid_white));
                    line3.setTextColor(getColor(R.color.solid_white));
                }

                if (null != item) {
                    line2.setText(item.getName());
                    line3.setText(item.getArtistsName());
                }

                // Fresh bottom-aligned, full-width params so the overlay sits along the lower edge
                // of the artwork.
                FrameLayout.LayoutParams params = getParams();
                subView.setLayoutParams(params);
                subView.setTag(VIEW_TAG);
                layout.addView(subView);
            }
        }
    }


    /**
     * Artist overlay: only line2 receives text, the artist name; line1 is only recolored for hero
     * cards.
     */
    private void bindArtist() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_artist, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);
                CustomTextView line2 = (CustomTextView) subView.findViewById(R.id.line2);

                if (isHero) {
                    subView.setBackgroundColor(ColorTransparent());
                    line1.setTextColor(getColor(R.color.solid_light_grey));
                    line2.setTextColor(getColor(R.color.solid_white));
                }

                if (null != item) {
                    line2.setText(item.getName());

                }

                FrameLayout.LayoutParams params = getParams();
                subView.setLayoutParams(params);
                subView.setTag(VIEW_TAG);
                layout.addView(subView);
            }
        }
    }

    /**
     * Track overlay with title, artists, a content line and a play button. If any of the four
     * views is missing, nothing is added, yet the old overlay has already been removed, which
     * leaves the card without text.
     */
    private void bindTrack() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_track, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);
                CustomTextView line2 = (CustomTextView) subView.findViewById(R.id.line2);
                CustomTextView line3 = (CustomTextView) subView.findViewById(R.id.line3);
                CustomColorImageView play = (CustomColorImageView) subView.findViewById(R.id.play);

                if (null != line1 && null != line2 && null != line3 && null != play) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        line1.setTextColor(getColor(R.color.solid_white));
                        line2.setTextColor(getColor(R.color.solid_white));
                        line3.setTextColor(getColor(R.color.solid_light_grey));
                        play.setImageResource(R.drawable.btn_card_play);
                    } else {
                        // Non-hero cards hand line1's coloring to changeTextViewColor; the other
                        // lines keep their layout colors.
                        changeTextViewColor(line1);
                    }

                    if (null != item) {
                        line1.setText(item.getName());
                        line2.setText(item.getArtistsName());

                        // Builds line3 from availability flags. With video and lyrics both
                        // available it reads video title + "," + lyrics title, with one flag only
                        // that title, and with neither it is empty and clears line3.
                        StringBuilder contentBuilder = new StringBuilder();

                        if (item.isVideoAvailable()) {
                            contentBuilder.append(getStringRes(R.string.title_music_viedo));
                        }

                        if (item.isLyricAvailable()) {

                            if (contentBuilder.length() > 0) {
                                contentBuilder.append(",");
                            }

                            contentBuilder.append(getStringRes(R.string.title_lyrics));
                        }

                        line3.setText(contentBuilder.toString());

                        // The play button starts the track by id directly, separate from the
                        // card-wide click; it is wired only when item is non-null.
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playTrack(item.getId());
                            }
                        });
                    }

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * Playlist overlay: line1 shows the owning member's name and line2 the playlist name; nothing
     * is added when either view is missing.
     */
    private void bindPlaylist() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_playlist, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);
                CustomTextView line2 = (CustomTextView) subView.findViewById(R.id.line2);

                if (null != line1 && null != line2) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        line1.setTextColor(getColor(R.color.solid_white));
                        line2.setTextColor(getColor(R.color.solid_white));
                    }

                    if (null != item) {
                        line1.setText(item.getMemberName());
                        line2.setText(item.getName());
                    }

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * Inflates the user playlist layout with fixed text in line1 and reads nothing from item.
     */
    private void setupUserProfile() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_user_playlist, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);

                if (null != line1) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        line1.setTextColor(getColor(R.color.solid_white));
                    }

                    line1.setText("Line 1");

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * Mood overlay: a single line with the item name, added only when line1 exists.
     */
    private void bindMood() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_mood, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);

                if (null != line1) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        line1.setTextColor(getColor(R.color.solid_white));
                    }

                    if (null != item) {
                        line1.setText(item.getName());
                    }

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * Genre overlay with the same single-line shape as the mood overlay, using its own layout.
     */
    private void bindGenre() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_genre, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);

                if (null != line1) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        line1.setTextColor(getColor(R.color.solid_white));
                    }

                    if (null != item) {
                        line1.setText(item.getName());
                    }

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * Radio overlay with the item name; in hero mode it also swaps the radio icon using the
     * resource that getImage returns for the given prefix.
     */
    private void bindRadio() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_radio, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);
                // This local image shadows the NetworkImageView field, so the hero icon change
                // affects only the overlay's RadioImage view.
                ImageView image = (ImageView) subView.findViewById(R.id.RadioImage);
                if (null != line1) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        image.setImageResource(getImage("ic_card_radio_"));
                        line1.setTextColor(getColor(R.color.solid_white));
                    }

                    if (null != item) {

                        line1.setText(item.getName());
                    }

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * Shared by ARTICLE and EVENT types; a single line with the item name.
     */
    private void bindArticle() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_article, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);

                if (null != line1) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        line1.setTextColor(getColor(R.color.solid_white));
                    }

                    if (null != item) {
                        line1.setText(item.getName());
                    }

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * People overlay: a single line with the person's name, while the avatar is loaded separately
     * in setupImage.
     */
    private void bindPeople() {
        if (null != getActivity()) {
            View subView = View.inflate(getActivity(), R.layout.v_card_people, null);

            if (null != subView) {
                View oldView = layout.findViewWithTag(VIEW_TAG);
                if (null != oldView) {
                    int index = layout.indexOfChild(oldView);

                    if (index >= 0) layout.removeView(oldView);
                }

                CustomTextView line1 = (CustomTextView) subView.findViewById(R.id.line1);

                if (null != line1) {
                    if (isHero) {
                        subView.setBackgroundColor(ColorTransparent());
                        line1.setTextColor(getColor(R.color.solid_white));
                    }

                    if (null != item) {
                        line1.setText(item.getName());
                    }

                    FrameLayout.LayoutParams params = getParams();
                    subView.setLayoutParams(params);
                    subView.setTag(VIEW_TAG);
                    layout.addView(subView);
                }
            }
        }
    }

    /**
     * Returns a new params object on each call, so overlays never share one LayoutParams instance.
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        return params;
    }

    /**
     * Mirrors the setupViews dispatch. Mood and genre both open the playlist detail with the mood
     * flag set, while article and event both open the article screen. TRACK reaches playTrack
     * through a card tap as well as through the play button.
     */
    @Override
    public void onClick(View v) {
        if (DeviceInfo2.getInstance().isDebuggable()) {
            notifyNoConnection();
        } else {
            if ("ALBUM".equalsIgnoreCase(type)) {
                go2AlbumDetail();
            } else if ("ARTIST".equalsIgnoreCase(type)) {
                go2ArtistDetail();
            } else if ("TRACK".equalsIgnoreCase(type)) {
                playTrack(item.getId());
            }else if ("PLAYLIST".equalsIgnoreCase(type)) {
                go2PlaylistDetail(false);
            }else if ("PLAYLIST".equalsIgnoreCase(type)) {
                go2PlaylistDetail(false);
            }else if ("MOOD".equalsIgnoreCase(type)) {
                go2PlaylistDetail(true);
            }else if ("GENRE".equalsIgnoreCase(type)) {
                go2PlaylistDetail(true);
            }else if ("ARTICLE".equalsIgnoreCase(type)) {
                go2Article();
            }else if ("EVENT".equalsIgnoreCase(type)) {
                go2Article();
            }else if ("RADIO".equalsIgnoreCase(type)) {
                playRadioGenre();
            }else if ("PEOPLE".equalsIgnoreCase(type)) {
                go2ProfileDetail();
            }
        }
    }

    /**
     * Invoked from the playTrack response. It clears the host's user preferences and then starts
     * playback at index 0 of the list. Playback happens only when the host is a
     * MusicBaseFragmentActivity; the DeviceInfo2 calls below run for any host.
     */
    final void playSong(List<Song> songs) {
        if (null != item) {
            if (null != getActivity()) {
                DebugLog.debugWithTag(TAG, "player", "playSong " + getActivity().getClass().getSimpleName());
                if (getActivity() instanceof MusicBaseFragmentActivity) {
                    ((MusicBaseFragmentActivity) getActivity()).clearUserPreferences();
                    ((MusicBaseFragmentActivity) getActivity()).play(songs, 0);
                }

                DeviceInfo2.getInstance().setApiToken("");
                DeviceInfo2.getInstance().setProxyUrl("");
            }
        }
    }

    /**
     * Null guard before the overload that builds and starts the radio song.
     */
    private void playRadioGenre()
    {
        if(null != item){
            playRadioGenre(item);
        }
    }

    /**
     * The boolean goes out as BC_TYPE: true for mood and genre cards, false for playlist cards.
     * BC_STATUS is always true from this fragment.
     */
    private void go2PlaylistDetail(boolean isMood) {
        if (null != item) {
            if (null != getActivity()) {
                Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
                intent.putExtra("BC_ID", item.getId());
                intent.putExtra("BC_TITLE", item.getName());
                intent.putExtra("BC_IMG_PATH", item.getImage());
                intent.putExtra("BC_TYPE", isMood);
                intent.putExtra("BC_STATUS", true);
                startActivity(intent);
            }
        }
    }

    /**
     * For articles and events BC_DATA carries the item's URL rather than the artist names used by
     * the album screen.
     */
    private void go2Article() {
        if (null != item) {
            if (null != getActivity()) {
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("BC_ID", item.getId());
                intent.putExtra("BC_TITLE", item.getName());
                intent.putExtra("BC_DATA", item.getUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * The album screen gets the artists' names in BC_DATA alongside the id and title.
     */
    private void go2AlbumDetail() {
        if (null != item) {
            if (null != getActivity()) {
                Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                intent.putExtra("BC_ID", item.getId());
                intent.putExtra("BC_TITLE", item.getName());
                intent.putExtra("BC_DATA", item.getArtistsName());
                startActivity(intent);
            }
        }
    }

    /**
     * Passes the image path so the artist screen can show the same artwork as the card.
     */
    private void go2ArtistDetail() {
        if (null != item) {
            if (null != getActivity()) {
                Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                intent.putExtra("BC_ID", item.getId());
                intent.putExtra("BC_TITLE", item.getName());
                intent.putExtra("BC_IMG_PATH", item.getImage());
                startActivity(intent);
            }
        }
    }

    /**
     * Profile screen extras use the same keys as the artist screen: id, name and image path.
     */
    private void go2ProfileDetail() {
        if (null != item) {
            if (null != getActivity()) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("BC_ID", item.getId());
                intent.putExtra("BC_TITLE", item.getName());
                intent.putExtra("BC_IMG_PATH", item.getImage());
                startActivity(intent);
            }
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {

        return false;
    }

    /**
     * Sends the analytics event before mapping, so it is recorded even when no Song can be built.
     * The genre code is stored on the song and read back for playRadioSong. The host then shows
     * the starting-radio dialog with the genre name as its text.
     */
    private void playRadioGenre(DiscoverItemObject item) {
        if (null != item) {
            GaTracker.sendRadioEvent("RADIOGENRE", item.getName());
            Song song = ContentMapper.songFromDiscoverItem(getActivity(), item);
            if (null != song) {

                song.setRadioGenre(item.getCode());
                List<Song> list = new ArrayList<Song>();
                list.add(song);

                if (getActivity() instanceof MusicBaseFragmentActivity) {

                    DebugLog.debugWithTag(TAG, "radio", "** playRadioGenre: " + item.getName());
                    ((MusicBaseFragmentActivity) getActivity()).clearUserPreferences();
                    ((MusicBaseFragmentActivity) getActivity()).playRadioSong(list, item.getName(), song.getRadioGenre());
                    ((MusicBaseFragmentActivity) getActivity()).showDialog(getStringRes(R.string.title_starting_radio), item.getName(), null, R.drawable.ic_radio_large_dark, true);

                    DeviceInfo2.getInstance().setProxyUrl("");
                    DeviceInfo2.getInstance().setApiToken("");
                }
            }
        }
    }

    /**
     * Asynchronous: the card only issues the request, and playback starts later in firstResponse.
     * There the GDItemArray items are mapped to Songs and passed to playSong. A null result is
     * ignored, and duplicatedResponse does nothing, so a repeated delivery of the same request
     * does not restart playback. Errors go to MyErrorListener bound to the current activity.
     */
    final void playTrack(final String trackID) {
        if (null != getActivity()) {
            GetItemInfoWS ws = new GetItemInfoWS(getActivity());
            ws.getItemInfo(trackID, "NAME", MemberHelper.getToken(), new MyResponseListener<GDItemArray>() {
                @Override
                public void firstResponse(GDItemArray result) {
                    if (null != result) {
                        List<Song> songs = ContentMapper.songsFromGdItems(getActivity(), result.getItems());
                        playSong(songs);
                    }
                }

                @Override
                public void duplicatedResponse(GDItemArray result, int code) {
                }
            }, new MyErrorListener(getActivity()), TAG);
        }
    }
}
