/*
 * Order list fragment that, when a row is clicked, sends a request that moves that order to its
 * next step. The click handler reads the order's status from dataBeanList and sends one of three
 * requests. Each response body is parsed as a CommonRequestResultBean. A status of 1 calls
 * getNewsOrder(false, 0). Any other status shows the server's error text in a toast, and a network
 * failure shows a fixed retry message. dataBeanList, lv_order, grabOrderAdapter, getNewsOrder and
 * finishOrder come from GrabOrderBaseFragment.
 */
package com.eltalin.bdsh.postman;

import com.common.sys.sysCommon;
import com.google.gson.Gson;
import com.eltalin.bdsh.api.OrderActions;
import com.eltalin.bdsh.data.OrderStatus;
import com.eltalin.bdsh.postman.adapter.GrabOrderAdapter;
import com.eltalin.bdsh.postman.bean.CommonRequestResultBean;
import com.eltalin.bdsh.postman.fragment.homefragment.GrabOrderBaseFragment;
import com.eltalin.bdsh.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class GrabOrderFragment extends GrabOrderBaseFragment {

    @Override
    protected void setAdapter() {
        // The adapter and the click callback use the same dataBeanList, so the position the
        // adapter passes in must be an index into that list.
        grabOrderAdapter =     new GrabOrderAdapter(getActivity(), dataBeanList, new GrabOrderAdapter.GrabOnClick() {
            @Override
            public void onClick(String orderNo, int position) {
                // An accepted order (POSTMAN_SURE) goes to arrivalShop. Status PEISONG_DAODIAN
                // goes to setStatus. Every other status falls through to finishOrder, so the order
                // of these checks decides the action.
                if(dataBeanList.get(position).getOrderStatus()==OrderStatus.POSTMAN_SURE){
                    arrivalShop(orderNo);
                }else if(dataBeanList.get(position).getOrderStatus()== OrderStatus.PEISONG_DAODIAN){
                    setStatus(orderNo);
                }else{
                    finishOrder(orderNo);
                }
            }
        });
        lv_order.setAdapter(grabOrderAdapter);
    }

    /**
     * 到达商家
     * @param orderNo
     */
    protected void arrivalShop(String orderNo){
        // Sends the order number through OrderActions.arrivalShop and handles the result
        // asynchronously in this callback.
        OrderActions.arrivalShop(orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                sysCommon.print(responseInfo.result.toString());
                CommonRequestResultBean cq=new Gson().fromJson(responseInfo.result,CommonRequestResultBean.class);
                // Only status 1 counts as success. For example, a body whose status is 0 skips the
                // call and shows cq.getError() instead.
                if(1==cq.getStatus()){
                    getNewsOrder(false,0);
                }else{
                    ToastUtil.showToast(getActivity(),cq.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // This runs for HTTP or connection errors, not for a server reply whose status is
                // not 1.
                ToastUtil.showToast(getActivity(),"网络连接错误,请重试");
            }
        });
    }



    @Override
    protected void setStatus(String orderNo) {
        // Same response handling as arrivalShop, but the request goes through
        // OrderActions.setOrderPull. The click handler reaches it for orders in PEISONG_DAODIAN.
        OrderActions.setOrderPull(orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                sysCommon.print(responseInfo.result.toString());
                CommonRequestResultBean cq=new Gson().fromJson(responseInfo.result,CommonRequestResultBean.class);
                if(1==cq.getStatus()){
                    getNewsOrder(false,0);
                }else{
                    ToastUtil.showToast(getActivity(),cq.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(getActivity(),"网络连接错误,请重试");
            }
        });
    }
}
