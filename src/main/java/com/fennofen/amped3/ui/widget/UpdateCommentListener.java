/*
 * Save handler for EDIT mode. It reads the edited text through getNewCommentContent and passes it
 * with the dialog's id to updateComment.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;

class UpdateCommentListener implements View.OnClickListener {
	final CommentEditDialog dialog;

	UpdateCommentListener(CommentEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String newContent = dialog.getNewCommentContent();
		dialog.updateComment(dialog.id, newContent);
	}
}
