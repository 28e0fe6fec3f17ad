/*
 * Classifies the active connection, treating a missing service, no active network and any
 * non-Wi-Fi type the same way.
 */
package com.common.CheckVersionV2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断
 */
public class VersionCommon {

    /**
     * 当前网络不是 Wi-Fi（含无网络）时为 true
     */
    public static boolean isNotWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service gives null info, which also ends in the true branch.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
