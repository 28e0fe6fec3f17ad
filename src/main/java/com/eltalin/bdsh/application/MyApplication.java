/*
 * Holds the process-wide helpers that other classes reach through static getters: the HTTP client,
 * the bitmap loader, the database handle and a base host string. onCreate stores the instance and
 * creates the HTTP client and database at once. It then schedules init one second later. init
 * creates the bitmap loader, reads APP_ID and JPUSH_APPKEY from manifest meta-data, starts push if
 * a key was found and turns on Baidu statistics.
 */
package com.eltalin.bdsh.application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.Serializable;

public class MyApplication extends Application implements Serializable {
    public static String APP_ID = "";
    public static String JPUSH_APPKEY = "";
    public StringBuffer stringBuffer = new StringBuffer("");
    /**
     * The client is static so the api classes can reach it without a Context. It is created in
     * onCreate and checked again in init.
     */
    private static HttpUtils httpUtils;
    private static MyApplication myApplication;
    /**
     * This stays null until init has run, about one second after start.
     */
    private static BitmapUtils bitmapUtils;
    /**
     * It is only ever set through setBaseHost, so getBaseHost returns null until a caller sets it.
     */
    private static String baseHost;

    /**
     * Returns the instance stored at the start of onCreate, which is null before the framework
     * calls onCreate.
     */
    public static MyApplication getInstance() {
        return myApplication;
    }


    public static HttpUtils getHttpUtilsInstance() {
        return httpUtils;
    }

    public static BitmapUtils getBitmapUtilsInstance() {
        return bitmapUtils;
    }

    public static String getBaseHost() {
        return baseHost;
    }

    public static void setBaseHost(String baseHost) {
        MyApplication.baseHost = baseHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so getInstance works for anything created during the rest
        // of onCreate.
        myApplication = this;
        // The HTTP client is made at once, so a request sent before the delayed init works.
        httpUtils = new HttpUtils(10000);
        // The database file lives on external storage. For package com.eltalin.bdsh it would be
        // <external>/o2ops/com.eltalin.bdsh.db.
        dbUtils = DbUtils.create(this, Environment
                .getExternalStorageDirectory() + "/o2ops/" + getApplicationContext().getPackageName()+".db");
        // A Handler built without a Looper uses the current thread's Looper. onCreate runs on the
        // main thread, so init runs there 1000 ms later. Until then the bitmap client, APP_ID and
        // JPUSH_APPKEY are unset.
        Handler handler = new Handler() ;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 1000) ;
    }

    private void init()
    {
        // onCreate has already set the client, so this guard normally keeps it rather than
        // replacing it.
        if (httpUtils == null)
        {
            httpUtils = new HttpUtils(10000);
        }
        if (bitmapUtils == null)
        {
            bitmapUtils = new BitmapUtils(this);
        }

        try {
            // APP_ID is read from the manifest meta-data. If the package lookup throws
            // NameNotFoundException, APP_ID keeps its earlier value.
            APP_ID = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            System.out.println("---------------系统标识未配置-----------------");
        }

        try {
            // The same lookup is done for JPUSH_APPKEY, with a second getApplicationInfo call.
            JPUSH_APPKEY = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            System.out.println("---------------极光推送Key不对-----------------");
        }

        // Push starts only when a key was read. A missing or empty key skips JPush entirely, and
        // when it does start, debug logging is on.
        if (!TextUtils.isEmpty(JPUSH_APPKEY)) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }
        
        // This runs last, so statistics still start when either lookup threw
        // NameNotFoundException.
        initBaidu();
    }
    
    
    private void initBaidu()
    {
    	// 启用百度统计
		StatService.setOn(this, 1);
		// 统计数据同步间隔时间--0为实时
		StatService.setLogSenderDelayed(0);
		// 设置启动时日志发送策略
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		// 是否打印调试日志
		StatService.setDebugOn(true);
		// The SDK version is read only for the log line below.
		String version = StatService.getSdkVersion();
		System.out.println("百度统计已启动:sdk version is: " + version);
    }
    
    // 数据库工具
    private static DbUtils dbUtils ;

    /**
     * Set in onCreate. setDbUtils can replace it for every later caller.
     */
    public static DbUtils getDbUtils() {
        return dbUtils;
    }

    public static void setDbUtils(DbUtils dbUtils) {
        MyApplication.dbUtils = dbUtils;
    }
}
