/*
 * Stand-in for the iFlytek speech SDK's SpeechError (the SDK is not served): an error code and
 * its description code, or a wrapped exception.
 */
package com.iflytek.speech;

public class SpeechError extends Exception
{
    // 包装其他异常时的错误码（无SDK错误码）
    private static final int UNKNOWN = -1;

    // 错误码
    private int mCode = UNKNOWN;

    public SpeechError(int errorCode, int errorDesc)
    {
        super("error " + errorCode + " (" + errorDesc + ")");
        this.mCode = errorCode;
    }

    public SpeechError(Exception e)
    {
        super(e);
    }

    public int getErrorCode()
    {
        return mCode;
    }
}
