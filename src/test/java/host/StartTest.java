/*
 * Boots the whole program under Robolectric and drives it through Start's text commands ("call",
 * "open", "tap", "qr"), checking what it prints and what its JS side logs. boot() sends all
 * printed output into an in-memory buffer, and answer() reads a call's reply as the newest line of
 * start.js.log. The system properties start.rom and bugly.upgrade.version must be set before
 * boot() to pick a phone maker's system or an offered upgrade. tearDown clears them so the next
 * test in the same JVM boots a plain phone.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;

import com.jalmetra.vlcplayer.VLCPlayerTest;
import com.selvivo.guangdianhuiyijia.MainApplication;
import com.selvivo.guangdianhuiyijia.R;
import com.tencent.bugly.beta.Beta;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import velredor.android.baapi.util.BaUtil;

/** The program through its start: the application, its launcher and every package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    /**
     * The print stream wraps this buffer with autoflush on, so assertions see each printed line as
     * soon as it is written.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Stays null until a test boots, and tearDown relies on that to skip stopDevices.
     */
    private Start start;

    /**
     * Every test that uses answer() or start must call this first; before it, start is null and
     * any use of it throws NullPointerException.
     */
    private Start boot() throws Exception {
        start = Start.boot(new PrintStream(printed, true));
        return start;
    }

    /**
     * Without clearing both properties, a test that boots as one maker, or with an upgrade on
     * offer, would change how every later test in the JVM boots.
     */
    @After
    public void tearDown() throws Exception {
        System.clearProperty("bugly.upgrade.version");
        System.clearProperty("start.rom");
        if (start != null) {
            start.stopDevices();
        }
    }

    /**
     * Builds a command such as "call PushModule isOPPO [\"cb\"]" and returns the newest log line
     * only if the log grew, else null. If a call logs several lines, only the last is returned. A
     * reply that arrives after start.run returns is missed.
     */
    private String answer(String module, String method, String args) throws Exception {
        int before = start.js.log.size();
        start.run("call " + module + " " + method + " " + args);
        return start.js.log.size() > before ? start.js.log.get(start.js.log.size() - 1) : null;
    }

    /**
     * With start.rom unset, every maker check answers false. containsAll lets the program register
     * modules and view managers beyond the listed ones.
     */
    @Test
    public void startsOnAPlainPhone() throws Exception {
        boot();
        // The buffer is the assertion message, so a failure shows everything that was printed.
        assertTrue(printed.toString(), printed.toString().startsWith("screen MainActivity"));
        // Both values are set during boot, so they can be compared right after it.
        assertEquals(BaUtil.createDeviceId(), MainApplication.deviceUUID);
        assertEquals(start.app.getString(R.string.is_lastest), Beta.strToastYourAreTheLatestVersion);
        assertTrue(start.js.modules.keySet().containsAll(Arrays.asList("AwakeApp", "LoggerModule", "ESASpeechUtil",
                "ESAMqttTool", "SSH", "LorreNo", "VLCPlayer", "BackgroundMusicModule", "OnewayGatewayBridgeModule",
                "UpgradeModule", "BuglyUpgradeUtil", "QrcodeScanModule", "SoundSettingBridgeModule", "PushModule", "EzvizModule")));
        assertTrue(start.js.viewManagers.keySet().containsAll(Arrays.asList("RCTCurtainlor", "RCTSliderView", "RCTColorPicker",
                "RCTColorPickerView", "RCTSlipButton", "RCTTimePickerView", "RCTDefenceTimePicker", "RCTTempPickerView", "ESAWave")));
        assertEquals("callback PushModule.isHuawei [false]", answer("PushModule", "isHuawei", "[\"cb\"]"));
        assertEquals("callback PushModule.isOPPO [false]", answer("PushModule", "isOPPO", "[\"cb\"]"));
        assertEquals("callback PushModule.isMIUI [false]", answer("PushModule", "isMIUI", "[\"cb\"]"));
        assertEquals("callback PushModule.isKITKAT [true]", answer("PushModule", "isKITKAT", "[\"cb\"]"));
        assertEquals("callback PushModule.isNotificationEnabled [true]", answer("PushModule", "isNotificationEnabled", "[\"cb\"]"));
        // This call has no callback; its effect is the settings intent, which shows up in the
        // printed output.
        start.run("call PushModule gotoNotificationSetting []");
        assertTrue(printed.toString().contains("opens Intent { act=android.settings.APP_NOTIFICATION_SETTINGS"));
    }

    /** Boots a phone of the maker's system and returns its answer to PushModule.<is>. */
    private String bootOn(String rom, String is) throws Exception {
        // The values used here are "emui", "oppo" and "miui". The property must be set before
        // boot() and is cleared in tearDown.
        System.setProperty("start.rom", rom);
        // Setting Robolectric's ShadowLog.stream to null stops it copying Android log output to a
        // stream during these boots.
        ShadowLog.stream = null;
        boot();
        return answer("PushModule", is, "[\"cb\"]");
    }

    @Test
    public void startsOnHuaweiWithItsPush() throws Exception {
        assertEquals("callback PushModule.isHuawei [true]", bootOn("emui", "isHuawei"));
        // The boot stored this token in preferences. The callback must carry exactly the stored
        // value, so the test does not hard-code it.
        String token = start.app.getSharedPreferences("huaweiPush", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(token);
        assertEquals("callback PushModule.getHuaweiToken [\"" + token + "\"]", answer("PushModule", "getHuaweiToken", "[\"cb\"]"));
        // a tap on the push's notification: its data come in the intent's address
        start.run("open .push.PushDetailActivity {} pushscheme://com.selvivo.guangdianhuiyijia/push?content=5&deviceKey=dk-h");
        // The query's content=5 becomes the number 5 under "type", and deviceKey passes through
        // unchanged. The JSON is emitted as a string inside the event's array, which is why its
        // quotes are escaped twice.
        assertTrue(start.js.log.contains("emit [\"androidPush\",\"{\\\"type\\\":5,\\\"deviceKey\\\":\\\"dk-h\\\"}\"]"));
    }

    @Test
    public void startsOnOppoWithItsPush() throws Exception {
        assertEquals("callback PushModule.isOPPO [true]", bootOn("oppo", "isOPPO"));
        String registerId = start.app.getSharedPreferences("oppoPush", Context.MODE_PRIVATE).getString("registerID", null);
        assertNotNull(registerId);
        assertEquals("callback PushModule.getOPPORegisterID [\"" + registerId + "\"]", answer("PushModule", "getOPPORegisterID", "[\"cb\"]"));
    }

    @Test
    public void startsOnMiuiWithItsPush() throws Exception {
        assertEquals("callback PushModule.isMIUI [true]", bootOn("miui", "isMIUI"));
        assertNotNull(start.app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null));
        start.run("call PushModule setUserAccount [\"user-7\"]");
        // getStringSet is dereferenced directly, so a missing set fails with NullPointerException
        // rather than an assertion message.
        assertTrue(start.app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getStringSet("accounts", null).contains("user-7"));
        start.run("call PushModule unsetUserAccount [\"user-7\"]");
        assertTrue(start.app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getStringSet("accounts", null).isEmpty());
        // a tap on Xiaomi's notification: its data come as a MiPushMessage's extras
        start.run("open .push.PushDetailActivity {\"type\":\"4\",\"deviceKey\":\"dk-mi\"}");
        assertTrue(start.js.log.contains("emit [\"androidPush\",\"{\\\"type\\\":4,\\\"deviceKey\\\":\\\"dk-mi\\\"}\"]"));
    }

    @Test
    public void upgradeOfferReachesJs() throws Exception {
        // The temp file is given as the upgrade file for the offered version 9. Both properties
        // must be set before boot().
        java.io.File apk = java.io.File.createTempFile("app-9", ".apk");
        System.setProperty("bugly.upgrade.version", "9");
        System.setProperty("bugly.upgrade.file", apk.getPath());
        boot();
        // Lets 10100 ms of program time pass so delayed work can emit the offer before the log is
        // scanned.
        start.waitFor(10100);
        String offer = null;
        // Keeps the last matching line, so when several offers were emitted the newest is the one
        // checked.
        for (String line : start.js.log) {
            offer = line.startsWith("emit [\"getBuglyStrategy\"") ? line : offer;
        }
        assertNotNull(start.js.log.toString(), offer);
        assertTrue(offer, offer.contains("\"downloadStateText\":\"立即升级\""));
        // versionCode is escaped twice because the upgrade details are a JSON string nested inside
        // the emitted JSON.
        assertTrue(offer, offer.contains("\\\"versionCode\\\":9"));
    }

    @Test
    public void pushClickTellsJsOrOpensTheApp() throws Exception {
        boot();
        // While the app runs, the click is passed to JS, with content "3" turning into type 3.
        start.run("open .push.PushDetailActivity {\"content\":\"3\",\"deviceKey\":\"dk-1\"}");
        assertTrue(start.js.log.contains("emit [\"androidPush\",\"{\\\"type\\\":3,\\\"deviceKey\\\":\\\"dk-1\\\"}\"]"));
        // the app is not running: the click opens it
        shadowOf((ActivityManager) start.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // The log size is recorded and the print buffer reset, so only what this second click does
        // is checked.
        int events = start.js.log.size();
        printed.reset();
        start.run("open .push.PushDetailActivity {\"content\":\"alarm\",\"deviceKey\":\"dk-2\"}");
        // The log did not grow, which shows that no androidPush event was emitted for this click.
        assertEquals(events, start.js.log.size());
        assertTrue(printed.toString(), printed.toString().contains("screen MainActivity"));
    }

    @Test
    public void chosenNotificationSoundPlays() throws Exception {
        boot();
        // Choice "1" then "0". The expected text requires the raw sound first, then the echoed
        // second command, then the default tone, all in that order.
        start.run("call SoundSettingBridgeModule selectSound [\"1\",\"cb\"]");
        start.run("call SoundSettingBridgeModule selectSound [\"0\",\"cb\"]");
        assertTrue(printed.toString(), printed.toString().contains("plays raw/swing\n> call SoundSettingBridgeModule selectSound [\"0\",\"cb\"]\nplays the notification tone"));
    }

    @Test
    public void theStartsPhoneDecodesFramesOfARealSize() throws Exception {
        boot();
        start.run("call VLCPlayer startMonitor []");
        // A 4096-byte frame with byte 3 set to 1 is sent as four 1024-byte fragments. Each
        // fragment carries its index i, the full length and the slice from i*1024 to i*1024+1024.
        byte[] frame = new byte[4096];
        frame[3] = 1;
        for (int i = 0; i < 4; i++) {
            start.run("call VLCPlayer recvVideoData [\"" + VLCPlayerTest.fragment(1, i, frame.length, Arrays.copyOfRange(frame, i * 1024, i * 1024 + 1024)) + "\"]");
        }
        // Decoding happens off the calling thread, so the test polls up to 300 times at 50 ms,
        // about 15 s at most, and stops as soon as the message appears.
        for (int i = 0; i < 300 && !printed.toString().contains("decodes a frame of 4096 bytes"); i++) {
            start.waitFor(50);
        }
        assertTrue(printed.toString(), printed.toString().contains("decodes a frame of 4096 bytes"));
        start.run("tap intercom_hangup_layout"); // its video thread ends with the screen
    }

    @Test
    public void qrCodeLocationAndClosingCameraScreens() throws Exception {
        boot();
        start.run("call QrcodeScanModule startQrcodeActivity []");
        // The "qr" command feeds its text as a scan result, which JS receives as a qrcodeResult
        // event.
        start.run("qr ESA-GW-0042");
        assertTrue(start.js.log.contains("emit [\"qrcodeResult\",\"ESA-GW-0042\"]"));
        LocationManager location = (LocationManager) start.app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched off and then on, and callBackLocation must follow its state
        // each time.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("callback QrcodeScanModule.callBackLocation [false]", answer("QrcodeScanModule", "callBackLocation", "[\"cb\"]"));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("callback QrcodeScanModule.callBackLocation [true]", answer("QrcodeScanModule", "callBackLocation", "[\"cb\"]"));
        // Opening the screenshot list puts VideoShotActivity on top. callBackFinishChange must
        // close it and bring MainActivity back to the front.
        start.run("call LorreNo getLorreNoScreensShotsImageList [\"4K00001\"]");
        assertEquals("VideoShotActivity", start.top().getClass().getSimpleName());
        assertEquals("callback QrcodeScanModule.callBackFinishChange [\"关闭成功\"]", answer("QrcodeScanModule", "callBackFinishChange", "[\"cb\"]"));
        assertEquals("MainActivity", start.top().getClass().getSimpleName());
    }
}
