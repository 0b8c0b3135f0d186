// Stand-in for Easemob SDK 2.x HanziToPinyin: one token per character, its pinyin (without tone, by
// pinyin4j) for a Chinese character, else the character itself.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static class Token {
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (char c : input.toCharArray()) {
			Token token = new Token();
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			token.target = pinyin != null && pinyin.length > 0 ? pinyin[0].replaceAll("[0-9]", "") : String.valueOf(c);
			tokens.add(token);
		}
		return tokens;
	}
}
