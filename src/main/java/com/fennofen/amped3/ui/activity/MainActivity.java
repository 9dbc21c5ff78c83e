/*
 * Builds the app's main screen. A content fragment goes into the content frame: the stream when
 * online, local music when offline. A menu fragment sits behind a sliding menu. onCreate also
 * handles a stored deep-link parameter, one-off welcome dialogs and launch tracking. onResume and
 * onNewIntent react to extras on the current intent, such as a forced logout, a discover-page jump
 * or a song to fetch. When online, registerLongLifeReceiver starts the background services and
 * requests the inbox summary. The options menu depends on the historyMenu and editMenu flags,
 * which callers set before the menu is created.
 */
package com.fennofen.amped3.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.CanvasTransformer;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ads.audio.AudioAdService;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.download.DownloadService;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.membership.GetInboxSummaryWS;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.service.ScanMediaService;
import com.fennofen.amped3.service.SyncPlaylistService;
import com.fennofen.amped3.session.CacheInfo;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.activity.musicdiary.SingleMusicDiaryActivity;
import com.fennofen.amped3.ui.fragment.MainMenuFragment;
import com.fennofen.amped3.ui.fragment.MyMusicFragment;
import com.fennofen.amped3.ui.fragment.MyStreamFragment;
import com.fennofen.amped3.ui.fragment.base.BaseFragment;
import com.fennofen.amped3.util.AppPrefs;

/**
 * Activity containing the navigation menu and default content.
 * 
 * @see MainMenuFragment for Navigation menu.
 */
public class MainActivity extends MusicBaseFragmentActivity {

	View rootView;
	SlidingMenu slidingMenu;
	MainMenuFragment mainMenuFragment;
	BaseFragment contentFragment;
	String pushMessage;
	/**
	 * Set only by onCreate, and only when the intent the activity was created with carries
	 * BC_FORCE_LOGOUT; onResume reads it to choose between restarting through the splash screen
	 * and exiting.
	 */
	boolean afterOnCreateCalled = false;
	/**
	 * Read only by onCreateOptionsMenu, so changing this or editMenu affects the menu the next
	 * time it is created; if both are true the history menu wins.
	 */
	private boolean historyMenu = false;
	private boolean editMenu = false;

	/**
	 * Shared by onCreate and onNewIntent, which both attach it to the sliding menu.
	 */
	CanvasTransformer canvasTransformer = new MainCanvasTransformer(this);

	public MainActivity() {
		super(R.string.title_discover);
	}

	@Override
	public void onDestroy() {
		// The app-wide exit runs before the framework teardown in super.onDestroy.
		App.exitApp();
		super.onDestroy();
	}

	public void setHistoryMenu(boolean historyMenu) {
		this.historyMenu = historyMenu;
	}

	public void setEditMenu(boolean editMenu) {
		this.editMenu = editMenu;
	}

	@Override
	public void onResume() {
		super.onResume();

		DebugLog.debugWithTag("", "logout", "MainActivity onResume");

		// With no extras there is no logout flag to act on.
		if (getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		if (getIntent().getExtras().getBoolean("BC_FORCE_LOGOUT", false) == true) {

			// onNewIntent swaps the intent with setIntent, so this branch is for the intent
			// onCreate saw; the else branch is reached when a later intent brings the flag to an
			// activity first created without it.
			if (afterOnCreateCalled) {
				DebugLog.debugWithTag("", "logout", "MainActivity isAfterOnCreateCalled false, dont do logout");

				finish();
				Intent intent = new Intent(this, SplashActivity.class);
				// CLEAR_TASK together with NEW_TASK clears the current task, so the splash screen
				// becomes its only activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				DebugLog.debugWithTag("", "logout", "MainActivity BC_FORCE_LOGOUT A");
				finish();
				DebugLog.debugWithTag("", "logout", "MainActivity BC_FORCE_LOGOUT B");
				App.exitApp();
				DebugLog.debugWithTag("", "logout", "MainActivity BC_FORCE_LOGOUT C");
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.debugWithTag("", "logout", "MainActivity onCreate");

		// A window feature has to be requested before any content is set, so this comes before
		// super.onCreate.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		super.onCreate(savedInstanceState);

		// The empty branch only keeps the extras lookup below from running on a null intent or
		// null extras.
		if (getIntent() == null || getIntent().getExtras() == null) {
		} else if (getIntent().getExtras().getBoolean("BC_FORCE_LOGOUT", false) == true) {
			afterOnCreateCalled = true;

			DebugLog.debugWithTag("", "logout", "MainActivity OnCreate set isAfterOnCreateCalled=true");
		}

		if (!MemberHelper.isOfflineMode())
			contentFragment = new MyStreamFragment();
		else {
			contentFragment = new MyMusicFragment();
		}

		if (getIntent() != null) {
			if (getIntent().hasExtra("BC_STATUS")) {

				// Status 103 starts the background services straight away; otherwise they start
				// only when onUpdate calls registerLongLifeReceiver.
				if (103 == getIntent().getIntExtra("BC_STATUS", 0)) {
					registerLongLifeReceiver();
				}

			}
			// The song list is passed as the "SONGLIST" argument to whichever content fragment was
			// chosen above.
			if (getIntent().hasExtra("BC_TO_PLAY_SONG")) {
				String songsToPlay = getIntent().getStringExtra("BC_TO_PLAY_SONG");
				Bundle extras = new Bundle();
				extras.putString("SONGLIST", songsToPlay);
				contentFragment.setArguments(extras);
			}
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();

		mainMenuFragment = new MainMenuFragment();
		Bundle args = new Bundle();
		// The menu fragment receives true when online and false in offline mode.
		args.putBoolean("BC_STATUS", MemberHelper.isOfflineMode() ? false : true);
		if (getIntent().hasExtra("BC_IS_GO_TO_DISCOVER_PAGE")) {
			DebugLog.debugWithTag(tag2, "gcm", "hasExtra BC_IS_GO_TO_DISCOVER_PAGE:"
					+ getIntent().getBooleanExtra("BC_IS_GO_TO_DISCOVER_PAGE", false));
			args.putBoolean("BC_IS_GO_TO_DISCOVER_PAGE", getIntent().getBooleanExtra("BC_IS_GO_TO_DISCOVER_PAGE", false));
		}

		mainMenuFragment.setArguments(args);
		// The behind layout must exist before the transaction below can place the menu fragment
		// into R.id.menu_frame.
		setBehindContentView(R.layout.menu_frame);

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mainMenuFragment).commit();
		slidingMenu = getSlidingMenu();

		if (slidingMenu != null) {
			// The dimension is in pixels and the cast truncates it; for example, 240.7 becomes
			// 240.
			slidingMenu.setBehindWidth((int) getResources().getDimension(R.dimen.behindWidth));
			slidingMenu.setContentCanvasTransformer(canvasTransformer);
		}

		// The keys are checked in the order playlistID, itemID, albumID, musicDiaryID, and only
		// the first match is used. Removing the key leaves the id, so "playlistID=42" opens
		// playlist "42". The stored value is cleared only when a key matched, so the same link is
		// not opened again on the next create.
		String deepLinkParam = AppPrefs.getDeepLinkParam();
		if (!TextUtils.isEmpty(deepLinkParam)) {
			if (deepLinkParam.contains("playlistID=")) {
				openPlaylistDetail(deepLinkParam.replace("playlistID=", ""));
				AppPrefs.setDeepLinkParam("");
			} else if (deepLinkParam.contains("itemID=")) {
				fetchItemInfo(deepLinkParam.replace("itemID=", ""));
				AppPrefs.setDeepLinkParam("");
			} else if (deepLinkParam.contains("albumID=")) {
				addToHistory(deepLinkParam.replace("albumID=", ""));
				AppPrefs.setDeepLinkParam("");
			} else if (deepLinkParam.contains("musicDiaryID=")) {
				openMusicDiary(deepLinkParam.replace("musicDiaryID=", ""));
				AppPrefs.setDeepLinkParam("");
			}
		}

		// Each dialog clears its flag right after showing, so it appears once.
		if (MemberHelper.isNewbies()) {

			new AlertDialog.Builder(this).setTitle(R.string.msg_successful_sign_up).setMessage(R.string.msg_signed_up)
					.setCancelable(false).setPositiveButton(R.string.title_ok, null).show();
			MemberHelper.setNewbies(false);
		}
		if (MemberHelper.isNeedRemindMe()) {
			new AlertDialog.Builder(this).setMessage(R.string.msg_welcome_back).setPositiveButton(R.string.title_ok, null)
					.show();
			MemberHelper.setNeedRemindMe(false);
		}
		// An empty stored value marks the first launch; storing "true" makes every later create
		// report "Launch".
		if (MemberManager.getInstance().getFirstLaunch().length() <= 0) {
			MemberManager.getInstance().setFirstLaunch("true");
			MixpanelTracker.trackEvent("FirstLaunch");
		} else {
			MixpanelTracker.trackEvent("Launch");
		}
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		// The base class handles the broadcast first; then a BC_TO_DO value of 212 logs out.
		super.handleBroadcast(context, intent);
		if (intent != null && intent.hasExtra("BC_TO_DO")) {
			if (212 == intent.getIntExtra("BC_TO_DO", 0)) {
				logout();
				return;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		if (historyMenu) {
			getSupportMenuInflater().inflate(R.menu.history, menu);
			MenuItem historyItem = menu.findItem(R.id.action_history);
			SpannableString spString = new SpannableString(getString(R.string.title_history));
			// The span covers the whole title, from 0 to its length, so all of it takes the main
			// color.
			spString.setSpan(new ForegroundColorSpan(getMainColor()), 0, spString.length(), 0);
			historyItem.setTitle(spString);
		} else if (editMenu) {
			getSupportMenuInflater().inflate(R.menu.edit, menu);
			MenuItem history = menu.findItem(R.id.action_edit);
			SpannableString spString = new SpannableString(getString(R.string.title_edit));
			spString.setSpan(new ForegroundColorSpan(getMainColor()), 0, spString.length(), 0);
			history.setTitle(spString);
		} else {
			// With neither flag set, every existing item is hidden rather than removed.
			for (int i = 0; i < menu.size(); i++)
				menu.getItem(i).setVisible(false);
		}

		// Returning true lets the menu be shown, even when all items are hidden.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean isSelected = true;
		int menuItem = item.getItemId();

		if (menuItem == R.id.action_history) {
			// Premium members open the history screen; everyone else gets the upgrade dialog.
			if (showPlayerLayout()) {
				Intent intent = new Intent(this, FindHistoryActivity.class);
				startActivity(intent);
			} else {
				showHandleLayout();
			}
		} else if (menuItem == R.id.action_edit) {
			// Fragments listening on the "RECEIVER_FRAGMENT_GENERAL" action get BC_TO_DO 202; the
			// activity itself does nothing else for edit.
			Intent intentFilter1 = new Intent("RECEIVER_FRAGMENT_GENERAL");
			intentFilter1.putExtra("BC_TO_DO", 202);
			sendBroadcast(intentFilter1);
		} else {
			isSelected = super.onOptionsItemSelected(item);
		}
		return isSelected;
	}

	@Override
	public void showContent() {
		if (slidingMenu != null)
			slidingMenu.showContent();
	}

	/**
	 * Replaces the content fragment and closes the menu so the new content is visible.
	 */
	public void showFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();
		getSlidingMenu().showContent();
	}

	@Override
	protected boolean handleBackPress() {
		// If the base class did not consume the back press, an exit confirmation is shown instead.
		// The method returns true either way, so back never falls through to the default behavior
		// here.
		boolean isHandled = super.handleBackPress();
		if (!isHandled) {
			new AlertDialog.Builder(this).setMessage(R.string.msg_exist_amped)
					.setPositiveButton(R.string.title_yes, new MainConfirmClickListener(this))
					.setNegativeButton(R.string.title_no, null).show();
		}

		return true;
	}

	/**
	 * Starts the playlist sync service and shows a debug toast.
	 */
	public void registerGeneralReceiver() {
		DebugToast.showToast(this, "doSyncServices", Toast.LENGTH_LONG);
		Intent intent = new Intent(this, SyncPlaylistService.class);
		startService(intent);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		registerLongLifeReceiver();
	}

	private void registerLongLifeReceiver() {
		// In offline mode no services start and no inbox request is made, but the downloaded-list
		// cache is still reloaded.
		if (!MemberHelper.isOfflineMode()) {
			registerGeneralReceiver();
			resetProgress();

			Intent intent = new Intent(this, ScanMediaService.class);
			startService(intent);

			intent = new Intent(this, DownloadService.class);
			startService(intent);

			intent = new Intent(this, AudioAdService.class);
			startService(intent);
		}
		CacheInfo.getInstance().reloadDownloadedList();
	}

	private boolean showPlayerLayout() {
		// Returns true for premium members.
		return !MemberHelper.isNotPremium();
	}

	private void showHandleLayout() {
		new AlertDialog.Builder(this).setMessage(R.string.msg_song_id_upgrade)
				.setPositiveButton(R.string.title_upgrade, new MainUpgradeClickListener(this))
				.setNegativeButton(R.string.title_cancel, null).show();
	}

	/**
	 * Only starts SubscriptionActivity.
	 */
	final void refreshColors() {

		Intent i = new Intent(this, SubscriptionActivity.class);
		startActivity(i);
	}

	/**
	 * Opens album detail with the deep-link id and empty title and data.
	 */
	private void addToHistory(String deepLinkParam) {
		Intent intent = new Intent(this, AlbumDetailActivity.class);
		intent.putExtra("BC_ID", deepLinkParam);
		intent.putExtra("BC_TITLE", "");
		intent.putExtra("BC_DATA", "");

		startActivity(intent);
	}
	
	private void openMusicDiary(String deepLinkParam)
	{
		Intent intent = new Intent(this, SingleMusicDiaryActivity.class);
		intent.putExtra("BC_ID", deepLinkParam);

		startActivity(intent);
	}

	private void openPlaylistDetail(String deepLinkParam) {
		Intent intent = new Intent(this, PlaylistDetailActivity.class);
		intent.putExtra("BC_ID", deepLinkParam);
		intent.putExtra("BC_TITLE", "");
		intent.putExtra("BC_IMG_PATH", "");
		// BC_STATUS is always true for playlists opened from a deep link.
		intent.putExtra("BC_STATUS", true);
		startActivity(intent);
	}

	private void fetchItemInfo(String deepLinkParam) {
		// Looks up the item by id using the member token; the result goes to
		// PnPlayResponseListener and errors go to MyErrorListener.
		new GetItemInfoWS(this).getItemInfo(deepLinkParam, "NAME", MemberHelper.getToken(), new PnPlayResponseListener(this),
				new MyErrorListener(this), tag2);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes every later getIntent call, including those in
		// onResume, see the new extras.
		setIntent(intent);

		// The menu fragment is rebuilt only when the flag is present and true; a false value
		// changes nothing.
		if (intent.hasExtra("BC_IS_GO_TO_DISCOVER_PAGE")) {
			boolean BCToDiscover = getIntent().getBooleanExtra("BC_IS_GO_TO_DISCOVER_PAGE", false);
			if (BCToDiscover) {
				MainMenuFragment menuFragment = new MainMenuFragment();
				Bundle args = new Bundle();
				args.putBoolean("BC_STATUS", MemberHelper.isOfflineMode() ? false : true);
				args.putBoolean("BC_IS_GO_TO_DISCOVER_PAGE", BCToDiscover);

				menuFragment.setArguments(args);
				setBehindContentView(R.layout.menu_frame);

				getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
				slidingMenu = getSlidingMenu();
				if (slidingMenu != null) {
					slidingMenu.setBehindWidth((int) getResources().getDimension(R.dimen.behindWidth));
					slidingMenu.setContentCanvasTransformer(canvasTransformer);
				}
			}
		}
		if (getIntent().hasExtra("BC_TO_PLAY_SONG")) {
			// The push message is stored in pushMessage before the item fetch starts.
			if (getIntent().hasExtra("BC_PUSH_MSG")) {
				pushMessage = getIntent().getStringExtra("BC_PUSH_MSG");
			}
			fetchItemInfo(getIntent().getStringExtra("BC_TO_PLAY_SONG"));
		}
	}

	private void resetProgress() {
		// Requests the inbox summary; the count goes to InboxCountResponseListener, and
		// MainErrorListener is given this activity twice.
		new GetInboxSummaryWS(this).getInboxSummary(MemberHelper.getToken(), new InboxCountResponseListener(this),
				new MainErrorListener(this, this), tag2);

	}
}
