/*
 * Exercises VLCPlayer's intercom features through the bridge. JS calls start PlayerActivity2 or
 * MonitorActivity; open() builds that screen from the started intent and fires surfaceCreated by
 * hand. Clicks and further JS calls are then checked against "intercom_native_command" events in
 * js.log. Video goes in as hex strings of fragments built by fragment(), and Host.videoDecoder
 * gathers the decoder's output into the decoded buffer for comparison. GlobalVariable.Monitoring
 * and VLCPlayer.isShowing are static and outlive a test, so tearDown resets them along with the
 * shadow codecs.
 */
package com.jalmetra.vlcplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.facebook.react.bridge.JsSide;
import com.vlcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

import host.Host;

/** The door phone through VLCPlayer; microphone, speaker and H.264 decoder are Robolectric's. */
@RunWith(RobolectricTestRunner.class)
public class VLCPlayerTest {
    /**
     * Prefix of every command event; tests append the command and the closing bracket, e.g.
     * COMMAND + "\"accept\"]".
     */
    private static final String COMMAND = "emit [\"intercom_native_command\",";
    private JsSide js;
    private Activity host;
    private final ByteArrayOutputStream decoded = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        js = new JsSide(RuntimeEnvironment.getApplication()).add(new VLCPlayerPackage());
        host = Robolectric.setupActivity(Activity.class);
        js.setCurrentActivity(host);
        // Registered before any video is sent, so every frame the decoder outputs during the test
        // is appended to decoded.
        Host.videoDecoder(frame -> decoded.write(frame, 0, frame.length));
    }

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        GlobalVariable.Monitoring = false;
        VLCPlayer.isShowing = false;
    }

    private static void idle(Duration time) {
        // Advances the main looper's clock by time and runs the tasks that become due;
        // Duration.ZERO runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Opens the screen the module started last, and lets Android create its video surface. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Consumes the latest start request; checking the class name first fails early if the
        // module opened a different screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.vlc_surface);
        // Each callback registered on the fake holder is told the surface exists, as Android would
        // report once the view has a real surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return controller;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** A fragment of frame `pck`: the header VideoDataPacket reads, then the payload, as hex. */
    public static String fragment(int pck, int index, int frameLength, byte[] payload) {
        ByteBuffer packet = ByteBuffer.allocate(VideoDataPacket.HEADER_LENGTH + payload.length);
        // Writes 10 header bytes (int frame number, short fragment index, int total frame length),
        // big-endian as ByteBuffer defaults, then the payload.
        packet.putInt(pck).putShort((short) index).putInt(frameLength).put(payload);
        // Upper-case hex, as hexRules shows hex2String produces.
        return CommonUtil.hex2String(packet.array());
    }

    @Test
    public void incomingCall() throws Exception {
        js.call("VLCPlayer", "playVideoRtspUrl", "[\"rtsp://127.0.0.1/door\"]");
        PlayerActivity2 call = open(PlayerActivity2.class).get();
        click(call, R.id.intercom_accept_layout);
        // Accepting both emits "accept" and shows the call timer.
        assertTrue(js.log.contains(COMMAND + "\"accept\"]"));
        assertEquals(View.VISIBLE, call.findViewById(R.id.intercom_chronometer).getVisibility());
        click(call, R.id.intercom_unlock_layout);
        assertTrue(js.log.contains(COMMAND + "\"unlock\"]"));
        // The JS result is handled on the main looper, which is idled before the toast and icon
        // are read.
        js.call("VLCPlayer", "responseResult", "[\"unlock\",true]");
        idle(Duration.ZERO);
        assertEquals(call.getString(R.string.doorphone_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.intercom_unlock_success,
                shadowOf(call.findViewById(R.id.intercom_unlock_image).getBackground()).getCreatedFromResId());
        js.call("VLCPlayer", "responseResult", "[\"unlock\",false]");
        idle(Duration.ZERO);
        assertEquals(call.getString(R.string.doorphone_failed), ShadowToast.getTextOfLatestToast());
        click(call, R.id.intercom_hangup_layout);
        assertTrue(js.log.contains(COMMAND + "\"callHangup\"]"));
        // Hanging up emits callHangup and finishes the screen in the same click.
        assertTrue(call.isFinishing());

        js.call("VLCPlayer", "playVideoRtspUrl", "[\"rtsp://127.0.0.1/door\"]");
        PlayerActivity2 second = open(PlayerActivity2.class).get();
        // JS can close an open call screen itself.
        js.call("VLCPlayer", "finish", "[]");
        idle(Duration.ZERO);
        assertTrue(second.isFinishing());

        js.call("VLCPlayer", "playVideoRtspUrl", "[\"rtsp://127.0.0.1/door\"]");
        PlayerActivity2 unanswered = open(PlayerActivity2.class).get();
        // An unanswered call closes on its own at 30 s: still open at 29 s, finishing one second
        // later.
        idle(Duration.ofSeconds(29));
        assertFalse(unanswered.isFinishing());
        idle(Duration.ofSeconds(1));
        assertTrue(unanswered.isFinishing());
    }

    @Test
    public void videoFragmentsReachTheDecoderAsWholeFrames() throws Exception {
        js.call("VLCPlayer", "playVideoRtspUrl", "[\"rtsp://127.0.0.1/door\"]");
        ActivityController<PlayerActivity2> call = open(PlayerActivity2.class);
        byte[] frame = new byte[300];
        // Bytes 0 to 4 are a 00 00 00 01 start code and an H.264 NAL header byte; the rest is a
        // counting pattern, so fragments joined in the wrong order would change the bytes.
        frame[3] = 1;
        frame[4] = 0x65;
        for (int i = 5; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        // a frame without a start code is not decoded
        js.call("VLCPlayer", "recvVideoData", "[\"" + fragment(1, 0, 8, new byte[]{9, 9, 9, 9, 9, 9, 9, 9}) + "\"]");
        // Frame 2 is split into fragments of 120, 130 and 50 bytes with indices 0 to 2, each
        // carrying the total length 300; the test expects them joined in index order into one
        // 300-byte frame.
        js.call("VLCPlayer", "recvVideoData", "[\"" + fragment(2, 0, 300, Arrays.copyOfRange(frame, 0, 120)) + "\"]");
        js.call("VLCPlayer", "recvVideoData", "[\"" + fragment(2, 1, 300, Arrays.copyOfRange(frame, 120, 250)) + "\"]");
        js.call("VLCPlayer", "recvVideoData", "[\"" + fragment(2, 2, 300, Arrays.copyOfRange(frame, 250, 300)) + "\"]");
        // Decoding runs off the test thread, so this polls up to 200 × 10 ms = 2 s for a whole
        // frame's worth of output.
        for (int i = 0; i < 200 && decoded.size() < frame.length; i++) {
            Thread.sleep(10);
        }
        // The extra wait lets late output arrive, so the exact comparison would also catch a
        // second copy or the 8-byte frame 1 being decoded.
        Thread.sleep(50);
        assertArrayEquals(frame, decoded.toByteArray());
        call.pause().stop().destroy();
    }

    @Test
    public void monitor() throws Exception {
        // with the app in the background nothing opens, and a later start still does
        js.setCurrentActivity(null);
        // With no current activity this start opens nothing, and restoring the host lets the next
        // call open the monitor.
        js.call("VLCPlayer", "startMonitor", "[]");
        js.setCurrentActivity(host);
        js.call("VLCPlayer", "startMonitor", "[]");
        ActivityController<MonitorActivity> controller = open(MonitorActivity.class);
        MonitorActivity monitor = controller.get();
        js.call("VLCPlayer", "startMonitor", "[]");
        // A start while the monitor is already open queues no new screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        View surface = monitor.findViewById(R.id.vlc_surface);
        // The video view stays hidden until video or a start result arrives.
        assertEquals(View.INVISIBLE, surface.getVisibility());
        // the first video chunk starts the view
        js.call("VLCPlayer", "recvVideoData", "[\"" + fragment(1, 0, 4, new byte[]{0, 0, 0, 1}) + "\"]");
        // 12 s is past the 11 s timeout shown below, so the screen still being open proves the
        // first chunk cancelled the timeout.
        idle(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, surface.getVisibility());
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.intercom_chronometer).getVisibility());
        assertFalse(monitor.isFinishing());
        click(monitor, R.id.intercom_hangup_layout);
        controller.pause().stop().destroy();
        idle(Duration.ofMillis(100));
        // The hang-up event is checked only after teardown and an idle, so it may be sent at the
        // click or while the screen is destroyed.
        assertTrue(js.log.contains(COMMAND + "\"hangupMonitor\"]"));

        // no start within 11 s: a timeout
        js.call("VLCPlayer", "startMonitor", "[]");
        controller = open(MonitorActivity.class);
        // Idling exactly 11 s is enough for the timeout, so its deadline is at most 11 s.
        idle(Duration.ofSeconds(11));
        assertEquals(controller.get().getString(R.string.doorphone_timeout), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle(Duration.ofMillis(100));

        // JS starts it, then ends it: no hang-up goes back
        js.call("VLCPlayer", "startMonitor", "[]");
        controller = open(MonitorActivity.class);
        // A JS start result shows the surface just as a first video chunk does.
        js.call("VLCPlayer", "responseResult", "[\"monitorStart\",true]");
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.vlc_surface).getVisibility());
        // Counted rather than searched for, because the log still holds the hang-up from the first
        // round.
        int hangups = count(COMMAND + "\"hangupMonitor\"]");
        js.call("VLCPlayer", "responseResult", "[\"react-native-monitorStop\",true]");
        idle(Duration.ZERO);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle(Duration.ofMillis(200));
        // Even after teardown and 200 ms of looper time the count has not grown.
        assertEquals(hangups, count(COMMAND + "\"hangupMonitor\"]"));
    }

    private int count(String line) {
        int n = 0;
        for (String logged : js.log) {
            // Exact matches are counted, so repeats of the same event each add one.
            n += logged.equals(line) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void intercomAudio() throws Exception {
        // 960 bytes of (i * 7) wrapped to a byte, so a chunk taken from another offset or of
        // another length would not match the hex string awaited below.
        final byte[] voice = new byte[960];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) (i * 7);
        }
        // Every AudioRecord reads from this source, which serves voice in a loop from a running
        // offset, so each read continues where the last stopped.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int offset;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = voice[offset++ % voice.length];
                }
                return sizeInBytes;
            }
        });
        js.call("VLCPlayer", "startRecording", "[]");
        // Waits up to 5 s for a command whose payload is exactly voice in hex, which needs a
        // 960-byte chunk starting at the pattern's start.
        Host.await(js, COMMAND + "\"" + CommonUtil.hex2String(voice) + "\"]", 5000);
        js.call("VLCPlayer", "stopRecording", "[]");
        Thread.sleep(100);
        // The log size is read twice 100 ms apart after stopping; equal sizes show that no audio
        // events follow stopRecording.
        int sent = js.log.size();
        Thread.sleep(100);
        assertEquals(sent, js.log.size());

        final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
        // Collects every byte written to any AudioTrack while the listener is added.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> speaker.write(data, 0, data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        js.call("VLCPlayer", "startPlaying", "[]");
        // playAudio takes lower-case hex from bytes2Hex, and the speaker must receive voice
        // exactly once.
        js.call("VLCPlayer", "playAudio", "[\"" + CommonUtil.bytes2Hex(voice) + "\"]");
        js.call("VLCPlayer", "stopPlaying", "[]");
        // Removed before asserting, so the static listener does not carry over into other tests.
        ShadowAudioTrack.removeAudioDataListener(listener);
        assertArrayEquals(voice, speaker.toByteArray());
    }

    @Test
    public void wifiStateReachesJsThroughTheService() throws Exception {
        Host.wifi(RuntimeEnvironment.getApplication(), "Home", "Home", "home-pass");
        js.call("VLCPlayer", "getWifiState", "[]");
        // getWifiState emits nothing itself; it starts WifiStateCheckService, which the test then
        // runs by hand.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WifiStateCheckService.class.getName(), started.getComponent().getClassName());
        // Runs create and onStartCommand with flags 0 and startId 1; the service emits the state
        // and stops itself.
        WifiStateCheckService service = Robolectric.buildService(WifiStateCheckService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The log holds this single event and nothing else.
        assertEquals(Arrays.asList("emit [\"wifiState\"," + WifiManager.WIFI_STATE_ENABLED + "]"), js.log);
    }

    @Test
    public void hexRules() {
        // Two ASCII hex characters per byte, in either case.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, CommonUtil.string2hex("0aFF".getBytes()));
        // An odd length or a non-hex character gives null, not a partial array.
        assertNull(CommonUtil.string2hex("0a0".getBytes()));
        assertNull(CommonUtil.string2hex("0g".getBytes()));
        // HexString2Bytes accepts pairs separated by spaces.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, CommonUtil.HexString2Bytes("0a ff"));
        assertEquals("0AFF", CommonUtil.hex2String(new byte[]{0x0a, (byte) 0xff}));
        // The encoders differ in case: hex2String is upper-case, bytes2Hex lower-case and null for
        // an empty array.
        assertEquals("0aff", CommonUtil.bytes2Hex(new byte[]{0x0a, (byte) 0xff}));
        assertNull(CommonUtil.bytes2Hex(new byte[0]));
    }
}
