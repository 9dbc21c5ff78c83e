/*
 * Tells the dialog's autocomplete field where a mention starts and ends and how a chosen one is
 * written back. A token runs from just after the nearest '@' before the cursor to the next space.
 */
package com.fennofen.amped3.ui.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.MultiAutoCompleteTextView;

class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {
	final CommentEditDialog dialog;

	MentionTokenizer(CommentEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		// Spaces do not stop the backward scan. For "hi @jo" with the cursor at 6, i stops at 4,
		// because the character at 3 is '@'.
		int i = cursor;
		while (i > 0 && text.charAt(i - 1) != '@') {
			i--;
		}
		// With no '@' before the cursor, returning the cursor gives an empty token, so no
		// suggestions are shown.
		if (i < 1 || text.charAt(i - 1) != '@') {
			return cursor;
		}
		return i;
	}

	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		// The token ends at the first space at or after the cursor, or at the end of the text.
		int i = cursor;
		int len = text.length();

		while (i < len) {
			if (text.charAt(i) == ' ') {
				return i;
			} else {
				i++;
			}
		}

		return len;
	}

	@Override
	public CharSequence terminateToken(CharSequence text) {
		int i = text.length();
		while (i > 0 && text.charAt(i - 1) == ' ') {
			i--;
		}
		if (i > 0 && text.charAt(i - 1) == ' ') {
			return text;
		} else {
			// The chosen text is coloured with the dialog's ColorInt() and followed by one space,
			// so the next word starts outside the mention.
			SpannableStringBuilder sp = new SpannableStringBuilder();
			SpannableString content = new SpannableString(text);
			content.setSpan(new ForegroundColorSpan(dialog.ColorInt()), 0, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.append(content);
			sp.append(" ");
			return sp;
		}
	}
}
