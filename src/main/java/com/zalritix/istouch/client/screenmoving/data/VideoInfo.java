/*
 * Plain holder for one video that can be cast: its name, path, size and modified-time text. Only
 * the constructors set values, and nothing here sets lastModified, so it reads as the empty
 * string.
 */
package com.zalritix.istouch.client.screenmoving.data;

/**
 * 一个可投屏的视频：名称、路径（网络地址或本地文件）、修改时间和大小
 */
public class VideoInfo {
    private String displayName = null;
    private String path = null;
    private String lastModified = "";
    private long size = 0;

    /**
     * Leaves name and path null and size 0.
     */
    public VideoInfo() {
    }

    public VideoInfo(String displayName, String path, long size) {
        this.displayName = displayName;
        this.path = path;
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public String getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }
}
