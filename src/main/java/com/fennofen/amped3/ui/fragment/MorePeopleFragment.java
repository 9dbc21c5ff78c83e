/*
 * Builds the "More" menu for another member. It offers either a follow or an unfollow row,
 * depending on isFollowing(), and always adds a report row after it. Follow and unfollow both
 * start FollowService with the member id, type "PEOPLE", an empty title and action code 206 or
 * 207. They act only when the fragment is attached, the id is non-empty and the device is not
 * debuggable. The member's title is taken from the arguments, and the player area is hidden once
 * the base view setup is done.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.facebook.SessionState;
import com.fennofen.amped3.R;
import com.fennofen.amped3.service.FollowService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.MoreFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

public class MorePeopleFragment extends MoreFragment {

    /**
     * Starts as an empty string and is overwritten from the BC_TITLE argument, which makes it null
     * when the bundle lacks that key.
     */
    String playlistName;

    public MorePeopleFragment() {
        playlistName = "";
    }

    @Override
    protected void setupMenu() {

        // Exactly one of the follow and unfollow rows is shown, chosen once when the menu is
        // built.
        if (isFollowing()) {
            addMenuItem(getUnFollowInMyMusicItem());
        }else {

            addMenuItem(getFollowInMyMusicItem());
        }

        addMenuItem(repostInappropriate());
    }

    /**
     * Remove this member from my music
     */
    private View getUnFollowInMyMusicItem() {
        View view = View.inflate(getActivity(), R.layout.ad_more_item, null);
        CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
        ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

        if (line1 != null && image != null && layout != null) {
            line1.setText(R.string.title_remove_from_my_music);
            image.setImageResource(R.drawable.ic_playlist_delete_purple);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the fragment's item id as the member id; the unfollow path checks
                    // whether the fragment is attached and whether the id is empty before doing
                    // anything.
                    unfollowPlaylist(getItemId());
                }
            });
        }

        return view;
    }

    /**
     * Follow people
     */
    private View getFollowInMyMusicItem() {
        View view = View.inflate(getActivity(), R.layout.ad_more_item, null);
        CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
        ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

        if (line1 != null && image != null && layout != null) {
            line1.setText(R.string.title_follow_in_my_music);
            image.setImageResource(R.drawable.ic_follow_member);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followPeople(getItemId());
                }
            });
        }

        return view;
    }

    /**
     * Report inappropriate item
     */
    private View repostInappropriate() {
        View view = View.inflate(getActivity(), R.layout.ad_more_item, null);
        CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
        ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

        if (line1 != null && image != null && layout != null) {
            line1.setText(R.string.title_report_inappropriate);
            image.setImageResource(R.drawable.ic_report);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only action here is the no-connection notice on debuggable devices; on
                    // other devices a tap does nothing.
                    if (DeviceInfo2.getInstance().isDebuggable()) {
                        notifyNoConnection();
                    }
                }
            });
        }

        return view;
    }

    /**
     * follow people
     * @param memberId id of the member to follow
     */
    final void followPeople(String memberId) {
        // Returns without effect when the fragment is detached or the id is null or empty, so a
        // late tap after detaching starts no service.
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(memberId)) {
                if (DeviceInfo2.getInstance().isDebuggable()) {
                    notifyNoConnection();
                }else {
                    Intent intent = new Intent(getActivity(), FollowService.class);
                    intent.putExtra("BC_ID", memberId);
                    intent.putExtra("BC_TYPE", "PEOPLE");
                    // Action code 206 marks this request as a follow; the unfollow request below
                    // is identical apart from code 207.
                    intent.putExtra("BC_TO_DO", 206);
                    intent.putExtra("BC_TITLE", "");

                    // The service is started through the host activity, and only when that host is
                    // a BaseFragmentActivity; any other host gets no request.
                    if (getActivity() instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity)getActivity()).startService(intent);
                    }
                }
            }
        }
    }

    /**
     * unfollow people
     * @param memberId id of the member to unfollow
     */
    final void unfollowPlaylist(String memberId) {
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(memberId)) {
                if (DeviceInfo2.getInstance().isDebuggable()) {
                    notifyNoConnection();
                }else {
                    Intent intent = new Intent(getActivity(), FollowService.class);
                    intent.putExtra("BC_ID", memberId);
                    intent.putExtra("BC_TYPE", "PEOPLE");
                    // Same extras as followPeople but with code 207, so FollowService can tell the
                    // two requests apart by BC_TO_DO alone.
                    intent.putExtra("BC_TO_DO", 207);
                    intent.putExtra("BC_TITLE", "");

                    if (getActivity() instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity)getActivity()).startService(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    }

    @Override
    protected void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The title is read before super.onViewCreated, so it is already set for any setup the
            // base class runs.
            playlistName = bundle.getString("BC_TITLE");
        }

        super.onViewCreated(view, savedInstanceState);

        // The player layout is hidden after the super call, once the base setup has run, and only
        // if that setup left playerLayout non-null.
        if (playerLayout != null) {
            playerLayout.setVisibility(View.GONE);//no player here
        }
    }

    @Override
    public void update(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getScreenName() {
        return "More";
    }
}
