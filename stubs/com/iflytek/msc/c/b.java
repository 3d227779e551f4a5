/*
 * Stand-in for the iFlytek MSC SDK's native synthesis engine (no package provides it): one
 * session at a time; each character of the text becomes one chunk of 100 ms of silence (16-bit
 * mono PCM at the set-up sample rate); the position counts two bytes per character; the flow
 * counters are the bytes sent in (params and text) and the audio bytes handed out.
 */
package com.iflytek.msc.c;

import android.content.Context;

import com.iflytek.msc.a.c;
import com.iflytek.msc.a.f;

public class b
{
    // 采样率
    private static int sRate = 16000;

    // 当前占用引擎的会话
    private static b sOwner = null;

    // 待合成文本
    private String mText = null;

    // 已合成的字符数
    private int mDone = 0;

    // 上行、下行流量
    private int mUp = 0;
    private int mDown = 0;

    // 会话文本编码
    private String mEncoding = null;

    /**
     * 引擎初始化。
     */
    public static synchronized void a(Context context, String initParams)
    {
        sRate = c.a(initParams, "sample_rate=", sRate);
    }

    /**
     * 开始会话，引擎被其他会话占用时返回false。
     */
    public boolean a(Context context, String params, String encoding)
    {
        synchronized (b.class)
        {
            if (sOwner != null && sOwner != this)
            {
                return false;
            }
            sOwner = this;
        }

        this.mEncoding = encoding;
        this.mText = null;
        this.mDone = 0;
        this.mUp = params == null ? 0 : params.length();
        this.mDown = 0;
        return true;
    }

    /**
     * 输入待合成文本。
     */
    public void a(byte[] text) throws java.io.UnsupportedEncodingException
    {
        this.mText = new String(text, mEncoding);
        this.mUp += text.length;
    }

    /**
     * 取下一段合成音频，无音频时返回null。
     */
    public byte[] b()
    {
        if (mText == null || mDone >= mText.length())
        {
            return null;
        }

        mDone++;
        byte[] chunk = new byte[sRate / 10 * 2];
        mDown += chunk.length;
        return chunk;
    }

    /**
     * 当前合成位置（文本字节，每字符2字节）。
     */
    public int c()
    {
        return mDone * 2;
    }

    /**
     * 文本是否已合成完。
     */
    public boolean d()
    {
        return mText != null && mDone >= mText.length();
    }

    /**
     * 流量信息："upflow\0"、"downflow\0"。
     */
    public int b(String name)
    {
        name = name.replace("\0", "");
        return "upflow".equals(name) ? mUp : "downflow".equals(name) ? mDown : 0;
    }

    /**
     * 结束会话。
     */
    public void a(String hint)
    {
        f.a("session end: " + hint);

        synchronized (b.class)
        {
            if (sOwner == this)
            {
                sOwner = null;
            }
        }
    }
}
