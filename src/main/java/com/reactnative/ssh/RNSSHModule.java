/*
 * Exposes a React Native module that runs one command in a remote shell over JSch and reports its
 * output to JavaScript as ssh events. execute starts a worker thread that connects with the user,
 * host and password from the map, opens a shell channel, writes the command and then polls the
 * output every 600 ms through readCommand. Once readCommand extracts a JSON fragment it calls
 * stop, which clears readFlag, so the loop emits a final event and exits. The session, channel and
 * streams live in fields that the worker thread sets and stop closes.
 */
package com.reactnative.ssh;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.annotation.Nullable;

public class RNSSHModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    @Override
    public String getName() {
        // The name JavaScript uses to look up this module.
        return "SSH";
    }

    public RNSSHModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    ChannelShell channelShell;

    Session session;

    InputStream in;

    private PrintStream writer;

    /**
     * Written by stop and execute and read by the worker loop on another thread, hence volatile.
     */
    private volatile boolean readFlag = true;

    /**
     * Clears the flag first so the worker loop ends, then closes the input, writer, channel and
     * session. When no session exists, nothing is closed.
     */
    @ReactMethod
    public void stop() {
        readFlag = false;
        if (session != null) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (writer != null) {
                writer.close();
            }
            if (channelShell != null) {
                channelShell.disconnect();
            }
            session.disconnect();
        }
    }



    @ReactMethod
    public void execute(final ReadableMap config, final String command) {
        // The flag is reset before the thread starts, so an earlier stop does not end the new loop
        // at once.
        readFlag = true;
        // Connecting and reading block, so they run on a new thread rather than the calling one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    session = connect(config);
                    channelShell = (ChannelShell) session.openChannel("shell");
                    // Auto-flush is on, so each write reaches the channel without an explicit
                    // flush.
                    writer = new PrintStream(channelShell.getOutputStream(), true);
                    in = channelShell.getInputStream();
                    channelShell.connect();
                    sendMsg(command);
                    while (readFlag) {
                        try {
                            Thread.sleep(600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String json = readCommand();
                        // Null while the flag is still set means no JSON has appeared yet, so
                        // polling continues. Null after the flag was cleared means the stream
                        // ended, failed or was stopped, and a failure event is sent.
                        if (json == null && readFlag) {
                            continue;
                        }
                        WritableMap params = Arguments.createMap();
                        if (json == null) {
                            params.putBoolean("result", false);
                        } else {
                            params.putBoolean("result", true);
                        }
                        // Example: output containing a JSON object gives result true with that
                        // text as message. The loop then exits because readCommand has already
                        // called stop.
                        params.putString("message", json);
                        sendEvent(reactContext, "ssh", params);
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed connection, ends the run with result false
                    // and no message.
                    WritableMap params = Arguments.createMap();
                    params.putBoolean("result", false);
                    sendEvent(reactContext, "ssh", params);
                }
            }
        }).start();
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 向服务器发送信息
     *
     * @param msg 要发送的命令
     * @return 1 发送成功，0 发送失败
     */
    public int sendMsg(String msg) {
        // A newline is appended so the shell runs the command. The bytes use the platform default
        // charset.
        try {
            msg = msg + "\n";
            Log.e("发送", "msg=  " + msg);
            writer.write(msg.getBytes());
            return 1;
        } catch (IOException e) {

            return 0;
        }
    }


    /**
     * 读取输入流()
     *
     * @return 输出中的JSON片段，没有时为null
     */
    public String readCommand() {
        // Each poll does one read of at most 2048 bytes, so longer output is split across polls.
        byte[] buffer = new byte[2048];
        try {
            int count = in.read(buffer, 0, buffer.length);
            // End of stream closes everything and returns null, which the loop then reports as a
            // failure.
            if (count < 0) {
                stop();
                return null;
            }
            // Decoded with the platform default charset. A count of 0 gives an empty string, and
            // the method returns null.
            String str = new String(buffer, 0, count);
            Log.e("接收", "str=  " + str);
            if (str.length() != 0) {
                String json = null;
                // Takes the text from the first { through the last }, so nested braces stay
                // inside; for example, prompt {"a":1} $ gives {"a":1}. Output without both braces
                // that contains rapid -s maps to a fixed object with resultCode 1.
                if (str.contains("{") && str.contains("}")) {
                    int startPos = str.indexOf("{");
                    int endPos = str.lastIndexOf("}");
                    json = str.substring(startPos, endPos + 1);
                } else if (str.contains("rapid -s")) {
                    json = "{\"resultCode\":\"1\"}";
                }
                // Any result ends the session here, so each execute produces at most one
                // successful event.
                if (json != null) {
                    stop();
                }
                return json;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Read errors also stop the session, which leads to a failure event.
            stop();
        }
        return null;
    }

    /**
     * 函数名：connect
     * 功能描述：连接到指定的主机
     *
     * @return 已连接的Session
     * @throws JSchException
     */
    public static Session connect(ReadableMap config)
            throws JSchException {
        // The port is fixed at 22; the map supplies only the user, host and password.
        JSch jsch = new JSch();
        //根据用户名，主机ip，端口获取一个Session对象
        Session session = jsch.getSession(config.getString("user"), config.getString("host"), 22);
        //设置密码
        session.setPassword(config.getString("password"));
        Properties prop = new Properties();
        // With StrictHostKeyChecking set to no, JSch accepts a host key it has not seen before, so
        // connect does not fail on an unknown host.
        prop.put("StrictHostKeyChecking", "no");
        //为Session对象设置properties
        session.setConfig(prop);
        //通过Session建立连接
        session.connect();
        return session;
    }
}
