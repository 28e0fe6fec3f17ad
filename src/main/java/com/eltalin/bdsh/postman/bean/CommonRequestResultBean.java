/*
 * Minimal response wrapper, read through its two getters to test the outcome of any endpoint.
 */
package com.eltalin.bdsh.postman.bean;

/**
 * 通用返回：status 1 为成功，否则 error 为提示文字
 */
public class CommonRequestResultBean {
    private int status;
    private String error;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
