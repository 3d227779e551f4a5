package com.zalritix.istouch.client.screenmoving.network;

import java.util.List;

/**
 * Result of HttpGetAsyncProgramList: one ProgramInfo per day, or the error.
 */
public interface HttpGetAsyncProgramListCallback
{
    public void onProgramListData(List<HttpGetAsyncProgramList.ProgramInfo> programList);

    public void onError(Exception e);
}
