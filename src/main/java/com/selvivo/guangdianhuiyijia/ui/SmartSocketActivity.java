/*
 * First screen of a device Wi-Fi setup flow. It reads the device and broker values from the
 * launching intent. When Wi-Fi is on, it fills the network field with the current SSID, and
 * tapping the field shows scanned SSIDs in a drop-down to pick from. Next checks that a network
 * name is present and that the scan list is not empty. It then passes that name, the typed
 * password and every received extra unchanged to SmartSocketConfigActivity. The ssids list is
 * shared: initWlanInfo fills it, the field's click handler refills it only when empty, and the
 * popup shows what it holds at that moment.
 */
package com.selvivo.guangdianhuiyijia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.guangdianhuiyijia.R;
import com.selvivo.guangdianhuiyijia.onegateway.SpinnerListAdapter;
import com.selvivo.guangdianhuiyijia.util.FunctionUtil;
import com.selvivo.guangdianhuiyijia.util.ToastUtil;
import com.selvivo.guangdianhuiyijia.util.WifiChangeUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SmartSocketActivity extends FragmentActivity {

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static SmartSocketActivity instance = null;
    private TextView edtWlanName;
    private EditText edtPassWord;
    public boolean isconnect = false;
    private Button btnNext;
    /**
     * Static, set to this activity in onCreate, and used as the Context for toasts and the Wi-Fi
     * helpers.
     */
    private static Context context;
    /**
     * Holds scanned SSIDs with blank names removed. It is replaced by whatever list
     * FunctionUtil.wifiSsidList returns, not kept as this LinkedList.
     */
    private List<String> ssids = new LinkedList<String>();
    private TextView titleText;
    /**
     * getStringExtra returns null for a missing key, so after initTntent these fields are null
     * rather than "" when an extra is absent.
     */
    public String deviceName = "";
    public String deviceType = "";
    public String tipText = "";
    public String wifiNamePara = "";
    public String brokerPassword = "";
    public String brokerURL = "";
    public String brokerName = "";
    public String domain = "";
    /**
     * Stays false when the launching intent has no isContains extra.
     */
    public  boolean isContains = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_smart_config);

        // Must run before titleText is set, since deviceName comes from the intent.
        initTntent();

        IntentFilter intf = new IntentFilter();
        intf.addAction("finish");
        context = this;
        instance = this;

        edtWlanName = (TextView) findViewById(R.id.wifi_internet);
        edtPassWord = (EditText) findViewById(R.id.psd);

        btnNext = (Button) findViewById(R.id.btn_next);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(deviceName);

        //注册广播，返回扫描回来的WLAN列表
        WifiChangeUtil.getIns().init(getApplicationContext());
        // The scan starts here, before initWlanInfo reads the SSID list and starts another scan.
        WifiChangeUtil.getIns().wifiStartScan();

        initTitle();
        //获得并显示WLAN信息
        initWlanInfo();
    }

    public String getStringFromResouse(int resourceId) {
        return getResources().getString(resourceId);
    }

    private  void initTntent(){
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("deviceName");
        deviceType = intent.getStringExtra("deviceType");
        tipText = intent.getStringExtra("tipText");
        wifiNamePara = intent.getStringExtra("wifiNamePara");
        brokerPassword = intent.getStringExtra("brokerPassword");
        brokerURL = intent.getStringExtra("brokerURL");
        brokerName = intent.getStringExtra("brokerName");
        domain = intent.getStringExtra("domain");
        isContains = intent.getBooleanExtra("isContains",false);
    }
    private void initTitle() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the network name is checked, so an empty password is sent on as "".
                if (edtWlanName.getText().toString().equals("")) {
                    ToastUtil.showShort(context, getStringFromResouse(R.string.input_full_message));
                } else {
                    WifiChangeUtil.getIns().init(getApplicationContext());
                    WifiChangeUtil.getIns().wifiStartScan();
                    // The list is read again on every tap and blank names are dropped. If nothing
                    // is left, the toast depends on whether FunctionUtil.isOpenLoaction reports
                    // location as on.
                    ssids = FunctionUtil.wifiSsidList(context);
                    ssids.removeAll(Collections.singleton(""));
                    if (ssids.size() == 0) {
                        if (FunctionUtil.isOpenLoaction(context)) {
                            ToastUtil.showShort(context, "未搜索到WiFi热点");
                        } else {
                            ToastUtil.showShort(context, "未打开GPS,无法扫描WiFi");
                        }
                    } else {
                        // Every value taken in initTntent is sent on under the same key, plus
                        // wifiName and wifiPassword from the form.
                        Intent intent = new Intent(context, SmartSocketConfigActivity.class);
                        intent.putExtra("wifiName", edtWlanName.getText().toString());
                        intent.putExtra("wifiPassword", edtPassWord.getText().toString());
                        intent.putExtra("deviceName",deviceName);
                        intent.putExtra("deviceType",deviceType);
                        intent.putExtra("tipText",tipText);
                        intent.putExtra("wifiNamePara",wifiNamePara);
                        intent.putExtra("brokerPassword",brokerPassword);
                        intent.putExtra("brokerURL",brokerURL);
                        intent.putExtra("brokerName",brokerName);
                        intent.putExtra("domain",domain);
                        intent.putExtra("isContains",isContains);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 获取并显示wlan 信息， 如果处于wlan 连接状态，则设置初始显示wlan 为当前连接wlan
     */
    private void initWlanInfo() {
        WifiChangeUtil.getIns().init(getApplicationContext());
        WifiChangeUtil.getIns().wifiStartScan();
        ssids = FunctionUtil.wifiSsidList(context);
        // 去除SSID为空的热点
        Iterator<String> iter = ssids.iterator();
        // Does the same as removeAll(Collections.singleton("")) used elsewhere: it drops every
        // empty SSID.
        while (iter.hasNext()) {
            String str = iter.next();
            if (str.equals(""))
                iter.remove();
        }
        // 获取wifi管理服务
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // WIFI_STATE_ENABLED only means the radio is on, not that a network is joined. The field
        // then shows whatever getwifiSsidWord returns.
        int wifiState = wifiManager.getWifiState();
        // wifi已开启时默认显示当前连接wifi，否则提示“请确认接入正确的网络”
        String ssid = FunctionUtil.getwifiSsidWord(context);
        // In any other state the field is left as laid out and a hint toast is shown.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            edtWlanName.setText(ssid);
        } else {
            Toast.makeText(SmartSocketActivity.this, getStringFromResouse(R.string.connect_to_right_net), Toast.LENGTH_SHORT).show();
        }
        // 监听，连接wifi
        edtWlanName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取当前wifi然后就可以直接显示，需要重新获取wifi有一定的延时
                WifiChangeUtil.getIns().init(getApplicationContext());
                WifiChangeUtil.getIns().wifiStartScan();
                // The list is refilled only when it is empty, so a non-empty list from earlier is
                // kept even though a new scan was just started.
                if (ssids.size() == 0) {
                    ssids = FunctionUtil.wifiSsidList(context);
                    ssids.removeAll(Collections.singleton(""));
                }
                String ssid = FunctionUtil.getwifiSsidWord(context);
                // When no current SSID is found, the field keeps its previous text.
                if (!ssid.equals(""))
                    edtWlanName.setText(ssid);
                Handler h = new Handler();
                // clickWifiButton runs 300 ms later on this thread's looper, after the field text
                // has been updated.
                h.postDelayed(new Runnable() {
                    public void run() {
                        clickWifiButton();
                    }
                }, 300);
            }
        });
    }

    private void getPopWindow() {
        // 获取popwindow的布局文件
        View popView = getLayoutInflater().inflate(R.layout.wifi_confige_popwindow, null);

        // 新建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        ListView popListview = (ListView) popView.findViewById(R.id.wifi_pop_listview);
        // The adapter gets the list object ssids points to right now. Reassigning ssids later does
        // not change a popup that is already open.
        SpinnerListAdapter adapter = new SpinnerListAdapter(SmartSocketActivity.this, ssids);
        popListview.setAdapter(adapter);
        // item选择监听
        popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                // Depends on the adapter storing a RoomSpinAdapterHolder as each row view's tag.
                SpinnerListAdapter.RoomSpinAdapterHolder holder = (SpinnerListAdapter.RoomSpinAdapterHolder) view.getTag();
                edtWlanName.setText(holder.name.getText().toString());
                popupWindow.dismiss();
            }
        });
        // 其他区域监听
        popListview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                popupWindow.dismiss();
                // Returning false leaves the key event unconsumed, so normal handling still runs
                // after the popup is dismissed.
                return false;
            }
        });
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup's root view closes it and is still passed on.
                popupWindow.dismiss();
                return false;
            }
        });
        popupWindow.setFocusable(true);

        // 设置点击控件以外区域，窗口消失
        popupWindow.setOutsideTouchable(true);

        // 以下拉的方式显示，并且可以设置显示的位置
        popupWindow.showAsDropDown(edtWlanName);
    }

    /**
     * 连接WLAN 点击处理
     */
    private void clickWifiButton() {
        boolean wifiState = FunctionUtil.getWifiState(context, true);
        // When FunctionUtil.getWifiState returns false, the tap does nothing at all: no popup and
        // no toast.
        if (wifiState) {
            // 未搜索到wifi热点
            if (ssids.size() == 0) {
                // An empty list gives one of two toasts, chosen by whether location is reported as
                // on.
                if (FunctionUtil.isOpenLoaction(context))
                    ToastUtil.showShort(context, "未搜索到WiFi热点");
                else
                    ToastUtil.showShort(context, "未开启定位权限或定位信息开关,无法扫描WiFi");
            } else {
                getPopWindow();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
