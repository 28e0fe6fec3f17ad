/*
 * Builds the "mine" tab: it inflates the layout, wires each row to open another screen, and fills
 * the header either from a user-info request or with a not-logged-in state, depending on whether
 * an access token is stored. initData reads the SharePreferenceUtils store and sets up the header.
 * It runs when the view is created and again whenever an editInfo event arrives over EventBus. The
 * exit row clears the token, posts a logout event and replaces the host activity with the login
 * screen. Baidu StatService is told about each resume and pause so that time on the page is
 * recorded.
 */
package com.eltalin.bdsh.postman.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.eltalin.bdsh.api.MineActions;
import com.eltalin.bdsh.data.CommonEventKey;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.LanguageActivity;
import com.eltalin.bdsh.postman.activity.me.AboutActivity;
import com.eltalin.bdsh.postman.activity.me.FeedBackActivity;
import com.eltalin.bdsh.postman.activity.me.MeActivity;
import com.eltalin.bdsh.postman.activity.me.SysSettingActivity;
import com.eltalin.bdsh.postman.bean.LoginBean;
import com.eltalin.bdsh.postman.start.LoginActivity;
import com.eltalin.bdsh.utils.CommonEvent;
import com.eltalin.bdsh.utils.SharePreferenceUtils;
import com.eltalin.bdsh.utils.ToastUtil;
import com.eltalin.bdsh.views.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

public class MineFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    private View view;
    private RelativeLayout rl_customer, rl_about, rl_feedback,rl_setting,rl_language;
    private AlertDialog dialog;
    private TextView tv_main_title;
    private RelativeLayout rl_top;
    private CircleImageView iv_head;
    private TextView tv_name, tv_phone, tv_exit,txt_explain;
    /**
     * Created anew on every initData call; the header and exit handlers use whichever instance was
     * created last.
     */
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Registered on every view creation and unregistered in onDestroyView, so register and
        // unregister stay paired with the view's lifetime.
        EventBus.getDefault().register(this);
        initView();
        initData();
        return view;
    }

    private void initView() {
        tv_main_title = view.findViewById(R.id.tv_main_title);
        tv_main_title.setText(R.string.Tab_Mine);

        tv_name = view.findViewById(R.id.tv_name);
        tv_phone = view.findViewById(R.id.tv_phone);
        iv_head = view.findViewById(R.id.iv_head);

        tv_exit = view.findViewById(R.id.tv_exit);
        txt_explain = view.findViewById(R.id.txt_explain);

        rl_top = view.findViewById(R.id.rl_top);
        rl_feedback = view.findViewById(R.id.rl_feedback);
        rl_about = view.findViewById(R.id.rl_about);
        rl_customer = view.findViewById(R.id.rl_customer);
        rl_setting = view.findViewById(R.id.rl_setting);
        rl_language = view.findViewById(R.id.rl_language);

        // All these rows go through onClick below and are told apart by view id. rl_top is not
        // wired here because its handler depends on the login state checked in initData.
        tv_exit.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_customer.setOnClickListener(this);
        rl_language.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
    }

    /**
     * EventBus 2 runs methods named onEventMainThread on the main thread, so views can be updated
     * directly. Only the editInfo key reloads the header; any other key is ignored.
     */
    public void onEventMainThread(CommonEvent commonEvent) {
        switch (commonEvent.getKey()) {
            case CommonEventKey.editInfo:
                initData();
                break;
            default:
                break;
        }
    }

    private void initData() {
        sharePreferenceUtils = new SharePreferenceUtils(getActivity());
        /**
         * 判断是否已登陆
         */
        if ("".equalsIgnoreCase(sharePreferenceUtils.getString("access_token", ""))) {
            // The exit row is hidden while logged out, since there is no session to end.
            tv_exit.setVisibility(View.GONE);
            // A view keeps a single click listener, so the anonymous listener set just below
            // replaces this one. A logged-out tap on the header goes to the login screen.
            rl_top.setOnClickListener(this);
            tv_name.setText("尚未登录");
            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Token and password are both cleared before the login screen opens. The host
                    // activity then finishes, so pressing back does not return to it.
                    sharePreferenceUtils.putString("access_token", "");
                    sharePreferenceUtils.putString("password", "");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        } else {
            // When logged in, the name, phone and avatar come from the server rather than from
            // storage, so every reload shows the current values.
            MineActions.getUserInfoGet(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    System.out.print("个人基本信息" + responseInfo.result.toString());
                    Gson gson = new Gson();
                    LoginBean bean = gson.fromJson(responseInfo.result, LoginBean.class);
                    // Status 1 means success. Any other status shows the server's error text as a
                    // toast and leaves the header unchanged.
                    if (1 == bean.getStatus()) {
                        tv_name.setText(bean.getInfo().getName());
                        tv_phone.setText(bean.getInfo().getTelPhone());
                        // The avatar is loaded at 200 by 200 pixels, and the launcher icon is
                        // shown if the load fails.
                        Glide.with(getActivity()).load(bean.getInfo().getSignPhoto()).override(200, 200).error(R.mipmap.ic_launcher).into(iv_head);
                    } else {
                        ToastUtil.showToast(getActivity(), bean.getError());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the header keeps whatever it showed before.
                    ToastUtil.showToast(getActivity(), "获取个人信息失败,请重试");
                }
            });
            rl_top.setOnClickListener(this);
            // This replaces the fragment listener set just above, so a logged-in tap on the header
            // opens the profile screen.
            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MeActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The hint beside the language row depends on the stored "sameLanguage" value. "en" gets
        // the Chinese hint, while "cn", an empty value or any other value gets "(Language)".
        String language =  sharePreferenceUtils.getString("sameLanguage", "");
        if(language.equals("cn")){
            txt_explain.setText("(Language)");
        }else if(language.equals("en")){
            txt_explain.setText("(切换语言)");
        }else{
            txt_explain.setText("(Language)");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_setting:
                getActivity().startActivity(new Intent(getActivity(), SysSettingActivity.class));
                break;
            case R.id.rl_customer:
                // The dialog is shown before its content is set because AlertDialog builds its
                // default content on the first show, which would otherwise replace the custom
                // layout.
                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                dialog.getWindow().setContentView(R.layout.item_dialog_mine);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().findViewById(R.id.tv_dial_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number dialed is the trimmed text of the tapped view itself.
                        // ACTION_DIAL only opens the dialer with the number filled in, so it needs
                        // no call permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((TextView) dialog.getWindow().findViewById(R.id.tv_dial_phone)).getText().toString().trim()));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_language:
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
            case R.id.tv_exit:
                // Only the token is cleared here. Event key 8 is posted before the host activity
                // finishes.
                sharePreferenceUtils.putString("access_token", "");
                EventBus.getDefault().post(new CommonEvent(CommonEventKey.logout));
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register in onCreateView. Without it, EventBus would keep delivering
        // events to views that no longer exist, and the next onCreateView would register the
        // fragment twice, which EventBus 2 rejects with an exception.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService uses paired onResume and onPause calls to time how long the page is visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
