package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import com.facebook.react.bridge.JsSide;
import com.selvivo.guangdianhuiyijia.R;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The phone's part around the app under Robolectric: the main thread, bound services. */
public class Host {

    /** Runs the main thread until a line of the JS side's log holds `fragment`; fails after ms. */
    public static String await(JsSide js, String fragment, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : js.log) {
                if (line.contains(fragment)) {
                    return line;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("JS got no " + fragment + " in " + js.log);
            }
            Thread.sleep(20);
        }
    }

    private static volatile Object wifiWatch;

    /**
     * The phone's Wi-Fi, as Android gives it: the networks around (ssid, password; "" for an open
     * one), location on, and the phone on `current`. Joining one of them through WifiManager
     * (addNetwork, enableNetwork) puts the phone on it when the password is that network's.
     */
    public static void wifi(Application application, String current, final String... ssidsAndPasswords) {
        final WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        final ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi.setWifiEnabled(true);
        List<ScanResult> around = new ArrayList<>();
        for (int i = 0; i < ssidsAndPasswords.length; i += 2) {
            ScanResult result = new ScanResult();
            result.SSID = ssidsAndPasswords[i];
            result.BSSID = String.format("02:00:00:00:00:%02x", i);
            result.capabilities = ssidsAndPasswords[i + 1].isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
            around.add(result);
        }
        shadowOf(wifi).setScanResults(around);
        join(wifi, connectivity, current);
        final Object watch = new Object();
        wifiWatch = watch;
        Thread watcher = new Thread(() -> {
            Integer handled = null;
            while (wifiWatch == watch) {
                android.util.Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
                if (enabled != null && !enabled.first.equals(handled)) {
                    handled = enabled.first;
                    for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
                        if (config.networkId == handled) {
                            String ssid = config.SSID.replace("\"", "");
                            String key = config.preSharedKey == null ? "" : config.preSharedKey.replace("\"", "");
                            for (int i = 0; i < ssidsAndPasswords.length; i += 2) {
                                if (ssidsAndPasswords[i].equals(ssid) && ssidsAndPasswords[i + 1].equals(key)) {
                                    join(wifi, connectivity, ssid);
                                }
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "phone wifi");
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void join(WifiManager wifi, ConnectivityManager connectivity, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        for (ScanResult result : wifi.getScanResults()) {
            if (result.SSID.equals(ssid)) {
                shadowOf(info).setBSSID(result.BSSID);
            }
        }
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone's H.264 decoder, with input buffers of a phone's size; each frame it takes goes to `frames`. */
    public static void videoDecoder(final Consumer<byte[]> frames) {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64000, 64000,
                (ByteBuffer in, ByteBuffer out) -> {
                    byte[] frame = new byte[in.remaining()];
                    in.get(frame);
                    frames.accept(frame);
                }));
    }

    /**
     * The phone plays the app's raw sounds and its notification tone (at ring and notification
     * volume 5); `plays` hears the name of each sound that starts, such as "raw/swing".
     */
    public static void sounds(Application application, final Consumer<String> plays) throws Exception {
        final Map<DataSource, String> sounds = new HashMap<>();
        for (Field raw : R.raw.class.getFields()) {
            sounds.put(DataSource.toDataSource(application,
                    Uri.parse("android.resource://" + application.getPackageName() + "/" + raw.getInt(null))), "raw/" + raw.getName());
        }
        sounds.put(DataSource.toDataSource(application, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), "the notification tone");
        for (DataSource sound : sounds.keySet()) {
            ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        // what a player started with is heard once the main thread is idle again
        ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper()).post(() -> {
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                plays.accept(sounds.getOrDefault(shadow.getDataSource(), String.valueOf(shadow.getDataSource())));
            }
        }));
        AudioManager audio = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
    }

    /** The phone's external storage is mounted, and the app's log settings are read anew with it. */
    public static void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        context.reset();
        new ContextInitializer(context).autoConfig();
    }

    /** Starts the real MqttService so that a bindService to it gets its binder, as Android does. */
    public static void bindMqttService(Application application) {
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MqttService.class), service.onBind(new Intent()));
    }
}
