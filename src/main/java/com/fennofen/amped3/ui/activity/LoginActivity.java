/*
 * Runs the sign-in screen. It reads a status code and a logout flag from the launching intent to
 * choose the first screen. It then reacts to status codes that arrive as broadcasts by swapping
 * login fragments, showing dialogs or toasts, or leaving for the main screen. Fragments go through
 * the inherited addFragment and addFragmentNoBackStack helpers, so that choice decides whether
 * Back can return to the previous screen. Every exit to the main screen through openMainActivity
 * first checks the launching intent for a view/id pair and, if both are set, routes through
 * handleDeepLink instead. The logout flag read in onCreate is used again in onKeyDown, and the
 * shared App.isLoggedIn flag is cleared on create and on destroy.
 */
package com.fennofen.amped3.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.login.service.LoginService;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.LoginFragment;
import com.fennofen.amped3.ui.fragment.LoginLinkAccountFragment;
import com.fennofen.amped3.ui.fragment.LoginLinkFBFragment;
import com.fennofen.amped3.ui.fragment.LoginProfilePicFragment;
import com.fennofen.amped3.ui.fragment.LoginVerifyOTPFragment;
import com.fennofen.amped3.util.AppPrefs;

/**
 * Fragment helpers, progress calls, the tag field and the broadcast hooks used below all come from
 * the free-plan base activity.
 */
public class LoginActivity extends FreePlanBaseFragmentActivity {

    /**
     * Set only from the launching intent's EXTRA_FROM_LOGOUT. It decides in onCreate whether
     * LoginService is started, and in onKeyDown whether Back reopens the main screen with a
     * forced-logout flag.
     */
    private boolean fromLogout = false;


    /**
     * Read only in onCreateOptionsMenu, so a change made through setLoginMenuVisible shows up the
     * next time the menu is built.
     */
    private boolean loginMenuVisible = false;

    /**
     * Holds the LoginFragment placed by registerLongLifeReceiver. It stays null when onCreate took
     * the status 3, 4, 103 or 23 branch, and goToSendOtpFragment then does nothing.
     */
    private LoginFragment loginFragment = null ;

    public LoginActivity() {
        super(R.string.hello_world);
    }

    public void setLoginMenuVisible(boolean visible) {
        this.loginMenuVisible = visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before any status is handled, so a later status 1 broadcast moves to the OTP
        // step only if something sets this flag back to true.
        App.isLoggedIn = false;
        getActionBar().hide();
        setContentView(R.layout.f_content_no_player);
        // Stays 0 when BC_STATUS is absent, which falls to the last else branch and shows the
        // plain login fragment.
        int status = 0;
        Intent intent = getIntent();

        if (intent != null) {
            if (intent.hasExtra("EXTRA_FROM_LOGOUT")) {
                fromLogout = intent.getBooleanExtra("EXTRA_FROM_LOGOUT", false);
            }

            if (intent.hasExtra("BC_STATUS")) {
                status = intent.getIntExtra("BC_STATUS", 0);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setIcon(R.drawable.ic_launcher);
        }
        // On the logout path the login fragment is shown and LoginService is started with
        // fromLogout set; any BC_STATUS in the intent is ignored here.
        if (fromLogout) {

            registerLongLifeReceiver();

            Intent loginActivity = new Intent(this, LoginService.class);
            loginActivity.putExtra("fromLogout", true);
            startService(loginActivity);
        } else {
            // Launch status picks the first screen: 3 shows link-account, 4 the Facebook link, and
            // 103 goes straight to the main screen. 23 goes on to the main screen if AppPrefs
            // reports the activity as skipped, otherwise it shows link-account with member type 4.
            // Any other value shows the login fragment.
            if (status == 3) {
                registerGeneralReceiver();
            } else if (status == 4) {
                showLinkFacebook();
            } else if(status == 103){
                openMainActivity();
            } else if (status == 23) {
                if (AppPrefs.isActivitySkipped()) {
                    openMainActivity();
                } else {
                    showLinkAccountWithMemberType(false);
                }
            } else {
                registerLongLifeReceiver();
            }
        }

        // Runs after whichever branch was taken, even one that already finished the activity
        // through openMainActivity.
        setMenuEnabled(false);
        setEnabledFlag(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        App.toggleSoftInput(LoginActivity.this, 1);

    }

    @Override
    public void onDestroy() {
        // Stops LoginService whether or not this instance started it; only the logout path in
        // onCreate starts it.
        stopService(new Intent(this, LoginService.class));
        App.isLoggedIn = false;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When hidden, nothing is inflated and the loop hides any items already present in the
        // passed menu; true is returned either way.
        if (this.loginMenuVisible) {
            // Inflate the menu items for use in the action bar
            MenuInflater inflater = getSupportMenuInflater();
            inflater.inflate(R.menu.login, menu);

        } else {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The skip item exits through openMainActivity, so a pending deep link in the launching
        // intent is still followed; other items go to the base handler.
        if (item.getItemId() == R.id.action_skip) {
            openMainActivity();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Left empty; this screen acts on broadcasts only through onBroadcastReceived.
     */
    @Override
    protected void handleBroadcast(Context context, Intent intent) {
    }

    @Override
    protected void handleBroadcastAlt(Context context, Intent intent) {
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // The base handler runs first for every broadcast. Here only intents carrying BC_STATUS
        // are acted on.
        super.onBroadcastReceived(context, intent);

        if (intent != null && intent.hasExtra("BC_STATUS")) {
            int status = intent.getIntExtra("BC_STATUS", 0);
            DebugLog.debugWithTag(tag, "login", "loginReceiver status:" + status);
            // BC_ID and BC_DATA default to empty strings, so a missing extra gives the comparisons
            // and dialog messages below an empty string rather than null.
            String code = "";
            if (intent.hasExtra("BC_ID")) {
                code = intent.getStringExtra("BC_ID");
            }
            String data = "";
            if (intent.hasExtra("BC_DATA")) {
                data = intent.getStringExtra("BC_DATA");
            }
            // Most cases first dismiss the progress indicator; 2, 14, 16, 20 and 22 do not.
            // Unlisted values such as 21 or 24 are ignored.
            switch (status) {

                case 1:
                    dismissProgress();
                    // Moves to the OTP-sending step only while App.isLoggedIn is true. Otherwise
                    // it builds a fresh login fragment, which replaces loginFragment.
                    if (App.isLoggedIn) {
                        goToSendOtpFragment();
                    } else {
                        registerLongLifeReceiver();
                    }

                    break;
                case 2:
                    registerLongLifeReceiver();
                    break;
                case 3:
                    dismissProgress();
                    registerGeneralReceiver();
                    break;
                case 4:
                    dismissProgress();
                    showLinkFacebook();
                    break;
                case 5:
                    dismissProgress();
                    showPinSentDialog(true);
                    break;
                case 6:
                    dismissProgress();
                    // Unlike data, which would be empty, a missing BC_DATA here shows the literal
                    // fallback text in the toast.
                    String msg = "";
                    if (intent.hasExtra("BC_DATA")) {
                        msg = intent.getStringExtra("BC_DATA");
                    } else {
                        msg = "STATUS_OTP_SENT_FAIL";
                    }
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                    break;
                case 7:
                    dismissProgress();
                    showPinSentDialog(false);
                    break;
                case 8:
                    dismissProgress();
                    Toast.makeText(LoginActivity.this, R.string.title_invalid_pin,
                        Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    dismissProgress();
                    // Shows the optional-upgrade dialog; its Cancel button continues to the main
                    // screen.
                    unregisterLongLifeReceiver();
                    break;
                case 10:
                    dismissProgress();
                    // Shows the compulsory-upgrade dialog, which cannot be cancelled and offers
                    // only OK or Exit.
                    getActionBarHeight();
                    break;
                case 11:
                    dismissProgress();
                    showAudioAdDialog(data);
                    break;
                case 12:
                    dismissProgress();
                    showAudioAdDialog(data);
                    break;
                case 13:
                    dismissProgress();
                    // The profile-picture fragment goes on the back stack.
                    addFragment(new LoginProfilePicFragment(), tag);
                    break;
                case 14:
                    showProgressThenDismiss(R.string.msg_login_failed);
                    break;
                case 15:
                    DebugLog.debugWithTag(tag, "login", "STATUS_LOGIN_COMPLETE");
                    dismissProgress();
                    openMainActivity();
                    break;
                case 16:
                    showProgress(R.string.global_loading_title);
                    break;
                case 17:
                    dismissProgress();
                    // Pops the top fragment synchronously before the toast, so the previous screen
                    // is already showing when the message appears.
                    getSupportFragmentManager().popBackStackImmediate();
                    Toast.makeText(this, R.string.msg_forgot_password_sent, Toast.LENGTH_LONG)
                            .show();
                    break;
                case 18:
                    dismissProgress();
                    // BC_ID 115 or 116 gets a dialog with a contact-us button. Any other code,
                    // including an empty one, gets a plain OK dialog.
                    if (code.equalsIgnoreCase("115")) {
                        showContactUsDialog(data);
                    } else if (code.equalsIgnoreCase("116")) {
                        showContactUsDialog(data);
                    } else {
                        showInfoDialog(data);
                    }
                    break;
                case 19:
                    dismissProgress();
                    showInfoDialog(data);
                    break;
                case 20:
                    showProgressThenDismiss(R.string.msg_login_failed);
                    break;
                case 22:
                    showProgressThenDismiss(R.string.msg_login_failed);
                    break;
                case 23:
                    dismissProgress();
                    // Unlike launch status 23, this adds link-account on the back stack and never
                    // checks AppPrefs.isActivitySkipped.
                    showLinkAccountWithMemberType(true);
                    break;
                case 25:
                    dismissProgress();
                    goToSendOtpFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Link-account with no arguments, added on the back stack; the variant below also sets
     * MEMBER_TYPE.
     */
    private void registerGeneralReceiver() {
        LoginLinkAccountFragment fragment = new LoginLinkAccountFragment();
        addFragment(fragment, tag);
    }

    /**
     * MEMBER_TYPE is stored as the string "4". From onCreate the fragment is added without back
     * stack, and from a status 23 broadcast it is added with back stack.
     */
    private void showLinkAccountWithMemberType(boolean isAddToBackStack) {
        LoginLinkAccountFragment lf1 = new LoginLinkAccountFragment();
        Bundle args = new Bundle();
        args.putString("MEMBER_TYPE", "4");
        lf1.setArguments(args);
        if (isAddToBackStack) {
            addFragment(lf1, tag);
        } else {
            addFragmentNoBackStack(lf1, tag);
        }

    }

    /**
     * Builds a new LoginFragment on each call and keeps it in loginFragment, so
     * goToSendOtpFragment targets the latest one; it is added without back stack.
     */
    private void registerLongLifeReceiver() {
        loginFragment = new LoginFragment();
        addFragmentNoBackStack(loginFragment, tag);
    }


    private void showLinkFacebook() {
        LoginLinkFBFragment fragment = new LoginLinkFBFragment();
        addFragment(fragment, tag);
    }

    /**
     * Shows the OTP verification fragment on the back stack.
     */
    final void unregisterGeneralReceiver() {
        LoginVerifyOTPFragment fragment = new LoginVerifyOTPFragment();
        addFragment(fragment, tag);
    }

    /**
     * The main-screen intent carries BC_STATUS 103. If the launching intent has both non-empty
     * view and id extras, handleDeepLink takes over and this intent is not used; otherwise the
     * activity finishes and then starts it. Example: view "03" with id "42" takes the artist path,
     * while view "03" with an empty id falls back to the plain main screen.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("BC_STATUS", 103);
        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {

            String view = extra.getString("view");
            String id = extra.getString("id");
            if (!TextUtils.isEmpty(view) && !TextUtils.isEmpty(id)) {
                handleDeepLink(view, id);
            } else {
                this.finish();
                startActivity(intent);
            }
        } else {
            this.finish();
            startActivity(intent);
        }

    }

    /**
     * Not cancelable, so OK is the only way out. isGoBack is handed to the listener: true from
     * status 5, false from status 7.
     */
    public void showPinSentDialog(boolean isGoBack) {
        // show dialog
        new AlertDialog.Builder(this).setTitle(R.string.title_one_time_pin_sent)
                .setMessage(R.string.msg_pin_sent).setCancelable(false)
                .setPositiveButton(R.string.title_ok, new LoginOptionClickListener(this, isGoBack))
                .create().show();
    }

    /**
     * Optional-upgrade dialog, not cancelable: OK goes to the update listener and Cancel continues
     * to the main screen.
     */
    private void unregisterLongLifeReceiver() {

        new AlertDialog.Builder(this).setTitle(R.string.title_ver_upgrade)
                .setMessage(R.string.msg_optional_upgrade).setCancelable(false)
                .setPositiveButton(R.string.title_ok, new LoginUpdateClickListener(this))
                .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // declined: the sign-in goes on as when no upgrade is offered (login complete)
                        openMainActivity();
                    }
                }).create().show();
    }

    /**
     * Compulsory-upgrade dialog, not cancelable, with both OK and Exit handled by listeners built
     * from this activity.
     */
    private void getActionBarHeight() {

        new AlertDialog.Builder(this).setTitle(R.string.title_ver_upgrade)
                .setMessage(R.string.msg_compulsory_upgrade).setCancelable(false)
                .setPositiveButton(R.string.title_ok, new LoginUpdateFinishClickListener(this))
                .setNegativeButton(R.string.title_exit, new LoginCloseClickListener(this)).create()
                .show();
    }


    /**
     * Shared by statuses 11 and 12 with BC_DATA as the message; unlike the upgrade dialogs, this
     * one keeps the builder's default cancelable setting.
     */
    private void showAudioAdDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton(R.string.title_ok, new LoginBroadcastClickListener(this)).show();
    }

    /**
     * OK only dismisses, since its listener is null; contact-us is the negative button.
     */
    private void showContactUsDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton(R.string.title_ok, null)
                .setNegativeButton(R.string.title_contact_us,
                    new LoginRetryClickListener(this)).show();
    }

    private void showInfoDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton(R.string.title_ok, null).show();
    }

    /**
     * Builds an HTML feedback body with device model, OS release, network operator name and app
     * version. It then starts an ACTION_SEND email intent whose text is that body converted by
     * Html.fromHtml.
     */
    final void resetSession() {
        // send the feedback
        StringBuilder sb = new StringBuilder();
        final TelephonyManager manager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String carrierName = manager.getNetworkOperatorName();
        sb.append("<p>");
        sb.append("<br><br><br><br>");
        sb.append("<p>Mobile number : ");
        sb.append("  ");
        sb.append("<br>");
        sb.append("Device Type : ");
        sb.append(Build.MODEL);
        sb.append("<br>");
        sb.append("OS Version : ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("<br>");
        sb.append("Carrier Name: ");
        sb.append(carrierName);
        sb.append("<br>");
        PackageInfo pInfo;
        // If the package lookup fails, the app-version line is left out and the email is still
        // sent.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append("App version : ");
            sb.append(pInfo.versionName);
            sb.append("<br>");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("Please provide a short description of the issue below:");
        sb.append("</p>");
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
            "help@support.example"
        });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
            "AMPed Feedback");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
            Html.fromHtml(sb.toString()));
        this.startActivity(emailIntent);
    }




    /**
     * View "06" treats id as a URL and opens it with ACTION_VIEW. Every other view builds a
     * main-screen intent with NEW_TASK and CLEAR_TOP, starts it along with the target screen, then
     * finishes. Example: view "02" with id "17" starts the main screen and then
     * AlbumDetailActivity with BC_ID "17". A view such as "08" matches no branch, starts nothing
     * and only finishes.
     */
    private void handleDeepLink(String view, String id) {
        if ("06".equalsIgnoreCase(view)) {
            // web link: open the id as a URL
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(id)));
            this.finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("BC_STATUS", 103);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // For 01 and 04 the intent goes to helpers that add their own extras and start it. For
            // 02, 03, 05 and 07 it is started here first, then the target activity is started
            // after it.
            if ("01".equalsIgnoreCase(view)) {
                openDiscoverPage(intent);
            } else if ("02".equalsIgnoreCase(view)) {
                this.startActivity(intent);
                openAlbumDetail(id);
            } else if ("03".equalsIgnoreCase(view)) {
                this.startActivity(intent);
                openArtistDetail(id);
            } else if ("04".equalsIgnoreCase(view)) {
                playSongFromNotification(id, intent);
            } else if ("05".equalsIgnoreCase(view)) {
                this.startActivity(intent);
                openPlaylistDetail(id);
            } else if ("07".equalsIgnoreCase(view)) {
                DebugLog.debugWithTag(tag, "gcm", "Go to subscription page");
                this.startActivity(intent);
                openSubscription();
            }
            this.finish();
        }


    }

    /**
     * Started after the main screen when the view is 07.
     */
    private void openSubscription() {
        startActivity(new Intent(this, SubscriptionActivity.class));

    }

    /**
     * Title and image path are sent empty, so the detail screen gets only the id.
     */
    private void openArtistDetail(String id) {
        Intent intent = new Intent(this, ArtistDetailActivity.class);
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_TITLE", "");
        intent.putExtra("BC_IMG_PATH", "");
        startActivity(intent);
    }

    /**
     * Title and data are sent empty alongside the album id.
     */
    private void openAlbumDetail(String id) {
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_TITLE", "");
        intent.putExtra("BC_DATA", "");
        startActivity(intent);
    }

    private void openPlaylistDetail(String id) {
        Intent intent = new Intent(this, PlaylistDetailActivity.class);
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_TITLE", "");
        intent.putExtra("BC_IMG_PATH", "");
        // Here BC_STATUS is a boolean, unlike the int 103 put on the main-screen intent.
        intent.putExtra("BC_STATUS", true);
        startActivity(intent);
    }

    /**
     * Sends a BC_TYPE 29 broadcast on RECEIVER_FRAGMENT_GENERAL, then starts the main screen with
     * the discover flag added to the shared intent.
     */
    private void openDiscoverPage(Intent intent) {
        Intent localIntent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        localIntent.putExtra("BC_TYPE", 29);
        sendBroadcast(localIntent);
        intent.putExtra("BC_IS_GO_TO_DISCOVER_PAGE", true);
        startActivity(intent);
    }

    /**
     * Adds BC_TYPE 32 and the song id to the shared main-screen intent before starting it.
     */
    private void playSongFromNotification(String id, Intent intent) {
        intent.putExtra("BC_TYPE", 32);
        intent.putExtra("BC_TO_PLAY_SONG", id);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press counts, not key repeats. After logout it starts the main
        // screen with BC_FORCE_LOGOUT. The base class still handles every key, so the default Back
        // behaviour runs as well.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            if (fromLogout) {
                DebugLog.debugWithTag("",
                    "logout",
                    "LoginActivity onKeyDown startActivity");
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("BC_FORCE_LOGOUT", true);
                startActivity(intent);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToSendOtpFragment() {
        // Does nothing while no LoginFragment has been placed by registerLongLifeReceiver.
        if(loginFragment != null){
            loginFragment.goToLoginSendOTPFragment();
        }
    }


}
