package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * 等级规则：观看时长达到 time 秒可领取 gold 兆流量。Plain value holder like RemoteRecords.
 */
public class Djgz {
	private int level = 0;//等级
	private int gold = 0;//流量（M）
	private long time = 0;//所需观看时长（秒）
	private boolean ornot = false;//是否已领取
	private boolean last = false;//是否最后一级

	public Djgz() {
		super();
	}

	/**
	 * Missing keys fall back to 0 or false.
	 */
	public Djgz(JSONObject jsonObject) {
		level = jsonObject.optInt("level");
		gold = jsonObject.optInt("gold");
		time = jsonObject.optLong("time");
		ornot = jsonObject.optBoolean("ornot");
	}

	public int getLevel() {
		return level;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isOrnot() {
		return ornot;
	}
	public boolean isLast() {
		return last;
	}
	public void setLast(boolean last) {
		this.last = last;
	}
}
