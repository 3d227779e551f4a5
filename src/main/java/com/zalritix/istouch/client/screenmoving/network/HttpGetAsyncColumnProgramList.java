/*
 * Groups the data type for a column's programme list; ClassProgramData is Serializable, so it can
 * be passed as a Serializable extra or stored.
 */
package com.zalritix.istouch.client.screenmoving.network;

import java.io.Serializable;

/**
 * 栏目节目列表
 */
public class HttpGetAsyncColumnProgramList {
    /** 栏目节目数据 */
    public static class ClassProgramData implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
