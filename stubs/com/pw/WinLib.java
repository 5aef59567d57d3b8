package com.pw;

import android.app.Application;

/**
 * Stand-in for the ad SDK's entry point, which no registry serves here: it keeps what the app
 * hands it and loads no ads.
 */
public final class WinLib {
    private static boolean debug;
    private static Application application;
    private static String appKey;
    private static String channel;

    private WinLib() {}

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void init(Application app, String key, String appChannel) {
        application = app;
        appKey = key;
        channel = appChannel;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
