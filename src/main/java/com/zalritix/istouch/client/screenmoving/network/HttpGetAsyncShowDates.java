package com.zalritix.istouch.client.screenmoving.network;

/**
 * 节目单日期
 */
public class HttpGetAsyncShowDates
{
    /**
     * One schedule day: mDate is the day's playDate in seconds.
     */
    public static class ShowDatesData
    {
        public String mWeek = null;
        public long mDate = -1;
    }
}
