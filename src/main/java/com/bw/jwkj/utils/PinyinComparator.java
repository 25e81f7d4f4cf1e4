/*
 * Orders strings for Chinese text: where characters differ, it compares their first pinyin
 * readings, or their char codes when either has none; equal readings move on to the next position,
 * and when no position decides, the shorter string sorts first.
 */
package com.bw.jwkj.utils;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
	/**
	 * Returns the first entry returned by PinyinHelper.toHanyuPinyinStringArray, or null when it returns null.
	 */
	private String getPinyin(char c) {
		String[] p = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
		if (p == null)
			return null;
		return p[0];
	}

	public int compareChinese(String lhs, String rhs) {
		int length1 = lhs.length(), length2 = rhs.length();

		for (int i = 0; (i < length1) && (i < length2); i++) {
			char c1 = lhs.charAt(i);
			char c2 = rhs.charAt(i);
			if (Character.isSupplementaryCodePoint(c1)
					|| Character.isSupplementaryCodePoint(c2)) {
				i++;
			}
			if (c1 != c2) {
				if (Character.isSupplementaryCodePoint(c1)
						|| Character.isSupplementaryCodePoint(c2)) {
					return c1 - c2;
				}
				// 直接对比中文
				String p1 = getPinyin(c1);
				String p2 = getPinyin(c2);

				if (p1 == null || p2 == null) { // 不是中文字符
					return c1 - c2;
				}
				if (!p1.equals(p2)) {
					return p1.compareTo(p2);
				}
			}
		}
		return length1 - length2; // 字符串长度
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be Strings; anything else throws ClassCastException.
		return compareChinese((String) lhs, (String) rhs);
	}

}
