/*
 * Drives the upgrade module, the upgrade package and the push helpers under Robolectric. Module
 * calls go through JsSide, and their emits and callbacks are read back from js.log. setUp points
 * the upgrade library's storage at a temporary Download folder and registers a listener that
 * records every strategy it is handed, null included, in offers. Only after that does it call
 * Bugly.init. A test makes an upgrade available with offer before calling checkUprade. Download
 * checks rely on status codes 0 to 4 and on the button text that buglyUpdateBtnState gives each
 * code.
 */
package com.selvivo.guangdianhuiyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.JsSide;
import com.selvivo.guangdianhuiyijia.BuglyUpgrade.BuglyUpgradeModule;
import com.selvivo.guangdianhuiyijia.BuglyUpgrade.BuglyUpgradePackage;
import com.selvivo.guangdianhuiyijia.push.huaweiPush.HUAWEIPushUtil;
import com.selvivo.guangdianhuiyijia.upgrade.UpgradePacage;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAndPushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private JsSide js;
    private final List<UpgradeInfo> offers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        js = new JsSide(app).add(new BuglyUpgradePackage()).add(new UpgradePacage());
        Beta.storageDir = folder.newFolder("Download");
        // Every strategy is added as it arrives, so offers.get(0) is the first check's result, or
        // null when nothing is offered.
        Beta.upgradeListener = (ret, strategy, isManual, isSilence) -> offers.add(strategy);
        Bugly.init(app, "app-id", false, new BuglyStrategy().setAppChannel("test"));
    }

    /** The upgrade service offers version `version`, a package of `size` bytes. */
    private File offer(int version, int size) throws Exception {
        File apk = folder.newFile("app-" + version + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength makes the file exactly size bytes, so a later length comparison proves the
            // whole package was copied.
            file.setLength(size);
        }
        System.setProperty("bugly.upgrade.version", String.valueOf(version));
        System.setProperty("bugly.upgrade.file", apk.getPath());
        return apk;
    }

    @Test
    public void offeredVersionDownloads() throws Exception {
        // 300 * 1024 = 307200 bytes.
        File apk = offer(7, 300 * 1024);
        js.call("UpgradeModule", "checkUprade", "[]");
        assertEquals(7, offers.get(0).versionCode);
        assertTrue(((String) js.call("BuglyUpgradeUtil", "getStrategyInfo", "[]")).contains("app-7.apk"));
        js.call("BuglyUpgradeUtil", "registerDownloadListener", "[]");
        js.call("BuglyUpgradeUtil", "startDownload", "[]");
        // The first progress event must report 65536 bytes while the state still says downloading.
        Host.await(js, "emit [\"getBuglyDownloadInfo\",{\"downloadState\":\"isDowning\",\"downloadedFileSize\":\"65536\"}]", 5000);
        // The state text sent during the download is the one buglyUpdateBtnState gives status 2.
        Host.await(js, "emit [\"getBuglyDownloadStateText\",{\"downloadStateText\":\"暂停\"}]", 5000);
        // At completion the size field is sent empty; the text for status 1 follows it.
        Host.await(js, "emit [\"getBuglyDownloadInfo\",{\"downloadState\":\"done\",\"downloadedFileSize\":\"\"}]", 5000);
        assertTrue(js.log.contains("emit [\"getBuglyDownloadStateText\",{\"downloadStateText\":\"安装\"}]"));
        assertEquals(apk.length(), new File(Beta.storageDir, "app-7.apk").length());
        // The callback named cb carries the full length as a string, here "307200".
        js.call("BuglyUpgradeUtil", "getDownloadProgress", "[\"cb\"]");
        assertTrue(js.log.contains("callback BuglyUpgradeUtil.getDownloadProgress [\"" + apk.length() + "\"]"));

        // a stopped download can go on; without the listener JS hears nothing of it
        offer(8, 4 * 1024 * 1024);
        js.call("UpgradeModule", "checkUprade", "[]");
        js.call("BuglyUpgradeUtil", "startDownload", "[]");
        Thread.sleep(100);
        js.call("BuglyUpgradeUtil", "cancelDownload", "[]");
        Thread.sleep(100);
        // After the cancel, the task reports status 3, which maps to the resume text.
        assertEquals("继续下载", BuglyUpgradeModule.buglyUpdateBtnState(Beta.getStrategyTask().getStatus()));
        long stoppedAt = Beta.getStrategyTask().getSavedLength();
        // A saved length strictly between 0 and 4194304 bytes shows that the cancel left a partial
        // file.
        assertTrue(stoppedAt > 0 && stoppedAt < 4 * 1024 * 1024);
        // Emits already posted to the main thread run here, before the listener goes, so they are
        // counted in heard rather than after it.
        shadowOf(Looper.getMainLooper()).idle();
        js.call("BuglyUpgradeUtil", "unRegisterDownloadListener", "[]");
        int heard = js.log.size();
        js.call("BuglyUpgradeUtil", "startDownload", "[]");
        // Polls up to 200 times with 20 ms waits, about 4 s, until the task reaches status 1.
        for (int i = 0; i < 200 && Beta.getStrategyTask().getStatus() != 1; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The file reaches the full 4194304 bytes, so the stopped download went on and completed.
        assertEquals(4 * 1024 * 1024, new File(Beta.storageDir, "app-8.apk").length());
        // No line was added after unRegisterDownloadListener, so JS heard nothing of the resumed
        // download.
        assertEquals(heard, js.log.size());
    }

    @Test
    public void downloadButtonTexts() {
        // Statuses 0 and 4 share one text, while 1, 2 and 3 each have their own.
        assertEquals("立即升级", BuglyUpgradeModule.buglyUpdateBtnState(0));
        assertEquals("安装", BuglyUpgradeModule.buglyUpdateBtnState(1));
        assertEquals("暂停", BuglyUpgradeModule.buglyUpdateBtnState(2));
        assertEquals("继续下载", BuglyUpgradeModule.buglyUpdateBtnState(3));
        assertEquals("立即升级", BuglyUpgradeModule.buglyUpdateBtnState(4));
    }

    @Test
    public void upgradeModuleSettings() throws Exception {
        // With no offered version, the check hands the listener null.
        System.clearProperty("bugly.upgrade.version");
        js.call("UpgradeModule", "checkUprade", "[]");
        assertNull(offers.get(0));
        js.call("UpgradeModule", "newToastMethod", "[\"已是最新\"]");
        // The toast is posted to the main looper and appears only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新", ShadowToast.getTextOfLatestToast());

        // The callback names before, set, cleared and the others end up after a colon in the
        // logged line, which tells the answers apart in the final list.
        js.call("UpgradeModule", "getStringKeyAndValue", "[\"gateway\",\"before\"]");
        js.call("UpgradeModule", "setStringKeyAndValue", "[\"gateway\",\"gw-1\"]");
        js.call("UpgradeModule", "getStringKeyAndValue", "[\"gateway\",\"set\"]");
        // After clearing, the value reads back as the string "null", the same as before it was
        // set.
        js.call("UpgradeModule", "clearStringKeyAndValue", "[]");
        js.call("UpgradeModule", "getStringKeyAndValue", "[\"gateway\",\"cleared\"]");

        js.call("UpgradeModule", "setScreenSaveOutTime", "[60000]");
        js.call("UpgradeModule", "getScreenSaveOutTime", "[\"minute\"]");
        // Zero is stored as Integer.MAX_VALUE in the system setting, yet the getter reports 0.
        js.call("UpgradeModule", "setScreenSaveOutTime", "[0]");
        js.call("UpgradeModule", "getScreenSaveOutTime", "[\"never\"]");
        assertEquals(Integer.MAX_VALUE, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        js.call("UpgradeModule", "setScreenSaveOutTime", "[1800000]");
        js.call("UpgradeModule", "getScreenSaveOutTime", "[\"half-hour\"]");

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        js.call("UpgradeModule", "getTimeFormat", "[\"cb\"]");
        // This is the whole log, so the setters, the check and the toast must have logged nothing;
        // only these seven callbacks may appear, in this order.
        List<String> answers = js.log.subList(0, js.log.size());
        assertEquals("[callback UpgradeModule.getStringKeyAndValue:before [\"null\"], "
                + "callback UpgradeModule.getStringKeyAndValue:set [\"gw-1\"], "
                + "callback UpgradeModule.getStringKeyAndValue:cleared [\"null\"], "
                + "callback UpgradeModule.getScreenSaveOutTime:minute [60000], "
                + "callback UpgradeModule.getScreenSaveOutTime:never [0], "
                + "callback UpgradeModule.getScreenSaveOutTime:half-hour [1800000], "
                + "callback UpgradeModule.getTimeFormat [\"24\"]]", answers.toString());
    }

    @Test
    public void notificationPlaysItsSound() throws Exception {
        final List<String> plays = new ArrayList<>();
        // Records each sound the app plays, by resource name.
        Host.sounds(app, plays::add);
        // A received notification whose extra asks for sound_police.mp3 must play
        // raw/sound_police, the name without its extension.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1)
                .putExtra("cn.jpush.android.EXTRA", "{\"sound\":\"sound_police.mp3\",\"disableSound\":false}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("raw/sound_police"), plays);

        // With disableSound true nothing is played, so the list keeps its single entry.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"sound\":\"sound_police.mp3\",\"disableSound\":true}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("raw/sound_police"), plays);
    }

    @Test
    public void huaweiTokenIsStored() {
        // The huaweiPush preferences hold no token at the start.
        assertNull(app.getSharedPreferences("huaweiPush", Context.MODE_PRIVATE).getString("token", null));
        HUAWEIPushUtil.HMSInit(app);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Connecting through an activity stores the token once the main looper has run.
        HUAWEIPushUtil.HMSConnect(activity);
        shadowOf(Looper.getMainLooper()).idle();
        String token = app.getSharedPreferences("huaweiPush", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(token);
        // The stored token is 32 characters long and contains no hyphen.
        assertEquals(32, token.length());
        assertFalse(token.contains("-"));
    }
}
