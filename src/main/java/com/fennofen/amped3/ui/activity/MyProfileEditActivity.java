package com.fennofen.amped3.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.MyProfileEditFragment;

/**
 * Hosts MyProfileEditFragment: the name, status, visibility, theme colour and
 * picture of the logged in member. The "done" menu item broadcasts BC_TO_DO
 * 203, on which the fragment saves the profile.
 */
public class MyProfileEditActivity extends FreePlanBaseFragmentActivity {

	// set by the fragment whenever a value was edited
	private boolean changed = false;

	// the profile picture was replaced and must be uploaded
	public boolean imageChanged = false;

	// a save was asked for while the picture was being cropped
	public boolean saveRequested = false;

	public MyProfileEditActivity() {
		super(R.string.title_profile);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// pass the profile values on to the fragment
			Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
			MyProfileEditFragment fragment = new MyProfileEditFragment();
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
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean hasChanges() {
		return changed;
	}

	public void setSaveRequested(boolean saveRequested) {
		this.saveRequested = saveRequested;
	}
}
