/*
 * Base for the app's sliding-menu screens: it ties RoboGuice injection to the activity lifecycle,
 * sets a content frame with a menu view behind it, and manages three broadcast receivers. The
 * general receiver is registered in onResume and removed in onPause, while the long-life and login
 * receivers, also registered in onResume, stay until onDestroy. A stopped flag, set in onStop and
 * cleared in onResume, together with isFinishing, gates the progress and fragment-dialog helpers.
 * It also adds fragments, handles back and home, resets or ends the session, and picks colors and
 * drawables from App.appState.
 */
package com.fennofen.amped3.ui.activity.base;

import java.util.HashMap;
import java.util.Map;

import com.google.inject.Key;
import roboguice.util.RoboContext;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.nineoldandroids.view.animation.AnimatorProxy;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.login.service.LoginService;
import com.fennofen.amped3.network.GDErrorCode;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.LoginActivity;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.widget.AskFollowDialogFragment;
import com.fennofen.amped3.ui.widget.FollowDialogFragment;
import com.fennofen.amped3.ui.widget.MessageDialogFragment;
import com.fennofen.amped3.ui.widget.TextDialogFragment;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.TaskRunner;

import roboguice.RoboGuice;
import roboguice.fragment.RoboFragment;

public abstract class BaseFragmentActivity extends SlidingFragmentActivity implements GDErrorCode, RoboContext {

	// RoboGuice's context scope for this activity's @Inject members (as RoboFragmentActivity keeps it)
	private final HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

	/**
	 * Each is null while unregistered; the register and unregister methods test this, so a repeat
	 * register adds no second receiver and a repeat unregister does nothing.
	 */
	private BroadcastReceiver generalReceiver, longLifeReceiver, loginReceiver;
	private int titleRes;
	/**
	 * Simple class name, used as the fragment tag of every dialog shown here.
	 */
	public final String tag = this.getClass().getSimpleName();
	private boolean enabledFlag = true;
	/**
	 * True from onStop until the next onResume; while true, showProgress and the fragment-dialog
	 * methods show nothing.
	 */
	private boolean stopped = false;
	/**
	 * Kept after dismissal, so showProgress checks isVisible rather than null before reusing it.
	 */
	TextDialogFragment progressDialog;
	
	public BaseFragmentActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	public Map<Key<?>, Object> getScopedObjectMap() {
		return scopedObjects;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Non-view members are injected first; view members wait for setContentView, when the
		// layout exists.
		RoboGuice.getInjector(this).injectMembersWithoutViews(this);
	    // Window features must be requested before any content is added, so this precedes the
	    // setContentView calls below.
	    getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);
		setTitle(titleRes);
		setContentView(R.layout.f_content);
		setBehindContentView(R.layout.menu_frame);

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setFadeEnabled(false);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSherlock().getActionBar().setIcon(R.drawable.ic_sliding_menu_purple);
		}
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		// Runs after every layout change made through this method, including subclasses' calls, so
		// view members match the new layout.
		RoboGuice.getInjector(this).injectViewMembers(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// All three are registered here, but only the general receiver is removed in onPause; the
		// other two stay while paused or stopped.
		registerGeneralReceiver();
		registerLongLifeReceiver();
		registerLoginReceiver();
		stopped = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterGeneralReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onDestroy() {
		// Dismissal comes before super.onDestroy, and the two receivers still registered are
		// removed so they do not outlive the activity.
		dismissProgress();
		unregisterLoginReceiver();
		unregisterLongLifeReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key down event is handled; repeats from holding the key go straight
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!handleBackPress()) {
				return super.onKeyDown(keyCode, event);
			} else {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected boolean handleBackPress() {
		// True only while the sliding menu shows, which makes onKeyDown consume the back press;
		// subclasses can override to add cases.
		if (getSlidingMenu() != null && getSlidingMenu().isMenuShowing()) {
			return true;
		}
		return false;
	}


	private void registerGeneralReceiver() {
		if (generalReceiver == null) {
			generalReceiver = new ActivityBroadcastReceiver(this);

			IntentFilter filter = new IntentFilter("RECEIVER_ACTIVITY_GENERAL");
			registerReceiver(generalReceiver, filter);
		}
	}

	private void registerLongLifeReceiver() {
		if (longLifeReceiver == null) {
			longLifeReceiver = new FirstBroadcastReceiver(this);

			IntentFilter filter = new IntentFilter("RECEIVER_LIFE_LONG_ACTIVITY_GENERAL");
			registerReceiver(longLifeReceiver, filter);
		}
	}

	public void registerLoginReceiver() {
		if (loginReceiver == null) {
			loginReceiver = new SecondBroadcastReceiver(this);

			IntentFilter filter = new IntentFilter("RECEIVER_LOGIN_EVENT");
			registerReceiver(loginReceiver, filter);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// With the menu disabled through setMenuEnabled, home finishes the activity
				// instead of toggling the menu.
				if (getSlidingMenu() != null && !getSlidingMenu().isEnabled()) {
					finish();
				} else {
					toggle();
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	protected abstract void handleBroadcast(Context context, Intent intent);
	protected abstract void handleBroadcastAlt(Context context, Intent intent);
	
	protected void onBroadcastReceived(Context context, Intent intent) {}

	private void unregisterGeneralReceiver() {
		if (generalReceiver != null) {
			unregisterReceiver(generalReceiver);
			generalReceiver = null;
		}
	}

	private void unregisterLongLifeReceiver() {
		if (longLifeReceiver != null) {
			unregisterReceiver(longLifeReceiver);
			longLifeReceiver = null;
		}
	}
	
	public void unregisterLoginReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

	public void setMenuEnabled(boolean enabled) {
		if (getSlidingMenu() != null) {
			getSlidingMenu().setSlidingEnabled(enabled);
			getSlidingMenu().setEnabled(enabled);
		}
	}
	
	public void addFragment(RoboFragment f, String tag) {
		// Returns without effect for a null fragment or fragment manager.
		if (f == null || getSupportFragmentManager() == null) {
			return;
		}

		// The back-stack entry lets back remove the fragment; commitAllowingStateLoss avoids an
		// exception after onSaveInstanceState, though the change may then be lost on restore.
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, f, tag).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	public void addFragmentNoBackStack(Fragment f, String tag) {
		if (f == null || getSupportFragmentManager() == null) {
			return;
		}

		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, f, tag).commitAllowingStateLoss();
	}

	public void showNoWifiDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.msg_no_wifi_connection)
				.setPositiveButton(R.string.title_ok, null).setCancelable(false).create().show();
	}

	public void showNoInternetDialog() {
		if (!MemberHelper.isOfflineMode()) {
			new AlertDialog.Builder(this).setMessage(R.string.msg_no_internet_free).setPositiveButton(R.string.title_ok, null)
					.setCancelable(false).create().show();
		}
	}

	public void showNoInternetToast() {
		Toast.makeText(this, R.string.msg_no_internet_free, Toast.LENGTH_SHORT).show();
	}

	public void dismissProgress() {
		// Allowing state loss lets this run from onDestroy after state is saved; a null dialog,
		// never shown, is ignored.
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}
	}

	public void showProgress(int res) {
		// Nothing is shown once the activity is finishing or has passed onStop.
		if (!this.isFinishing() && !stopped) {
			// A dialog still visible just gets the new text, so repeated calls update one dialog
			// instead of stacking several.
			if (progressDialog != null && progressDialog.isVisible()) {
				progressDialog.setMessage(getString(res));
			} else {
				progressDialog = new TextDialogFragment();
				progressDialog.setCancelable(true);
				progressDialog.setMessage(getString(res));
				// Showing commits a fragment transaction, which can throw, for instance after
				// state is saved; the error is only printed.
				try {
					progressDialog.show(getSupportFragmentManager(), tag);
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	public void showProgressThenDismiss(int res) {
		showProgress(res);
		// Shows the progress now, then runs a DeferredRefreshRunnable built with this activity on
		// the main thread after 2000 ms.
		TaskRunner.getInstance().postDelayedToMain(new DeferredRefreshRunnable(this), 2000);
	}

	private int getActionBarHeight() {
		int actionBarHeight = 0;

		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// Converts the theme dimension to pixels; at density 2.0 a 48dp bar gives 96.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	public void shiftContentVertically(float toTranslate) {
		int header = getActionBarHeight();
		// Every child of the content view's parent except the content itself is shifted or hidden.
		ViewGroup parent = (ViewGroup) findViewById(android.R.id.content).getParent();
		int i = 0;
		int childCount = parent.getChildCount();
		while (i < childCount) {
			View child = parent.getChildAt(i);
			if (child.getId() != android.R.id.content) {
				// At or beyond the full bar height upward the child is hidden; with a 96 px bar,
				// -96 hides it while -50 moves it up 50 px.
				if (toTranslate <= -header) {
					child.setVisibility(View.GONE);
				} else {
					child.setVisibility(View.VISIBLE);
					// setTranslationY exists from API 11; older versions go through the
					// nineoldandroids proxy.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						child.setTranslationY(toTranslate);
					} else {
						AnimatorProxy.wrap(child).setTranslationY(toTranslate);
					}
				}

			}
			i++;
		}
	}

	public void showDialog(String title, String data, String message, int id, boolean isShow) {
		showDialogWithDelay(title, data, message, id, isShow, 3000);
	}

	public void showDialogWithDelay(String title, String data, String message, int id, boolean isShow, int delay) {
		if (!this.isFinishing() && !stopped) {
			MessageDialogFragment fragment = new MessageDialogFragment();
			Bundle b = new Bundle();
			b.putString("BC_TITLE", title);
			// Keys do not follow the parameter names: data goes under "BC_TYPE" and message under
			// "BC_DATA".
			b.putString("BC_TYPE", data);
			b.putString("BC_DATA", message);
			// A negative id, such as -1, leaves "BC_ID" out of the arguments.
			if (id >= 0) {
				b.putInt("BC_ID", id);
			}

			// isShow both makes the dialog cancelable and schedules its dismissal after delay ms;
			// with false it stays until dismissed in code.
			fragment.setCancelable(isShow);
			fragment.setArguments(b);
			fragment.show(getSupportFragmentManager(), tag);

			if (isShow)
				TaskRunner.getInstance().postDelayedToMain(new DialogDismissRunnable(this, fragment), delay);
		}
	}

	public void showAlertWithDelay(String title, String data, String message, int id, boolean isShow, int delay) {
		if (!this.isFinishing() && !stopped) {
			// Builds the same arguments as showDialogWithDelay, but with a FollowDialogFragment
			// and DialogDismissIfAttachedRunnable for the delayed dismissal.
			FollowDialogFragment fragment = new FollowDialogFragment();
			Bundle b = new Bundle();
			b.putString("BC_TITLE", title);
			b.putString("BC_TYPE", data);
			b.putString("BC_DATA", message);
			if (id >= 0) {
				b.putInt("BC_ID", id);
			}

			fragment.setCancelable(isShow);
			fragment.setArguments(b);
			fragment.show(getSupportFragmentManager(), tag);

			if (isShow) {
				TaskRunner.getInstance().postDelayedToMain(new DialogDismissIfAttachedRunnable(this, fragment), delay);
			}
		}
	}

	public void showInfoDialog(String title, String message, String desc, Context context) {
		if (!this.isFinishing() && !stopped) {
			// Here message goes under "BC_ID" and desc under "BC_DATA"; no timed dismissal is
			// scheduled and setCancelable is not called.
			AskFollowDialogFragment fragment = new AskFollowDialogFragment(context);
			Bundle b = new Bundle();
			b.putString("BC_TITLE", title);
			b.putString("BC_ID", message);
			b.putString("BC_DATA", desc);
			fragment.setArguments(b);
			fragment.show(getSupportFragmentManager(), tag);
		}
	}

	// The screens' names for addFragmentNoBackStack, setMenuEnabled, setEnabledFlag, showMenuIcon and getMainColor
	public void showFragment(Fragment f, String tag) {
		addFragmentNoBackStack(f, tag);
	}

	public void setBottomBarVisible(boolean visible) {
		setMenuEnabled(visible);
	}

	public void setMiniPlayerVisible(boolean visible) {
		setEnabledFlag(visible);
	}

	public void initViews() {
		showMenuIcon();
	}

	public int getThemeColor() {
		return getMainColor();
	}

	public void showMenuIcon() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSherlock().getActionBar().setIcon(R.drawable.ic_back_btn_purple);
		}
	}

	public void setEnabledFlag(boolean b) {
		enabledFlag = b;
	}

	protected void showInvalidDeviceDialog() {
		// The static App.isTerminating flag, set before the dialog shows, keeps later calls from
		// showing it again.
		if (!App.isTerminating) {
			App.isTerminating = true;
			new AlertDialog.Builder(this).setMessage(R.string.msg_invalid_device).setCancelable(false)
					.setPositiveButton(R.string.title_ok, new ConfirmDialogClickListener(this))
					.setNegativeButton(R.string.title_cancel, new PositiveDialogClickListener(this)).create().show();
		}
	}

	/**
	 * Clears the logged-on flag, cancels downloads, stops playback and collapses the player for
	 * music activities, then starts LoginService; every activity except MainActivity finishes.
	 */
	private void resetSession() {
		AppPrefs.setHasLoggedOn(false);

		Downloader.getInstance().cancelAll();

		if (this instanceof MusicBaseFragmentActivity) {
			((MusicBaseFragmentActivity) this).stop();
			((MusicBaseFragmentActivity) this).collapsePlayer();
		}

		startService(new Intent(this, LoginService.class));

		if (!(this instanceof MainActivity)) {
			finish();
		}
	}

	/**
	 * Unlike resetSession, also clears the token, offline and auto-login settings and opens
	 * LoginActivity with a from-logout extra, without finishing this activity.
	 */
	public void logout() {
		if (this instanceof MusicBaseFragmentActivity) {
			((MusicBaseFragmentActivity) this).stop();
		}

		MemberHelper.setOfflineMode(false);
		MemberHelper.setAutoLogin(false);
		MemberHelper.setToken("");
		AppPrefs.setHasLoggedOn(false);

		Downloader.getInstance().cancelAll();

		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("EXTRA_FROM_LOGOUT", true);
		startActivity(i);
	}

	public void onUpdate() {
	}

	public void sendOfflineModeBroadcast() {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_OFFLINE_MODE", 0x1a);
		sendBroadcast(intent);
	}

	public void sendToDoBroadcast() {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_TO_DO", 0xd5);
		sendBroadcast(intent);
	}

	protected void showOfflineStreamingDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.msg_streaming_under_offline_title)
				.setMessage(R.string.msg_streaming_under_offline_msg).setPositiveButton(R.string.title_ok, null).setCancelable(false)
				.create().show();
	}

	public void clearUserPreferences() {
		DeviceInfo2.getInstance().setProxyUrl("");
		DeviceInfo2.getInstance().setApiToken("");
		DeviceInfo2.getInstance().setApiHost("");
	}

	public void applyThemeColor(TextView tv) {
		tv.setTextColor(getMainColor());
	}
	
	/**
	 * Appends the theme color name to the prefix; with appState 1, "btn_" looks up drawable
	 * "btn_blue", and getIdentifier returns 0 if none exists.
	 */
	public int getThemeDrawableId(String drawable){
		int res = getResources().getIdentifier(drawable + getThemeColorName(), "drawable", getPackageName());
		return res;
	}
	
	/**
	 * appState 0 to 3 picks red, blue, green or orange; any other value, such as 4, keeps purple.
	 */
	public int getMainColor(){
		int colorRes = R.color.main_purple;
		switch(App.appState){
		case 0:
			colorRes = R.color.main_red;
			break;
		case 1:
			colorRes = R.color.main_blue;
			break;
		case 2:
			colorRes = R.color.main_green;
			break;
		case 3:
			colorRes = R.color.main_orange;
			break;
		default:
			break;
		}
		return getResources().getColor(colorRes);
	}
	
	public int getBackgroundColor(){
		int colorRes = R.color.background_purple;
		switch(App.appState){
		case 0:
			colorRes = R.color.background_red;
			break;
		case 1:
			colorRes = R.color.background_blue;
			break;
		case 2:
			colorRes = R.color.background_green;
			break;
		case 3:
			colorRes = R.color.background_orange;
			break;
		default:
			break;
		}
		return getResources().getColor(colorRes);
	}

	/**
	 * Matches the color mappings above so getThemeDrawableId finds the same theme; 4 and unknown
	 * states give "purple".
	 */
	public String getThemeColorName(){
		String res = "purple";
		switch(App.appState){
			case 0:
				res = "red";
				break;
			case 1:
				res = "blue";
				break;
			case 2:
				res = "green";
				break;
			case 3:
				res = "orange";
				break;
			case 4:
			default:
				break;
		}
		return res;
	}

}
