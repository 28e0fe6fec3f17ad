/*
 * Builds a context whose resources use English or Simplified Chinese, chosen by a short code, for
 * an activity to wrap its base context with. LanguageUtils uses the same code-to-locale mapping.
 */
package com.eltalin.bdsh.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 生成指定语言的 context，供 Activity.attachBaseContext 使用
 */
public class AppLanguageUtils {

    /**
     * "en" 英文，"cn" 简体中文；其他值（含空）原样返回 context
     */
    public static Context attachBaseContext(Context context, String lang) {
        Locale locale = locale(lang);
        if (locale == null) {
            return context;
        }
        // Copying the current configuration keeps every other setting and changes only the locale.
        // The given context's own resources stay as they are.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * "en" 英文，"cn" 简体中文，其他为 null
     */
    static Locale locale(String lang) {
        if ("en".equals(lang)) {
            return Locale.ENGLISH;
        }
        // Any other code, null included, gives null, which callers take as leaving the language
        // alone.
        return "cn".equals(lang) ? Locale.SIMPLIFIED_CHINESE : null;
    }
}
