/*
 * Builds the "More" menu for a playlist the user owns, with rows to download it for offline use,
 * share it, edit its tracks, rename it, show its stats and delete it. When the view is created,
 * the playlist is loaded from DbManager by the fragment's item id, and its shared flag is cached;
 * the row builders read that state when they build each row. Each row's handler first checks
 * DeviceInfo2.isDebuggable() and, when true, shows notifyNoConnection() instead of acting.
 * Otherwise the handler saves the change locally, then starts a service, sends a broadcast or
 * opens another activity.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.service.DeletePlaylistService;
import com.fennofen.amped3.service.UpdatePlaylistService;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.PlaylistEditActivity;
import com.fennofen.amped3.ui.activity.PlaylistRenameActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.MoreFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.DateUtil;

public class MoreMyPlaylistFragment extends MoreFragment {

    String getEditedPlaylistName;
    /**
     * Loaded in onViewCreated and null when no arguments were passed or the database has no row
     * for the item id; every handler that touches it checks for null first.
     */
    Playlist playlist;

    /**
     * Holds the playlist's shared flag as it was at load time and is used only to set the starting
     * state of the share switch; it stays false when the playlist is null.
     */
    boolean shared;

    /**
     * Output pattern for the stats dates: day without padding, two-digit month and year, a literal
     * "@", then 12-hour time with an AM/PM marker.
     */
    private final String FORMAT = "d/MM/yy '@' h:mma";

    public MoreMyPlaylistFragment() {}

    @Override
    protected void setupMenu() {

        // Offers the download row only to members who are premium and not in offline mode; all
        // other rows are always added in the order chained below.
        if (!MemberHelper.isNotPremium() && !MemberHelper.isOfflineMode()) {
            addMenuItem(getDownloadPlaylistItem());
        }

        addMenuItem(getMakePlaylistShareItem())

                .addMenuItem(getEditPlaylistItem())

                .addMenuItem(getRenamePlaylistItem())

                .addMenuItem(getPlaylistStatsItem())

                .addMenuItem(getDeletePlaylistItem());

    }

    /**
     * Switch to download this playlist for offline use
     */
    private View getDownloadPlaylistItem() {
        View view = View.inflate(getActivity(), R.layout.v_playlist_download_switch, null);

        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.download);
        // When no playlist is loaded, the switch starts unchecked, and toggling it then changes
        // nothing.
        toggleButton.setChecked(playlist != null ? playlist.isDownloaded() : false);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (playlist != null) {
                    // The downloaded flag is saved and the playlist count refreshed before the
                    // debuggable check, so the local state follows the switch even when no
                    // broadcast is sent.
                    playlist.setDownloaded(isChecked);
                    playlist.update();
                    DbManager.getInstance().updatePlaylistCount(playlist);

                    if (isChecked) {
                        // Turning the switch on sends action code 550 to the downloader receiver,
                        // but only when not debuggable; turning it off always sends code 551.
                        if (DeviceInfo2.getInstance().isDebuggable()) {
                            notifyNoConnection();
                        }else {
                            Intent intent = new Intent("RECEIVER_DOWNLOADER");
                            intent.putExtra("BC_TO_DO", 550);
                            sendBroadcast(intent);
                        }
                    }else {
                        Intent intent = new Intent("RECEIVER_DOWNLOADER");
                        intent.putExtra("BC_TO_DO", 551);
                        sendBroadcast(intent);
                    }
                }
            }
        });

        return view;
    }


    /**
     * Make this playlist shared
     */
    private View getMakePlaylistShareItem() {
        View view = View.inflate(getActivity(), R.layout.v_playlist_share_switch, null);
        final ToggleButton shareSwitch = (ToggleButton) view.findViewById(R.id.publish);
        shareSwitch.setChecked(shared);
        // This is a click listener, not a checked-change listener, so by the time it runs the
        // switch has already flipped and isChecked() gives the new state.
        shareSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceInfo2.getInstance().isDebuggable()) {
                    notifyNoConnection();
                }else {
                    if (playlist != null) {
                        playlist.setShared(shareSwitch.isChecked());
                        playlist.update();
                        DbManager.getInstance().updatePlaylistCount(playlist);

                        // Sends the whole updated playlist to UpdatePlaylistService with type 30;
                        // the service starts only when the host activity is a
                        // BaseFragmentActivity.
                        Intent intent = new Intent(getActivity(), UpdatePlaylistService.class);
                        intent.putExtra("BC_TYPE", 30);
                        intent.putExtra("PLAYLIST", playlist);
                        if (getActivity() instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity)getActivity()).startService(intent);
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * edit audios in playlist
     */
    private View getEditPlaylistItem() {
        View view = View.inflate(getActivity(), R.layout.ad_more_item, null);
        CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
        ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

        // If the layout lacks any of the three views, the row is returned blank with no click
        // handler; the other plain rows do the same.
        if (line1 != null && image != null && layout != null) {
            changeTextViewColor(line1);

            line1.setText(R.string.title_edit_playlist);
            image.setImageResource(getImage("ic_playlist_edit_"));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceInfo2.getInstance().isDebuggable()) {
                        notifyNoConnection();
                    }else {
                        Intent intent = new Intent(getActivity(), PlaylistEditActivity.class);
                        // The editor receives the item id and title under BC_ID and BC_TITLE. The
                        // host activity is finished before the editor starts, and startActivity
                        // still runs through this fragment afterwards.
                        intent.putExtra("BC_ID", getItemId());
                        intent.putExtra("BC_TITLE", getTitle());
                        if (getActivity() instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity)getActivity()).finish();
                        }
                        startActivity(intent);
                    }
                }
            });
        }

        return view;
    }

    /**
     * rename this playlist
     */
    private View getRenamePlaylistItem() {
        View view = View.inflate(getActivity(), R.layout.ad_more_item, null);
        CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
        ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

        if (line1 != null && image != null && layout != null) {
            changeTextViewColor(line1);

            line1.setText(R.string.title_rename_playlist);
            image.setImageResource(getImage("ic_playlist_rename_"));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceInfo2.getInstance().isDebuggable()) {
                        notifyNoConnection();
                    }else {
                        Intent intent = new Intent(getActivity(), PlaylistRenameActivity.class);
                        intent.putExtra("BC_ID", getItemId());
                        intent.putExtra("BC_TITLE", getTitle());
                        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to
                        // the rename screen, so a result from it goes back to whoever started the
                        // host, which is finished right after.
                        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);

                        if (getActivity() instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity)getActivity()).finish();
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Expandable statistics of this user playlist
     */
    private View getPlaylistStatsItem() {
        View view = View.inflate(getActivity(), R.layout.ad_more_item_expand, null);
        CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
        ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        final LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.infoLayout);
        final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        CustomTextView info = (CustomTextView) view.findViewById(R.id.info);

        if (line1 != null && image != null && layout != null) {
            changeTextViewColor(line1);

            line1.setText(R.string.title_playlist_stats);
            image.setImageResource(getImage("ic_playlist_stat_"));

            // The stats text is filled in only when a playlist is loaded; otherwise the expandable
            // area keeps the layout's default text.
            if (playlist != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getStringRes(R.string.title_author));
                stringBuilder.append(": ").append(playlist.getMemberName()).append("\n");
                stringBuilder.append(getStringRes(R.string.title_created));
                // Both timestamps are parsed from the ISO-style "yyyy-MM-dd'T'HH:mm:ss'Z'" form
                // and rewritten with FORMAT through DateUtil.convertDate.
                stringBuilder.append(": ").append(DateUtil.convertDate(playlist.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'", FORMAT)).append("\n");
                stringBuilder.append(getStringRes(R.string.title_last_updated));
                stringBuilder.append(": ").append(DateUtil.convertDate(playlist.getLastModifyDateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", FORMAT)).append("\n");
                int follower = playlist.getNumberOfSubscribers();
                // The plural label is used only for more than one subscriber, so 0 gives
                // "follower: 0", 1 gives "follower: 1" and 2 gives "followers: 2".
                if (follower > 1) {
                    stringBuilder.append(getStringRes(R.string.title_followers));
                } else {
                    stringBuilder.append(getStringRes(R.string.title_follower));
                }
                stringBuilder.append(": ").append(follower);

                info.setText(stringBuilder.toString());
            }


            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state other than VISIBLE, whether GONE or INVISIBLE, counts as
                    // collapsed: one tap shows the details with a down arrow, and the next hides
                    // them with GONE and a right arrow.
                    if (infoLayout.getVisibility() != View.VISIBLE) {
                        infoLayout.setVisibility(View.VISIBLE);
                        arrow.setImageResource(R.drawable.ic_arrow_down_purple);
                    }else {
                        infoLayout.setVisibility(View.GONE);
                        arrow.setImageResource(R.drawable.ic_arrow_right_purple);
                    }
                }
            });
        }

        return view;
    }

    /**
     * delete this user playlist
     */
    private View getDeletePlaylistItem() {
        View view = View.inflate(getActivity(), R.layout.ad_more_item, null);
        CustomTextView line1 = (CustomTextView) view.findViewById(R.id.line1);
        ImageView image = (ImageView) view.findViewById(R.id.RadioImage);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

        if (line1 != null && image != null && layout != null) {
            changeTextViewColor(line1);

            line1.setText(R.string.title_delete_playlist);
            image.setImageResource(getImage("ic_playlist_delete_"));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog puts "no" on the positive button, which just dismisses it, and
                    // "yes" on the negative button, which runs the deletion with the fragment's
                    // item id.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.msg_delete_playlist)
                            .setPositiveButton(R.string.title_no, null)
                            .setNegativeButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deletePlaylist(getItemId());
                                }
                            }).show();
                }
            });
        }

        return view;
    }

    /**
     * delete this user playlist
     * @param playlistId id of the playlist to delete
     */
    final void deletePlaylist(String playlistId) {
        // The guard tests the fragment's own item id, while the intent carries the playlistId
        // argument; here both are the same value, since the delete row passes getItemId().
        if (!TextUtils.isEmpty(getItemId())) {
            if (DeviceInfo2.getInstance().isDebuggable()) {
                notifyNoConnection();
            }else {
                // Deletion is left entirely to DeletePlaylistService, keyed by PLAYLISTID; nothing
                // is removed locally here, and the service starts only when the host is a
                // BaseFragmentActivity.
                Intent intent = new Intent(getActivity(), DeletePlaylistService.class);
                intent.putExtra("PLAYLISTID", playlistId);

                if (getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity)getActivity()).startService(intent);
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
        // The arguments bundle only decides whether a lookup happens; the id itself comes from
        // getItemId().
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The playlist and shared flag are set before the super call, so any row builders that
            // run during it see loaded values rather than null and false.
            playlist = DbManager.getInstance().getPlaylist(getItemId());
            if (playlist != null) {
                shared = playlist.isShared();
            }
        }

        super.onViewCreated(view, savedInstanceState);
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
