/*
 * Keeps one shared instance that can stop the SDK's wifi configuration and answers two
 * connectivity questions. init builds a Handler on the calling thread's looper, and stopConfig and
 * message code 1000 both use that Handler, so init must run before either. On message 1000 while
 * isOffline is true, the status becomes wifipair, configuration is stopped and pending
 * progressPoll posts are cancelled. getWifiCapabilities and isNetworkAvailable read system
 * services from the Context they are given and share no state with the rest.
 */
package com.lorreno.demo.business.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.common.CommonTitle;
import com.lorreno.demo.common.ProgressDialog;
import com.lorreno.opensdk.configwifi.LCOpenSDK_ConfigWifi;

import java.util.List;

/**
 * 本地局域网设备配置
 */
public class WifiBindUtil {

    public static final String tag = "====WifiBindUtil";

    Context mContext;
    private WifiInfo mWifiInfo;

    /**
     * Message codes for the Handler built in init; code 1000 is handled there as a separate case.
     */
    private final int startPolling = 0x10;
    private final int successOnline = 0x11;
    private final int asynWaitOnlineTimeOut = 0x12;
    private final int successAddDevice = 0x13;

    private ImageView mWiredButton; //有线
    private ImageView mWirelessButton; //无线
    private TextView mSsidText;
    private EditText mSnText;
    private EditText mPwdText;
    private CommonTitle mCommonTitle;

    private Handler mHandler;
    // 正在加载
    private ProgressDialog mProgressDialog;
    /**
     * Sixty seconds expressed in milliseconds, 60 * 1000 = 60000.
     */
    private static final int PROGRESS_TIMEOUT_TIME = 60 * 1000;
    /**
     * 判断设备是否添加到下了服务器
     */
    private boolean isOffline = true;
    /**
     * 判断目前设备配对状态
     */
    private ConfigStatus mConfigStatus = ConfigStatus.query;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile WifiBindUtil instance = null;

    public static WifiBindUtil getInstance() {
        if (instance == null) {
            synchronized (WifiBindUtil.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new WifiBindUtil();
                }
            }

        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private WifiBindUtil() {

    }

    public void init(Context context) {
        // The no-argument Handler binds to the looper of the thread calling init, so init must be
        // called on a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d(tag, "msg.what" + msg.what);
                switch (msg.what) {
                    // Each of these cases does nothing beyond the msg.what log line above.
                    case startPolling:
                        break;
                    case successOnline:
                        Log.d(tag, "successOnline");
                        break;
                    case asynWaitOnlineTimeOut:
                        Log.d(tag, "checkIsOnlineTimeOut");
                        break;
                    case successAddDevice:
                        Log.d(tag, "SuccessAddDevice");
                        break;
                    case 1000:
                        // Stopping and cancelling happen only while the device is still treated as
                        // not added to the server.
                        if (isOffline) {
                            Log.d(tag, "无线配对...");
                            mConfigStatus = ConfigStatus.wifipair;
                            stopConfig();
                            mHandler.removeCallbacks(progressPoll);
                        }
                        break;
                }
            }

        };
    }

    /**
     * Stops configuration when run; stopConfig removes any queued copy of it, so it cannot fire
     * again later.
     */
    private Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            stopConfig();
        }
    };
    private int time = 25;
    /**
     * Each run posts a startPolling message, which handleMessage only logs.
     */
    private Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage(startPolling).sendToTarget();
        }
    };


    /* 停止配置wifi */
    public void stopConfig() {
        // Queued progressRun posts are dropped before the SDK stop call, so a delayed progressRun
        // cannot stop configuration a second time.
        mHandler.removeCallbacks(progressRun);
        LCOpenSDK_ConfigWifi.configWifiStop();
    }

    /**
     * 获取wifi加密类型
     *
     * @return
     */
    public String getWifiCapabilities(String ssid, Context context) {
        ScanResult scanResult = null;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo && null != wifiInfo.getSSID()) {

                // Quote characters are stripped from both SSIDs because getSSID can return the
                // name wrapped in quotes; for example "\"Home\"" compares as Home. A scan result
                // is looked up only when the phone is connected to the requested network.
                if(wifiInfo.getSSID().replaceAll("\"","").equals(ssid)){
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    if (null != scanResults) {
                        for (ScanResult s : scanResults) {
                            if (s.SSID.replaceAll("\"","").equals(ssid)) {
                                scanResult = s;
                                break;
                            }
                        }
                    }

                }

            }
        }
        // null when there is no WifiManager, the phone is not on that SSID, or no scan result has
        // that name; otherwise the first matching result's capabilities string.
        String capabilities = null;
        if (null != scanResult) {
            capabilities = scanResult.capabilities;
        }
        return capabilities;
    }

    private enum ConfigStatus {
        query, wifipair, wired
    }

    /**
     * 返回检测网络是否连接
     *
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // true only when an active network exists, is connected and reports the CONNECTED
            // state.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private void toast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
}
