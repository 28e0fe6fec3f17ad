/*
 * Shows the orders a courier can take, loads them through OrderActions.getDemandList and keeps the
 * list current. onCreateView builds the views and adapter, fetches the first page, and starts two
 * Handler loops: a poll every 5 seconds that replaces the list, and a check every 8 seconds that
 * plays a sound while orders are listed. The list, the PullToRefreshListView, the adapter and the
 * preferences sit in static fields, so the static poll and autoRefresh can reach them. Row buttons
 * grab, confirm, accept or refuse an order. Each success posts GRAB_SUCCESS, which this fragment
 * receives to reload the first page. onDestroyView and the logout event stop both loops.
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
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.baidu.mobstat.StatService;
import com.common.sys.sysCommon;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltalin.bdsh.api.OrderActions;
import com.eltalin.bdsh.application.MyApplication;
import com.eltalin.bdsh.base.BaseFragment;
import com.eltalin.bdsh.data.CommonEventKey;
import com.eltalin.bdsh.data.OrderStatus;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.OrderDetailActivity;
import com.eltalin.bdsh.postman.adapter.DemandAdapter;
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

/**
 * 需求 可以抢的單
 */

public class DemandBaseFragment extends BaseFragment implements View.OnClickListener {



    /**
     * Title bar views, protected so a subclass can fill them in from setView.
     */
    protected TextView tv_main_right;
    protected TextView tv_main_left;
    protected TextView tv_main_title;
    private View view;
    /**
     * Shared by all instances and by the static poll, and created lazily wherever it is first
     * needed, with either the application context or the activity.
     */
    private static SharePreferenceUtils sharePreferenceUtils;

    /**
     * Backing list of the adapter. Every load clears or adds to this same list object instead of
     * replacing it, so the adapter always reads the current rows.
     */
    private static List<DemandBean.DataBean> dataBeanList = new ArrayList<>();
    private static PullToRefreshListView listview;
    private static DemandAdapter demandAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment_demand, container, false);
        // Registered here and undone in onDestroyView, so events reach onEventMainThread only
        // while the view exists.
        EventBus.getDefault().register(this);
        // initView must run before initData, because initData sets the adapter and listeners on
        // the list view that initView finds.
        initView();
        initData();
        // autoOn is set before the first fetch so that its response can schedule the 5 second poll
        // through startAuto.
        autoOn = true;
        getNewsOrder(false,0L);
        startAlarm();
        return view;
    }

    /**
     *
     * @param isMore  加载更多
     * @param time  主要記錄最后一條订单时间，
     */
    protected synchronized void getNewsOrder(boolean isMore,Long time) {
        if (sharePreferenceUtils == null) {
            sharePreferenceUtils = new SharePreferenceUtils(MyApplication.getInstance().getApplicationContext());
        }
        // With no stored access_token nothing is requested, and the poll timer is neither
        // cancelled nor rescheduled by this call.
        if (!TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {
            // The pending poll is cancelled while this request runs. Success and failure both call
            // startAuto, which schedules the next poll 5 seconds after the answer.
            stopAuto();
            int loadMore = 0;
            if (isMore) {
                loadMore = 1;
            }
            // The time goes out as a string. A refresh passes 0, and a load more passes the last
            // row's createTime from loadMore, with the flag set to 1.
            OrderActions.getDemandList(loadMore,""+time, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    sysCommon.print("需求大厅手动"+responseInfo.result.toString());
                    DemandBean bean = new Gson().fromJson(responseInfo.result, DemandBean.class);
                    // Status 1 means success. Any other status shows the server's error text and
                    // leaves the rows as they were.
                    if (1 == bean.getStatus()) {
                        // Only a refresh drops the old rows; a load more appends the new page
                        // after them.
                        if (!isMore&&dataBeanList!=null&&dataBeanList.size()>0) {
                            dataBeanList.clear();
                        }
                        if (bean.getData()!=null&&bean.getData().size()>0){

                                dataBeanList.addAll(bean.getData());

                        }else{
                            // An empty page is reported only on load more. An empty refresh
                            // silently leaves the list empty.
                            if (isMore){
                                ToastUtil.showToast(getActivity(),"没有更多");
                            }
                        }
                        // computeDistances notifies the adapter only when rows exist, so this call
                        // is what redraws a list that was just cleared to empty.
                        computeDistances();
                        demandAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), bean.getError());
                    }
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
    }

    private void initData() {
        if (sharePreferenceUtils==null){
            sharePreferenceUtils = new SharePreferenceUtils(getActivity());
        }

        demandAdapter = new DemandAdapter(getActivity(), dataBeanList, new DemandAdapter.GrabOnClick() {
                @Override
                public void onClick(String orderNo, int orderStatus,String changePostman,boolean accept) {
                    // A non-empty changePostman wins over orderStatus and calls accept or refuse.
                    // Otherwise POSTMAN_ZHIDING confirms the order, SHOP_SURE or PAYED grabs it,
                    // and any other status does nothing.
                    if (!TextUtils.isEmpty(changePostman)){
                        if (accept) {
                            setChangeAccept(orderNo);
                        }else{
                            setChangeRefuse(orderNo);
                        }
                    }else if (orderStatus==OrderStatus.POSTMAN_ZHIDING){
                        sureOrder(orderNo);
                    }else if (OrderStatus.SHOP_SURE==orderStatus||OrderStatus.PAYED==orderStatus){
                        grabOrder(orderNo);
                    }
                }
        });

        listview.setAdapter(demandAdapter);
        // Mode BOTH turns on pull down, which calls refresh, and pull up, which calls loadMore.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.onRefreshComplete();
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position passed here is one past the data index, so i - 1 reads the matching
                // row. A row without an order number opens nothing.
                String orderNo = dataBeanList.get(i - 1).getOrderNo();
                if (!TextUtils.isEmpty(orderNo)) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("type", "robOrder");
                    startActivity(intent);
                }
            }
        });


    }

    protected void setChangeRefuse(String orderNo) {
        // Both change handlers share changeCallBack and differ only in the success text shown.
        OrderActions.setChangeRefuse(orderNo, changeCallBack("已拒绝改派"));
    }

    protected void setChangeAccept(String orderNo) {
        OrderActions.setChangeAccept(orderNo, changeCallBack("接单成功"));
    }

    /**
     * 改派接受/拒绝的回调：成功时提示并刷新大厅（同抢单）
     */
    private RequestCallBack<String> changeCallBack(final String success) {
        // A non-1 status shows the server's error text, and a network failure shows a fixed retry
        // message. Neither case refreshes the list.
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                if (1 == back.getStatus()) {
                    ToastUtil.showToast(getActivity(), success);
                    EventBus.getDefault().post(new CommonEvent(CommonEventKey.GRAB_SUCCESS));
                } else {
                    ToastUtil.showToast(getActivity(), back.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(getActivity(), "网络连接失败，请稍后再试！");
            }
        };
    }

    /**
     * EventBus calls this on the main thread for each CommonEvent; keys other than these three are
     * ignored.
     */
    public void onEventMainThread(CommonEvent event) {
        switch (event.getKey()) {
            case CommonEventKey.logout:
                // autoOn false also keeps a request still in flight from rescheduling the poll
                // when it returns.
                autoOn = false;
                stopAuto();
                stopAlarm();
                break;
            case CommonEventKey.GRAB_SUCCESS:
                getNewsOrder(false,0L);
                break;
            case CommonEventKey.NEW_ORDER_ALARM:
                String isAlarm = event.getValue();
                // Only the value "0" turns the sound off. Null, empty or any other value, such as
                // "1", turns it on.
                if (!TextUtils.isEmpty(isAlarm)&&"0".equalsIgnoreCase(isAlarm)){
                    keepAlarm = false;
                }else{
                    keepAlarm = true;
                }
                break;
        }
    }
    /**
     * 开关-- 新单提示音 1、/开 0、关
     */
    private boolean  keepAlarm= true;

    /**
     * 播放提示音
     */
    Handler handlerAlarm = new Handler();
    /**
     * First runs 1 second after startAlarm and then every 8 seconds until stopAlarm. The
     * keepAlarm() method decides whether a sound actually plays.
     */
    Runnable runnableAlarm = new Runnable() {

        @Override
        public void run() {
            keepAlarm();
            handlerAlarm.postDelayed(this, 8 * 1000);
            sysCommon.print("新订单提示音");
        }
    };

    /**
     * 计算位置
     */
    private static void computeDistances() {
        // For each row, it measures the distance from the shop coordinates to the order's lat/lng
        // with DistributionUtils.getDistance, passes it through DoubleUtil.changeDouble1, and
        // stores it with setLength for the adapter. The method is static so that the static poll
        // can call it.
        if (dataBeanList!=null&&dataBeanList.size()>0) {
            for (int i = 0; i < dataBeanList.size(); i++) {
                double shopLat = dataBeanList.get(i).getShopLat();
                double shopLng = dataBeanList.get(i).getShopLng();
                double lat = dataBeanList.get(i).getLat();
                double lng = dataBeanList.get(i).getLng();
                NaviLatLng naviLatLngS = new NaviLatLng(shopLat, shopLng);
                NaviLatLng naviLatLngE = new NaviLatLng(lat, lng);
                double distance = DistributionUtils.getDistance(naviLatLngS, naviLatLngE);
                double length = DoubleUtil.changeDouble1(distance);
                dataBeanList.get(i).setLength(length);
            }
            demandAdapter.notifyDataSetChanged();
        }
    }

    private void grabOrder(String orderNo) {
        // An empty order number sends nothing. On status 1 it toasts and posts GRAB_SUCCESS, which
        // reloads the list through onEventMainThread.
        if (!TextUtils.isEmpty(orderNo)) {
            OrderActions.grabOrder(orderNo, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                    if (1 == back.getStatus()) {
                        ToastUtil.showToast(getActivity(), "抢单成功");
                        EventBus.getDefault().post(new CommonEvent(CommonEventKey.GRAB_SUCCESS));
                    } else {
                        ToastUtil.showToast(getActivity(), back.getError());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(getActivity(), "网络连接失败，请稍后再试！");
                }
            });
        }
    }
    private void sureOrder(final String orderNo) {
        // Used for POSTMAN_ZHIDING orders. The result handling matches grabOrder, apart from the
        // success text.
        if (!TextUtils.isEmpty(orderNo)) {
            OrderActions.sureOrder(orderNo, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                    if (1 == back.getStatus()) {
                        ToastUtil.showToast(getActivity(), "接单成功");
                        EventBus.getDefault().post(new CommonEvent(CommonEventKey.GRAB_SUCCESS));
                    } else {
                        ToastUtil.showToast(getActivity(), back.getError());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(getActivity(), "网络连接失败，请稍后再试！");
                }
            });
        }
    }



    private void initView() {
        // view must already have been inflated by onCreateView.
        listview = view.findViewById(R.id.lv_order);
        tv_main_title = view.findViewById(R.id.tv_main_title);
        tv_main_right = view.findViewById(R.id.tv_main_right);
        tv_main_left = view.findViewById(R.id.tv_main_left);
        // 设置标题栏
        tv_main_title.setText(R.string.order_hall);
        // 设置空布局
        View textEntryView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pulltorefreshview_common_empty, null);
        // Shown by the list whenever the adapter has no rows.
        listview.setEmptyView(textEntryView);
        // Hook called after the title bar is set, so a subclass can change it.
        setView();
    }

    protected void setView() {

    }

    // 上拉加载
    private void loadMore(PullToRefreshBase<ListView> refreshView) {
        // The cursor is the createTime of the last row. For example, if the last row has
        // createTime 1000, the request sends "1000" with flag 1. An empty list sends 0.
        Long time = 0L;
        if (dataBeanList.size()>0) {  //大於0 取最後一條
             time = dataBeanList.get(dataBeanList.size() - 1).getCreateTime();
        }else{
            time=0L;
        }
        getNewsOrder(true,time);
    }

    // 下拉刷新
    private void refresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down always sends time 0 with flag 0, and a successful answer clears the list
        // before adding rows.
        getNewsOrder(false,0L);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu StatService page tracking, paired with the call in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    private static void finishRefresh() {
        // Static so that the static poll can also call it. onRefreshComplete runs 100 ms later
        // from the list's message queue rather than right away.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();

            }
        }, 100);
    }

    /**
     * 每五秒刷新一次
     */
    private static Long createTime = 0L;
    /**
     * Handler bound to the looper of the thread that initializes the class. runnable is posted on
     * it.
     */
    private static Handler handler = new Handler();
    /**
     * Poll interval in milliseconds: 5 * 1000 = 5000.
     */
    private static long refreshTimeSpace = 5 * 1000;

    /**
     * Poll fetch used by runnable and autoRefresh. Both branches reset createTime to 0, so every
     * poll sends flag 0 with time "0" and replaces the whole list.
     */
    public synchronized static void getNewsOrder(boolean loadMore) {
        if (sharePreferenceUtils==null){
            sharePreferenceUtils = new SharePreferenceUtils(MyApplication.getInstance().getApplicationContext());
        }
        if (!TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {
            if (loadMore){
                createTime = 0L;
            }else{
                createTime = 0L;
            }
            OrderActions.getDemandList(0, "" + createTime, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // Any exception while parsing or updating is caught and dropped. runnable
                    // reposts itself either way, so the next poll still happens.
                    try {
                            sysCommon.print("需求大厅:" + responseInfo.result);
                            DemandBean bean = new Gson().fromJson(responseInfo.result, DemandBean.class);
                            if (1 == bean.getStatus()) {
                                // On status 1 the list is cleared even when the response has no
                                // rows, so an empty answer empties the view.
                                dataBeanList.clear();
                                if (bean.getData() != null && bean.getData().size() > 0) {
                                    if(dataBeanList.size()>0&&dataBeanList!=null){
                                        dataBeanList.clear();
                                    }
                                    // The first row's createTime is kept in createTime, and the
                                    // next poll resets it to 0 before sending.
                                    createTime = bean.getData().get(0).getCreateTime();
                                    dataBeanList.addAll(0, bean.getData());
                                }
                                computeDistances();
                                demandAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(MyApplication.getInstance().getApplicationContext(), bean.getError());
                            }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failure only ends the pull animation. Polling goes on because runnable has
                    // already reposted itself.
                    finishRefresh();
                }
            });
        }
    }


    private void startAuto() {
        // Returns early after logout or onDestroyView, so a late response cannot restart polling.
        if (!autoOn) {
            return;
        }
        sysCommon.print("开始刷新");
        // Removing first leaves at most one pending run of runnable on handler, however often
        // startAuto is called.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, refreshTimeSpace);
    }

    private void stopAuto() {
        sysCommon.print("关闭刷新");
        handler.removeCallbacks(runnable);
    }

    /**
     * False once event 8 closes polling or the view is gone, so a request that ends later does not
     * start it again.
     */
    private boolean autoOn;
    /**
     * Static, so it is not tied to one fragment instance. It calls the static getNewsOrder and
     * reposts itself every refreshTimeSpace until stopAuto removes it.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getNewsOrder(false);
            handler.postDelayed(this,refreshTimeSpace);
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Polling and the sound loop stop here and the EventBus registration from onCreateView is
        // undone; onCreateView starts them again.
        autoOn = false;
        stopAuto();
        stopAlarm();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Triggers one immediate poll of the first page without touching the timer.
     */
    public static void autoRefresh() {
        getNewsOrder(false);
    }

    /**
     * 新单提示音
     */
    private void keepAlarm() {
        // A sound plays only when the switch is on and at least one order is listed.
        if (keepAlarm&&dataBeanList!=null&&dataBeanList.size()>0) {
            sysCommon.playSound(getActivity());
        }
    }

    private void startAlarm(){
        if (sharePreferenceUtils==null){
            sharePreferenceUtils = new SharePreferenceUtils(getActivity());
        }
        // The switch is read from the newOrderAlarm preference each time the alarm starts;
        // NEW_ORDER_ALARM events change it after that.
        keepAlarm = sharePreferenceUtils.getBoolean("newOrderAlarm");

        // Cleared first so that repeated starts leave only one pending alarm run.
        handlerAlarm.removeCallbacks(runnableAlarm);
        handlerAlarm.postDelayed(runnableAlarm, 1000);
    }
    private void stopAlarm(){
        handlerAlarm.removeCallbacks(runnableAlarm);
    }
}
