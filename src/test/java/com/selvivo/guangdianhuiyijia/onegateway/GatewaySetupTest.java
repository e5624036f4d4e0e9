package com.selvivo.guangdianhuiyijia.onegateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.JsSide;
import com.selvivo.guangdianhuiyijia.R;
import com.selvivo.guangdianhuiyijia.ui.SmartSocketActivity;
import com.selvivo.guangdianhuiyijia.ui.SmartSocketConfigActivity;
import com.selvivo.guangdianhuiyijia.ui.SmartSocketFailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;

import esadevices.EsaDevices;
import host.Host;
import host.Start;

/** Gateway and smart-socket setup against the stand-in devices on 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySetupTest {
    static {
        // Set in a static block so that the property exists before setUp and before any code under
        // test runs.
        System.setProperty("esa.device.address", "127.0.0.2");
    }

    private EsaDevices devices;
    private JsSide js;
    private Activity host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        devices = EsaDevices.start("127.0.0.2", "127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        // Home is the network the phone is on, which the step screen shows. Name and password
        // pairs follow it; ESP_SOCKET has an empty password.
        Host.wifi(app, "Home", "Home", "home-pass", "BRADENIA_AP", "12345678", "ESP_SOCKET", "");
        js = new JsSide(app).add(new OneGatewayPacKage());
        host = Robolectric.setupActivity(Activity.class);
        // Screens the module starts are launched from this activity, which open then inspects.
        js.setCurrentActivity(host);
    }

    @After
    public void tearDown() {
        devices.close();
    }

    private void awaitDevice(String line) throws InterruptedException {
        // Up to 400 passes of 50 ms, about 20 s. Each pass runs the main looper so that posted
        // work which sends to the device gets to run.
        for (int i = 0; i < 400 && !devices.received.contains(line); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The received list serves as the failure message, showing what arrived instead.
        assertTrue(devices.received.toString(), devices.received.contains(line));
    }

    /** Runs the main thread until the latest toast reads `text`, for at most `tries` times 50 ms. */
    private static void awaitToast(String text, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = null;
        // Polls until `from` has started an activity, and sleeps only while nothing has been
        // started.
        for (int i = 0; i < 400 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
            Thread.sleep(intent == null ? 50 : 0);
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent and taken through its lifecycle to a
        // resumed, visible state by setup.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void gatewayJoinsTheHomeWifi() throws Exception {
        // The arguments are the device kind and the callback name; a callback named cb is logged
        // without a suffix.
        js.call("OnewayGatewayBridgeModule", "pushOnewayGatewayConfigView", "[\"gateway\",\"cb\"]");
        OneGatewayStepActivity step = open(host, OneGatewayStepActivity.class);
        assertEquals("Home", ((TextView) step.findViewById(R.id.wifi_internet)).getText().toString());
        ((EditText) step.findViewById(R.id.psd)).setText("home-pass");
        // title_finish starts the setup with the typed password.
        step.findViewById(R.id.title_finish).performClick();
        // Advancing the main clock by 5 s fires the steps delayed after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The gateway must receive the home network's name and password.
        awaitDevice("gateway wifi Home/home-pass");
        // Waits up to 100 times 50 ms for the phone to be back on Home; WifiManager reports the
        // SSID inside double quotes, hence "\"Home\"".
        for (int i = 0; i < 100 && !"\"Home\"".equals(((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE))
                .getConnectionInfo().getSSID()); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        // A further 7 s on the main clock lets the delayed steps open the last screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ESAGatewayConfigWifiActivity last = open(step, ESAGatewayConfigWifiActivity.class);
        // The last screen follows a set_success toast.
        assertEquals(step.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        last.findViewById(R.id.btn_next).performClick();
        // Only btn_next on the last screen sends succeed to JS.
        Host.await(js, "callback OnewayGatewayBridgeModule.pushOnewayGatewayConfigView [\"succeed\"]", 1000);
    }

    @Test
    public void wrongAccessPointPasswordFailsToConnect() throws Exception {
        // This list gives BRADENIA_AP the password other-pass instead of 12345678, and the join
        // must fail.
        Host.wifi(app, "Home", "Home", "home-pass", "BRADENIA_AP", "other-pass");
        js.call("OnewayGatewayBridgeModule", "pushOnewayGatewayConfigView", "[\"gateway\",\"cb\"]");
        OneGatewayStepActivity step = open(host, OneGatewayStepActivity.class);
        ((EditText) step.findViewById(R.id.psd)).setText("home-pass");
        step.findViewById(R.id.title_finish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Allows up to 400 times 50 ms for the failed_connect toast to appear.
        awaitToast(step.getString(R.string.failed_connect), 400);
        // Without a connection, the device receives nothing.
        assertTrue(devices.received.isEmpty());
    }

    @Test
    public void scannedGatewayGivesItsKey() throws Exception {
        // The multifunctionalGateway kind answers with the gateway's key rather than succeed.
        js.call("OnewayGatewayBridgeModule", "pushScanOnewayGatewayView", "[\"multifunctionalGateway\",\"cb\"]");
        OneGatewayStepActivity step = open(host, OneGatewayStepActivity.class);
        // auto_obtain_ip selects DHCP, which the device receives as "gateway dhcp".
        step.findViewById(R.id.auto_obtain_ip).performClick();
        step.findViewById(R.id.title_finish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitDevice("gateway dhcp");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The callback must carry EsaDevices.SNDK, the key the device gives.
        Host.await(js, "callback OnewayGatewayBridgeModule.pushScanOnewayGatewayView [\"" + EsaDevices.SNDK + "\"]", 5000);
    }

    @Test
    public void silentScannedGatewayFails() throws Exception {
        // The devices are closed before the call, so nothing answers.
        devices.close();
        js.call("OnewayGatewayBridgeModule", "pushScanOnewayGatewayView", "[\"multifunctionalGateway\",\"cb\"]");
        OneGatewayStepActivity step = open(host, OneGatewayStepActivity.class);
        step.findViewById(R.id.auto_obtain_ip).performClick();
        step.findViewById(R.id.title_finish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The config_failed toast must appear within 300 times 50 ms, about 15 s.
        awaitToast(step.getString(R.string.config_failed), 300);
    }

    @Test
    public void badStaticAddressSendsNothing() throws Exception {
        js.call("OnewayGatewayBridgeModule", "pushOnewayGatewayConfigView", "[\"gateway\",\"cb\"]");
        OneGatewayStepActivity step = open(host, OneGatewayStepActivity.class);
        // set_ip switches the screen to a static address entered by hand.
        step.findViewById(R.id.set_ip).performClick();
        EditText ip = (EditText) step.findViewById(R.id.ip_adress);
        EditText mask = (EditText) step.findViewById(R.id.subnet_mask);
        // the mask follows the address's class
        for (String[] pair : new String[][]{{"10.1.2.3", "255.0.0.0"}, {"172.16.0.9", "255.255.0.0"}, {"192.168.5.9", "255.255.255.0"}}) {
            ip.setText(pair[0]);
            ip.getOnFocusChangeListener().onFocusChange(ip, false);
            assertEquals(pair[1], mask.getText().toString());
        }
        // 230 lies in the multicast range 224 to 239, class D, which has no mask and draws
        // ip_error_2.
        ip.setText("230.1.1.1");
        ip.getOnFocusChangeListener().onFocusChange(ip, false);
        assertEquals(step.getString(R.string.ip_error_2), ShadowToast.getTextOfLatestToast());
        // An empty octet makes the address malformed, which draws ip_error.
        ip.setText("192..5.9");
        ip.getOnFocusChangeListener().onFocusChange(ip, false);
        assertEquals(step.getString(R.string.ip_error), ShadowToast.getTextOfLatestToast());
        // The octet 300 exceeds 255, so the address is wrong even with every other field filled
        // in.
        ip.setText("192.168.5.300");
        mask.setText("255.255.255.0");
        ((EditText) step.findViewById(R.id.default_gateway)).setText("192.168.5.1");
        ((EditText) step.findViewById(R.id.first_check_dns)).setText("192.168.5.1");
        ((EditText) step.findViewById(R.id.reletative_dns)).setText("192.168.5.2");
        step.findViewById(R.id.title_finish).performClick();
        // Finishing with a bad address shows input_message_error and sends nothing.
        assertEquals(step.getString(R.string.input_message_error), ShadowToast.getTextOfLatestToast());
        ip.setText("192..5.9");
        step.findViewById(R.id.title_finish).performClick();
        assertEquals(step.getString(R.string.input_message_error), ShadowToast.getTextOfLatestToast());
        // Six seconds on the main clock plus 200 ms give any send a chance to happen, so an empty
        // list means nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(200);
        assertTrue(devices.received.isEmpty());
    }

    private static String socketInfo(String deviceNetwork) {
        // Builds the JSON arguments for pushCommonWifiConfigPage: the device object, with
        // deviceNetwork as its wifiName and the broker details, followed by the callback name cb.
        return "[{\"deviceName\":\"插座\",\"deviceType\":\"socket\",\"tipText\":\"\",\"wifiName\":\"" + deviceNetwork + "\","
                + "\"brokerPassword\":\"mq-pass\",\"brokerURL\":\"tcp://127.0.0.1:18830\",\"brokerName\":\"app\","
                + "\"domain\":\"127.0.0.1\",\"isContains\":false},\"cb\"]";
    }

    @Test
    public void smartSocketTakesBrokerThenWifi() throws Exception {
        js.call("OnewayGatewayBridgeModule", "pushCommonWifiConfigPage", socketInfo("ESP_SOCKET"));
        // The first screen asks for the home network's password.
        SmartSocketActivity first = open(host, SmartSocketActivity.class);
        ((EditText) first.findViewById(R.id.psd)).setText("home-pass");
        first.findViewById(R.id.btn_next).performClick();
        // btn_next leads to the config screen, which sends to the socket.
        open(first, SmartSocketConfigActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The socket receives the domain, broker URL, broker name and broker password on one line,
        // in that order.
        awaitDevice("socket broker 127.0.0.1 tcp://127.0.0.1:18830 app mq-pass");
        awaitDevice("socket wifi Home/home-pass");
        // An empty string in the callback marks success.
        Host.await(js, "callback OnewayGatewayBridgeModule.pushCommonWifiConfigPage [\"\"]", 10000);
        // further answers of the socket are not passed on again
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // After success, the first screen is finishing.
        assertTrue(first.isFinishing());
    }

    @Test
    public void smartSocketThroughTheStartJoinsItsOpenNetwork() throws Exception {
        // Start is driven by text commands, and its output goes to a buffer that is never read.
        Start start = Start.boot(new PrintStream(new ByteArrayOutputStream()));
        // The same network list as in setUp, written as a command; the quoted empty string is
        // ESP_SOCKET's empty password.
        start.run("wifi Home Home home-pass ESP_SOCKET \"\"");
        start.run("call OnewayGatewayBridgeModule pushCommonWifiConfigPage " + socketInfo("ESP_SOCKET"));
        // Fields and buttons are named by their view id.
        start.run("type psd home-pass");
        start.run("tap btn_next");
        String done = "callback OnewayGatewayBridgeModule.pushCommonWifiConfigPage [\"\"]";
        // Up to 200 waits of 50 ms through the start.
        for (int i = 0; i < 200 && !start.js.log.contains(done); i++) {
            start.waitFor(50);
        }
        // The log holds exactly this line, so nothing else reached JS.
        assertEquals(Collections.singletonList(done), start.js.log);
        assertTrue(devices.received.contains("socket wifi Home/home-pass"));
        // With the socket screens closed, MainActivity is back on top.
        assertEquals("MainActivity", start.top().getClass().getSimpleName());
    }

    @Test
    public void missingDeviceNetworkFails() throws Exception {
        // NO_SUCH_AP is not among the networks, so no device can be found.
        js.call("OnewayGatewayBridgeModule", "pushCommonWifiConfigPage", socketInfo("NO_SUCH_AP"));
        SmartSocketActivity first = open(host, SmartSocketActivity.class);
        ((EditText) first.findViewById(R.id.psd)).setText("home-pass");
        first.findViewById(R.id.btn_next).performClick();
        SmartSocketConfigActivity config = open(first, SmartSocketConfigActivity.class);
        // The config screen gives up and opens the fail screen, with a toast.
        open(config, SmartSocketFailActivity.class);
        assertEquals("未搜索到设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiHelpers() throws Exception {
        // callBackWifiState answers true here.
        js.call("OnewayGatewayBridgeModule", "callBackWifiState", "[\"cb\"]");
        // scanWifiAction logs nothing, as the exact log below requires.
        js.call("OnewayGatewayBridgeModule", "scanWifiAction", "[]");
        // With true a partial name matches, so BRADENIA finds BRADENIA_AP.
        js.call("OnewayGatewayBridgeModule", "getWifiName", "[\"BRADENIA\",true,\"contains\"]");
        js.call("OnewayGatewayBridgeModule", "getWifiName", "[\"Home\",false,\"equals\"]");
        // With false the name must match in full, so Hom finds nothing and the answer is the empty
        // string.
        js.call("OnewayGatewayBridgeModule", "getWifiName", "[\"Hom\",false,\"none\"]");
        assertEquals("[callback OnewayGatewayBridgeModule.callBackWifiState [true], "
                + "callback OnewayGatewayBridgeModule.getWifiName:contains [\"BRADENIA_AP\"], "
                + "callback OnewayGatewayBridgeModule.getWifiName:equals [\"Home\"], "
                + "callback OnewayGatewayBridgeModule.getWifiName:none [\"\"]]", js.log.toString());
    }
}
