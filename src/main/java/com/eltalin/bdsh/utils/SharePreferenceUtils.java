/*
 * Wraps the app's one private preferences file, "postman", with typed reads and writes. Every
 * write is committed at once, so a read on the next line, even through another instance, sees the
 * value.
 */
package com.eltalin.bdsh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的 SharedPreferences 文件（"postman"）的读写封装。写入用 commit，写完立即可读。
 */
public class SharePreferenceUtils {
    private static final String FILE_NAME = "postman";
    private final SharedPreferences sp;

    public SharePreferenceUtils(Context context) {
        // Every instance opens the same file name, so all of them read and write one store.
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit blocks until the write is stored, and its boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 未保存过时为 false
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Used for "languageType", which LanguageUtils writes before a restart.
     */
    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
