package com.selvivo.guangdianhuiyijia.onegateway;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.guangdianhuiyijia.LocalManageUtil;
import com.selvivo.guangdianhuiyijia.R;
import com.selvivo.guangdianhuiyijia.util.FunctionUtil;
import com.selvivo.guangdianhuiyijia.util.LogUtil;
import com.selvivo.guangdianhuiyijia.util.ToastUtil;
import com.selvivo.guangdianhuiyijia.util.WifiChangeUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OneGatewayStepActivity extends FragmentActivity {

	private SetResult setResult;

	/**
	 * The maximum length of a data packet
	 */
	private static final int MAX_DATA_PACKET_LENGTH = 1024;

	/** The instance */
	private static Context context;

	/** Operating dialog */
	public static Dialog curDialog;

	/** Animation of the dialog */
	public static Animation hyperspaceJumpAnimation;

	private CheckBox radioWifi;
	private TextView tvTitle;
	private TextView edtWlanName;
	private EditText edtPassWord;
	private RelativeLayout rlAutoObtain;
	private RelativeLayout rlWifiObtain;
	/** ip address */
	private EditText edtWiredIp;
	/** Subnet mask */
	private EditText edtSubnetMask;
	private EditText edtDefaultGateway;
	/** Preferred DNS server */
	private EditText edtPrefDNServer;
	/** Alternate DNS server */
	private EditText edtReserveDNSServer;

	protected DatagramSocket udpSocket;
	protected DatagramSocket udpReceiveSocket;
	/**
	 * Each checkAndSendMessage method rebuilds this packet and downloadRun reads it, so it must be
	 * set before downloadRun is called.
	 */
	protected DatagramPacket dataPacket;
	protected String psw;
	public boolean isconnect = false;
	private Dialog progress;

	private CheckBox radioAutoIp;
	private CheckBox radioSetIp;

	public static String APName = "BRADENIA_AP";// AP Name

	private int DEFAULT_TIME_OUT = 10 * 1000;

	private Handler uiHandler;

	private Handler execution;

	private HandlerThread executionThread;

	private Dialog progressWifi;

	/**
	 * 1 Wi-Fi, 2 wired automatic, 3 wired manual, 0 nothing selected.
	 */
	private int flag = 1;
	private StringBuffer headerBuffer = new StringBuffer();
	private StringBuffer wifiBuffer = new StringBuffer();

	private byte buffer[] = new byte[MAX_DATA_PACKET_LENGTH];

	private boolean setflag;

	private List<String> ssids = new LinkedList<String>();

	public boolean isScan=false;

	public String gatewayType="";

	public String receiveData="";

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context with the app locale before any resources are read, so
		// getStringFromResouse returns localized text.
		super.attachBaseContext(LocalManageUtil.setLocal(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_config);
		isScan=getIntent().getBooleanExtra("isScan",false);
		gatewayType=getIntent().getStringExtra("gatewayType");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");
		// Must be assigned before initWlanInfo, which reads context.
		context = OneGatewayStepActivity.this;
		uiHandler = new Handler(Looper.getMainLooper());
		executionThread = new HandlerThread("execution_Thread");
		executionThread.start();
		execution = new Handler(executionThread.getLooper());
		radioWifi = (CheckBox) findViewById(R.id.wifi_confige);
		radioAutoIp = (CheckBox) findViewById(R.id.auto_obtain_ip);
		radioSetIp = (CheckBox) findViewById(R.id.set_ip);
		edtWlanName = (TextView) findViewById(R.id.wifi_internet);
		edtPassWord = (EditText) findViewById(R.id.psd);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rlAutoObtain = (RelativeLayout) findViewById(R.id.rl_auto_obtain);
		rlWifiObtain = (RelativeLayout) findViewById(R.id.rl_wifi_obtain);
		edtWiredIp = (EditText) findViewById(R.id.ip_adress);
		edtSubnetMask = (EditText) findViewById(R.id.subnet_mask);
		edtDefaultGateway = (EditText) findViewById(R.id.default_gateway);
		edtPrefDNServer = (EditText) findViewById(R.id.first_check_dns);
		edtReserveDNSServer = (EditText) findViewById(R.id.reletative_dns);
		initTitle();// Initialize the title
		initRadioButton();// Initialization radiobutton
		autoSetSubnet();
		initWlanInfo();
		hideInputbord();

	}

	// Touch the parts other than the input method pop-up close input method
	public static void hideInputbord(MotionEvent event, Activity activity) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) activity
						.getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/** Close the soft keyboard when the scroll view is touched */
	private void hideInputbord() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputbord(event, OneGatewayStepActivity.this);
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});
	}

	private void autoSetSubnet() {
		edtWiredIp.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!edtWiredIp.getText().toString().equals("")) {
						String[] strings = edtWiredIp.getText().toString().split("\\.");
						// A wrong number of parts only shows a toast. Unlike the range errors, it
						// leaves both fields as typed.
						if (strings.length == 4) {
							for (int i = 0; i < strings.length; i++) {
								//"ip address error"
								if (strings[i].isEmpty() || Integer.parseInt(strings[i]) >= 256 || Integer.parseInt(strings[i]) < 0) {
									Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.ip_error), Toast.LENGTH_SHORT).show();
									edtWiredIp.setText("");
									edtSubnetMask.setText("");
									return;
								}
							}
							//"1-127 Automatically sets the subnet mask to 255.0.0.0"
							if (Integer.parseInt(strings[0]) > 0 && Integer.parseInt(strings[0]) < 128) {
								edtSubnetMask.setText("255.0.0.0");
								return;
								//"128-191 Automatically sets the subnet mask to 255.255.0.0"
							} else if (Integer.parseInt(strings[0]) >= 128 && Integer.parseInt(strings[0]) < 192) {
								edtSubnetMask.setText("255.255.0.0");
								return;
								//"192-223 Automatically sets the subnet mask to 255.255.255.0"
							} else if (Integer.parseInt(strings[0]) >= 192 && Integer.parseInt(strings[0]) < 224) {
								edtSubnetMask.setText("255.255.255.0");
								return;
								//The address ranges from 224 to 255, which is a multicast address
							} else if (Integer.parseInt(strings[0]) >= 224 && Integer.parseInt(strings[0]) < 256) {
								edtWiredIp.setText("");
								edtSubnetMask.setText("");
								Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.ip_error_2), Toast.LENGTH_SHORT).show();
								return;
							} else {
								edtWiredIp.setText("");
								edtSubnetMask.setText("");
								Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.ip_error), Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							//"ip address format error"
							Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.ip_format_error), Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		});
	}

	/** Front wired check box to control whether to allow editing boxes and buttons */
	private void initRadioButton() {
		final View ly_wifi = findViewById(R.id.wifi_ly);
		final View ly_setip = findViewById(R.id.set_ip_ly);
		final TextView tv_auto1 = (TextView)findViewById(R.id.text_auto_1);
		final TextView tv_auto2 = (TextView)findViewById(R.id.text_auto_2);
		radioWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ly_wifi.setVisibility(View.VISIBLE);
					ly_setip.setVisibility(View.INVISIBLE);
					tv_auto1.setVisibility(View.INVISIBLE);
					tv_auto2.setVisibility(View.INVISIBLE);
					radioAutoIp.setChecked(false);
					radioSetIp.setChecked(false);
					flag = 1;
				} else {
					flag = 0;
				}
			}
		});
		radioAutoIp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ly_wifi.setVisibility(View.GONE);
					ly_setip.setVisibility(View.INVISIBLE);
					tv_auto1.setVisibility(View.VISIBLE);
					tv_auto2.setVisibility(View.VISIBLE);
					radioWifi.setChecked(false);
					radioSetIp.setChecked(false);
					// flag is set after the other two boxes are unchecked, because their listeners
					// run synchronously and set flag to 0. Setting it first would be overwritten.
					flag = 2;
				} else {
					flag = 0;
				}
			}
		});
		radioSetIp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ly_wifi.setVisibility(View.GONE);
					ly_setip.setVisibility(View.VISIBLE);
					tv_auto1.setVisibility(View.VISIBLE);
					tv_auto2.setVisibility(View.VISIBLE);
					radioWifi.setChecked(false);
					radioAutoIp.setChecked(false);
					flag = 3;
				} else {
					flag = 0;
				}
			}
		});
	}

	/**
	 * Initialize the title bar
	 */
	private void initTitle() {
		// The launching intent must carry gatewayType. Without that extra it is null and this call
		// throws. For this type, the rlAutoObtain and rlWifiObtain rows are hidden.
		if(gatewayType.equals("multifunctionalGateway")){
			tvTitle.setText(R.string.gateway_multi);
			rlAutoObtain.setVisibility(View.GONE);
			rlWifiObtain.setVisibility(View.GONE);
		}
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking the selected box leaves flag at 0, which falls through to the prompt
				// to select one option.
				if (flag == 1) {
					if (edtWlanName.getText().toString().equals("")) {
						Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.input_full_message),
								Toast.LENGTH_SHORT).show();
					}else {
						okonclick();
					}
				} else if (flag == 2) {
					okonclick();
				} else if (flag == 3) {
					if(checkInput(edtWiredIp)&&checkInput(edtSubnetMask)&&checkInput(edtPrefDNServer)&&checkInput(edtReserveDNSServer)&&checkInput(edtDefaultGateway)){
						okonclick();
					}else {
						Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.input_message_error), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.select_one), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Accepts only exactly four dot-separated parts of one to three characters, each in
			// 0-255. split drops trailing empty parts, so "1.2.3." yields three parts and is
			// rejected, and a part such as "0010" fails the length check.
			private boolean checkInput(EditText editText) {
				if(!editText.getText().toString().equals("")){
					String[] strings = editText.getText().toString().split("\\.");
					if(strings.length==4){
						for (int i = 0; i < strings.length; i++) {
							//"ip address error"
							if (strings[i].isEmpty()||strings[i].length()>=4||Integer.parseInt(strings[i]) >= 256 || Integer.parseInt(strings[i]) < 0) {
								return false;
							}
						}
						return true;
					}
				}
				return false;
			}
		});

	}

	/**
	 * Set up event
	 */
	public void okonclick() {
		Dialog staticDialog = getStaticDialog(OneGatewayStepActivity.this);
		staticDialog.show();
		// progress must be set before the attempt is scheduled, because every outcome path
		// dismisses it.
		progress = staticDialog;
		scendTosever();
		WifiChangeUtil.getIns().init(getApplicationContext());
		// The scan is started after scheduling, so it runs during the 5-second delay before the
		// switch.
		WifiChangeUtil.getIns().wifiStartScan();

	}

	/**
	 * The access gateway is searching AP
	 */
	private void scendTosever() {
		if (execution != null) {
			// Pending tasks and the old thread are discarded so repeated taps start only one
			// attempt. The new thread replaces the one started in onCreate.
			execution.removeCallbacksAndMessages(null);// Data kills current threads
		}
		if (executionThread != null) {
			executionThread.quit();// Data kills current threads
		}
		executionThread = new HandlerThread("execution_Thread");
		executionThread.start();
		execution = new Handler(executionThread.getLooper());

		// Turn on 5 seconds of delay to connect to "BRADENIA_AP"
		execution.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Search the WiFi and turn it on
				WifiChangeUtil.getIns().init(getApplicationContext());

				String wifiResult = WifiChangeUtil.getIns().changeToWifi(OneGatewayStepActivity.this, APName,"12345678");
				LogUtil.d("wifiResult=====" + wifiResult);
				//Switch to "BRADENIA_AP"Success
				if (wifiResult.equals("切换到" + APName + "成功")) {
					if(isScan && !downloadSNDKRun()){
						return;
					}
					// Connect wifi
					if (flag == 1) {
						checkAndSendMessage_wifi();
						// The wired way to get automatically
					} else if (flag == 2) {
						checkAndSendMessage_wired_auto();
						// Manually set ip
					} else if (flag == 3) {
						checkAndSendMessage_wired_manual();
					}
				}
				// The APName hotspot was not found
				else if (wifiResult.equals("未找到" + APName + "热点")) {
					if (progress.isShowing()) {
						progress.dismiss();
					}
					showNormalDialog();
				}
				// Unknown state
				else {
					if (progress.isShowing()) {
						progress.dismiss();
					}
					ToastUtil.showShort(context,getTipString(wifiResult));
				}
			}

		}, 1000 * 5);// 延时

	}

	/**
	 * Maps the two known failure texts from WifiChangeUtil to string resources. Any other text
	 * gets the generic switch-failure message.
	 */
	private String getTipString(String txt){
		String tip="";
		switch (txt){
			case "连接Wi-Fi失败":
				tip=getStringFromResouse(R.string.failed_connect);
				break;
			case "未打开GPS,无法扫描设备":
				tip=getStringFromResouse(R.string.failed_gps);
				break;
			default:
				tip=getStringFromResouse(R.string.failed_switch);
				break;
		}
		return tip;
	}

	/**
	 * Prompt dialog box
	 */
	private void showNormalDialog() {
		/* @setIcon Set the icon of the dialog
		 * @setMessage Set the display content of the dialog
		 * @setXXX Set the callback button of the dialog
		 * @show Display a dialog
		 */
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(OneGatewayStepActivity.this);
		normalDialog.setIcon(R.drawable.app_logo);
		normalDialog.setMessage(R.string.wifi_no_scan);
		normalDialog.setPositiveButton(getStringFromResouse(R.string.confirm_txt), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		normalDialog.setNegativeButton(getStringFromResouse(R.string.cancle_txt), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// show dialog
		normalDialog.show();
	}

	/**
	 * Check the network connection before sending commands
	 * 
	 * @param context
	 * @return
	 */
	private boolean checkNetworkConnection(Context context) {
		// Get the system's connectivity service
		ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = null;
		int checks = 0;
        // Checks every 2 seconds and gives up after the sixth failed check, so it blocks the
        // calling thread for about 12 seconds at most. It is only called from the execution
        // thread.
        while (true){
            try {
                Thread.sleep(2000);
                state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if(state== NetworkInfo.State.CONNECTED){
                    return true;
                }
                // Give up after six checks
                if(checks++==5){
                    return false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

	/**
	 * Option 1: choose wifi to configure the Internet connection
	 */
	private void checkAndSendMessage_wifi() {

		isconnect = checkNetworkConnection(this);// Check the wifi connection
		if (isconnect) {
			psw = edtPassWord.getText().toString();
			if (!edtWlanName.getText().toString().equals("")) {
				try {
					int s = edtWlanName.getText().toString().getBytes("UTF-8").length;
					int p = edtPassWord.getText().toString().getBytes("UTF-8").length;
					// Frame layout is "ESTX", command 0x01, SSID length, password length, SSID
					// bytes, password bytes, then one checksum byte, so its size is s + p + 8. A
					// 4-byte SSID with an 8-byte password gives a 20-byte frame.
					int longs = s + 7 + 1 + p;
					byte[] out = new byte[longs];
					headerBuffer.append("ESTX");
					byte[] out0 = headerBuffer.toString().getBytes();
					wifiBuffer.append(edtWlanName.getText()).append(edtPassWord.getText());
					byte[] out1 = wifiBuffer.toString().getBytes("UTF-8");
					for (int i = 0; i < 4; i++) {
						out[i] = out0[i];
					}
					out[4] = (byte) 0x01;
					// The two length fields are single bytes, so the cast keeps only the low 8
					// bits of each UTF-8 length.
					out[5] = (byte) s;
					out[6] = (byte) p;
					int k = 0;
					// Copies s + p bytes starting at offset 7 and leaves the last slot for the
					// checksum. SSID and password are joined without a separator, so only the two
					// length bytes mark where one ends.
					for (int i = 7; i < longs - 1; i++) {
						out[i] = out1[k];
						k++;
					}
					// The checksum is the sum of every byte before it, wrapping modulo 256 through
					// byte arithmetic.
					byte checksum = 0x00;
					for (int i = 0; i < longs - 1; i++) {
						checksum += out[i];
					}
					out[longs - 1] = checksum;

					// Every byte, checksum included, is XORed with 0x55 after the checksum is
					// computed. Swapping the two steps would produce a different frame.
					for (int i = 0; i < longs; i++) {
						out[i] = (byte) (out[i] ^ 0x55);
					}

					// Both buffers are shared fields that every send appends to. They must be
					// emptied here, or the next frame would start with the old text.
					headerBuffer.setLength(0);
					wifiBuffer.setLength(0);
					dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
					dataPacket.setData(out);
					dataPacket.setLength(out.length);
					String testString = "";
					for (int i = 0; i < out.length; i++) {
						testString += String.format("%02X ", out[i]);
					}
					Log.e("手机给设备发送的报文", testString);
					downloadRun();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				postResult(getStringFromResouse(R.string.name_not_null));
			}
		} else {
			postResult(getStringFromResouse(R.string.connect_gateway_timeout));
		}
	}

	/**
	 * Option 3: manually configure the wired Internet connection
	 */
	private void checkAndSendMessage_wired_manual() {

		isconnect = checkNetworkConnection(this);// Check the wifi connection
		if (isconnect) {

			// Fixed 26-byte layout: 0-3 "ESTX", 4 command, 5-8 IP, 9-12 mask, 13-16 gateway, 17-20
			// preferred DNS, 21-24 alternate DNS, 25 checksum.
			int longs = 26;
			byte[] out = new byte[longs];
			headerBuffer.append("ESTX");
			byte[] out0 = headerBuffer.toString().getBytes();
			for (int i = 0; i < 4; i++) {
				out[i] = out0[i];
			}
			// Command word:0x12
			out[4] = (byte) 0x12;
			// Manually set to request
			String ipAdress = edtWiredIp.getText().toString();
			String subnetMask = edtSubnetMask.getText().toString();
			String defaultGateway = edtDefaultGateway.getText().toString();
			String dns1 = edtPrefDNServer.getText().toString();
			String dns2 = edtReserveDNSServer.getText().toString();
			// ip address
			String[] str = ipAdress.split("\\.");
			for (int i = 0; i < str.length; i++) {
				// Octets above 127 become negative bytes with the same bit pattern; for example
				// 192 is stored as -64, which is 0xC0 on the wire. Each address needs exactly four
				// parts, as checkInput requires before this runs.
				out[i + 5] = (byte) Integer.parseInt(str[i]);
			}
			// Subnet mask
			str = subnetMask.split("\\.");
			for (int i = 0; i < str.length; i++) {
				out[i + 9] = (byte) Integer.parseInt(str[i]);
			}
			// The gateway
			str = defaultGateway.split("\\.");
			for (int i = 0; i < str.length; i++) {
				out[i + 13] = (byte) Integer.parseInt(str[i]);
			}
			// Preferred DNS
			str = dns1.split("\\.");
			for (int i = 0; i < str.length; i++) {
				out[i + 17] = (byte) Integer.parseInt(str[i]);
			}
			// Alternate DNS
			str = dns2.split("\\.");
			for (int i = 0; i < str.length; i++) {
				out[i + 21] = (byte) Integer.parseInt(str[i]);
			}
			// verification
			byte checksum = 0x00;
			for (int i = 0; i < 25; i++) {
				checksum += out[i];
			}
			out[25] = checksum;

			// XOR 55
			for (int i = 0; i < 26; i++) {
				out[i] = (byte) (out[i] ^ 0x55);
			}
			headerBuffer.setLength(0);

			dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
			dataPacket.setData(out);
			dataPacket.setLength(out.length);
			downloadRun();
		} else {
			postResult(getStringFromResouse(R.string.connect_gateway_timeout));
		}

	}

	/**
	 * Option 2: automatically get the wired Internet connection
	 */
	private void checkAndSendMessage_wired_auto() {

		isconnect = checkNetworkConnection(this);// Check the wifi connection
		if (isconnect) {

			// Six bytes: "ESTX", command 0x11, checksum. Worked: 0x45+0x53+0x54+0x58+0x11 = 0x155,
			// so the checksum is 0x55. After the XOR the frame sent is 10 06 01 0D 44 00.
			int longs = 6;
			byte[] out = new byte[longs];
			headerBuffer.append("ESTX");
			byte[] out0 = headerBuffer.toString().getBytes();
			for (int i = 0; i < 4; i++) {
				out[i] = out0[i];
			}
			// Command word:0x11
			out[4] = (byte) 0x11;
			byte checksum = 0x00;
			// verification
			for (int i = 0; i < 5; i++) {
				checksum = (byte) (checksum + out[i]);
			}
			out[5] = checksum;

			// XOR
			for (int i = 0; i < longs; i++) {
				out[i] = (byte) (out[i] ^ 0x55);
			}
			headerBuffer.setLength(0);

			dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
			dataPacket.setData(out);
			dataPacket.setLength(out.length);
			downloadRun();// Dispatch data to port 8055
		} else {
			postResult(getStringFromResouse(R.string.connect_gateway_timeout));
		}
	}

	/**
	 * Closes the waiting dialog, if still open, with the config_failed toast.
	 */
	private void showConfigFailed() {
		if (progress.isShowing()) {
			progress.dismiss();
			ToastUtil.showShort(context, getStringFromResouse(R.string.config_failed));
		}
	}

	/**
	 * Send the command to the gateway over UDP and evaluate its reply
	 */
	private void downloadRun() {
		boolean error = false;
		try {
			if (udpSocket == null) {
				// The socket is created unbound so reuse can be enabled before bind. The behaviour
				// of SO_REUSEADDR is not defined if it is changed after binding.
				udpSocket = new DatagramSocket(null);// Instantiate udpSocket
				udpSocket.setReuseAddress(true);
				// Because the returned data is port 8055 by default, port 8055
				// has been fixed for sending data
				InetSocketAddress socketAddress = new InetSocketAddress(8055);
				// The bound port is: 8055
				udpSocket.bind(socketAddress);
			}

		} catch (SocketException e) {
			e.printStackTrace();
			LogUtil.e("异常:" + e);
			error = true;
			// An unbound socket is not kept for the next attempt, and the user is told.
			if (udpSocket != null) {
				udpSocket.close();
				udpSocket = null;
			}
			showConfigFailed();
		}
		try {
			if (!error) {
				InetAddress address = InetAddress.getByName(System.getProperty("esa.device.address", "192.168.1.1"));
				dataPacket.setAddress(address);
				dataPacket.setPort(8055);
				udpSocket.send(dataPacket);// Send it
				// 接收部分:
				byte[] recbyte = new byte[MAX_DATA_PACKET_LENGTH];
				DatagramPacket dp = new DatagramPacket(recbyte, MAX_DATA_PACKET_LENGTH);
				// Wait up to DEFAULT_TIME_OUT for the gateway reply
				udpSocket.setSoTimeout(DEFAULT_TIME_OUT);
				udpSocket.receive(dp);
				byte[] by = new byte[MAX_DATA_PACKET_LENGTH];
				// Only the first six bytes are unmasked. The reply must read "ESRX", then status
				// 0x03, then a checksum of the first five bytes.
				for (int i = 0; i < 6; i++) {
					by[i] = (byte) (dp.getData()[i] ^ 0x55);
				}
				String str = new String(by, dp.getOffset(), dp.getLength());
				if ("ES".equals(str.substring(0, 2)) && "RX".equals(str.substring(2, 4)) && by[4] == (byte) 0x03) {
					//"The gateway receipt is correct"
					LogUtil.d("oneGateWay 网关回复正确");
					// For a matching reply the bytes are 0x45 0x53 0x52 0x58 0x03. Their sum 0x145
					// wraps to an expected checksum of 0x45.
					byte checksum = 0x00;
					for (int i = 0; i < 5; i++) {
						checksum = (byte) (checksum + by[i]);
					}
					// result
					if (str.charAt(5) == checksum) {// Verify the correctness.
						//"verifies correctly "
						LogUtil.d("oneGateWay 校验正确");
						setResult = SetResult.RESULT_SUCCESS;
					} else {
						// "verify error"
						LogUtil.d("oneGateWay 校验错误");
						setResult = SetResult.RESULT_CHECK_ERROR;
					}
				} else {
					//"gateway receipt is wrong"
					LogUtil.d("oneGateWay 网关回复错误");
					setResult = SetResult.RESULT_FAILD;
				}
				// The port is closed when the data is not used, and is re-bound next time
				udpSocket.close();
				udpSocket = null;
				// With a non-empty password, the phone is switched to the entered network before
				// the result is shown. With an empty password, the result is shown at once.
				if(!edtPassWord.getText().toString().equals("")){
					connectToWifi();
				}else {
					showResult();
				}
			}
		} catch (IOException e) {
			// Port 8055 is freed after a failed exchange too.
			udpSocket.close();
			udpSocket = null;
			showConfigFailed();
			e.printStackTrace();
			System.out.println(getStringFromResouse(R.string.abnormal) + e);
		}
	}

	/**
	 * Waits up to DEFAULT_TIME_OUT for the gateway's packet on port 18888; false when none came.
	 */
	private boolean downloadSNDKRun() {
		boolean error = false;
		try {
			if (udpReceiveSocket == null) {
				udpReceiveSocket = new DatagramSocket(null);// Instantiate udpReceiveSocket
				udpReceiveSocket.setReuseAddress(true);
				InetSocketAddress socketAddress = new InetSocketAddress(18888);
				// The bound port is: 18888
				udpReceiveSocket.bind(socketAddress);
			}

		} catch (SocketException e) {
			e.printStackTrace();
			LogUtil.e("异常:" + e);
			error = true;
			if (udpReceiveSocket != null) {
				udpReceiveSocket.close();
				udpReceiveSocket = null;
			}
			showConfigFailed();
		}
		if (!error) {
			// 接收部分:
			try {
				byte[] recbyte = new byte[1024];
				DatagramPacket dp = new DatagramPacket(recbyte, 0, recbyte.length);
				// Receive blocks the execution thread until a packet arrives on port 18888, or
				// DEFAULT_TIME_OUT passes. The gateway command is only built and sent after a packet
				// came. The payload is kept in receiveData and forwarded as "sndk" on success.
				udpReceiveSocket.setSoTimeout(DEFAULT_TIME_OUT);
				udpReceiveSocket.receive(dp);
				receiveData=new String(dp.getData(), 0, dp.getLength());
				String sourceAddress = dp.getAddress().getHostAddress();
				int sourcePort = dp.getPort();
				LogUtil.d("原地址：" + sourceAddress + "  发送端端口号：" + sourcePort);
				LogUtil.d("收到的数据内容：" + receiveData);

				// The port is closed when the data is not used, and is re-bound next time
				udpReceiveSocket.close();
				udpReceiveSocket = null;
				return true;
			} catch (IOException e) {
				udpReceiveSocket.close();
				udpReceiveSocket = null;
				showConfigFailed();
				e.printStackTrace();
				System.out.println(getStringFromResouse(R.string.abnormal) + e);
			}
		}
		return false;
	}

	/**
	 * Connect to wifi
	 */
	private void connectToWifi() {
		// Search the WiFi and turn it on
		WifiChangeUtil.getIns().init(getApplicationContext());
		String wifiResult = WifiChangeUtil.getIns().changeToWifi(OneGatewayStepActivity.this, edtWlanName.getText().toString(),
				edtPassWord.getText().toString());
		LogUtil.d("OneGatewayActivity send" + "==" + wifiResult);
		showResult();
	}

	/**
	 * Determine whether the result is correct
	 */
	private void showResult() {
		switch (setResult) {
		case RESULT_CHECK_ERROR:
			postResult(getStringFromResouse(R.string.check_error));
			break;
		case RESULT_FAILD:
			postResult(getStringFromResouse(R.string.gatewat_post_error));
			break;
		case RESULT_SUCCESS:
			// This Handler binds to the calling thread's looper, which here is the execution
			// thread. The delayed result runs there and is discarded if that looper quits first,
			// either in onDestroy or when a new attempt starts.
			new Handler().postDelayed(new Runnable() {// Report success after 7 seconds
				@Override
				public void run() {
					postResult(getStringFromResouse(R.string.set_success));
					// A scan-started session forwards the packet received on port 18888. The
					// multifunctional gateway gets message 2. Otherwise the next setup screen
					// opens.
					if(isScan){
						Message message = new Message();
						Bundle bundle=new Bundle();
						bundle.putString("sndk",receiveData);
						message.setData(bundle);
						OnewayGatewayBridgeModule.oneWayHandler.sendMessage(message);
					}else if(gatewayType.equals("multifunctionalGateway")){
						OnewayGatewayBridgeModule.oneWayHandler.sendEmptyMessage(2);
					}else {
						startActivity(new Intent(OneGatewayStepActivity.this,ESAGatewayConfigWifiActivity.class));
					}
					finish();
				}
			}, 7000);
			break;
		default:
			break;
		}

	}

	private enum SetResult {
		RESULT_SUCCESS, RESULT_FAILD, RESULT_CHECK_ERROR
	}

	/**
	 * Strips the first and last character whenever the SSID contains a quote, so "\"Home\""
	 * becomes Home. A name without quotes is returned unchanged.
	 */
	public static String formatSSID(String SSID) {
		if (SSID.contains("\"")) {
			return SSID.substring(1, SSID.length() - 1);
		} else {
			return SSID;
		}
	}

	/**
	 * Set the WIFI list options
	 */
	private void initWlanInfo() {
		// Select the wireless network name for the wireless network
		// When the mobile phone signal is poor, configuring the wireless network will not display any content
		ssids = FunctionUtil.wifiSsidList(context);

		Iterator<String> iter = ssids.iterator();
		while (iter.hasNext()) {
			String ssid = iter.next();
			// Empty SSIDs are dropped so the popup shows no blank rows.
			if (ssid.equals(""))// Remove the empty items
				iter.remove();
		}

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); // Get wifi management service
		int wifiState = wifiManager.getWifiState(); // View the current WiFi state

		// Obtain the wifi information
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = formatSSID(wifiInfo.getSSID());

		// Wi-Fi is enabled: prefill the current SSID
		if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			edtWlanName.setText(ssid);
		} else {// Ask the user to connect to the right network
			Toast.makeText(OneGatewayStepActivity.this, getStringFromResouse(R.string.connect_to_right_net), Toast.LENGTH_SHORT).show();
		}
		edtWlanName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is loaded again on click if the first load found nothing.
				if (ssids.size() == 0) {
					ssids = FunctionUtil.wifiSsidList(context);
				}
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						clickWifiButton();// Option name
					}
				}, 300);// Display slower
			}
		});
	}

	/**
	 * Pop up the wifi list
	 */
	private void getPopWindow() {
		View view = getLayoutInflater().inflate(R.layout.wifi_confige_popwindow, null);
		final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		ListView listView = (ListView) view.findViewById(R.id.wifi_pop_listview);
		// Populate the list dataset
		SpinnerListAdapter spinAdapter = new SpinnerListAdapter(this, ssids);
		listView.setAdapter(spinAdapter);

		/** Listener event */
		// Set the click-on-item event
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SpinnerListAdapter.RoomSpinAdapterHolder holder = (SpinnerListAdapter.RoomSpinAdapterHolder) view
						.getTag();
				edtWlanName.setText(holder.name.getText().toString());
				popupWindow.dismiss();
			}
		});

		// Set listview key events
		listView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		// popupWindow to view the touch events
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		/** Visual appearance */
		// Let the popup take focus
		popupWindow.setFocusable(true);
		// The user can touch the screen outside the popup to close it
		popupWindow.setOutsideTouchable(true);
		// Show the popup below the Wi-Fi name field
		popupWindow.showAsDropDown(edtWlanName);
	}

	/**
	 * Click the button to check the Wlan name
	 */
	private void clickWifiButton() {
		final boolean wifiState = FunctionUtil.getWifiState(context, true); // Check whether wifi is on

		if (wifiState) {
			if (ssids.size() == 0) {// Determine the size of the object set
				if(FunctionUtil.isOpenLoaction(context)){
					ToastUtil.showShort(context, getStringFromResouse(R.string.failed_search_wifi));
				}else {
					ToastUtil.showShort(context, getStringFromResouse(R.string.failed_open_gps));
				}
			} else {
				getPopWindow();
			}
		}
	}

	/**
	 * Callers run on the execution thread, so dismissing the dialog and showing the toast are
	 * posted to the main looper.
	 */
	private void postResult(final String text) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				Toast.makeText(OneGatewayStepActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper discards any delayed attempt or result still queued on it.
		if (executionThread != null) {
			executionThread.quit();// Data kills current threads
		}
	}

	public String getStringFromResouse(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Return to the dialog
	 *
	 * @param context
	 * @return
	 */
	public static Dialog getStaticDialog(Context context) {
		return getStaticDialog(context, context.getResources().getString(R.string.please_wait_detail));
	}

	/**
	 * Return to the dialog
	 *
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog getStaticDialog(Context context, String msg) {
		return getStaticDialog(context, msg, null);
	}

	/**
	 * Return to the dialog
	 *
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog getStaticDialog(Context context, final String msg, final AsyncTask asyncTask) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.round_dialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view_rl);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_anim);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// Without an AsyncTask, the dialog cannot be dismissed by back or by an outside touch.
		// With one, cancelling the dialog also cancels the task.
		if (asyncTask == null) {
			loadingDialog.setCancelable(false);
		} else {
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					asyncTask.cancel(true);
				}
			});
		}

		// The static curDialog always holds the last dialog built, replacing any earlier one.
		curDialog = loadingDialog;
		return loadingDialog;
	}
}
