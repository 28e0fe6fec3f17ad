/*
 * Screen for switching the app between Chinese and English. initData reads the stored sameLanguage
 * code ("cn", "en" or absent) and sets the two option labels from it. Tapping an option saves the
 * code, passes a numeric type to LanguageUtils (2 for Chinese, 1 for English) and restarts the
 * main activity. onCreate must set the layout before initView looks up views. initView must run
 * before initData, which writes into those views.
 */
package com.eltalin.bdsh.postman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.base.BaseFragment;
import com.eltalin.bdsh.data.SharePreferenceKey;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.utils.LanguageUtils;
import com.eltalin.bdsh.utils.SharePreferenceUtils;

public class LanguageActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_back,tv_main_title,tv_choose_v1,tv_choose_v2;
	private BaseFragment baseFragment;
	private LinearLayout txt_chinese,txt_english;
	private SharePreferenceUtils sharePreferenceUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		SystemBarTintManager.setTranslucentStatus(this);// 沉浸式状态栏
		initView();
		initData();
	}

	@Override
	public void initView() {
		tv_back=findViewById(R.id.tv_back);
		tv_main_title=findViewById(R.id.tv_main_title);
		tv_choose_v1=findViewById(R.id.tv_choose_v1);
		tv_choose_v2=findViewById(R.id.tv_choose_v2);
		txt_chinese=findViewById(R.id.txt_chinese);
		txt_english=findViewById(R.id.txt_english);
		tv_back.setVisibility(View.VISIBLE);
		
		tv_back.setOnClickListener(this);
		txt_chinese.setOnClickListener(this);
		txt_english.setOnClickListener(this);

	}

	@Override
	public void initData() {
		tv_main_title.setText("切换语言");
		// onClick uses this instance, so initData has to run before any option can be tapped.
		sharePreferenceUtils=new SharePreferenceUtils(mContext);
		//判断当前的语言类型
		String language = sharePreferenceUtils.getString(SharePreferenceKey.sameLanguage,"");
		// An empty or unknown stored value falls through to the else branch, which shows the same
		// English labels as "cn".
		if(language.equals("cn")){
			tv_choose_v1.setText("(Chinese Simplified)");//简体中文 
			tv_choose_v2.setText("(English)");//英文
		}else if(language.equals("en")){
			tv_choose_v1.setText("(简体中文)");//简体中文
			tv_choose_v2.setText("(英文)");//英文
		} else{
			tv_choose_v1.setText("(Chinese Simplified)");
			tv_choose_v2.setText("(English)");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_chinese://中文
			// The string code and the numeric type are saved as a pair: "cn" goes with 2 here, and
			// "en" goes with 1 below.
			sharePreferenceUtils.putString(SharePreferenceKey.sameLanguage,"cn");
			LanguageUtils.setLocale(mContext,2);
			LanguageUtils.putLanguageType(mContext,2);
			LanguageUtils.toRestartMainActivity(this);
			break;
		case R.id.txt_english://英文
			sharePreferenceUtils.putString(SharePreferenceKey.sameLanguage,"en");
			LanguageUtils.setLocale(mContext,1);
			LanguageUtils.putLanguageType(mContext,1);
			LanguageUtils.toRestartMainActivity(this);
			break;
		case R.id.tv_back:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}
	

}
