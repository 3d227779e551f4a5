/*
 * Keeps a miss counter for each tracked ip string in a concurrent map, and on its own thread
 * raises every counter by one per pass. A key still within mHeartbeatMax gets _heartbeat, while
 * one that passes it gets _timeout and is then dropped. add and reset put a counter back to zero,
 * so a key times out only if nothing resets it for more than mHeartbeatMax passes. Subclasses
 * supply both callbacks; startThread sets the limits and starts the loop, and stopThread ends it.
 */
package com.zalritix.android.mtpi.protocol.islan.udp.socket;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HeartbeatThread extends Thread {
	protected static final String TAG = "HeartbeatThread";
	private volatile boolean mFlag = false;
	protected Map<String, Integer> mHeartbeatCntMap = new ConcurrentHashMap<String, Integer>();
	protected int mHeartbeatMax = 10;
	protected int mHeartbeatInterval = 10000;

	/**
	 * Thread.start throws IllegalThreadStateException on a second call, so an instance can run
	 * only once.
	 */
	public void startThread(int max, int interval) {
		Log.d(TAG, "HeartbeatThread() start.");
		mHeartbeatInterval = interval;
		mHeartbeatMax = max;
		mFlag = true;
		// start only after the settings and the run flag are in place
		super.start();
		Log.d(TAG, "HeartbeatThread() end.");
	}

	/**
	 * Does not interrupt the thread; the loop sees the cleared flag only after its current sleep,
	 * up to mHeartbeatInterval ms later.
	 */
	public void stopThread() {
		Log.d(TAG, "stopThread() start.");
		mFlag = false;
		Log.d(TAG, "stopThread() end.");
	}

	@Override
	public void run() {
		Log.d(TAG, "run() start");
		try {
			while (mFlag) {
				Set<String> set;
				Iterator<String> it;
				String key;
				Integer cnt;
				// Timed-out keys are removed after the iteration. add, remove and reset may run
				// on other threads during it.
				List<String> timeoutList = new ArrayList<String>();

				// 遍历
				set = mHeartbeatCntMap.keySet();
				it = set.iterator();
				while (it.hasNext()) {
					key = it.next();
					cnt = mHeartbeatCntMap.get(key);
					// Removed by another thread after the iterator saw it.
					if (cnt == null) {
						continue;
					}
					// 加一
					cnt += 1;
					// 如果超过指定最大次数
					if (cnt > mHeartbeatMax) {
						// With max 10, a key added before a pass and never reset gets _heartbeat
						// on passes 1 to 10 and _timeout on pass 11 at count 11, about 100 s later
						// with a 10000 ms interval.
						_timeout(key);
						// 加入删除列表
						timeoutList.add(key);
					} else {
						// replace writes only if the key is still present, so a key removed
						// meanwhile is not put back.
						mHeartbeatCntMap.replace(key, cnt);
						_heartbeat(key);
					}
				}

				// 删除超时
				for (int i = 0; i < timeoutList.size(); i++) {
					mHeartbeatCntMap.remove(timeoutList.get(i));
				}

				// 周期处理
				if (mHeartbeatInterval > 0) {
					// With an interval of 0 or less the passes run back to back.
					sleep(mHeartbeatInterval);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			mFlag = false;
		} catch (Exception e) {
			e.printStackTrace();
			mFlag = false;
		}

		Log.d(TAG, "run() end");
	}

	public void add(String ip) {
		Log.d(TAG, "add() start");
		// The map takes no null key, so a null ip is not tracked.
		if (ip != null) {
			mHeartbeatCntMap.put(ip, 0);
		}
		Log.d(TAG, "add() end");
	}

	public void remove(String ip) {
		Log.d(TAG, "remove() start");
		mHeartbeatCntMap.remove(ip);
		Log.d(TAG, "remove() end");
	}

	/**
	 * Returns a new list of the keys seen during iteration; later map changes do not show in it.
	 */
	public List<String> getValue()
	{
		Log.d(TAG, "remove() start");
		List<String> ipList=new ArrayList<String>();
		Set<String> set = mHeartbeatCntMap.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext())
		{
			ipList.add(it.next());
		}
		Log.d(TAG, "remove() end");
		return ipList;
	}

	public void removeAll() {
		Log.d(TAG, "removeAll() start");
		mHeartbeatCntMap.clear();
		Log.d(TAG, "removeAll() end");
	}

	/**
	 * put also starts tracking an unknown ip; a null ip throws NullPointerException from
	 * ConcurrentHashMap.
	 */
	public void reset(String ip) {
		Log.d(TAG, "reset() start");
		mHeartbeatCntMap.put(ip, 0);
		Log.d(TAG, "reset() end");
	}

	protected abstract void _heartbeat(String ip);

	protected abstract void _timeout(String ip);
}
