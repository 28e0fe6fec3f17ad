/*
 * Adapts a list of completed orders to item_over rows for a list view. Each row shows the order
 * number, creation time, shop and buyer lines, both prices and the status. The list is held by
 * reference, so callers change its contents and then notify the adapter to redraw.
 */
package com.eltalin.bdsh.postman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.utils.DateTimeUtils;

import java.util.List;

/**
 * 已完成订单列表，行内容同GrabOrderAdapter；没有操作按钮，所以不会调用grabOnClick
 */
public class OverOrderAdapter extends BaseAdapter {
    private List<DemandBean.DataBean> mList;
    private LayoutInflater inflater;

    public OverOrderAdapter(Context context, List<DemandBean.DataBean> mList, GrabOnClick grabOnClick) {
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public interface GrabOnClick {
        void onClick(String orderNo);
    }

    @Override
    public int getCount() {
        // Needs a non-null list; the constructor does not substitute an empty one.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the root layout parameters set in item_over.
            convertView = inflater.inflate(R.layout.item_over, null);
        }
        // Recycled rows are reused as they are, and every field below is overwritten, so no text
        // from a previous order stays behind.
        DemandBean.DataBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_orderno)).setText(bean.getOrderNo());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateTimeUtils.timeStamp2Date(bean.getCreateTime()));
        ((TextView) convertView.findViewById(R.id.tv_shop_address)).setText(bean.getShopAddress() + " " + bean.getShopName());
        ((TextView) convertView.findViewById(R.id.tv_user_address)).setText(bean.getBuyer() + " " + bean.getAddress());
        ((TextView) convertView.findViewById(R.id.tv_totalPrice)).setText(bean.getTotalPrice() + "");
        ((TextView) convertView.findViewById(R.id.tv_deliveryPrice)).setText(bean.getDeliveryPrice() + "");
        ((TextView) convertView.findViewById(R.id.tv_orderStatusName)).setText(bean.getOrderStatusName());
        return convertView;
    }
}
