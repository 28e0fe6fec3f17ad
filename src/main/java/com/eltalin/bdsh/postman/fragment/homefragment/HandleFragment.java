/*
 * Shows the order tab as a two-page ViewPager holding GrabOrderFragment and ProcessedFragment,
 * with a radio group above it kept in step both ways. Checking a radio button moves the pager and
 * swaps which button gets the underlined background. Swiping the pager checks the matching button,
 * which in turn fires the radio listener.
 */
package com.eltalin.bdsh.postman.fragment.homefragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.eltalin.bdsh.postman.GrabOrderFragment;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.fragment.ProcessedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页中的订单，包括抢单和已抢订单
 */

public class HandleFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView tv_main_title;
    private RadioGroup rg_order;
    private RadioButton rb_demand, rb_robbed_order, rb_complete;
    private ViewPager vp_content1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_handler, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        rg_order = view.findViewById(R.id.rg_order);
        vp_content1 = view.findViewById(R.id.vp_content1);

        rb_demand = view.findViewById(R.id.rb_demand);
        rb_robbed_order = view.findViewById(R.id.rb_robbed_order);
        rb_complete = view.findViewById(R.id.rb_complete);
        tv_main_title = view.findViewById(R.id.tv_main_title);

        tv_main_title.setText(getResources().getString(R.string.Tab_Order));
    }

    private void initData() {
        // 订单列表
        rg_order.check(R.id.rb_demand);
        rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // View.setBackground exists only from API 16, hence the annotation on this method.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the first two buttons have cases; any other checked id changes neither the
                // page nor the backgrounds.
                switch (checkedId) {
                    case R.id.rb_demand:
                        vp_content1.setCurrentItem(0);
                        rb_demand.setBackground(getResources().getDrawable(R.drawable.blue_bottom_white_bg));
                        rb_robbed_order.setBackground(getResources().getDrawable(R.color.white));
                        break;
                    case R.id.rb_robbed_order:
                        vp_content1.setCurrentItem(1);
                        rb_demand.setBackground(getResources().getDrawable(R.color.white));
                        rb_robbed_order.setBackground(getResources().getDrawable(R.drawable.blue_bottom_white_bg));
                        break;
                }
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GrabOrderFragment());                //已抢订单
        fragments.add(new ProcessedFragment());
        // The child fragment manager ties both pages' lifecycles to this fragment rather than to
        // the activity.
        vp_content1.setAdapter(new HomeFragmentAdapter(getChildFragmentManager(), fragments));
        vp_content1.setCurrentItem(0);
        // A limit of 2 keeps both pages' views alive when the user switches tabs, so neither page
        // is rebuilt on a tab change.
        vp_content1.setOffscreenPageLimit(2);
        vp_content1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setChecked fires onCheckedChanged, which updates the backgrounds; its
                // setCurrentItem targets the page already shown.
                rb_demand.setChecked(position == 0);
                rb_robbed_order.setChecked(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics for this fragment, paired with StatService.onPause below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
