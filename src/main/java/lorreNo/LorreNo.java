/*
 * Exposes a camera SDK to React Native JavaScript as a native module: its @ReactMethod entry
 * points either forward arguments to the Business singleton or open an SDK activity. Most of them
 * answer through a JS Callback whose first argument is a success flag. SDK requests are
 * asynchronous and reply through an android.os.Handler, where a msg.what of 0 is treated as
 * success and msg.obj usually carries a Business.RetObject. Instance fields carry state between
 * calls: checkoutCameraIsInit stores the search result that initDevice later reads. The wireless
 * pairing chain (cameraOnWireless, startWifiConfig, wifiAdd, stopConfig) shares one handler, a
 * poll budget and a request parked while location permission is asked.
 */
package lorreNo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.selvivo.guangdianhuiyijia.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.util.ChannelInfoUtil;
import com.lorreno.demo.business.util.WifiBindUtil;
import com.lorreno.demo.business.util.WifiScan;
import com.lorreno.demo.listview.PhoneVideoActivity;
import com.lorreno.demo.listview.RecordListActivity;
import com.lorreno.demo.listview.SDCardDownloadActivity;
import com.lorreno.demo.listview.VideoShotActivity;
import com.lorreno.demo.mediaplay.DeviceActivity;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.message.AlarmMessageActivity;
import com.lorreno.opensdk.api.bean.BreathingLightStatus;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lorreno.opensdk.api.bean.DeviceAlarmPlan;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.api.bean.FrameReverseStatus;
import com.lorreno.opensdk.api.bean.WifiAround;
import com.lorreno.opensdk.configwifi.LCOpenSDK_ConfigWifi;
import com.lorreno.opensdk.media.DeviceInitInfo;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ReactContextBaseJavaModule, so React Native builds one instance per bridge and JS
 * reaches it by the name returned from getName. The permission-callback interface is what lets
 * onRequestPermissionsResult resume a parked wireless pairing.
 */
public class LorreNo extends ReactContextBaseJavaModule implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Holds the ReactApplicationContext, not an Activity, so any activity started directly from
     * ctx needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context ctx; //上下文
    /**
     * pendingDeviceId, pendingWifiBody and pendingCallback are set together by startWifiConfig
     * when location permission is missing, and read back by onRequestPermissionsResult; a second
     * request made before the answer overwrites the first.
     */
    private String pendingDeviceId; //设备id
    /**
     * Rebuilt on each wifiAdd call; progressRun, progressPoll, the polling replies and stopConfig
     * all reach the current pairing through this field, so it must be assigned before any of them
     * runs.
     */
    private Handler mHandler; // 配合处理必须
    /**
     * Written by every checkoutCameraIsInit reply, including failed ones, and read by initDevice
     * for the MAC and IP to initialise; initDevice therefore depends on a prior search having
     * returned this device.
     */
    private DeviceInitInfo deviceInitInfo;// 设备初始化信息
    private String pendingWifiBody;//wifi信息
    private String lToken = null;
    private Callback pendingCallback;//成功回调
    /**
     * Budget of online polls left in wireless pairing: each offline or -1000 reply spends one
     * before re-polling, wifiAdd resets it to 55, and stopConfig sets it to -1 so pending replies
     * stop re-polling.
     */
    private int time = 25;  //重新发送 smartconfig 配置消息的次数

    //构造方法
    LorreNo(ReactApplicationContext reactContext) {
        super(reactContext);
        // Kept as a plain Context for starting activities, reading Wi-Fi services and checking
        // network state.
        ctx = reactContext;
    }
    //重写getName方法
    @Override
    public String getName() {
        // JS looks the module up by this name, "LorreNo", so renaming the class renames the
        // module.
        return LorreNo.class.getSimpleName();
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Adds no constants of its own, so JS sees only what the base class supplies.
        return super.getConstants();
    }

    @ReactMethod
    public void startLorreNoActivity() {
        // Launches DeviceActivity from the application context, which is why the NEW_TASK flag is
        // added.
        ctx.startActivity(new Intent(ctx, DeviceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 视介sdk 初始化
     * @param opneApi
     * @param port
     * @param token
     * @param successAction
     * @param failAction
     */
    // 设置平台 OpenApi，Token

    @ReactMethod
    public void setLCOpenSDKApiInfo(final String opneApi, final String port, final String token, final Callback successAction, final Callback failAction) {
        Log.d("====setLCOpenSDKApiInfo", opneApi+" "+port);
        // Passes two empty strings plus one "host:port" string built from the two JS arguments,
        // e.g. "host" and "443" give "host:443".
        Business.getInstance().init("","",opneApi+":"+port);
        Business.getInstance().setToken(token);
// 使用Handler.postDelayed()方法 等待0.3秒后再检查 token 是否设置成功
        Handler handler = new Handler();
        // After 300 ms the token is read back: a non-null, non-empty token calls successAction,
        // anything else calls failAction, each with an empty string.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if(Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")){
                  successAction.invoke("");
              }else{
                  failAction.invoke("");
              }
            }
        }, 300);

    }

    /**
     * 查询设备是否在线 (返回设备状态 true 在线   false 离线   ， 对应的描述)
     * @param code
     * @param callback
     */
    @ReactMethod
    public void checkDeviceOnline(String code ,final Callback callback) {
        try {
            // The online query is asynchronous; the answer arrives later in handleMessage with
            // msg.what 0 on success and a DeviceOnline.Response in retObject.resp.
            Business.getInstance().checkOnline(code, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    switch (msg.what) {
                        case 0:
                            DeviceOnline.Response resp = (DeviceOnline.Response) retObject.resp;
                            // Only the exact string "1" counts as online; every other onLine
                            // value, such as "0", is reported to JS as (false, offline message).
                            if (resp.data.onLine.equals("1")) {
                                Log.d("=====", "Online");
                               callback.invoke(true,"设备在线");
                            } else {
                                Log.d("=====", "offline");
                                callback.invoke(false,"设备离线");
                            }
                            break;
                        default:
                            // Any non-zero code is reported with the same false flag as an offline
                            // device, so JS cannot tell a failed query from an offline camera.
                            callback.invoke(false,"设备离线");
                            break;
                    }

                }
            });
        } catch (Exception e) {
            Log.e("======", e.toString());
        }

    }

    /**
     * 查询设备绑定状态
     * @param deviceId
     * @param callback
     */
    @ReactMethod
    public void checkDeviceBindOrNot(String deviceId, final Callback callback) {
        try {
            // Asks the cloud whether the device is bound; the reply's isBind and isMine flags
            // choose one of three answers.
            Business.getInstance().checkBindOrNot(deviceId, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    if (msg.what == 0) {
                        CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObject.resp;
                        // Unbound is the only case answered true, meaning the device may be bound
                        // now.
                        if (!resp.data.isBind) {
                            Log.d("=====", "not  bind");
                            callback.invoke(true,"可以进行绑定");
                        } else {
                            // Here isBind is already true, so isMine alone separates a device
                            // bound to this account from one bound to another account; both answer
                            // false.
                            if (resp.data.isBind && resp.data.isMine) {
                                callback.invoke(false,"已经被当前账号绑定");
                                Log.d("=====", "not  isBindtrue");
                            } else {
                                callback.invoke(false,"设备被其他账号绑定");
                                Log.d("=====", "not  isBind 2"+ retObject.mMsg);
                            }

                        }
                    } else {
                        // A non-zero code means the bind query itself failed, reported as false
                        // with its own message.
                        callback.invoke(false,"查询绑定状态失败");
                        Log.d("=====", " " + retObject.mMsg);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("======", e.toString());
        }

    }

    /**
     * 有线方式绑定
     * @param deviceId
     * @param callback
     */
    @ReactMethod
    public void cameraOnWired(final String deviceId, final Callback callback) {
        try {
            // 设备是否被绑定，未绑定时再查询是否在线
            Business.getInstance().checkBindOrNot(deviceId, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    if (msg.what == 0) {
                        CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObject.resp;
                        if (!resp.data.isBind) {
                            Log.d("=====", "not  bind");
                            // 未被绑定,在线查询
                            Business.getInstance().checkOnline(deviceId, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                                    switch (msg.what) {
                                        case 0:
                                            DeviceOnline.Response resp = (DeviceOnline.Response) retObject.resp;
                                            // As in checkDeviceOnline, only onLine equal to "1"
                                            // yields (true, online message).
                                            if (resp.data.onLine.equals("1")) {
                                                Log.d("=====", "Online");
                                                callback.invoke(true,"设备在线");
                                            } else {
                                                Log.d("=====", "offline");
                                                callback.invoke(false, "设备离线");
                                            }
                                            break;
                                        default:
                                            callback.invoke(false,"设备不在线");
                                            break;
                                    }

                                }
                            });
                        } else {
                            // For a bound device, being bound to the current account answers true
                            // and being bound to another account answers false, without any online
                            // check.
                            if (resp.data.isBind && resp.data.isMine) {
                                callback.invoke(true, "已被绑定");
                                Log.d("=====", "not  isBindtrue");
                            } else {
                                callback.invoke(false, "已经被自己绑定");
                                Log.d("=====", "not  isBind 2");
                            }
                        }
                    } else {
                        // Non-zero bind-query codes stop the chain before the online check.
                        callback.invoke(false, "查询绑定状态失败");
                        Log.d("=====", " " + retObject.mMsg);
                    }

                }
            });


        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 获取手机当前连接的wifi名称
     * @param callback
     */
    @ReactMethod
    public void getCurrentWifiName(Callback callback){
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            // getConnectionInfo reports the network the phone is joined to now, which is the one
            // named back to JS.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null) {
                JSONObject jsonObject = new JSONObject();
                List<ScanResult> list = wifiManager.getScanResults();
                // Walks the latest scan results looking for the entry whose BSSID matches the
                // connected access point.
                for (int i = 0; i < list.size(); i++) {
                    ScanResult sc = list.get(i);
                    if (sc.BSSID.equals(wifiInfo.getBSSID())) {
                        WifiScan.getSecurity(sc);
                    }
                }
                // Android returns SSIDs of UTF-8 names wrapped in double quotes, so every quote is
                // stripped, e.g. "\"Home\"" becomes Home.
                jsonObject.put("SSID", wifiInfo.getSSID().replaceAll("\"", ""));
                jsonObject.put("BSSID", wifiInfo.getBSSID());
                // Callback shape is (flag, JSON string with SSID and BSSID, message); JS has to
                // parse the second argument.
                callback.invoke(true, jsonObject.toString(),"获取成功");
                Log.d("===getCurrentWifiName",jsonObject.toString());
            } else {
                JSONObject jsonObject = new JSONObject();
                // The failure branch still sends both keys, as empty strings, so JS sees the same
                // JSON shape either way.
                jsonObject.put("SSID", "");
                jsonObject.put("BSSID", "");
                callback.invoke(false, jsonObject.toString(),"获取失败Wi-Fi名称，请检查网络");
                Log.d("===getCurrentWifiName","获取失败");
            }
        }catch (Exception e) {
            // A null scan list or a JSON error ends here and only logs, so JS gets no callback.
            Log.e("======", e.toString());
        }
    }

    /**
     * 设备初始化检测
     * @param deviceId 待检测设备deviceID
     * timeOut：搜索设备超时时间
     * callback  回调设备初始化状态
     */
    @ReactMethod
    public void checkoutCameraIsInit(String deviceId, int timeOut, final Callback callback) {
        try {
            Log.d("=======","checkoutCameraIsInit" + deviceId + " "+timeOut);
            // searchDevice looks for the device on the local network for at most timeOut, in the
            // SDK's unit, and hands back a DeviceInitInfo in msg.obj.
            Business.getInstance().searchDevice(deviceId, timeOut, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Stored before the switch, so every reply replaces the previous search
                    // result, even when it is a failure.
                    deviceInitInfo = (DeviceInitInfo) msg.obj;
                    // The second callback argument is the init status: codes 1 and 2 map straight
                    // to status 1 and 2, code 0 passes through mStatus 0, 1 or 2 and sends false
                    // for any other value, and all other codes send (false, message).
                    switch (msg.what) {
                        case 0:
                            Log.d("=======searchDevice", deviceInitInfo.mMac + " mstatus " + deviceInitInfo.mStatus);
                            if (deviceInitInfo != null) {
                                if (deviceInitInfo.mStatus == 0) {
                                    callback.invoke(true,0);
                                } else if (deviceInitInfo.mStatus == 1) {
                                    callback.invoke(true,1);
                                } else if (deviceInitInfo.mStatus== 2) {
                                    callback.invoke(true,2);
                                } else {
                                    callback.invoke(true,false);
                                }
                            }else{
                                callback.invoke(true,false);
                            }
                            break;
                        case 1:
                            callback.invoke(true,1);
                            break;
                        case 2:
                            callback.invoke(true,2);
                            break;
                        default:
                            Log.d("=====", " checkoutCameraIsInit "+msg.what);
                            callback.invoke(false,"初始化检测失败");
                            break;
                    }


                }
            });
        } catch (Exception e) {
            Log.e("====", e.toString());
        }

    }

    /**
     * 首次进行验证初始化设置密码
     * @param deviceId  deviceID
     * @param password  密码
     * @param callback  结果返回
     */
    @ReactMethod
    public void initDevice(String deviceId ,String password,final Callback callback){
        try {
            if(deviceInitInfo != null){
                Log.d("======initDevice mac ip",deviceInitInfo.mMac+"  "+deviceInitInfo.mIp);
                // Uses the MAC and IP remembered from the last checkoutCameraIsInit reply to
                // address the device; the password is set on it as given from JS.
                Business.getInstance().initDevice(deviceInitInfo.mMac, deviceInitInfo.mIp, password, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                // Success answers (true, true); every non-zero code answers
                                // (false, message).
                                callback.invoke(true,true);
                                break;
                            default:
                                callback.invoke(false,"初始化失败");
                                break;
                        }

                    }
                });
            }else{
                // Reached when no search has stored a result yet, so checkoutCameraIsInit must run
                // first.
                callback.invoke(false,"设备初始化信息为空");
            }

        } catch (Exception e) {
            Log.e("====", e.toString());
        }
    }

    /**
     * 校验设备密码
     * @param deviceId
     * @param password
     * @param callback
     */
    @ReactMethod
    public void checkPwdValidity(String deviceId ,String password,final Callback callback){
        try {
            Business.getInstance().checkPwdValidity(deviceId, password, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The single argument is false when the SDK reports code 0 and true for every
                    // other code.
                    switch (msg.what) {
                        case 0:
                            callback.invoke(false);
                            break;
                        default:
                            callback.invoke(true);
                            break;
                    }

                }
            });

        } catch (Exception e) {
            Log.e("====", e.toString());
        }
    }

    /**
     * 切换wifi
     * @param code
     * @param wifiBody
     * @param callBack
     */
    @ReactMethod
    public void controlDeviceWifi(String code,String wifiBody,final Callback callBack){
        try{
            Log.d("===","controlDeviceWifi"+code);
            // wifiBody is a JSON object string with ssid, bssid, linkEnable and password, e.g.
            // {"ssid":"Home","bssid":"...","linkEnable":true,"password":"..."}; a missing key
            // throws JSONException, which is only logged.
            JSONObject wifi = new JSONObject(wifiBody);
            String ssid = wifi.getString("ssid");
            String bssid = wifi.getString("bssid");
            boolean linkEnable = wifi.getBoolean("linkEnable");
            String password = wifi.getString("password");
                // Argument order is bssid, ssid, password, device code, linkEnable; code 0 answers
                // true and any other code false.
                Business.getInstance().connectWifi(bssid, ssid, password, code, linkEnable, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 0) {
                            callBack.invoke(true, "切换成功");
                        } else {
                            callBack.invoke(false, "切换失败");
                        }
                    }
                });

        }catch (Exception e){
            Log.d("====controlDeviceWifi",e.toString());
        }
    }

    /**
     * 无线方式绑定设备
     * @param deviceId
     * @param wifiBody
     * @param callback
     */
    // 唤醒配网
    @ReactMethod
    public void cameraOnWireless(final String deviceId, final String wifiBody, final Callback callback) {
        try {
            Log.d("=======cameraOnWireless",deviceId);
            // 设备是否被绑定
            Business.getInstance().checkBindOrNot(deviceId, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    // Codes other than 0 and -1000 are a failed bind check.
                    if (msg.what == 0) {
                        CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObject.resp;
                        if (!resp.data.isBind) {//未被绑定，
                            // Hands the same callback to the pairing flow, which reports the final
                            // pairing result through it.
                            startWifiConfig(deviceId, wifiBody,callback); //开始配网
                        } else {
                            // isBind is already true here, so isMine alone picks which of the two
                            // refusal messages JS receives.
                            if (resp.data.isBind && resp.data.isMine) {//已经被自己绑定
                                callback.invoke(false, "已经被自己绑定");
                                Log.d("=====", "已经被自己绑定");
                            } else {
                                callback.invoke(false, "已经被他人绑定");
                                Log.d("=====", "已经被他人绑定");
                            }
                        }
                    }else if(msg.what == -1000){
                        Log.d("=====", retObject.mMsg);
                        callback.invoke(false,"连接超时，检测手机网络重新配置");
                    }else {
                        callback.invoke(false, "查询绑定状态失败");
                    }

                }
            });


        } catch (Exception e) {
            Log.e("====cameraOnWireless", e.toString());
        }
    }

    /**
     * 获得摄像机呼吸灯状态
     * @param deviceId
     * @param callback
     */
    @ReactMethod
    public void getBreathingLightStatus(String deviceId,final Callback callback){
        try {
            // Every cloud query below first checks that a non-empty token was set by
            // setLCOpenSDKApiInfo and answers false at once otherwise, without sending a request.
            if (Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")) {
                Business.getInstance().getBreathingLightStatus(deviceId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Business.RetObject retObject = (Business.RetObject) msg.obj;
                        // Each nested null check on the reply, the response and its data leads to
                        // the same (false, false, message) answer, so only a full reply can report
                        // a status.
                        if (retObject != null) {
                            if (retObject.resp != null) {
                                BreathingLightStatus.Response response = (BreathingLightStatus.Response) retObject.resp;
                                if (response != null) {
                                    if (response.data != null) {
                                        BreathingLightStatus.ResponseData responseData = response.data;
                                        Log.d("====responseData.status",responseData.status);
                                        if (msg.what == 0) {
                                            // The second argument is the light state: only the
                                            // exact status "off" gives false, and any other value
                                            // with code 0 gives true.
                                            if (responseData.status.equals("off")) {
                                                callback.invoke(true,false,"呼吸灯关闭");
                                            } else {
                                                callback.invoke(true,true,"呼吸灯开启");
                                            }
                                        }else {
                                            callback.invoke(false,false,"呼吸灯状态获取失败");
                                        }
                                    }else {
                                        callback.invoke(false,false,"呼吸灯状态获取失败");
                                    }
                                }else {
                                    callback.invoke(false,false,"呼吸灯状态获取失败");
                                }
                            }else {
                                callback.invoke(false,false,"呼吸灯状态获取失败");
                            }
                        }else {
                            callback.invoke(false,false,"获取失败");
                        }


                    }
                });
            }else {
                callback.invoke(false,false,"未设置token,获取失败");
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }
    /**
     * 设置摄像机呼吸灯状态
     * @param deviceId
     * @param code
     * @param callback
     */
    @ReactMethod
    public void controlBreathingLightStatus(String deviceId,String code,final Callback callback){
        try {
            if (Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")) {
                // The code string from JS is passed to the SDK unchanged; success is code 0 with a
                // non-null reply object.
                Business.getInstance().controlBreathingLightStatus(deviceId, code, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Business.RetObject retObject = (Business.RetObject) msg.obj;
                        if (retObject != null) {
                            if (msg.what == 0) {
                                callback.invoke(true, "设置成功");
                            }else{
                                callback.invoke(false, "呼吸灯状态设置失败");
                            }
                        }else{
                            callback.invoke(false, "呼吸灯状态设置失败");
                        }

                    }
                });
            }else {
                callback.invoke(false,"未设置token,获取失败");
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     *获取镜像翻转状态
     * @param deviceId
     * @param channelId
     * @param callBack
     */
    @ReactMethod
    public void getFrameReverseStatus(String deviceId,String channelId ,final Callback callBack){
        try {
            Log.d("=====","getFrameReverseStatus   "+deviceId+"   channelId"+channelId);
            if (Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")) {
                // Callback shape is (flag, reversed, message), where the middle value is true only
                // when the device reports the direction "reverse".
                Business.getInstance().getFrameReverseStatus(deviceId, channelId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Business.RetObject retObject = (Business.RetObject) msg.obj;
                        if (msg.what == 0) {
                            if (retObject != null){
                                FrameReverseStatus.Response response = (FrameReverseStatus.Response) retObject.resp;
                                if(response != null){
                                    FrameReverseStatus.ResponseData responseData = response.data;
                                    if(responseData != null){
                                        Log.d("========","response"+responseData.direction);
                                        // Any direction other than the exact string "reverse" is
                                        // reported as not reversed.
                                        if(responseData.direction.equals("reverse")){
                                            callBack.invoke(true,true,"成功");
                                        }else{
                                            callBack.invoke(true,false,"成功");
                                        }
                                    }else{
                                        callBack.invoke(false,false,"摄像头翻转状态获取失败");
                                    }
                                }else{
                                    callBack.invoke(false,false,"摄像头翻转状态获取失败");
                                }
                            }
                        }else {
                            callBack.invoke(false,false,"摄像头翻转状态获取失败");
                        }

                    }
                });
            }else {
                callBack.invoke(false,false,"未设置token,获取失败");
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 设置镜像翻转状态
     * @param deviceId
     * @param direction
     * @param channelId
     * @param callback
     */

    @ReactMethod
    public void controlFrameReverseStatus(String deviceId,String direction,String channelId,final Callback callback){
        try {
            if (Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")) {
                // direction is forwarded as received from JS; this call makes no check that it
                // matches the values getFrameReverseStatus reports.
                Business.getInstance().modifyFrameReverseStatus(deviceId, direction, channelId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Business.RetObject retObject = (Business.RetObject)msg.obj;
                        if(retObject != null){
                            if (msg.what == 0) {
                                callback.invoke(true,"设置成功");
                            }else
                            {
                                callback.invoke(false,"摄像头翻转设置失败");
                            }
                        }else{
                            callback.invoke(false,"摄像头翻转设置失败");
                        }
                    }
                });
            }else {
                callback.invoke(false,"未设置token,获取失败");
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }
    /**
     * 获取动检计划
     * @param deviceId
     * @param callback
     */
    @ReactMethod
    public void getDeviceAlarmStatus(String deviceId, String channelId,final Callback callback){
        try {
                // The callback shape here is (flag, JSON array string, message); failures send
                // "[]" so JS can parse the second argument on every path.
                if(Business.getInstance().getToken()== null||Business.getInstance().getToken().equals(""))
                {
                    callback.invoke(false,"[]","未设置token,获取失败");
                    return;
                }
                // Checks phone connectivity before calling the SDK, so an offline phone fails at
                // once instead of waiting for a request error.
                if(!WifiBindUtil.isNetworkAvailable(ctx)){
                    callback.invoke(false,"[]","检查网络,动检计划获取失败");
                    Log.d("=====", "isNetworkAvailable false");
                    return;
                }

                // The SDK takes channelId before deviceId, the reverse of this method's own
                // parameter order.
                Business.getInstance().getAlarmStatusPlan(channelId,deviceId,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what == 0){
                            Business.RetObject retObject = (Business.RetObject) msg.obj;
                            DeviceAlarmPlan.Response resp = (DeviceAlarmPlan.Response)retObject.resp;
                            if(resp != null){
                                DeviceAlarmPlan.ResponseData responseData = resp.data;
                                if(responseData != null && responseData.rules != null){
                                    List<DeviceAlarmPlan.ResponseData.RulesElement> rules = responseData.rules;
                                    JSONArray jsonArray = new JSONArray();
                                    if(rules.size() > 0 ){
                                        // Each rule becomes one object with enable, timestamp,
                                        // endTime, beginTime and period; a rule whose put throws
                                        // is left out while the others are still sent, e.g. 3
                                        // rules with 1 failure give a 2-element array.
                                        for(int i = 0;i < rules.size(); i++){
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("enable",rules.get(i).enable);
                                                jsonObject.put("timestamp",rules.get(i).timestamp);
                                                jsonObject.put("endTime",rules.get(i).endTime);
                                                jsonObject.put("beginTime",rules.get(i).beginTime);
                                                jsonObject.put("period",rules.get(i).period);
                                                jsonArray.put(jsonObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        callback.invoke(true,jsonArray.toString(),"获取成功");
                                        Log.d("========rules",rules.size()+" "+jsonArray.toString());
                                    }else{
                                        // An empty rule list is still a success with "[]", which
                                        // keeps "no plan" apart from a failed query that answers
                                        // false.
                                        callback.invoke(true,"[]","获取成功");
                                        Log.d("========rules","DeviceAlarmPlan"+msg.what);
                                    }
                                }else{
                                    Log.d("========rules","DeviceAlarmPlan 空");
                                    callback.invoke(false,"[]","动检计划获取失败");
                                }

                            }else{
                                callback.invoke(false,"[]","动检计划获取失败");
                                Log.d("========rules","DeviceAlarmPlan"+msg.what);
                            }

                        }else {
                            Log.d("========rules","DeviceAlarmPlan"+msg.what);
                            callback.invoke(false,"[]","动检计划获取失败");
                        }

                    }
                });
        } catch (Exception e) {
            Log.e("======", e.toString());
        }

        // Runs right after the request is issued, before any reply arrives.
        Log.d("====", "getDeviceAlarmStatus");
    }

    /**
     * 设置动检开关
     * @param deviceId
     * @param enable
     * @param channelId
     * @param callback
     */
    @ReactMethod
    public void controlDeviceAlarmStatus(String deviceId, final boolean enable, String channelId,final Callback callback){
        try {
            if (Business.getInstance().getToken() != null && !Business.getInstance().getToken().equals("")) {
                // enable comes first in the SDK call, followed by deviceId and channelId; the
                // reply only has its code checked.
                Business.getInstance().modifyAlarmPlan(enable, deviceId, channelId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 0) {
                            callback.invoke(true, "设置成功");
                        } else {
                            callback.invoke(false, "动检开关设置失败");
                        }

                    }
                });
            } else {
                callback.invoke(false, "未设置token,获取失败");
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }
    /**
     * 动检设置
     * @param deviceId
     * @param channelId
     * @param rules
     * @param callback
     */
    @ReactMethod
    public void modifyDeviceAlarmPlan(String deviceId, String channelId, String rules,final Callback callback){
        try{
            if(Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")){
                Log.d("====rules", " "+rules);
                // rules is the raw string from JS and is passed on without parsing; as with
                // getAlarmStatusPlan, channelId comes before deviceId.
                Business.getInstance().setDeviceAlarmPlan(channelId,deviceId,rules,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Business.RetObject retObject = (Business.RetObject) msg.obj;
                        if(retObject != null ){
                            if (msg.what == 0) {
                                // On success the SDK's own message text is returned instead of a
                                // fixed string.
                                callback.invoke(true, retObject.mMsg);
                            } else {
                                callback.invoke(false, "动检计划设置失败");
                            }
                        }else{
                            callback.invoke(false, "动检计划设置失败");
                        }

                    }
                });
            }else{
                callback.invoke(false,"未设置token,获取失败");
            }

        }catch (Exception e){
            Log.e("=====","modifyDeviceAlarmPlan "+ e.toString());
        }

    }
    /**
     * 获取周围WIFI
     * @param deviceId
     */
    @ReactMethod
    public void getDeviceAroundWifi(String deviceId,final Callback callback){
        try {
            Log.d("=====","getDeviceAroundWifi");
            // A missing token answers with "" as the list, not the "[]" used by the other failure
            // branch below.
            if(Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")){

                //获取周围WIFI
                Business.getInstance().getWifiStatus(deviceId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(msg.what == 0){
                            Business.RetObject retObject = (Business.RetObject) msg.obj;
                            if(retObject != null){
                                WifiAround.Response response = (WifiAround.Response)retObject.resp;
                                WifiAround.ResponseData responseData = response.data;
                                Log.d("=========responseData",responseData.wLan.toString());
                                JSONArray jsonArray = new JSONArray();
                                // Each nearby network becomes an object with auth, bssid, ssid,
                                // intensity and linkStatus; the finished array is sent as a string
                                // together with the SDK's message.
                                for(int i =0 ; i < responseData.wLan.size();i++){
                                    WifiAround.ResponseData.WLanElement element = responseData.wLan.get(i);
                                    JSONObject jsonObject = new JSONObject();
                                    try {

                                        jsonObject.put("auth",element.auth);
                                        jsonObject.put("bssid",element.bssid);
                                        jsonObject.put("ssid",element.ssid);
                                        jsonObject.put("intensity",element.intensity);
                                        jsonObject.put("linkStatus",element.linkStatus);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Log.d("=====wlan)",jsonArray.toString());
                                callback.invoke(true,jsonArray.toString(),retObject.mMsg);
                            }
                        }else {
                            Log.d("=====获取wifi列表失败","");
                            // Any non-zero code answers (false, "[]", message).
                            callback.invoke(false,"[]","wifi列表获取失败");
                        }

                    }
                });
            }else{
                callback.invoke(false,"","未设置token,获取失败");
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 开启直播
     * @param deviceId
     * @param channelInfo
     * @param callback
     */
    @ReactMethod
    public void onLive(String deviceId,String channelInfo,final Callback callback){
        Log.d("========onlive", channelInfo+" "+deviceId);

        try {
            // With no foreground activity nothing is started and no callback is called.
            Activity activity = this.getCurrentActivity();
            // This entry point requires a token longer than one character, which is stricter than
            // the non-empty check used elsewhere.
            if(Business.getInstance().getToken()!= null && Business.getInstance().getToken().length()>1){

                if(activity != null){
                    JSONObject jsonObject = new JSONObject(channelInfo);
                    // transformChannelInfo fills the shared ChannelInfoUtil state that the next
                    // lines read, so it must come first. channelInfo must be a JSON object
                    // string; a parse error is only logged and JS gets no callback.
                    Business.getInstance().transformChannelInfo(jsonObject);
                    Intent intent = new Intent(activity, MediaPlayActivity.class);
                    // ChannelInfoUtil now holds the channel just converted, so its UUID names the
                    // channel to play; TYPE 1 selects live view.
                    intent.putExtra("UUID", ChannelInfoUtil.getChannelInfo().getUuid());
                    intent.putExtra("TYPE", 1);
                    // Passes the string resource id, an int, not the text itself.
                    intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
                    // JS is told of success before the activity is launched.
                    callback.invoke(true,"进入预览界面");
                    // Started for a result with request code 0, so the result goes back to the
                    // host activity and not to this module.
                    activity.startActivityForResult(intent, 0);
                }
            }else{
                callback.invoke(false,"请检查网络，未获取token");
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }
    /**
     * 截图
     * @param deviceId
     */
    @ReactMethod
    public void getLorreNoScreensShotsImageList(String deviceId){
        // Started from the application context with NEW_TASK; the only extra is the raw deviceId.
        Intent intent = new Intent(ctx, VideoShotActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 本地录像界面
     * @param deviceId
     * @param channelInfo
     */
    @ReactMethod
    public void clickLocalVideo(String deviceId,String channelInfo){
        // Unlike the cloud variants, no token check is made before opening local recordings.
        Log.d("========clickLocalVideo", channelInfo+" "+deviceId);
        try {
            Activity activity = this.getCurrentActivity();
            if(activity != null){
                JSONObject jsonObject = new JSONObject(channelInfo);
                Business.getInstance().transformChannelInfo(jsonObject);
                // The intent is built with ctx but started through activity, so no NEW_TASK flag
                // is needed.
                Intent intent = new Intent(ctx, RecordListActivity.class);
                intent.putExtra("UUID", ChannelInfoUtil.getChannelInfo().getUuid());
                // TYPE 2 selects device-local records in RecordListActivity, while clickCloudVideo
                // uses 3 for cloud records.
                intent.putExtra("TYPE", 2);
                intent.putExtra("MEDIA_TITLE", R.string.local_records_name);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 手机视频界面
     * @param deviceId
     *
     */
    @ReactMethod
    public void clickPhoneVideo(String deviceId){
        // Needs no channel conversion, only the deviceId extra, so it starts directly from the
        // application context.
        Intent intent = new Intent(ctx,PhoneVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceId", deviceId);
        ctx.startActivity(intent);
    }
    /**
     * 云视频界面
     * @param deviceId
     * @param channelInfo
     */
    @ReactMethod
    public void clickCloudVideo(String deviceId,String channelInfo){
        Log.d("========clickCloudVideo", channelInfo+" "+deviceId);
        try {
            Activity activity = this.getCurrentActivity();
            if(activity != null){
                // This method has no callback, so a missing token is shown to the user as a Toast
                // on the current activity instead.
                if(Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")){
                    JSONObject jsonObject = new JSONObject(channelInfo);
                    Business.getInstance().transformChannelInfo(jsonObject);
                    Intent intent = new Intent(ctx, RecordListActivity.class);
                    intent.putExtra("UUID", ChannelInfoUtil.getChannelInfo().getUuid());
                    // TYPE 3 makes RecordListActivity show cloud records for the converted
                    // channel.
                    intent.putExtra("TYPE", 3);
                    intent.putExtra("MEDIA_TITLE", R.string.cloud_records_name);
                    activity.startActivity(intent);
                }else
                {
                    Toast.makeText(activity, "未获取token", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 报警信息
     * @param deviceId
     * @param channelInfo
     */
    @ReactMethod
    public void getAlarmInformation(String deviceId,String channelInfo){
        Log.d("=====getAlarmInformati", channelInfo+" ");
        try {
            Activity activity = this.getCurrentActivity();
            if(activity != null ){
                if(Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")){
                    JSONObject jsonObject = new JSONObject(channelInfo);
                    // Fills ChannelInfoUtil, from which the serial, UUID and index extras below
                    // are read.
                    Business.getInstance().transformChannelInfo(jsonObject);
                    Intent intent = new Intent(ctx, AlarmMessageActivity.class);
                    intent.putExtra("sn", ChannelInfoUtil.getChannelInfo().getDeviceCode());
                    intent.putExtra("UUID", ChannelInfoUtil.getChannelInfo().getUuid());
                    // sn, UUID and index together name the channel whose alarm messages the
                    // activity lists.
                    intent.putExtra("index", ChannelInfoUtil.getChannelInfo().getIndex());
                    activity.startActivity(intent);
                }else
                {
                    Toast.makeText(activity, "未获取token", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * 设备升级
     * @param deviceId
     * @param callback
     */
    @ReactMethod
    public void upgradeDevice(String deviceId,final Callback callback){
        try {
            if(Business.getInstance().getToken()!= null&&!Business.getInstance().getToken().equals("")){
                // On a non-zero code the SDK's own message is passed back to JS; a reply with a
                // null msg.obj produces no callback.
                Business.getInstance().deviceUpagrade(deviceId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(msg.obj != null){
                            Business.RetObject retObject = (Business.RetObject)msg.obj;
                            if (msg.what == 0) {
                                callback.invoke(true, "升级成功");
                            }else {
                                callback.invoke(false,retObject.mMsg);
                            }
                        }
                    }
                });
            }else {
                callback.invoke(false,"未获取token");
            }
        } catch (Exception e) {
            Log.e("======upgradeDevice", e.toString());
        }
    }
    /**
     * SD卡录像下载界面
     * @param deviceId
     */
    @ReactMethod
    public void goToSDCardDownloadVedio(String deviceId){
        Intent intent = new Intent(ctx, SDCardDownloadActivity.class);
        // Same launch pattern as clickPhoneVideo: application context, NEW_TASK flag, deviceId as
        // the only extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceId", deviceId);
        ctx.startActivity(intent);
    }


    //表示处理结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        // Only one permission is requested, so a single granted entry means location access was
        // given and the parked pairing request resumes with the fields saved by startWifiConfig.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 已经获取定位权限，开始配网
            Log.e("=======", "已经获取权限");
            wifiAdd(pendingDeviceId,pendingWifiBody,pendingCallback);
        } else{
            // On denial only a log line is written; the parked fields keep their values until the
            // next request overwrites them.
            Log.e("======", "位置服务已被禁止，请在《权限管理》打开");
        }
    }

    // 请求定位权限
    public void requestLocationPermission() {
        // Both branches make the identical request with request code 1; the rationale answer
        // changes only the log line, and a current activity must exist.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d("========","Marlo + shouldShowRequestPermission true 1");
            ActivityCompat.requestPermissions(this.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            ActivityCompat.requestPermissions(this.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Log.d("========","Marlo + shouldShowRequestPermission true 2");
        }
    }
    public void startWifiConfig( final String deviceId, final String wifiBody,final Callback callback) {
        // Below Android 6.0 permissions are granted at install time, so the runtime check is
        // skipped; from 6.0 on, reading Wi-Fi scan results requires location permission.
        boolean isMinSDKM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        boolean isGranted = ActivityCompat.checkSelfPermission(this.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (isMinSDKM || isGranted) {
            Log.d("=========","有权限");
            wifiAdd(deviceId, wifiBody,callback);
        } else {
            Log.d("=========","无权限");
            // The request is parked in fields because the permission answer arrives later in
            // onRequestPermissionsResult, which has no other way to reach these arguments.
            pendingDeviceId = deviceId;
            pendingWifiBody = wifiBody;
            pendingCallback = callback;
            requestLocationPermission();
        }
    }
    public void wifiAdd(final String deviceId,final String wifiBody,final Callback callback) {
        try {
            // Allows 55 online polls; with the 2 s sleep per offline reply that is at least 110 s
            // of waiting, just inside the 120 s timeout set below.
            time = 55;
            JSONObject jsonObject = new JSONObject(wifiBody);
            String ssid = jsonObject.getString("ssid");
            String bssid = jsonObject.getString("bssid");
            Boolean linkEnable = jsonObject.getBoolean("linkEnable");
            String password = jsonObject.getString("password");

            // Looks up the security capabilities of the network with this SSID so the SDK can
            // encode the credentials to match it.
            String capabilities = WifiBindUtil.getInstance().getWifiCapabilities(ssid, ctx);

            Log.d("===wifiAdd", ssid);
            // Codes 16 and 17 are posted by this class itself (poll tick, device online); 1000
            // means success; every other code, including the 1002 posted by progressRun, is
            // treated as failure.
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.d("========","msg.what"+msg.what);
                    switch (msg.what) {
                        case 16:
                            //循环调用设备在线状态的检测接口，次数由 time 控制
                            Log.d("=======", "无线配对 smartConfig" + "  轮询检测设备在线");
                            //手机网络检测

                            if (!WifiBindUtil.isNetworkAvailable(ctx)) {
                                callback.invoke( false, "检查网络,不可用");
                                Log.d("=====", "isNetworkAvailable false");
                                stopConfig();
                                return;
                            }
                            // Each tick issues one online query; its reply either posts 17 or
                            // schedules the next 16, so at most one poll is in flight.
                            Business.getInstance().checkOnline(deviceId, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                                    switch (msg.what) {
                                        case 0:
                                            DeviceOnline.Response resp = (DeviceOnline.Response) retObject.resp;

                                            // As elsewhere, only "1" counts as online; the success
                                            // report is handed to message 17 so it runs through
                                            // the outer handler's switch.
                                            if (resp.data.onLine.equals("1")) {
                                                mHandler.obtainMessage(17).sendToTarget();
                                            } else {
                                                // The 2 s sleep runs on the thread that delivers
                                                // these handler messages, so other messages on that
                                                // thread wait until it ends.
                                                if(time>0){
                                                    try {
                                                        Thread.sleep(2000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Spending one unit before re-posting 16 means time
                                                    // reaching 0 stops polling; pairing then ends by
                                                    // message 1000, another SDK code or the 120 s
                                                    // timeout.
                                                    time--;
                                                    mHandler.obtainMessage(16).sendToTarget();//轮询发送
                                                }
                                            }
                                            break;

                                        // -1000 gets the same sleep-and-retry as an offline answer
                                        // instead of failing pairing.
                                        case -1000:
                                            if (time > 0) {
                                                Log.d("===", "code:-1000..... try again checkOnline");
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                time--;
                                                mHandler.obtainMessage(16).sendToTarget();//轮询发送
                                            }
                                            break;

                                        // Any other code from the online query ends pairing with a
                                        // failure.
                                        default:
                                            Log.d("=======", "无线配对 smartConfig default");
                                            // 提示配对失败
                                            callback.invoke(false,"配对失败");
                                            stopConfig();
                                            time = -1;
                                            break;
                                    }

                                }
                            });
                            break;
                        case 17:
                            Log.d("=======", "无线配对 smartConfig 设备在线");
                            // Online reported by polling counts as paired; stopConfig then halts
                            // the SDK broadcast and clears queued codes.
                            callback.invoke(true, "配对成功");
                            stopConfig();
                            break;
                        case 1000:
                            Log.d("=======", "无线配对 smartConfig success");
                            // Success signalled by the SDK itself also ends pairing, without
                            // waiting for polling.
                            callback.invoke(true, "配对成功");
                            stopConfig();
                            time = -1;
                            break;

                        default:
                            // Also reached by 1002 from progressRun, since stopConfig does not
                            // remove that code: a timeout posts 1002, stopConfig runs, then 1002
                            // arrives here and reports the failure.
                            Log.d("=======", "无线配对 smartConfig default" + msg.what);
                            // 提示配对失败
                            callback.invoke(false,"配对失败");
                            stopConfig();
                            break;
                    }
                }
            };
            //处理超时相关
            mHandler.postDelayed(progressRun, 1000 * 120);
            // Polling starts after 10 s so the device has time to join the network before it is
            // first asked whether it is online.
            mHandler.postDelayed(progressPoll, 10000);
            // Started last, once mHandler exists, because the SDK posts its result codes to this
            // handler.
            LCOpenSDK_ConfigWifi.configWifiStart(deviceId, ssid, password, capabilities, mHandler);
        } catch (Exception e) {
            Log.d("wifiAdd=======", e.toString());
            // A Wi-Fi body that can't be read, or an SDK that won't start, ends pairing here.
            if (mHandler != null) {
                stopConfig();
            }
            callback.invoke(false, "配对失败");
        }
    }
    /**
     * 配置超时操作
     */
    private Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            Log.d("====", "超时配置失败");
            // Posts 1002 before stopConfig runs; since stopConfig does not remove 1002, the
            // handler's default branch still delivers the timeout failure to JS.
            mHandler.obtainMessage(1002).sendToTarget();
            stopConfig();//处理超时相关
        }
    };
    /**
     * 配置自动轮询统计操作
     */
    private Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            // Posts the first 16; later ticks are posted by the poll replies themselves.
            mHandler.obtainMessage(16).sendToTarget();
        }
    };
    /**
     * Must only run after wifiAdd has assigned mHandler. It ends a pairing: removes the timeout
     * and first-poll runnables, stops the SDK broadcast and drops queued codes.
     */
    private void stopConfig() {
        // Setting -1 makes an online reply still in flight skip its time > 0 retry, so no new 16
        // is posted after the stop.
        time =-1;
        mHandler.removeCallbacks(progressRun);
        mHandler.removeCallbacks(progressPoll);
        LCOpenSDK_ConfigWifi.configWifiStop();
        // Drops queued ticks and results so that a stopped pairing does not go on polling or
        // report again.
        mHandler.removeMessages(16);
        mHandler.removeMessages(17);
        mHandler.removeMessages(1004);
        mHandler.removeMessages(1003);
        mHandler.removeMessages(1001);
        mHandler.removeMessages(1000);
        mHandler.removeMessages(-1000);
    }
}
