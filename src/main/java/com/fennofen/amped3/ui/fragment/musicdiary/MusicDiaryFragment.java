/*
 * Shows a paged, swipe-refreshable music diary list, either for the current user or for another
 * member, depending on the fragment arguments. onViewCreated reads BC_TYPE and BC_ID into the
 * inherited listType and id, themes the action bar and may show a one-time intro panel first.
 * bindMusicDiaryList builds the adapter with this fragment as every row callback and attaches an
 * InfiniteScrollListener, whose page requests and pull-to-refresh both go through getContent to
 * one of two inherited loaders. Row actions share to Facebook or Twitter, or open a
 * CommentEditDialog whose result comes back through onActivityResult and is applied to the adapter
 * row saved in editPosition.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GooUrlShortener;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.ws.content.GetGooUrlShortener;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.TweetActivity;
import com.fennofen.amped3.ui.adapter.CaptionStatusListener;
import com.fennofen.amped3.ui.adapter.CommentEditListener;
import com.fennofen.amped3.ui.adapter.EmptyClickListener;
import com.fennofen.amped3.ui.adapter.FacebookShareListener;
import com.fennofen.amped3.ui.adapter.LeaveCommentListener;
import com.fennofen.amped3.ui.adapter.MusicDiaryAdapter;
import com.fennofen.amped3.ui.adapter.TwitterShareListener;
import com.fennofen.amped3.ui.widget.CommentEditDialog;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.TaskRunner;

/**
 * Implements each row-level callback interface the adapter exposes, so the adapter can pass this
 * fragment to every listener setter in bindMusicDiaryList.
 */
public class MusicDiaryFragment extends AbsMusicDiaryFragment
        implements SwipeRefreshLayout.OnRefreshListener
        , CaptionStatusListener
        , CommentEditListener
        , FacebookShareListener
        , LeaveCommentListener
        , TwitterShareListener
        , EmptyClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; attachToRoot is false because the
        // fragment system adds the returned view itself.
        return inflater.inflate(R.layout.f_music_diary_listing, container, false);
    }

    /**
     * A "MYLIST" screen gets the sliding-menu icon set and any other list type gets the
     * back-button set; listType must be non-null by the time this runs.
     */
    private void updateColor() {
        ActionBar bar = getActivity().getActionBar();
        if (listType.equals("MYLIST")) {
            changeActionBarForTheme(bar, "ic_sliding_menu_");
        } else {
            changeActionBarForTheme(bar, "ic_back_btn_");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getStringRes(R.string.title_music_diary));

        // Arguments replace listType and id only when BC_TYPE is present; otherwise the values
        // already held by the superclass stay in force.
        if (getArguments() != null && getArguments().containsKey("BC_TYPE")) {
            listType = getArguments().getString("BC_TYPE");
            id = getArguments().getString("BC_ID");
        }

        updateColor();

        getMyProfile(MemberHelper.getPlanType());

        // A true preference means the intro has not been dismissed yet, so the list frame stays
        // hidden and swipe is disabled to keep a pull from refreshing a list that cannot be seen.
        if (!AppPrefs.isMusicDiaryIntroduction()) {
            musicDiaryIntrodLayout.setVisibility(View.GONE);
            musicDiaryListViewFrame.setVisibility(View.VISIBLE);
        } else {
            musicDiaryIntrodLayout.setVisibility(View.VISIBLE);
            musicDiaryListViewFrame.setVisibility(View.GONE);
            laySwipe.setEnabled(false);
            musicDiaryIntrodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    musicDiaryIntrodLayout.setVisibility(View.GONE);
                    musicDiaryListViewFrame.setVisibility(View.VISIBLE);
                    laySwipe.setEnabled(true);
                    // Storing false means later visits skip straight to the list.
                    AppPrefs.setMusicDiaryIntroduction(false);
                }
            });
        }
    }

    @Override
    protected void bindMusicDiaryList() {
        if (getActivity() != null) {
            // The adapter starts with no data; rows arrive later through the inherited load
            // methods.
            musicDiaryAdapter = new MusicDiaryAdapter(getActivity(), null);
            musicDiaryAdapter.setReplyListener(this);
            musicDiaryAdapter.setLikeListener(this);
            musicDiaryAdapter.setShareListener(this);
            musicDiaryAdapter.setDeleteListener(this);
            musicDiaryAdapter.setMoreListener(this);
            musicDiaryAdapter.setEditListener(this);

            // For a member's list the adapter is also given the member id from the arguments;
            // every other type is passed through as the source type unchanged.
            if (listType.equals("MEMBERLIST")) {
                musicDiaryAdapter.setSourceType("MEMBERLIST");
                musicDiaryAdapter.setCurrentUserId(id);
            } else {
                musicDiaryAdapter.setSourceType(listType);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // Pull-to-refresh is wired only on KitKat and later; on older versions the layout is
            // simply disabled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                laySwipe.setEnabled(false);
            } else {
                setSwipeRefreshLayout();
            }


            // Paging is key-based: each page request passes the current offset key to getContent
            // as a non-refresh load, and the next offset is whatever getNextKey currently returns.
            musicDiaryListViewFactory = new InfiniteScrollListener<MusicDiary>(
                    getActivity()) {
                @Override
                public void onContentLoad(String id) {
                    getContent(id, false);
                }

                @Override
                public boolean isContentAllLoaded(MusicDiary content, String position, int count) {
                    String nextKey = getNextKey();
                    // Loading stops when there is no next key or it repeats the position just
                    // loaded, ignoring case; for example next key "abc" with position "ABC"
                    // returns true.
                    return TextUtils.isEmpty(nextKey) || nextKey.equalsIgnoreCase(position);
                }

                @Override
                public String getNextOffset(MusicDiary content, String position, int count) {
                    return getNextKey();
                }
            };
            musicDiaryListViewFactory.bindListView(listView, musicDiaryAdapter, null);
        }
    }

    /**
     * The parameter id is the paging key and shadows the field; this.id, the member id read from
     * the arguments, is what identifies whose list to load.
     */
    protected void getContent(String id, boolean isRefresh) {
        if (getActivity() != null) {
            if (!isRefresh) {
                showProgressBar();
            } else {
                // A refresh ends any pending more-content state, empties the adapter and resets
                // the key to "" so loading starts again from the first page instead of appending.
                musicDiaryListViewFactory.onMoreContentEnd();
                musicDiaryAdapter.clear();
                musicDiaryAdapter.notifyDataSetChanged();
                id = "";
            }

            if (listType.equals("MEMBERLIST")) {
                loadMemberMusicDiaryList(this.id, id, isRefresh);
            } else {
                // Any list type other than "MEMBERLIST" loads the current user's own diary with
                // the paging key alone.
                loadMyMusicDiaryList(id, isRefresh);
            }
        }
    }

    /**
     * Ties the swipe layout to the list view and registers this fragment so a pull calls
     * onRefresh.
     */
    protected void setSwipeRefreshLayout() {
        laySwipe.setColorSchemeColors(ColorInt());
        laySwipe.setListView(listView);
        laySwipe.setScrollMode(1);
        laySwipe.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The sliding menu is disabled while the refresh is in progress.
        setSlidingMenuEnabled(false);
        laySwipe.setRefreshing(true);
        // Comment and expansion state are cleared so rows from the new load do not inherit the
        // open comment sections of the old rows.
        musicDiaryAdapter.setCommentsList(null);
        musicDiaryAdapter.setExpandedFlags(null);
        getContent("", true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(View view) {
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        super.handleBroadcastReceiver(context, intent);
    }

    @Override
    protected void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
    }

    @Override
    public String getScreenName() {
        return "Music Diary";
    }

    /**
     * The shared link is the base URL plus the "musicdiary" share parameter for this entry's id,
     * with the track name and image as title and picture.
     */
    private void shareFacebook(MusicDiary musicDiary) {
        if (getActivity() != null) {
            String name = musicDiary.getTrack().getName();
            String caption = getString(R.string.facebook_name);
            String link = AppConfig.baseUrl + getShareParam("musicdiary", musicDiary.getId());
            String message = getString(R.string.msg_music_diary_facebook_share);
            String description = getString(R.string.facebook_msg_track);
            String picture = musicDiary.getTrack().getImage();
            try {
                // Looking up the Facebook app's package decides whether sharing goes ahead; if it
                // is not installed a toast is shown and the method returns without sharing.
                getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.msg_facebook_not_installed),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The native share dialog is preferred and its pending call is tracked by uiHelper;
            // when it cannot be presented the web feed dialog is used instead, which also carries
            // the message text.
            if (FacebookDialog.canPresentShareDialog(getActivity(),
                    FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
                FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
                        .setName(name)
                        .setCaption(caption)
                        .setDescription(description)
                        .setLink(link)
                        .setPicture(picture)
                        .build();
                uiHelper.trackPendingDialogCall(shareDialog.present());
            } else {
                publishFeedDialog(name, caption, description, link, picture, message);
            }

        }
    }

    private void go2TweetPage(MusicDiary musicDiary) {
        shortenUrlInThread(musicDiary);
    }

    /**
     * Runs only when App.isSessionActive() returns false; the work is posted to the main thread
     * through TaskRunner, which builds the same share URL used for Facebook and requests a
     * shortened form.
     */
    private void shortenUrlInThread(final MusicDiary musicDiary) {
        if (!App.isSessionActive()) {
            TaskRunner.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    String url = AppConfig.baseUrl + getShareParam("musicdiary", musicDiary.getId());
                    new GetGooUrlShortener(getActivity()).getGooUrlShortener(
                            url,
                            new MyResponseListener<GooUrlShortener>() {
                                @Override
                                public void firstResponse(GooUrlShortener gooUrlShortener) {
                                    // A null shortener result ends the flow silently and no tweet
                                    // screen opens.
                                    if (gooUrlShortener != null) {
                                        String name = "";
                                        // Missing track or first-artist names become empty
                                        // strings, so their placeholders are removed rather than
                                        // left in the text.
                                        if (!TextUtils.isEmpty(musicDiary.getTrack().getName())) {
                                            name = musicDiary.getTrack().getName();
                                        }
                                        String artist = "";
                                        if (!TextUtils.isEmpty(musicDiary.getTrack().getArtists()[0].getName())) {
                                            artist = musicDiary.getTrack().getArtists()[0].getName();
                                        }
                                        // The template's [name] and [artist] placeholders are
                                        // filled and the shortened id is appended after a space;
                                        // for example name "Song", artist "Band" and id "s1"
                                        // produce the template with those values followed by "
                                        // s1".
                                        String message = getString(R.string.msg_music_diary_twitter_share)
                                                .replace("[name]", name)
                                                .replace("[artist]", artist)
                                                + " " + gooUrlShortener.getId();
                                        Intent intent = new Intent(getActivity(), TweetActivity.class);
                                        // The finished text is handed to TweetActivity under
                                        // BC_DATA.
                                        intent.putExtra("BC_DATA", message);
                                        startActivity(intent);
                                    }
                                }

                                // Repeated responses for the same request are ignored, so only the
                                // first response can open the tweet screen.
                                @Override
                                public void duplicatedResponse(GooUrlShortener gooUrlShortener, int code) {
                                }
                            },
                            new MyErrorListener(getActivity()) {
                                // Errors get only the default MyErrorListener handling.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);
                                }
                            }, TAG);
                }
            });
        }
    }

    @Override
    public void onClickFacebook(MusicDiary musicDiary) {
        shareFacebook(musicDiary);
    }

    @Override
    public void onClickTwitter(MusicDiary musicDiary) {
        go2TweetPage(musicDiary);
    }

    @Override
    public void onClickEmpty() {
        // Tapping the empty-list view calls the inherited displayNull.
        displayNull();
    }

    /**
     * Opens the dialog in EDIT mode with the comment's text and id under request code 1001; the
     * row position is saved so onActivityResult knows which row to update.
     */
    @Override
    public void onClickCommentEdit(MusicDiaryComment comment, int position) {
        CommentEditDialog commentEditDialog = new CommentEditDialog(getActivity());
        Bundle extras = new Bundle();
        extras.putString("BC_TYPE", "EDIT");
        extras.putString("BC_DATA", comment.getContent());
        extras.putString("BC_ID", comment.getId());
        commentEditDialog.setArguments(extras);
        commentEditDialog.setTargetFragment(this, 1001);
        commentEditDialog.show(getFragmentManager(), TAG);
        this.editPosition = position;
    }

    /**
     * Opens the dialog in SEND mode keyed by the diary id under request code 1002; the result adds
     * a comment to the saved row.
     */
    @Override
    public void onClickLeaveComment(MusicDiary musicDiary, int position) {
        CommentEditDialog commentEditDialog = new CommentEditDialog(getActivity());
        Bundle extras = new Bundle();
        extras.putString("BC_TYPE", "SEND");
        extras.putString("BC_ID", musicDiary.getId());
        commentEditDialog.setArguments(extras);
        commentEditDialog.setTargetFragment(this, 1002);
        commentEditDialog.show(getFragmentManager(), TAG);
        this.editPosition = position;
    }

    /**
     * Opens the dialog in UPDATE mode with the current caption under request code 1003; BC_TITLE
     * carries the track id, not a title.
     */
    @Override
    public void onClickCaptionStatus(MusicDiary musicDiary, int position) {
        CommentEditDialog commentEditDialog = new CommentEditDialog(getActivity());
        Bundle extras = new Bundle();
        extras.putString("BC_TYPE", "UPDATE");
        extras.putString("BC_ID", musicDiary.getId());
        extras.putString("BC_DATA", musicDiary.getCaption());
        extras.putString("BC_TITLE", musicDiary.getTrack().getId());
        commentEditDialog.setArguments(extras);
        commentEditDialog.setTargetFragment(this, 1003);
        commentEditDialog.show(getFragmentManager(), TAG);
        this.editPosition = position;
    }

    /**
     * Results are applied only for RESULT_OK while a row is pending, taking the id and text from
     * the returned BC_ID and BC_DATA extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001: edited comment, 1002: new comment, 1003: updated caption
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // An editPosition of -1 means no row is waiting for a dialog result.
                if (editPosition != -1) {
                    musicDiaryAdapter.updateCommentContent(
                            data.getStringExtra("BC_ID"),
                            data.getStringExtra("BC_DATA"),
                            editPosition);
                    // Resetting to -1 keeps a later result with the same code from being applied
                    // to this row again.
                    editPosition = -1;
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                if (editPosition != -1) {
                    musicDiaryAdapter.addComment(
                            data.getStringExtra("BC_ID"),
                            data.getStringExtra("BC_DATA"),
                            editPosition);
                    editPosition = -1;
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                if (editPosition != -1) {
                    // Writes the edited caption into the saved row; unlike the two comment
                    // branches, this branch does not reset editPosition.
                    musicDiaryAdapter.updateCaption(
                            data.getStringExtra("BC_ID"),
                            data.getStringExtra("BC_DATA"),
                            editPosition);
                }
            }
        }
    }

}
