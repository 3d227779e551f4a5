package com.zalritix.istouch.client.screenmoving.data;

/**
 * One collected programme: epg id, picture URL, name, directors and actors.
 */
public class CollectionData {
    public String mEpgId = null;
    public String mObjectText = null;
    public String mObjectName = null;
    public String mDirectors = null;
    public String mActors = null;
}
