/*
 * Builds length-prefixed configuration frames for a device and moves them over UDP, then reads the
 * device's answer. Each builder writes an "ESTD" or "ESTX" header, a command byte, length-prefixed
 * fields and a trailing byte-sum checksum, and leaves the frame in the static dataPacket; the ESTX
 * builder also XORs every byte with 0x55. sendMessageWifiUdp binds the static udpSocket, calls one
 * of the packageMessage builders, addresses dataPacket and then waits for a reply, either on that
 * same socket through receiveReplyDataUdp or on a second socket bound to Constants.SOCKET_UDP_PORT
 * through receiveDataUdp. All state is static and shared, so a builder has to run before
 * dataPacket is addressed, and the scratch StringBuffers are expected to be empty whenever a
 * builder starts.
 */
package com.eltalix.udp;

import android.content.Context;
import android.util.Log;

import com.selvivo.guangdianhuiyijia.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class Udp {

    /**
     * Sending socket, opened and bound on each call by sendMessageWifiUdp; receiveReplyDataUdp
     * reads from it as well, so it must still be open when that method runs, and it is nulled
     * after a completed exchange.
     */
    protected static DatagramSocket udpSocket;
    /**
     * Listening socket for receiveDataUdp, created lazily and set back to null after one datagram
     * has been read; after a failed receive it stays open and the next call reuses it.
     */
    protected static DatagramSocket udpReceiveSocket;
    /**
     * Outgoing datagram, replaced by every builder; sendMessageWifiUdp only adds the address and
     * port, so it is null until a builder has run.
     */
    protected static DatagramPacket dataPacket;
    /**
     * Capacity of the array dataPacket is first constructed over; the length actually sent comes
     * from setLength after setData.
     */
    private static final int MAX_DATA_PACKET_LENGTH = 1024;
    /**
     * Scratch buffers shared by all builders: each one is appended to, read back and then cleared
     * with setLength(0), so leftover text from an earlier call would end up in the next frame's
     * bytes.
     */
    private static StringBuffer headerBuffer = new StringBuffer();
    private static StringBuffer wifiNameBuffer = new StringBuffer();
    private static StringBuffer wifiPasswordBuffer = new StringBuffer();
    private static StringBuffer domainBuffer = new StringBuffer();
    private static StringBuffer urlBuffer = new StringBuffer();
    private static StringBuffer brokerNameBuffer = new StringBuffer();
    private static StringBuffer brokerPasswordBuffer = new StringBuffer();

    /**
     * Last payload read by receiveDataUdp, decoded as UTF-8.
     */
    public static String receiveData = "";

    private static byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH]; //定义缓冲区



    /**
     * 组装并发送报文，然后接收设备返回结果
     */
    public static String sendMessageWifiUdp(Context context, int sourcePort, String wifiSSID, String wifiPassword,
                                            boolean flagScanDevice, boolean flagAPPSTA){
        String result;
        InetAddress multicastIP;
        try{
            // Created unbound so that SO_REUSEADDR can be enabled before bind, because setting it
            // on an already bound socket is not guaranteed to take effect; sourcePort becomes the
            // source port of the frame.
            udpSocket = new DatagramSocket(null);
            udpSocket.setReuseAddress(true);
            udpSocket.bind(new InetSocketAddress(sourcePort));
        }catch(SocketException e){
            e.printStackTrace();
            LogUtil.e("" + e);
            return "";
        }

        try{
            String data;
            // flagScanDevice selects the masked ESTX builder, which in turn picks a configuration
            // frame or a header-only frame through flagAPPSTA; otherwise the plain ESTD
            // SSID/password frame is built.
            if(flagScanDevice){
                data = packageMessage(context, wifiSSID, wifiPassword, flagAPPSTA);
            }else{
                data = packageMessage(context, wifiSSID, wifiPassword);//发送配置设备报文
            }

            if("".equals(data)){
                udpSocket.close();
                return data;
            }else{
                multicastIP = InetAddress.getByName("");//目标地址
                dataPacket.setAddress(multicastIP);//设置目标地址
                // The destination port is the same number as the local port bound above.
                dataPacket.setPort(sourcePort);//设置UDP通信端口号
                udpSocket.send(dataPacket);//发送消息

            }

            //接收应答包
            if(flagScanDevice){
                // A scan waits on udpSocket itself, so the reply has to come back to sourcePort; a
                // configuration waits on a separate socket bound to Constants.SOCKET_UDP_PORT.
                // Both receivers block for at most 10 seconds.
                result = receiveReplyDataUdp(context, Constants.SOCKET_UDP_PORT);//接收应答报文
            }else{
                result = receiveDataUdp(context, Constants.SOCKET_UDP_PORT);
            }

            // Releasing and nulling the socket here means the next call binds sourcePort again;
            // the IOException path below closes it but leaves the reference set.
            udpSocket.close();
            udpSocket = null;

        }catch(IOException e){
            e.printStackTrace();
            udpSocket.close();
            return "";
        }
        return result;
    }


    /**
     * 接收设备端发送的应答报文
     *
     * @return 应答报文的校验结果
     */
    public static String receiveReplyDataUdp(Context context, int destPort) {
        try {
            // Replies longer than 60 bytes are cut to this buffer; a timeout raises
            // SocketTimeoutException, an IOException, so the method returns an empty string.
            byte[] recbuffer = new byte[60];//接收缓存
            DatagramPacket recpacket = new DatagramPacket(recbuffer, recbuffer.length);//实例化接收对象
            udpSocket.setSoTimeout(1000 * 10);//设置socket超时时间
            udpSocket.receive(recpacket);//接收数据

            // Only the first six received bytes are unmasked with 0x55, which undoes the ESTX
            // masking, and the rest of rec stays zero. Example: a received 0x10 becomes 0x45.
            byte[] rec = new byte[60];
            for(int n=0; n<6; n++){
                rec[n] = (byte)(recpacket.getData()[n] ^ 0x55);
            }
            // Decoded with the platform default charset; a reply shorter than four bytes makes the
            // substring calls below throw StringIndexOutOfBoundsException, which the IOException
            // handler does not catch.
            String message = new String(rec, recpacket.getOffset(), recpacket.getLength());

            //字节累加和校验
            String checkResult="";
            if("".equals(message.substring(0, 2))&&"".equals(message.substring(2, 4))&&rec[4]==(byte)3){
                // Same wrapping byte sum the builders use, taken over unmasked bytes 0 to 4 and
                // compared with byte 5; it is only computed when the header checks pass and byte 4
                // equals 3.
                byte jiaoyan = 0;
                for(int i=0; i<5; i++){
                    jiaoyan += rec[i];
                }
                if(message.charAt(5) == jiaoyan){
                    checkResult="";
                }else{
                    checkResult="";
                }
            }else{
                checkResult="";
            }

            String ipAddress = recpacket.getAddress().getHostAddress();//获取发送端ip
            int port = recpacket.getPort();//获取发送端端口号
            LogUtil.d("" + ipAddress + "  发送端端口号：" + port);
            LogUtil.d("收到的数据内容：" + message);
            return checkResult;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("receiveDataUdp异常:" + e);
            return "";
        }
    }


    /**
     * 接收配置返回结果
     *
     * @return 设备返回的数据内容
     */
    public static String receiveDataUdp(Context context, int destPort) {
        try {
            // Bound lazily, with reuse-address set before bind so that destPort can be shared with
            // other sockets that set the same option.
            if (udpReceiveSocket == null) {
                udpReceiveSocket = new DatagramSocket(null);
                udpReceiveSocket.setReuseAddress(true);
                udpReceiveSocket.bind(new InetSocketAddress(destPort));
            }
        } catch (SocketException e) {
            e.printStackTrace();
            LogUtil.e("" + e);
            return "";
        }

        try {
            byte[] recbuffer = new byte[60];//接收缓存
            DatagramPacket recpacket = new DatagramPacket(recbuffer, recbuffer.length);//实例化接收对象
            udpReceiveSocket.setSoTimeout(1000 * 10);//设置socket超时时间
            // Blocks for up to 10 seconds; only the first 60 bytes of a longer datagram are kept.
            udpReceiveSocket.receive(recpacket);//接收数据
            // Offset 0 matches the packet because recpacket was built over the whole recbuffer.
            receiveData = new String(recpacket.getData(), 0, recpacket.getLength(), "UTF-8");
            String ipAddress = recpacket.getAddress().getHostAddress();//获取发送端ip
            int port = recpacket.getPort();//获取发送端端口号
            LogUtil.d("" + ipAddress + "  发送端端口号：" + port);
            LogUtil.d("收到的数据内容：" + receiveData);

            //用完UDP之后关闭socket
            udpReceiveSocket.close();
            // Because the socket is closed and nulled here, every successful call binds destPort
            // anew.
            udpReceiveSocket = null;
            return receiveData;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("receiveDataUdp异常:" + e);
            return "";
        }
    }


    /**
     * 网络连接检查，始终返回true
     */
    private static boolean checkNetworkConnection(){
        // Constant true, so every builder always enters its try block, and the fallback return
        // after each if block is not reached.
        return true;
    }


    /**
     * 组装配置设备报文（wifi名称和密码）
     */
    public static byte[] groupMessage(String wifiSSID, String wifiPassword) {
        if(checkNetworkConnection()){
            try {
                byte[] sendDatas;
                // Field lengths are UTF-8 byte counts, not character counts, so a multibyte SSID
                // takes more than one byte per character.
                byte[] SSIDByte = wifiSSID.getBytes("UTF-8");
                byte[] PSDByte = wifiPassword.getBytes("UTF-8");
                // Layout: bytes 0-3 hold "ESTD", byte 4 the command 0x01 and byte 5 the SSID
                // length; then come the SSID, one password-length byte, the password and a final
                // checksum, so the size is SSID + password + 8. Example: SSID "ab" and password
                // "123" give 13 bytes, with length bytes at 5 and 8, the password at 9-11 and the
                // checksum at 12.
                int length = SSIDByte.length + 6 + 2 + PSDByte.length;
                sendDatas = new byte[length];

                headerBuffer.append("ESTD");
                // getBytes() without a charset uses the platform default, which is UTF-8 on
                // Android, so these are the four ASCII bytes.
                byte[] headerByte = headerBuffer.toString().getBytes();

                wifiNameBuffer.append(wifiSSID);
                byte[] wifiNameByte = wifiNameBuffer.toString().getBytes("UTF-8");

                wifiPasswordBuffer.append(wifiPassword);
                byte[] wifiPasswordByte = wifiPasswordBuffer.toString().getBytes("UTF-8");

                //报文头
                for (int i=0; i<4; i++){
                    sendDatas[i] = headerByte[i];
                }
                sendDatas[4] = 0x01;
                // The (byte) cast keeps only the low 8 bits, so a length above 127 is stored as a
                // negative byte and a length of 256 wraps to 0.
                sendDatas[5] = (byte)SSIDByte.length;
                int k = 0;
                byte jiaoyan = 0;
                for(int i =6; i<SSIDByte.length+6; i++) {
                    sendDatas[i] = wifiNameByte[k];//拼接wifi名称
                    k++;
                }
                sendDatas[SSIDByte.length+6] = (byte)PSDByte.length;
                k = 0;
                // The password loop stops one short of the end, which leaves the last slot for the
                // checksum.
                for (int i = SSIDByte.length+6+1; i<sendDatas.length-1; i++){
                    sendDatas[i] = wifiPasswordByte[k];//拼接wifi密码
                    k++;
                }

                // Checksum: the sum of every byte except the last, wrapped to 8 bits by the
                // compound byte assignment. Example: the header "ESTD" alone adds up to
                // 0x45+0x53+0x54+0x44 = 0x130, which is kept as 0x30.
                for(int i=0; i<sendDatas.length-1; i++){
                    jiaoyan +=  sendDatas[i];
                }
                sendDatas[sendDatas.length-1] = jiaoyan;

                //缓存清零
                headerBuffer.setLength(0);
                wifiNameBuffer.setLength(0);
                wifiPasswordBuffer.setLength(0);


                //UDP发送缓冲区
                dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);

                dataPacket.setData(sendDatas);//设置数据内容
                dataPacket.setLength(sendDatas.length);//设置发送数据长度

                //报文
                String message_send = "";
                for(int i=0; i<sendDatas.length; i++){
                    message_send += String.format("",sendDatas[i]);
                }
                Log.e("手机给设备发送的报文", message_send);

                return sendDatas;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // On an encoding failure a zero-filled 10-byte array comes back instead of a
                // frame; the Java platform always supports UTF-8, so this path does not arise.
                return new byte[10];
            }
        }

        return new byte[10];
    }


    /**
     * 组装配置设备报文（域名、url、用户名和密码）
     */
    public static byte[] groupMessage(String domain,String url, String brokerName,String brokerPassword) {
        if(checkNetworkConnection()){
            try {
                byte[] sendDatas;
                byte[] domainByte = domain.getBytes("UTF-8");
                byte[] url_byte = url.getBytes("UTF-8");
                byte[] nameByte = brokerName.getBytes("UTF-8");
                byte[] PSDByte = brokerPassword.getBytes("UTF-8");
                // Layout: "ESTD", command 0x05, then four length-prefixed fields (domain, URL,
                // broker name, broker password) and a checksum, so the size is the four byte
                // counts plus 10. Example: 3, 4, 2 and 2 bytes give 21 bytes, with length bytes at
                // 5, 9, 14 and 17 and the checksum at 20.
                int length = domainByte.length + 6+1+1+1+1 + url_byte.length + nameByte.length + PSDByte.length;
                sendDatas = new byte[length];

                headerBuffer.append("ESTD");
                byte[] headerByte = headerBuffer.toString().getBytes();

                domainBuffer.append(domain);
                byte[] domainBytes = domainBuffer.toString().getBytes("UTF-8");

                urlBuffer.append(url);
                byte[] urlBytes = urlBuffer.toString().getBytes("UTF-8");

                brokerNameBuffer.append(brokerName);
                byte[] nameBytes = brokerNameBuffer.toString().getBytes("UTF-8");

                brokerPasswordBuffer.append(brokerPassword);
                byte[] brokerPasswordBytes = brokerPasswordBuffer.toString().getBytes("UTF-8");

                //报文头
                for (int i=0; i<4; i++){
                    sendDatas[i] = headerByte[i];
                }
                sendDatas[4] = 0x05;
                sendDatas[5] = (byte)domainByte.length;//域名长度
                int m = 0;
                int k = 0;
                int n = 0;
                int p = 0;
                byte jiaoyan = 0;
                for(int i =6; i<domainByte.length+6; i++) {
                    sendDatas[i] = domainBytes[m];//拼接域名
                    m++;
                }
                // Each later offset is rebuilt from the earlier lengths plus one length byte per
                // field, which gives the positions in the example above.
                sendDatas[domainByte.length+6] = (byte)url_byte.length;//url长度
                for(int i=domainByte.length+6+1;i<(domainByte.length+6+1+url_byte.length);i++){
                    sendDatas[i] = urlBytes[k];
                    k++;
                }
                sendDatas[domainByte.length+6+1+url_byte.length] = (byte)nameByte.length;
                for (int i = domainByte.length+6+1+url_byte.length+1; i<(domainByte.length+6+1+url_byte.length+1+nameByte.length);i++){
                    sendDatas[i] = nameBytes[n];
                    n++;
                }
                sendDatas[domainByte.length+6+1+url_byte.length+1+nameByte.length] = (byte)PSDByte.length;
                // The last field runs up to sendDatas.length-1, leaving the final slot for the
                // checksum.
                for(int i=(domainByte.length+6+1+url_byte.length+1+nameByte.length+1);i<sendDatas.length-1;i++){
                    sendDatas[i] = brokerPasswordBytes[p];
                    p++;
                }

                // Same wrapping byte sum as the Wi-Fi frame, over every byte but the last.
                for(int i=0; i<sendDatas.length-1; i++){
                    jiaoyan +=  sendDatas[i];
                }
                sendDatas[sendDatas.length-1] = jiaoyan;

                //缓存清零
                headerBuffer.setLength(0);
                domainBuffer.setLength(0);
                urlBuffer.setLength(0);
                brokerNameBuffer.setLength(0);
                brokerPasswordBuffer.setLength(0);

                //UDP发送缓冲区
                dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);

                dataPacket.setData(sendDatas);//设置数据内容
                dataPacket.setLength(sendDatas.length);//设置发送数据长度

                //打印报文
                String message_send = "";
                for(int i=0; i<sendDatas.length; i++){
                    message_send += String.format("",sendDatas[i]);
                }
                Log.e("手机给设备发送的报文", message_send);

                return sendDatas;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return new byte[10];
            }
        }

        return new byte[10];
    }


    /**
     * 组装ESTD配置报文
     */
    public static  String packageMessage(Context context, String wifiSSID, String wifiPassword){
        // Builds the same ESTD SSID/password frame as the two-argument groupMessage, but leaves it
        // only in dataPacket for sendMessageWifiUdp rather than returning the bytes.
        if(checkNetworkConnection()){
            try {

                byte[] sendDatas;
                byte[] SSIDByte = wifiSSID.getBytes("UTF-8");
                byte[] PSDByte = wifiPassword.getBytes("UTF-8");
                int length = SSIDByte.length + 6 + 2 + PSDByte.length;
                sendDatas = new byte[length];

                // These buffers are shared with groupMessage and are cleared further down, so the
                // two builders must not run at the same time.
                headerBuffer.append("ESTD");
                byte[] headerByte = headerBuffer.toString().getBytes();

                wifiNameBuffer.append(wifiSSID);
                byte[] wifiNameByte = wifiNameBuffer.toString().getBytes("UTF-8");

                wifiPasswordBuffer.append(wifiPassword);
                byte[] wifiPasswordByte = wifiPasswordBuffer.toString().getBytes("UTF-8");

                //报文头
                for (int i=0; i<4; i++){
                    sendDatas[i] = headerByte[i];
                }
                sendDatas[4] = 0x01;
                sendDatas[5] = (byte)SSIDByte.length;
                int k = 0;
                byte jiaoyan = 0;
                for(int i =6; i<SSIDByte.length+6; i++) {
                    sendDatas[i] = wifiNameByte[k];//拼接wifi名称
                    k++;
                }
                sendDatas[SSIDByte.length+6] = (byte)PSDByte.length;
                k = 0;
                for (int i = SSIDByte.length+6+1; i<sendDatas.length-1; i++){
                    sendDatas[i] = wifiPasswordByte[k];//拼接wifi密码
                    k++;
                }

                for(int i=0; i<sendDatas.length-1; i++){
                    jiaoyan +=  sendDatas[i];
                }
                sendDatas[sendDatas.length-1] = jiaoyan;

                //缓存清零
                headerBuffer.setLength(0);
                wifiNameBuffer.setLength(0);
                wifiPasswordBuffer.setLength(0);


                //UDP发送缓冲区
                dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);

                dataPacket.setData(sendDatas);//设置数据内容
                dataPacket.setLength(sendDatas.length);//设置发送数据长度

                //报文
                String message_send = "";
                for(int i=0; i<sendDatas.length; i++){
                    message_send += String.format("",sendDatas[i]);
                }
                Log.e("手机给设备发送的报文", message_send);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }

        return "";
    }


    /**
     * 组装ESTX报文（异或0x55）
     */
    public static String packageMessage(Context context, String wifiSSID, String wifiPassword, boolean flagAPPSTA){
        if(checkNetworkConnection()){
            try {
                //预设置缓存区
                byte[] sendDatas;
                // flagAPPSTA selects a full SSID/password frame; otherwise a six-byte frame is
                // built with only the header, command 0x11 and the checksum.
                if(flagAPPSTA){
                    byte[] wifiNameByte = wifiSSID.getBytes("UTF-8");
                    byte[] wifiPasswordByte = wifiPassword.getBytes("UTF-8");
                    // Same size rule as the ESTD frame, SSID + password + 8, but both length bytes
                    // sit at 5 and 6 and the two strings follow back to back from index 7.
                    // Example: SSID "ab" and password "123" give 13 bytes, with data at 7-11 and
                    // the checksum at 12.
                    int length = wifiNameByte.length + 6 + 2 + wifiPasswordByte.length;
                    sendDatas = new byte[length];

                    headerBuffer.append("ESTX");
                    byte[] headerBytes = headerBuffer.toString().getBytes();

                    // SSID and password are joined in one buffer, which is why a single copy loop
                    // fills indices 7 through length-2.
                    wifiNameBuffer.append(wifiSSID).append(wifiPassword);
                    byte[] wifiNameBytes = wifiNameBuffer.toString().getBytes("UTF-8");

                    //报文头
                    for (int i=0; i<4; i++){
                        sendDatas[i] = headerBytes[i];
                    }
                    sendDatas[4] = 0x01;
                    sendDatas[5] = (byte)wifiNameByte.length;
                    sendDatas[6] = (byte)wifiPasswordByte.length;
                    int k = 0;
                    byte jiaoyan = 0;
                    for(int i =7; i<sendDatas.length-1; i++) {
                        sendDatas[i] = wifiNameBytes[k];
                        k++;
                    }

                    // The checksum is taken before masking, so a receiver has to unmask first and
                    // then sum, as receiveReplyDataUdp does.
                    for(int i=0; i<sendDatas.length-1; i++){
                        jiaoyan +=  sendDatas[i];
                    }
                    sendDatas[sendDatas.length-1] = jiaoyan;

                    //异或
                    for(int i=0; i<sendDatas.length;i++){
                        sendDatas[i] = (byte)(sendDatas[i] ^ 0x55);
                    }

                    //缓存清零
                    headerBuffer.setLength(0);
                    // Only two buffers were used in this branch; wifiPasswordBuffer is left
                    // untouched.
                    wifiNameBuffer.setLength(0);

                    //UDP发送缓冲区
                    dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);

                    dataPacket.setData(sendDatas);//设置数据内容
                    dataPacket.setLength(sendDatas.length);//设置发送数据长度

                    //打印报文
                    String message_send = "";
                    for(int i=0; i<sendDatas.length; i++){
                        message_send += String.format("",sendDatas[i]);
                    }
                    Log.e("手机给设备发送的报文", message_send);
                }else{
                    //只含报文头和指令的报文
                    sendDatas = new byte[6];
                    headerBuffer.append("ESTX");
                    byte[] headerBytes = headerBuffer.toString().getBytes();

                    for (int i=0; i<4; i++){
                        sendDatas[i] = headerBytes[i];
                    }
                    sendDatas[4] = 0x11;
                    byte jiaoyan = 0;
                    for(int i=0; i<sendDatas.length-1; i++){
                        jiaoyan +=  sendDatas[i];
                    }
                    sendDatas[sendDatas.length-1] = jiaoyan;

                    //异或
                    for(int i=0; i<sendDatas.length;i++){
                        sendDatas[i] = (byte)(sendDatas[i] ^ 0x55);
                    }

                    headerBuffer.setLength(0);

                    //UDP发送缓冲区
                    dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);

                    // No log is written for this frame; as with the other builders, dataPacket is
                    // left ready for sendMessageWifiUdp to address.
                    dataPacket.setData(sendDatas);//设置数据内容
                    dataPacket.setLength(sendDatas.length);//设置发送数据长度
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
