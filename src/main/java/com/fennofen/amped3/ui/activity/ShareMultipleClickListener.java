/*
 * On click, opens IFollowSeeAllActivity in share mode with the activity's data and title lists,
 * waiting for a result under request code 133.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Intent;
import android.view.View;

class ShareMultipleClickListener implements View.OnClickListener {
	final ShareMultipleActivity activity;

	ShareMultipleClickListener(ShareMultipleActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, IFollowSeeAllActivity.class);
		intent.putExtra("BC_TYPE", "share");
		intent.putExtra("BC_DATA", false);
		intent.putExtra("BC_SHARE", false);
		// Reuses the "BC_DATA" key, so the list overwrites the false value set above.
		intent.putStringArrayListExtra("BC_DATA", activity.dataList);
		intent.putStringArrayListExtra("BC_TITLE", activity.titleList);
		activity.startActivityForResult(intent, 133);
	}
}
