/*
 * Runnable that dismisses a message dialog with state loss allowed, catching any exception so a
 * failed dismissal only prints a stack trace.
 */
package com.fennofen.amped3.ui.activity.base;

import com.fennofen.amped3.ui.widget.MessageDialogFragment;

class DialogDismissRunnable implements Runnable {

	final BaseFragmentActivity activity;
	final MessageDialogFragment dialog;

	DialogDismissRunnable(final BaseFragmentActivity activity,
			final MessageDialogFragment dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc) 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// No isAdded or finishing check is made here; any exception from the dismissal is caught
		// below.
		try {
			dialog.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
