/*
 * Holds string body fields only; xUtils 2's also takes files, headers and query fields.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams: the form fields of one request, in the order added.
 */
public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /**
     * The fields added so far, each as {name, value}.
     */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}
