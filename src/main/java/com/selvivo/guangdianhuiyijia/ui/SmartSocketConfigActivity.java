/*
 * Runs Wi-Fi provisioning for a device. It finds the device's access point among the scanned
 * SSIDs, joins it, and talks to the device over UDP through the shared UDPBuild. Broker settings
 * are resent every two seconds until the device answers status 6. The home Wi-Fi name and password
 * are then resent until it answers 3, after which the phone rejoins that Wi-Fi and the gateway
 * module is told of success. Status 4 or 7, a missing access point or an empty scan leads to
 * SmartSocketFailActivity, and a 60-second timer finishes the screen whatever the state.
 */
package com.selvivo.guangdianhuiyijia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.guangdianhuiyijia.R;
import com.selvivo.guangdianhuiyijia.onegateway.OnewayGatewayBridgeModule;
import com.eltalix.udp.UDPBuild;
import com.selvivo.guangdianhuiyijia.util.FunctionUtil;
import com.selvivo.guangdianhuiyijia.util.LogUtil;
import com.selvivo.guangdianhuiyijia.util.ToastUtil;
import com.selvivo.guangdianhuiyijia.util.WifiChangeUtil;

import java.net.DatagramPacket;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SmartSocketConfigActivity extends FragmentActivity {
    /**
     * Outcome read by showResult; the UDP callback sets it just before each connectToWifi call, so
     * it stays null until status 3, 4 or 7 arrives.
     */
    private enum SetResult {
        RESULT_SUCCESS,
        RESULT_FAILD,
        RESULT_ERROR
    }
    /**
     * Assigned in onCreate so SmartSocketFailActivity can finish this screen; it holds the most
     * recently created instance.
     */
    public static SmartSocketConfigActivity instanceConfig = null;
    /**
     * Set to this in onCreate; scendTosever uses it for scanning and postResult uses it to build
     * the failure intent.
     */
    private static Context context;
    public boolean isconnect = false;
    private TextView  titleText;
    private UDPBuild udpBuild;
    private SetResult setResult;
    private List<String> ssids = new LinkedList<String>();
    public boolean isContainWifi = false;
    public String gatewayType = "";
    public  String wifiName = "";
    public  String wifiPassword = "";
    private  String sndk = "";
    /**
     * Background looper for the access-point switch; onCreate creates one, scendTosever replaces
     * it when an SSID matches, and onDestroy quits whichever is current.
     */
    private HandlerThread executionThread;
    private Handler execution;
    public  String deviceName = "";
    public  String deviceType = "";
    public String tipText = "";
    private Handler uiHandler;
    /**
     * SSID, or SSID fragment when isContains is true, used to pick the device's access point from
     * the scan.
     */
    public String wifiNamePara = "";
    public String brokerPassword = "";
    public String brokerURL = "";
    public String brokerName = "";
    public String domain = "";
    public boolean isContains = false;
    /**
     * Written by the UDP callback and read by the RxJava io-thread predicates, hence volatile;
     * brokerSuccess ends the broker resend loop, and wifiSuccess ends the credential loop and
     * blocks a second status-3 handling.
     */
    volatile boolean brokerSuccess = false;
    volatile boolean wifiSuccess = false;
    /**
     * Only read after scendTosever has replaced it with the matched SSID.
     */
    public String APName = "BRADENIA_AP";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_smart_config_loading);
        // Extras are read first because titleText.setText(deviceName) below needs deviceName.
        initTntent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("finish");
        // Finishes the screen through handler after 60 seconds, even if provisioning is still
        // running.
        new Thread(new TimeThread()).start();
        context = this;
        instanceConfig = this;
        // Main-thread handler so postResult can start activities from the UDP callback or worker
        // threads.
        uiHandler = new Handler(Looper.getMainLooper());
        executionThread = new HandlerThread("execution_Thread");
        executionThread.start();
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(deviceName);
        execution = new Handler(executionThread.getLooper());
        initTitle();
        // scendTosever reads udpBuild only inside resend ticks, which start at least 2.5 s from
        // now (500 ms post delay plus the first 2 s interval).
        scendTosever();
        udpBuild = UDPBuild.getUdpBuild();
        udpBuild.setUdpReceiveCallback(new UDPBuild.OnUDPReceiveCallbackBlock() {
            @Override
            public void OnParserComplete(final DatagramPacket data) {
                // Only getLength() bytes are decoded, since the packet buffer can be longer than
                // the received data.
                String strReceive = new String(data.getData(), 0, data.getLength());
                // Only packets of at most ten characters are parsed, and the text from index 5 on
                // is the status; for example, a six-character packet ending in 3 yields status
                // "3".
                if (strReceive.length() <= 10) {
                    // The wifiSuccess check means repeated status-3 packets switch Wi-Fi and
                    // report success only once.
                    if ("3".equals(strReceive.substring(5)) && !wifiSuccess) {
                        wifiSuccess = true;
                        setResult = SetResult.RESULT_SUCCESS;
                        connectToWifi();
                    } else if ("4".equals(strReceive.substring(5))) {
                        udpBuild.stopUDPSocket();
                        setResult = SetResult.RESULT_ERROR;
                        connectToWifi();
                    }else if ("6".equals(strReceive.substring(5))) {
                        // Setting brokerSuccess stops the broker resend loop started in
                        // scendTosever.
                        brokerSuccess = true;
                        // Resends the home Wi-Fi credentials every 2 s until wifiSuccess is set or
                        // the screen finishes; with RxJava's takeUntil, the tick that first sees
                        // the flag still sends, so an ack at 5 s is followed by one last send at
                        // the 6 s tick.
                        Observable.interval(2, TimeUnit.SECONDS).takeUntil(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long tick) {
                                return  wifiSuccess||isFinishing();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                udpBuild.sendMessage(wifiName,wifiPassword);
                            }
                        });
                        LogUtil.d("buidingrn =========>","broler配网报文正确");
                    } else if ("7".equals(strReceive.substring(5))) {
                        udpBuild.stopUDPSocket();
                        setResult = SetResult.RESULT_ERROR;
                        connectToWifi();
                    }
                }
                LogUtil.d("shifoujieshou====receive=====>",strReceive);
            }
        });
    }
    /**
     * Built during construction on the main thread, so messages are handled there; handleMessage
     * ignores the message and always finishes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            finish();
        }
    };
    public String getStringFromResouse(int resourceId){
        return getResources().getString(resourceId);
    }
    /**
     * A missing string extra comes back null and replaces the "" default; isContains defaults to
     * false, which means exact SSID matching.
     */
    private void initTntent() {
        Intent intent = getIntent();
        this.wifiName = intent.getStringExtra("wifiName");
        this.wifiPassword = intent.getStringExtra("wifiPassword");
        this.deviceName = intent.getStringExtra("deviceName");
        this.deviceType = intent.getStringExtra("deviceType");
        this.tipText = intent.getStringExtra("tipText");
        this.wifiNamePara = intent.getStringExtra("wifiNamePara");
        this.brokerPassword = intent.getStringExtra("brokerPassword");
        this.brokerURL = intent.getStringExtra("brokerURL");
        this.brokerName = intent.getStringExtra("brokerName");
        this.domain = intent.getStringExtra("domain");
        LogUtil.d("wifiResult=== domain=="+domain);
        this.isContains = intent.getBooleanExtra("isContains",false);
    }
    private void initTitle() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes the first scanned SSID that matches wifiNamePara (a substring match when isContains is
     * set, otherwise exact) as APName. It then joins that access point on a fresh execution thread
     * 500 ms later and starts the broker resend loop there.
     */
    private void scendTosever () {
        ssids = FunctionUtil.wifiSsidList(context);
        if (ssids.size() != 0) {
            for (int i=0;i<ssids.size();i++) {
                if (isContains) {
                    if (ssids.get(i).contains(wifiNamePara)){
                        APName = ssids.get(i);
                        isContainWifi = true;
                        break;
                    }
                } else {
                    if (ssids.get(i).equals(wifiNamePara)){
                        APName = ssids.get(i);
                        isContainWifi = true;
                        break;
                    }
                }
            }
            if (!isContainWifi) {
                postResult("未搜索到设备");
                return;
            }

            // Clears pending work and quits the previous looper before building a new one, so only
            // one access-point switch is queued.
            if(execution != null) {
                execution.removeCallbacksAndMessages(null);
            }
            if (executionThread != null) {
                executionThread.quit();
            }
            executionThread = new HandlerThread("execution_Thread");
            executionThread.start();
            execution = new Handler(executionThread.getLooper());
            execution.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiChangeUtil.getIns().init(getApplicationContext());
                    // Runs on the execution thread; any result other than the success text is only
                    // toasted, which leaves the screen up until the 60 s timer.
                    String wifiResult = WifiChangeUtil.getIns().changeToOpenWifi(SmartSocketConfigActivity.this, APName);
                    LogUtil.d("wifiResult=====" + wifiResult);
                    if ("连接成功".equals(wifiResult)) {

                        // Sends domain, broker URL, name and password every 2 s until status 6
                        // sets brokerSuccess or the screen finishes.
                        Observable.interval(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).takeUntil(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long tick) {
                                return  brokerSuccess||isFinishing();
                            }
                        }).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                udpBuild.sendMessage(domain,brokerURL, brokerName, brokerPassword);
                            }
                        });
                    } else {
                        ToastUtil.showShort(context,wifiResult);
                    }
                }
            }, 500);
        } else {
            // An empty scan is reported as no hotspot when location is on, and as GPS off
            // otherwise.
            String tip = "未搜索到WiFi热点";
            if(FunctionUtil.isOpenLoaction(context)){
                tip = "未搜索到WiFi热点";
            }else {
                tip = "未打开GPS,无法扫描WiFi";
            }
            postResult(tip);
        }
    }


    /**
     * Rejoins the home Wi-Fi on the calling thread (the UDP callback's), then reports setResult;
     * the switch result is only logged and does not change the outcome.
     */
    private void connectToWifi(){
        WifiChangeUtil.getIns().init(getApplicationContext());
        String wifiResult =WifiChangeUtil.getIns().changeToWifi(this, this.wifiName, this.wifiPassword);
        LogUtil.d("OneGatewayActivity send=="+wifiResult);
        showResult();
    }

    private void showResult() {
        // Only reached through connectToWifi after the UDP callback has set setResult.
        switch (setResult) {
            case RESULT_ERROR:
                postResult("配网失败，请重试");
                break;
            case RESULT_FAILD:
                postResult(this.getStringFromResouse(R.string.gatewat_post_error));
                break;
            case RESULT_SUCCESS:
                // Sends message 2 to the gateway bridge handler; SmartSocketActivity.instance must
                // be non-null here.
                OnewayGatewayBridgeModule.oneWayHandler.sendEmptyMessage(2);
                LogUtil.d("OneGatewayActivity sendoneWayHandler==");
                //发消息通知并退出两个activity
                SmartSocketActivity.instance.finish();
                finish();
                break;
            default :
                break;
        }

    }

    /**
     * Callable from any thread; on the main thread it opens SmartSocketFailActivity with
     * deviceName, finishes this screen and toasts text.
     */
    private void postResult(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        context,
                        SmartSocketFailActivity.class);
                intent.putExtra("deviceName", deviceName);
                startActivity(intent);
                finish();
                Toast.makeText(SmartSocketConfigActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sleeps 60 s off the main thread, then sends what=1 to handler; an interrupt skips the
     * message.
     */
    public class TimeThread implements Runnable {

        @Override
        public void run() {
            try {
                int sleepTime = 1000*60;
                Thread.sleep(sleepTime);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Quitting the looper drops a still-pending access-point switch; the resend loops end through
     * their isFinishing checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(executionThread!=null) {
            executionThread.quit();
        }

    }
}
