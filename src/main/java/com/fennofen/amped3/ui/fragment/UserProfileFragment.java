/*
 * Shows another member's profile and lets the current member follow, unfollow, report or open that
 * member's playlists and music diary. onViewCreated reads the member id, title and picture path
 * from the arguments, wires the buttons, then starts getMemberProfile. The fetch callback stores
 * the result in userProfile and binds either the full or the private layout; both paths end in
 * lookUpRelationship, which sets the follow buttons, ribbon, counters and isFollowing. A
 * successful follow or unfollow fetches the profile again so the buttons match the new
 * relationship, and broadcasts can open the "more" screen or reload a profile.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.ws.membership.GetMemberProfileWS;
import com.fennofen.amped3.network.ws.relationship.FollowPeopleWS;
import com.fennofen.amped3.network.ws.relationship.UnfollowPeopleWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.image.loader.ProfileImageLoader;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.activity.UserProfileDetailActivity;
import com.fennofen.amped3.ui.activity.ReportActivity;
import com.fennofen.amped3.ui.activity.musicdiary.MemberMusicDiaryActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterButton;
import com.fennofen.amped3.ui.widget.CenterImageButtonTransparent;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.Ribbon;

import roboguice.inject.InjectView;

public class UserProfileFragment extends TrackerBaseFragment {

    /**
     * Sent as BC_TYPE to the music diary activity, which receives it together with this member's
     * id.
     */
    protected static final String LIST_TYPE_MEMBERLIST = "MEMBERLIST";
    @InjectView(R.id.profilePic)
    NetworkImageView profilePic;

    @InjectView(R.id.follower)
    CustomTextView follower;

    @InjectView(R.id.following)
    CustomTextView following;

    @InjectView(R.id.PeopleMessage)
    CustomTextView message;

    @InjectView(R.id.PeopleFollow)
    CenterImageButtonTransparent PeopleFollow;

    @InjectView(R.id.PeopleUnFollowing)
    CenterImageButtonTransparent PeopleUnFollowing;

    @InjectView(R.id.PeopleReport)
    CustomButton PeopleReport;

    @InjectView(R.id.PeoplePlaylist)
    CenterButton PeoplePlaylist;

    @InjectView(R.id.PeopleMusicDiary)
    CenterButton PeopleMusicDiary;

    @InjectView(R.id.followingRibbon)
    Ribbon followingRibbon;

    @InjectView(R.id.PeopleRequest)
    CenterImageButtonTransparent PeopleRequest;

    @InjectView(R.id.PeoplePrivate)
    ImageView PeoplePrivate;

    @InjectView(R.id.locked)
    LinearLayout locked;

    @InjectView(R.id.headerLayout)
    LinearLayout headerLayout;

    /**
     * Member id from the BC_ID argument; it stays null when the key is absent, and then no profile
     * is fetched and the follow buttons send null.
     */
    String id;
    /**
     * Display title from BC_TITLE; it is concatenated into labels, so a missing title appears as
     * the text "null" there.
     */
    String title;
    /**
     * Reset to false and then recomputed on every lookUpRelationship; it is passed on to
     * MoreActivity as BC_FOLLOWING.
     */
    boolean isFollowing = false;
    /**
     * Latest fetch result, replaced on every response, including with null. The follow and
     * unfollow dialogs read its display name.
     */
    GDMember userProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.f_profile_user, container, false);
        return view;
    }

    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(),"ic_back_btn_");
    }

    @Override
    public void onViewCreated(View parentView, Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);
        updateColor();
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("BC_ID")) {
                id = extras.getString("BC_ID");
            }
            if (extras.containsKey("BC_TITLE")) {
                title = extras.getString("BC_TITLE");
                // Temporary label; bindMemberProfile later replaces it with the title plus "'s"
                // and the music diary string.
                PeopleMusicDiary.setLabel(title);
            }

            // The cast truncates any fraction. The same value is used for width and height, so the
            // picture is a square as wide as the content area. This happens only when arguments
            // are present.
            int width = (int) DeviceInfo2.getInstance().getContentWidth();
            profilePic.getLayoutParams().width = width;
            profilePic.getLayoutParams().height = width;
            if (extras.containsKey("BC_IMG_PATH")) {
                setProfilePic(extras.getString("BC_IMG_PATH"));
            }
        }


        PeopleFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The loading dialog is dismissed in both the success and the error callbacks of
                // followPeople.
                showLoadingDialog(R.string.title_loading);
                // The second argument is the value returned by MemberHelper.getPlanType(), the
                // same value used as the memberID parameter of followPeople.
                followPeople(id, MemberHelper.getPlanType());
            }
        });

        PeopleUnFollowing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showLoadingDialog(R.string.title_loading);
                unfollowPeople(id, MemberHelper.getPlanType());
            }
        });

        PeoplePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(getActivity(),
                        UserProfileDetailActivity.class);
                // Forwards this screen's id and title so the detail activity shows the same
                // member.
                profileIntent.putExtra("BC_ID", id);
                profileIntent.putExtra("BC_TITLE", title);
                startActivity(profileIntent);
            }
        });

        PeopleMusicDiary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent musicDiaryIntent = new Intent(getActivity(),
                        MemberMusicDiaryActivity.class);
                musicDiaryIntent.putExtra("BC_ID", id);
                musicDiaryIntent.putExtra("BC_TYPE", LIST_TYPE_MEMBERLIST);
                startActivity(musicDiaryIntent);
            }
        });

        PeopleReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent reportIntent = new Intent(getActivity(),
                        ReportActivity.class);
                reportIntent.putExtra("BC_ID", id);
                startActivity(reportIntent);
            }
        });


        // Start the fetching from here
        if (!TextUtils.isEmpty(id)) {
            // Skipped when id is null or empty, so the screen then keeps only what the arguments
            // supplied.
            getMemberProfile(id);
        }
    }

    private void setProfilePic(String profilePicUrl) {

        // A null or empty URL skips the rewrite but is still passed to the loader, which receives
        // the ic_profile drawable for both resource arguments.
        if (!TextUtils.isEmpty(profilePicUrl)) {
            if(profilePicUrl.startsWith("http://graph.facebook.com")) {
                // For a URL with the graph prefix, every "http" becomes "https" and "?type=large"
                // is appended. A plain http picture path therefore comes out as an https path that
                // ends in that query.
                profilePicUrl = profilePicUrl.replace("http", "https");
                profilePicUrl += "?type=large";
            }
        }

        ProfileImageLoader.getInstance().showUrlWithResources(profilePicUrl,
                R.drawable.ic_profile, R.drawable.ic_profile, profilePic);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        if (intent != null) {
            // Defaults to 0 when BC_TO_DO is missing, so neither branch below runs.
            int action = intent.getIntExtra("BC_TO_DO", 0);
            // 201: open the "more" screen for this member
            if (201 == action) {
                // The Intent below needs the activity as its context, so the broadcast is ignored
                // once the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                Intent moreIntent = new Intent(getActivity(), MoreActivity.class);
                moreIntent.putExtra("BC_ID", id);
                moreIntent.putExtra("BC_TYPE", "PEOPLE");
                moreIntent.putExtra("BC_TITLE", title);
                // Reflects the most recent lookUpRelationship, so it is false until the first
                // profile has been bound.
                moreIntent.putExtra("BC_FOLLOWING", isFollowing);
                startActivity(moreIntent);
            }
            // 214: reload the given member's profile
            if(214 == action) {
                // The id comes from the broadcast, not from the field. The id field is not
                // changed, so the follow buttons keep targeting the original member.
                String targetId = intent.getStringExtra("BC_ID");
                if(getActivity() != null) {
                    getMemberProfile(targetId);
                }
            }
        }
    }

    /**
     * Shows the progress bar, requests the member through GetMemberProfileWS using the token from
     * MemberHelper, and binds the result. It returns early without an activity because the
     * web-service object is built from it.
     */
    final void getMemberProfile(final String targetMemberId) {
        if (getActivity() == null) {
            return;
        }
        showProgressBar();
        new GetMemberProfileWS(getActivity()).getMemberProfile(targetMemberId,
                MemberHelper.getPlanType(), true, MemberHelper.getToken(),
                new MyResponseListener<GDMember>() {

                    @Override
                    public void firstResponse(GDMember response) {
                        // Responses can arrive after the fragment has left its activity, so views
                        // are touched only while it is added.
                        if (!isAdded()) {
                            return;
                        }

                        dismissProgressBar();
                        if (getActivity() == null) {
                            return;
                        }
                        // Assigned before the null check, so a null response clears any previously
                        // loaded profile.
                        userProfile = response;
                        if (response == null) {
                            return;
                        }
                        // When getPlanType() differs from the requested id, the response's member
                        // id is overwritten with the requested id. Later dialogs that use
                        // getMemberID() then refer to that member.
                        if(userProfile != null && !MemberHelper.getPlanType().equalsIgnoreCase(targetMemberId)) {
                            userProfile.setMemberID(targetMemberId);
                        }
                        // A non-empty profile permission selects the full layout; an empty or null
                        // one selects the private layout.
                        if (!TextUtils.isEmpty(response.getProfilePermission())) {
                            bindMemberProfile(response);
                        } else {
                            bindPrivateMemberProfile(response);
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDMember response, int version) {

                    }
                }, new MyErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // The base listener handles the error first, then the progress bar is removed.
                super.onErrorResponse(error);
                dismissProgressBar();
            }
        },TAG);
    }

    private void lookUpRelationship(GDMember response) {
        if (response != null) {

            // Starts from a default state on every call so that results from an earlier fetch do
            // not linger. The follow button is hidden when id equals getPlanType().
            PeopleFollow.setVisibility(id.equals(MemberHelper.getPlanType()) ? View.GONE : View.VISIBLE);
            PeopleRequest.setVisibility(View.GONE);
            PeopleUnFollowing.setVisibility(View.GONE);
            followingRibbon.setVisibility(View.GONE);
            followingRibbon.setText(R.string.title_following);
            isFollowing = false;

            String followerLabel = getStringRes(R.string.title_follower);
            String followingLabel = getStringRes(R.string.title_following);
            int followerNo = 0;
            if (response != null) {
                followerNo = response.getNumberOfFollowers();
            }
            int followingNo = 0;
            if (response != null) {
                followingNo = response.getNumberOfFollowings();
            }
            // For example, 12 followers gives the follower label followed by ": 12".
            follower.setText(followerLabel + ": " + followerNo);
            following.setText(followingLabel + ": " + followingNo);

            String unfollowLabel = getStringRes(R.string.title_unfollow);
            String followLabel = getResources().getString(R.string.title_follow);

            PeopleUnFollowing.setLabel(unfollowLabel + " " + title);
            PeopleFollow.setLabel(followLabel + " " + title);

            /**
             * Started to handle the displaying relationship
             */
            if (response.isFollowedByTargetMember()) {
                DebugLog.debugWithTag(TAG, "member", "Me is followed by this user: " + response.getMemberID() + " - " + response.getDisplayName());
                PeopleFollow.setVisibility(View.GONE);
                PeopleFollow.setVisibility(View.VISIBLE);
            }
            if (response.isRequestingFollowOnTargetMember()) {
                DebugLog.debugWithTag(TAG, "member", "Me has requested following this user.Wait for user's approval: " + response.getMemberID() + " - " + response.getDisplayName());
                PeopleFollow.setVisibility(View.GONE);
                PeopleRequest.setVisibility(View.VISIBLE);
            }
            if (response.isFollowingTargetMember()) {
                isFollowing = true;
                DebugLog.debugWithTag(TAG, "member", "Me is following this user: " + response.getMemberID() + " - " + response.getDisplayName());
                PeopleFollow.setVisibility(View.GONE);
                PeopleUnFollowing.setVisibility(View.VISIBLE);
                followingRibbon.setVisibility(View.VISIBLE);
            }
            // This check runs on every bind, so the ask-follow dialog can appear again after each
            // refetch, including the one triggered by follow or unfollow.
            if (response.isBeingRequestedFollowByTargetMember()) {
                DebugLog.debugWithTag(TAG, "member", "Me was requested to be followed. Wait for my approval: " + response.getMemberID() + " - " + response.getDisplayName());
                showAskFollowDialog(response.getDisplayName(), MemberHelper.getPlanType(), response.getMemberID(), getActivity());
            }

        }
    }

    /**
     * Builds labels such as the title, then "'s ", then the playlists string. It shows the
     * member's message, or empty text when it is null or empty, and loads the profile picture. It
     * finishes with lookUpRelationship, which gets the userProfile field; this is the same object
     * as model when called from the fetch.
     */
    final void bindMemberProfile(GDMember model) {
        String playlistTitle = title + "'s "
                + getResources().getString(R.string.title_playlists);
        String musicDiaryTitle = title + "'s "
                + getResources().getString(R.string.title_music_diary);

        String msg = model != null ? model.getMessage() : "";
        msg = TextUtils.isEmpty(msg) ? "" : msg;
        message.setText(msg);

        PeoplePlaylist.setLabel(playlistTitle);
        PeopleMusicDiary.setLabel(musicDiaryTitle);
        PeoplePrivate.setVisibility(View.GONE);
        // Replaces any picture set from the BC_IMG_PATH argument with the one from the server.
        setProfilePic(model.getProfilePictureURL());
        PeoplePlaylist.setVisibility(View.VISIBLE);

        lookUpRelationship(userProfile);
    }

    /**
     * Only the private icon and message are set. Visibility of the playlist button and the other
     * views is left as it was, and the relationship buttons are still updated.
     */
    final void bindPrivateMemberProfile(GDMember model) {
        PeoplePrivate.setImageResource(R.drawable.ic_private);
        message.setText(R.string.title_private_user);
        lookUpRelationship(userProfile);
    }

    /**
     * This method is for Following People Web service
     *
     * @param targetMemberID the member to follow
     * @param memberID the current member
     */
    protected void followPeople(final String targetMemberID, final String memberID) {
        new FollowPeopleWS(getActivity()).followPeople(targetMemberID, memberID, MemberHelper.getToken(),
                new MyResponseListener<Void>() {
                    @Override
                    public void firstResponse(Void response) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadingDialog();
                        // Refetching the profile refreshes the buttons and counts to show the new
                        // follow state.
                        getMemberProfile(targetMemberID);
                        // Reads the display name from userProfile, the profile loaded before this
                        // request.
                        showMessageDialog(getString(R.string.title_followed), userProfile.getDisplayName(), getString(R.string.msg_following_in_my_music), -1, true);

                    }

                    @Override
                    public void duplicatedResponse(Void response, int version) {
                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        // The base listener processes the error before the loading dialog is
                        // closed and the failure message is shown.
                        super.onErrorResponse(error);
                        dismissLoadingDialog();
                        showMessageDialog(getString(R.string.msg_unable_to) + " "
                                + getString(R.string.title_follow),
                                userProfile.getDisplayName(), getString(R.string.msg_try_again_later), -1, true);
                    }
                },TAG);
    }

    /**
     * This method is for Unfollowing People Web service
     *
     * @param targetMemberID the member to unfollow
     * @param memberID the current member
     */
    protected void unfollowPeople(final String targetMemberID, final String memberID) {
        new UnfollowPeopleWS(getActivity()).unfollowPeople(targetMemberID, memberID, MemberHelper.getToken(),
                new MyResponseListener<Void>() {
                    @Override
                    public void firstResponse(Void response) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadingDialog();
                        // As with follow, refetching restores the button state; the message uses
                        // the display name from the profile loaded earlier.
                        getMemberProfile(targetMemberID);
                        showMessageDialog("", userProfile.getDisplayName(), getString(R.string.title_followe_remove), -1, true);

                    }

                    @Override
                    public void duplicatedResponse(Void response, int version) {
                    }
                },
                new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        super.onErrorResponse(error);
                        dismissLoadingDialog();
                        showMessageDialog(getString(R.string.msg_unable_to) + " "
                                + getString(R.string.title_unfollow),
                                userProfile.getDisplayName(), getString(R.string.msg_try_again_later), -1, true);
                    }
                },TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void update(View view) {

    }

    @Override
    public String getScreenName() {
        // Fixed name this fragment returns from getScreenName; the same value is returned for
        // every member.
        return "Member";
    }
}
