/*
 * A base fragment that listens for app broadcasts, forwards UI, dialog, navigation and player
 * requests to its host activity, and resolves theme colors and drawables from App.appState. The
 * general receiver is registered in onCreate and again in onResume, and removed in onPause; the
 * download receiver lives from onCreate to onDestroy, which also cancels RestfulManager requests
 * filed under TAG. Host forwarding only acts when the activity is a BaseFragmentActivity or
 * MusicBaseFragmentActivity, so every such call does nothing while the fragment is detached.
 * Subclasses must implement handleBroadcastReceiver and update.
 */
package com.fennofen.amped3.ui.fragment.base;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.gson.Gson;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.RestfulManager;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.network.model.json.SearchTrack;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.widget.CustomButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import roboguice.fragment.RoboFragment;

public abstract class BaseFragment extends RoboFragment {
    /**
     * Holds the runtime subclass's simple name, so each subclass gets its own value; it is the log
     * tag, the prefix of makeViewKey, and the key passed to cancelAll in onDestroy, so requests
     * must be queued under it to be cancelled.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Non-null only while registered; the null checks in the create and unregister helpers depend
     * on this to avoid registering twice or unregistering an unknown receiver.
     */
    private BroadcastReceiver receiver;
    private BroadcastReceiver downloadReceiver;
    /**
     * Counts showProgressBar calls not yet matched by dismissProgressBar, so nested loads share
     * one indicator.
     */
    private int numOfLoadingBarShown = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first start onResume calls the same helper again; the null check inside makes that
        // second call a no-op.
        createGenerlBroadcastReceiver();
        createDownloadBroadcastReceiver();
        numOfLoadingBarShown = 0;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void createGenerlBroadcastReceiver() {
        // If the activity is missing nothing is registered and the field stays null, so a later
        // onResume can still register.
        if (receiver == null && getActivity() != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // hasExtra is checked first, so the default 0 never triggers a match; only
                        // the exact value 25 calls onDownloadUpdate.
                        if (intent.hasExtra("BC_DOWNLOADER")
                                && intent.getIntExtra("BC_DOWNLOADER", 0) == 25) {
                            onDownloadUpdate();
                        }

                        if (intent.hasExtra("BC_PLAYER")
                                && intent.getIntExtra("BC_PLAYER", 0) == 4) {
                            onPlayerStatusUpdate();
                        }


                        // The extra is a JSON string parsed by Gson into SongListItem; playback
                        // starts at index 0 and the player pane is then expanded.
                        if (intent.hasExtra("songListItem")) {
                            DebugLog.debugWithTag(TAG, "gcm", "receviced Broadcast -  songListItem");
                            Gson parser = new Gson();
                            SongListItem item = parser.fromJson(intent.getStringExtra("songListItem"), SongListItem.class);
                            DebugLog.debugWithTag(TAG, "gcm", "songListItem songList size:" + item.songList.size());
                            playSong(item.songList, 0);
                            expandPlayerPane();
                        }
                    }
                    // Runs for every intent, after the built-in checks and including a null
                    // intent, so subclasses see the same broadcasts and must handle null
                    // themselves.
                    handleBroadcastReceiver(context, intent);
                }
            };
            // Only broadcasts whose action is exactly "RECEIVER_FRAGMENT_GENERAL" reach this
            // receiver.
            getActivity().registerReceiver(receiver, new IntentFilter("RECEIVER_FRAGMENT_GENERAL"));
        }
    }

    private void createDownloadBroadcastReceiver() {
        if (downloadReceiver == null && getActivity() != null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleDownloadBroadcastReceiver(context, intent);
                }
            };
            // Unlike the general receiver this one is not removed in onPause, so download
            // broadcasts are still delivered while the fragment is paused.
            getActivity().registerReceiver(downloadReceiver, new IntentFilter("RECEIVER_DOWNLOADER"));
        }
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops general broadcasts while the fragment is in the
        // background; onResume registers a fresh receiver.
        unregisterGeneralBroadcastReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        createGenerlBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        // The download receiver is dropped here, at the end of its lifetime, and pending network
        // requests tagged with TAG are cancelled after the superclass call.
        unregisterDownloadBroadcastReceiver();
        super.onDestroy();
        RestfulManager.getInstance().cancelAll(TAG);
    }

    protected abstract void handleBroadcastReceiver(Context context, Intent intent);

    /**
     * Default does nothing; override to react to "RECEIVER_DOWNLOADER" broadcasts.
     */
    protected void handleDownloadBroadcastReceiver(Context context, Intent intent) {
    }

    private void unregisterGeneralBroadcastReceiver() {
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            // Clearing the field lets the create helper register a new instance on resume and
            // makes a repeated unregister a no-op instead of an IllegalArgumentException from the
            // platform.
            receiver = null;
        }
    }

    private void unregisterDownloadBroadcastReceiver() {
        if (downloadReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    protected void showActionBar() {
        // instanceof is false for a null activity, so this and the other forwarding helpers
        // quietly do nothing when detached or hosted elsewhere.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).getSupportActionBar().show();
        }
    }

    protected void setActionBarTitle(String title) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setTitle(title);
        }
    }

    protected void hideActionBar() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    /**
     * Adds rather than replaces, so the current fragment stays underneath in content_frame; back
     * navigation pops it because of addToBackStack. commitAllowingStateLoss lets it commit even
     * after state was saved, at the cost of the transaction possibly not surviving a restore.
     */
    public void addFragment2BackStack(RoboFragment fragment, String TAG) {
        if (fragment != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                    fragment, TAG).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Performs the same transaction as addFragment2BackStack.
     */
    public void addFragment(RoboFragment fragment, String TAG) {
        if (fragment != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment, TAG).addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Pops synchronously, so the fragment manager has already changed when this returns.
     */
    public void popBackStackImmediate() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public void setTitle(String title) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setTitle(title);
        }
    }

    /**
     * A negative count, left by extra dismiss calls, is reset before incrementing. Example: show,
     * show, dismiss leaves 1 and the indicator visible; a second dismiss reaches 0 and hides it.
     */
    protected void showProgressBar() {
        if (getActivity() instanceof BaseFragmentActivity) {
            if (numOfLoadingBarShown < 0)
                numOfLoadingBarShown = 0;
            ((BaseFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
            numOfLoadingBarShown++;
        }

    }

    public void dismissProgressBar() {
        if (getActivity() instanceof BaseFragmentActivity) {
            // The indicator is hidden only when the count drops to zero or below; the count may go
            // negative and is corrected by the next show.
            numOfLoadingBarShown--;
            if (numOfLoadingBarShown <= 0)
                ((BaseFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    public void setSlidingMenuEnabled(boolean enabled) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setMenuEnabled(enabled);
        }
    }

    public void sendBroadcast(Intent i) {
        if (i != null && getActivity() != null) {
            getActivity().sendBroadcast(i);
        }
    }

    /**
     * Nothing happens when show is false, so callers can pass a connectivity result directly.
     */
    public void showNetworkBrokenAlertDialog(boolean show) {
        if (show && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showNoInternetDialog();
        }
    }

    public void showLoadingDialog(int res_id) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showProgress(res_id);
        }
    }

    public void showMessageDialog(String title, String message, String commitMessage, int type, boolean isCancelable) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showDialog(title, message,
                    commitMessage, type, isCancelable);
        }
    }

    protected void showAskFollowDialog(String message, String commitMsg, String title, Context context) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showInfoDialog(message, commitMsg, title, context);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * get resource into color
     */
    protected int getColor(int id) {
        // Returns 0 when detached, which callers cannot tell apart from a real color value of 0.
        int c = 0;
        if (getActivity() != null && getActivity().getResources() != null) {
            c = getActivity().getResources().getColor(id);
        }
        return c;
    }

    /**
     * return dimension
     */
    protected float getDimension(int id) {
        // Falls back to 0 when the fragment has no activity, as getColor does.
        float p = 0;
        if (getActivity() != null && getActivity().getResources() != null) {
            p = getActivity().getResources().getDimension(id);
        }
        return p;
    }

    /**
     * get int res
     */
    protected int getInteger(int id) {
        // Falls back to 0 when the fragment has no activity.
        int i = 0;
        if (getActivity() != null && getActivity().getResources() != null) {
            i = getActivity().getResources().getInteger(id);
        }
        return i;
    }

    /**
     * make unique view key for caching
     */

    public String makeViewKey(int uid) {
        // Combines the subclass name with the id, so two fragment classes using the same uid still
        // produce different keys.
        return TAG + ":" + uid;
    }

    /**
     * Subclasses refresh their content from the given view here.
     */
    public abstract void update(View view);

    //------- Player
    public void expandPlayerPane() {
        // Player helpers forward to a MusicBaseFragmentActivity host and do nothing under any
        // other host.
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).expandPlayer();
        }
    }

    public void playOrPauseSong() {
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).playOrPause();
        }
    }

    public void playSong(List<Song> songList, int startIndex) {
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).play(songList, startIndex);
        }
    }

    public void playShuffle() {
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).setShuffleMode();
        }
    }

    public void playLoop() {
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).setRepeatOneMode();
        }
    }

    public void playShuffleNLoop() {
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).setShuffleRepeatMode();
        }
    }

    public void playSequence() {
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            ((MusicBaseFragmentActivity) getActivity()).setNormalMode();
        }
    }

    public int getPlayMode() {
        // Stays 0 when the host is not a music activity.
        int status = 0;
        if (getActivity() instanceof MusicBaseFragmentActivity) {
            status = ((MusicBaseFragmentActivity) getActivity()).getPlayMode();
        }
        return status;
    }

    //-------- UTILS
    public String getStringRes(int resId) {
        // getString needs the fragment to be attached; when it isn't, the empty initial value is
        // returned instead.
        String res = "";
        if (isAdded())
            res = getString(resId);
        return res;
    }

    public void finishActivity() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).finish();
        }
    }

    protected void onDownloadUpdate() {
        DebugLog.debugWithTag(TAG, "download", "onDownloadUpdate");
    }

    protected void onPlayerStatusUpdate() {
        DebugLog.debugWithTag(TAG, "download", "onDownloadUpdate");
    }

    /**
     * Scales the bitmap so its longer side equals the screen width minus the horizontal margin,
     * keeping the aspect ratio, and writes it as JPEG at quality 100, overwriting the file.
     * Returns true only when every step completes; any exception is printed and gives false.
     */
    public boolean storeImage(Bitmap imageData, File filename) {
        boolean result = false;
        try {
            if (imageData != null && filename != null) {
                float horizontalMargin = getActivity().getResources().getDimension(R.dimen.margin_horizontal);
                int sizeOfBitmap = (int) (DeviceInfo2.getInstance().getScreenWidth() - horizontalMargin);
                int current_height = imageData.getHeight();
                int current_width = imageData.getWidth();
                int current_max = Math.max(current_width, current_height);

                // scale so that the longer side fits the available width
                int spinnerNewWidth = current_width * sizeOfBitmap / current_max;
                // Multiplying before dividing keeps integer precision. Example: 800x400 with a
                // target of 700 gives max 800, width 800*700/800 = 700 and height 700*400/800 =
                // 350.
                int spinnerNewHeight = sizeOfBitmap * current_height / current_max;
                Bitmap scaledImage = Bitmap.createScaledBitmap(imageData, spinnerNewWidth, spinnerNewHeight, false);
                if (!filename.exists()) {
                    filename.createNewFile();
                }
                // Append is false, so any existing content is replaced.
                FileOutputStream out = new FileOutputStream(filename, false);
                scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // The source bitmap is recycled after compression, so the caller must not draw or
                // reuse imageData after a successful call.
                imageData.recycle();
                out.close();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void notifyNoConnection() {
        // Goes to the activity-level action with BC_TYPE 33; the wifi variant below uses 40. Both
        // go through sendBroadcast and are dropped when the fragment is detached.
        Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
        intent.putExtra("BC_TYPE", 33);
        sendBroadcast(intent);
    }

    public void notifyNoWifiConnection() {
        Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
        intent.putExtra("BC_TYPE", 40);
        sendBroadcast(intent);
    }


    public void changeTextViewColor(TextView textview) {
        textview.setTextColor(ColorInt());
    }

    public void changeTextViewBackground(View view) {
        view.setBackgroundColor(ColorInt());
    }

    public void changePlayButtonImage(CustomButton button) {
        Resources resources = getResources();
        // The drawable name is "btn_card_play_dark_" plus the theme color word; getIdentifier
        // returns 0 when no such drawable exists, and a 0 resource clears the background.
        int playButtonDrawable = resources.getIdentifier("btn_card_play_dark_" + ColorString(), "drawable", getActivity().getPackageName());
        button.setBackgroundResource(playButtonDrawable);
    }

    public void changeButtonColorWithSeeAll(CustomButton button) {

        int color = ColorInt();
        Resources resources = getResources();
        // The arrow drawable name follows the theme color word, so both the text and the arrow
        // follow App.appState.
        int arrowDrawable = resources.getIdentifier("ic_arrow_right_" + ColorString(), "drawable", getActivity().getPackageName());
        button.setTextColor(color);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);

    }

    public void changeButtonColorWithSeeAllWhite(CustomButton button) {

        int color = getResources().getColor(R.color.solid_white);
        Resources resources = getResources();
        // Fixed white variant that ignores the theme, for buttons on colored backgrounds.
        int arrowDrawable = resources.getIdentifier("ic_arrow_right_white", "drawable", getActivity().getPackageName());
        button.setTextColor(color);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);

    }

    public void changeActionBarForTheme(ActionBar bar, String iconName) {
        Resources resources = getResources();
        // The color word is appended directly, so iconName must end with its own separator; for
        // example "ic_x_" with appState 1 resolves "ic_x_blue". The icon is set on the activity's
        // own action bar.
        int iconDrawable = resources.getIdentifier(iconName + ColorString(), "drawable", getActivity().getPackageName());
        getActivity().getActionBar().setIcon(iconDrawable);
    }

    public int getImage(String image) {

        Resources resources = getResources();
        // Same naming rule as the action bar icon; returns 0 when no drawable with that name
        // exists.
        int drawable = resources.getIdentifier(image + ColorString(), "drawable", getActivity().getPackageName());

        return drawable;
    }

    public String ColorString() {
        // Values 0 to 3 map to their own color; 4 and any value outside the listed cases give
        // "purple".
        String color = "purple";
        switch (App.appState) {
            case 0:
                color = "red";
                break;
            case 1:
                color = "blue";
                break;
            case 2:
                color = "green";
                break;
            case 3:
                color = "orange";
                break;
            case 4:
                color = "purple";
                break;
        }

        return color;

    }

    public int ColorInt() {
        // Same state mapping as ColorString but to a color resource; the purple default covers 4
        // and any other value. getResources requires the fragment to be attached.
        int color = R.color.main_purple;
        switch (App.appState) {
            case 0:
                color = R.color.main_red;
                break;
            case 1:
                color = R.color.main_blue;
                break;
            case 2:
                color = R.color.main_green;
                break;
            case 3:
                color = R.color.main_orange;
                break;
        }
        return getResources().getColor(color);

    }


    public int ColorTransparent() {
        // Transparent counterpart of ColorInt, keyed by the same App.appState values with purple
        // as the fallback.
        int color = R.color.trans_purple;
        switch (App.appState) {
            case 0:
                color = R.color.trans_red;
                break;
            case 1:
                color = R.color.trans_blue;
                break;
            case 2:
                color = R.color.trans_green;
                break;
            case 3:
                color = R.color.trans_orange;
                break;

        }
        return getResources().getColor(color);
    }

    public int ColorBackground() {
        // Background counterpart of ColorInt, with the same state mapping and purple fallback.
        int color = R.color.background_purple;
        switch (App.appState) {
            case 0:
                color = R.color.background_red;
                break;
            case 1:
                color = R.color.background_blue;
                break;
            case 2:
                color = R.color.background_green;
                break;
            case 3:
                color = R.color.background_orange;
                break;
        }

        return getResources().getColor(color);
    }

    public void setListener(ImageView imageView, final Song song) {

        // The song is captured when the listener is set, so later changes to the reference do not
        // affect the click.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2MoreTrackPage(song);
            }
        });

    }
    public void setListener(ImageView imageView, final SearchTrack track) {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locally stored song is preferred; if none exists, a non-purchased Song is
                // built from the search fields, with video marked unavailable.
                Song song = DbManager.getInstance().getSong(track.getItemID());

                if (song == null) {
                    song = new Song();
                    song.setPurchased(false);
                    song.setArtistsName(track.getArtistName());
                    song.setId(track.getItemID());
                    song.setName(track.getItemName());
                    song.setVideoAvailable(false);
                    song.setAlbumId(track.getAlbumID());
                    song.setArtistIds(track.getArtistID());
                }

                go2MoreTrackPage(song);
            }
        });

    }

    public void setListener(ImageView imageView, final DiscoverItemObject object) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with search tracks the local copy wins; the fallback Song takes its video
                // flag from the item but has no artist IDs set.
                Song song = DbManager.getInstance().getSong(object.getId());
                if (song == null) {
                    song = new Song();
                    song.setPurchased(false);
                    song.setArtistsName(object.getArtistsName());
                    song.setId(object.getId());
                    song.setName(object.getName());
                    song.setVideoAvailable(object.isVideoAvailable());
                    song.setAlbumId(object.getAlbumId());
                }

                go2MoreTrackPage(song);
            }
        });


    }

    /**
     * Opens MoreActivity for a track; a null song does nothing.
     */
    public void go2MoreTrackPage(Song song) {

        if (song != null) {
            Intent intent = new Intent(getActivity(), MoreActivity.class);
            intent.putExtra("BC_ID", song.getId());
            intent.putExtra("BC_ALBUM_OF_SONG", song.getAlbumId());
            intent.putExtra("BC_TYPE", "TRACK");
            // BC_STATUS is only put for purchased songs, so it is absent otherwise.
            if (song.isPurchased())
                intent.putExtra("BC_STATUS", true);
            intent.putExtra("BC_VIDEO", song.isVideoAvailable());

            // An empty first artist id, or the literal text "null", is replaced by getArtistIds();
            // this mutates the passed song, not a copy.
            if (TextUtils.isEmpty(song.getFirstArtistId()) || song.getFirstArtistId().equalsIgnoreCase("null")) {
                song.setFirstArtistId(song.getArtistIds());
            }

            // BC_DATA is only added when a first artist id exists after the fallback above.
            if (song.getFirstArtistId() != null) {

                intent.putExtra("BC_DATA", song != null ? song.getFirstArtistId() : "");

            }

            intent.putExtra("BC_ARTIST", song != null ? song.getArtistsName() : "");

            intent.putExtra("BC_TITLE", song != null ? song.getName() : "");

            intent.putExtra("BC_SHARE", song != null ? song.getArtistsName() : "");

            // Uses getActivity() directly, so this must run while the fragment is attached.
            getActivity().startActivity(intent);
        }
    }

    // Alphabet Track for fast scrolling.
    private ViewGroup createAlphabetTrack() {

        RelativeLayout rootView;

        // The threshold compares raw pixels, not dp: a 1280 px tall screen gets the large layout,
        // an 800 px one the small.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int displayHeight = metrics.heightPixels;
        int layoutID = displayHeight >= 1024 ? R.layout.v_alphabet_large : R.layout.v_alphabet_small;

        rootView = (RelativeLayout) View.inflate(getActivity(), layoutID, null);

        return rootView;
    }

    public void setIndex(ListView listView, ItemAdapter<?> adapter, RelativeLayout rootLayout) {
        // rootLayout must contain a view with id quickscroll; the cast fails with
        // ClassCastException if that view is of another type.
        QuickScroll quickScroll = QuickScroll.class.cast(rootLayout.findViewById(R.id.quickscroll));
        quickScroll.a(0, listView, adapter, 0);
        quickScroll.a(2);
        // Both color arguments use the current theme color from ColorInt.
        quickScroll.a(ColorInt(),
                ColorInt(),
                1, -1, 1.0F);
        // The alphabet track is added as the last child of rootLayout, so it draws above the
        // earlier children.
        rootLayout.addView(createAlphabetTrack());

    }

    public int dp2px(int dp){
        // applyDimension multiplies by the screen density and the cast truncates: 10 dp at density
        // 1.5 gives 15 px, 3 dp gives 4.5 and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Gson target for the "songListItem" broadcast extra; the field name songList must match the
     * JSON key for the list to be filled.
     */
    public class SongListItem {
        List<Song> songList;
    }
}
