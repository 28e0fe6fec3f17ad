/*
 * Both methods are empty here, while JPush's init starts its push service.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service's JPushInterface: it registers nothing and sends and
 * receives no messages.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
