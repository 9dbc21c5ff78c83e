/*
 * Shows suggested members in a list that fetches more pages as the user scrolls, and opens a
 * member's profile when a row is tapped. After the view exists, bindPeople builds the adapter, the
 * click handler and an InfiniteScrollListener whose onContentLoad calls getContent with the
 * member's plan type and the current after key. getContent asks the web service for 50 members. A
 * non-empty reply stores the returned next key and appends the members. An empty or null reply, or
 * an error, tells the listener that paging has ended.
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
import com.fennofen.amped3.network.ws.membership.GetSuggestedMemberWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.adapter.MemberSearchAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Fragment to show a paged list of suggested members <br>
 * Tapping a member opens their profile
 */
public class PeopleMayKnowFragment extends TrackerBaseFragment {

	@InjectView(R.id.listView)
	ListView listView;

	MemberSearchAdapter peopleAdapter;
	InfiniteScrollListener<GDMember> peopleListViewFactory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_simple_list, container, false);
	}

	private void updateColor() {
		changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		updateColor();
		bindPeople();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Must run after view injection, because it uses the injected listView. It does nothing while
	 * the fragment is detached from an activity.
	 */
	private void bindPeople() {

		if (getActivity() != null) {

			// Starts with no data; rows arrive only through the scroll listener's onPostUpdate.
			peopleAdapter = new MemberSearchAdapter(getActivity(), null);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Guards against a tap arriving before binding or after detachment, when there
					// would be no activity to start from.
					if (peopleAdapter != null) {
						GDMember member = peopleAdapter.getItem(position);
						if (member != null && getActivity() != null) {
							Intent intent = new Intent(getActivity(), UserProfileActivity.class);
							// The profile screen gets the member's id, display name and picture
							// URL under the BC_ keys.
							intent.putExtra("BC_ID", member.getMemberID());
							intent.putExtra("BC_TITLE", member.getDisplayName());
							intent.putExtra("BC_IMG_PATH", member.getProfilePictureURL());
							startActivity(intent);
						}
					}
				}
			});

			peopleListViewFactory = new InfiniteScrollListener<GDMember>(getActivity()) {

				@Override
				public void onContentLoad(String afterKey) {
					// The plan type is read again for every page, so a plan change affects the
					// next request.
					getContent(MemberHelper.getPlanType(), afterKey);
				}

				@Override
				public boolean isContentAllLoaded(GDMember t, String nextKey, int arrayLength) {
					String storedNextKey = getNextKey();
					// Paging ends when no key is stored, or when the stored key equals the passed
					// key ignoring case. For example, stored "" gives true, and stored "abc" with
					// passed "ABC" gives true.
					return TextUtils.isEmpty(storedNextKey) || storedNextKey.equalsIgnoreCase(nextKey);
				}

				@Override
				public String getNextOffset(GDMember t, String nextKey, int arrayLength) {
					// The offset for the next page is always the stored next key; the other
					// arguments are ignored.
					return getNextKey();
				}

			};
			peopleListViewFactory.bindListView(listView, peopleAdapter, null);
		}
	}

	@Override
	public void update(View view) {

	}

	/******************************************************************
	 * Get data from web service
	 ******************************************************************/
	final void getContent(final String planType, final String afterKey) {

		if (getActivity() != null) {

			showProgressBar();
			// Each request asks for a page of 50 members after afterKey, sending the session
			// token.
			new GetSuggestedMemberWS(getActivity()).getSuggestedMember(planType, 50, afterKey, MemberHelper.getToken(), new MyResponseListener<GDMemberArray>() {

				@Override
				public void firstResponse(GDMemberArray response) {

					dismissProgressBar();

					if (response != null) {

						String nextKey = response.getNextKey();
						List<GDMember> members = Arrays.asList(response.getMembers());

						if (peopleListViewFactory != null && members != null && !members.isEmpty()) {
							// The key is stored before the members are appended, so the next
							// onContentLoad sends the newly returned key.
							peopleListViewFactory.setNextKey(nextKey);
							peopleListViewFactory.onPostUpdate(members, false);

							return;
						}
					}
					// Reached for a null reply or an empty member array; either one ends paging.
					if (peopleListViewFactory != null) {
						peopleListViewFactory.onMoreContentEnd();
					}
				}

				@Override
				public void duplicatedResponse(GDMemberArray response, int serial) {

				}

			}, new MyErrorListener(getActivity()) {

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					// A failed request also ends paging, so scrolling sends no more requests after
					// an error.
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
		return "People you may know";
	}
}
