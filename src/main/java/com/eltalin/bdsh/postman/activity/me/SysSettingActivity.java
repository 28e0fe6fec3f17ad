package com.eltalin.bdsh.postman.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.data.CommonEventKey;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.utils.AppLanguageUtils;
import com.eltalin.bdsh.utils.CommonEvent;
import com.eltalin.bdsh.utils.SharePreferenceUtils;

import de.greenrobot.event.EventBus;

public class SysSettingActivity extends BaseActivity {
    private TextView tv_main_title,tv_back;
    private ToggleButton tb_alarm;
    SharePreferenceUtils sharePreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);
        SystemBarTintManager.setTranslucentStatus(this);
        // 激活状态栏透明
        initView();
        initData();
        initListener();
    }
    @Override
    public void initView() {
        tv_main_title=findViewById(R.id.tv_main_title);
        tv_back=findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_main_title.setText(getResources().getString(R.string.Sound_Setting));
        tb_alarm=findViewById(R.id.tb_alarm);
    }

    @Override
    public void initData() {
        sharePreferenceUtils=new SharePreferenceUtils(this);
        boolean isChecked = sharePreferenceUtils.getBoolean("newOrderAlarm");
        tb_alarm.setChecked(isChecked);

    }

    public void initListener() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        tb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                sharePreferenceUtils.putBoolean("newOrderAlarm",isChecked);
                int isCheck=isChecked?1:0;
                EventBus.getDefault().post(new CommonEvent(CommonEventKey.NEW_ORDER_ALARM,isCheck+""));
            }
        });
    }
    @Override
	public void onResume() {
        super.onResume();
        StatService.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);//统计时长
    }
	@Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, "en"));
    }
}
