package com.sytanix.gj.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Gives the pinyin of Chinese characters (upper case, no tone marks), e.g. "中" gives ZHONG. Used
 * to file names under their first letter.
 */
public class HanziToPinyin {

	public static class Token {
		/** The pinyin of a Chinese character, else the character itself. */
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private static HanziToPinyin sInstance;
	private final Transliterator mTransliterator;

	private HanziToPinyin() {
		mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/** One token for each character of input, in order. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			String source = String.valueOf(input.charAt(i));
			String target = Character.UnicodeScript.of(input.charAt(i)) == Character.UnicodeScript.HAN
					? mTransliterator.transliterate(source).trim() : source;
			tokens.add(new Token(target.length() == 0 ? source : target));
		}
		return tokens;
	}
}
