/*
 * An immutable message posted on the EventBus: an int key says what happened and an optional
 * string gives detail. HallTest posts key 53 with "0" or "1" to switch the new-order alarm off or
 * on.
 */
package com.eltalin.bdsh.utils;

/**
 * EventBus 事件：key 见 CommonEventKey，value 为可选的附带值（没有时为 null）。
 */
public class CommonEvent {
    private final int key;
    private final String value;

    public CommonEvent(int key) {
        this(key, null);
    }

    public CommonEvent(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
