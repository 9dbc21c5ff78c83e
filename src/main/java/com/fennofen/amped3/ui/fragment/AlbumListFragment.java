/*
 * Shows an artist's albums in an indexed list that loads more as it scrolls, fetching pages of 50
 * from GetArtistAlbumWS for the album id injected from the BC_ID extra. onViewCreated builds the
 * adapter and an InfiniteScrollListener, whose onContentLoad calls getContent with the current
 * offset. Each response is merged with the items already in the adapter, sorted with
 * AlbumComparator and handed back through onPostUpdate; on a request error the listener gets
 * onMoreContentEnd instead. Tapping a row opens AlbumDetailActivity with that album's id, name and
 * artist names.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDAlbumArray;
import com.fennofen.amped3.network.ws.content.GetArtistAlbumWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.adapter.AlbumAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.InfiniteScrollListener;

import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class AlbumListFragment extends TrackerBaseFragment implements AdapterView.OnItemClickListener {
   @InjectView(R.id.header1)
   CustomTextView header1;

   @InjectView(R.id.include)
   RelativeLayout include;

   AlbumAdapter adapter;

   ListView listview;

   InfiniteScrollListener<Album> listViewFactory;

   /**
    * May be null when the extra is absent; it is passed unchanged to the album request.
    */
   @Nullable
   @InjectExtra("BC_ID")
   String id;

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
      return inflater.inflate(R.layout.f_all_list_indexed, container, false);
   }

   private void updateColor() {
      changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
   }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      updateColor();

      header1.setText(R.string.title_all_albums);

      // The adapter starts with no items, so getContent checks getItems() for null before merging.
      adapter = new AlbumAdapter(getActivity(), null);
      listview = (ListView) include.findViewById(R.id.listview);
      setIndex(listview, adapter, include);
      listview.setOnItemClickListener(this);

      listViewFactory = new InfiniteScrollListener<Album>(getActivity()) {
         @Override public void onContentLoad(String offset) {
            getContent(offset);
         }

         // Parses the offset, falling back to 0 when it is not a number, adds the page size of 50,
         // and reports everything loaded once that exceeds the limit. For example, offset "100"
         // with limit 120 gives 150 > 120, so true.
         @Override public boolean isContentAllLoaded(
            Album lastItem, String offset, int limit) {
            int offsetInt = 0;
            try {
               offsetInt = Integer.parseInt(offset);
            } catch (NumberFormatException e) {
               e.printStackTrace();
            }
            offsetInt += 50;
            return offsetInt > limit;
         }

         @Override
         public String getNextOffset(Album lastItem, String offset, int limit) {
            int offsetInt = 0;
            try {
               offsetInt = Integer.parseInt(offset);
            } catch (NumberFormatException e) {
               e.printStackTrace();
            }
            offsetInt += 50;
            return String.valueOf(offsetInt);
         }
      };
      // Paging starts at offset "0".
      listViewFactory.bindListView(listview, adapter, String.valueOf(0));
   }

   @Override public void onResume() {
      super.onResume();
   }

   @Override
   protected void handleBroadcastReceiver(Context context, Intent intent) {

   }

   @Override public void update(View view) {

   }

   /**
    * Shows the progress bar, then requests one page at the given offset with a page size of 50,
    * which matches the +50 step of the scroll listener.
    */
   final void getContent(final String offset) {
      showProgressBar();
      new GetArtistAlbumWS(getActivity()).getArtistAlbums(id, "FTD", offset, 50, "NAME",
         MemberHelper.getToken(),
         new MyResponseListener<GDAlbumArray>() {
            @Override public void firstResponse(GDAlbumArray response) {

               // Dismissed before any checks, so the bar is hidden even when the response is
               // empty.
               dismissProgressBar();

               // A null or empty album array ends here without updating the list and without
               // calling onMoreContentEnd.
               if (response == null || response.getAlbums() == null
                  || response.getAlbums().length <= 0) {
                  return;
               }
               List<Album> list =
                  ContentMapper.albumsFromGdAlbums(getActivity(), response.getAlbums());

               // merge the current list with the next incoming list
               if (adapter != null && adapter.getItems() != null) {
                  // The new page and the existing rows are combined and then re-sorted as a whole,
                  // so earlier rows can shift. For example, existing [B, D] plus the new page [A,
                  // C] becomes [A, B, C, D].
                  list.addAll(adapter.getItems());
               }

               Collections.sort(list, new AlbumComparator(AlbumListFragment.this));

               if (listViewFactory != null) {
                  if (list != null && !list.isEmpty()) {
                     listViewFactory.onPostUpdate(list, false);
                  } else {
                     listViewFactory.onMoreContentEnd();
                  }
               }
            }

            @Override
            public void duplicatedResponse(GDAlbumArray response, int queryCount) {}
         },
         new MyErrorListener(getActivity()) {
            @Override public void onErrorResponse(VolleyError error) {
               // The base listener handles the error first. Then onMoreContentEnd tells the scroll
               // listener that no more content is coming, and the progress bar is hidden.
               super.onErrorResponse(error);

               if (listViewFactory != null) {
                  listViewFactory.onMoreContentEnd();
               }
               dismissProgressBar();
            }
         },
         TAG);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      // Guards against a click before the adapter exists or on a position with no album.
      if (adapter == null) return;

      Album album = adapter.getItem(position);
      if (album == null) return;

      Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
      // These are the same extra keys that this fragment reads its own id from, here filled with
      // the clicked album's data.
      intent.putExtra("BC_ID", album.getId());
      intent.putExtra("BC_TITLE", album.getName());
      intent.putExtra("BC_DATA", album.getArtistsName());
      startActivity(intent);
   }

   @Override public String getScreenName() {
      // Name under which this screen is reported by the tracking base class.
      return "ArtistAlbums";
   }
}
