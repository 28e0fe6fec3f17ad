/*
 * Keeps the system DownloadManager passed to its constructor in a final field, fixed for the
 * object's lifetime.
 */
package com.common.CheckVersionV2;

import android.app.DownloadManager;

/**
 * 持有系统 DownloadManager；CheckVersion 只构造它。
 */
public class DownloadManagerPro {
    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }
}
