/*
 * Loads one order using the orderNo intent extra and fills the detail views once the response
 * arrives. The order is parsed into the same type the list screens use. The distance is worked out
 * on the device from the shop and buyer coordinates instead of coming from the response. Failures
 * leave the views empty and show only a toast.
 */
package com.eltalin.bdsh.postman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.eltalin.bdsh.api.OrderActions;
import com.eltalin.bdsh.application.SystemBarTintManager;
import com.eltalin.bdsh.base.BaseActivity;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.bean.CommonRequestResultBean;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.utils.DistributionUtils;
import com.eltalin.bdsh.utils.DoubleUtil;
import com.eltalin.bdsh.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 订单详情（从各订单列表点击进入，参数orderNo）
 */
public class OrderDetailActivity extends BaseActivity {

    private TextView tv_back, tv_main_title;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_main_title = findViewById(R.id.tv_main_title);
        tv_back.setVisibility(View.VISIBLE);
        tv_main_title.setText(R.string.Order_detail);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra leaves orderNo null, and it is passed to the request as it is.
        orderNo = getIntent().getStringExtra("orderNo");
        OrderActions.getOrderInfo(orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The body is parsed twice: here into the status wrapper, and again below as a
                // JSON tree to extract info, because the wrapper has no field for it.
                CommonRequestResultBean back = gson.fromJson(responseInfo.result, CommonRequestResultBean.class);
                if (1 == back.getStatus()) {
                    // info 是一条订单，字段同订单列表
                    showOrder(gson.fromJson(JsonParser.parseString(responseInfo.result).getAsJsonObject().get("info"), DemandBean.DataBean.class));
                } else {
                    ToastUtil.showToast(mContext, back.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network and HTTP failures show one generic retry message; the exception details
                // are not shown.
                ToastUtil.showToast(mContext, getResources().getString(R.string.request_failed_please_try_again_later));
            }
        });
    }

    private void showOrder(DemandBean.DataBean order) {
        // Straight-line distance between the shop and buyer coordinates from getDistance, passed
        // through changeDouble1 and shown with a km suffix.
        double length = DoubleUtil.changeDouble1(DistributionUtils.getDistance(new NaviLatLng(order.getShopLat(), order.getShopLng()),
                new NaviLatLng(order.getLat(), order.getLng())));
        setText(R.id.tv_orderno, order.getOrderNo());
        setText(R.id.tv_orderStatusName, order.getOrderStatusName());
        setText(R.id.tv_shopNamer, order.getShopName());
        setText(R.id.tv_shop_address, order.getShopAddress());
        setText(R.id.tv_shopPhone, order.getShopPhone());
        setText(R.id.tv_buyer, order.getBuyer());
        setText(R.id.tv_user_address, order.getAddress());
        setText(R.id.tv_telephone, order.getTelephone());
        // Concatenating with an empty string turns the double into text, so a price of 12 shows as
        // 12.0.
        setText(R.id.tv_totalPrice, order.getTotalPrice() + "");
        setText(R.id.tv_deliveryPrice, order.getDeliveryPrice() + "");
        setText(R.id.tv_distance, length + " km");
    }

    /**
     * Looks the view up by id on each call; every id passed must name a TextView in
     * activity_order_detail or the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
