/*
 * Base for the app's screens. Before the activity attaches its context, that context is wrapped in
 * the saved language, and the activity is recorded as mContext once it is created. The base never
 * calls initView or initData, so each subclass calls them from its own onCreate after
 * setContentView.
 */
package com.eltalin.bdsh.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eltalin.bdsh.data.SharePreferenceKey;
import com.eltalin.bdsh.utils.AppLanguageUtils;
import com.eltalin.bdsh.utils.SharePreferenceUtils;

/**
 * 所有界面的基类：按保存的语言（sameLanguage："cn"/"en"）挂接 context，onCreate 里设好 mContext。
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        // 未选择过语言时为 ""，AppLanguageUtils 原样返回 newBase（跟随系统）
        String lang = new SharePreferenceUtils(newBase).getString(SharePreferenceKey.sameLanguage, "");
        // The locale has to be applied here, before any resources load, or the chosen language
        // would not take effect.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public abstract void initView();

    public abstract void initData();
}
