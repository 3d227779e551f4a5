package com.zalritix.istouch.client.screenmoving.hewoxin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
