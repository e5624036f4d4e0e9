/*
 * Runs ESAMqttTool against a real broker process started once for the class. A second Paho client,
 * other, publishes to in/ topics and records everything on out/# in otherGot. Calls go through the
 * bridge, and results and events come back as entries in js.log. Delivery is asynchronous on both
 * sides, so the helpers resend or poll with bounded waits and idle the main looper between tries.
 */
package com.lorvano.RCTMqtt;

import static host.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JsSide;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;

/** ESAMqttTool against the test broker (src/test/resources/mqtt/mosquitto.conf). */
@RunWith(RobolectricTestRunner.class)
public class MqttModuleTest {
    private static Process broker;
    private JsSide js;
    private MqttClient other;
    private final List<String> otherGot = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startBroker() throws Exception {
        // The broker's output goes to a log file; the loop below waits up to 100 × 50 ms = 5 s for
        // port 18883 to accept a connection.
        broker = new ProcessBuilder("mosquitto", "-c", "src/test/resources/mqtt/mosquitto.conf")
                .redirectErrorStream(true).redirectOutput(new java.io.File("target/mosquitto.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 18883)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        // Thrown from the class setup, this fails every test in the class.
        throw new AssertionError("the broker did not start");
    }

    @AfterClass
    public static void stopBroker() {
        broker.destroy();
    }

    @Before
    public void setUp() throws Exception {
        Host.bindMqttService(RuntimeEnvironment.getApplication());
        js = new JsSide(RuntimeEnvironment.getApplication()).add(new RCTMqttPackage());
        // A unique client id per test, because an MQTT broker drops an existing connection when
        // another connects with the same id.
        other = new MqttClient("tcp://127.0.0.1:18830", "other" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("app");
        options.setPassword("secret".toCharArray());
        other.connect(options);
        // Stores "topic payload" so awaitOther can match a single string.
        other.subscribe("out/#", (topic, message) -> otherGot.add(topic + " " + new String(message.getPayload(), "UTF-8")));
    }

    @After
    public void tearDown() throws Exception {
        other.disconnect();
        other.close();
    }

    private static String client(String id, String protocol, int port) {
        // topicList names "in/a" twice, so addClient is given a duplicate topic.
        return "[{\"protocol\":\"" + protocol + "\",\"host\":\"127.0.0.1\",\"port\":" + port + ",\"keepAlive\":60,"
                + "\"clientId\":\"" + id + "\",\"username\":\"app\",\"password\":\"secret\","
                + "\"topicList\":[\"in/a\",\"in/a\"]},\"promise\"]";
    }

    private static String arrived(String id, String topic, String data) {
        return "{\"event\":\"message_arrived\",\"clientId\":\"" + id + "\",\"topic\":\"" + topic + "\",\"data\":\"" + data + "\"}";
    }

    private void publishUntilArrived(String id, String topic, String data) throws Exception {
        // Resends every 250 ms for at most 40 tries (10 s), since a QoS 0 message published before
        // the subscription is in place is lost, not queued.
        for (int i = 0; !js.log.toString().contains(arrived(id, topic, data)); i++) {
            assertTrue(js.log.toString(), i < 40);
            other.publish(topic, data.getBytes("UTF-8"), 0, false);
            // Idled before and after the sleep so events posted to the main looper reach js.log.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitOther(String line) throws InterruptedException {
        // Waits up to 250 × 20 ms = 5 s.
        for (int i = 0; i < 250 && !otherGot.contains(line); i++) {
            Thread.sleep(20);
        }
        assertTrue(otherGot.toString(), otherGot.contains(line));
    }

    @Test
    public void clientConnectsSubscribesAndPublishes() throws Exception {
        js.call("ESAMqttTool", "addClient", client("c1", "tcp", 18830));
        // addClient resolves with the id at once, before the connection is up.
        assertTrue(js.log.contains("resolve ESAMqttTool.addClient c1"));
        await(js, "{\"event\":\"connect_state_change\",\"clientId\":\"c1\",\"isConnect\":true}", 10000);
        // the client subscribes once connected: what is sent after that arrives
        publishUntilArrived("c1", "in/a", "hello");

        js.call("ESAMqttTool", "publishMessage", "[\"c1\",\"out/x\",\"from app\"]");
        awaitOther("out/x from app");

        js.call("ESAMqttTool", "subscribeTopic", "[\"c1\",\"in/b\"]");
        js.call("ESAMqttTool", "unsubscribeTopic", "[\"c1\",\"in/a\"]");
        // Gives the subscribe and unsubscribe time to reach the broker before the two publishes.
        Thread.sleep(300);
        other.publish("in/a", "dropped".getBytes("UTF-8"), 0, false);
        other.publish("in/b", "kept".getBytes("UTF-8"), 0, false);
        await(js, arrived("c1", "in/b", "kept"), 10000);
        // in/a was unsubscribed, so only the in/b message arrives.
        assertFalse(js.log.toString().contains("dropped"));

        // the new connection takes its topics again: what is sent once it is up arrives
        js.call("ESAMqttTool", "reconnect", "[\"c1\"]");
        publishUntilArrived("c1", "in/b", "again");

        // the old connection's end may still reach the new client, which then connects anew
        for (int i = 0; i < 75; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        js.call("ESAMqttTool", "deleteClient", "[\"c1\"]");
        js.call("ESAMqttTool", "publishMessage", "[\"c1\",\"out/x\",\"after delete\"]");
        Thread.sleep(300);
        // Once the client is deleted, publishing on its id sends nothing.
        assertFalse(otherGot.contains("out/x after delete"));
    }

    @Test
    public void sslClientConnectsWithTheShippedCertificates() throws Exception {
        // ssl goes to port 18883 and relies on the certificates shipped with the app.
        js.call("ESAMqttTool", "addClient", client("s1", "ssl", 18883));
        await(js, "{\"event\":\"connect_state_change\",\"clientId\":\"s1\",\"isConnect\":true}", 10000);
        js.call("ESAMqttTool", "publishMessage", "[\"s1\",\"out/tls\",\"secure\"]");
        awaitOther("out/tls secure");
        js.call("ESAMqttTool", "deleteClient", "[\"s1\"]");
    }

    @Test
    public void clientWithoutBrokerOrCredentialsRetriesOnceASecond() throws Exception {
        // No protocol, credentials or listening broker on port 18839, yet addClient still resolves
        // with the id.
        js.call("ESAMqttTool", "addClient", "[{\"host\":\"127.0.0.1\",\"port\":18839,\"clientId\":\"u1\"},\"promise\"]");
        assertEquals("resolve ESAMqttTool.addClient u1", js.log.get(0));
        for (int i = 0; i < 75; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        js.call("ESAMqttTool", "deleteClient", "[\"u1\"]");
        // Counts "Client" log lines ending with this id; at most 3 in about 1.5 s means attempts
        // come roughly a second apart.
        long attempts = ShadowLog.getLogsForTag("Client").stream().filter(l -> l.msg.endsWith("clientId=u1")).count();
        assertTrue("attempts in 1.5 s: " + attempts, attempts <= 3);
    }

    @Test
    public void sameClientIdTwiceResolvesNull() throws Exception {
        js.call("ESAMqttTool", "addClient", client("d1", "tcp", 18830));
        js.call("ESAMqttTool", "addClient", client("d1", "tcp", 18830));
        // A second addClient with an id already in use resolves null.
        assertEquals("resolve ESAMqttTool.addClient null", js.log.get(1));
        await(js, "{\"event\":\"connect_state_change\",\"clientId\":\"d1\",\"isConnect\":true}", 10000);
        js.call("ESAMqttTool", "deleteClient", "[\"d1\"]");
    }
}
