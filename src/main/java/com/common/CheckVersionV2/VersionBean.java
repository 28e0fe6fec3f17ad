/*
 * Holds the latest-version response in private fields that have getters but no setters, so the
 * values can only be filled by something that writes fields directly, such as a JSON mapper.
 */
package com.common.CheckVersionV2;

/**
 * 最新版本接口的返回：currVersionCode 与本机 versionCode 比较，isShow/isForce 为 1 时弹窗/强制。
 */
public class VersionBean {
    private int status;
    private String error;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Kept as text, so comparing it with the int from getAppVersionCode needs a parse, which
         * throws NumberFormatException on null or non-numeric input.
         */
        private String currVersionCode;
        private int isShow;
        private int isForce;
        private String updateUrl;

        public String getCurrVersionCode() {
            return currVersionCode;
        }

        public int getIsShow() {
            return isShow;
        }

        public int getIsForce() {
            return isForce;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
