/*
 * Tests EzvizModule end to end through Start. Each test boots a new Start, issues JS calls as text
 * commands and reads results from the JS log as callback lines, which Host.await finds. setUp
 * first gives the module an app key and token, and the checks depend on them. The tests cover bind
 * checks, Wi-Fi provisioning and its single answer per call, the camera screens, settings commands
 * and a key-value store.
 */
package JalmeTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.Host;
import host.Start;

/** EzvizModule through the start, against the camera-cloud stand-in (stubs/com/videogo). */
@RunWith(RobolectricTestRunner.class)
public class EzvizTest {
    private Start start;

    @Before
    public void setUp() throws Exception {
        // Output goes to an in-memory stream that nothing reads, so a run prints nothing.
        start = Start.boot(new PrintStream(new ByteArrayOutputStream(), true));
        // Every test starts with this app key and token; setupAndChecks later swaps the token to
        // show a refused check.
        start.run("call EzvizModule setEzvizSDKApiInfo [\"ez-test-app-key\",\"ez-test-token\"]");
    }

    /** Calls the method with a callback named after it and returns what the callback got. */
    private String call(String method, String args) throws Exception {
        // The tag passed is the method name, so checkDeviceBindOrNot gives the prefix "callback
        // EzvizModule.checkDeviceBindOrNot:checkDeviceBindOrNot ".
        String name = "callback EzvizModule." + method + ":" + method + " ";
        // The tag is added as the last JS argument, and empty args get no comma, so
        // getCurrentWifiName sends ["getCurrentWifiName"].
        start.run("call EzvizModule " + method + " [" + args + (args.isEmpty() ? "" : ",") + "\"" + method + "\"]");
        // Takes the line Host.await finds for this callback, with 5000 ms allowed.
        String line = Host.await(start.js, name, 5000);
        // Removed from the log so that a repeated call of the same method, such as the second
        // closeImageEncry in cameraSettings, waits for its own answer rather than this one.
        start.js.log.remove(line);
        // Only the argument array is returned, for example [true].
        return line.substring(name.length());
    }

    private String firstLine() {
        // The text of the first row in the top activity's list.
        return ((ListView) start.top().findViewById(android.R.id.list)).getAdapter().getItem(0).toString();
    }

    @Test
    public void setupAndChecks() throws Exception {
        // Answers are [canBind, message]: E100001 is on this account, E100003 on another platform,
        // E100005 is offline yet may be bound, and an unknown serial may be bound.
        assertEquals("[false,\"已经被当前账号绑定\"]", call("checkDeviceBindOrNot", "\"E100001\",\"CS-C6\""));
        assertEquals("[false,\"设备已经被其他平台绑定\"]", call("checkDeviceBindOrNot", "\"E100003\",\"CS-C6\""));
        assertEquals("[true,\"设备不在线，请检查网络\"]", call("checkDeviceBindOrNot", "\"E100005\",\"CS-W1\""));
        assertEquals("[true,\"可以进行绑定\"]", call("checkDeviceBindOrNot", "\"E999999\",\"CS-C6\""));
        // Puts the phone on the network Home, which getCurrentWifiName then reports with its SSID
        // and BSSID.
        start.run("wifi Home Home home-pass");
        assertEquals("[true,\"{\\\"SSID\\\":\\\"Home\\\",\\\"BSSID\\\":\\\"02:00:00:00:00:00\\\"}\",\"获取成功\"]", call("getCurrentWifiName", ""));
        // another account's token is refused
        start.run("call EzvizModule setEzvizSDKApiInfo [\"ez-test-app-key\",\"old-token\"]");
        // With old-token, the same query that reported a binding now fails with a query-failed
        // message.
        assertEquals("[false,\"查询绑定状态失败\"]", call("checkDeviceBindOrNot", "\"E100001\",\"CS-C6\""));
    }

    @Test
    public void wifiProvisioningAnswersOnce() throws Exception {
        // smart config, the camera's own network: online two seconds later
        start.run("call EzvizModule cameraOnWireless [\"Home\",\"home-pass\",\"E100004\",\"NEWNEW\",\"CS-C6\",null,\"smart\"]");
        // The camera comes online two seconds after the call, so a 2500 ms wait lets the answer
        // arrive before the await.
        start.waitFor(2500);
        assertEquals("callback EzvizModule.cameraOnWireless:smart [true,\"配网成功\"]", Host.await(start.js, "cameraOnWireless:smart", 1000));
        // Once provisioned, E100004 answers that it can be added directly.
        assertEquals("[false,\"可以直接添加\"]", call("checkDeviceBindOrNot", "\"E100004\",\"CS-C6\""));
        // a camera that also offers sound wave is set up by smart config alone
        start.run("call EzvizModule cameraOnWireless [\"Home\",\"home-pass\",\"E100006\",\"WAVES2\",\"CS-C8\",null,\"both\"]");
        start.waitFor(2500);
        assertEquals("callback EzvizModule.cameraOnWireless:both [true,\"配网成功\"]", Host.await(start.js, "cameraOnWireless:both", 1000));
        // access-point mode
        start.run("call EzvizModule cameraOnWireless [\"Home\",\"home-pass\",\"E100002\",\"QWERTY\",\"CS-C3\",\"EZVIZ_\",\"ap\"]");
        start.waitFor(2500);
        assertEquals("callback EzvizModule.cameraOnWireless:ap [true,\"配网成功\"]", Host.await(start.js, "cameraOnWireless:ap", 2000));
        // a wrong network fails, in either mode
        start.run("call EzvizModule cameraOnWireless [\"Home\",\"bad-pass\",\"E100002\",\"QWERTY\",\"CS-C3\",\"EZVIZ_\",\"wrong\"]");
        start.waitFor(2500);
        // A bad password fails with a message asking to turn on GPS and retry.
        assertEquals("callback EzvizModule.cameraOnWireless:wrong [false,\"配网失败，请打开GPS后重试\"]", Host.await(start.js, "cameraOnWireless:wrong", 1000));
        start.run("call EzvizModule cameraOnWireless [\"Other\",\"x\",\"E100004\",\"NEWNEW\",\"CS-C6\",null,\"late\"]");
        // The Other network never brings the camera online, so after 10500 ms the call reports a
        // timeout.
        start.waitFor(10500);
        assertEquals("callback EzvizModule.cameraOnWireless:late [false,\"配网超时，请重试\"]", Host.await(start.js, "cameraOnWireless:late", 1000));
        // E100005's model offers no supported provisioning type, and an unknown serial finds no
        // type at all; both answer through call without waiting.
        assertEquals("[false,\"不支持的配网类型\"]", call("cameraOnWireless", "\"Home\",\"home-pass\",\"E100005\",\"SOUNDS\",\"CS-W1\",null"));
        assertEquals("[false,\"未查询到配网类型，请重试\"]", call("cameraOnWireless", "\"Home\",\"home-pass\",\"E999999\",\"X\",\"CS-C6\",null"));
        // stopped, a provisioning never answers
        start.run("call EzvizModule cameraOnWireless [\"Home\",\"home-pass\",\"E100002\",\"QWERTY\",\"CS-C3\",\"EZVIZ_\",\"stopped\"]");
        // stopConfigWifi cancels the pending ap provisioning, so no callback tagged stopped
        // appears within the 3000 ms that follow.
        start.run("call EzvizModule stopConfigWifi []");
        start.waitFor(3000);
        assertTrue(!start.js.log.toString().contains("cameraOnWireless:stopped"));
        // every provisioning answered once: the checks still running do not answer again
        Thread.sleep(5500);
        start.pump();
        for (String tag : new String[]{"cameraOnWireless:smart ", "cameraOnWireless:both ", "cameraOnWireless:ap "}) {
            // Each of the three successful tags appears exactly once: those lines were read with
            // Host.await directly, so call never removed them.
            assertEquals(tag, 1, start.js.log.stream().filter(l -> l.contains(tag)).count());
        }
    }

    @Test
    public void screensShowTheCamera() throws Exception {
        // Live play of E100001 channel 1 shows its room name, 客厅, and an ezopen address for that
        // channel.
        start.run("call EzvizModule startRealPlay [\"E100001\",1]");
        assertEquals("EZRealPlayActivity", start.top().getClass().getSimpleName());
        assertEquals("客厅", ((TextView) start.top().findViewById(android.R.id.title)).getText().toString());
        assertEquals("播放 ezopen://E100001/1.live", firstLine());
        // back leaves each screen before the next one opens, so top() shows the new screen.
        start.run("back");
        start.run("call EzvizModule clickLocalVideo [\"E100001\",\"{}\"]");
        assertEquals("EZPlayBackListActivity", start.top().getClass().getSimpleName());
        // A playback entry ends with its time range.
        assertTrue(firstLine(), firstLine().endsWith("08:00:00 - 08:05:00"));
        start.run("back");
        start.run("call EzvizModule ezvizAlarmMessage [\"E100001\"]");
        assertEquals("EZMessageActivity2", start.top().getClass().getSimpleName());
        assertEquals("08:01:02 移动侦测", firstLine());
    }

    @Test
    public void cameraSettings() throws Exception {
        // a wrong verify code is refused, and JS hears nothing of it
        start.run("call EzvizModule closeImageEncry [\"E100001\",\"WRONG\",\"wrong\"]");
        assertTrue(!start.js.log.toString().contains("closeImageEncry:wrong"));
        assertEquals("[true]", call("closeImageEncry", "\"E100001\",\"ABCDEF\""));
        // The right code turns encryption off once, and a second attempt answers [false].
        assertEquals("[false]", call("closeImageEncry", "\"E100001\",\"ABCDEF\""));
        // The alarm state is read first because it is not fixed: toggling must invert it, and the
        // next read must show the new value.
        boolean defence = call("getActionTestState", "\"E100001\"").equals("[true]");
        assertEquals("[" + !defence + "]", call("controlDeviceAlarmStatus", "\"E100001\""));
        assertEquals("[" + !defence + "]", call("getActionTestState", "\"E100001\""));
        assertEquals("[true]", call("formatStorage", "\"E100001\""));
        // a camera not on this account: JS hears nothing
        start.run("call EzvizModule formatStorage [\"E100004\",\"notMine\"]");
        // E100004 is not on this account, and 300 ms is allowed for a callback that must not
        // arrive.
        Thread.sleep(300);
        assertTrue(!start.js.log.toString().contains("formatStorage:notMine"));
    }

    @Test
    public void keyValueStore() throws Exception {
        // An unset key reads back as the string "null", not as a JSON null.
        assertEquals("[\"null\"]", call("getStringKeyAndValue", "\"camera\""));
        start.run("call EzvizModule setStringKeyAndValue [\"camera\",\"E100001\"]");
        assertEquals("[\"E100001\"]", call("getStringKeyAndValue", "\"camera\""));
    }
}
