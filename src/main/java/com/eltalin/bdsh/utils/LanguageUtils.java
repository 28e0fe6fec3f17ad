/*
 * Applies a numeric language choice (1 English, 2 Simplified Chinese) in three separate steps that
 * callers combine. One changes the application resources' locale now, one saves the choice under
 * "languageType", and one restarts the main screen in a fresh task so every screen is built again.
 * The number becomes the same code AppLanguageUtils reads, so both agree on the locale.
 */
package com.eltalin.bdsh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.eltalin.bdsh.postman.activity.MainActivity;

import java.util.Locale;

/**
 * 切换语言：1 英文，2 简体中文。之后打开的界面由 BaseActivity 按保存的 sameLanguage 生效。
 */
public class LanguageUtils {

    /**
     * 立即更新应用 context 的 Resources 语言（界面语言由 BaseActivity 按保存的选择挂接）
     */
    public static void setLocale(Context context, int type) {
        // Any other type maps to "", which gives no locale, so the call does nothing.
        Locale locale = AppLanguageUtils.locale(type == 1 ? "en" : type == 2 ? "cn" : "");
        if (locale == null) {
            return;
        }
        // Only the application's resources: an activity's Resources may share its ResourcesImpl
        // with later contexts of the same configuration, which would then keep the old language.
        Context app = context.getApplicationContext();
        // Falls back to the given context only when it has no application context.
        updateResources((app != null ? app : context).getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // updateConfiguration changes these Resources in place, so contexts built from them later
        // see the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void putLanguageType(Context context, int type) {
        // Saved with commit, so a restart right after this reads the new value.
        new SharePreferenceUtils(context).putInt("languageType", type);
    }

    /**
     * 以新任务重新打开首页（清掉旧界面），并关闭当前界面
     */
    public static void toRestartMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TASK works only together with NEW_TASK; the two drop every screen of the old task,
        // so none keeps views in the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
