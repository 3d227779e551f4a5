/*
 * Tells null and zero-length strings apart from any other string.
 */
package com.zalritix.istouch.client.screenmoving.utils;

/**
 * 字符串工具
 */
public class StringUtil {
	/** null 或 "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
