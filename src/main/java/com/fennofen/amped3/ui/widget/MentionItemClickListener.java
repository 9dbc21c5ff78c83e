/*
 * Handles a pick from the mention dropdown. It removes the '@' that started the mention and passes
 * the chosen member from the dialog's adapter to the editor's addMember.
 */
package com.fennofen.amped3.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.fennofen.amped3.network.model.json.GDMember;

class MentionItemClickListener implements AdapterView.OnItemClickListener {
	final CommentEditDialog dialog;

	MentionItemClickListener(CommentEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// the "@" of the mention just completed, before the cursor
		int i = dialog.musicDiaryEditText.getText().toString().lastIndexOf("@", dialog.musicDiaryEditText.getSelectionStart() - 1);
		// lastIndexOf searches backward starting one character before the cursor, so the nearest
		// preceding '@' is deleted. A result of -1 means no '@' was found, and nothing is removed.
		if (i >= 0)
			dialog.musicDiaryEditText.getText().delete(i, i + 1);
		dialog.musicDiaryEditText.addMember(dialog.adapter.getItem(position));
	}
}
