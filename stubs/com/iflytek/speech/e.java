/*
 * Stand-in for the iFlytek speech SDK's settings (the SDK is not served): the parameters the
 * synthesis engine is set up with.
 */
package com.iflytek.speech;

public class e
{
    // 引擎初始化参数：输出音频采样率（16位单声道PCM）
    public static String a()
    {
        return "sample_rate=16000";
    }
}
