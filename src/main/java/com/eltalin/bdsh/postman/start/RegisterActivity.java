/*
 * Serves password retrieval, password change and a default mode on one screen, chosen by the
 * "type" extra read in initData. Tapping the code label asks the server for a verification code
 * for the phone number typed as username. On success, startCodeCountdown runs a 60-second
 * countdown whose state lives in txt_code's text and tag. The submit button runs validate and then
 * modifyPassword, which sends username, code and new password and goes back on success. myHandler
 * carries the countdown ticks, and onDestroy clears them.
 */
package com.eltalin.bdsh.postman.start;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltalin.bdsh.api.StartActions;
import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.bean.CommonRequestResultBean;
import com.eltalin.bdsh.utils.SharePreferenceUtils;
import com.eltalin.bdsh.utils.StringUtils;
import com.eltalin.bdsh.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    private EditText edit_username;
    private EditText edit_userpassword;
    private Button btn_login;

    private TextView title_back;
    private TextView title_setting;
    private TextView title_title;
    /**
     * Its label also serves as state: a new code request is allowed only while it reads
     * Get_verification_code. During the countdown it shows the remaining seconds, and its tag
     * holds the count as an Integer.
     */
    private TextView txt_code;
    private EditText edit_code;
    private TextView tv_back;
    private RelativeLayout layout_head;
    private SharePreferenceUtils sharePreferenceUtils;
    private String identifyCode = "";
    /**
     * Mode taken from the intent extra: "find", "edit", or anything else, such as the "register"
     * sent by LoginActivity, which falls to the default title.
     */
    private String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //设置状态栏颜色
        SystemBarTintManager.setTranslucentStatus(this);
        // initView must come first, because initData and initListener both use the views it looks
        // up.
        initView();
        initData();
        initListener();

    }

    @Override
    public void initView() {
        title_back = findViewById(R.id.tv_back);
        title_setting = findViewById(R.id.tv_main_right);
        title_title = findViewById(R.id.tv_main_title);
        edit_username = findViewById(R.id.edit_username);
        edit_userpassword = findViewById(R.id.edit_userpassword);
        txt_code = findViewById(R.id.txt_code);
        tv_back = findViewById(R.id.tv_back);
        edit_code = findViewById(R.id.edit_code);
        btn_login = findViewById(R.id.btn_login);
        layout_head = findViewById(R.id.layout_head);

        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);


    }

    @Override
    public void initData() {
        sharePreferenceUtils = new SharePreferenceUtils(this);
        title_setting.setVisibility(View.INVISIBLE);


        // If reading the extra throws, the exception is ignored and type keeps its initial "", so
        // the default branch is taken.
        try {
            type = getIntent().getStringExtra("type");

        } catch (Exception e) {
        }
        switch (type) {
            case "find":
                title_title.setText(getResources().getString(R.string.Retrieve_password));//找回密码
                btn_login.setText(getResources().getString(R.string.find));
                break;
            // Change-password mode takes the username from preferences and locks the field, so
            // both the code request and the change go to the stored account.
            case "edit":
                title_title.setText(getResources().getString(R.string.Change_password));//修改密码
                btn_login.setText(getResources().getString(R.string.Save));
                edit_username.setText(sharePreferenceUtils.getString("username", ""));
                edit_username.setEnabled(false);
                break;
            default:
                title_title.setText(getResources().getString(R.string.Note_book));
        }
    }

    /**
     * Starts the label at 60 and ticks once per second. Each tick reads the tag and subtracts one;
     * if the result is 0 it restores the Get_verification_code label and stops reposting,
     * otherwise it shows the new count, stores it and posts itself again. Trace: tag 60 becomes 59
     * after 1 s, and so on, until tag 1 gives 0 after 60 s and the label is restored.
     */
    private void startCodeCountdown() {
        txt_code.setText("还剩60秒");
        txt_code.setTag(60);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the label has already been reset to Get_verification_code, the tick does
                // nothing and the loop ends.
                if (!txt_code.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Get_verification_code))) {
                    if (Integer.parseInt(String.valueOf(txt_code.getTag())) - 1 == 0) {
                        txt_code.setText(getResources().getString(R.string.Get_verification_code));
                    } else {
                        txt_code.setText(getResources().getString(R.string.remaining) + String.valueOf(Integer.parseInt(String.valueOf(txt_code.getTag())) - 1) + getResources().getString(R.string.seconds));
                        txt_code.setTag(Integer.parseInt(String.valueOf(txt_code.getTag())) - 1);
                        myHandler.postDelayed(this, 1000);
                    }
                }
            }
        }, 1000);
    }

    /**
     * The empty handleMessage means this Handler serves only to post the countdown Runnable on the
     * thread that created it; onDestroy removes those posts.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    public void initListener() {


        txt_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A request goes out only when the username is non-blank and the label reads
                // Get_verification_code, so taps during the countdown are ignored.
                if (!edit_username.getText().toString().trim().equalsIgnoreCase("")) {
                    if (txt_code.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.Get_verification_code))) {
                        getUserTelPwdCode();
                    }
                } else {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.User_phone_number_cannot_be_empty));
                }
            }
        });


        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // On failure, validate shows its own toast and nothing is sent.
                if (validate()) {
                    modifyPassword();
                }
            }
        });

        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        edit_userpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // The active look needs a non-empty username and password and a code of exactly 6
                // characters; a 5-character code keeps the disabled shape. The button works either
                // way, because validate only requires a non-blank code.
                if (edit_username.getText().toString().length() > 0
                        && edit_userpassword.getText().toString().length() > 0 && edit_code.getText().toString().length() == 6) {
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
                // The same rule is repeated in each of the three watchers, so editing any one
                // field refreshes the button.
                if (edit_username.getText().toString().length() > 0
                        && edit_userpassword.getText().toString().length() > 0 && edit_code.getText().toString().length() == 6) {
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

        edit_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                if (edit_username.getText().toString().length() > 0
                        && edit_userpassword.getText().toString().length() > 0 && edit_code.getText().toString().length() == 6) {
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

    }

    private void modifyPassword() {
        // The arguments go in the order username, code, new password, all taken untrimmed from the
        // fields.
        StartActions.getUserPasswordModify(edit_username.getText().toString(), edit_code.getText().toString(), edit_userpassword.getText().toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                System.out.print(result);
                // An empty body is dropped with no toast, leaving the form as it was.
                if (StringUtils.isEmpty(result)) {

                } else {
                    Gson gson = new Gson();
                    CommonRequestResultBean commonRequestResultBean = gson.fromJson(result, CommonRequestResultBean.class);
                    // Status 1 is success: a toast appears, then onBackPressed returns to the
                    // previous screen. Other statuses show the server's error text and keep the
                    // form open.
                    if (commonRequestResultBean.getStatus() == 1) {
                        ToastUtil.showToast(RegisterActivity.this, getResources().getString(R.string.Modify_success));
                        onBackPressed();
                    } else {
                        ToastUtil.showToast(RegisterActivity.this, commonRequestResultBean.getError());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                System.out.print(e.toString() + "," + e.getExceptionCode());
                ToastUtil.showToast(mContext, getResources().getString(R.string.request_failed_please_try_again_later));//请求失败，请稍后重试
            }
        });
    }

    private void getUserTelPwdCode() {
        StartActions.getUserPasswordGetTelcode(edit_username.getText().toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                System.out.print(result);
                if (StringUtils.isEmpty(result)) {

                } else {
                    Gson gson = new Gson();
                    CommonRequestResultBean commonRequestResultBean = gson.fromJson(result, CommonRequestResultBean.class);
                    if (commonRequestResultBean.getStatus() == 1) {
                        // The countdown starts only after the server accepts the request, so a
                        // refused request leaves the label clickable.
                        startCodeCountdown();
                    } else {
                        ToastUtil.showToast(RegisterActivity.this, commonRequestResultBean.getError());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                System.out.print(e.toString() + "," + e.getExceptionCode());
                ToastUtil.showToast(mContext, getResources().getString(R.string.request_failed_please_try_again_later));//请求失败，请稍后重试
            }
        });
    }


    /**
     * The username is compared untrimmed, while the password and code are trimmed: a password of "
     * " is rejected, but a username of "   " passes. Username and password are checked before the
     * code, so at most one toast appears.
     */
    public boolean validate() {
        boolean valid = false;
        if (!edit_username.getText().toString().equalsIgnoreCase("")
                && !edit_userpassword.getText().toString().trim().equalsIgnoreCase("")) {
            if (edit_code.getText().toString().trim().equals("")) {
                ToastUtil.showToast(mContext, getResources().getString(R.string.captcha_cannot_be_empty));//验证码不能为空
            } else {
                valid = true;
            }

        } else {
            ToastUtil.showToast(mContext, getResources().getString(R.string.username_and_password_cannot_be_empty));//用户名和密码不能为空
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        // Removes every pending countdown runnable before the activity is torn down, so a queued
        // tick never updates txt_code after destruction.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;

        }
    }

}
