/*
 * Checks a server for a newer build of this app and, when one is found, downloads the APK through
 * the system DownloadManager and opens the package installer for it. getNewVersion posts
 * getNewVersionApp to a Handler, which registers CompleteReceiver and sends the request; the
 * parsed reply goes to doBack, which reports no update, shows a confirmation dialog, or enqueues
 * the download silently. filePath, fileName and fileNameTime are set during construction and give
 * the same target file name both when the download is enqueued and when the receiver installs it.
 * downloadId links the enqueued request to the completion broadcast, and the receiver is
 * unregistered on the paths that end without a download.
 */
package com.common.CheckVersionV2;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eltalin.bdsh.api.MineActions;
import com.eltalin.bdsh.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;

public class CheckVersion {

    protected Context context;
    private VersionCallBackInterface callBackInterface;

    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    private DownloadManagerPro downloadManagerPro;
    /**
     * Captured once per instance; its toString form (yyyy-mm-dd hh:mm:ss.fffffffff) becomes part
     * of the download file name, so instances created at different moments write different files.
     */
    private Timestamp now = new Timestamp(System.currentTimeMillis());
    /**
     * initConfig overwrites fileName with filePath, so the file name starts with the folder name:
     * FILE_PATH set to A gives A(<timestamp>).apk under public directory A.
     */
    private String filePath = "", fileName = "", fileNameTime = "(" + now + ")", fileType = ".apk";
    private String appName = "";
    private String versionname;
    /**
     * Stays 0 until enqueue returns the real id; the receiver ignores completion broadcasts whose
     * id differs.
     */
    private long downloadId = 0;
    /**
     * Set by the constructor, but the server's isShow flag overrides it when an update is found.
     */
    private boolean isShowAlert = true;
    /**
     * Bound to the Looper of the thread that constructs this object, so the check runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getNewVersionApp();
        }
    };
    /**
     * Overwritten from the reply when an update is found; when true, the caller gets no immediate
     * onSuccess/doCancel after the dialog is shown.
     */
    private boolean isForce = true;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public CheckVersion(Context context) {
        this.context = context;
        this.versionname = PackageUtils.getAppVersionName(this.context);
        initConfig();
    }

    //是否要弹出更新窗口，需要考虑支持静默更新。
    public CheckVersion(Context context, boolean isShowAlert_) {
        this.context = context;
        this.isShowAlert = isShowAlert_;
        this.versionname = PackageUtils.getAppVersionName(this.context);
        initConfig();
    }

    /**
     * 初始化一些信息
     */
    private void initConfig() {
        try {
            // metaData comes from the manifest's application meta-data. Only NameNotFoundException
            // is caught, and on that path filePath, fileName and appName stay empty.
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String filepath = b.getString("FILE_PATH");
            this.filePath = filepath;
            this.fileName = filepath;
            this.appName = getApplicationName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            System.out.println("----------------------软件更新配置不正确");
        }
    }

    //获取APP name
    private String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // getApplicationLabel returns a CharSequence, which is cast to String here.
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public void getNewVersion(VersionCallBackInterface callBackInterface_) {
        this.callBackInterface = callBackInterface_;
        // Even with a delay of 0, the check waits until the current message finishes, so it never
        // runs inside this call.
        handler.postDelayed(runnable, 0);
    }

    private void getNewVersionApp() {
        try {
            completeReceiver = new CompleteReceiver();
            // Registered before the request so that a download enqueued later cannot complete
            // unobserved; branches below that end without a download or a dialog unregister it
            // again.
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); //注册下载完成侦听
            MineActions.getNewVersion(new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        System.out.println("获取更新返回结果：" + responseInfo.result);
                        Gson gson = new Gson();
                        VersionBean bean = gson.fromJson(responseInfo.result, VersionBean.class);
                        // Status 1 marks a usable reply; any other status is reported as onFail.
                        if (1 == bean.getStatus()) {
                            boolean isUpdate = false;
                            if (bean.getInfo() != null) {
                                String versionCode_ = bean.getInfo().getCurrVersionCode();
                                if (!TextUtils.isEmpty(versionCode_)) {
                                    int appvc, vc;
                                    appvc = PackageUtils.getAppVersionCode(context);
                                    // A non-numeric code throws NumberFormatException, which the
                                    // catch below reports as onFail.
                                    vc = Integer.parseInt(versionCode_);
                                    // An update exists only when the server code is larger: app 12
                                    // vs server 13 gives -1, an update; equal codes give 0, no
                                    // update.
                                    isUpdate = (appvc - vc) < 0;
                                    if (isUpdate) {
                                        // The server flags override the constructor settings only
                                        // for an actual update.
                                        isShowAlert = bean.getInfo().getIsShow() == 1;
                                        isForce = bean.getInfo().getIsForce() == 1;
                                    }
                                }
                                // Also reached with isUpdate false when currVersionCode is empty,
                                // which doBack treats as no update.
                                doBack(isUpdate, bean.getInfo().getUpdateUrl());
                            } else {
                                callBackInterface.onSuccess();
                                try {
                                    context.unregisterReceiver(completeReceiver);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            try {
                                context.unregisterReceiver(completeReceiver);
                            } catch (Exception e) {
                            }
                            callBackInterface.onFail();
                        }
                    } catch (Exception e) {//返回为空、格式不对或版本号不是数字
                        unregisterReceiver();
                        callBackInterface.onFail();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    try {
                        context.unregisterReceiver(completeReceiver);
                    } catch (Exception e) {
                    }
                    callBackInterface.onFail();
                }
            });
        } catch (Exception e) {//可以防止接口报错时影响应用流程
            callBackInterface.onFail();
            try {
                context.unregisterReceiver(completeReceiver);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Ends each path with a callback: no update or an empty url reports onSuccess and drops the
     * receiver; otherwise a dialog or a silent download follows.
     */
    private void doBack(final boolean isUpdate, final String url) {
        //提示
        if (isUpdate) {//是否有新版本可以更新。
            //下载新版本
            if (url != null && !"".equalsIgnoreCase(url)) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);//下载管理器
                downloadManagerPro = new DownloadManagerPro(downloadManager);
                // CompleteReceiver rebuilds this same expression; both rely on fields that don't
                // change after construction.
                final String downFileName = fileName + fileNameTime + fileType;
                //判断是否存在文件夹，不存则创建。
                File folder = Environment.getExternalStoragePublicDirectory(filePath);
                // Created up front so the public directory exists before the request targets it.
                if (!folder.exists() || !folder.isDirectory()) {
                    folder.mkdirs();
                }
                if (isShowAlert) {//是否要弹出更新窗口，需要考虑支持静默更新。
                    PopWindow popWindow = new PopWindow(context);
                    //非WiFi网络时的窗口
                    if (VersionCommon.isNotWifi(context)) {
                        // !isForce is passed to the dialog; the user's choice arrives through
                        // doSure and doCancel, while onSuccess and onFail stay empty.
                        popWindow.show("版本升级", "发现最新版本，但您未打开无线连接，是否现在更新？", false, true, !isForce, new VersionCallBackInterface() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void doSure() {
                                callBackInterface.doSure();
                                try {
                                    // Only shows a warning; the enqueue below is attempted
                                    // regardless.
                                    if (!isDownloadManagerAvailable(context)) {
                                        ToastUtil.showToast(context, "您的下载管理器被禁用，无法下载更新");
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                    request.setDestinationInExternalPublicDir(filePath, downFileName);
                                    request.setTitle(appName + "下载更新");
                                    request.setDescription("新版本新气象");
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setVisibleInDownloadsUi(false);
                                    // Saved so CompleteReceiver can match the completion broadcast
                                    // to this request.
                                    downloadId = downloadManager.enqueue(request);
                                    ToastUtil.showToast(context, "正在更新，请稍后...");
                                } catch (Exception e) {
                                    ToastUtil.showToast(context, "更新失败,请联系客服");
                                    // No download will complete, so the receiver is dropped.
                                    unregisterReceiver();
                                }
                            }

                            @Override
                            public void doCancel() {
                                callBackInterface.doCancel();
                                try {
                                    // Declining means nothing will be downloaded, so the
                                    // completion receiver is removed.
                                    context.unregisterReceiver(completeReceiver);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {//WiFi网络
                        // Same handling as the non-WiFi dialog; only the message differs.
                        popWindow.show("版本升级", "发现最新版本，是否现在更新？", false, true, !isForce, new VersionCallBackInterface() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void doSure() {
                                callBackInterface.doSure();
                                try {
                                    if (!isDownloadManagerAvailable(context)) {
                                        ToastUtil.showToast(context, "您的下载管理器被禁用，无法下载更新");
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                    // 设置下载的文件存放的路径,同时设置文件的名称
                                    request.setDestinationInExternalPublicDir(filePath, downFileName);
                                    request.setTitle(appName + "下载更新");
                                    request.setDescription("新版本新气象");
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setVisibleInDownloadsUi(false);
                                    downloadId = downloadManager.enqueue(request);
                                    ToastUtil.showToast(context, "正在更新，请稍后...");
                                } catch (Exception e) {
                                    ToastUtil.showToast(context, "更新失败,请联系客服");
                                    unregisterReceiver();
                                }
                            }

                            @Override
                            public void doCancel() {
                                callBackInterface.doCancel();
                                try {
                                    context.unregisterReceiver(completeReceiver);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // For a non-forced update the caller gets onSuccess and doCancel right after
                    // the dialog is shown, before the user answers, so its flow continues; a
                    // forced update waits for the dialog's own callbacks.
                    if (!isForce) {
                        callBackInterface.onSuccess();
                        callBackInterface.doCancel();
                    }
                } else {//静默更新，直接下载
                    try {
                        // doSure is reported before the download starts, as on the dialog's
                        // confirm path.
                        callBackInterface.doSure();
                        try {
                            if (!isDownloadManagerAvailable(context)) {
                                ToastUtil.showToast(context, "您的下载管理器被禁用，无法下载更新");
                            }
                        } catch (Exception e) {
                        }
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setDestinationInExternalPublicDir(filePath, downFileName);
                        request.setTitle(appName + "下载更新");
                        request.setDescription("新版本新气象");
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setVisibleInDownloadsUi(false);
                        downloadId = downloadManager.enqueue(request);
                        ToastUtil.showToast(context, "正在更新，请稍后...");
                    } catch (Exception e) {
                        ToastUtil.showToast(context, "更新失败,请联系客服");
                        unregisterReceiver();
                        // Returns early so the onSuccess below is not also reported after a
                        // failure.
                        callBackInterface.onFail();
                        return;
                    }
                    // Silent mode reports onSuccess once the download is queued.
                    callBackInterface.onSuccess();
                }
            } else {
                callBackInterface.onSuccess();
                // An empty url counts as nothing to download.
                context.unregisterReceiver(completeReceiver);
            }
        } else {
            System.out.println("没有新版本需要更新");
            context.unregisterReceiver(completeReceiver);
            callBackInterface.onSuccess();
        }
    }

    /**
     * Listens for ACTION_DOWNLOAD_COMPLETE; the id check ignores broadcasts for other downloads.
     */
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //这里可以取得下载的id
            long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownLoadId == downloadId) {//判断当前广播的下载完成的下载任务是否是当前版本更新针对的下载任务。
                DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Intent install = new Intent(Intent.ACTION_VIEW);//注意以下的安装代码
                // Null when the download failed or its file is gone; nothing is installed then,
                // but the receiver is still unregistered.
                Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadId);
                if (downloadFileUri != null) {
                    String downFileName = fileName + fileNameTime + fileType;
                    // This path must point to the file that
                    // setDestinationInExternalPublicDir(filePath, downFileName) wrote, in this
                    // user's public folder filePath, e.g. <external>/upd/upd(<timestamp>).apk.
                    // The returned downloadFileUri is used only as a non-null check, and the
                    // install works from this path.
                    String apkPath = Environment.getExternalStoragePublicDirectory(filePath) + "/" + downFileName;
                    String url_ = "file://" + apkPath;
                    // Installs only when the APK carries this app's package name and the same
                    // signatures.
                    if (isSignedLikeThisApp(context, apkPath)) {
                        downloadFileUri = Uri.parse(url_);
                        install.setDataAndType(downloadFileUri,
                                "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not
                        // an Activity.
                        context.startActivity(install);
                    } else {
                        ToastUtil.showToast(context, "更新失败,请联系客服");
                    }
                }
                // Unregistered only after the matching broadcast, so other downloads finishing
                // earlier don't remove it.
                context.unregisterReceiver(completeReceiver);
            }
        }
    }


    private static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
            return false;
        }
        if (!isSignedLikeThisApp(context, filePath)) {
            return false;
        }
        i.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    /**
     * Swallows the exception from unregistering a receiver that is not registered, so it may be
     * called more than once.
     */
    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(completeReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the signatures of the archive and of the installed package; returns false on any null,
     * empty archive signatures, a different package name, or any exception.
     */
    private static boolean isSignedLikeThisApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0 || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Arrays.equals compares element by element with Signature.equals, so both the
            // contents and the order must match: [A] vs [A] passes, [A,B] vs [B,A] fails.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测下载管理器是否被禁用，需要兼容。
     */
    @SuppressLint("NewApi")
    public static boolean isDownloadManagerAvailable(Context context) {
        boolean isEnable = false;
        try {
            // Below GINGERBREAD the method returns false.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // Enabled setting of the system downloads provider package; an unknown package
                // throws IllegalArgumentException, which the catch turns into false.
                int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                // DEFAULT and ENABLED pass; the three disabled states fail.
                if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    isEnable = true;
                }
            }
        } catch (Exception e) {
        }
        return isEnable;
    }
}
