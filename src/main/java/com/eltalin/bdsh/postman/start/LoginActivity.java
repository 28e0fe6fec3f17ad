/*
 * Shows the sign-in form, fills it from stored preferences and sends the entered credentials to
 * the server through StartActions.getLogin. When a stored access_token is found at start-up, the
 * screen skips itself and opens MainActivity. A successful login writes that token along with the
 * profile fields, so the next launch takes that shortcut. Two text watchers only recolour the
 * login button, and doLogin repeats the empty checks on its own. The title bar and the
 * forgot-password link open RegisterActivity, telling it which mode to use through the "type"
 * extra.
 */
package com.eltalin.bdsh.postman.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.CheckVersionV2.CheckVersion;
import com.common.CheckVersionV2.VersionCallBackInterface;
import com.google.gson.Gson;
import com.eltalin.bdsh.api.StartActions;
import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.MainActivity;
import com.eltalin.bdsh.postman.bean.LoginBean;
import com.eltalin.bdsh.utils.SharePreferenceUtils;
import com.eltalin.bdsh.utils.StringUtils;
import com.eltalin.bdsh.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Acts as the click listener for the title-bar views and the forgot-password link; the login
 * button gets its own anonymous listener in initListener.
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText edit_username;
    private EditText edit_userpassword;
    private Button btn_login;

    private TextView title_back;
    private TextView title_setting;
    private TextView title_title;

    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 600;
    /**
     * Created in initData and used again in the login callback, so initData must run before any
     * login attempt can succeed.
     */
    private SharePreferenceUtils sharePreferenceUtils;
    private boolean hasInitMain = false;


    private TextView btn_password;
    private TextView tv_back;
    private TextView tv_main_title;
    private TextView tv_main_right;
    private int mSecretNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
//设置状态栏颜色
        SystemBarTintManager.setTranslucentStatus(this);
        // initView has to run first because initData writes into the views it looks up. The
        // watchers are attached only afterwards, so the prefilled text does not fire them, which
        // is why initData sets the button background itself.
        initView();
        initData();
        initListener();

    }


    @Override
    public void initView() {
        edit_username = findViewById(R.id.edit_username);
        edit_userpassword = findViewById(R.id.edit_userpassword);
        btn_login = findViewById(R.id.btn_login);
        title_back = findViewById(R.id.tv_back);
        title_setting = findViewById(R.id.tv_main_right);
        title_title = findViewById(R.id.tv_main_title);
        btn_password = findViewById(R.id.btn_password);
        tv_back = findViewById(R.id.tv_back);
        tv_main_title = findViewById(R.id.tv_main_title);
        tv_main_right = findViewById(R.id.tv_main_right);

        tv_back.setVisibility(View.VISIBLE);
        // Hidden from view; its text and click listener are still set below, and onClick routes it
        // to RegisterActivity in "register" mode.
        tv_main_right.setVisibility(View.INVISIBLE);
        tv_main_title.setText("登录");

        tv_main_right.setText("注册");
        tv_back.setOnClickListener(this);
        tv_main_right.setOnClickListener(this);
        btn_password.setOnClickListener(this);
    }

    @Override
    public void initData() {

        sharePreferenceUtils = new SharePreferenceUtils(this);
        // A stored username of "" or "尚未登录" is treated as no user, so the field is left blank
        // instead of showing that text.
        if (sharePreferenceUtils.getString("username", "").equalsIgnoreCase("")
                || sharePreferenceUtils.getString("username", "").equalsIgnoreCase("尚未登录")) {
            edit_username.setText("");
        } else {
            edit_username.setText(sharePreferenceUtils.getString("username", ""));
        }
        // The login callback writes "" to this key, so after a successful login this fills
        // nothing.
        edit_userpassword.setText(sharePreferenceUtils.getString("password", ""));
        // The watchers are not attached yet, so the active look is applied here by hand when both
        // prefilled fields hold text; otherwise the layout's own background stays.
        if (!"".equalsIgnoreCase(edit_username.getText().toString()) && !"".equalsIgnoreCase(edit_userpassword.getText().toString())) {
            btn_login.setBackgroundResource(R.drawable.shape_btn_common);
        }
        // Any non-empty access_token, as saved by the login callback, counts as a signed-in
        // session: MainActivity opens and this screen finishes. finish() returns normally, so the
        // version check below still runs.
        if (!"".equalsIgnoreCase(sharePreferenceUtils.getString("access_token", ""))) {
            Intent myIntent = new Intent(this, MainActivity.class);
            startActivity(myIntent);
            finish();
        }

        //检查版本升级
        checkNewVersion();

    }

    private void initListener() {

        edit_userpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // The background only shows whether both fields hold text; the button stays
                // clickable either way, and doLogin does the real check. For example, username "a"
                // with an empty password gives the disabled shape.
                if (edit_username.getText().toString().length() > 0
                        && edit_userpassword.getText().toString().length() > 0) {
                    btn_login.setBackgroundResource(R.drawable.shape_btn_common);
                } else {
                    btn_login.setBackgroundResource(R.drawable.shape_btn_disable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        edit_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Same rule as the password watcher, so typing in either field refreshes the
                // button.
                if (edit_username.getText().toString().length() > 0
                        && edit_userpassword.getText().toString().length() > 0) {
                    btn_login.setBackgroundResource(R.drawable.shape_btn_common);
                } else {
                    btn_login.setBackgroundResource(R.drawable.shape_btn_disable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doLogin();
            }
        });

    }


    private void doLogin() {

        final String user = edit_username.getText().toString();
        final String psw = edit_userpassword.getText().toString();

        // The username is checked before the password, so with both empty only the username
        // message appears and no request is sent.
        if (StringUtils.isEmpty(user)) {
            ToastUtil.showToast(mContext, "用户名不允许为空");
        } else if (StringUtils.isEmpty(psw)) {
            ToastUtil.showToast(mContext, "密码不允许为空");
        } else {
            StartActions.getLogin(user, psw, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    // The reply body is parsed as a LoginBean; status 1 means success, and any
                    // other status shows the server's error text.
                    LoginBean bean = gson.fromJson(responseInfo.result, LoginBean.class);
                    if (1 == bean.getStatus()) {

                        // The user type is saved twice, as an int under "user_type" and as a
                        // string under "userType"; the city is saved under "logincity".
                        sharePreferenceUtils.putInt("user_type", bean.getInfo().getUserType());
                        sharePreferenceUtils.putString("access_token", bean.getInfo().getToken());
                        sharePreferenceUtils.putString("username", bean.getInfo().getUsername());
                        sharePreferenceUtils.putString("sex", bean.getInfo().getSex());
                        sharePreferenceUtils.putString("name", bean.getInfo().getName());
                        sharePreferenceUtils.putString("signature", bean.getInfo().getSignature());
                        sharePreferenceUtils.putString("userType", bean.getInfo().getUserType() + "");
                        sharePreferenceUtils.putString("telPhone", bean.getInfo().getTelPhone());
                        sharePreferenceUtils.putString("signPhoto", bean.getInfo().getSignPhoto());
                        sharePreferenceUtils.putString("province", bean.getInfo().getProvince());
                        sharePreferenceUtils.putString("logincity", bean.getInfo().getCity());
                        sharePreferenceUtils.putString("password", "");//密码不以明文保存

                        // Opening MainActivity and finishing this screen means pressing back from
                        // the main screen does not return to this form.
                        Intent myIntent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        startActivity(myIntent);
                        finish();


                    } else {

                        ToastUtil.showToast(mContext, bean.getError());
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure only shows a toast; the fields keep their text so the user
                    // can try again.
                    ToastUtil.showToast(mContext, "网络请求失败，请稍后重试！");

                }

            });
        }
    }


    @Override
    public void onClick(View view) {
        // Both RegisterActivity entries pass a "type" extra, "register" or "find", which that
        // screen reads to pick its title and button text.
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_main_right:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("type", "register");
                startActivity(intent);
                break;
            case R.id.btn_password://找回密码
                Intent intent1 = new Intent(this, RegisterActivity.class);
                intent1.putExtra("type", "find");
                startActivity(intent1);
                break;
        }
    }


    /**********************
     * * 新版本升级检测
     **********************/
    private void checkNewVersion() {


        // Runs the shared CheckVersion update check with this activity as context; all four
        // callbacks are empty, so the outcome changes nothing on this screen.
        new CheckVersion(LoginActivity.this).getNewVersion(new VersionCallBackInterface(){

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void doSure() {

            }

            @Override
            public void doCancel() {

            }
        });
    }


}
