/*
 * Both methods derive from the local clock plus the offset, so their result changes whenever the
 * device clock is changed.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器时间：本地时间加上启动时取得的服务器与本地的时间差（MainApplication.getMinusTimeMillis）
 */
public class ServerTime {
	/** 服务器当前时间（毫秒） */
	public static long getServerPlayTimeMillis() {
		// Example: local 1,000,000 ms with offset -2,000 gives 998,000 ms.
		return System.currentTimeMillis() + MainApplication.getMinusTimeMillis();
	}

	/** 服务器当前日期，"yyyy-MM-dd" */
	public static String getServerPlayDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(getServerPlayTimeMillis()));
	}
}
