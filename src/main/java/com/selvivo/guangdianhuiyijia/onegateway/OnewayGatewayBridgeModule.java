/*
 * Bridges JavaScript to native gateway and Wi-Fi setup. Two entry points open
 * OneGatewayStepActivity, one manual and one by scan, and a third opens SmartSocketActivity with
 * Wi-Fi and broker settings. Each of the three then replaces the static oneWayHandler, so the next
 * Message posted to it fires that call's JS callback. The remaining methods read the Wi-Fi state,
 * enable Wi-Fi and start scans, and look up a nearby SSID by exact or substring match.
 */
package com.selvivo.guangdianhuiyijia.onegateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvivo.guangdianhuiyijia.ui.SmartSocketActivity;
import com.selvivo.guangdianhuiyijia.util.FunctionUtil;
import com.selvivo.guangdianhuiyijia.util.ToastUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.selvivo.guangdianhuiyijia.util.LogUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 一路网关
 **/
public class OnewayGatewayBridgeModule extends ReactContextBaseJavaModule {

    //当前类的名字，用来在JS代码中使用
    private final String moduleName = "OnewayGatewayBridgeModule";
    private Context ctx;
    private ReactContext mReactContext;
    /**
     * getWifiName reassigns this on each lookup; it holds the scan results used for matching.
     */
    private List<String> ssids = new LinkedList<String>();

    /**
     * Shared across calls, so only the handler installed by the latest push method receives
     * results, and an earlier call's callback no longer fires. A Handler built with no arguments
     * binds to the Looper of the thread that creates it.
     */
    public static Handler oneWayHandler;
    /**
     * 构造函数，参数为RN的上下文
     * @param reactContext RN的上下文
     */
    public OnewayGatewayBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.ctx = reactContext;
    }

    /**
     * 返回在JS中使用的原生模块的名字
     */
    @Override
    public String getName() {
        return OnewayGatewayBridgeModule.class.getSimpleName();
    }

    /**
     * 与JS通信时，传递的常量可以在这里返回
     * 不过这个方法不是必须复写的
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    /**
     * 提供给JS调用的方法
     * 需要使用注解ReactMethod
     *
     * @param msg JS传递给原生的字符串参数
     * @param callback 回调，传递给JS
     */
    @ReactMethod
    public void pushOnewayGatewayConfigView(String msg, final Callback callback) {
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(ctx,OneGatewayStepActivity.class);
        // isScan false selects the manual flow; pushScanOnewayGatewayView sends true to the same
        // activity.
        intent.putExtra("isScan",false);
        //传递第三方网关类型
        intent.putExtra("gatewayType",msg);
        currentActivity.startActivity(intent);
        // 获取到配置结果
        oneWayHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.invoke("succeed");
            }
        };
    }

    /**
     * install device
     * @param configWifiInfo 配网参数
     * @param callback
     */
    @ReactMethod
    public void pushCommonWifiConfigPage(ReadableMap configWifiInfo, final Callback callback) {
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(ctx, SmartSocketActivity.class);
        // Each listed key is copied as a string extra, but the JS key wifiName travels as
        // wifiNamePara.
        intent.putExtra("deviceName", configWifiInfo.getString("deviceName"));
        intent.putExtra("deviceType", configWifiInfo.getString("deviceType"));
        intent.putExtra("tipText", configWifiInfo.getString("tipText"));

        intent.putExtra("wifiNamePara", configWifiInfo.getString("wifiName"));
        intent.putExtra("brokerPassword", configWifiInfo.getString("brokerPassword"));
        intent.putExtra("brokerURL", configWifiInfo.getString("brokerURL"));
        intent.putExtra("brokerName", configWifiInfo.getString("brokerName"));
        intent.putExtra("domain", configWifiInfo.getString("domain"));
        // isContains is read with getBoolean, so JS must supply it; the other values are read as
        // strings.
        intent.putExtra("isContains", configWifiInfo.getBoolean("isContains"));
        LogUtil.d("wifiResult=== domain=="+configWifiInfo.getString("domain"));
        currentActivity.startActivity(intent);
        // 获取到配置结果
        oneWayHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtil.d("OneGatewayActivity sendoneWayHandler111111=="+"");
                callback.invoke("");
            }
        };
    }
    /**
     * 判断wifi是否打开
     * @param callback
     */
    @ReactMethod
    public void callBackWifiState(Callback callback) {
        // Passes false as the second argument to FunctionUtil.getWifiState and hands its result
        // straight to JS.
        callback.invoke(FunctionUtil.getWifiState(ctx, false));
    }

    /**
     * 跳转配置界面(扫描二维码)
     * @param msg
     * @param callback
     */
    @ReactMethod
    public void pushScanOnewayGatewayView(String msg, final Callback callback) {
        Activity currentActivity = getCurrentActivity();

        Intent intent = new Intent(ctx,OneGatewayStepActivity.class);
        intent.putExtra("isScan",true);
        //传递第三方网关类型
        intent.putExtra("gatewayType",msg);
        currentActivity.startActivity(intent);
        // 获取到配置结果
        oneWayHandler=new Handler(){
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // The result is expected under the key sndk in the message data; if the key is
                // absent, getString returns null and JS receives null.
                Bundle bundle=message.getData();
                String sndk=bundle.getString("sndk");
                callback.invoke(sndk);
            }
        };
    }


    /**
     * 获取wifi列表，回调第一个匹配的wifi名称
     * @param callback
     */
    @ReactMethod
    public void getWifiName(String wifiName, boolean isContains, final Callback callback) {
        //获取WifiManager
        WifiManager wm=(WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // When Wi-Fi is off, it is switched on and a scan started, but JS gets "" at once without
        // waiting for results; a later call can then find SSIDs.
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
            wm.startScan();
            callback.invoke("");
        }else {
            ssids = FunctionUtil.wifiSsidList(ctx);
            // When the list is empty and location is off, a toast tells the user GPS is off; in
            // every empty case JS receives "".
            if (ssids.size() == 0) {
                if (!FunctionUtil.isOpenLoaction(ctx)) {
                    ToastUtil.showShort(ctx, "未打开GPS,无法扫描WiFi");
                }
                callback.invoke("");
            }else {
                // The first SSID that matches wins. With isContains, "Gate" matches "Gate_01";
                // without it, only "Gate" itself matches. If nothing matches, JS gets "".
                for (int i=0;i<ssids.size();i++){
                    if (isContains) {
                        if (ssids.get(i).contains(wifiName)) {
                            callback.invoke(ssids.get(i));
                            return;
                        }
                    }else {
                        if (ssids.get(i).equals(wifiName)) {
                            callback.invoke(ssids.get(i));
                            return;
                        }
                    }
                }
                callback.invoke("");
            }
        }
    }

    /**
     * 打开wifi并扫描
     */
    @ReactMethod
    public void scanWifiAction() {
        //获取WifiManager
        WifiManager wm=(WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Both branches start a scan; the only difference is that Wi-Fi is enabled first when it
        // is off. Results are not returned here, and a later getWifiName reads them.
        if(!wm.isWifiEnabled()){
            wm.setWifiEnabled(true);
            wm.startScan();
        }else {
            wm.startScan();
        }
    }
}
