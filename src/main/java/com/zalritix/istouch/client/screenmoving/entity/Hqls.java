/*
 * Holds one claim-history entry, read from a JSON object: a level and how many times it was
 * claimed.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * 领取历史：某等级的领取次数。
 */
public class Hqls {
	private int level = 0;//等级
	private int count = 0;//领取次数

	/**
	 * optInt gives 0 for a missing or unparsable key, so a partial object still builds.
	 */
	public Hqls(JSONObject jsonObject) {
		level = jsonObject.optInt("level");
		count = jsonObject.optInt("count");
	}

	public int getLevel() {
		return level;
	}
	public int getCount() {
		return count;
	}
}
