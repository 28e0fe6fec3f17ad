/*
 * Shows update prompts as a plain system AlertDialog and forwards button presses to a
 * VersionCallBackInterface. Each call to show builds a new dialog from the context given at
 * construction, so nothing carries over between prompts. Only doSure and doCancel are invoked
 * here; onSuccess and onFail are never called from this class.
 */
package com.common.CheckVersionV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 版本更新提示框（系统 AlertDialog，不用布局）
 */
public class PopWindow {
    private final Context context;

    public PopWindow(Context context) {
        this.context = context;
    }

    /**
     * @param cancelable 能否用返回键/点外部关闭
     * @param showSure   是否显示"确定"（点击调 doSure）
     * @param showCancel 是否显示"取消"（点击调 doCancel）；强制更新时为 false
     */
    public void show(String title, String text, boolean cancelable, boolean showSure, boolean showCancel,
                     final VersionCallBackInterface callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(cancelable);
        if (showSure) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // callBack is dereferenced only when a button is clicked, so a null callback
                    // fails only at the moment a shown button is pressed.
                    callBack.doSure();
                }
            });
        }
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callBack.doCancel();
                }
            });
        }
        builder.show();
    }
}
