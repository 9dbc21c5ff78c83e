/*
 * Runs a music search screen. A term from the keyboard's search key, or one handed back by the
 * song-id screen, is trimmed, added to recent searches and sent through CombinedSearchWS. The
 * single combined reply fills five sections: tracks, albums, artists, playlists and members. Each
 * section keeps its leading rows and swaps a placeholder frame for result rows, and
 * resetResultViews restores that empty state before every search. Track rows carry their item id
 * and holder as view tags, which onPlayerStatusUpdate and onDownloadUpdate read later to redraw
 * playing and download icons. The progressTimer field holds the one download-progress animation
 * allowed to run.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.model.json.SearchAlbum;
import com.fennofen.amped3.network.model.json.SearchArtist;
import com.fennofen.amped3.network.model.json.SearchCombinedResult;
import com.fennofen.amped3.network.model.json.SearchTrack;
import com.fennofen.amped3.network.ws.search.CombinedSearchWS;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.songId.search.RecentSearches;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.FindAllActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;
import com.fennofen.amped3.ui.activity.SongIdActivity;
import com.fennofen.amped3.ui.activity.SubscriptionActivity;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomEditText;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.ui.widget.DownloadPinProgress;
import com.fennofen.amped3.ui.widget.RightImageButton;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Acts as its own text watcher and editor-action listener for the search field, so typing and the
 * keyboard's search key both come back into this fragment.
 */
public class FindFragment extends TrackerBaseFragment implements TextWatcher,
    TextView.OnEditorActionListener {
  /**
   * Visible only while a result list is on screen; tapping it returns the screen to the song-id
   * layout.
   */
  @InjectView(R.id.cancel) CustomTextView cancel;
  @InjectView(R.id.songid_laoyut) View songid_laoyut;
  @InjectView(R.id.songidCentre) ImageView songid;
  @InjectView(R.id.searchEdit) CustomEditText searchEdit;
  @InjectView(R.id.clear) ImageButton clear;
  /**
   * Parent of every result section; hidden at start and after cancel, shown by
   * toSearchFromEditText.
   */
  @InjectView(R.id.search_result) View search_result;
  /**
   * Each "All" button is hidden by resetResultViews and shown again by its bind method only when
   * that section got at least one result; newsAll and radioAll have no bind method here, so they
   * stay hidden after the first reset.
   */
  @InjectView(R.id.trackAll) RightImageButton trackAll;
  @InjectView(R.id.UserAlbumAll) RightImageButton albumAll;
  @InjectView(R.id.UserArtistAll) RightImageButton artistAll;
  @InjectView(R.id.UserPlaylistAll) RightImageButton playlistAll;
  @InjectView(R.id.UserPeopleAll) RightImageButton peopleAll;
  @InjectView(R.id.newsAll) RightImageButton newsAll;
  @InjectView(R.id.radioAll) RightImageButton radioAll;
  /**
   * Result rows are appended after each section's first two children; only rows in tracks get the
   * view tags that the status refresh methods look for.
   */
  @InjectView(R.id.tracks) LinearLayout tracks;
  @InjectView(R.id.albums) LinearLayout albums;
  @InjectView(R.id.artists) LinearLayout artists;
  @InjectView(R.id.playlists) LinearLayout playlists;
  @InjectView(R.id.people) LinearLayout people;
  @InjectView(R.id.news) LinearLayout news;
  @InjectView(R.id.radio) LinearLayout radio;
  /**
   * Hidden at view creation and never made visible anywhere in this class.
   */
  @InjectView(R.id.radioLayout) LinearLayout radioLayout;

  /**
   * Per-section placeholder frames: visible while a section has no rows, hidden by the matching
   * bind method once it adds rows.
   */
  @InjectView(R.id.tracksFrameLayout) FrameLayout tracksFrameLayout;
  @InjectView(R.id.albumsFrameLayout) FrameLayout albumsFrameLayout;
  @InjectView(R.id.artistsFrameLayout) FrameLayout artistsFrameLayout;
  @InjectView(R.id.playlistsFrameLayout) FrameLayout playlistsFrameLayout;
  @InjectView(R.id.peopleFrameLayout) FrameLayout peopleFrameLayout;
  @InjectView(R.id.newsFrameLayout) FrameLayout newsFrameLayout;
  @InjectView(R.id.radioFrameLayout) FrameLayout radioFrameLayout;

  /**
   * Request code passed when the song-id screen is started; onActivityResult's parameter of the
   * same name hides this field, and only the result code is checked there.
   */
  final int requestCode = 1009;
  /**
   * Timer of the running progress animation, replaced by each updateProgressHandler run and
   * cancelled in onDestroyView so no more ticks are posted once the view is gone.
   */
  Timer progressTimer;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.f_find, container, false);
  }

  /**
   * changeTextViewColor is also applied to each track title in bindTracks, so the cancel label and
   * titles share one colour rule.
   */
  private void updateColor() {
    changeTextViewColor(cancel);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    updateColor();

    setTitle(getStringRes(R.string.title_find));

    // The radio section is never filled here, so its whole layout is removed from view.
    radioLayout.setVisibility(View.GONE);

    // Clearing the text also fires onTextChanged, which hides the clear button; the results are
    // wiped and the song-id layout comes back in place of the result list.
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        searchEdit.setText("");
        App.hideSoftInput(getActivity(), searchEdit);
        resetResultViews();
        search_result.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        songid_laoyut.setVisibility(View.VISIBLE);
      }
    });

    // Starts hidden because the field starts empty; onTextChanged shows it once there is text.
    clear.setVisibility(View.GONE);
    // Only empties the field; the current results and the cancel button stay on screen.
    clear.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        searchEdit.setText("");
      }
    });


    // getImage resolves a drawable from this name prefix; the same helper picks every status icon
    // further down.
    int img = getImage("btn_songid_centre_");
    songid.setImageResource(img);
    songid.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // On a device that DeviceInfo2 reports as debuggable, the button only shows the
        // no-connection notice and goes no further.
        if (DeviceInfo2.getInstance().isDebuggable()) {
          notifyNoConnection();
          return;
        } else if (allowSongId()) {
          searchEdit.setText("");
          // Playback is paused through the hosting activity only when it is a
          // MusicBaseFragmentActivity.
          if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).pause();
          }

          Intent intent = new Intent(getActivity(), SongIdActivity.class);
          // Started for a result so the recognised keyword comes back through onActivityResult and
          // is searched.
          startActivityForResult(intent, requestCode);
        } else {
          showBlockSongIdDialog();
        }
      }
    });

    // Each "All" button opens FindAllActivity with a type string and the field's current,
    // untrimmed text, which may differ from the searched term if the user edited it since.
    trackAll.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (searchEdit.getText() != null) {
          Intent intent = new Intent(getActivity(), FindAllActivity.class);
          intent.putExtra("BC_TYPE", "TRACK");
          intent.putExtra("BC_DATA", searchEdit.getText().toString());
          startActivity(intent);
        }
      }
    });

    albumAll.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (searchEdit.getText() != null) {
          Intent intent = new Intent(getActivity(), FindAllActivity.class);
          intent.putExtra("BC_TYPE", "ALBUM");
          intent.putExtra("BC_DATA", searchEdit.getText().toString());
          startActivity(intent);
        }
      }
    });

    artistAll.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (searchEdit.getText() != null) {
          Intent intent = new Intent(getActivity(), FindAllActivity.class);
          intent.putExtra("BC_TYPE", "ARTIST");
          intent.putExtra("BC_DATA", searchEdit.getText().toString());
          startActivity(intent);
        }
      }
    });

    playlistAll.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (searchEdit.getText() != null) {
          Intent intent = new Intent(getActivity(), FindAllActivity.class);
          intent.putExtra("BC_TYPE", "PLAYLIST");
          intent.putExtra("BC_DATA", searchEdit.getText().toString());
          startActivity(intent);
        }
      }
    });

    peopleAll.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (searchEdit.getText() != null) {
          Intent intent = new Intent(getActivity(), FindAllActivity.class);
          intent.putExtra("BC_TYPE", "PEOPLE");
          intent.putExtra("BC_DATA", searchEdit.getText().toString());
          startActivity(intent);
        }
      }
    });

    // Search key on the keyboard plus single-line text with autocorrect; the key press is
    // delivered to onEditorAction.
    searchEdit.addTextChangedListener(this);
    searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    searchEdit.setOnEditorActionListener(this);

    // Initial state: song-id layout shown, results and cancel hidden until the first search.
    search_result.setVisibility(View.GONE);
    songid_laoyut.setVisibility(View.VISIBLE);
    cancel.setVisibility(View.GONE);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 1 is handled, and only when it carries BC_DATA with the keyword to search.
    switch (resultCode) {
      case 1:
        if (data.hasExtra("BC_DATA")) {

          String keyword = data.getStringExtra("BC_DATA");
          searchEdit.setText(keyword);
          // Puts the cursor after the inserted keyword, e.g. after "hello" it sits at position 5,
          // so further typing appends.
          searchEdit.setSelection(keyword.length());

          // Runs the search directly rather than waiting for a key press, so the song-id result
          // shows results at once.
          toSearchFromEditText(keyword);
        }
        break;
    }
  }


  @Override public void onResume() {
    super.onResume();

    // A search text left in AppPrefs is placed in the field on return but not searched; the user
    // still has to press search.
    String keyword = AppPrefs.getSearchText();
    if (!TextUtils.isEmpty(keyword)) {
      searchEdit.setText(keyword);
      // The keyboard is raised after a 200 ms delay on the main thread.
      TaskRunner.getInstance().postDelayedToMain(new Runnable() {
        @Override public void run() {
          App.showSoftInput(getActivity(), searchEdit);
        }
      }, 200);

      // Cleared right after use so the same text is not restored on every later resume.
      AppPrefs.setSearchText("");
    }

    // Redraws playing and download icons on rows that already exist, since their state may have
    // changed while the fragment was paused.
    onPlayerStatusUpdate();
    onDownloadUpdate();
  }


  @Override public void update(View view) {}


  @Override protected void handleBroadcastReceiver(Context context, Intent intent) {
    super.handleBroadcastReceiver(context, intent);
  }

  @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

  /**
   * Keeps the clear button in step with the text: hidden when the field is empty, shown as soon as
   * it holds any character.
   */
  @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    if (charSequence != null) {
      if (TextUtils.isEmpty(charSequence.toString())) {
        clear.setVisibility(View.GONE);
      } else {
        clear.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override public void afterTextChanged(Editable editable) {

  }

  @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    boolean ret = false;
    // Hardware keys send both a down and an up event; only ACTION_DOWN goes on, so one Enter press
    // starts one search.
    if (event != null) {
      DebugLog.debugWithTag(TAG, "search", "onEditorAction KeyEvent: " + event.getAction());
      if (event.getAction() != KeyEvent.ACTION_DOWN) return ret;
    }

    DebugLog.debugWithTag(TAG, "search", "onEditorAction actionId: " + actionId);
    // IME_ACTION_UNSPECIFIED covers an Enter key, IME_ACTION_SEARCH the soft keyboard's search
    // key; any other action returns false and is left to the system.
    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
      // As with the song-id button, a debuggable device only sees the no-connection notice, and
      // the event counts as handled.
      if (DeviceInfo2.getInstance().isDebuggable()) {
        notifyNoConnection();
        ret = true;
        return ret;
      } else {
        if (searchEdit.getText() != null) {
          String term = searchEdit.getText().toString();

          // An empty field returns false, so nothing is searched and the keyboard stays open.
          if (TextUtils.isEmpty(term)) {
            return ret;
          }

          App.hideSoftInput(getActivity(), searchEdit);
          toSearchFromEditText(term);
        }
        // Returning true marks the key as consumed.
        ret = true;
        return ret;
      }
    }
    return ret;
  }

  /**
   * Old rows and "All" buttons are cleared before the request goes out, so results from an earlier
   * term never mix with the new ones.
   */
  private void toSearchFromEditText(String term) {
    resetResultViews();
    // The term is trimmed for both the request and recent searches, e.g. "  adele " is sent and
    // stored as "adele".
    performSearch(term.trim());
    RecentSearches.getInstance().addSearch(term.trim());

    // Swaps the song-id layout for the result list and shows cancel, the way back.
    songid_laoyut.setVisibility(View.GONE);
    search_result.setVisibility(View.VISIBLE);
    cancel.setVisibility(View.VISIBLE);
  }

  private void performSearch(String term) {
    // The progress bar is dismissed in both the success and the error callback, so it never stays
    // up after a reply.
    showProgressBar();

    // One request fetches all five sections; the member token from MemberHelper goes with it.
    new CombinedSearchWS(getActivity()).searchAll(term, MemberHelper.getToken(),
        new MyResponseListener<SearchCombinedResult>() {
          // Sections are bound in order from the one combined object; a null object leaves the
          // cleared sections empty but still dismisses the progress bar.
          @Override public void firstResponse(SearchCombinedResult obj) {
            if (obj != null) {
              bindTracks(obj.getTracks());
              bindAlbums(obj.getAlbums());
              bindArtists(obj.getArtists());
              bingPlaylists(obj.getPlaylists());
              bingPeople(obj.getMembers());
            }

            dismissProgressBar();
          }

          // Repeated deliveries of the same reply are ignored; only the first binds rows.
          @Override public void duplicatedResponse(SearchCombinedResult obj, int duplicated) {

          }
        }, new MyErrorListener(getActivity()) {
      @Override public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);

        // On failure the sections are cleared again and each shows its placeholder frame.
        resetResultViews();
        dismissProgressBar();
      }
    }, TAG);
  }


  /**
   * Puts every section in its empty state: "All" buttons hidden, result rows removed, placeholder
   * frames shown.
   */
  final void resetResultViews() {
    trackAll.setVisibility(View.GONE);
    albumAll.setVisibility(View.GONE);
    artistAll.setVisibility(View.GONE);
    playlistAll.setVisibility(View.GONE);
    peopleAll.setVisibility(View.GONE);
    radioAll.setVisibility(View.GONE);
    newsAll.setVisibility(View.GONE);

    // keep the first two children of each section, drop the previous results
    if (tracks.getChildCount() > 2) {
      tracks.removeViews(2, tracks.getChildCount() - 2);
    }
    if (albums.getChildCount() > 2) {
      albums.removeViews(2, albums.getChildCount() - 2);
    }
    if (artists.getChildCount() > 2) {
      artists.removeViews(2, artists.getChildCount() - 2);
    }
    if (playlists.getChildCount() > 2) {
      playlists.removeViews(2, playlists.getChildCount() - 2);
    }
    if (people.getChildCount() > 2) {
      people.removeViews(2, people.getChildCount() - 2);
    }
    if (radio.getChildCount() > 2) {
      radio.removeViews(2, radio.getChildCount() - 2);
    }
    if (news.getChildCount() > 2) {
      news.removeViews(2, news.getChildCount() - 2);
    }

    // Frames shown here are hidden again by the bind methods for sections that get results;
    // sections with none keep their placeholder.
    tracksFrameLayout.setVisibility(View.VISIBLE);
    albumsFrameLayout.setVisibility(View.VISIBLE);
    artistsFrameLayout.setVisibility(View.VISIBLE);
    playlistsFrameLayout.setVisibility(View.VISIBLE);
    peopleFrameLayout.setVisibility(View.VISIBLE);
    radioFrameLayout.setVisibility(View.VISIBLE);
    newsFrameLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Builds one row per non-null track, tags it for the later status refreshes and wires playback;
   * a null or empty array shows the placeholder instead.
   */
  final void bindTracks(SearchTrack[] data) {
    if (data != null && data.length > 0) {
      trackAll.setVisibility(View.VISIBLE);
      tracksFrameLayout.setVisibility(View.GONE);

      // Clears rows again even though a search already reset the section, so binding twice never
      // duplicates rows.
      if (tracks.getChildCount() > 2) {
        tracks.removeViews(2, tracks.getChildCount() - 2);
      }

      for (int i = 0; i < data.length; i++) {
        // Null entries and a detached fragment skip the row rather than inflate against a missing
        // activity.
        if (data[i] == null || getActivity() == null) {
          continue;
        }

        View v =
            View.inflate(getActivity(), R.layout.ad_track, null);
        // A failed inflate stops the loop: rows already added stay, the rest of the array is not
        // shown.
        if (v == null) {
          return;
        }
        v.setBackgroundResource(R.drawable.color_listview_highlight_transparent);

        MusicDiaryHolder<DiscoverItemObject> holder = new MusicDiaryHolder<>();
        holder.bindViews(v);
        // The item id tag is compared against getApiHost and used for the DbManager lookup in the
        // refresh methods; the holder tag lets them reach the row's icons without binding views
        // again.
        v.setTag(R.id.view_tag_id, data[i].getItemID());
        v.setTag(R.id.view_tag_data, holder);

        if (holder.getLine1() != null) {
          changeTextViewColor(holder.getLine1());
          holder.getLine1().setText(data[i].getItemName());
        }
        if (holder.getLine2() != null) {
          holder.getLine2().setText(data[i].getArtistName());
        }
        if (holder.getLine3a() != null) {
          holder.getLine3a().setText(data[i].getAlbumName());
        }
        if (holder.getDivider() != null) {
          holder.getDivider().setVisibility(View.GONE);
        }
        if (holder.getLine3b() != null) {
          holder.getLine3b().setVisibility(View.GONE);
        }
        if (holder.getParent() != null) {
          int color = R.drawable.color_listview_highlight_transparent;
          holder.getParent().setBackgroundResource(color);
        }

        // Sets the download and playing icon state for the new row before it is added.
        setMoreButton(data[i], holder);
        if (holder.getCover() != null) {
          String url = ImageLoader.toAbsoluteUrl(data[i].getThumbNail());
          ImageLoader.getInstance().displayImage(url, holder.getCover());
        }

        // Copied into finals because the click listener runs later, after the loop variable has
        // moved on.
        final int index = i;
        final SearchTrack track = data[i];
        v.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The whole result array is mapped to songs and the tapped position is passed, so
            // playback starts at that track with the other results around it.
            playSong(ContentMapper.songsFromSearchTracks(getActivity(), Arrays.asList(data)),
                index);

            expandPlayerPane();

            // Both values on DeviceInfo2 are set to an empty string on every track tap from
            // search.
            DeviceInfo2.getInstance().setApiToken("");
            DeviceInfo2.getInstance().setProxyUrl("");

            // The tap is reported to two analytics sinks: a BMAT event with the track name and a
            // Mixpanel "search" event whose track property is "id - name".
            BmatEventSender.getInstance().sendEvent(BmatEventType.SEARCH_TRACK_PLAYED,
                track.getItemName(), "", "");
            JSONObject props = new JSONObject();
            try {
              props.put("track", track.getItemID() + " - " + track.getItemName());
              MixpanelTracker.track("search", props, "1");
            } catch (JSONException e) {
              // A JSON failure only skips the Mixpanel event; playback has already started.
              e.printStackTrace();
            }
          }
        });

        tracks.addView(v);
      }
    } else {
      // No tracks: hide the "All" button and show the placeholder frame.
      trackAll.setVisibility(View.GONE);
      tracksFrameLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Same pattern as bindTracks for albums, without view tags, so album rows are never touched by
   * the status refresh methods.
   */
  final void bindAlbums(SearchAlbum[] data) {
    if (data != null && data.length > 0) {
      albumAll.setVisibility(View.VISIBLE);
      albumsFrameLayout.setVisibility(View.GONE);

      if (albums.getChildCount() > 2) {
        albums.removeViews(2, albums.getChildCount() - 2);
      }

      for (int i = 0; i < data.length; i++) {
        if (data[i] == null || getActivity() == null) {
          continue;
        }

        View v =
            View.inflate(getActivity(), R.layout.ad_album, null);
        if (v == null) {
          return;
        }

        // The holder has just been created, so the null check below always passes.
        MusicDiaryHolder holder = new MusicDiaryHolder<>();
        holder.bindViews(v);

        if (holder != null) {
          if (holder.getLine1() != null) {
            holder.getLine1().setText(data[i].getAlbumName());
          }

          if (holder.getLine2() != null) {
            holder.getLine2().setText(data[i].getAlbumArtistName());
          }

          if (holder.getLine3a() != null) {
            // A track count that does not parse as an integer falls back to 0 instead of failing
            // the row.
            int totalTracks = 0;
            try {
              totalTracks = Integer.parseInt(data[i].getTotalTrack());
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
            // One or fewer uses the singular title: "12" shows 12 with title_tracks, while "1",
            // "0" or an unparsable value shows title_track.
            String line3a = totalTracks + " " + getStringRes(R.string.title_tracks);
            if (totalTracks <= 1) {
              line3a = totalTracks + " " + getStringRes(R.string.title_track);
            }
            holder.getLine3a().setText(line3a);
          }

          if (holder.getLine3b() != null) {
            String year = "";

            // Takes the first four characters as the year, e.g. "2014-05-01" gives "2014"; a null
            // or shorter date leaves the line empty.
            if (data[i].getReleaseDate() != null && data[i].getReleaseDate().length() >= 4) {
              year = data[i].getReleaseDate().substring(0, 4);
            }

            holder.getLine3b().setText(year);
          }

          if (holder.getCover() != null) {
            String url = ImageLoader.toAbsoluteUrl(data[i].getImage100());
            ImageLoader.getInstance().displayImage(url, holder.getCover());
          }

          final SearchAlbum album = data[i];
          v.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              // Reports the browse to BMAT and Mixpanel, then opens the album with its id, name
              // and artist name as extras.
              if (album != null) {
                BmatEventSender.getInstance().sendEvent(BmatEventType.SEARCH_ALBUM_BROSWED,
                    album.getAlbumName(), "", "");
                JSONObject props = new JSONObject();
                try {
                  props.put("album", album.getAlbumId() + " - " + album.getAlbumName());
                  MixpanelTracker.track("search", props, "1");
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                intent.putExtra("BC_ID", album.getAlbumId());
                intent.putExtra("BC_TITLE", album.getAlbumName());
                intent.putExtra("BC_DATA", album.getAlbumArtistName());
                startActivity(intent);
              }
            }
          });

          albums.addView(v);
        }
      }
    } else {
      albumAll.setVisibility(View.GONE);
      albumsFrameLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Same pattern for artists: name on the first line, track count on the second, and the third
   * line and divider hidden.
   */
  final void bindArtists(SearchArtist[] data) {
    if (data != null && data.length > 0) {
      artistAll.setVisibility(View.VISIBLE);
      artistsFrameLayout.setVisibility(View.GONE);

      if (artists.getChildCount() > 2) {
        artists.removeViews(2, artists.getChildCount() - 2);
      }

      for (int i = 0; i < data.length; i++) {
        if (data[i] == null || getActivity() == null) {
          continue;
        }

        View v = View.inflate(getActivity(),
            R.layout.ad_artist, null);
        if (v == null) {
          return;
        }

        MusicDiaryHolder holder = new MusicDiaryHolder<>();
        holder.bindViews(v);
        int color = R.drawable.color_listview_highlight_transparent;
        v.setBackgroundResource(color);

        if (holder != null) {
          if (holder.getLine1() != null) {
            holder.getLine1().setText(data[i].getArtistName());
          }

          if (holder.getLine2() != null) {
            // The count comes as an int, so no parsing; 1 or fewer uses the singular title as in
            // bindAlbums.
            int totalTracks = data[i].getNumberOfTracks();
            String line3a = totalTracks + " " + getStringRes(R.string.title_tracks);
            if (totalTracks <= 1) {
              line3a = totalTracks + " " + getStringRes(R.string.title_track);
            }

            holder.getLine2().setText(line3a);
          }

          if (holder.getLine3a() != null) {
            holder.getLine3a().setVisibility(View.GONE);
          }

          if (holder.getLine3b() != null) {
            holder.getLine3b().setVisibility(View.GONE);
          }

          if (holder.getDivider() != null) {
            holder.getDivider().setVisibility(View.GONE);
          }

          if (holder.getCover() != null) {
            String url = ImageLoader.toAbsoluteUrl(data[i].getImage100());
            ImageLoader.getInstance().displayImage(url, holder.getCover());
          }

          final SearchArtist artist = data[i];
          v.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              if (artist != null) {
                BmatEventSender.getInstance().sendEvent(BmatEventType.SEARCH_ARTIST_BROSWED,
                    artist.getArtistName(), "", "");
                JSONObject props = new JSONObject();
                try {
                  props.put("artist", artist.getArtistId() + " - " + artist.getArtistName());
                  MixpanelTracker.track("search", props, "1");
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                // The 200-size artist image is passed on, while the row itself shows the 100-size
                // image.
                Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                intent.putExtra("BC_ID", artist.getArtistId());
                intent.putExtra("BC_TITLE", artist.getArtistName());
                intent.putExtra("BC_IMG_PATH", artist.getArtistImage200());
                startActivity(intent);
              }
            }
          });

          artists.addView(v);
        }
      }
    } else {
      artistAll.setVisibility(View.GONE);
      artistsFrameLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Same pattern for playlists; the third line shows the subscriber count only when it is above
   * zero.
   */
  final void bingPlaylists(GDPlaylist[] data) {
    if (data != null && data.length > 0) {
      playlistAll.setVisibility(View.VISIBLE);
      playlistsFrameLayout.setVisibility(View.GONE);

      if (playlists.getChildCount() > 2) {
        playlists.removeViews(2, playlists.getChildCount() - 2);
      }

      for (int i = 0; i < data.length; i++) {
        if (data[i] == null || getActivity() == null) {
          continue;
        }

        View v = View.inflate(getActivity(),
            R.layout.ad_playlist, null);
        if (v == null) {
          return;
        }

        MusicDiaryHolder holder = new MusicDiaryHolder<>();
        holder.bindViews(v);

        if (holder != null) {
          if (holder.getLine1() != null) {
            holder.getLine1().setText(data[i].getName());
          }

          if (holder.getLine2() != null) {
            holder.getLine2().setText(data[i].getMemberName());
          }

          if (holder.getLine3a() != null) {
            // Above zero shows the count; the singular title then applies only at exactly 1, e.g.
            // 1 gives title_follower and 7 gives title_followers; 0 or less hides the line.
            int rate = data[i].getNumberOfSubscribers();
            if (rate > 0) {
              String line3a = rate + " " + getStringRes(R.string.title_followers);
              if (rate <= 1) {
                line3a = rate + " " + getStringRes(R.string.title_follower);
              }

              holder.getLine3a().setText(line3a);
            } else {
              holder.getLine3a().setVisibility(View.GONE);
            }
          }

          if (holder.getLine3b() != null) {
            holder.getLine3b().setVisibility(View.GONE);
          }

          if (holder.getDivider() != null) {
            holder.getDivider().setVisibility(View.GONE);
          }

          if (holder.getCover() != null) {
            // The cover URL is passed as given, without toAbsoluteUrl as used for tracks, albums
            // and artists.
            ImageLoader.getInstance().displayImage(data[i].getCoverArtURL(), holder.getCover());
          }

          final GDPlaylist playlist = data[i];
          v.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              if (playlist != null) {
                Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
                intent.putExtra("BC_ID", playlist.getPlaylistID());
                intent.putExtra("BC_TITLE", playlist.getName());
                intent.putExtra("BC_IMG_PATH", playlist.getCoverArtURL());
                // BC_STATUS is true only when the shared flag equals "Y", ignoring case.
                intent.putExtra("BC_STATUS",
                    "Y".equalsIgnoreCase(playlist.getShared()));
                startActivity(intent);
              }
            }
          });

          playlists.addView(v);
        }
      }
    } else {
      playlistAll.setVisibility(View.GONE);
      playlistsFrameLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Same pattern for members: display name and profile picture only, the second line hidden.
   */
  final void bingPeople(GDMember[] data) {
    if (data != null && data.length > 0) {
      peopleAll.setVisibility(View.VISIBLE);
      peopleFrameLayout.setVisibility(View.GONE);

      if (people.getChildCount() > 2) {
        people.removeViews(2, people.getChildCount() - 2);
      }

      for (int i = 0; i < data.length; i++) {
        if (data[i] == null || getActivity() == null) {
          continue;
        }

        View v = View.inflate(getActivity(),
            R.layout.ad_people, null);
        if (v == null) {
          return;
        }
        int color = R.drawable.color_listview_highlight_transparent;
        v.setBackgroundResource(color);

        MusicDiaryHolder holder = new MusicDiaryHolder<>();
        holder.bindViews(v);

        if (holder != null) {
          if (holder.getLine1() != null) {
            holder.getLine1().setText(data[i].getDisplayName());
          }

          if (holder.getLine2() != null) {
            holder.getLine2().setVisibility(View.GONE);
          }
          if (holder.getPeopleCover() != null) {
            String url = data[i].getProfilePictureURL();
            if (!TextUtils.isEmpty(url) && url.startsWith("http://graph.facebook.com")) {
              url = url.replace("http", "https");
              url += "?type=large";
            }
            // ic_profile is given as both the placeholder and the error image, so a missing or
            // failing URL shows the default profile icon.
            ProfileImageLoader.getInstance().showUrlWithResources(url, R.drawable.ic_profile,
                R.drawable.ic_profile, holder.getPeopleCover());
          }

          final GDMember member = data[i];
          v.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              Intent intent = new Intent(getActivity(), UserProfileActivity.class);
              intent.putExtra("BC_ID", member.getMemberID());
              intent.putExtra("BC_TITLE", member.getDisplayName());
              // The profile screen gets the URL as the member object holds it, not the rewritten
              // one shown in the row.
              intent.putExtra("BC_IMG_PATH", member.getProfilePictureURL());
              startActivity(intent);
            }
          });

          people.addView(v);
        }
      }
    } else {
      peopleAll.setVisibility(View.GONE);
      peopleFrameLayout.setVisibility(View.VISIBLE);
    }
  }


  @Override public String getScreenName() {
    return "Search";
  }

  /**
   * Stops the progress animation before the views go away, so no queued tick touches a destroyed
   * row.
   */
  @Override public void onDestroyView() {
    if (progressTimer != null) {
      progressTimer.cancel();
    }
    super.onDestroyView();
  }

  /**
   * Walks the track rows and marks the one whose tagged id equals getApiHost; the leading rows
   * carry no tags and are skipped.
   */
  @Override protected void onPlayerStatusUpdate() {
    super.onPlayerStatusUpdate();

    if (tracks != null && tracks.getChildCount() > 0) {
      for (int i = 0; i < tracks.getChildCount(); i++) {
        final View child = tracks.getChildAt(i);
        Object id = null;
        if (child != null) {
          id = child.getTag(R.id.view_tag_id);
        }
        Object data = null;
        if (child != null) {
          data = child.getTag(R.id.view_tag_data);
        }

        // The background is reset first on every row, so a previously marked row loses its
        // highlight when another one matches.
        if (id != null && data != null && data instanceof MusicDiaryHolder) {
          if (((MusicDiaryHolder) data).getParent() != null) {
            int color = R.drawable.color_listview_highlight_transparent;
            ((MusicDiaryHolder) data).getParent().setBackgroundResource(color);
          }

          // The icon is hidden before the check so each row ends up in exactly one of the two
          // states below.
          if (((MusicDiaryHolder) data).getNormal() != null) {
            ((MusicDiaryHolder) data).getNormal().setVisibility(View.GONE);
            // A match, ignoring case, shows the icon with whatever image it already has and gives
            // the row the solid_purple_light background.
            if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(id.toString())) {
              ((MusicDiaryHolder) data).getNormal().setVisibility(View.VISIBLE);

              if (((MusicDiaryHolder) data).getParent() != null) {
                int color = R.color.solid_purple_light;
                ((MusicDiaryHolder) data).getParent().setBackgroundResource(color);
              }
            } else {
              // A non-matching row gets the plain icon back.
              int id2 = getImage("ic_normal_");
              ((MusicDiaryHolder) data).getNormal().setImageResource(id2);
              ((MusicDiaryHolder) data).getNormal().setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
  }

  /**
   * Redraws download and playing state for each tagged track row from DbManager and Downloader;
   * rows whose id has no stored song are left as they are.
   */
  @Override protected void onDownloadUpdate() {
    super.onDownloadUpdate();

    if (tracks != null && tracks.getChildCount() > 0) {
      for (int i = 0; i < tracks.getChildCount(); i++) {
        final View child = tracks.getChildAt(i);
        Object id = null;
        if (child != null) {
          id = child.getTag(R.id.view_tag_id);
        }
        Object data = null;
        if (child != null) {
          data = child.getTag(R.id.view_tag_data);
        }

        if (id != null && data != null && data instanceof MusicDiaryHolder) {
          final MusicDiaryHolder holder = (MusicDiaryHolder) data;
          String song_id = id.toString();
          // The lookup key is the search item id from the row tag.
          final Song song = DbManager.getInstance().getSong(song_id);
          if (song != null) {
            // Downloader's live status (503 waiting, 501 downloading) is read alongside the song's
            // stored download status (502 downloaded).
            int pending = Downloader.getInstance().getDownloadStatus(song.getId());

            ImageView normal = holder.getNormal();
            ProgressBar pb = holder.getPending();
            DownloadPinProgress progress1 = holder.getProgress();

            // Starts every row from the plain icon with both progress views hidden; each later
            // check can override that, so the last matching check decides.
            if (normal != null) {
              int id2 = getImage("ic_normal_");
              normal.setImageResource(id2);
              normal.setVisibility(View.VISIBLE);
              progress1.setVisibility(View.GONE);
              pb.setVisibility(View.GONE);

              // 502: downloaded
              if (song.getDownloadStatus() == 502) {
                id2 = getImage("ic_downloaded_");
                normal.setImageResource(id2);
                normal.setVisibility(View.VISIBLE);
              }

              // Purchase wins over the downloaded icon: purchased but not downloaded shows
              // ic_purchased_, purchased and downloaded shows ic_purchased2_.
              if (song.isPurchased() && song.getDownloadStatus() != 502) {
                id2 = getImage("ic_purchased_");
                normal.setImageResource(id2);
                normal.setVisibility(View.VISIBLE);
              }

              if (song.isPurchased() && song.getDownloadStatus() == 502) {
                id2 = getImage("ic_purchased2_");
                normal.setImageResource(id2);
                normal.setVisibility(View.VISIBLE);
              }

              // 503: waiting to download
              if (503 == pending) {
                pb.setVisibility(View.VISIBLE);
                normal.setVisibility(View.GONE);
              }

              // 501: downloading
              if (501 == pending) {
                progress1.setVisibility(View.VISIBLE);
                // An active download shows the progress pin and starts its animation, e.g. a
                // purchased downloaded song that Downloader reports as 501 ends with only the
                // progress pin visible.
                updateProgressHandler(song.getId(), holder);
                pb.setVisibility(View.GONE);
                normal.setVisibility(View.GONE);
              }

              // Local media hides the main icon and shows the local icon; the playing-local icon
              // is hidden until the check below.
              if (song.isLocalMedia()) {
                int resid = getImage("ic_local_media_");
                holder.getLocal().setImageResource(resid);
                holder.getLocal().setVisibility(View.VISIBLE);
                normal.setVisibility(View.GONE);
                holder.getPlayingLocal().setVisibility(View.GONE);
              } else {
                holder.getLocal().setVisibility(View.GONE);
              }

              // The row whose song id equals getApiHost, ignoring case, overrides everything
              // above: local media shows the playing-local icon, other songs the playing icon with
              // progress views hidden, and both get the ColorBackground colour.
              if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(song.getId())) {
                if (song.isLocalMedia()) {
                  int id3 = getImage("ic_playinglocal_");
                  holder.getLocal().setVisibility(View.GONE);
                  holder.getPlayingLocal().setVisibility(View.VISIBLE);
                  holder.getPlayingLocal().setImageResource(id3);
                } else {
                  int id3 = getImage("ic_playing_");
                  normal.setImageResource(id3);
                  normal.setVisibility(View.VISIBLE);

                  progress1.setVisibility(View.GONE);
                  pb.setVisibility(View.GONE);
                }

                if (holder.getParent() != null) {
                  holder.getParent().setBackgroundColor(ColorBackground());
                }
              }
            }

            // The listener is set again with the stored song on every refresh, even when the icon
            // is hidden.
            setListener(normal, song);
          }
        }
      }
    }
  }

  /**
   * Animates one row's progress pin up to Downloader's current percent for that song; null
   * arguments do nothing.
   */
  private void updateProgressHandler(final String songID, final MusicDiaryHolder<?> holder) {
    if (songID == null || holder == null) {
      return;
    }

    TaskRunner.getInstance().postToMain(new Runnable() {
      @Override public void run() {
        // The target is read once per call, so the animation stops at that value until the next
        // onDownloadUpdate starts a new one.
        final int progress = Downloader.getInstance().getProgress(songID);

        // Only one animation runs at a time: a new call, for any row, stops the previous timer.
        if (progressTimer != null) {
          progressTimer.cancel();
        }

        // step the shown progress up by one every 50 ms until it reaches the download's progress
        final Timer timer = new Timer();
        // The tick cancels its own local timer, not the field, so it still stops the right timer
        // after the field has been replaced.
        progressTimer = timer;
        // The timer thread ticks every 50 ms with no initial delay and hands each step to the main
        // thread, where the view is updated.
        timer.schedule(new TimerTask() {
          @Override public void run() {
            TaskRunner.getInstance().postToMain(new Runnable() {
              @Override public void run() {
                if (holder.getProgress() != null) {
                  int pro = holder.getProgress().getPercent();
                  // Moves up one percent per tick, e.g. shown 40 and target 43 gives 41, 42, 43
                  // over about 150 ms, then the next tick sees no gap and stops.
                  if (pro < progress) {
                    pro++;
                    // Reaching 100 hides the pin and stops the timer instead of drawing 100.
                    if (pro >= 100) {
                      holder.getProgress().setVisibility(View.GONE);
                      timer.cancel();
                    } else {
                      holder.getProgress().setPercent(pro);
                    }
                  } else {
                    // Once the shown percent is at or above the target the timer ends; it never
                    // counts down.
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
   * Returns true only when MemberHelper.isNotPremium() is false.
   */
  final boolean allowSongId() {
    boolean ret = false;

    if (!MemberHelper.isNotPremium()) {
      ret = true;
    }

    return ret;
  }

  /**
   * Offers an upgrade: the positive button opens the subscription screen, the negative one only
   * closes the dialog.
   */
  final void showBlockSongIdDialog() {
    new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_song_id_upgrade)
        .setPositiveButton(R.string.title_upgrade, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            DebugLog.error(TAG, "Upgrade");

            go2Subscription();
          }
        }).setNegativeButton(R.string.title_cancel, null).show();
  }

  /**
   * Skips the launch when the fragment is no longer attached.
   */
  final void go2Subscription() {
    if (getActivity() != null) {
      Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Sets the first icon state of a freshly built track row, with the same order of checks as
   * onDownloadUpdate but no local-media branch.
   */
  private void setMoreButton(final SearchTrack data, final MusicDiaryHolder<DiscoverItemObject> holder) {
    final ImageView normal = holder.getNormal();
    final ProgressBar pb = holder.getPending();
    final DownloadPinProgress progress = holder.getProgress();

    // Downloader's status is read for every row but only used when DbManager has the song.
    int pending = Downloader.getInstance().getDownloadStatus(data.getItemID());

    if (normal != null) {
      int id = getImage("ic_normal_");
      normal.setImageResource(id);
      normal.setVisibility(View.VISIBLE);

      // A track with no stored song keeps the plain icon unless it is the playing one.
      final Song song = DbManager.getInstance().getSong(data.getItemID());
      if (song != null) {
        if (song.getDownloadStatus() == 502) {
          id = getImage("ic_downloaded_");
          normal.setImageResource(id);
          normal.setVisibility(View.VISIBLE);
          progress.setVisibility(View.GONE);
          pb.setVisibility(View.GONE);
        }

        if (song.isPurchased() && song.getDownloadStatus() != 502) {
          id = getImage("ic_purchased_");
          normal.setImageResource(id);
          normal.setVisibility(View.VISIBLE);
        }

        if (song.isPurchased() && song.getDownloadStatus() == 502) {
          id = getImage("ic_purchased2_");
          normal.setImageResource(id);
          normal.setVisibility(View.VISIBLE);
        }

        // As in onDownloadUpdate, a later check wins: queued shows the spinner, downloading shows
        // the pin and starts its animation.
        if (503 == pending) {
          holder.getPending().setVisibility(View.VISIBLE);
          normal.setVisibility(View.GONE);
        }

        if (501 == pending) {
          holder.getProgress().setVisibility(View.VISIBLE);
          normal.setVisibility(View.GONE);
          pb.setVisibility(View.GONE);
          updateProgressHandler(data.getItemID(), holder);
        }
      }

      // The playing track, matched case-insensitively against getApiHost, gets the playing icon
      // and the ColorBackground colour.
      if (DeviceInfo2.getInstance().getApiHost().equalsIgnoreCase(data.getItemID())) {
        id = getImage("ic_playing_");
        normal.setImageResource(id);
        normal.setVisibility(View.VISIBLE);

        if (holder.getParent() != null) {
          holder.getParent().setBackgroundColor(ColorBackground());
        }
      }
    }

    // Unlike onDownloadUpdate, the search item rather than a stored Song is passed, so every row
    // gets a listener, stored song or not.
    setListener(normal, data);
  }
}
