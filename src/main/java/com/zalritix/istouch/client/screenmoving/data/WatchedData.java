/*
 * Holder for one watched-history entry; WatchedRecord copies its epg id, object id, date point,
 * details id, collection time and title fields to and from table columns.
 */
package com.zalritix.istouch.client.screenmoving.data;

public class WatchedData {
    public String mType = "add";
    public String mUserId = null;
    public String mVedioType = null;
    public String mOperType = "watched";
    public String mEpgId = null;
    public String mObjectId = null;
    public String mDatePoint = null;
    public int mDetailsId = 0;
    public long mCollectionTime = 0;
    /**
     * Created with the object so the title fields can be set directly.
     */
    public TitleData mTitleData = new TitleData();

    public static class TitleData {
        public String mType = null;
        public String mPicurl = null;
        public String mTitle = null;
        public String mDirectors = null;
        public String mActor = null;
        public String mUrl = null;
        public String mObjectId = null;
    }
}
