/*
 * LitePal-persisted row pairing a collection id with a channel name; both public fields can also
 * be read and replaced through plain getters and setters.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.litepal.crud.DataSupport;

public class CollectionChannels extends DataSupport {

	public int collectionId;
	public String channelName;
	
	public int getCollectionId() {
		return collectionId;
	}
	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	
}
