/*
 * Shows the user's name, phone and sex from the user-info request, and lets the sex be changed
 * through a wheel dialog. The change is acted on when a CommonEvent with key EDITSEX arrives over
 * EventBus, delivered on the main thread between register in onCreate and unregister in onDestroy.
 * A change is first saved to the server, and only a confirmed save posts editInfo for other
 * screens to refresh.
 */
package com.eltalin.bdsh.postman.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.timeSlot.WheelViewDialog;
import com.eltalin.bdsh.api.MineActions;
import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.data.CommonEventKey;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.bean.CommonRequestResultBean;
import com.eltalin.bdsh.postman.bean.LoginBean;
import com.eltalin.bdsh.utils.CommonEvent;
import com.eltalin.bdsh.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 个人资料：姓名、电话、性别，性别可修改
 */
public class MeActivity extends BaseActivity {

    private TextView tv_back, tv_main_title, tv_name, tv_phone, tv_sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        SystemBarTintManager.setTranslucentStatus(this);
        // Registering before the views are set up means no event is missed while the screen is
        // open. It must be paired with the unregister in onDestroy, because the bus keeps a
        // reference to registered subscribers.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_main_title = findViewById(R.id.tv_main_title);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_sex = findViewById(R.id.tv_sex);
        tv_back.setVisibility(View.VISIBLE);
        tv_main_title.setText(R.string.Profile);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ArrayList is built on each tap because Arrays.asList returns a fixed-size
                // list of another type; the current label and the title are passed in with it.
                WheelViewDialog.show(MeActivity.this, tv_sex, tv_sex.getText().toString(),
                        getResources().getString(R.string.Sex), new ArrayList<>(Arrays.asList("男", "女")));
            }
        });
    }

    @Override
    public void initData() {
        MineActions.getUserInfoGet(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoginBean bean = new Gson().fromJson(responseInfo.result, LoginBean.class);
                // tv_sex gets whatever text the server returns, and the next tap passes that text
                // on to the dialog as the current value.
                if (1 == bean.getStatus()) {
                    tv_name.setText(bean.getInfo().getName());
                    tv_phone.setText(bean.getInfo().getTelPhone());
                    tv_sex.setText(bean.getInfo().getSex());
                } else {
                    ToastUtil.showToast(mContext, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // This message is a literal string, so it stays the same whichever language
                // BaseActivity applies.
                ToastUtil.showToast(mContext, "获取个人信息失败,请重试");
            }
        });
    }

    /**
     * WheelViewDialog选中的性别（22）保存到服务器，成功后通知“我的”刷新（12）
     */
    public void onEventMainThread(CommonEvent event) {
        // 未滑动就确定时WheelViewDialog发出的是空值，不保存
        if (event.getKey() == CommonEventKey.EDITSEX && !TextUtils.isEmpty(event.getValue())) {
            // This method never updates tv_sex itself; it only sends the new value and reports the
            // result.
            MineActions.getUserInfoModify(event.getValue(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                    if (1 == back.getStatus()) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.Modify_success));
                        // Posted only after the server confirms status 1, so listeners refresh
                        // from saved data. This activity receives the post too, but ignores it
                        // unless its key equals EDITSEX.
                        EventBus.getDefault().post(new CommonEvent(CommonEventKey.editInfo));
                    } else {
                        ToastUtil.showToast(mContext, back.getError());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.request_failed_please_try_again_later));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
