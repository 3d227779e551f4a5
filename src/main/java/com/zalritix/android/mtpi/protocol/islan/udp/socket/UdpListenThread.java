/*
 * Receives datagrams on a bound port in a background loop and passes each to the callback, pausing
 * mTime ms after each one. stopThread clears the flag and closes the socket; since UdpSocket.close
 * is not synchronized, it can end a receive that is blocked.
 */
package com.zalritix.android.mtpi.protocol.islan.udp.socket;

import android.util.Log;

import java.net.DatagramPacket;

public class UdpListenThread extends Thread {
	private static final String TAG = UdpListenThread.class.getSimpleName();

	private volatile boolean mFlag = false;
	private long mTime = 0;

	private UdpSocket mSocket = new UdpSocket();

	private UdpListenThreadCallbck mCallback = null;

	public interface UdpListenThreadCallbck {
		void onData(DatagramPacket data);
	}

	/**
	 * The thread starts even when binding fails; run then finds the socket null and exits, and the
	 * false result reports the failure.
	 */
	public boolean startThread(int time, int port, UdpListenThreadCallbck callback) {
		Log.d(TAG, "startThread() start");
		boolean result = false;
		try {
			// 设置标志位
			mFlag = true;
			// 设置时间间隔
			mTime = time;
			// 创建socket
			result = mSocket.create(port);
			mCallback = callback;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "mSocket create failed! ");
			mFlag = false;
			result = false;
		}

		super.start();

		Log.d(TAG, "startThread() end");

		return result;
	}

	public void stopThread() {
		Log.d(TAG, "stopThread() start");
		try {
			mFlag = false;
			mSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
			mFlag = false;
		}

		Log.d(TAG, "stopThread() end");
	}

	@Override
	public void run() {
		Log.d(TAG, "run() start");

		// 初始化接收状态
		mSocket.setReceiveState(false);

		// 如果socket是空,不进入循环
		mFlag = !mSocket.isSocketNull();

		try {
			while (mFlag) {
				// Returns null on an I/O error, including the one raised when stopThread closes
				// the socket; the loop then logs it and rechecks the flag.
				DatagramPacket data = mSocket.receive();
				// 如果接收包不为空,处理
				if (data != null) {
					if (mCallback != null) {
						try {
							// Runs on this thread; a callback exception is logged and the loop
							// moves on to the next packet.
							mCallback.onData(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.e(TAG, "run(): mCallback is null!");
					}
				} else {
					Log.e(TAG, "run(): data is null!");
				}

				// 延时
				if (mTime > 0) {
					sleep(mTime);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			mFlag = false;
		} catch (Exception e) {
			e.printStackTrace();
			mFlag = false;
		}

		Log.d(TAG, "run() end mFlag = " + mFlag);
	}
}
