package com.sytanix.gj.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into tokens and gives the pinyin of its Chinese characters (upper case, no tone
 * marks), e.g. "中国ab" gives ZHONG, GUO and AB. Used to file names under their first letter.
 */
public class HanziToPinyin {

	public static class Token {
		/** Latin letters and digits, kept as they are. */
		public static final int LATIN = 1;
		/** One Chinese character and its pinyin. */
		public static final int PINYIN = 2;
		/** Anything else, kept as it is. */
		public static final int UNKNOWN = 3;

		public int type;
		/** The text the token was made from. */
		public String source;
		/** The pinyin for PINYIN tokens, else the source itself. */
		public String target;

		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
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

	/**
	 * The tokens of input in order: runs of Latin letters and digits, single Chinese characters
	 * and runs of other characters. Spaces separate tokens and are dropped.
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder buffer = new StringBuilder();
		int bufferType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char character = input.charAt(i);
			if (Character.isWhitespace(character)) {
				addToken(buffer, tokens, bufferType);
			} else if (Character.UnicodeScript.of(character) == Character.UnicodeScript.HAN) {
				addToken(buffer, tokens, bufferType);
				String source = String.valueOf(character);
				String target = mTransliterator.transliterate(source).trim();
				if (target.length() == 0 || target.equals(source)) {
					tokens.add(new Token(Token.UNKNOWN, source, source));
				} else {
					tokens.add(new Token(Token.PINYIN, source, target));
				}
			} else {
				int type = (character < 128 && Character.isLetterOrDigit(character)) ? Token.LATIN : Token.UNKNOWN;
				if (type != bufferType && buffer.length() > 0) {
					addToken(buffer, tokens, bufferType);
				}
				bufferType = type;
				buffer.append(character);
			}
		}
		addToken(buffer, tokens, bufferType);
		return tokens;
	}

	private void addToken(StringBuilder buffer, ArrayList<Token> tokens, int tokenType) {
		if (buffer.length() == 0) {
			return;
		}
		String str = buffer.toString();
		tokens.add(new Token(tokenType, str, str));
		buffer.setLength(0);
	}
}
