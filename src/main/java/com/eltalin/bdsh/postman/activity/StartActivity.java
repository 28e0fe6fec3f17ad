/*
 * Splash screen that shows its layout for a fixed delay and then routes the user. If no access
 * token is stored, it opens LoginActivity, otherwise MainActivity. It then finishes itself so the
 * splash does not stay in the back stack. initView, initData and onResume add nothing to what
 * their parents do.
 */
package com.eltalin.bdsh.postman.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.data.SharePreferenceKey;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.start.LoginActivity;
import com.eltalin.bdsh.utils.SharePreferenceUtils;

public class StartActivity extends BaseActivity {

    private Intent myIntent;
    private View view;
    private SharePreferenceUtils sharePreferenceUtils;
    private SharedPreferences shoplist;
    private SharedPreferences.Editor shoplistEditor;
    private ImageView iv_main;
    private String lat;
    private String lng;
    private String provent = "";
    private String city = "";
    private String county = "";
    private String page = "1";
    private String size = "10";
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(this, R.layout.activity_start, null);
        setContentView(view);
        SystemBarTintManager.setTranslucentStatus(this);// 沉浸式状态栏
        sharePreferenceUtils = new SharePreferenceUtils(StartActivity.this);
        //进行延迟处理
        Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // goMain runs once, 2000 ms after onCreate.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goMain();
            }
        }, 2000);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
    /**
     * 跳转到主页
     */
    private void goMain(){
        // TextUtils.isEmpty is true for both null and "". Passing "" as the default means a
        // missing token key also sends the user to login.
        if (TextUtils.isEmpty(sharePreferenceUtils.getString( SharePreferenceKey.access_token,""))){
            myIntent = new Intent(StartActivity.this, LoginActivity.class);
        }else{
            myIntent = new Intent(StartActivity.this, MainActivity.class);
        }
        startActivity(myIntent);
        // Finishing right after startActivity means pressing back on the next screen does not
        // return to the splash.
        finish();
    }

    private TranslateAnimation mShowAction;
    private void initAnimation() {
        // Slides the view down from one full own height above its position (Y from -1.0 to 0.0 of
        // its own size) into place, with no horizontal movement.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The slide takes 150 ms.
        mShowAction.setDuration(150);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
