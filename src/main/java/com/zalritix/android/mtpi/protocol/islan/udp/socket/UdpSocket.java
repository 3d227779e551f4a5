/*
 * Wraps one DatagramSocket: create() opens it on a free local port, create(port) binds it to the
 * given port with address reuse, and close releases it and sets it to null. send and receive catch
 * their own errors and report them as false or a null packet. Both synchronize on the instance, so
 * a send waits while a receive is blocked.
 */
package com.zalritix.android.mtpi.protocol.islan.udp.socket;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpSocket {
	private static final String TAG = UdpSocket.class.getSimpleName();

	/**
	 * A datagram longer than 4096 bytes is cut to this size and the rest is discarded.
	 */
	private static final int DEF_BUFFER_SIZE = 4096;

	private DatagramSocket mSocket = null;

	/**
	 * Set on every receive call and cleared only through setReceiveState.
	 */
	private boolean isReceiving;

	public UdpSocket() {
		Log.d(TAG, "UdpSocket() start");
		Log.d(TAG, "UdpSocket() end");
	}

	public boolean create() {
		Log.d(TAG, "create() start");
		boolean result = true;

		try {
			mSocket = new DatagramSocket();
			result = true;
		} catch (SocketException e) {
			e.printStackTrace();
			mSocket = null;
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			mSocket = null;
			result = false;
		}

		Log.d(TAG, "create() end");
		return result;
	}

	public boolean create(int port) {
		Log.d(TAG, "create() start");
		boolean result = true;

		try {
			// Created unbound so that SO_REUSEADDR is set before bind, where it takes effect; port
			// 0 binds to a free port.
			mSocket = new DatagramSocket(null);
			mSocket.setReuseAddress(true);
			mSocket.bind(new InetSocketAddress(port));
			result = true;
		} catch (SocketException e) {
			e.printStackTrace();
			mSocket = null;
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			mSocket = null;
			result = false;
		}

		Log.d(TAG, "create() end");
		return result;
	}

	public void close() {
		Log.d(TAG, "close() start");

		try {
			if (mSocket != null) {
				if (!mSocket.isClosed()) {
					mSocket.close();
					mSocket = null;
				} else {
					Log.w(TAG, "close(): socket is closed.");
				}
			} else {
				Log.e(TAG, "close(): socket is null.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Leaves mSocket null in every branch, so a second close only logs.
		mSocket = null;

		Log.d(TAG, "close() end");
	}

	public synchronized boolean send(DatagramPacket packet) {
		boolean result = false;
		if (mSocket != null) {
			try {
				mSocket.send(packet);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			Log.e(TAG, "send(): socket is null");
		}
		return result;
	}

	/**
	 * A new buffer on each call lets the caller keep the returned packet. When the socket is null
	 * or closed, the unfilled packet with length 4096 is returned instead of null.
	 */
	public synchronized DatagramPacket receive() {
		isReceiving = true;
		byte[] buffer = new byte[DEF_BUFFER_SIZE];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		if (mSocket != null && !mSocket.isClosed()) {
			try {
				mSocket.receive(packet);
			} catch (IOException e) {
				e.printStackTrace();
				packet = null;
			} catch (Exception e) {
				e.printStackTrace();
				packet = null;
			}
		} else {
			Log.e(TAG, "receive(): socket is null");
		}
		return packet;
	}

	public boolean getReceiveState() {
		return isReceiving;
	}

	public void setReceiveState(boolean isReceiving) {
		this.isReceiving = isReceiving;
	}

	public boolean isSocketNull() {
		return (mSocket == null);
	}
}
