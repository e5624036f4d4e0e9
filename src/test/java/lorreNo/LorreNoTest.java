package lorreNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.JsSide;
import com.lorreno.demo.listview.RecordListActivity;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.message.AlarmMessageActivity;
import com.selvivo.guangdianhuiyijia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import host.Host;
import host.Start;

/** LorreNo against the camera cloud stand-in (stubs/com/lorreno/opensdk/api/cloud.json). */
@RunWith(RobolectricTestRunner.class)
public class LorreNoTest {
    /**
     * JSON {deviceId:4K00001, channelId:0}, escaped once for the Java literal and once as a string
     * inside the JSON argument array. liveRecordsAndAlarms expects the player's UUID built from
     * it, "4K00001-0".
     */
    private static final String CHANNEL = "\"{\\\"deviceId\\\":\\\"4K00001\\\",\\\"channelId\\\":\\\"0\\\"}\"";
    private JsSide js;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Only LorreNoPackage is added, so only LorreNo calls can be resolved on this JsSide.
        js = new JsSide(RuntimeEnvironment.getApplication()).add(new LorreNoPackage());
        activity = Robolectric.setupActivity(Activity.class);
        js.setCurrentActivity(activity);
        // setupAndStatus reads this setup's reply at index 0, so it must be the first thing
        // logged.
        setUpCloud("127.0.0.1", "lorreno-test-token");
    }

    private void setUpCloud(String api, String token) throws Exception {
        // The arguments are host, port, token and then the callback ids "ok" and "fail". The reply
        // is logged as "callback LorreNo.setLCOpenSDKApiInfo:ok" or ":fail", with the id after the
        // colon.
        js.call("LorreNo", "setLCOpenSDKApiInfo", "[\"" + api + "\",\"4443\",\"" + token + "\",\"ok\",\"fail\"]");
        // 300 ms of main-looper time lets the setup reply before the test goes on.
        idle(Duration.ofMillis(300));
    }

    private static void idle(Duration time) {
        // idleFor moves the main looper's clock forward by the given time and runs the tasks that
        // fall due, so delayed answers and timeouts fire.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Calls a method and returns what its callback got. */
    private String call(String method, String args) throws Exception {
        // Only lines added by this call are searched, from the newest back.
        int before = js.log.size();
        js.call("LorreNo", method, args);
        // idle() runs only tasks that are already due, so a delayed answer is not reached here and
        // call() returns null.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = js.log.size() - 1; i >= before; i--) {
            // The prefix ends in a space, so replies to other callback ids such as
            // "LorreNo.cameraOnWireless:again" never match. For a match, the text after the prefix
            // is returned, for example [true,"设备在线"].
            if (js.log.get(i).startsWith("callback LorreNo." + method + " ")) {
                return js.log.get(i).substring(("callback LorreNo." + method + " ").length());
            }
        }
        return null;
    }

    private Intent nextStarted() {
        // Modules may start screens from the activity or from the application, so the activity's
        // queue is checked first. Null comes back only if neither queue holds an intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void setupAndStatus() throws Exception {
        assertEquals("callback LorreNo.setLCOpenSDKApiInfo:ok [\"\"]", js.log.get(0));
        assertEquals("[true,\"设备在线\"]", call("checkDeviceOnline", "[\"4K00001\",\"cb\"]"));
        // The cloud's cameras differ in bind state: 4K00002 is free, 4K00001 is bound to this
        // account, and 4K00003 is bound to another account.
        assertEquals("[true,\"可以进行绑定\"]", call("checkDeviceBindOrNot", "[\"4K00002\",\"cb\"]"));
        assertEquals("[false,\"已经被当前账号绑定\"]", call("checkDeviceBindOrNot", "[\"4K00001\",\"cb\"]"));
        assertEquals("[false,\"设备被其他账号绑定\"]", call("checkDeviceBindOrNot", "[\"4K00003\",\"cb\"]"));
    }

    @Test
    public void failedSetupAndUnreachableCloud() throws Exception {
        // An empty token makes setup answer "fail". That reply is at index 1 because setUp's "ok"
        // is at index 0.
        setUpCloud("127.0.0.1", "");
        assertEquals("callback LorreNo.setLCOpenSDKApiInfo:fail [\"\"]", js.log.get(1));
        // With no token set, the status call fails before it can read any light state.
        assertEquals("[false,false,\"未设置token,获取失败\"]", call("getBreathingLightStatus", "[\"4K00001\",\"cb\"]"));
        setUpCloud("127.0.0.2", "lorreno-test-token");
        assertEquals("[false,\"设备离线\"]", call("checkDeviceOnline", "[\"4K00001\",\"cb\"]"));
        assertEquals("[false,\"查询绑定状态失败\"]", call("checkDeviceBindOrNot", "[\"4K00001\",\"cb\"]"));
        // A token the cloud does not accept gives a different failure text than the no-token case.
        setUpCloud("127.0.0.1", "another-token");
        assertEquals("[false,false,\"呼吸灯状态获取失败\"]", call("getBreathingLightStatus", "[\"4K00001\",\"cb\"]"));
        // Wireless pairing answers with the bind-query failure, so it does not proceed under this
        // token.
        assertEquals("[false,\"查询绑定状态失败\"]", call("cameraOnWireless", "[\"4K00002\",\"{}\",\"cb\"]"));
    }

    @Test
    public void wiredAddAndFirstInit() throws Exception {
        assertEquals("[true,\"设备在线\"]", call("cameraOnWired", "[\"4K00004\",\"cb\"]"));
        assertEquals("[true,\"已被绑定\"]", call("cameraOnWired", "[\"4K00001\",\"cb\"]"));
        // The 3000 is a search time in ms, as the 3-second idle below shows. The second value in
        // the answer goes from 1 before initDevice to 2 after it.
        assertEquals("[true,1]", call("checkoutCameraIsInit", "[\"4K00002\",3000,\"cb\"]"));
        assertEquals("[true,true]", call("initDevice", "[\"4K00002\",\"new-pass\",\"cb\"]"));
        // the module answers false for a valid password
        assertEquals("[false]", call("checkPwdValidity", "[\"4K00002\",\"new-pass\",\"cb\"]"));
        assertEquals("[true]", call("checkPwdValidity", "[\"4K00002\",\"wrong\",\"cb\"]"));
        assertEquals("[true,2]", call("checkoutCameraIsInit", "[\"4K00002\",3000,\"cb\"]"));
        // A camera that is already initialised refuses a second initDevice.
        assertEquals("[false,\"初始化失败\"]", call("initDevice", "[\"4K00002\",\"again\",\"cb\"]"));
        // a camera not on the phone's network is not found once the search time is up
        assertNull(call("checkoutCameraIsInit", "[\"9X99999\",3000,\"cb\"]"));
        // The failure comes only when the 3000 ms search runs out, so it is read from the last log
        // line instead of through call().
        idle(Duration.ofSeconds(3));
        assertTrue(js.log.get(js.log.size() - 1).endsWith("[false,\"初始化检测失败\"]"));
    }

    /** The program as started: JS's LorreNo module, MainActivity in front. */
    private Start boot() throws Exception {
        // Output is discarded. The booted program's JsSide has not seen setUp's cloud settings, so
        // the cloud is configured again on it.
        Start start = Start.boot(new PrintStream(new ByteArrayOutputStream()));
        js = start.js;
        activity = start.top();
        setUpCloud("127.0.0.1", "lorreno-test-token");
        return start;
    }

    @Test
    public void wirelessPairingAnswersOnce() throws Exception {
        Start start = boot();
        start.run("permit yes"); // the log file's storage, asked at launch
        // Connects the phone to "Home" with its password. The module reports the SSID together
        // with BSSID 02:00:00:00:00:00.
        Host.wifi(RuntimeEnvironment.getApplication(), "Home", "Home", "home-pass");
        assertEquals("[true,\"{\\\"SSID\\\":\\\"Home\\\",\\\"BSSID\\\":\\\"02:00:00:00:00:00\\\"}\",\"获取成功\"]",
                call("getCurrentWifiName", "[\"cb\"]"));

        // The target network is passed as a JSON string argument, escaped twice like CHANNEL.
        String body = "\"{\\\"ssid\\\":\\\"Home\\\",\\\"bssid\\\":\\\"aa:bb:cc:00:00:01\\\",\\\"linkEnable\\\":true,\\\"password\\\":\\\"home-pass\\\"}\"";
        // no location permission yet: the module asks; denied, the camera stays off the network
        assertNull(call("cameraOnWireless", "[\"4K00002\"," + body + ",\"cb\"]"));
        start.run("permit no");
        // After the denial, 3 s pass and the camera is still offline, which shows pairing never
        // started.
        idle(Duration.ofSeconds(3));
        assertEquals("[false,\"设备离线\"]", call("checkDeviceOnline", "[\"4K00002\",\"cb\"]"));
        // asked again, the user grants it, and pairing goes on
        assertNull(call("cameraOnWireless", "[\"4K00002\"," + body + ",\"cb\"]"));
        // The second attempt's prompt must ask for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        start.run("permit yes");
        idle(Duration.ofSeconds(3));
        // The whole log is the failure message, to show which reply came instead.
        assertTrue(js.log.toString(), js.log.contains("callback LorreNo.cameraOnWireless [true,\"配对成功\"]"));
        // the flow is over: no later poll answers again
        idle(Duration.ofSeconds(130));
        assertEquals("[true,\"设备在线\"]", call("checkDeviceOnline", "[\"4K00002\",\"cb\"]"));

        // with the permission held, pairing starts at once
        call("cameraOnWireless", "[\"4K00002\"," + body + ",\"again\"]");
        idle(Duration.ofSeconds(3));
        assertTrue(js.log.contains("callback LorreNo.cameraOnWireless:again [true,\"配对成功\"]"));
        idle(Duration.ofSeconds(130));
        // Once pairing is done, a camera already bound to this account is refused at once.
        assertEquals("[false,\"已经被自己绑定\"]", call("cameraOnWireless", "[\"4K00001\"," + body + ",\"cb\"]"));
    }

    @Test
    public void deviceScreenFromJsOpensTheLiveVideo() throws Exception {
        Start start = boot();
        // The module opens DeviceActivity, and tapping its device_livevideo view opens
        // MediaPlayActivity on top.
        start.run("call LorreNo startLorreNoActivity []");
        assertEquals("DeviceActivity", start.top().getClass().getSimpleName());
        start.run("tap device_livevideo");
        assertEquals("MediaPlayActivity", start.top().getClass().getSimpleName());
    }

    @Test
    public void cameraWifi() throws Exception {
        String around = call("getDeviceAroundWifi", "[\"4K00001\",\"cb\"]");
        // Home comes first in the list, with intensity 5 and linked.
        assertTrue(around, around.startsWith("[true,\"[{\\\"auth\\\":\\\"WPA2-PSK\\\",\\\"bssid\\\":\\\"aa:bb:cc:00:00:01\\\",\\\"ssid\\\":\\\"Home\\\",\\\"intensity\\\":5,\\\"linkStatus\\\":true}"));
        // A wrong password is refused. With guest-pass the switch succeeds, and the next scan
        // shows Guest linked with intensity 3.
        assertEquals("[false,\"切换失败\"]", call("controlDeviceWifi",
                "[\"4K00001\",\"{\\\"ssid\\\":\\\"Guest\\\",\\\"bssid\\\":\\\"aa:bb:cc:00:00:02\\\",\\\"linkEnable\\\":true,\\\"password\\\":\\\"wrong\\\"}\",\"cb\"]"));
        assertEquals("[true,\"切换成功\"]", call("controlDeviceWifi",
                "[\"4K00001\",\"{\\\"ssid\\\":\\\"Guest\\\",\\\"bssid\\\":\\\"aa:bb:cc:00:00:02\\\",\\\"linkEnable\\\":true,\\\"password\\\":\\\"guest-pass\\\"}\",\"cb\"]"));
        around = call("getDeviceAroundWifi", "[\"4K00001\",\"cb\"]");
        assertTrue(around, around.contains("\\\"ssid\\\":\\\"Guest\\\",\\\"intensity\\\":3,\\\"linkStatus\\\":true"));
    }

    @Test
    public void cameraSettings() throws Exception {
        // Each setter is followed by its getter to prove the cloud state changed. The light goes
        // from on to off, frame reverse goes from false to true, and "upside" is refused.
        assertEquals("[true,true,\"呼吸灯开启\"]", call("getBreathingLightStatus", "[\"4K00001\",\"cb\"]"));
        assertEquals("[true,\"设置成功\"]", call("controlBreathingLightStatus", "[\"4K00001\",\"off\",\"cb\"]"));
        assertEquals("[true,false,\"呼吸灯关闭\"]", call("getBreathingLightStatus", "[\"4K00001\",\"cb\"]"));

        assertEquals("[true,false,\"成功\"]", call("getFrameReverseStatus", "[\"4K00001\",\"0\",\"cb\"]"));
        assertEquals("[true,\"设置成功\"]", call("controlFrameReverseStatus", "[\"4K00001\",\"reverse\",\"0\",\"cb\"]"));
        assertEquals("[true,true,\"成功\"]", call("getFrameReverseStatus", "[\"4K00001\",\"0\",\"cb\"]"));
        assertEquals("[false,\"摄像头翻转设置失败\"]", call("controlFrameReverseStatus", "[\"4K00001\",\"upside\",\"0\",\"cb\"]"));

        // Alarm checks use contains because the reply carries more than the enable flag.
        assertTrue(call("getDeviceAlarmStatus", "[\"4K00001\",\"0\",\"cb\"]").contains("{\\\"enable\\\":true,"));
        assertEquals("[true,\"设置成功\"]", call("controlDeviceAlarmStatus", "[\"4K00001\",false,\"0\",\"cb\"]"));
        assertTrue(call("getDeviceAlarmStatus", "[\"4K00001\",\"0\",\"cb\"]").contains("{\\\"enable\\\":false,"));
        assertEquals("[true,\"成功\"]", call("modifyDeviceAlarmPlan", "[\"4K00001\",\"0\","
                + "\"[{\\\"enable\\\":true,\\\"beginTime\\\":\\\"22:00:00\\\",\\\"endTime\\\":\\\"23:59:59\\\",\\\"period\\\":\\\"Sunday\\\"}]\",\"cb\"]"));
        String plan = call("getDeviceAlarmStatus", "[\"4K00001\",\"0\",\"cb\"]");
        // The stored plan comes back with endTime before beginTime, so the check matches that
        // order.
        assertTrue(plan, plan.contains("\\\"endTime\\\":\\\"23:59:59\\\",\\\"beginTime\\\":\\\"22:00:00\\\",\\\"period\\\":\\\"Sunday\\\""));

        assertEquals("[true,\"升级成功\"]", call("upgradeDevice", "[\"4K00001\",\"cb\"]"));
        // An upgrade succeeds once, and the next call reports the camera as up to date.
        assertEquals("[false,\"已是最新版本\"]", call("upgradeDevice", "[\"4K00001\",\"cb\"]"));
    }

    @Test
    public void liveRecordsAndAlarms() throws Exception {
        assertEquals("[true,\"进入预览界面\"]", call("onLive", "[\"4K00001\"," + CHANNEL + ",\"cb\"]"));
        // onLive replies and also starts the player screen, whose intent is taken here.
        Intent live = nextStarted();
        assertEquals("4K00001-0", live.getStringExtra("UUID"));
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, live).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在播放：lorreno://4K00001/0/live", ((TextView) player.findViewById(R.id.play_state)).getText().toString());

        // These calls give no callback and are judged by the screens they start: 2 local records
        // and 1 cloud record.
        js.call("LorreNo", "clickLocalVideo", "[\"4K00001\"," + CHANNEL + "]");
        assertEquals(2, records(nextStarted()));
        js.call("LorreNo", "clickCloudVideo", "[\"4K00001\"," + CHANNEL + "]");
        assertEquals(1, records(nextStarted()));

        js.call("LorreNo", "getAlarmInformation", "[\"4K00001\"," + CHANNEL + "]");
        // The alarm screen's intent carries the device id under "sn", and its first list item
        // joins a time with the event text.
        Intent alarms = nextStarted();
        assertEquals("4K00001", alarms.getStringExtra("sn"));
        AlarmMessageActivity messages = Robolectric.buildActivity(AlarmMessageActivity.class, alarms).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        assertEquals("2026-12-17 08:01:12 移动侦测", list.getAdapter().getItem(0));
    }

    /** Opens the record screen of the intent and counts its records. */
    private static int records(Intent intent) {
        // Builds the record screen from the intent and idles so its list fills before the
        // adapter's items are counted.
        RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(R.id.record_list)).getAdapter().getCount();
    }
}
