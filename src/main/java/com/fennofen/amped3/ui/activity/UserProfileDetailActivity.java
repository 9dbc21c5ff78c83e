/*
 * Profile detail screen that takes the member title and id from injected intent extras and, when
 * the id is non-empty, shows UserProfileDetailFragment with both as arguments. A non-empty title
 * replaces the screen title, and the More action is forwarded as a RECEIVER_FRAGMENT_GENERAL
 * broadcast with BC_TO_DO 201.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.UserProfileDetailFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class UserProfileDetailActivity extends MusicBaseFragmentActivity {

    /**
     * Either extra may be null when the launching intent lacks it.
     */
    @InjectExtra("BC_TITLE")
    @Nullable
    String memberTitle;
    @InjectExtra("BC_ID")
    @Nullable
    String memberId;


    public UserProfileDetailActivity() {
        super(R.string.title_profile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, since window features cannot be requested after content is
        // added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        if (!TextUtils.isEmpty(memberTitle)) {
            setTitle(memberTitle);
        }
        // No fragment is added for a missing or empty id; the title may still have been applied.
        if (!TextUtils.isEmpty(memberId)) {
            DebugLog.debugWithTag(tag2, "profile", " member id: " + memberId);
            Bundle args = new Bundle();
            args.putString("BC_ID", memberId);
            // This argument may be null when the title extra was absent.
            args.putString("BC_TITLE", memberTitle);
            UserProfileDetailFragment fragment = new UserProfileDetailFragment();
            fragment.setArguments(args);
            addFragmentNoBackStack(fragment, tag2);
        }
        setMenuEnabled(false);
        setEnabledFlag(false);
        showMenuIcon();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // the fragment opens the "more" screen for this member
            Intent broadcastIntent = new Intent("RECEIVER_FRAGMENT_GENERAL");
            broadcastIntent.putExtra("BC_TO_DO", 201);
            sendBroadcast(broadcastIntent);
            return true;
        }
        // Items other than More go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
