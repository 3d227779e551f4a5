package com.iflytek.msc.c;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.a.c;
import com.iflytek.msc.a.f;
import com.iflytek.msc.a.g;
import com.iflytek.msc.a_2;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.d;
import com.iflytek.speech.e;

import java.util.ArrayList;

/**
 * 语音合成线程类。
 * 
 */
public class a extends Thread 
{
    // 流量
    public static int b_3 = 0;
    public static int c_3 = 0;

    // 上下文环境
    protected Context a = null;

    // 需合成的文本
	private String d_2 = "";

	// 参数列表
	private String e_2 = "";

	// 停止合成线程标识
	private boolean f_2 = false;

	// 合成引擎类
	private b g_3 = null;

    // 回调类
	private d h = null;

	// 合成音频列表
	private ArrayList<byte[]> i = null;

	// 记录上一次合成音频回调的标记位置，合成标记则按此标记进行分段回调
	private int j = 0;
	
	// 回调标记之前的合成音频长度
	private int k = 0;

	// 合成活动超时最后时间
	private long l = 0;

	// 合成错误类
	private SpeechError m = null;

    // 超时时间段，默认20s
	private int n = 20000;

    /**
     * 构造函数。
     * 
     * @param context 合成上下文环境。
     */
	public a(Context context) 
	{
	    this.a = context;
	    this.g_3 = new b();
	    this.i = new ArrayList<byte[]>();
	}

    /**
     * 合成超时异常检查。
     * 
     * @param timeBegin 开始时间。
     * @param timeout 需要检测的超时设置。
     * @return void。
     * 
     * @exception SpeechError 异常实例。
     */
	public static void a(long timeBegin, int timeout) throws SpeechError 
	{
		// elapsedRealtime() is a monotonic clock, so changes to the wall clock cannot trigger or
		// hide a timeout. The check fails only when the span is strictly greater than timeout.
		long span = SystemClock.elapsedRealtime() - timeBegin;
		
		if (span > timeout) 
		{
			throw new SpeechError(2, 30000);
		}
	}

    /**
     * 停止合成线程。
     * 
     * @return void。
     */
    public synchronized void a() 
    {
        // With the callback cleared, the run loop stops at its next check, the finally block
        // reports "user abort", and no final error callback is made.
        this.h = null;
        this.f_2 = true;
    }

    /**
     * 开始合成。
     * 
     * @param text 需合成的文本。
     * @param params 参数列表，格式如下：
     *          参数名1=参数值1;参数名2=参数值2。
     * @param cb 合成回调对象实例。
     * @return void。
     */
    public void a(String text, String params, d cb) 
    {
        this.d_2 = text;
        this.e_2 = params;

        this.h = cb;

        if (text != null && !TextUtils.isEmpty(text)) 
        {
            this.start();
        } 
        else 
        {
            h.a(new SpeechError(13, 30000));
        }
    }

	/*
	 * 线程处理流程
	 * @see java.lang.Thread#run()
	 */
	public void run() 
	{
		try 
		{
			if (!a_2.a(this.e_2)) 
			{
			    g.a(this.a);
			}

			b.a(this.a, e.a());

			// 设置超时参数
			n = c.a(this.e_2, "timeout=", n); 

			// 记录合成开始时间
			l = SystemClock.elapsedRealtime();

			// 开始合成
			while (!f_2 && !g_3.a(this.a, this.e_2, "gb2312"))
			{
				// 检查合成过程中是否超时
				sleep(50);
				a(l, n);
			}

			// The text is encoded as gb2312, the same encoding passed when the session was opened.
			if (!f_2) 
			{
				// 开始输入待合成文本
				g_3.a(d_2.getBytes("gb2312"));
			}
			
			while (!f_2 && !g_3.d()) 
			{
			    // 循环获取合成音频
				byte[] chunk = g_3.b();

				if (chunk != null && h != null) 
				{
					/* 当前合成位置 */
					int index = g_3.c() / 2 - 1;
					// The position is c() / 2 - 1, so c() = 20 gives index 9. Cached chunks are
					// flushed only when the position moves past a non-zero mark. The first chunk
					// leaves j at 0, so nothing is flushed for it.
					if (j != 0 && index != j) 
					{
						if (i.size() > 0)
						{
							/* 计算当前百分比 */
							int percent = (j * 100) / d_2.length();

							/* 回调已合成的数据流 */
							h.a(i, percent, k, j);

							// A fresh list replaces the old one instead of clearing it, so the
							// list handed to the callback is never changed afterwards.
							this.i = new ArrayList<byte[]>();

							k = j;
						}
					}

					// 重置超时时间
					l = SystemClock.elapsedRealtime();

					// 记录合成位置
					j = index;

					// 缓存合成音频
					i.add(chunk);

					com.iflytek.msc.a.d.b();
				}

				// 检查合成是否超时
				a(l, n);
				
				// 休眠
				sleep(30);
			}

			// 回调合成音频
			if (!f_2 && h != null) 
			{
				// This last callback can carry an empty list. The range runs from k to the full
				// text length.
				h.a(i, 100, k, d_2.length());
			}
		} 
		catch (SpeechError e) 
		{
			m = e;
		} 
		catch (Exception e) 
		{
			f.a("Exception = " + e.toString());
			m = new SpeechError(e);
		} 
		finally 
		{
		    // 获取流量信息
		    b_3 = g_3.b("upflow\0");
		    c_3 = g_3.b("downflow\0");
			
			if (h == null) 
			{
				g_3.a("user abort");
			} 
			else if (m != null) 
			{
				g_3.a("error" + m.getErrorCode());

				f.a("QTts Error Code = " + m.getErrorCode());
			} 
			else 
			{
				g_3.a("success");
			}

			// 回调函数通知异常信息
			if (h != null) 
			{
			    h.a(m);
			}
		}
	}

}
