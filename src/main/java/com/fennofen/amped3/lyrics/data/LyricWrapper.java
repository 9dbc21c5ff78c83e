/*
 * Fits a lyric line to maxWidth pixels by measuring it at the given font size and, if it is too
 * wide, splitting it once near its middle. The search for a break character walks outward from the
 * center, and the kind of character decides which half keeps it. A line that is just "\n", as
 * parse emits for empty lyrics, comes back as a space.
 */
package com.fennofen.amped3.lyrics.data;

import android.graphics.Paint;

public class LyricWrapper {
	public static int maxWidth = 720;

	// Splits a too-wide line in two, preferring a space or bracket/punctuation near the middle.
	public static String wrap(String lrcLine, float fontSize) {
		if (measureWidth(lrcLine, fontSize) <= maxWidth) {
			if(lrcLine.equalsIgnoreCase("\n"))
				lrcLine = " ";
			return lrcLine;
		}

		final int length = lrcLine.length();
		final int center = length / 2;
		char c = 0;

		// Checks center-i, then center+i+1, for each i below center/2; with length 20 that visits
		// indices 10, 11, 9, 12 and so on out to 6 and 15. Spaces are dropped, openers start the
		// second half, and closers and commas end the first.
		for (int i = 0; i < center / 2; i++) {
			c = lrcLine.charAt(center - i);
			if (c == ' ' || c == '　') {
				return lrcLine.substring(0, (center - i)).trim() + "\n"
						+ lrcLine.substring((center - i) + 1, length).trim();
			} else if (c == '(' || c == '<' || c == '[' || c == '{'
					|| c == '（' || c == '【' || c == '〖' || c == '「'
					|| c == '/') {
				return lrcLine.substring(0, (center - i)).trim() + "\n"
						+ lrcLine.substring((center - i), length).trim();
			} else if (c == ')' || c == '>' || c == ']' || c == '}'
					|| c == '）' || c == '】' || c == '〗' || c == '」'
					|| c == ',' || c == '，' || c == '。') {
				return lrcLine.substring(0, (center - i) + 1).trim() + "\n"
						+ lrcLine.substring((center - i + 1), length).trim();
			}

			c = lrcLine.charAt(center + i + 1);
			if (c == ' ' || c == '　') {
				return lrcLine.substring(0, (center + i + 1)).trim() + "\n"
						+ lrcLine.substring((center + i + 2), length).trim();
			} else if (c == '(' || c == '<' || c == '[' || c == '{'
					|| c == '（' || c == '【' || c == '〖' || c == '「'
					|| c == '/') {
				return lrcLine.substring(0, (center + i + 1)).trim() + "\n"
						+ lrcLine.substring((center + i + 1), length).trim();
			} else if (c == ')' || c == '>' || c == ']' || c == '}'
					|| c == '）' || c == '】' || c == '〗' || c == '」'
					|| c == ',' || c == '，' || c == '。') {
				return lrcLine.substring(0, (center + i + 2)).trim() + "\n"
						+ lrcLine.substring((center + i + 2), length).trim();
			}
		}

		// With no break character found, the line is cut at the exact center, even inside a word;
		// either half may still exceed maxWidth.
		return lrcLine.substring(0, center) + "\n" + lrcLine.substring(center, length);
	}

	/**
	 * Builds a new anti-aliased Paint on every call and returns the text's advance width at
	 * fontSize.
	 */
	private static float measureWidth(String text, float fontSize) {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		return paint.measureText(text);
	}
}
