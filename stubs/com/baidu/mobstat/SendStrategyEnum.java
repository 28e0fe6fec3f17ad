/*
 * Only APP_START here; Baidu's enum has further send strategies.
 */
package com.baidu.mobstat;

/**
 * Stand-in for Baidu Mobile Statistics' SendStrategyEnum: when logs would be sent.
 */
public enum SendStrategyEnum {
    APP_START
}
