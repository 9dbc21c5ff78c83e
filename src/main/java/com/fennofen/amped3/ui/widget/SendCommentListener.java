/*
 * Save handler for SEND mode. It reads the edited text through getNewCommentContent and passes it
 * with the dialog's id to sendComment.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;

class SendCommentListener implements View.OnClickListener {
	final CommentEditDialog dialog;

	SendCommentListener(CommentEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String content = dialog.getNewCommentContent();
		dialog.sendComment(dialog.id, content);
	}
}
