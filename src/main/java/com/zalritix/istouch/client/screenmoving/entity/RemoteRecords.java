/*
 * Plain holder for a user's time and coin totals taken from a remote JSON object; it is not
 * persisted. The JSON constructor fills each field from the key of the same name, and the getters
 * and setters then read or replace those values.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

public class RemoteRecords {
	private long totalTime = 0; //总时长
	private long unExchangeTime = 0;//未兑换的时长
	private int exchangeLevel = 0;//兑换比例
	private int exchangeCoin = 0;//兑换的爱豆
	private int monthCoin = 0;//本月获得的爱豆
	
	public RemoteRecords() {
		super();
	}




	/**
	 * optLong and optInt return 0 for a missing or unconvertible key, so an empty JSON object
	 * yields the same all-zero state as the no-argument constructor.
	 */
	public RemoteRecords(JSONObject jsonObject) {
		totalTime = jsonObject.optLong("totalTime");
		unExchangeTime = jsonObject.optLong("unExchangeTime");
		exchangeLevel = jsonObject.optInt("exchangeLevel");
		exchangeCoin = jsonObject.optInt("exchangeCoin");
		monthCoin = jsonObject.optInt("monthCoin");
	}





	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public long getUnExchangeTime() {
		return unExchangeTime;
	}
	public void setUnExchangeTime(long unExchangeTime) {
		this.unExchangeTime = unExchangeTime;
	}
	public int getExchangeLevel() {
		return exchangeLevel;
	}
	public void setExchangeLevel(int exchangeLevel) {
		this.exchangeLevel = exchangeLevel;
	}
	public int getExchangeCoin() {
		return exchangeCoin;
	}
	public void setExchangeCoin(int exchangeCoin) {
		this.exchangeCoin = exchangeCoin;
	}
	public int getMonthCoin() {
		return monthCoin;
	}
	public void setMonthCoin(int monthCoin) {
		this.monthCoin = monthCoin;
	}
	
	
	
	
}
