/*
 * A click listener that dismisses the CommentEditDialog it was built with; the dialog sets it on
 * musicDiaryCommentLayout.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final CommentEditDialog dialog;

	DismissDialogListener(CommentEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
