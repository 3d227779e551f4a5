package com.zalritix.android.mtpi.adapter;

/**
 * 适配器回调接口: every event of the library reaches the dispatcher as one JSON string.
 */
public interface AdapterCallback {
	public void event(String event);
}
