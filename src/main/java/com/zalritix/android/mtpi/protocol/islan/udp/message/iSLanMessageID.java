/*
 * Defines the integer message identifiers of the UDP protocol as constants, split into the STC_
 * request codes and the CTS_ codes.
 */
package com.zalritix.android.mtpi.protocol.islan.udp.message;

public class iSLanMessageID {
	/**
	 * Every STC_ value is 0x10000000 plus a small offset, so it can never equal a CTS_ value, all
	 * of which are at most 0x100.
	 */
	public static final int STC_HEARTBEAT_REQUEST = 0x10000000;
	public static final int STC_INFO_REQUEST = 0x10000001;
	public static final int STC_LOGIN_REQUEST = 0x10000002;
	public static final int STC_LOGOUT_REQUEST = 0x10000003;
	public static final int STC_SCREEN_SNAP_REQUEST = 0x10000006;
	public static final int STC_GET_APP_LIST_REQUEST = 0x10000007;
	public static final int STC_GET_SEEK_REQUEST = 0x10000008;
	public static final int STC_SHOW_VIDEO_REQUEST = 0x10000009;
	public static final int STC_SHOW_MUSIC_REQUEST = 0x1000000a;
	public static final int STC_GET_PLAYER_STATE_REQUEST = 0x1000000b;

	/**
	 * CTS_ codes run without gaps from 0x00 to 0x1D; they match the low bits of an STC_ code only
	 * in some cases, for example STC_LOGIN_REQUEST 0x10000002 and CTS_LOGIN 0x02, while
	 * STC_GET_APP_LIST_REQUEST ends in 0x07 and CTS_GET_APP_LIST is 0x10.
	 */
	public static final int CTS_HEARTBEAT = 0x00;
	public static final int CTS_INFO = 0x01;
	public static final int CTS_LOGIN = 0x02;
	public static final int CTS_LOGOUT = 0x03;
	public static final int CTS_KEY = 0x04;
	public static final int CTS_TOUCH = 0X05;
	public static final int CTS_SCREEN_SNAP = 0X06;
	public static final int CTS_SHOW_PIX = 0X07;
	public static final int CTS_SHOW_VIDEO = 0X08;
	public static final int CTS_SHOW_MUSIC = 0X09;
	public static final int CTS_CLOSE_ALL_WINDOW = 0X0A;
	public static final int CTS_HIDE_VIEW_ICON = 0X0B;

	public static final int CTS_PLAYER_START = 0X0C;
	public static final int CTS_PLAYER_PAUSE = 0X0D;
	public static final int CTS_PLAYER_SEEK = 0X0E;
	public static final int CTS_SET_DESKTOP = 0X0F;

	public static final int CTS_GET_APP_LIST = 0X10;
	public static final int CTS_START_APP = 0X11;
	public static final int CTS_GET_SEEK = 0X12;
	public static final int CTS_SENSOR = 0X13;
	public static final int CTS_STOP_APP = 0X14;

	public static final int CTS_PLAYER_STOP = 0X15;
	public static final int CTS_PLAYER_NEXT = 0X16;
	public static final int CTS_PLAYER_PREVIOUS = 0X17;
	public static final int CTS_ADD_SHOW_PIX = 0X18;
	public static final int CTS_ADD_SHOW_VIDEO = 0X19;
	public static final int CTS_ADD_SHOW_MUSIC = 0X1A;
	public static final int CTS_GET_PLAYER_STATE = 0X1B;

	/**
	 * 0x1D is declared before 0x1C; declaration order has no effect on the values.
	 */
	public static final int CTS_DOWNLOAD_APK = 0X1D;
	public static final int CTS_SET_ROTATION = 0X1C;

	/**
	 * These two lie outside the 0x00 to 0x1D run, and 0x100 (256) is the only CTS_ value that does
	 * not fit in one byte.
	 */
	public static final int CTS_VOICE_TEXT = 0X80;
	public static final int CTS_UNINSTALL_APK = 0X100;
}
