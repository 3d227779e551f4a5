/*
 * LitePal record of one watched span: start and end time text, object name, programme id and user
 * id. Extending DataSupport makes each instance a row of its own table that can be saved and
 * queried.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.litepal.crud.DataSupport;

/**
 * LitePal table of watch-time spans waiting for upload. Times are "yyyyMMddHHmmss" on the server's
 * clock.
 */
public class EveryWatchTime extends DataSupport {
	/**
	 * Fixed-width yyyyMMddHHmmss text sorts as strings in time order.
	 */
	private String startTime;
	private String endTime;
	private String objectName;
	private String programId;
	private long uid;

	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
}
