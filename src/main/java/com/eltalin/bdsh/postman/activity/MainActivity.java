/*
 * Hosts the bottom tab bar and swaps three fragments in one container. onCreate inflates the
 * layout before initView looks up the RadioGroup. initData creates the fragments before checking
 * the first tab, because checking fires the listener, which calls showTab, which reads the
 * fragment array.
 */
package com.eltalin.bdsh.postman.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.fragment.MineFragment;
import com.eltalin.bdsh.postman.fragment.homefragment.DemandBaseFragment;
import com.eltalin.bdsh.postman.fragment.homefragment.HandleFragment;

/**
 * 主页：底部三个标签（订单大厅、我的订单、我的），每次只显示一个，默认订单大厅
 */
public class MainActivity extends BaseActivity {

    private RadioGroup rg_tab;
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        rg_tab = findViewById(R.id.rg_tab);
    }

    @Override
    public void initData() {
        // The instances are created once and reused; switching tabs hides them instead of
        // recreating them, so each keeps its state.
        fragments = new Fragment[]{new DemandBaseFragment(), new HandleFragment(), new MineFragment()};
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_hall:
                        showTab(0);
                        break;
                    case R.id.rb_order:
                        showTab(1);
                        break;
                    case R.id.rb_mine:
                        showTab(2);
                        break;
                }
            }
        });
        // Checking in code fires the listener, which adds the hall fragment on first launch.
        rg_tab.check(R.id.rb_hall);
    }

    /**
     * 显示第index个标签页，第一次显示时才加入，其余隐藏
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // isAdded chooses between show and add, so each fragment is attached to fl_content
                // only once.
                if (fragments[i].isAdded()) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.add(R.id.fl_content, fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the change at once, so isAdded already reports true by the next tab
        // switch.
        transaction.commitNow();
    }
}
