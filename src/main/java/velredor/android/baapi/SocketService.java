package velredor.android.baapi;

import android.util.Pair;

import velredor.android.baapi.util.Consumer;
import velredor.android.baapi.util.SLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * The music host's transports. One request: a TCP connection to port 22091 carrying one frame each
 * way, a 4-byte big-endian length and then the JSON body. The search: a UDP datagram of JSON to
 * port 22092 at the discovery address (the system property baapi.discovery.address, broadcast by
 * default); every datagram that comes back to that socket, the host's answer and its pushes,
 * goes to the consumer as (message, sender's address).
 */
public class SocketService {
    public static final int REQUEST_PORT = 22091;
    public static final int DISCOVERY_PORT = 22092;
    private static final String TAG = SocketService.class.getSimpleName();
    private static volatile Consumer<Pair<String, String>> consumer;
    private static DatagramSocket udpSocket;

    public static void setConsumer(Consumer<Pair<String, String>> datagramConsumer) {
        consumer = datagramConsumer;
    }

    /** Sends one request and returns the host's answer; throws when none comes within timeoutMs. */
    public static String sendTCP(String ipAddress, String json, int timeoutMs) throws BAException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ipAddress, REQUEST_PORT), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            byte[] body = json.getBytes("UTF-8");
            OutputStream out = socket.getOutputStream();
            out.write(byteMerger(intToByte(body.length), body));
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[4];
            in.readFully(header);
            byte[] answer = new byte[byteToInt(header)];
            in.readFully(answer);
            return new String(answer, "UTF-8");
        } catch (IOException e) {
            throw new BAException(ipAddress + ":" + REQUEST_PORT + " " + e);
        }
    }

    /** Sends the search to the discovery address; answers reach the consumer. */
    public static synchronized void searchHost(String json) throws IOException {
        if (udpSocket == null) {
            udpSocket = new DatagramSocket();
            udpSocket.setBroadcast(true);
            final DatagramSocket socket = udpSocket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(socket);
                }
            }, "host search").start();
        }
        byte[] data = json.getBytes("UTF-8");
        InetAddress address = InetAddress.getByName(System.getProperty("baapi.discovery.address", "255.255.255.255"));
        udpSocket.send(new DatagramPacket(data, data.length, address, DISCOVERY_PORT));
    }

    private static void receive(DatagramSocket socket) {
        byte[] buffer = new byte[64 * 1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                Consumer<Pair<String, String>> current = consumer;
                if (current != null) {
                    current.accept(new Pair<>(message, packet.getAddress().getHostAddress()));
                }
            } catch (IOException e) {
                SLog.e(TAG, "udp receive: " + e);
            }
        }
    }

    /** A 4-byte big-endian length header to its value. */
    public static int byteToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 4).getInt();
    }

    /** A value to its 4-byte big-endian length header. */
    public static byte[] intToByte(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        return ByteBuffer.allocate(first.length + second.length).put(first).put(second).array();
    }
}
