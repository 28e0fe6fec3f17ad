/*
 * Shape of an order-list response: a status, an error text and a list of orders, read through
 * getters. length is the only field with a setter; every other value comes in with the response.
 * The boxed createTime and preDayNo can be null when absent, while the primitive fields stay at
 * zero if never set.
 */
package com.eltalin.bdsh.postman.bean;

import java.util.List;

/**
 * 订单列表的返回（需求大厅、进行中、已完成共用）
 */
public class DemandBean {
    private int status;
    private String error;
    /**
     * Can stay null when no list is supplied; nothing here substitutes an empty list.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一个订单。时间均为毫秒；length 由列表按店铺与收货坐标算出（公里）后写入。
     */
    public static class DataBean {
        private String orderNo;
        /**
         * Boxed, so it can be null when absent, unlike the primitive time fields further down.
         */
        private Long createTime;
        private double shopLat;
        private double shopLng;
        private double lat;
        private double lng;
        /**
         * OrderDetailActivity does not read this field; it works out its own distance from the
         * coordinates.
         */
        private double length;
        private int isUrgent;
        private long ziQuTime;
        /**
         * Boxed like createTime, so null means absent rather than zero.
         */
        private Integer preDayNo;
        private double totalPrice;
        private double deliveryPrice;
        private String shopAddress;
        private String shopName;
        private String shopPhone;
        private String address;
        private String address2;
        private String buyer;
        private String telephone;
        private int orderStatus;
        private String orderStatusName;
        private String changePostman;
        private String verifyCode;
        /**
         * A primitive long like ziQuTime, so a missing value reads as 0, not null.
         */
        private long postmanSureTime;

        public String getOrderNo() {
            return orderNo;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public double getShopLat() {
            return shopLat;
        }

        public double getShopLng() {
            return shopLng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public double getLength() {
            return length;
        }

        /**
         * The only mutator; it does not check the sign or unit of the value stored.
         */
        public void setLength(double length) {
            this.length = length;
        }

        public int getIsUrgent() {
            return isUrgent;
        }

        public long getZiQuTime() {
            return ziQuTime;
        }

        public Integer getPreDayNo() {
            return preDayNo;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getDeliveryPrice() {
            return deliveryPrice;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress2() {
            return address2;
        }

        public String getBuyer() {
            return buyer;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public String getChangePostman() {
            return changePostman;
        }

        public String getVerifyCode() {
            return verifyCode;
        }

        public long getPostmanSureTime() {
            return postmanSureTime;
        }
    }
}
