/*
 * Shows finished orders in a pull-to-refresh list, loaded from the server page by page. The first
 * load, a pull down and a FINISH_ORDER event all reset createTime to 0 and replace the list. A
 * pull up sends the createTime of the last loaded order so the server returns the next page, which
 * is appended. Each successful response gets a shop-to-user distance written into every order
 * before the adapter redraws. Tapping an order opens its detail screen with type "over".
 */
package com.eltalin.bdsh.postman.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.eltalin.bdsh.postman.adapter.OverOrderAdapter;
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
 * 已完成订单
 */
public class ProcessedFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private SharePreferenceUtils sharePreferenceUtils;
    private PullToRefreshListView lv_order;
    private OverOrderAdapter overOrderAdapter;
    /**
     * Shared by the adapter and the item click handler. It is only filled and cleared in place,
     * never reassigned, so the adapter always sees the current rows.
     */
    private List<DemandBean.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the first page; otherwise it holds the createTime of the last
     * order shown. It is sent as a string.
     */
    private Long createTime =0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_processed, container, false);
        initView();
        initData();
        // The initial load is the same call a pull down makes, with createTime still 0.
        getNewsOrder(false);
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView() {
        sharePreferenceUtils = new SharePreferenceUtils(getActivity());
        lv_order = view.findViewById(R.id.lv_order);
        // The list shows this view while the adapter has no rows.
        View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.pulltorefreshview_common_empty, null);
        lv_order.setEmptyView(textEntryView);
    }

    private void initData() {
        //已完成订单
        overOrderAdapter = new OverOrderAdapter(getActivity(), dataBeanList, new OverOrderAdapter.GrabOnClick() {
            @Override
            public void onClick(String orderNo) {
            }
        });
        lv_order.setAdapter(overOrderAdapter);
        // BOTH enables pull down and pull up, which OnRefreshListener2 below routes to refresh and
        // loadMore.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 belongs to the header the pull-to-refresh list adds, so position i
                // maps to index i-1. For example, the first order is at position 1.
                String orderNo = dataBeanList.get(i-1).getOrderNo();
                if (!TextUtils.isEmpty(orderNo)) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("type", "over");
                    startActivity(intent);
                }
            }
        });
    }

    private synchronized void getNewsOrder(final boolean isLoadMore) {
        // With no stored token, nothing is requested and the list stays as it is.
        if (TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {
            return;
        } else {
            int isMore = 0;
            if (isLoadMore) {
                isMore = 1;
            }
            // Example: with 20 orders loaded and the last createTime T, a pull up sends isMore 1
            // and T, while a pull down sends 0 and "0".
            OrderActions.getOverList(isMore, createTime+"", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("已完成订单" + responseInfo.result.toString());
                    Gson gson = new Gson();
                    DemandBean bean = gson.fromJson(responseInfo.result, DemandBean.class);

                    if (1 == bean.getStatus()) {
                        // On a reload, old rows are cleared only after a successful response, so a
                        // failed refresh keeps the previous list on screen.
                        if (!isLoadMore) {
                            if (dataBeanList != null && dataBeanList.size() > 0) {
                                dataBeanList.clear();
                            }
                        }
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            dataBeanList.addAll(bean.getData());
                        } else {
                            // An empty page on a pull up means the end of the list and shows the
                            // no-more toast. On a reload, the list stays empty and the empty view
                            // appears.
                            if (isLoadMore) {
                                ToastUtil.showToast(getActivity(), getResources().getString(R.string.no_more));
                            }
                        }
                        // Distances are recomputed for every row, including rows kept from earlier
                        // pages.
                        computeDistances();
                        overOrderAdapter.notifyDataSetChanged();
                    }
                    // The refresh indicator is closed for any status, and also on network failure
                    // below.
                    finishRefresh();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    finishRefresh();
                }
            });
        }
    }
    private void loadMore(PullToRefreshBase<ListView> refreshView) {
        if (dataBeanList.size() > 0) {
            // The cursor is taken from the last row, the oldest one shown, so the request
            // continues after it.
            createTime = dataBeanList.get(dataBeanList.size() - 1).getCreateTime();
        } else {
            createTime = 0l;
        }
        getNewsOrder(true);
    }
    /**
     * 计算每个订单商家到用户的距离
     */
    private void computeDistances() {
        // For each order, the distance from the shop coordinates to the user coordinates is passed
        // through DoubleUtil.changeDouble1 and stored as length for the adapter to show.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            for (int i = 0; i < dataBeanList.size(); i++) {
                double shopLat = dataBeanList.get(i).getShopLat();//商家纬度
                double shopLng = dataBeanList.get(i).getShopLng();//商家经度
                double lat = dataBeanList.get(i).getLat();//用户纬度
                double lng = dataBeanList.get(i).getLng();//用户经度
                NaviLatLng startLatLng = new NaviLatLng(shopLat, shopLng);
                NaviLatLng endLatLng = new NaviLatLng(lat, lng);
                double length = DoubleUtil.changeDouble1(DistributionUtils.getDistance(startLatLng, endLatLng));
                dataBeanList.get(i).setLength(length);
            }
            // This redraws the list here, and the caller redraws it again after this returns.
            overOrderAdapter.notifyDataSetChanged();
        }
    }
    private void refresh(PullToRefreshBase<ListView> refreshView) {
        createTime = 0l;
        getNewsOrder(false);
    }
    @Override
    public void onClick(View view) {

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
    private void finishRefresh() {
        // onRefreshComplete is posted to the list's message queue to run 100 ms later instead of
        // being called right away.
        lv_order.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_order.onRefreshComplete();
            }
        }, 100);
    }
    /**
     * Does the same as a pull down but without a refresh view; the FINISH_ORDER event uses it.
     */
    private void refreshList() {
        //获取新的数据的时候将time清零
        createTime = 0l;
        getNewsOrder(false);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register in onCreateView; registering twice without an unregister
        // throws in EventBus 2.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only FINISH_ORDER reloads the list from the first page; other keys
     * are ignored.
     */
    public void onEventMainThread(CommonEvent event) {
        switch (event.getKey()) {
            case CommonEventKey.FINISH_ORDER:
                refreshList();
                break;
        }
    }

}
