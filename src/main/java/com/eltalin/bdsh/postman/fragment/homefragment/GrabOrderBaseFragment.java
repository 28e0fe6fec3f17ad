/*
 * Shows the courier's grabbed orders in a pull-to-refresh list and keeps the list current with a
 * timed poll. onCreateView registers for events, builds the list and adapter, then does a fresh
 * load. Pull down repeats the fresh load, and pull up pages further using the last row's
 * createTime. Every load or poll response reschedules the poll through startAuto, and the
 * createTime cursor and autoOn flag are shared between the loads and the poll. Finishing an order
 * reloads the list and posts an event to other subscribers.
 */
package com.eltalin.bdsh.postman.fragment.homefragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.navi.model.NaviLatLng;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltalin.bdsh.api.OrderActions;
import com.eltalin.bdsh.base.BaseFragment;
import com.eltalin.bdsh.data.CommonEventKey;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.OrderDetailActivity;
import com.eltalin.bdsh.postman.adapter.GrabOrderAdapter;
import com.eltalin.bdsh.postman.bean.CommonRequestResultBean;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.utils.CommonEvent;
import com.eltalin.bdsh.utils.DistributionUtils;
import com.eltalin.bdsh.utils.DoubleUtil;
import com.eltalin.bdsh.utils.SharePreferenceUtils;
import com.eltalin.bdsh.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GrabOrderBaseFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private SharePreferenceUtils sharePreferenceUtils;
    protected PullToRefreshListView lv_order;
    protected List<DemandBean.DataBean> dataBeanList = new ArrayList<>();
    protected GrabOrderAdapter grabOrderAdapter;
    /**
     * Cursor for the timed poll. It starts at 0 and changes when a poll or a fresh load returns
     * orders; it then takes the first returned order's createTime.
     */
    private Long createTime = 0L;//用于刷新新訂單
    /**
     * False once event 8 closes the timer or the view is gone, so a request that ends later does
     * not start it again.
     */
    private boolean autoOn;
    /**
     * Poll delay in milliseconds: 5 * 1000 = 5000, so each response schedules the next poll five
     * seconds later.
     */
    private long refreshTimeSpace = 5 * 1000;
    private Handler handler = new Handler();
    /**
     * Runs the token-gated poll with no arguments, not the paged load, so it always uses the field
     * cursor.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getNewsOrder();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment_robbed_order, container, false);
        EventBus.getDefault().register(this);
        initView();
        initData();
        // autoOn must be true before the first load so that its callback's startAuto posts the
        // poll; with it false, startAuto returns without posting.
        autoOn = true;
        // A cursor of 0 with isMore 0 asks for a fresh page; the response clears the list and sets
        // the poll cursor.
        getNewsOrder(false, 0L);

        return view;
    }

    private void initView() {
        sharePreferenceUtils = new SharePreferenceUtils(getActivity());
        lv_order = view.findViewById(R.id.lv_order);
        View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.pulltorefreshview_common_empty, null);
        lv_order.setEmptyView(textEntryView);
    }

    protected void setAdapter() {
        // The adapter is given dataBeanList itself, so every change to that list must be followed
        // by notifyDataSetChanged; the click callback only finishes the order.
        grabOrderAdapter = new GrabOrderAdapter(getActivity(), dataBeanList, new GrabOrderAdapter.GrabOnClick() {
            @Override
            public void onClick(String orderNo, int position) {
                finishOrder(orderNo);        //完成订单
            }
        });
        lv_order.setAdapter(grabOrderAdapter);
    }

    protected void setStatus(String orderNo) {

    }


    /**
     * 数据
     */
    private void initData() {
        setAdapter();

        // BOTH turns on pull down, which calls refresh, and pull up, which calls loadMore.
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        lv_order.onRefreshComplete();
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's position counts a header row, so position - 1 is the dataBeanList
                // index; an order with an empty orderNo opens nothing.
                String orderNo = dataBeanList.get(position - 1).getOrderNo();
                if (!TextUtils.isEmpty(orderNo)) {

                    final Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * 点击确认订单按钮（完成订单）
     */

    protected void finishOrder(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            OrderActions.finishOrder(orderNo, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                    // Status 1 means success: the list is reloaded from scratch and FINISH_ORDER
                    // is posted, which this fragment's own handler ignores. Any other status shows
                    // the server's error text.
                    if (1 == back.getStatus()) {
                        refreshList();
                        EventBus.getDefault().post(new CommonEvent(CommonEventKey.FINISH_ORDER));
                        ToastUtil.showToast(getActivity(), "确认成功");
                    } else ToastUtil.showToast(getActivity(), back.getError());
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(getActivity(), "网络连接失败，请稍后再试！");
                }
            });

        }
    }

    /**
     * 已抢订单列表
     *
     * @param isLoadMore
     */

    protected synchronized void getNewsOrder(boolean isLoadMore, long createTime) {
        // Cancels any pending poll so it cannot run while this request is in flight; both
        // callbacks call startAuto to resume it.
        stopAuto();

        int isMore = 0;
        if (isLoadMore)
            isMore = 1;
        // The parameter createTime shadows the field, so this sends the caller's value, not the
        // poll cursor; isMore is 1 only for pull-up paging.
        OrderActions.getGrabList(isMore, createTime + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("已抢订单" + responseInfo.result.toString());

                DemandBean bean = new Gson().fromJson(responseInfo.result, DemandBean.class);
                if (1 == bean.getStatus()) {
                    //下拉刷新
                    if (!isLoadMore) {
                        // A fresh load replaces the rows; the list is cleared even when the
                        // response then brings no orders.
                        if (dataBeanList != null && dataBeanList.size() > 0)
                            dataBeanList.clear();
                    }
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        if (!isLoadMore) {
                            // Only a fresh load with orders resets the poll cursor to the first
                            // row's createTime; paging and an empty fresh load leave the cursor
                            // unchanged.
                            GrabOrderBaseFragment.this.createTime = bean.getData().get(0).getCreateTime();
                        }
                        dataBeanList.addAll(bean.getData());
                    } else {
                        //这里加载更多没有数据会进来
                        if (isLoadMore) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.no_more));
                        }
                    }
                    // Distances are recomputed for every row, including rows that were already
                    // present.
                    computeDistances();
                    grabOrderAdapter.notifyDataSetChanged();

                }
                // Runs whether or not the status was 1, so the pull header always closes and
                // polling resumes.
                finishRefresh();
                startAuto();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                finishRefresh();
                startAuto();
            }
        });
    }

    private void loadMore(PullToRefreshBase<ListView> refreshView) {
        // An empty list sends 0, the same cursor a fresh load uses, but with isMore 1.
        Long createTime = 0L;
        if (dataBeanList.size() > 0) {
            createTime = dataBeanList.get(dataBeanList.size() - 1).getCreateTime();
        }
        getNewsOrder(true, createTime);
    }


    /**
     * 计算a点到b点的距离
     */
    private void computeDistances() {
        // Each row takes the shop coordinates as its start and the customer lat/lng as its end.
        // The distance between them is passed through DoubleUtil.changeDouble1 and stored with
        // setLength. A null or empty list leaves the adapter untouched.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            for (int i=0; i<dataBeanList.size(); i++) {
                double from_lat = dataBeanList.get(i).getShopLat();
                double from_lng = dataBeanList.get(i).getShopLng();
                double to_lat = dataBeanList.get(i).getLat();
                double to_lng = dataBeanList.get(i).getLng();
                NaviLatLng fromPoint = new NaviLatLng(from_lat, from_lng);        //商家纬度
                NaviLatLng toPoint = new NaviLatLng(to_lat, to_lng);            //用户纬度
                double length = DoubleUtil.changeDouble1(DistributionUtils.getDistance(fromPoint, toPoint));
                dataBeanList.get(i).setLength(length);
            }
            grabOrderAdapter.notifyDataSetChanged();
        }
    }

    private void refresh(PullToRefreshBase<ListView> refreshView) {
        getNewsOrder(false, 0L);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    /**
     * 刷新完成
     */
    private void finishRefresh() {
        // onRefreshComplete is posted to the list view to run 100 ms later, not called directly
        // inside the callback.
        lv_order.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_order.onRefreshComplete();
            }
        }, 100);
    }

    private void refreshList() {
        getNewsOrder(false, 0L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending poll so it cannot fire after the view is destroyed. The unregister
        // matches the register in onCreateView.
        autoOn = false;
        stopAuto();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理事件
     */
    public void onEventMainThread(CommonEvent action) {
        // logout clears autoOn, so no later response can restart polling; it stays off until
        // onCreateView sets it again. GRAB_SUCCESS does a fresh load. Every other key, including
        // FINISH_ORDER, is ignored.
        switch (action.getKey()) {
            case CommonEventKey.logout:            //关闭自动刷新
                autoOn = false;
                stopAuto();
                break;
            case CommonEventKey.GRAB_SUCCESS:            //刷新已抢订单列表
                getNewsOrder(false, 0L);
                break;
            default:
                break;
        }
    }

    /**
     * 获取已抢最新的订单，由自动刷新定时调用
     */
    private synchronized void getNewsOrder() {
        // With no stored access_token, no request is sent and startAuto is not called. The poll
        // chain ends here until another load's callback calls startAuto.
        if (!TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {

            System.out.println("获取已抢最新订单:" + createTime);
            // Sends isMore 0 with the field cursor. For example, before any orders have loaded the
            // cursor is still 0.
            OrderActions.getGrabList(0, createTime + "", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A parse failure or a null bean lands in the catch, which still calls
                    // startAuto, so polling continues.
                    try {
                        System.out.println("已抢最新订单:" + responseInfo.result);
                        DemandBean bean = new Gson().fromJson(responseInfo.result, DemandBean.class);
                        if (1 == bean.getStatus()) {
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                createTime = bean.getData().get(0).getCreateTime();
                                // A non-empty poll holds only orders newer than the cursor and
                                // puts them above the rows. An empty poll keeps the rows and the
                                // cursor.
                                dataBeanList.addAll(0, bean.getData());
                            }
                            grabOrderAdapter.notifyDataSetChanged();
                        } else ToastUtil.showToast(getActivity(), bean.getError());
                        startAuto();
                    } catch (Exception e) {
                        startAuto();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Also closes any open pull header, then reschedules the poll as the success
                    // path does.
                    finishRefresh();
                    startAuto();
                }
            });
        }
    }

    private void startAuto() {
        // Checking autoOn here covers every callback that reschedules. stopAuto alone cannot end
        // polling, because the next response would post the runnable again.
        if (!autoOn) {
            return;
        }
        System.out.println("开始刷新" + createTime);
        // Removing before posting keeps a single pending poll even when a load and a poll finish
        // close together.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, refreshTimeSpace);
    }

    /**
     * 关闭自动刷新
     */
    public void stopAuto() {
        System.out.println("关闭刷新");
        // Removes only the pending runnable; a request already in flight still calls startAuto,
        // which posts again if autoOn is true.
        handler.removeCallbacks(runnable);
    }
}
