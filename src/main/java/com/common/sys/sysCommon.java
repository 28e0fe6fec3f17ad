/*
 * Two static helpers: a console logger, and a notification-sound player that sends its own
 * failures to that logger instead of throwing.
 */
package com.common.sys;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 日志输出与新订单提示音
 */
public class sysCommon {

    public static void print(String msg) {
        System.out.println(msg);
    }

    /**
     * 播放系统默认通知音；没有 context 或没有铃声时什么也不做
     */
    public static void playSound(Context context) {
        if (context == null) {
            return;
        }
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (RuntimeException e) {
            print("提示音播放失败:" + e);
        }
    }
}
