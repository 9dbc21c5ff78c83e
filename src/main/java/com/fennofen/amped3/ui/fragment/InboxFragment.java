/*
 * Shows the signed-in member's inbox as a paged list with pull-to-refresh, where each row can be
 * swiped to reveal a delete button and tapping a row opens what the message points at.
 * bindInboxList wires the adapter, the swipe menu, the refresh layout and an
 * InfiniteScrollListener whose onContentLoad calls getContent with the stored next key. getContent
 * asks for 20 messages per page with the member token and hands the server's next key back to that
 * listener, which uses it to decide whether more pages remain. A pull-to-refresh clears the rows
 * and requests again from an empty offset. Taps are routed first by the message source and then by
 * the type of the first attached object, either to open an activity or to start playback.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.model.json.InboxFrom;
import com.fennofen.amped3.network.model.json.InboxMessage;
import com.fennofen.amped3.network.model.json.InboxMessageArray;
import com.fennofen.amped3.network.model.json.InboxObjects;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.membership.GetDeleteInboxMessageWS;
import com.fennofen.amped3.network.ws.membership.GetInboxListWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArticleActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.SubscriptionActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.activity.musicdiary.SingleMusicDiaryActivity;
import com.fennofen.amped3.ui.adapter.InboxAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomSwipeRefreshLayout;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class InboxFragment extends TrackerBaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @InjectView(R.id.customTextMsgView)
    CustomTextView customTextMsgView;
    @InjectView(R.id.laySwipe)
    CustomSwipeRefreshLayout laySwipe;

    @InjectView(R.id.listView)
    SwipeMenuListView listView;


    InboxAdapter inboxAdapter;
    List<InboxMessage> list;

    /**
     * Paging helper shared by getContent and onRefresh; it stores the next key from each response
     * and reads it back in isContentAllLoaded and getNextOffset.
     */
    InfiniteScrollListener<InboxMessage> inboxListViewFactory;

    protected static final String LIST_TYPE_SINGLELIST = "SINGLELIST";


    @Override
    public String getScreenName() {
        return "Inbox";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_inbox, container, false);
    }


    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_sliding_menu_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getStringRes(R.string.title_inbox));
        updateColor();
        // Must run after the injected views exist, because it attaches listeners to listView and
        // laySwipe.
        bindInboxList();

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


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns before creating the adapter when the fragment is detached, so every later use of
     * inboxAdapter assumes this ran with an attached activity.
     */
    private void bindInboxList() {
        if (getActivity() == null) {
            return;
        }

        // Starts with no data; rows arrive only through onPostUpdate when a page loads.
        inboxAdapter = new InboxAdapter(getActivity(), null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved in onClick against the adapter's own item list.
                onClick(position);
            }
        });

        setSwipeListView();
        setSwipeRefreshLayout();


        inboxListViewFactory = new InfiniteScrollListener<InboxMessage>(getActivity()) {

            @Override
            public void onContentLoad(String nextKey) {
                // Scroll-driven loads are never refreshes, so getContent shows the progress bar
                // and uses nextKey as the offset.
                getContent(nextKey, false);
            }

            @Override
            public boolean isContentAllLoaded(InboxMessage itemAdapter, String itemKey,
                                              int totalItems) {
                // Loading stops when the server gave no next key (null or ""), or when that key
                // equals the key passed in, compared ignoring case. For example, a stored key
                // "abc" with itemKey "ABC" counts as fully loaded.
                String nextKey = getNextKey();
                return TextUtils.isEmpty(nextKey) || nextKey.equalsIgnoreCase(itemKey);

            }

            @Override
            public String getNextOffset(InboxMessage itemAdapter, String itemKey, int totalItems) {
                return getNextKey();
            }

        };

        // Attaches the adapter and the scroll listener to the list; scrolling near the end then
        // triggers onContentLoad.
        inboxListViewFactory.bindListView(listView, inboxAdapter, null);
    }

    private void setSwipeRefreshLayout() {
        // The scheme colour comes from the base fragment's ColorInt(), so the spinner follows the
        // current theme.
        laySwipe.setColorSchemeColors(ColorInt());
        laySwipe.setListView(listView);
        laySwipe.setScrollMode(1);
        // Pull gestures end up in onRefresh below.
        laySwipe.setOnRefreshListener(this);
    }

    private void setSwipeListView() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // The delete background is solid rgb(247, 37, 5).
                openItem.a(new ColorDrawable(Color.rgb(0xf7, 0x25, 0x05)));
                // set item width
                openItem.b(dp2px(90));
                // set a icon
                openItem.a(R.drawable.ic_swipe_delete);
                // add to menu
                menu.a(openItem);

            }

        };

        // set creator
        listView.setMenuCreator(creator);

        // The creator adds exactly one item to each row, so the index is not checked and any menu
        // click means delete.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // case 0 is delete
                showLoadingDialog(R.string.title_loading);
                callRemoveApi(position);
                return false;

            }
        });
    }


    /**
     * Deletes the message at the given adapter position on the server by its id and the member
     * token. The position is looked up again inside the callbacks, and the returned array is not
     * read. On success the row is removed locally, so no reload is needed.
     */
    protected void callRemoveApi(final int position) {
        new GetDeleteInboxMessageWS(getActivity()).getDeleteInboxMessageWS(
                inboxAdapter.getItem(position).getId(),
                MemberHelper.getToken(),
                new Response.Listener<InboxMessageArray>() {
                    @Override
                    public void onResponse(InboxMessageArray resp) {

                        dismissLoadingDialog();
                        // The item is removed by object, looked up again by the same position when
                        // the response arrives.
                        inboxAdapter.removeItem(inboxAdapter.getItem(position));
                        inboxAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        InboxMessage msg = inboxAdapter.getItem(position);
                        // The title is "unable to" and "delete" joined by a space, and the failed
                        // message's own content is shown as the body text.
                        showMessageDialog(
                                getString(R.string.msg_unable_to) + " "
                                        +
                                        getString(R.string.title_delete), msg.getContent(),
                                getString(R.string.msg_try_again_later),
                                -1,
                                true);

                    }
                }, TAG);
    }

    /**
     * Serves two modes. Infinite scroll passes a next key and appends a page, while
     * pull-to-refresh (isPullToRefresh true) ignores nextKey, clears the rows and loads from an
     * empty offset.
     */
    final void getContent(String nextKey, final boolean isPullToRefresh) {

        if (getActivity() == null) return;
        // An empty offset means the first page, which is what a refresh needs.
        String offset = "";
        if (!isPullToRefresh) {
            showProgressBar();
            offset = nextKey;
        } else {

            // Ends the listener's current loading state and empties the adapter before the
            // request, so the first page replaces the old rows instead of being added after them.
            inboxListViewFactory.onMoreContentEnd();
            inboxAdapter.clear();
            inboxAdapter.notifyDataSetChanged();
        }

        // The page size is sent to the web service as a string.
        final int pageSize = 20;
        new GetInboxListWS(getActivity()).getInboxList(offset, String.valueOf(pageSize),
                MemberHelper.getToken(),
                new MyResponseListener<InboxMessageArray>() {
                    @Override
                    public void firstResponse(InboxMessageArray resp) {
                        // The progress bar is dismissed before the isAdded check, so it is hidden
                        // even when the fragment has been detached by the time the response
                        // arrives.
                        dismissProgressBar();

                        // Once the fragment is detached, its views and activity must not be
                        // touched.
                        if (!isAdded()) return;

                        // Undoes what onRefresh set up: it stops the spinner, enables the sliding
                        // menu again and lets scrolling load more pages.
                        if (isPullToRefresh) {
                            laySwipe.setRefreshing(false);
                            setSlidingMenuEnabled(true);
                            inboxListViewFactory.setCanLoadMore(true);
                        }

                        // A null response or a zero-length message array both count as no content.
                        // The empty-inbox text is then shown and paging is ended.
                        if (resp != null && resp.getMessages().length > 0) {
                            customTextMsgView.setVisibility(View.GONE);


                            String nextKey = resp.getNextKey();
                            List<InboxMessage> list =
                                    Arrays.asList(resp.getMessages());

                            if (inboxListViewFactory != null) {
                                // The next key is stored before the rows are posted, so the
                                // listener already holds the new key when it handles this page.
                                inboxListViewFactory.setNextKey(nextKey);
                                inboxListViewFactory.onPostUpdate(list, isPullToRefresh);
                            }
                        } else {
                            displayNull();

                            if (inboxListViewFactory != null) {
                                inboxListViewFactory.onMoreContentEnd();
                            }
                        }


                    }

                    // Duplicate responses are ignored; only firstResponse updates the list.
                    @Override
                    public void duplicatedResponse(InboxMessageArray response,
                                                   int mFirstDuplicatedIndex)
                    {

                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // After the base listener handles the error, every loading indicator used
                        // by either mode is reset, so the list is not left stuck refreshing.
                        super.onErrorResponse(volleyError);
                        if (inboxListViewFactory != null) {
                            inboxListViewFactory.onMoreContentEnd();
                        }
                        dismissProgressBar();
                        laySwipe.setRefreshing(false);
                        setSlidingMenuEnabled(true);
                    }
                }, TAG);
    }

    /**
     * Only makes the empty-inbox text visible. It is hidden again in firstResponse when a page
     * with messages arrives.
     */
    final void displayNull() {
        customTextMsgView.setVisibility(View.VISIBLE);
        customTextMsgView.setText(R.string.msg_inbox_not_found);
    }

    @Override
    public void onRefresh() {
        // The sliding menu stays disabled until the refresh response or error turns it back on.
        setSlidingMenuEnabled(false);
        laySwipe.setRefreshing(true);
        getContent("", true);

    }

    /**
     * Routes by exact, case-sensitive source text. "AMPed" and "Following" share one handler,
     * "Music Diary" opens the diary entry, and "What's On" or any other source does nothing.
     */
    final void onClick(int position) {

        InboxMessage msg = inboxAdapter.getItems().get(position);

        if (msg.getSource().equals("AMPed")) {
            clickFromSource(msg);
        } else if (msg.getSource().equals("Following")) {
            clickFromSource(msg);
        } else if (msg.getSource().equals("Music Diary")) {
            clickFromMusicDiary(msg);
        } else if (msg.getSource().equals("What's On")) {
        }
    }

    /**
     * Only the first attached object is used; its id goes to the diary screen as BC_ID.
     */
    private void clickFromMusicDiary(InboxMessage msg) {
        InboxObjects object = msg.getObjects()[0];

        Intent intent = new Intent(getActivity(), SingleMusicDiaryActivity.class);
        intent.putExtra("BC_ID", object.getId());
        startActivity(intent);
    }


    /**
     * Looks only at the first attached object and dispatches on its exact type string. Types not
     * listed here do nothing.
     */
    private void clickFromSource(InboxMessage msg) {
        InboxObjects object = null;
        if (msg.getObjects() != null) {
            object = msg.getObjects()[0];
        }

        // Without objects, direct user to the sender's member profile page
        if (object != null) {
            // VIEW objects are matched by their id, and PUSH_NOTIFICATION objects by view_type in
            // their data.
            String type = object.getType();

            if (type.equals("PLAYLIST")) {
                go2Playlist(object);

            } else if (type.equals("ALBUM")) {
                go2Album(object);
            } else if (type.equals("MEMBER")) {
                go2Member(object);
            } else if (type.equals("TRACK")) {
                // play
                go2Tracks(object);
            } else if (type.equals("ARTIST")) {
                go2Artist(object);
            } else if (type.equals("VIEW")) {
                // view name
                go2PagesByViewName(object);

            } else if (type.equals("PUSH_NOTIFICATION")) {
                // view_type
                go2PagesByViewId(object);
            } else if (type.equals("ARTICLE")) {
                go2Article(object);

            }


        } else {
            // Uses the overload that takes InboxFrom, so the profile opened is the sender's rather
            // than an object's.
            go2Member(msg.getFrom());
        }
    }

    /**
     * The excerpt is passed as the title extra and the URL as BC_DATA.
     */
    private void go2Article(InboxObjects object) {

        Intent intent = new Intent(getActivity(), ArticleActivity.class);
        intent.putExtra("BC_ID", object.getId());
        intent.putExtra("BC_TITLE", object.getData().getExcerpt());
        intent.putExtra("BC_DATA", object.getData().getUrl());
        startActivity(intent);
    }


    /**
     * Only the "SUBSCRIPTION" view name leads anywhere; any other id is ignored.
     */
    private void go2PagesByViewName(InboxObjects object) {
        //the id holds the view name
        if (object.getId().equals("SUBSCRIPTION")) {
            go2Subscription();
        }
    }

    /**
     * Only the view_type "07" opens subscriptions; any other value is ignored.
     */
    private void go2PagesByViewId(InboxObjects object) {

        //check the view_type
        if (object.getData().getView_type().equals("07")) go2Subscription();

    }

    private void go2Subscription() {

        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        startActivity(intent);
    }

    /**
     * Passes id, name and image, plus two fixed boolean extras (BC_TYPE false, BC_STATUS true).
     */
    private void go2Playlist(InboxObjects object) {
        Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
        intent.putExtra("BC_ID", object.getId());
        intent.putExtra("BC_TITLE", object.getName());
        intent.putExtra("BC_IMG_PATH", object.getImage());
        intent.putExtra("BC_TYPE", false);
        intent.putExtra("BC_STATUS", true);
        startActivity(intent);
    }

    private void go2Artist(InboxObjects object) {

        Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
        intent.putExtra("BC_ID", object.getId());
        intent.putExtra("BC_TITLE", object.getName());
        intent.putExtra("BC_IMG_PATH", object.getImage());
        startActivity(intent);

    }


    /**
     * Plays the track instead of opening a screen. It fetches item info by the object's id with
     * "NAME", maps the returned items to songs, starts playback at index 0 and expands the player
     * pane. A null response does nothing, and errors go to the shared error listener.
     */
    private void go2Tracks(InboxObjects object) {
        if (getActivity() == null) return;


        new GetItemInfoWS(getActivity()).getItemInfo(object.getId(), "NAME",
                MemberHelper.getToken(), new MyResponseListener<GDItemArray>()
        {
            @Override
            public void firstResponse(GDItemArray response) {
                if (response != null) {

                    List<Song> tmps =
                            ContentMapper.songsFromGdItems(getActivity(), response.getItems());
                    playSong(tmps, 0);
                    expandPlayerPane();
                }
            }

            @Override
            public void duplicatedResponse(GDItemArray response, int mFirstDuplicatedIndex) {
            }
        }, new MyErrorListener(getActivity()), TAG);


    }

    /**
     * The album screen gets an empty BC_DATA; only id and title carry values.
     */
    private void go2Album(InboxObjects object) {
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        intent.putExtra("BC_ID", object.getId());
        intent.putExtra("BC_TITLE", object.getName());
        intent.putExtra("BC_DATA", "");
        startActivity(intent);
    }

    /**
     * Opens the sender's profile from the message's from field. It is used when a message carries
     * no objects.
     */
    private void go2Member(InboxFrom from) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("BC_ID", from.getId());
        intent.putExtra("BC_TITLE", from.getName());
        intent.putExtra("BC_IMG_PATH", from.getImage());
        startActivity(intent);
    }

    /**
     * Opens a profile from a MEMBER object, with the same extras as the sender overload but read
     * from the object.
     */
    private void go2Member(InboxObjects object) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("BC_ID", object.getId());
        intent.putExtra("BC_TITLE", object.getName());
        intent.putExtra("BC_IMG_PATH", object.getImage());
        startActivity(intent);
    }


}
