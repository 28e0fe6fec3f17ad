package com.eltalin.bdsh.postman.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalin.bdsh.data.OrderStatus;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.utils.DateTimeUtils;

import java.util.List;

public class GrabOrderAdapter extends BaseAdapter {
    private List<DemandBean.DataBean> mList;
    private Context context;
    private LayoutInflater inflater;
    private GrabOnClick grabOnClick;

    public GrabOrderAdapter(Context context, List<DemandBean.DataBean> mList, GrabOnClick grabOnClick) {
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
   public interface GrabOnClick {
        void onClick(String orderNo, int pos);

    }
    class ViewHolder {
        TextView tv_orderno, tv_time, tv_buildingno, tv_totalPrice, tv_deliveryPrice,
                tv_distance, tv_jiaji, tv_No, tv_orderStatusName,
                tv_change,  tv_pull,tv_grab, tv_verifyCode,tv_user_address,tv_shop_address,tv_shop_phone,tv_user_phone,
tv_overtime;
        LinearLayout  ll_pull,ll_grab;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grab, null);
        }
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
        viewHolder.tv_orderno = convertView.findViewById(R.id.tv_orderno);
        viewHolder.tv_buildingno = convertView.findViewById(R.id.tv_buildingno);
        viewHolder.tv_totalPrice = convertView.findViewById(R.id.tv_totalPrice);
        viewHolder.tv_change = convertView.findViewById(R.id.tv_change);
        viewHolder.tv_orderStatusName = convertView.findViewById(R.id.tv_orderStatusName);
        viewHolder.tv_deliveryPrice = convertView.findViewById(R.id.tv_deliveryPrice);
        viewHolder.tv_distance = convertView.findViewById(R.id.tv_distance);
        viewHolder.tv_verifyCode = convertView.findViewById(R.id.tv_verifyCode);
        viewHolder.tv_jiaji = convertView.findViewById(R.id.tv_jiaji);
        viewHolder.tv_No = convertView.findViewById(R.id.tv_No);
        viewHolder.tv_grab = convertView.findViewById(R.id.tv_grab);
        viewHolder.tv_pull = convertView.findViewById(R.id.tv_pull);
        viewHolder.tv_user_address = convertView.findViewById(R.id.tv_user_address);
        viewHolder.tv_shop_address = convertView.findViewById(R.id.tv_shop_address);
        viewHolder.tv_shop_phone = convertView.findViewById(R.id.tv_shop_phone);
        viewHolder.tv_user_phone = convertView.findViewById(R.id.tv_user_phone);
        viewHolder.tv_overtime = convertView.findViewById(R.id.tv_overtime);
        viewHolder.ll_grab = convertView.findViewById(R.id.ll_grab);
        viewHolder.ll_pull = convertView.findViewById(R.id.ll_pull);


        if (mList.get(position).getIsUrgent() == 0) {
            viewHolder.tv_jiaji.setVisibility(View.GONE);
        } else {
            viewHolder.tv_jiaji.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_user_address.setText(mList.get(position).getBuyer()+" "+mList.get(position).getAddress());
        viewHolder.tv_shop_address.setText(mList.get(position).getShopAddress()+" "+mList.get(position).getShopName());
        if (mList.get(position).getPreDayNo() == null || mList.get(position).getPreDayNo() == 0) {
            viewHolder.tv_buildingno.setVisibility(View.GONE);
        } else {
            viewHolder.tv_buildingno.setVisibility(View.VISIBLE);
            viewHolder.tv_buildingno.setText(mList.get(position).getPreDayNo() + "");
        }
        viewHolder.tv_totalPrice.setText(mList.get(position).getTotalPrice() + "");

        viewHolder.tv_time.setText(DateTimeUtils.timeStamp2Date(mList.get(position).getCreateTime()));
        viewHolder.tv_orderno.setText(mList.get(position).getOrderNo());

        if (!TextUtils.isEmpty(mList.get(position).getAddress2())) {
            viewHolder.tv_No.setText(mList.get(position).getAddress2());
        } else {
            viewHolder.tv_No.setText("");
        }
        viewHolder.tv_orderStatusName.setText(mList.get(position).getOrderStatusName());
        viewHolder.tv_verifyCode.setText(mList.get(position).getVerifyCode());
        viewHolder.tv_distance.setText(mList.get(position).getLength() + " km");
        viewHolder.tv_deliveryPrice.setText(mList.get(position).getDeliveryPrice() + "");

        //从配送中开始显示交货按钮
        if (OrderStatus.PEISONG == mList.get(position).getOrderStatus()||OrderStatus.POSTMAN_QUHUO==mList.get(position).getOrderStatus()||OrderStatus.SHOP_FAHUO==mList.get(position).getOrderStatus()) {
            viewHolder.ll_grab.setVisibility(View.GONE);
            viewHolder.ll_pull.setVisibility(View.VISIBLE);
            viewHolder.tv_pull.setText("确认送达");
            viewHolder.tv_pull.setBackgroundResource(R.drawable.shape_btn_green);
        }else if(OrderStatus.POSTMAN_SURE==mList.get(position).getOrderStatus()){
            viewHolder.ll_pull.setVisibility(View.VISIBLE);
            viewHolder.ll_grab.setVisibility(View.GONE);
            viewHolder.tv_pull.setText("到达店铺");
            viewHolder.tv_pull.setBackgroundResource(R.drawable.shape_btn_red);
        } else if(OrderStatus.PEISONG_DAODIAN==mList.get(position).getOrderStatus()){
            viewHolder.ll_grab.setVisibility(View.GONE);
            viewHolder.ll_pull.setVisibility(View.VISIBLE);
            viewHolder.tv_pull.setText("确认取货");
            viewHolder.tv_pull.setBackgroundResource(R.drawable.shape_order_text_orange);
        }else{
            viewHolder.ll_grab.setVisibility(View.GONE);
            viewHolder.ll_pull.setVisibility(View.GONE);
        }


            if (!TextUtils.isEmpty(mList.get(position).getChangePostman())) {
            viewHolder.tv_change.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_change.setVisibility(View.GONE);
        }
// 获取当前时间
        long currentTime = Long.parseLong(DateTimeUtils.timeStamp());
// 获取接单时间
        long sureTime = mList.get(position).getPostmanSureTime();
// 已接单时长
        long sinceSure = currentTime - sureTime;
        if (sinceSure > 35 * 60 * 1000) { // 大于35分钟
            viewHolder.tv_overtime.setVisibility(View.VISIBLE);
            if (sinceSure / (60 * 1000) >= 60) {
                viewHolder.tv_overtime.setText("订单已超时！");
            } else {
                viewHolder.tv_overtime.setText("已接单" + sinceSure / (60 * 1000) + "分钟");
            }
        } else { // 正常
            viewHolder.tv_overtime.setVisibility(View.GONE);

        }

        viewHolder.tv_grab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOnClick.onClick(mList.get(position).getOrderNo(),position);

            }
        });

        viewHolder.tv_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOnClick.onClick(mList.get(position).getOrderNo(),position);
            }
        });
        viewHolder.tv_user_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mList.get(position).getTelephone()));
                context.startActivity(intent);
            }
        });
        viewHolder.tv_shop_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mList.get(position).getShopPhone()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
