/*
 * Pairs the outcome of a version check with the two button actions of the update dialog.
 */
package com.common.CheckVersionV2;

/**
 * 版本检查结果，以及更新对话框按钮的回调
 */
public interface VersionCallBackInterface {
    void onSuccess();

    void onFail();

    void doSure();

    void doCancel();
}
