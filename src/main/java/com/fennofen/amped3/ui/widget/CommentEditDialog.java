/*
 * Edits music-diary text in a translucent full-screen dialog and picks what the save button does
 * from the BC_TYPE argument. onViewCreated reads the arguments first and then attaches one of
 * three save listeners. After that it sets up mention autocomplete, which pairs MentionTokenizer
 * and MentionItemClickListener with a MemberDropdownAdapter.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.adapter.MemberDropdownAdapter;
import com.fennofen.amped3.ui.fragment.musicdiary.AbsMusicDiaryEditTextDialog;

import java.util.ArrayList;

public class CommentEditDialog extends AbsMusicDiaryEditTextDialog {

	public CommentEditDialog() {
	}

	public CommentEditDialog(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set here, before the dialog is built, so the translucent theme without a
		// title bar takes effect.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v_edit_music_diary, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the branch below, because it fills type, content, id and track from the
		// arguments.
		readArguments();

		// EDIT sets up the caption and saves through updateComment. SEND skips the caption setup
		// and saves through sendComment. Any other type sets up the caption and saves through
		// updateDiary, which also receives the track title.
		if (type.equals("EDIT")) {
			setupCommentCaption(content, musicDiaryEditText);
			musicDiaryEditTextSave.setOnClickListener(new UpdateCommentListener(this));
		} else if (type.equals("SEND")) {
			musicDiaryEditTextSave.setOnClickListener(new SendCommentListener(this));
		} else {
			setupCommentCaption(content, musicDiaryEditText);
			musicDiaryEditTextSave.setOnClickListener(new UpdateDiaryListener(this));
		}
		setupMentions();

		musicDiaryCommentLayout.setOnClickListener(new DismissDialogListener(this));
	}

	protected void setupMentions() {
		// The adapter starts with an empty list, so no suggestions appear until members are added
		// to it.
		adapter = new MemberDropdownAdapter(getActivity(), R.layout.ad_people, new ArrayList<>());
		musicDiaryEditText.setAdapter(adapter);

		loadFollowingList();

		// With a threshold of 1, a single character after an '@' is enough to query the
		// suggestions.
		musicDiaryEditText.setThreshold(1);
		musicDiaryEditText.setTokenizer(new MentionTokenizer(this));
		musicDiaryEditText.setOnItemClickListener(new MentionItemClickListener(this));
	}

	private void readArguments() {
		musicDiaryEditText.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);

		// Each field is overwritten only when its key is present, so a missing key leaves the
		// field with its previous value.
		if (getArguments().containsKey("BC_TYPE")) {
			type = getArguments().getString("BC_TYPE");
		}
		if (getArguments().containsKey("BC_DATA")) {
			content = getArguments().getString("BC_DATA");
		}
		if (getArguments().containsKey("BC_ID")) {
			id = getArguments().getString("BC_ID");
		}
		if (getArguments().containsKey("BC_TITLE")) {
			track = getArguments().getString("BC_TITLE");
		}

		// The editor is pre-filled only when both an id and content were supplied.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(content)) {
			musicDiaryEditText.setText(content);
		}
	}
}
