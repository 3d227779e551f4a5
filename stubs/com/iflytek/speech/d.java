/*
 * Stand-in for the iFlytek speech SDK's synthesis callback (the SDK is not served): audio in
 * chunks with the percentage and the text range they cover, then the end with its error or null.
 */
package com.iflytek.speech;

import java.util.ArrayList;

public interface d
{
    // 合成结束，成功时 error 为 null
    void a(SpeechError error);

    // 合成音频，percent 为进度，beginPos/endPos 为音频对应的文本范围
    void a(ArrayList<byte[]> audio, int percent, int beginPos, int endPos);
}
