/*
 * Shows the app name and the installed version name under a title bar with a back button. initView
 * sets up the header and finds the two text views, and initData then fills them. The version comes
 * from PackageUtils, which gives an empty string if the package lookup fails.
 */
package com.eltalin.bdsh.postman.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.CheckVersionV2.PackageUtils;
import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.postman.R;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    private TextView tv_back, tv_main_title, tv_app_name, tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_main_title = findViewById(R.id.tv_main_title);
        tv_app_name = findViewById(R.id.tv_app_name);
        tv_version = findViewById(R.id.tv_version);
        tv_back.setVisibility(View.VISIBLE);
        tv_main_title.setText(R.string.About);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button acts like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        tv_app_name.setText(R.string.app_name);
        // Shows the version name, not the numeric version code.
        tv_version.setText(PackageUtils.getAppVersionName(this));
    }
}
