/*
 * Adds letter-based fast-scroll indexing to ItemAdapter: getSections supplies the "#" and A–Z
 * labels, and getPositionForSection maps a chosen label to the first row whose subclass-supplied
 * key matches it through KoreanMatcher. When a section has no match, it falls back to earlier
 * labels.
 */
package com.fennofen.amped3.ui.adapter2;

import android.content.Context;
import android.widget.SectionIndexer;

import com.fennofen.amped3.util.KoreanMatcher;

import java.util.List;

public abstract class AlphabetIndexAdapter<T> extends ItemAdapter<T> implements
		SectionIndexer {

	public AlphabetIndexAdapter(Context context, List<T> items) {
		super(context, items);
	}

	/**
	 * Walks section down toward 0 and returns the first matching row. For example, asking for 'C'
	 * when no key matches C but row 4 matches B returns 4. Section must be below
	 * SECTIONS.length(), or charAt throws.
	 */
	@Override
	public int getPositionForSection(int section) {

		// go backward to find correct position
		for (; section >= 0; section--) {

			// position for this section
			for (int i = 0; i < getCount(); i++) {
				if (section == 0) {

					// section "#" matches keys starting with a digit
					for (int j = 0; j <= 9; j++) {
						if (KoreanMatcher.matchesChoseong(getSectionKey(i),
								String.valueOf(j))) {
							return i;
						}
					}

				} else {
					if (KoreanMatcher.matchesChoseong(getSectionKey(i),
							String.valueOf(SECTIONS.charAt(section)))) {
						return i;
					}
				}
			}
		}
		// no match found in any section
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * Index 0 is '#', so section numbers here line up with the array from getSections.
	 */
	private static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@Override
	public Object[] getSections() {
		final String[] sections = new String[SECTIONS.length()];
		for (int i = 0; i < SECTIONS.length(); i++) {
			sections[i] = String.valueOf(SECTIONS.charAt(i));
		}
		return sections;
	}

	protected abstract String getSectionKey(int position);

}
