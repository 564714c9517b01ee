package com.torlenor.chaweizhang.utils;

/**
 * 索引字母匹配
 */
public class HangulInitialMatcher {

	/**
	 * @param value 列表项的首字母(拼音)
	 * @param keyword 索引条上的字母或数字
	 * @return 首字母与索引相同(不分大小写)返回true
	 */
	public static boolean matchInitials(String value, String keyword) {
		return value.equalsIgnoreCase(keyword);
	}
}
