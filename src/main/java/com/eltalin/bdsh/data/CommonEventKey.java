package com.eltalin.bdsh.data;

/**
 * EventBus 事件的key集合,唯一值
 */
public interface CommonEventKey {

    /**
     * 二维码扫描结果
     */
    int QR_SCAN_RESULT = 10000001;

    /**
     *商品名称
     */
    int goodsname = 1;

    /**
     *商品单价
     */
    int goodsprice = 2;

    /**
     *商品描述
     */
    int goodsdescs = 3;

    /**
     *选择添加
     */
    int choosereleaseadd = 4;

    /**
     *列表选择
     */
    int chooseReleaselist = 5;

    /**
     *发布商品
     */
    int releasegoods = 6;

    /**
     *退出登录
     */
    int logout = 8;

    /**
     *未读消息数
     */
    int UnreadMessagecount = 9;

    /**
     *基本信息
     */
    int basicinfo = 10;

    /**
     *编辑信息
     */
    int editInfo = 12;

    /**
     *店铺名称
     */
    int shopName = 13;

    /**
     *店铺简介
     */
    int descs = 14;

    /**
     *抢单成功
     */
    int GRAB_SUCCESS = 15;

    /**
     *送达成功
     */
    int FINISH_ORDER = 16;

    /**
     *工作设置
     */
    int WORKSETTINGS = 17;

    /**
     *提醒
     */
    int REMIND = 18;

    /**
     *提现
     */
    int tixian = 19;

    /**
     *绑定支付宝
     */
    int bindzhifubao = 20;

    /**
     *绑定微信
     */
    int bindweixin = 21;

    /**
     *修改性别
     */
    int EDITSEX = 22;

    /**
     *刷新活动
     */
    int REFREHH5 = 23;

    /**
     *活动时间
     */
    int HUODONG_TIME = 24;

    /**
     *新订单提示
     */
    int NEW_ORDER_ALARM = 53;
}
