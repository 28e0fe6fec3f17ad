/*
 * Makes an activity's status bar translucent through a window flag, and does nothing below KitKat,
 * where that flag does not exist.
 */
package com.eltalin.bdsh.application;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class SystemBarTintManager {

    /**
     * 状态栏半透明（API 19 起）
     */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
