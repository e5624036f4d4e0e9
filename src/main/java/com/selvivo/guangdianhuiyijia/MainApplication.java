/*
 * Sets up the Android process for a React Native app. It builds the ReactNativeHost with its
 * package list and loads the JS bundle from the hot-update package's path. At startup it records
 * static handles to the application, its context and a device id. It configures and starts the
 * Bugly SDK and registers vendor push only on matching ROMs. The Bugly upgrade listener forwards
 * the strategy and button label to JS through the static reactContext, which setReactContext must
 * set. The static helpers give other classes the context, the React context, a GPS check and a
 * broadcast that closes an activity.
 */
package com.selvivo.guangdianhuiyijia;

import JalmeTro.EzvizPackage;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import awake.AwakeAppPackage;

import velredor.android.baapi.BaApi;
import velredor.android.baapi.util.BaUtil;

import cn.jpush.reactnativejpush.JPushPackage;
import cn.reactnative.modules.update.UpdateContext;
import cn.reactnative.modules.update.UpdatePackage;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.selvivo.guangdianhuiyijia.BuglyUpgrade.BuglyUpgradePackage;
import com.selvivo.guangdianhuiyijia.QrcodeScan.QrcodeScanPacage;
import com.selvivo.guangdianhuiyijia.SoundSetting.SoundSettingBridgePackage;
import com.selvivo.guangdianhuiyijia.velredor.BackgroundMusicPacage;
import com.selvivo.guangdianhuiyijia.onegateway.OneGatewayPacKage;
import com.selvivo.guangdianhuiyijia.push.PushPackage;
import com.selvivo.guangdianhuiyijia.push.huaweiPush.HUAWEIPushUtil;
import com.selvivo.guangdianhuiyijia.push.miPush.MiPushUtils;
import com.selvivo.guangdianhuiyijia.upgrade.UpgradePacage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.jalmetra.vlcplayer.VLCPlayerPackage;
import com.google.gson.Gson;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.peel.react.TcpSocketsModule;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnative.ssh.RNSSHPackage;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tradle.react.UdpSocketsModule;
import com.lorvano.RCTMqtt.RCTMqttPackage;
import com.videogo.openapi.EZOpenSDK;
import com.zyu.ReactNativeWheelPickerPackage;

import customview.RCTColorPickerPackage;
import customview.RCTColorPickerViewPackage;
import customview.RCTCurtainlorPackage;
import customview.RCTDefenceTimePickerPackage;
import customview.RCTSliderViewPackage;
import customview.RCTSlipButtonPackage;
import customview.RCTTempPickerViewPackage;
import customview.RCTTimePickerViewPackage;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import lorreNo.LorreNoPackage;

import logger.LoggerPackage;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.pgsqlite.SQLitePluginPackage;
import org.reactnative.camera.RNCameraPackage;
import org.wonday.orientation.OrientationActivityLifecycle;
import org.wonday.orientation.OrientationPackage;

import speech.ESASpeechReactPackage;
import speech.wave.RCTSpeechWavePackage;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Passed to JPushPackage as its toast and log switches.
   */
  private boolean SHUTDOWN_TOAST = true;
  private boolean SHUTDOWN_LOG = true;
  public static final String APP_ID = "YOUR_BUGLY_APP_ID";
  /**
   * Sent to Bugly through BuglyStrategy.setAppChannel in buglyInit.
   */
  public static final String APP_CHANNEL = "DEBUG";//异常上报渠道标记
  /**
   * JS event name for upgrade strategy updates from the Bugly listener.
   */
  private static final String GET_BUGLY_STRATEGY_INFO = "getBuglyStrategy";
  public static String deviceUUID;

  @SuppressLint("StaticFieldLeak")
  private static Context context;
  private static Application application;
  public static ReactContext reactContext;
  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  private final ReactNativeHost mReactNativeHost =
          new ReactNativeHost(this) {
            @Override
            protected String getJSBundleFile() {
              // The bundle path comes from the hot-update package, so a downloaded bundle can
              // replace the built-in one.
              return UpdateContext.getBundleUrl(MainApplication.this);
            }

            @Override
            public boolean getUseDeveloperSupport() {
              // Developer support is off, so the app never loads JS from a dev server.
              return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
              // Each package's native modules and views are visible to JS; BuglyUpgradePackage is
              // what supplies the BuglyUpgradeUtil module.
              return Arrays.<ReactPackage>asList(
                      new MainReactPackage(),
                      new OrientationPackage(),
                      new ReactNativeWheelPickerPackage(),
                      new RNCameraPackage(),
                      new SplashScreenReactPackage(),
                      new ImagePickerPackage(),
                      new JPushPackage(MainApplication.this.SHUTDOWN_TOAST,MainApplication.this.SHUTDOWN_LOG),
                      new RCTMqttPackage(),
                      new UdpSocketsModule(),
                      new RCTSlipButtonPackage(),
                      new RCTSliderViewPackage(),
                      new TcpSocketsModule(),
                      new RCTColorPickerViewPackage(),
                      new SQLitePluginPackage(),
                      new RNSSHPackage(),
                      new VLCPlayerPackage(),
                      new ESASpeechReactPackage(),
                      new RCTSpeechWavePackage(),
                      new RCTTimePickerViewPackage(),
                      new RCTDefenceTimePickerPackage(),
                      new RCTTempPickerViewPackage(),
                      new RNDeviceInfo(),
                      new AwakeAppPackage(),
                      new LorreNoPackage(),
                      new UpgradePacage(),
                      new QrcodeScanPacage(),
                      new OneGatewayPacKage(),
                      new SoundSettingBridgePackage(),
                      new LoggerPackage(),
                      new RNI18nPackage(),
                      new PushPackage(),
                      new BackgroundMusicPacage(),
                      new EzvizPackage(),
                      new PickerPackage(),
                      new UpdatePackage(),
                      new RCTColorPickerPackage(),
                      new RCTCurtainlorPackage(),
                      new BuglyUpgradePackage()
              );
            }
          };

  @Override
  protected void attachBaseContext(Context base) {
    // The context returned by LocalManageUtil.setLocal becomes the base context, so resources
    // resolve with the locale it applies.
    super.attachBaseContext(LocalManageUtil.setLocal(base));
    // MultiDex is installed here, before onCreate, so classes in secondary dex files can load on
    // older Android versions.
    MultiDex.install(base);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Uses the static context set in onCreate to reapply the locale after a configuration change.
    LocalManageUtil.setLocal(context);
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
    // context must be set before buglyInit, which reads a string resource through getContext().
    context = this;
    application = this;
    // The same id is kept in the static deviceUUID and passed to BaApi.
    deviceUUID = BaUtil.createDeviceId();
    BaApi.getInstance().initSendId(deviceUUID);// 初始化广电设备id
    EZOpenSDK.showSDKLog(true);//开启萤石SDK日志
    registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
        buglyInit();
        if(RomUtils.isEmui())
            HUAWEIPushUtil.HMSInit(this);
    // OPPO push is registered only when the ROM is OPPO and the SDK reports support.
    if(RomUtils.isOppo()){
      if(PushManager.isSupportPush(this)) {
        PushManager.getInstance().register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new PushAdapter() {
          @Override
          public void onRegister(int i, String s) {
            super.onRegister(i, s);
            // Code 0 means success, and the id is saved under "registerID" in the "oppoPush"
            // preferences; commit writes synchronously. Any other code asks the SDK for the
            // register id again.
            if (i == 0) {
              Log.d("OPPORegister===>", "收到registerID为:" + s);
              SharedPreferences share =MainApplication.this.getSharedPreferences("oppoPush", MODE_PRIVATE);
              SharedPreferences.Editor editor = share.edit();
              editor.putString("registerID",s);
              editor.commit();// 提交修改
            } else {
                 PushManager.getInstance().getRegister();
            }
          }
        });
      }
    }
    // On MIUI, push registration runs only in the main process, but Mi logging is turned on in
    // every process.
    if(RomUtils.isMiui()) {
      if (shouldInit()) {
        MiPushUtils.registerPush();//小米推送注册
      }
      MiPushUtils.openMiLog();
    }

  }

  // 仅在主进程中注册小米推送
  private boolean shouldInit() {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
    String mainProcessName = getApplicationInfo().processName;
    int myPid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      // The process counts as main only if an entry has our pid and its name equals the
      // application's processName; a service process with a suffix such as ":pushservice" does not
      // match.
      if (info.pid == myPid && mainProcessName.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }


  private void buglyInit() {
      /***** Beta高级设置*****/
    /**
     * true表示app启动自动初始化升级模块；
     * false不好自动初始化
     * 开发者如果担心sdk初始化影响app启动速度，
     * 可以设置为false，在后面某个时刻手动调用
     *
     * 如果调用Beta.checkUpgrade()时，这里填false
     * 必须调用Bugly.init方法去启动bugly，否则相关功能不能使用
     */
    Beta.autoInit = true ;

    /**
     * true表示初始化时自动检查升级
     * false表示不会自动检查升级，需要手动调用Beta.checkUpgrade()方法；
     */
    Beta.autoCheckUpgrade = true;
  /**
   * 设置升级检查周期为6s，周期内SDK不重复向后台请求策略
   */
    Beta.upgradeCheckPeriod = 60 * 100;

  /**
   * 设置启动延时为10s，APP启动10s后初始化SDK，避免影响APP启动速度；
   */
    Beta.initDelay = 10 * 1000;

  /**
   * 设置通知栏大图标，largeIconId为项目中的图片资源；
   */
    Beta.largeIconId = R.drawable.app_logo;

  /**
   * 设置状态栏小图标，smallIconId为项目中的图片资源Id;
   */
    Beta.smallIconId = R.drawable.app_logo;

  /**
   * 设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源Id;
   */
    Beta.defaultBannerId = R.drawable.app_logo;

    // This must run after onCreate sets context, or getContext() returns null.
    Beta.strToastYourAreTheLatestVersion = getContext().getResources().getString(R.string.is_lastest); // 设置没有新版本的 toast 提示文案
    /**
     * 设置sd卡的Download为更新资源保存目录;
     */
    Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

  /**
   * 已经确认过的弹窗在APP下次启动自动检查更新时会再次显示
   */
    Beta.showInterruptedStrategy = true;

    BuglyStrategy strategy = new BuglyStrategy();
    strategy.setAppChannel(APP_CHANNEL);//设置渠道
    Beta.upgradeListener = new UpgradeListener() {
      @Override
      public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
        // Computed from the SDK's strategy task, independently of the strategy argument.
        String downloadStateText = buglyUpdateBtnState(Beta.getStrategyTask());
        Gson gson = new Gson();
        String strJson = gson.toJson(strategy);
          if(strategy != null){
            WritableMap params = Arguments.createMap();
            params.putString("downloadStateText",downloadStateText);
            params.putString("strategyInfo",strJson);
            sendEvent(reactContext,GET_BUGLY_STRATEGY_INFO,params);
          }
      }
    };

  /**
   * 第三个参数为SDK调试模式开关，此处关闭调试模式
   */
    Bugly.init(this, APP_ID, false, strategy);
  }

  //update App button state
  public static String buglyUpdateBtnState(DownloadTask task){
    String downloadState = "立即升级";
    switch (task.getStatus()) {
      case DownloadTask.INIT:
      case DownloadTask.FAILED:
      // Status value 5 shares the upgrade-now label with INIT and FAILED.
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

  private void sendEvent(ReactContext reactContext,
                         String eventName,
                         @Nullable WritableMap params) {
    // Emits through whatever ReactContext is passed in, here the static reactContext.
    reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
  }
  public static Context getContext() {
    return context;
  }

  public static Application getApplication(){return application;}

  public static ReactContext getReactContext(){
    return reactContext;
  }

  /**
   * Stores the context that the Bugly upgrade listener uses to emit events.
   */
  public static void setReactContext(ReactContext reactContext){
    MainApplication.reactContext = reactContext;
  }

  //判断是否打开位置开关
  public static boolean checkIsLocationOpen(){
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Only the GPS provider is checked, so a device with only network location enabled returns
    // false.
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  public static void finishLorreNoActivity(){
      // Sends a broadcast with the action "finish"; any receiver registered for that action gets
      // it.
      getContext().sendBroadcast(new Intent("finish"));
  }

}
