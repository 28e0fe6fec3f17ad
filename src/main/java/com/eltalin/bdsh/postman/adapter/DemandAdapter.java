package com.eltalin.bdsh.postman.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltalin.bdsh.data.OrderStatus;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.utils.DateTimeUtils;

import java.util.List;

public class DemandAdapter extends BaseAdapter {
    private List<DemandBean.DataBean> mList;
    private Context context;
    private LayoutInflater inflater;
    private GrabOnClick grabOnClick;

    public DemandAdapter(Context context, List<DemandBean.DataBean> mList, GrabOnClick grabOnClick) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
        this.grabOnClick = grabOnClick;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    class ViewHolder {
        TextView tv_orderno, tv_time, tv_grab, tv_buildingno, tv_totalPrice, tv_shopNamer, tv_shopPhone, tv_buyer, tv_telephone
                , tv_deliveryPrice, tv_distance, tv_jiaji, tv_No, tv_ziQuTime, tv_orderStatusName, tv_refuse;
    }

    public interface GrabOnClick {
        void onClick(String orderNo, int orderState, String changePostman, boolean accept);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_demand, null);
        }
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
        viewHolder.tv_orderno = convertView.findViewById(R.id.tv_orderno);
        viewHolder.tv_grab = convertView.findViewById(R.id.tv_grab);
        viewHolder.tv_buildingno = convertView.findViewById(R.id.tv_buildingno);
        viewHolder.tv_totalPrice = convertView.findViewById(R.id.tv_totalPrice);
        viewHolder.tv_shopNamer = convertView.findViewById(R.id.tv_shopNamer);
        viewHolder.tv_shopPhone = convertView.findViewById(R.id.tv_shopPhone);
        viewHolder.tv_buyer = convertView.findViewById(R.id.tv_buyer);
        viewHolder.tv_telephone = convertView.findViewById(R.id.tv_telephone);
        viewHolder.tv_ziQuTime = convertView.findViewById(R.id.tv_ziQuTime);
        viewHolder.tv_orderStatusName = convertView.findViewById(R.id.tv_orderStatusName);
        viewHolder.tv_deliveryPrice = convertView.findViewById(R.id.tv_deliveryPrice);
        viewHolder.tv_distance = convertView.findViewById(R.id.tv_distance);
        viewHolder.tv_jiaji = convertView.findViewById(R.id.tv_jiaji);
        viewHolder.tv_No = convertView.findViewById(R.id.tv_No);
        viewHolder.tv_refuse = convertView.findViewById(R.id.tv_refuse);

        if (mList.get(position).getIsUrgent() == 0) {
            viewHolder.tv_jiaji.setVisibility(View.GONE);
        } else {
            viewHolder.tv_jiaji.setVisibility(View.VISIBLE);
        }

        if (0 == mList.get(position).getZiQuTime()) {
            viewHolder.tv_ziQuTime.setText(context.getResources().getString(R.string.As_soon_as_possible_delivery));
        } else {
            viewHolder.tv_ziQuTime.setText(DateTimeUtils.timeStamp2Date(mList.get(position).getZiQuTime()));
        }
        if (mList.get(position).getPreDayNo() == null || mList.get(position).getPreDayNo() == 0) {
            viewHolder.tv_buildingno.setVisibility(View.GONE);
        } else {
            viewHolder.tv_buildingno.setVisibility(View.VISIBLE);
            viewHolder.tv_buildingno.setText(mList.get(position).getPreDayNo() + "");
        }
        viewHolder.tv_totalPrice.setText(mList.get(position).getTotalPrice() + "");

        viewHolder.tv_time.setText(DateTimeUtils.timeStamp2Date(mList.get(position).getCreateTime()));
        viewHolder.tv_orderno.setText(mList.get(position).getOrderNo());

        viewHolder.tv_shopNamer.setText(mList.get(position).getShopAddress() + " " + mList.get(position).getShopName());
        viewHolder.tv_shopPhone.setText(mList.get(position).getShopPhone());
        viewHolder.tv_buyer.setText(mList.get(position).getAddress() + " " + mList.get(position).getBuyer());
        viewHolder.tv_telephone.setText(mList.get(position).getTelephone());

        if (!TextUtils.isEmpty(mList.get(position).getAddress2())) {
            viewHolder.tv_No.setText(mList.get(position).getAddress2());
        } else {
            viewHolder.tv_No.setText("");
        }

        viewHolder.tv_distance.setText(mList.get(position).getLength() + " km");
        viewHolder.tv_deliveryPrice.setText(mList.get(position).getDeliveryPrice() + "");

        if (mList.get(position).getOrderStatusName().contains(context.getResources().getString(R.string.Delivery_or_arrival))) {
            viewHolder.tv_orderStatusName.setText(context.getResources().getString(R.string.Waiting_for_deliveryman_orders));
        } else {
            viewHolder.tv_orderStatusName.setText(mList.get(position).getOrderStatusName());
        }

        if (OrderStatus.POSTMAN_ZHIDING == mList.get(position).getOrderStatus()) {
            viewHolder.tv_grab.setText(context.getResources().getString(R.string.Confirm_order));
        } else {
            viewHolder.tv_grab.setText(context.getResources().getString(R.string.Grab_a_single));
        }
        if (!TextUtils.isEmpty(mList.get(position).getChangePostman())) {
            viewHolder.tv_refuse.setVisibility(View.VISIBLE);
            viewHolder.tv_grab.setText(context.getResources().getString(R.string.order));

        } else {
            viewHolder.tv_refuse.setVisibility(View.GONE);
        }
        viewHolder.tv_grab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOnClick.onClick(mList.get(position).getOrderNo(), mList.get(position).getOrderStatus(), mList.get(position).getChangePostman(), true);
                mList.remove(mList.get(position));
                notifyDataSetChanged();

            }
        });
        viewHolder.tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOnClick.onClick(mList.get(position).getOrderNo(), mList.get(position).getOrderStatus(), mList.get(position).getChangePostman(), false);
                mList.remove(mList.get(position));
                notifyDataSetChanged();

            }
        });
        return convertView;
    }
}
