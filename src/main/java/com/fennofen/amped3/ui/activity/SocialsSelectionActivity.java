package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick where a music diary post is shared to ("Facebook", "Twitter"). Extra BC_DATA: the current selection.
 * On leaving, returns RESULT_OK with the selection in BC_DATA, or RESULT_CANCELED when nothing is selected.
 */
public class SocialsSelectionActivity extends BaseFragmentActivity {

	List<String> selectedSocials = new ArrayList<String>();

	public SocialsSelectionActivity() {
		super(R.string.title_share_to);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> selected = getIntent().getStringArrayListExtra("BC_DATA");
		if (selected != null)
			selectedSocials.addAll(selected);
		addFragmentNoBackStack(new SocialsSelectionFragment(), tag);
		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}

	/** Adds the target, or removes it when it is already selected. */
	void selectSocial(String social) {
		if (!selectedSocials.remove(social))
			selectedSocials.add(social);
	}

	@Override
	public void finish() {
		if (selectedSocials.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putStringArrayListExtra("BC_DATA", new ArrayList<String>(selectedSocials));
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	}

	@Override
	protected void handleBroadcastAlt(Context context, Intent intent) {
	}
}
