package velredor.android.baapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import musichost.MusicHost;
import velredor.android.baapi.bean.hostchannel.Host;
import velredor.android.baapi.bean.media.Music;
import velredor.android.baapi.longsocket.LongSocketHelper;
import velredor.android.baapi.longsocket.PulseData;
import velredor.android.baapi.net.Response;

/** The music host API against the stand-in host on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BaApiTest {
    /**
     * Replaced during the lost-host test, so stopHost closes whichever host is running then.
     */
    private MusicHost host;
    /**
     * Socket threads add lines while await iterates; copy-on-write keeps that iteration from
     * throwing ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() throws Exception {
        host = MusicHost.start("127.0.0.1");
        System.setProperty("baapi.discovery.address", "127.0.0.1");
        BaApi.getInstance().initSendId("phone-1");
    }

    @After
    public void stopHost() throws Exception {
        LongSocketHelper.stopAllConnectino();
        host.close();
    }

    private void await(String fragment) throws InterruptedException {
        // 250 rounds with 20 ms sleeps wait about five seconds before failing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : heard) {
                if (line.contains(fragment)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        // Lists everything heard, so a failure shows what arrived instead.
        throw new AssertionError("no " + fragment + " in " + heard);
    }

    private final LongSocketHelper.SocketActionCallback callback = new LongSocketHelper.SocketActionCallback() {
        @Override
        public void connectionSuccess(ConnectionInfo info) {
            // The port is recorded so tests can wait for "connected 22090".
            heard.add("connected " + info.getPort());
        }

        @Override
        public void readResponse(String response) {
            heard.add(response);
        }

        @Override
        public void disConnection(ConnectionInfo info, Exception e) {
            // true when the link dropped with an exception, as when the host vanishes; false after
            // stopAllConnectino.
            heard.add("disconnected " + (e != null));
        }

        @Override
        public void connectionFailed(ConnectionInfo info, Exception e, int times) {
            // times is the attempt count; the lost-host test waits for "failed 1".
            heard.add("failed " + times);
        }
    };

    private static Music song() {
        return JSON.parseObject("{\"mediaSrc\":\"cloudMusic\",\"songMid\":\"so-3\",\"songName\":\"City Lights\",\"duration\":\"200\"}", Music.class);
    }

    @Test
    public void framesAreALengthThenTheBody() {
        // Four big-endian bytes: 258 = 1×256 + 2 gives {0,0,1,2}.
        assertArrayEquals(new byte[]{0, 0, 1, 2}, SocketService.intToByte(258));
        assertEquals(258, SocketService.byteToInt(new byte[]{0, 0, 1, 2}));
        byte[] pulse = new PulseData("phone-1", "BGM").parse();
        // A heartbeat frame is a four-byte length then the body, so the prefix equals the frame
        // length minus 4.
        assertEquals(pulse.length - 4, SocketService.byteToInt(pulse));
        assertTrue(new String(pulse, 4, pulse.length - 4).contains("\"cmd\":\"Heartbeat\""));
    }

    @Test
    public void repliesAreParsed() {
        // A well-formed reply whose arg has no resultCode gives 0; an empty string gives -2, and
        // missing fields or text that is not JSON give -1.
        assertEquals(0, new Response<>("{\"cmd\":\"X\",\"sendId\":\"a\",\"recvId\":\"b\",\"direction\":\"response\",\"arg\":{}}").resultCode);
        assertEquals(7, new Response<>("{\"cmd\":\"X\",\"sendId\":\"a\",\"recvId\":\"b\",\"direct\":\"response\",\"arg\":{\"resultCode\":7}}").resultCode);
        assertEquals(-2, new Response<>("").resultCode);
        assertEquals(-1, new Response<>("{\"cmd\":\"X\",\"arg\":{}}").resultCode);
        assertEquals(-1, new Response<>("not json").resultCode);
    }

    @Test
    public void discoveryAnswersThisPhone() throws Exception {
        // pair.first is the message and pair.second the sender's address, logged as "address
        // message".
        SocketService.setConsumer(pair -> heard.add(pair.second + " " + pair.first));
        BaApi.searchHostUDP();
        await("\"cmd\":\"SearchHost\"");
        String answer = heard.get(0);
        assertTrue(answer, answer.startsWith("127.0.0.1 "));
        JSONObject message = new JSONObject(answer.substring("127.0.0.1 ".length()));
        assertEquals("phone-1", message.getString("recvId"));
        // Host.parse takes the arg JSON and the address the reply came from.
        Host found = Host.parse(message.getString("arg"), "127.0.0.1");
        assertEquals("BGM-HOST-0001", found.id);
        assertEquals("127.0.0.1", found.ipAddress);
    }

    @Test
    public void stateChangesAreAnsweredAndPushed() throws Exception {
        Host found = Host.parse("{\"hostId\":\"BGM-HOST-0001\"}", "127.0.0.1");
        LongSocketHelper.longSocketConn(found, "phone-1", callback);
        await("connected 22090");
        BaApi room = new BaApi("127.0.0.1", "room-1");
        // bean is true when the host accepted the command.
        assertTrue(room.playCloudMusic(song()).bean);
        await("\"cmd\":\"NotifyPlayingInfo\"");
        await("\"playStat\":\"play\"");
        assertTrue(room.setVolum("40").bean);
        await("\"arg\":{\"volume\":40}");
        assertTrue(room.addVolume().bean);
        // addVolume raises the volume by 5: from 40 to 45.
        await("\"arg\":{\"volume\":45}");
        // 140 is refused with a false bean, and no push is awaited for it.
        assertFalse(room.setVolum("140").bean);
        assertTrue(room.setPlayMode("random").bean);
        await("\"playMode\":\"random\"");
        // heartbeats are answered but never handed on
        for (String line : heard) {
            assertFalse(line, line.contains("Heartbeat"));
        }
        // The helper finds the connected Host by its id, equal to the one given to longSocketConn.
        assertEquals(LongSocketHelper.getHostInfo("BGM-HOST-0001"), found);
        // a room the host does not have
        Response<Boolean> unknown = new BaApi("127.0.0.1", "room-9").playOperation("play");
        // A room the host does not have gives resultCode 1.
        assertEquals(1, unknown.resultCode);
        assertFalse(unknown.bean);
        assertTrue(JSON.parseObject(room.getSingerInfo("sg-b").bean).getString("info").contains("pop"));
    }

    @Test
    public void lostHostIsReconnectedWhenBack() throws Exception {
        LongSocketHelper.longSocketConn(Host.parse("{\"hostId\":\"BGM-HOST-0001\"}", "127.0.0.1"), "phone-1", callback);
        await("connected 22090");
        // Closes the host under a live connection.
        host.close();
        // the helper hears it, then the reconnection manager, which schedules the retry
        await("disconnected true");
        Thread.sleep(200);
        // Without a host the request must throw BAException rather than answer.
        try {
            new BaApi("127.0.0.1", "room-1").addVolume();
            throw new AssertionError("answered without a host");
        } catch (BAException expected) {
        }
        // Advances the main looper clock 10 seconds so the scheduled retry runs without waiting
        // that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await("failed 1");
        host = MusicHost.start("127.0.0.1");
        // Cleared so the next await matches only the new connection.
        heard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await("connected 22090");
        LongSocketHelper.stopAllConnectino();
        // A deliberate stop reports a disconnection with no exception.
        await("disconnected false");
    }
}
