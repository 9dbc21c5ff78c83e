/*
 * Shows the members who follow the current member in a list that loads 50 at a time from
 * GetMemberFollowersWS through an InfiniteScrollListener. The arguments pick one of two modes: in
 * share mode a tap toggles the member in the host IFollowSeeAllActivity selection and tells the
 * parent RecipientsFragment, and otherwise a tap opens UserProfileActivity. bindPeople runs on
 * every resume and builds a new adapter and scroll listener each time. The listener asks
 * getContent for a page at its stored key; the response writes the next key and rows back into the
 * same listener, and an empty reply or an error ends paging.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.ws.membership.GetMemberFollowersWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.IFollowSeeAllActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.adapter.MemberSearchAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class PeopleFollowersFragment extends TrackerBaseFragment {
    @InjectView(R.id.listView)
    ListView listView;

    /**
     * A new instance is made on each resume; the click listeners and adpaterUpdate use whichever
     * one is current.
     */
    MemberSearchAdapter peopleAdapter;
    /**
     * Holds the paging key between requests; the network callbacks write into it and null-check it
     * first.
     */
    InfiniteScrollListener<GDMember> peopleListViewFactory;
    /**
     * Set only when BC_TYPE equals "share"; isTag comes from BC_SHARE and decides whether rows
     * show as checkable.
     */
    boolean isShare = false;
    boolean isTag = false;
    /**
     * Normal-mode tap: passes the member's id, display name and picture URL as the BC_ID, BC_TITLE
     * and BC_IMG_PATH extras.
     */
    private AdapterView.OnItemClickListener peopleClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (peopleAdapter != null) {
                final GDMember member = peopleAdapter.getItem(position);
                if (member != null && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    intent.putExtra("BC_ID", member.getMemberID());
                    intent.putExtra("BC_TITLE", member.getDisplayName());
                    intent.putExtra("BC_IMG_PATH", member.getProfilePictureURL());
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Share-mode tap: the host activity must be an IFollowSeeAllActivity and the parent fragment a
     * RecipientsFragment, because both casts are unchecked and would throw ClassCastException
     * otherwise.
     */
    private AdapterView.OnItemClickListener multipleChocie = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (peopleAdapter != null) {
                GDMember member = peopleAdapter.getItem(position);
                ((IFollowSeeAllActivity) getActivity()).selectMember(member);
                // Invalidated so the rows redraw against the changed selection held by the
                // activity.
                peopleAdapter.notifyDataSetInvalidated();
                ((RecipientsFragment) getParentFragment()).updateiFollow();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_simple_list, container, false);
        // Flags are read here, before onResume runs bindPeople, so the adapter is set up in the
        // right mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "" default lets equals run without a null check when BC_TYPE is missing.
            String type = bundle.getString("BC_TYPE", "");
            if (type.equals("share")) {
                isShare = true;
            }
            if (bundle.containsKey("BC_SHARE")) {
                isTag = bundle.getBoolean("BC_SHARE", false);
            }

        }
        return v;
    }

    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on every resume starts a fresh adapter, so the rows loaded before are not
        // carried over.
        bindPeople();
    }

    @Override
    public void update( View view) {
    }

    @Override
    protected void handleBroadcastReceiver( Context context, Intent intent) {

    }

    private void bindPeople() {
        if (getActivity() != null) {
            // Starts with null data; rows arrive later through onPostUpdate.
            peopleAdapter = new MemberSearchAdapter(getActivity(), null);
            if (isShare) {
                peopleAdapter.setQuery("share");
                peopleAdapter.setCheckable(isTag);
                // Checked rows follow the selectedMembers list held by the host activity.
                peopleAdapter.setSelectedMembers(((IFollowSeeAllActivity) getActivity()).selectedMembers);
                listView.setOnItemClickListener(multipleChocie);
            } else
                listView.setOnItemClickListener(peopleClick);

            peopleListViewFactory = new InfiniteScrollListener<GDMember>(getActivity()) {
                @Override
                public void onContentLoad(String key) {
                    // The plan type from MemberHelper is sent as the request type and the paging
                    // key as the offset.
                    getContent(MemberHelper.getPlanType(), key);
                }

                @Override
                public boolean isContentAllLoaded(GDMember content, String key, int position) {
                    String nextKey = getNextKey();
                    // Paging stops when the server sent no next key or sent back the key just
                    // used; for example, a request at "abc" answered with next key "ABC" counts as
                    // the end.
                    return TextUtils.isEmpty(nextKey) || nextKey.equalsIgnoreCase(key);
                }

                @Override
                public String getNextOffset(GDMember content, String key, int position) {
                    return getNextKey();
                }
            };
            peopleListViewFactory.bindListView(listView, peopleAdapter, null);
        }
    }

    final void getContent(String type, String offset) {
        if (getActivity() != null) {
            showProgressBar();
            // Page size sent with each request.
            int limit = 50;
            new GetMemberFollowersWS(getActivity()).getMemberFollowers(type, limit, offset, MemberHelper.getToken(), new MyResponseListener<GDMemberArray>() {
                @Override
                public void firstResponse(GDMemberArray response) {
                    dismissProgressBar();

                    List<GDMember> result = null;
                    if (response != null) {
                        String next = response.getNextKey();
                        result = Arrays.asList(response.getMembers());
                        if (peopleListViewFactory != null && result != null && !result.isEmpty()) {
                            // The next key is stored before the rows are posted, so the following
                            // isContentAllLoaded check sees the new key.
                            peopleListViewFactory.setNextKey(next);
                            peopleListViewFactory.onPostUpdate(result, false);
                            return;
                        }
                    }
                    // A null response or an empty page ends paging, so the listener stops asking
                    // for more.
                    if (peopleListViewFactory != null) {
                        peopleListViewFactory.onMoreContentEnd();
                    }
                }

                @Override
                public void duplicatedResponse(GDMemberArray response, int requestID) {
                }
            }, new MyErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Ending paging on error keeps the list from retrying the same offset; the
                    // progress bar is hidden either way.
                    if (peopleListViewFactory != null) {
                        peopleListViewFactory.onMoreContentEnd();
                    }
                    dismissProgressBar();
                }
            }, TAG);
        }
    }

    @Override
    public String getScreenName() {
        return "Followers";
    }

    /**
     * Valid only after onResume has built the adapter.
     */
    public void adpaterUpdate() {
        peopleAdapter.notifyDataSetChanged();
    }

}
