/*
 * Builds the profile text-edit screen from the launching Intent. onCreate picks the title from
 * BC_TYPE and copies BC_ID, BC_DATA and BC_TYPE into a new fragment's arguments. It then turns off
 * the base menu. The Done item only sends a broadcast; the screen itself saves nothing.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.MyProfileTextEditFragment;

/**
 * Hosts MyProfileTextEditFragment, which edits the display name (BC_TYPE 204)
 * or the status (BC_TYPE 205) of the logged in member. The "done" menu item
 * broadcasts BC_TO_DO 203, on which the fragment keeps the value and closes.
 */
public class MyProfileTextEditActivity extends FreePlanBaseFragmentActivity {

	public MyProfileTextEditActivity() {
		super(R.string.title_profile);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing BC_TYPE reads as 0, which, like 204 or any value other than 205, gives the
		// name title.
		int type = getIntent().getIntExtra("BC_TYPE", 0);
		setTitle(205 == type ? R.string.title_your_status : R.string.title_your_name);

		// Only on a fresh start: after a restore, the fragment manager brings back the earlier
		// fragment with its arguments, so adding another would stack a duplicate.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("BC_ID", getIntent().getStringExtra("BC_ID"));
			args.putString("BC_DATA", getIntent().getStringExtra("BC_DATA"));
			args.putInt("BC_TYPE", type);
			MyProfileTextEditFragment fragment = new MyProfileTextEditFragment();
			fragment.setArguments(args);
			addFragmentNoBackStack(fragment, tag);
		}
		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.done, menu);
		MenuItem item = menu.findItem(R.id.action_done);
		SpannableString s = new SpannableString(getString(R.string.title_done));
		// The span covers the whole title, from index 0 to its length, so the entire label takes
		// the main colour.
		s.setSpan(new ForegroundColorSpan(getMainColor()), 0, s.length(), 0);
		item.setTitle(s);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
			intent.putExtra("BC_TO_DO", 203);
			sendBroadcast(intent);
			return true;
		}
		// The home button closes the screen without sending the Done broadcast.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
