/*
 * Collects free-text feedback and submits it to the server. The send button trims the text and
 * sends it only when something is left. The response status decides whether the screen closes with
 * a success toast or stays open with the server's error. The click listeners are attached in
 * initData, so both run only after initView has found the views.
 */
package com.eltalin.bdsh.postman.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltalin.bdsh.api.MineActions;
import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.bean.CommonRequestResultBean;
import com.eltalin.bdsh.utils.StringUtils;
import com.eltalin.bdsh.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private TextView tv_back, tv_main_title;
    private EditText et_content;
    private Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_main_title = findViewById(R.id.tv_main_title);
        et_content = findViewById(R.id.et_content);
        btn_send = findViewById(R.id.btn_send);
        tv_back.setVisibility(View.VISIBLE);
        tv_main_title.setText(R.string.Feedback);
    }

    @Override
    public void initData() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and is rejected.
                String content = et_content.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.Feedback_cannot_be_empty));
                } else {
                    send(content);
                }
            }
        });
    }

    private void send(String content) {
        MineActions.addFeedback(content, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only status 1 counts as success; status 0, for example, keeps the screen and the
                // typed text so the user can retry.
                CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                if (1 == back.getStatus()) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.Submit_success));
                    // The screen closes only on success; errors and network failures leave it
                    // open.
                    finish();
                } else {
                    // The text comes straight from the response, and it can be null when the error
                    // field is absent.
                    ToastUtil.showToast(mContext, back.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show a generic message; the exception and its message are not
                // used.
                ToastUtil.showToast(mContext, getResources().getString(R.string.request_failed_please_try_again_later));
            }
        });
    }
}
