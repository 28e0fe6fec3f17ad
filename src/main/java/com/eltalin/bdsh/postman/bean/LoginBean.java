/*
 * Holds the answer of the login and profile calls, filled from JSON, as AppTest.login does with
 * Gson. It has getters and no setters, so after parsing nothing in this code changes it.
 */
package com.eltalin.bdsh.postman.bean;

/**
 * 登录 / 获取个人信息的返回
 */
public class LoginBean {
    private int status;
    private String error;
    /**
     * Stays null when the JSON has no info object, and AppTest.login reads the token from it
     * without checking.
     */
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Profile of the logged-in user, nested under info in the answer.
     */
    public static class InfoBean {
        private int userType;
        /**
         * The token AppTest.login stores under the access_token preference, which later API calls
         * send.
         */
        private String token;
        private String username;
        private String sex;
        private String name;
        private String signature;
        private String telPhone;
        private String signPhoto;
        private String province;
        private String city;

        public int getUserType() {
            return userType;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }

        public String getName() {
            return name;
        }

        public String getSignature() {
            return signature;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public String getSignPhoto() {
            return signPhoto;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
