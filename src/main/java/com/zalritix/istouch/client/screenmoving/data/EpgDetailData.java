/*
 * Plain holder of one program's detail fields and its playable entries; the string fields start
 * null, mProductPrice starts at 0, and the four string lists and mPlayerList start empty, so
 * callers can add to them without a null check.
 */
package com.zalritix.istouch.client.screenmoving.data;

import java.util.ArrayList;
import java.util.List;

public class EpgDetailData {

    public String mId = null;
    public String mMovieName = null;
    public String mLength = null;
    public String mType = null;
    public ArrayList<String> mClassList = new ArrayList<String>();
    public ArrayList<String> mZoneList = new ArrayList<String>();
    public ArrayList<String> mDirectorList = new ArrayList<String>();
    public ArrayList<String> mActorList = new ArrayList<String>();
    public String mReleaseDate = null;
    public String mThumPath = null;
    public int mProductPrice = 0;
    public String mProductName = null;
    public String mProductType = null;
    public String mCpcode = null;
    public String mInformation = null;
    public String mRelationlist = null;
    public String mDefinition = null;
    public List<PlayerInfo> mPlayerList = new ArrayList<PlayerInfo>();

    /**
     * Declared static, so PlayerInfo objects can be created without an EpgDetailData instance.
     */
    public static class PlayerInfo {

        public String mId = null;
        public String mName = null;
        public String mUrl = null;
        public String mAction = null;
        public long mFileSize = 0;
    }

}
