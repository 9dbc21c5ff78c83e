package com.fennofen.amped3.util;

/**
 * Prefix matching where a Korean initial consonant (choseong) in the search matches any Hangul
 * syllable that starts with it; other characters match case-insensitively.
 */
public class KoreanMatcher {

	private static final char HANGUL_FIRST = '\uAC00';
	private static final char HANGUL_LAST = '\uD7A3';
	/** Syllables per initial consonant: 21 vowels x 28 finals. */
	private static final int CHOSEONG_BLOCK = 21 * 28;

	/** The 19 initial consonants, in syllable order, as compatibility jamo. */
	private static final char[] CHOSEONG = {
		'\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141', '\u3142', '\u3143', '\u3145',
		'\u3146', '\u3147', '\u3148', '\u3149', '\u314A', '\u314B', '\u314C', '\u314D', '\u314E'
	};

	/** True when value starts with search, a consonant in search matching its syllables in value. */
	public static boolean matchesChoseong(String value, String search) {
		if (value == null || search == null || search.length() > value.length()) {
			return false;
		}
		for (int i = 0; i < search.length(); i++) {
			if (!matchesChar(value.charAt(i), search.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static boolean matchesChar(char v, char s) {
		if (isChoseong(s) && v >= HANGUL_FIRST && v <= HANGUL_LAST) {
			return CHOSEONG[(v - HANGUL_FIRST) / CHOSEONG_BLOCK] == s;
		}
		return Character.toLowerCase(v) == Character.toLowerCase(s);
	}

	private static boolean isChoseong(char c) {
		for (char ch : CHOSEONG) {
			if (ch == c) {
				return true;
			}
		}
		return false;
	}
}
