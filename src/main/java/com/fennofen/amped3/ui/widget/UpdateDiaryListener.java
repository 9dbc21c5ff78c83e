/*
 * Save handler for diary mode. It passes the edited text, the dialog's id and its track title to
 * updateDiary.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;

class UpdateDiaryListener implements View.OnClickListener {
	final CommentEditDialog dialog;

	UpdateDiaryListener(CommentEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String content = dialog.getNewCommentContent();
		dialog.updateDiary(dialog.id, content, dialog.track);
	}
}
