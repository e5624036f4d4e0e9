package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jalmetra.vlcplayer.VLCPlayerTest;
import com.selvivo.guangdianhuiyijia.MainApplication;
import com.selvivo.guangdianhuiyijia.R;
import com.selvivo.guangdianhuiyijia.push.PushDetailActivity;
import com.tencent.bugly.beta.Beta;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import velredor.android.baapi.util.BaUtil;

/** The program through its start: the application, its launcher and every package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Start start;

    private Start boot() {
        start = Start.boot(new PrintStream(printed, true));
        return start;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("bugly.upgrade.version");
        if (start != null) {
            start.stopDevices();
        }
    }

    private String answer(String module, String method, String args) throws Exception {
        int before = start.js.log.size();
        start.run("call " + module + " " + method + " " + args);
        return start.js.log.size() > before ? start.js.log.get(start.js.log.size() - 1) : null;
    }

    @Test
    public void startsOnAPlainPhone() throws Exception {
        boot();
        assertTrue(printed.toString(), printed.toString().startsWith("screen MainActivity"));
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
        start.run("call PushModule gotoNotificationSetting []");
        assertTrue(printed.toString().contains("opens Intent { act=android.settings.APP_NOTIFICATION_SETTINGS"));
    }

    @Test
    public void startsOnVendorPhonesWithTheirPush() throws Exception {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        ShadowSystemProperties.override("ro.build.version.opporom", "V7.1");
        ShadowBuild.setManufacturer("OPPO");
        ShadowLog.stream = null;
        boot();
        assertEquals("callback PushModule.isHuawei [true]", answer("PushModule", "isHuawei", "[\"cb\"]"));
        assertEquals("callback PushModule.isOPPO [true]", answer("PushModule", "isOPPO", "[\"cb\"]"));
        assertEquals("callback PushModule.isMIUI [true]", answer("PushModule", "isMIUI", "[\"cb\"]"));
        String token = start.app.getSharedPreferences("huaweiPush", 0).getString("token", null);
        assertNotNull(token);
        assertEquals("callback PushModule.getHuaweiToken [\"" + token + "\"]", answer("PushModule", "getHuaweiToken", "[\"cb\"]"));
        String registerId = start.app.getSharedPreferences("oppoPush", 0).getString("registerID", null);
        assertNotNull(registerId);
        assertEquals("callback PushModule.getOPPORegisterID [\"" + registerId + "\"]", answer("PushModule", "getOPPORegisterID", "[\"cb\"]"));
        assertNotNull(start.app.getSharedPreferences("mipush", 0).getString("regId", null));
        start.run("call PushModule setUserAccount [\"user-7\"]");
        assertTrue(start.app.getSharedPreferences("mipush", 0).getStringSet("accounts", null).contains("user-7"));
        start.run("call PushModule unsetUserAccount [\"user-7\"]");
        assertTrue(start.app.getSharedPreferences("mipush", 0).getStringSet("accounts", null).isEmpty());
    }

    @Test
    public void upgradeOfferReachesJs() throws Exception {
        java.io.File apk = java.io.File.createTempFile("app-9", ".apk");
        System.setProperty("bugly.upgrade.version", "9");
        System.setProperty("bugly.upgrade.file", apk.getPath());
        boot();
        start.waitFor(10100);
        String offer = null;
        for (String line : start.js.log) {
            offer = line.startsWith("emit [\"getBuglyStrategy\"") ? line : offer;
        }
        assertNotNull(start.js.log.toString(), offer);
        assertTrue(offer, offer.contains("\"downloadStateText\":\"立即升级\""));
        assertTrue(offer, offer.contains("\\\"versionCode\\\":9"));
    }

    @Test
    public void pushClickTellsJsOrOpensTheApp() throws Exception {
        boot();
        start.app.startActivity(new Intent(start.app, PushDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("content", "3").putExtra("deviceKey", "dk-1"));
        start.pump();
        assertTrue(start.js.log.contains("emit [\"androidPush\",\"{\\\"type\\\":3,\\\"deviceKey\\\":\\\"dk-1\\\"}\"]"));
        // the app is not running: the click opens it
        shadowOf((ActivityManager) start.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        int events = start.js.log.size();
        printed.reset();
        start.app.startActivity(new Intent(start.app, PushDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("content", "alarm").putExtra("deviceKey", "dk-2"));
        start.pump();
        assertEquals(events, start.js.log.size());
        assertTrue(printed.toString(), printed.toString().contains("screen MainActivity"));
    }

    @Test
    public void chosenNotificationSoundPlays() throws Exception {
        boot();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        Uri swing = Uri.parse("android.resource://" + start.app.getPackageName() + "/" + R.raw.swing);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(start.app, swing), new ShadowMediaPlayer.MediaInfo(300, 0));
        ((AudioManager) start.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        start.run("call SoundSettingBridgeModule selectSound [\"1\",\"cb\"]");
        assertEquals(DataSource.toDataSource(start.app, swing), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void theStartsPhoneDecodesFramesOfARealSize() throws Exception {
        boot();
        start.run("call VLCPlayer startMonitor []");
        byte[] frame = new byte[4096];
        frame[3] = 1;
        for (int i = 0; i < 4; i++) {
            start.run("call VLCPlayer recvVideoData [\"" + VLCPlayerTest.fragment(1, i, frame.length, Arrays.copyOfRange(frame, i * 1024, i * 1024 + 1024)) + "\"]");
        }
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
        start.run("qr ESA-GW-0042");
        assertTrue(start.js.log.contains("emit [\"qrcodeResult\",\"ESA-GW-0042\"]"));
        LocationManager location = (LocationManager) start.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("callback QrcodeScanModule.callBackLocation [false]", answer("QrcodeScanModule", "callBackLocation", "[\"cb\"]"));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("callback QrcodeScanModule.callBackLocation [true]", answer("QrcodeScanModule", "callBackLocation", "[\"cb\"]"));
        start.run("call LorreNo getLorreNoScreensShotsImageList [\"4K00001\"]");
        assertEquals("VideoShotActivity", start.top().getClass().getSimpleName());
        assertEquals("callback QrcodeScanModule.callBackFinishChange [\"关闭成功\"]", answer("QrcodeScanModule", "callBackFinishChange", "[\"cb\"]"));
        assertEquals("MainActivity", start.top().getClass().getSimpleName());
    }
}
