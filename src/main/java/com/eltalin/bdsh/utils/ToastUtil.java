/*
 * Shows a short toast and does nothing when given no context, so callers need not check first.
 */
package com.eltalin.bdsh.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示。context 为空（如 fragment 已脱离）时不提示。
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
