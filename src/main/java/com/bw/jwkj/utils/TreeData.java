/*
 * Builds one GroupedList whose key for each entry is the section title that getGroupTitle returns.
 */
package com.bw.jwkj.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Groups "name:code" entries by the upper-case first letter of the name's pinyin (or of the
 * name itself when its first character has none).
 */
public class TreeData {
	private GroupedList tree = new GroupedList(new KeyExtractor() {
		@Override
		public Object extractKey(Object object) {
			return getGroupTitle((String) object);
		}
	});

	public GroupedList getTree() {
		return tree;
	}

	public String getGroupTitle(String entry) {
		if (entry == null || entry.length() == 0) {
			return "#";
		}
		char c = entry.charAt(0);
		// Only the first character counts, and only its first reading. pinyin4j gives null for a
		// letter or digit, so "abc" gives "A" and "1x" gives "1".
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
			c = pinyin[0].charAt(0);
		}
		return String.valueOf(Character.toUpperCase(c));
	}
}
