/*
 * Exposes the Bugly Beta upgrade SDK to React Native JavaScript as the module "BuglyUpgradeUtil".
 * JS can read the current upgrade strategy as JSON, start or cancel the download, and poll how
 * many bytes have been saved. After registerDownloadListener, each SDK download callback emits two
 * device events: one with the download phase and size, and one with a button label. The label
 * comes from buglyUpdateBtnState. Events go out through the static reactContext that the
 * constructor stores.
 */
package com.selvivo.guangdianhuiyijia.BuglyUpgrade;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import javax.annotation.Nullable;

public class BuglyUpgradeModule extends ReactContextBaseJavaModule {
    /**
     * Static, so the anonymous download listener and other classes can reach it; the most recently
     * constructed module instance wins.
     */
    public static ReactContext reactContext;
    /**
     * Event names that JS must subscribe to through DeviceEventEmitter.
     */
    private static final String GET_BUGLY_DOWNLOAD_INFO = "getBuglyDownloadInfo";
    private static final String GET_BUGLY_DOWNLOAD_STATETEXT = "getBuglyDownloadStateText";

    public BuglyUpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        BuglyUpgradeModule.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "BuglyUpgradeUtil";
    }

    /**
     * 获得升级策略信息
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getStrategyInfo(){
        // Blocking synchronous: the JSON string is returned straight to the JS caller instead of
        // through a callback or promise.
        return new Gson().toJson(Beta.getStrategyTask());
    }

    /***
     * 开始后台下载
     */
    @ReactMethod
    public void startDownload(){
        Beta.startDownload();
    }

    /***
     * 取消下载
     */
    @ReactMethod
    public void cancelDownload(){
        Beta.cancelDownload();
    }

    /**
     * 下载监听
     */
    @ReactMethod
    public void registerDownloadListener(){
        // Each callback builds two separate maps, because a WritableMap is consumed once it is
        // emitted.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                Long downloadedSize = downloadTask.getSavedLength();
                WritableMap infoParams = Arguments.createMap();
                WritableMap stateParams = Arguments.createMap();
                // Progress bytes come from the callback's task, but the label comes from the SDK's
                // current strategy task.
                DownloadTask task = Beta.getStrategyTask();
                infoParams.putString("downloadState", "isDowning");
                infoParams.putString("downloadedFileSize", String.valueOf(downloadedSize));
                stateParams.putString("downloadStateText",buglyUpdateBtnState(task.getStatus()));
                sendEvent(reactContext, GET_BUGLY_DOWNLOAD_INFO, infoParams);
                sendEvent(reactContext, GET_BUGLY_DOWNLOAD_STATETEXT,stateParams);
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                WritableMap params = Arguments.createMap();
                WritableMap stateParams = Arguments.createMap();
                params.putString("downloadState", "done");
                // Size is blank once the download is finished or has failed; only onReceive
                // reports bytes.
                params.putString("downloadedFileSize","");
                stateParams.putString("downloadStateText",buglyUpdateBtnState(downloadTask.getStatus()));
                sendEvent(reactContext, GET_BUGLY_DOWNLOAD_INFO, params);
                sendEvent(reactContext, GET_BUGLY_DOWNLOAD_STATETEXT,stateParams);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int errorCode, String message) {
                WritableMap params = Arguments.createMap();
                WritableMap stateParams = Arguments.createMap();
                params.putString("downloadState", "failed");
                params.putString("downloadedFileSize", "");
                stateParams.putString("downloadStateText",buglyUpdateBtnState(downloadTask.getStatus()));
                sendEvent(reactContext, GET_BUGLY_DOWNLOAD_INFO, params);
                sendEvent(reactContext, GET_BUGLY_DOWNLOAD_STATETEXT,stateParams);
            }
        });
    }

    //取消注册monitor
    @ReactMethod
    public void unRegisterDownloadListener(){
        Beta.unregisterDownloadListener();
    }

    //获取下载进度
    @ReactMethod
    public void getDownloadProgress(Callback callback){
        // Reports bytes saved so far as a decimal string, for example a saved length of 1048576
        // gives "1048576".
        DownloadTask task = Beta.getStrategyTask();
        Long savedLength = task.getSavedLength();
        callback.invoke(String.valueOf(savedLength));
    }
    //update App button state
    public static String buglyUpdateBtnState(int status){
        // Maps a DownloadTask status to the label for the upgrade button: 立即升级 (upgrade now), 安装
        // (install), 暂停 (pause) or 继续下载 (continue download); any unmatched status keeps the
        // default.
        String downloadState = "立即升级";
        switch (status) {
            case DownloadTask.INIT:
            case DownloadTask.FAILED:
            // Status value 5 is grouped with INIT and FAILED, so it also shows the upgrade-now
            // label.
            case 5:
                downloadState = "立即升级";
                break;
            case DownloadTask.COMPLETE:
                downloadState = "安装";
                break;
            case DownloadTask.DOWNLOADING:
                downloadState = "暂停";
                break;
            case DownloadTask.PAUSED:
                downloadState = "继续下载";
                break;
        }
        return downloadState;
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // Emits on the RCTDeviceEventEmitter of the given context; params may be null.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
