/*
 * Click handler tied to one comment row. On click it asks the adapter to delete that comment,
 * passing the comment id and the row position captured when the listener was built.
 */
package com.fennofen.amped3.ui.adapter;

import android.view.View;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;

class CommentClickListener implements View.OnClickListener {
		final MusicDiaryComment comment;
		final int position;
		final BaseMusicDiaryAdapter outer;
		
		CommentClickListener(BaseMusicDiaryAdapter outer, MusicDiaryComment comment, int position) {
			this.outer = outer;
			this.comment = comment;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			outer.deleteComment(comment.getId(), position);
		}
	}
