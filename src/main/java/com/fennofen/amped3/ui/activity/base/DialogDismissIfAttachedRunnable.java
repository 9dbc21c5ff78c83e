/*
 * Runnable that dismisses a follow dialog with state loss allowed, but only while the activity is
 * not finishing and the dialog is non-null and added.
 */
package com.fennofen.amped3.ui.activity.base;

import com.fennofen.amped3.ui.widget.FollowDialogFragment;

class DialogDismissIfAttachedRunnable implements Runnable {

	final BaseFragmentActivity activity;
	final FollowDialogFragment dialog;

	DialogDismissIfAttachedRunnable(final BaseFragmentActivity activity,
			final FollowDialogFragment dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc) 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		boolean attached = !activity.isFinishing();
		// A null or detached dialog is skipped silently.
		if (attached && dialog != null && dialog.isAdded()) {
			dialog.dismissAllowingStateLoss();
		}
	}
}
