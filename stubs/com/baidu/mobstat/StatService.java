/*
 * Every method is empty, and getSdkVersion returns a fixed text rather than the SDK's version.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Stand-in for Baidu Mobile Statistics' StatService: it records and sends nothing.
 */
public class StatService {

    public static void setOn(Context context, int exceptionAnalysisFlag) {
    }

    public static void setLogSenderDelayed(int delaySeconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval,
                                          boolean onlyWifi) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static String getSdkVersion() {
        return "stand-in 1.0";
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
