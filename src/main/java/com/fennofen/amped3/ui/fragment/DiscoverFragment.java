/*
 * Builds the Discover page from one service menu request. onViewCreated hides all nine section
 * layouts and styles their titles and see-all buttons. It then requests the menu unless
 * isDebuggable() reports true. The first response fills the hero pager and each section whose menu
 * has items. CODES, LAYOUTS, TITLES, ALLS and PAGERS are read by the same index, and setupDiscover
 * builds its menu array in that same order. A section's entries must therefore sit at one index in
 * all six.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.Discover;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.DiscoverMenu;
import com.fennofen.amped3.network.ws.content.GetServiceMenuWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.DiscoverDetailActivity;
import com.fennofen.amped3.ui.adapter.DiscoverPagerAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.CustomViewPager;

import java.util.Arrays;

import roboguice.inject.InjectView;

/**
 * The Discover page: the service menu's sections (hero, new releases, picks, popular, mood, genre, genre radio),
 * each as a pager of cards with a link to the whole section.
 */
public class DiscoverFragment extends TrackerBaseFragment {

	/**
	 * Longer item arrays are cut to this size, e.g. 14 items show as 10 cards.
	 */
	private static final int MAX_CARDS = 10;

	@InjectView(R.id.heroPager)
	CustomViewPager heroPager;

	/** The sections below the hero, by menu code, and the views that show each. */
	private static final String[] CODES = { "NEW_RELEASES", "AMPEDS_PICK", "POPULAR_TRACKS", "POPULAR_ALBUMS",
			"POPULAR_ARTISTS", "POPULAR_PLAYLISTS", "MOOD", "GENRE", "GENRE_RADIO" };
	/**
	 * Entry i here, and in TITLES, ALLS and PAGERS, belongs to the section CODES[i].
	 */
	private static final int[] LAYOUTS = { R.id.newReleasesLayout, R.id.ampedsPickLayout, R.id.popularTracksLayout,
			R.id.popularAlbumsLayout, R.id.popularArtistsLayout, R.id.popularPlaylistsLayout, R.id.moodLayout,
			R.id.genreLayout, R.id.genreRadioLayout };
	private static final int[] TITLES = { R.id.newReleasesTitle, R.id.ampedsPickTitle, R.id.popularTracksTitle,
			R.id.popularAlbumsTitle, R.id.popularArtistsTitle, R.id.popularPlaylistsTitle, R.id.moodTitle,
			R.id.genreTitle, R.id.genreRadioTitle };
	private static final int[] ALLS = { R.id.newReleasesAll, R.id.ampedsPickAll, R.id.popularTracksAll,
			R.id.popularAlbumsAll, R.id.popularArtistsAll, R.id.popularPlaylistsAll, R.id.moodAll, R.id.genreAll,
			R.id.genreRadioAll };
	private static final int[] PAGERS = { R.id.newReleasesPager, R.id.ampedsPickPager, R.id.popularTracksPager,
			R.id.popularAlbumsPager, R.id.popularArtistsPager, R.id.popularPlaylistsPager, R.id.moodPager,
			R.id.genrePager, R.id.genreRadioPager };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_discover, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(getStringRes(R.string.title_discover));

		// Sections start hidden. setupSection shows only those with items, so an empty or missing
		// menu leaves its section hidden.
		for (int i = 0; i < CODES.length; i++) {
			view.findViewById(LAYOUTS[i]).setVisibility(View.GONE);
			changeTextViewBackground(view.findViewById(TITLES[i]));
			changeButtonColorWithSeeAll((CustomButton) view.findViewById(ALLS[i]));
		}

		// When isDebuggable() reports true, the no-connection notice shows and no request is made.
		if (DeviceInfo2.getInstance().isDebuggable()) {
			notifyNoConnection();
		} else {
			getDiscover();
		}
	}

	@Override
	public String getScreenName() {
		return "Discover";
	}

	private void getDiscover() {
		// The request needs the activity, so nothing is loaded once the fragment is detached.
		if (getActivity() == null) {
			return;
		}
		showProgressBar();

		new GetServiceMenuWS(getActivity()).getServiceMenu(null, null, null, MemberHelper.getToken(),
				new MyResponseListener<Discover>() {
					@Override
					public void firstResponse(Discover response) {
						dismissProgressBar();
						if (response != null) {
							setupDiscover(response);
						}
					}

					// Only firstResponse builds the page. This callback does nothing.
					@Override
					public void duplicatedResponse(Discover response, int responseCode) {
					}
				}, new MyErrorListener(getActivity()) {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The parent listener handles the error first, then the progress bar is
						// closed.
						super.onErrorResponse(error);
						dismissProgressBar();
					}
				}, TAG);
	}

	final void setupDiscover(Discover discover) {
		// The response can arrive after the fragment lost its activity or its view. Both are used
		// to build the pagers and find the section views.
		if (getActivity() == null || getView() == null) {
			return;
		}
		setupHero(discover.getHero());

		// The order must match CODES. Index 0 is new releases and index 8 is genre radio.
		DiscoverMenu[] menus = { discover.getNewResleaes(), discover.getAmpedsPick(), discover.getPopularTracks(),
				discover.getPopularAlbums(), discover.getPopularArtists(), discover.getPopularPlaylists(),
				discover.getMood(), discover.getGenre(), discover.getGenreRadio() };
		for (int i = 0; i < CODES.length; i++) {
			setupSection(i, menus[i]);
		}
	}

	private void setupHero(DiscoverMenu menu) {
		// The hero pager is hidden when its menu is missing or has no items.
		if (menu == null || menu.getItems() == null || menu.getItems().length == 0) {
			heroPager.setVisibility(View.GONE);
			return;
		}
		DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getActivity(), getChildFragmentManager(), heroPager);
		adapter.setHero(true);
		showCards(adapter, heroPager, menu.getItems());
	}

	private void setupSection(int index, final DiscoverMenu menu) {
		View view = getView();
		// A null menu or empty items returns early, leaving the layout that onViewCreated hid.
		DiscoverItemObject[] items = menu != null ? menu.getItems() : null;
		if (items == null || items.length == 0) {
			return;
		}
		final String code = CODES[index];
		final String title = menu.getName();

		LinearLayout layout = (LinearLayout) view.findViewById(LAYOUTS[index]);
		CustomTextView titleView = (CustomTextView) view.findViewById(TITLES[index]);
		CustomButton all = (CustomButton) view.findViewById(ALLS[index]);
		CustomViewPager pager = (CustomViewPager) view.findViewById(PAGERS[index]);

		layout.setVisibility(View.VISIBLE);
		titleView.setText(title);
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					Intent intent = new Intent(getActivity(), DiscoverDetailActivity.class);
					intent.putExtra("BC_ID", code);
					intent.putExtra("BC_TITLE", title);
					// BC_TYPE is a boolean here. It is true only for the MOOD and GENRE sections.
					intent.putExtra("BC_TYPE", "MOOD".equals(code) || "GENRE".equals(code));
					startActivity(intent);
				}
			}
		});

		DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getActivity(), getChildFragmentManager(), pager);
		// MOOD and GENRE pass their code as the adapter type, and GENRE_RADIO passes "RADIO".
		// Other sections leave the adapter's type as it is.
		if ("MOOD".equals(code) || "GENRE".equals(code)) {
			adapter.setType(code);
		} else if ("GENRE_RADIO".equals(code)) {
			adapter.setType("RADIO");
		}
		showCards(adapter, pager, items);
	}

	private void showCards(DiscoverPagerAdapter adapter, CustomViewPager pager, DiscoverItemObject[] items) {
		// Asks the pager to keep two pages on each side of the current one.
		pager.setOffscreenPageLimit(2);
		// With 3 items all 3 are shown, and with 25 only the first 10. notifyDataSetChanged lets
		// the pager pick up the new count.
		adapter.setList(Arrays.asList(items).subList(0, Math.min(items.length, MAX_CARDS)));
		adapter.notifyDataSetChanged();
	}
}
