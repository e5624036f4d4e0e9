// Stand-ins for two devices on their own Wi-Fi access point, for tests and runs on this machine,
// loopback only. Both listen on the device address (the setting esa.device.address; 127.0.0.2
// here, 192.168.1.1 on a real access point) with address reuse, beside the phone's own sockets.
// - The gateway: UDP port 8055 takes OneGatewayStepActivity's frames, XOR-masked with 0x55:
//   "ESTX", a type (0x01 Wi-Fi: ssid length, password length, ssid, password; 0x11 DHCP; 0x12
//   static: ip, mask, gateway, dns, dns as 4 bytes each), then the sum of the bytes before it.
//   A good frame is answered "ESRX" 0x03 and its sum, masked; any other with 0x04. Every second
//   it sends its SNDK (its device key) to the phone's UDP port 18888 at esa.phone.address
//   (127.0.0.1).
// - The smart socket: UDP port 1888 takes UDPBuild's "ESTD" frames (not masked; last byte the sum
//   of the others): 0x05 broker settings (domain, url, name, password, each after its length),
//   answered "ESRX56"; then 0x01 Wi-Fi (ssid, password), answered "ESRX13". A frame whose sum is
//   wrong is answered "ESRX04"; Wi-Fi before broker settings "ESRX17".
// Start: mvn -q exec:java -Dexec.mainClass=esadevices.EsaDevices
package esadevices;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EsaDevices implements Closeable {
    public static final String SNDK = "SNDK8A3F00C1E5D2";
    /** What the devices took, one line each, for whoever watches: "gateway wifi Home/home-pass". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final DatagramSocket gateway;
    private final DatagramSocket socket;
    private volatile boolean brokerSet;
    private volatile boolean open = true;
    private final List<Thread> listeners = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        EsaDevices devices = start(System.getProperty("esa.device.address", "127.0.0.2"),
                System.getProperty("esa.phone.address", "127.0.0.1"));
        System.out.println("gateway and smart socket on " + System.getProperty("esa.device.address", "127.0.0.2"));
        while (true) {
            Thread.sleep(1000);
            for (String line : devices.received) {
                System.out.println(line);
            }
            devices.received.clear();
        }
    }

    public static EsaDevices start(String deviceAddress, String phoneAddress) throws IOException {
        return new EsaDevices(InetAddress.getByName(deviceAddress), InetAddress.getByName(phoneAddress));
    }

    private EsaDevices(InetAddress device, final InetAddress phone) throws IOException {
        gateway = bind(device, 8055);
        socket = bind(device, 1888);
        listeners.add(thread(() -> serve(gateway, true)));
        listeners.add(thread(() -> serve(socket, false)));
        thread(() -> {
            byte[] key = SNDK.getBytes(StandardCharsets.UTF_8);
            while (open) {
                try {
                    gateway.send(new DatagramPacket(key, key.length, phone, 18888));
                    Thread.sleep(1000);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        });
    }

    private static DatagramSocket bind(InetAddress address, int port) throws IOException {
        DatagramSocket bound = new DatagramSocket(null);
        bound.setReuseAddress(true);
        bound.bind(new InetSocketAddress(address, port));
        return bound;
    }

    private static Thread thread(Runnable work) {
        Thread thread = new Thread(work, "esa device");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Override
    public void close() {
        open = false;
        gateway.close();
        socket.close();
        // a socket closed while a thread waits on it is let go only when that thread has left
        for (Thread listener : listeners) {
            try {
                listener.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void serve(DatagramSocket on, boolean isGateway) {
        byte[] buffer = new byte[1024];
        while (!on.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                on.receive(packet);
                byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
                byte[] reply = isGateway ? gatewayReply(frame) : socketReply(frame);
                on.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static boolean summed(byte[] frame) {
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return frame.length > 5 && frame[frame.length - 1] == sum;
    }

    private static String text(byte[] frame, int from, int length) {
        return new String(frame, from, length, StandardCharsets.UTF_8);
    }

    private static String address(byte[] frame, int from) {
        return (frame[from] & 0xff) + "." + (frame[from + 1] & 0xff) + "." + (frame[from + 2] & 0xff) + "." + (frame[from + 3] & 0xff);
    }

    private byte[] gatewayReply(byte[] masked) {
        byte[] frame = new byte[masked.length];
        for (int i = 0; i < masked.length; i++) {
            frame[i] = (byte) (masked[i] ^ 0x55);
        }
        String setting = null;
        if (summed(frame) && text(frame, 0, 4).equals("ESTX")) {
            if (frame[4] == 0x01 && frame.length == 8 + frame[5] + frame[6]) {
                setting = "wifi " + text(frame, 7, frame[5]) + "/" + text(frame, 7 + frame[5], frame[6]);
            } else if (frame[4] == 0x11 && frame.length == 6) {
                setting = "dhcp";
            } else if (frame[4] == 0x12 && frame.length == 26) {
                setting = "static " + address(frame, 5) + " " + address(frame, 9) + " " + address(frame, 13)
                        + " " + address(frame, 17) + " " + address(frame, 21);
            }
        }
        received.add("gateway " + (setting == null ? "bad frame" : setting));
        byte[] reply = {'E', 'S', 'R', 'X', (byte) (setting == null ? 0x04 : 0x03), 0};
        for (int i = 0; i < 5; i++) {
            reply[5] += reply[i];
        }
        for (int i = 0; i < reply.length; i++) {
            reply[i] ^= 0x55;
        }
        return reply;
    }

    private byte[] socketReply(byte[] frame) {
        String status;
        if (!summed(frame) || !text(frame, 0, 4).equals("ESTD")) {
            status = "04";
            received.add("socket bad frame");
        } else if (frame[4] == 0x05) {
            int at = 5;
            StringBuilder broker = new StringBuilder("socket broker");
            for (int field = 0; field < 4; field++) {
                int length = frame[at] & 0xff;
                broker.append(' ').append(text(frame, at + 1, length));
                at += 1 + length;
            }
            brokerSet = true;
            status = "56";
            received.add(broker.toString());
        } else if (frame[4] == 0x01 && brokerSet) {
            int ssid = frame[5] & 0xff;
            status = "13";
            received.add("socket wifi " + text(frame, 6, ssid) + "/" + text(frame, 7 + ssid, frame[6 + ssid] & 0xff));
        } else {
            status = "17";
            received.add("socket wifi before broker");
        }
        return ("ESRX" + status).getBytes(StandardCharsets.UTF_8);
    }
}
