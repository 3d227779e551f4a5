/*
 * Static converters for player screens: milliseconds to clock text, byte counts through
 * MessageDispatch, program detail lists to joined names or VideoInfo objects, and URLs to a form
 * with only non-ASCII characters percent-encoded.
 */
package com.zalritix.istouch.client.screenmoving.window.localmultimedia;

import android.text.TextUtils;

import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体工具：时间、大小、地址编码和节目详情的转换
 */
public class MultimediaUtil {

    /**
     * 毫秒转为"mm:ss"，满一小时为"hh:mm:ss"
     */
    public static String _getVideoTime(int millis) {
        int seconds = millis / 1000;
        int hh = seconds / 3600;
        int mm = (seconds % 3600) / 60;
        // Example: 3,725,000 ms is 3725 s, so hh 1, mm 2, ss 5, giving "01:02:05"; 65,000 ms gives
        // "01:05".
        int ss = (seconds % 3600) % 60;
        if (hh != 0) {
            return String.format("%02d:%02d:%02d", hh, mm, ss);
        }
        return String.format("%02d:%02d", mm, ss);
    }

    /** 字节数转为KB或MB */
    public static String _getAudioSize(long bytes) {
        return MessageDispatch.bytes2kb(bytes);
    }

    public static String getDirector(EpgDetailData data) {
        return TextUtils.join(" ", data.mDirectorList);
    }

    public static String getActor(EpgDetailData data) {
        return TextUtils.join(" ", data.mActorList);
    }

    /** 节目详情的每个播放地址成为一个视频 */
    public static List<VideoInfo> getVideoInfoList(EpgDetailData data) {
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        for (EpgDetailData.PlayerInfo info : data.mPlayerList) {
            // The order of mPlayerList is kept, one VideoInfo per entry.
            list.add(new VideoInfo(info.mName, info.mUrl, info.mFileSize));
        }
        return list;
    }

    /**
     * 只编码地址中的非ASCII字符，其余（如':'、'/'、空格）保持不变
     */
    public static String _encode(String url, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            // Stepping by code point keeps a surrogate pair together, so a character outside the
            // BMP is encoded as one unit rather than two broken halves.
            int codePoint = url.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            // Example with UTF-8: "a/é" becomes "a/%C3%A9".
            builder.append(codePoint < 0x80 ? ch : URLEncoder.encode(ch, charset));
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
