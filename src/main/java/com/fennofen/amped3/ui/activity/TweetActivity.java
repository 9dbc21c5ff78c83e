/*
 * Screen hosting TweetFragment: the injected BC_DATA extra is handed to the fragment in its
 * arguments, and the action bar gets a theme-colored back icon and a Tweet item. Pressing that
 * item sends a RECEIVER_FRAGMENT_GENERAL broadcast with BC_TO_DO 203 instead of acting directly,
 * so the work is done by whatever receives that broadcast.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.TweetFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class TweetActivity extends BaseFragmentActivity {

    /**
     * May be null when the launching intent lacks the extra; the fragment then gets a null BC_DATA
     * argument.
     */
    @InjectExtra("BC_DATA")
    @Nullable
    String broadcastData;

    public TweetActivity() {
        super(R.string.title_twitter);
    }

    private void setBackIcon() {
        // The name is the prefix plus the theme color name; getIdentifier returns 0 when no
        // drawable matches.
        getActionBar().setIcon(getResources().getIdentifier("ic_back_btn_" + this.getThemeColorName(), "drawable", getPackageName()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, as window features cannot be requested once content is
        // added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setBackIcon();
        Bundle args = new Bundle();
        args.putString("BC_DATA", broadcastData);
        TweetFragment fragment = new TweetFragment();
        fragment.setArguments(args);
        addFragmentNoBackStack(fragment, tag);
        setMenuEnabled(false);
        setEnabledFlag(false);
        showMenuIcon();
    }

    /**
     * Left empty, so broadcasts routed here cause no action on this screen.
     */
    @Override
    protected void handleBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void handleBroadcastAlt(Context context, Intent intent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.tweet, menu);
        MenuItem shareItem = menu.findItem(R.id.action_tweet);
        SpannableString s = new SpannableString(getString(R.string.title_tweet));
        // The span runs from 0 to the title's length, so the whole Tweet label takes the main
        // color.
        s.setSpan(new ForegroundColorSpan(getMainColor()), 0, s.length(), 0);
        shareItem.setTitle(s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the tweet action goes to the base class, whose result is returned.
        boolean returnVal = true;
        if (item.getItemId() == R.id.action_tweet) {
            Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
            intent.putExtra("BC_TO_DO", 203);
            this.sendBroadcast(intent);
        } else {
            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }
}
