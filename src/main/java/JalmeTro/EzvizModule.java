/*
 * Exposes a React Native module through which JavaScript drives EZOpenSDK cameras: SDK setup, bind
 * checks, Wi-Fi provisioning, screens for live view, playback and alarm messages, device settings,
 * and strings kept in a private SharedPreferences file. Results go back through one-shot React
 * Native Callbacks, usually as a boolean flag followed by a message. Provisioning probes the
 * device and then starts smart-config, AP config, or both. The first outcome from the SDK status
 * callbacks, the error handlers or a background online poll answers JavaScript, guarded by a
 * per-call AtomicBoolean. Most methods catch exceptions and only log them, so on failure the
 * callback is not invoked.
 */
package JalmeTro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.selvivo.guangdianhuiyijia.MainApplication;
import com.selvivo.guangdianhuiyijia.util.LogUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorreno.demo.business.util.WifiScan;
import com.lorreno.opensdk.configwifi.LCOpenSDK_ConfigWifi;
import com.lorreno.opensdk.media.DeviceInitInfo;
import com.videogo.EzvizApplication;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.remoteplayback.list.EZPlayBackListActivity;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Per-call provisioning state lives in locals and the captured AtomicBoolean. The online poll's
 * loop flag and the handler-driven stop logic are instance state shared by all calls on this
 * module.
 */
public class EzvizModule extends ReactContextBaseJavaModule {
    private static final String TAG = "EzvizModule";
    /**
     * Used when JS passes null for cameraWifiPrefix. For example, serial ABC123 and code 123456
     * make the AP call receive EZVIZ_ABC123 and EZVIZ_123456.
     */
    private static final String CONFIG_WIFI_PREFIX = "EZVIZ_";
    private final ReactApplicationContext reactContext;
    private String lToken = null;
    private String pendingWifiBody;
    private String pendingDeviceId;
    private Callback pendingCallback;
    private DeviceInitInfo deviceInitInfo;

    /**
     * Starts at 25; stopConfig sets it to -1.
     */
    private int time = 25;
    /**
     * Receives the messages that progressRun and progressPoll send, and the removals in
     * stopConfig.
     */
    private Handler mHandler;
    /**
     * Loop condition of checkDeviceOnlineStatusCyclically. Set true on entry, then cleared on
     * success or when the try limit is passed.
     */
    private boolean isNeedCheckDeviceOnlineAgain = false;

    private EZPlayer mEZPlayer = null;
    /**
     * The same object as reactContext, used for system services, preferences and startConfigWifi.
     */
    private Context ctx;


    EzvizModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.ctx = reactContext;
    }

    @Override
    public String getName() {
        // Yields "EzvizModule", the name JavaScript looks the module up by in NativeModules.
        return EzvizModule.class.getSimpleName();
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        // Adds no constants of its own.
        return super.getConstants();
    }

    /**
     * 设置萤石云开发平台上面生成的appKey和accessToken
     */
    @ReactMethod
    public void setEzvizSDKApiInfo(String appKey, String accessToken) {
        Log.d("====setEzvizSDKApiInfo", appKey);
        // initLib runs before getInstance is used for the token. The other SDK calls in this
        // module go through the instance, so JS should call this first.
        EZOpenSDK.initLib(MainApplication.getApplication(), appKey);        
        EZOpenSDK.getInstance().setAccessToken(accessToken);
    }

    /**
     * 用于单独设置设备WiFi之后，检查设备轮训是否在线的方法。
     *
     * @param totalTimeCnt  初始设置设备所需的超时时间
     * @param intervalCnt   每次尝试，设备的间隔
     * @param deviceSerial 设备的序列号
     * @param deviceType   设备型号
     * @return 设备在指定时间内是否在线
     */
    private boolean checkDeviceOnlineStatusCyclically(int totalTimeCnt, int intervalCnt, String deviceSerial, String deviceType) {
        try {
            // Set true on every entry, so a flag left false by an earlier poll does not stop this
            // one.
            isNeedCheckDeviceOnlineAgain = true;
            int tryCnt = 0;

            while (isNeedCheckDeviceOnlineAgain) {

                EZProbeDeviceInfoResult retObject = EZOpenSDK.getInstance().probeDeviceInfo(deviceSerial, deviceType);

                // A probe counts as online when it returns with no exception, or with error code
                // 120020. A null result or any other code counts as one failed try.
                if ((retObject != null)
                        && (retObject.getBaseException() == null
                        || (retObject.getBaseException().getErrorCode() == 120020))) {
                    Log.e("====ezviz=", "device is online");
                    isNeedCheckDeviceOnlineAgain = false;
                    return true;
                } else {
                    tryCnt++;
                }

                // Integer division sets the limit. With 30000 and 5000 it is 6, so the loop ends
                // after the seventh failed probe. An intervalCnt of 0 throws ArithmeticException,
                // which the outer catch turns into false.
                if (tryCnt > (totalTimeCnt / intervalCnt)) {
                    isNeedCheckDeviceOnlineAgain = false;
                }

                try {
                    // Sleeps after every failed probe, including the last one. So 30000/5000 gives
                    // at most seven probes and 35 s of sleep, plus the time the probes take.
                    Thread.sleep(intervalCnt);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; polling goes on until the limit.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("======cameraOnWireless=", "" + e);
            e.printStackTrace();
        }

        // Reached on timeout or on any exception during polling.
        return false;
    }

    /**
     * 检查设备绑定状态
     *
     * @param serialNo    设备的序列号
     * @param deviceType 设备型号
     */
    @ReactMethod
    public void checkDeviceBindOrNot(String serialNo, String deviceType, Callback callback) {

        try {
            // Runs synchronously on the calling thread. A null result makes getBaseException
            // throw, and the catch below then leaves the callback uninvoked.
            EZProbeDeviceInfoResult retObject = EZOpenSDK.getInstance().probeDeviceInfo(serialNo, deviceType);

            // 判断设备是否属于当前用户
            if (retObject.getBaseException() == null) {
                // The first argument is true only for codes 120002 and 120023. No exception, the
                // other listed codes and any unlisted code all give false, each with its own
                // message.
                callback.invoke(false, "\u53ef\u4ee5\u76f4\u63a5\u6dfb\u52a0");
            } else {
                switch (retObject.getBaseException().getErrorCode()) {
                    case 120002:
                        callback.invoke(true, "\u53ef\u4ee5\u8fdb\u884c\u7ed1\u5b9a");
                        break;
                    case 120022:
                    case 120024:
                        callback.invoke(false, "\u8bbe\u5907\u5df2\u7ecf\u88ab\u5176\u4ed6\u5e73\u53f0\u7ed1\u5b9a");
                        break;
                    case 120020:
                    case 120029:
                        callback.invoke(false, "\u5df2\u7ecf\u88ab\u5f53\u524d\u8d26\u53f7\u7ed1\u5b9a");
                        break;
                    case 120023:
                        callback.invoke(true, "\u8bbe\u5907\u4e0d\u5728\u7ebf\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        break;
                    default:
                        callback.invoke(false, "\u67e5\u8be2\u7ed1\u5b9a\u72b6\u6001\u5931\u8d25");
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }


    /**
     * 取消设备配网
     */
    @ReactMethod
    public void stopConfigWifi() {
        // Stops only AP configuration. Smart-config is stopped separately, with stopConfigWiFi,
        // inside the status callback.
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
    }


    /**
     * 给摄像头接通无线
     *
     * @param wifiName 路由器wifi名称
     * @param wifiPsd  路由器wifi密码
     * @param secure   设备匹配码(通常是设备设备上六位数字)
     */
    @ReactMethod
    public void cameraOnWireless(String wifiName, String wifiPsd, final String deviceId, String secure, final String cameraType, @Nullable String cameraWifiPrefix, final Callback callback) {

        // This probe is synchronous and decides which configuration methods start below. Its
        // result is not re-checked later.
        final EZProbeDeviceInfoResult retObject = EZOpenSDK.getInstance().probeDeviceInfo(deviceId, cameraType);
        // A React Native Callback may be invoked only once. Every outcome below checks and clears
        // this flag in one step, so only the first result reaches JavaScript. Each call has its
        // own flag, so an earlier call's late result cannot take a later call's answer.
        final AtomicBoolean isCallBack = new AtomicBoolean(true);
        // A null prefix from JS falls back to CONFIG_WIFI_PREFIX, and the result feeds both
        // derived strings of the AP call.
        if (cameraWifiPrefix == null) {
            cameraWifiPrefix = CONFIG_WIFI_PREFIX;
        }
        // The smart-config and AP checks are separate ifs, not else-ifs. A device matching both
        // runs both branches. A device matching neither is told that its type is not supported.
        if (retObject != null && retObject.getEZProbeDeviceInfo() != null) {
            // Smart-config path. The listener below handles four statuses and ignores any others.
            if (retObject.getEZProbeDeviceInfo().getSupportWifi() == 3) {
                try {
                    EZOpenSDK.getInstance().startConfigWifi(ctx, deviceId, wifiName, wifiPsd, EZConstants.EZWiFiConfigMode.EZWiFiConfigSmart, new EZOpenSDKListener.EZStartConfigWifiCallback() {
                        @Override
                        public void onStartConfigWifiCallback(String s, EZConstants.EZWifiConfigStatus status) {
                            if (status == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {// 开始设备配网
                                LogUtil.d(TAG, "defiveFindHandler: DEVICE_WIFI_CONNECTING");
                            } else if (status == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) { // 开始设备连接
                                LogUtil.d(TAG, "defiveFindHandler: receiver WIFI while isWifiConnected is true");

                                // Configuration is not stopped here; polling starts on a thread. A
                                // later PLATFORM_REGISTED or TIME_OUT may still answer first, and
                                // the poll's result is then dropped by isCallBack.
                                answerWhenOnline(deviceId, cameraType, isCallBack, callback);
                            } else if (status == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {// 设备连接平台
                                // Configuration stops before answering, whether or not JS still
                                // gets this answer.
                                EZOpenSDK.getInstance().stopConfigWiFi();
                                LogUtil.d(TAG, "Received PLAT information on device connection ");
                                if (isCallBack.compareAndSet(true, false)) {
                                    callback.invoke(true, "\u914d\u7f51\u6210\u529f");
                                }
                            } else if (status == EZConstants.EZWifiConfigStatus.TIME_OUT) {// 设备配网超时
                                // A timeout only answers if no other outcome (registration, poll
                                // or AP result) has answered first.
                                EZOpenSDK.getInstance().stopConfigWiFi();
                                LogUtil.d(TAG, "Received PLAT information on device timeout ");
                                if (isCallBack.compareAndSet(true, false)) {
                                    callback.invoke(false, "\u914d\u7f51\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
                                }

                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("====cameraOnWireless", e.toString());
                    // A failure to start is reported as the other outcomes are, through isCallBack.
                    answerFailed(isCallBack, callback);
                }

            }
            if (retObject.getEZProbeDeviceInfo().getSupportAP() == 2) {

                try {
                    // The prefix is joined to deviceId and to secure to build two of the
                    // arguments. The boolean true and the callback complete the call.
                    EZOpenSDK.getInstance().startAPConfigWifiWithSsid(
                            wifiName, wifiPsd, deviceId, secure, cameraWifiPrefix + deviceId, cameraWifiPrefix + secure,
                            true, new APWifiConfig.APConfigCallback() {
                                @Override
                                public void onSuccess() {
                                    // AP configuration stops before the online poll starts, so the
                                    // poll alone decides the answer on this path.
                                    EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                                    answerWhenOnline(deviceId, cameraType, isCallBack, callback);
                                    Log.e("======cameraOnWireless=", "connected to device");
                                }

                                @Override
                                public void OnError(int errorCode) {
                                    // Both error forms stop AP configuration and answer through
                                    // answerFailed. OnError's code is not logged, and onErrorNew
                                    // logs its code and description.
                                    EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                                    answerFailed(isCallBack, callback);
                                }

                                @Override
                                public void onErrorNew(ConfigWifiErrorEnum configWifiErrorEnum) {
                                    EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                                    Log.e("======cameraOnWireless=", configWifiErrorEnum.code + "," + configWifiErrorEnum.description);
                                    answerFailed(isCallBack, callback);
                                }
                            });
                } catch (Exception e) {
                    Log.e("====cameraOnWireless", e.toString());
                    answerFailed(isCallBack, callback);
                }

            }
            // For example, supportWifi 1 with supportAP 0 matches neither branch and ends here.
            if (retObject.getEZProbeDeviceInfo().getSupportWifi() != 3 && retObject.getEZProbeDeviceInfo().getSupportAP() != 2) {
                // Sound wave, or no way at all, is not supported; no other branch has started.
                callback.invoke(false, "\u4e0d\u652f\u6301\u7684\u914d\u7f51\u7c7b\u578b");
            }

        } else {
            // Reached when the probe returned null or carried no probe info. No configuration
            // starts.
            callback.invoke(false, "\u672a\u67e5\u8be2\u5230\u914d\u7f51\u7c7b\u578b\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    /**
     * Polls, on its own thread because it can block for about 35 s, until the camera is online or
     * the time is up, and answers JS unless another outcome of this provisioning already has.
     */
    private void answerWhenOnline(final String deviceId, final String cameraType, final AtomicBoolean isCallBack, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 30000 ms total with a 5000 ms interval allows seven probes. true means a probe
                // saw the device online; false means the limit passed or polling threw.
                if (checkDeviceOnlineStatusCyclically(30000, 5000, deviceId, cameraType)) {
                    if (isCallBack.compareAndSet(true, false)) {
                        callback.invoke(true, "\u914d\u7f51\u6210\u529f");
                    }
                } else {
                    if (isCallBack.compareAndSet(true, false)) {
                        callback.invoke(false, "\u8bbe\u5907\u4e0d\u5728\u7ebf");
                    }
                }
            }
        }).start();
    }

    /**
     * Tells JS that provisioning failed, unless another outcome already has; from Android 8.0 (O)
     * the message asks for GPS.
     */
    private static void answerFailed(AtomicBoolean isCallBack, Callback callback) {
        if (isCallBack.compareAndSet(true, false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                callback.invoke(false, "\u914d\u7f51\u5931\u8d25\uff0c\u8bf7\u6253\u5f00GPS\u540e\u91cd\u8bd5");
            }else {
                callback.invoke(false, "\u914d\u7f51\u5931\u8d25");
            }
        }
    }

    /**
     * 获取当前连接的Wi-Fi名称
     */
    @ReactMethod
    public void getCurrentWifiName(Callback callback) {
        try {
            // Uses ctx, the React application context, for the system Wi-Fi service.
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Activity.WIFI_SERVICE);
            //得到连接的信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Finds the scan result whose BSSID equals the connected one and hands it to
                // WifiScan.getSecurity. A scan result with a null BSSID throws, which the catch
                // logs.
                for (ScanResult scanResult : wifiManager.getScanResults()) {
                    if (scanResult.BSSID.equals(wifiInfo.getBSSID())) {
                        WifiScan.getSecurity(scanResult);
                    }
                }
                JSONObject jsonObject = new JSONObject();
                // Android reports an SSID in double quotes, so "\"Home\"" is sent as Home. The
                // BSSID is passed as returned.
                jsonObject.put("SSID", wifiInfo.getSSID().replaceAll("\"", ""));
                jsonObject.put("BSSID", wifiInfo.getBSSID());
                // This callback has three arguments: a success flag, the JSON string, and a
                // message.
                callback.invoke(true, jsonObject.toString(), "\u83b7\u53d6\u6210\u529f");
                Log.d("===getCurrentWifiName", jsonObject.toString());
            } else {
                // With no connection info, empty SSID and BSSID strings keep the JSON shape the
                // same as on success.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SSID", "");
                jsonObject.put("BSSID", "");
                callback.invoke(false, jsonObject.toString(), "\u83b7\u53d6\u5931\u8d25Wi-Fi\u540d\u79f0\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                Log.d("===getCurrentWifiName", "\u83b7\u53d6\u5931\u8d25");
            }
        } catch (Exception e) {
            // The callback is not invoked when an exception occurs.
            Log.e("======", e.toString());
        }
    }


    /**
     * 开始预览
     */
    @ReactMethod
    public void startRealPlay(String deviceId, int cameraNo) {
        Log.d("========startRealPlay", cameraNo + " " + deviceId);
        try {
            EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceId);
            // Always takes camera index 0 of the device. cameraNo is only logged.
            EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
            Activity currentActivity = getCurrentActivity();
            Intent intent = new Intent(currentActivity, EZRealPlayActivity.class);
            intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
            intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
            // Request code 0. A null current activity throws here, and the exception is only
            // logged.
            currentActivity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 关闭设备加密
     */
    @ReactMethod
    public void closeImageEncry(String deviceId, String deviceCode, Callback callback) {
        Log.d("========closeImageEncry", deviceCode + " " + deviceId);
        boolean res = false;
        try {
            EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceId);
            // Only a device whose getIsEncrypt() is 1 gets setDeviceEncryptStatus(..., false).
            // Otherwise res stays false, so false means either not encrypted or a failed call.
            if (deviceInfo.getIsEncrypt() == 1) {
                res = EzvizApplication.getOpenSDK().setDeviceEncryptStatus(deviceId, deviceCode, false);
            }
            callback.invoke(res);

        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 获取布撤防状态
     */
    @ReactMethod
    public void getActionTestState(String deviceId, Callback callback) {
        Log.d("=====getActionTestState", " " + deviceId);
        try {
            EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceId);
            // Any non-zero defence value is reported as true.
            callback.invoke(deviceInfo.getDefence() != 0);
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 进行布撤防
     */
    @ReactMethod
    public void controlDeviceAlarmStatus(String deviceId, Callback callback) {
        try {
            EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceId);
            boolean isDefenceEnable = deviceInfo.getDefence() != 0;
            // Asks for the opposite of the current state. With defence 0 it requests
            // EZDefence_IPC_OPEN, and on success the cached info is set to 1.
            boolean resultStatus = EzvizApplication.getOpenSDK().setDefence(deviceId,
                    !isDefenceEnable ? EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN : EZConstants.EZDefenceStatus.EZDefence_IPC_CLOSE
            );
            if (resultStatus) {
                deviceInfo.setDefence(!isDefenceEnable ? 1 : 0);
            }
            // The callback gets the requested new state, !isDefenceEnable, whatever setDefence
            // returned.
            callback.invoke(!isDefenceEnable);
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }


    /**
     * 获取本地回放
     */
    @ReactMethod
    public void clickLocalVideo(String deviceId, String deviceInfos) {
        Log.d("========clickLocalVideo", " " + deviceId);
        try {
            EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceId);

            EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);

            Activity currentActivity = getCurrentActivity();
            Intent intent = new Intent(currentActivity, EZPlayBackListActivity.class);
            // The playback list opens with the current time as its query date. deviceInfos is not
            // read.
            intent.putExtra("queryDate", DateTimeUtil.getNow());
            intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
            intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
            currentActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 获取警告信息
     */
    @ReactMethod
    public void ezvizAlarmMessage(String deviceId) {
        Log.d("=====ezvizAlarmMessage", " " + deviceId);
        try {
            EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceId);

            Activity currentActivity = getCurrentActivity();
            Intent intent = new Intent(currentActivity, EZMessageActivity2.class);
            // The serial sent comes from the fetched device info, not directly from deviceId.
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
            currentActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }


    /**
     * SharedPreferences 保存字段
     *
     * @param key   参数名
     * @param value 参数值
     */
    @ReactMethod
    public void setStringKeyAndValue(String key, String value) {
        Log.d("===setStringKeyAndValue", key + " " + value);
        // The same private "ezviz" file that getStringKeyAndValue reads.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("ezviz", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning. Its boolean result is ignored.
        editor.commit();
    }

    @ReactMethod
    public void getStringKeyAndValue(String key, final Callback callback) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("ezviz", Context.MODE_PRIVATE);
        // A missing key yields the four-letter string "null", not a JS null.
        callback.invoke(sharedPreferences.getString(key, "null"));
    }


    /**
     * 格式化存储卡
     */
    @ReactMethod
    public void formatStorage(String deviceId, final Callback callback) {
        // The SDK call runs on a new thread, and the callback is invoked from that thread. An
        // exception there is only logged, with no callback.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The value 1 is passed to the SDK as is.
                    boolean res = EzvizApplication.getOpenSDK().formatStorage(deviceId, 1);
                    callback.invoke(res);
                } catch (Exception e) {
                    Log.e("======", e.toString());
                }
            }
        }.start();
    }

    /**
     * Sends message 1002 to mHandler, then calls stopConfig. stopConfig also removes any pending
     * post of this same runnable.
     */
    private Runnable progressRun = new Runnable() {

        @Override
        public void run() {
            Log.d("====", "\u8d85\u65f6\u914d\u7f6e\u5931\u8d25");
            mHandler.obtainMessage(1002).sendToTarget();
            stopConfig();
        }
    };

    /**
     * Each run sends message 16. stopConfig removes any 16 still queued.
     */
    private Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage(16).sendToTarget();
        }
    };


    private void stopConfig() {
        // time becomes -1 and progressRun is removed before LCOpenSDK configuration stops. The
        // listed message codes are then purged, so none queued before the stop is handled
        // afterwards.
        time = -1;
        mHandler.removeCallbacks(progressRun);
        LCOpenSDK_ConfigWifi.configWifiStop();
        mHandler.removeMessages(16);
        mHandler.removeMessages(17);
        mHandler.removeMessages(1004);
        mHandler.removeMessages(1003);
        mHandler.removeMessages(1001);
        mHandler.removeMessages(1000);
        mHandler.removeMessages(-1000);
    }
}
