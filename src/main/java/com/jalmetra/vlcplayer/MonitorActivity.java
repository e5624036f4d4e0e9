/*
 * Shows an intercom monitor screen that decodes an H.264 stream onto a SurfaceView and sends user
 * actions to React Native. A background HandleVideoThread polls hex strings from
 * GlobalVariable.videoDataQueue and converts them to bytes. handleVideoData joins split packets
 * into whole frames, receiveVideoData checks each one, and onFrame feeds it to the MediaCodec
 * built in surfaceCreated. Control arrives as broadcast actions (monitorStart, monitorStop,
 * unlock) and leaves through fireEvent. Main-thread Handler timers close the screen if monitoring
 * has not started after 11 seconds, or once 30 seconds of monitoring have passed. onDestroy stops
 * the thread, unregisters both receivers and may send a final hangup.
 */
package com.jalmetra.vlcplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.vlcplayer.R;
import com.selvivo.guangdianhuiyijia.LocalManageUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MonitorActivity extends Activity implements SurfaceHolder.Callback {

    private String TAG = MonitorActivity.class.getSimpleName();

    private LinearLayout hangup;
    private LinearLayout videoContainer;
    private LinearLayout unlock;
    private LinearLayout back;
    private Chronometer chronometer;
    private TextView textView_accept;
    private SurfaceView mSurface;
    private SurfaceHolder surfaceHolder;
    private BroadcastReceiver mHomeKeyEventReceiver;
    private ImageView unlockImage;
    private Runnable callTimeout;
    private Runnable monitorTimeout;
    private Handler handler;
    /**
     * Used both to create the decoder and as the MIME type of its MediaFormat, so they always
     * match.
     */
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Step added per decoded frame to the presentation timestamp, which MediaCodec reads as
     * microseconds.
     */
    private static final int TIME_INTERNAL = 30;
    private MediaCodec mCodec;
    /**
     * Read by the delayed runnable that onDestroy posts. It stays true unless monitorStop or the
     * back key already told the other side to hang up, which avoids sending a duplicate
     * hangupMonitor.
     */
    private boolean shouldHangupMonitor = true;

    /**
     * Set once by the first monitorStart broadcast and read by callTimeout; volatile so a write
     * made on one thread is seen on another.
     */
    private volatile boolean isMonitoring = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocalManageUtil.setLocal becomes the base context, so every
        // getResources lookup in this activity, including the toast strings, goes through it.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalVariable.Monitoring = true;
        //防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_monitor);

        // Created in onCreate on the main thread, so it uses that looper; the timeouts, the
        // chronometer message and the delayed hangup all run on the UI thread. Message 1 is the
        // only one handled, and it starts the call timer.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) chronometer.start();
            }
        };

        videoContainer = findViewById(R.id.vlc_container);
        videoContainer.setVisibility(View.VISIBLE);
        mSurface = findViewById(R.id.vlc_surface);
        mSurface.setZOrderOnTop(true);
        mSurface.setKeepScreenOn(true);
        // A SurfaceView creates its surface only while visible, so surfaceCreated, and with it the
        // decoder, waits until monitorStart makes the view visible.
        mSurface.setVisibility(View.INVISIBLE);
        surfaceHolder = mSurface.getHolder();
        surfaceHolder.addCallback(this);


        registHomeKey();
        textView_accept = findViewById(R.id.intercom_accept);
        chronometer = findViewById(R.id.intercom_chronometer);
        unlockImage = findViewById(R.id.intercom_unlock_image);
        // Fires 11 seconds after creation. If no monitorStart has arrived by then, it shows a
        // timeout toast and closes the screen; otherwise it does nothing.
        callTimeout = new Runnable() {

            @Override
            public void run() {
                try {
                    System.out.println(">>>>>>>> 连接超时 <<<<<<<<");
                    if (!isMonitoring) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.doorphone_timeout), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        handler.postDelayed(callTimeout, 11 * 1000);

        // Scheduled only by the first monitorStart, so a monitoring session closes itself 30
        // seconds after the stream starts.
        monitorTimeout = new Runnable() {

            @Override
            public void run() {
                try {
                    System.out.println(">>>>>>>> 监视30s超时 <<<<<<<<");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        hangup = findViewById(R.id.intercom_hangup_layout);
        hangup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        unlock = findViewById(R.id.intercom_unlock_layout);
        unlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The unlock result comes back later as the react-native-unlock broadcast, which
                // updates the icon and shows a toast.
                fireEvent("unlock");

            }
        });

        back = findViewById(R.id.intercom_back_layout);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("react-native-finish");
        myIntentFilter.addAction("react-native-unlock");
        myIntentFilter.addAction("react-native-monitorStart");
        myIntentFilter.addAction("react-native-monitorStop");

        // Unregistered in onDestroy together with the home key receiver. RECEIVER_NOT_EXPORTED
        // exists from API 33 and keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }

        // The decoding thread starts before any surface or codec exists; frames that reach onFrame
        // before surfaceCreated throw on the null codec and are caught in receiveVideoData.
        new Thread(new HandleVideoThread()).start();
    }

    public void retryMonitor() {

        // Emits monitorAgain twice, 100 ms apart, off the UI thread so the sleeps do not block it.
        // Interruptions and other exceptions end the thread silently.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                    fireEvent("monitorAgain");
                    Thread.sleep(100);
                    fireEvent("monitorAgain");
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String strAction = intent.getAction();
            // Each action is matched exactly; an intent without an action would throw here because
            // getAction returns null.
            if (strAction.equals("react-native-finish")) {

            } else if (strAction.equals("react-native-unlock")) {
                // A missing unlockResult extra counts as failure, so the failed toast and the
                // plain unlock icon are shown.
                boolean result = intent.getBooleanExtra("unlockResult", false);
                Log.e("Monitor", "recv js response result [unlock][" + result + "]");
                Toast.makeText(context, result ? getResources().getString(R.string.doorphone_success)
                        : getResources().getString(R.string.doorphone_failed), Toast.LENGTH_SHORT).show();
                if (result) {
                    unlockImage.setBackground(getResources().getDrawable(R.drawable.intercom_unlock_success));
                } else {
                    unlockImage.setBackground(getResources().getDrawable(R.drawable.intercom_unlock));
                }
            } else if (strAction.equals("react-native-monitorStart")) {

                Log.e("VLCPlayer", "rcv react-native-monitorStart");
                // The surface is shown on every monitorStart, but the timer and the 30-second
                // timeout are armed only on the first one, guarded by isMonitoring.
                mSurface.setVisibility(View.VISIBLE);
                if (!isMonitoring) {
                    isMonitoring = true;
                    handler.sendEmptyMessage(1);
                    handler.postDelayed(monitorTimeout, 30 * 1000);
                }
            } else if (strAction.equals("react-native-monitorStop")) {
                Log.e("Monitor", "recv js response result [monitorStop]");
                // Cleared before finish so the hangup posted in onDestroy is not sent when the
                // other side has already stopped.
                shouldHangupMonitor = false;
                finish();

            } else if (strAction.equals("react-native-monitorAnswer")) {
                shouldHangupMonitor = true;
            }

        }
    };


    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and reads its reason extra to tell a home press from
     * a recent-apps press. Both cases only log or do nothing, so the screen is not closed. The
     * receiver is unregistered in onDestroy.
     */
    public void registHomeKey() {
        mHomeKeyEventReceiver = new BroadcastReceiver() {
            String SYSTEM_REASON = "reason";
            String SYSTEM_HOME_KEY = "homekey";
            String SYSTEM_HOME_KEY_LONG = "recentapps";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        Log.e("homeKey", "pressed");
                    } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    }
                }

            }
        };

        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Partial frames keyed by packet id (getPck). Only the HandleVideoThread touches this map, so
     * a plain HashMap needs no locking.
     */
    private HashMap<Integer, VideoDataPacket> videoDataBuffer = new HashMap<Integer, VideoDataPacket>();

    /**
     * Reassembles frames that arrive split across packets. A packet with frame 0 starts a frame:
     * if its data already matches getVideoDataLen it is drawn at once, otherwise it is cached
     * under its packet id. Later packets are appended to the cached start until the combined
     * length equals the declared length. For example, a declared 3000 bytes sent as 1400, 1400 and
     * 200 is cached at 1400 and 2800, then drawn and removed at 3000. A continuation with no
     * cached start is dropped. A second start with the same id replaces the first.
     */
    private void handleVideoData(byte[] data) {
        printLog("[处理报文开始]");
        if (data != null && data.length > 0) {
            try {
                VideoDataPacket packet = new VideoDataPacket(data);
                printLog("[" + packet.getPck() + "][" + packet.getFrame() + "]" + packet.toString());


                if (packet.getFrame() == 0) {
                    if (packet.getVideoDataLen() == packet.getData().length) {

                        printLog("完整的一帧");

                        //完整的一帧
                        receiveVideoData(packet.getData());
                    } else {

                        printLog("缓存第一帧");
                        //第一帧
                        videoDataBuffer.put(packet.getPck(), packet);
                    }
                } else {
                    //后续帧
                    VideoDataPacket videoDataPacket = videoDataBuffer.get(packet.getPck());
                    if (videoDataPacket == null) {
                        printLog("没有第一帧");
                    } else {
                        printLog("合并帧");
                        int len = videoDataPacket.getData().length + packet.getData().length;
                        byte[] tmp = new byte[len];

                        ByteBuffer byteBuffer = ByteBuffer.allocate(len);
                        byteBuffer.order(ByteOrder.BIG_ENDIAN);
                        byteBuffer.put(videoDataPacket.getData());
                        byteBuffer.put(packet.getData());
                        byteBuffer.flip();
                        byteBuffer.get(tmp);
                        if (videoDataPacket.getVideoDataLen() == tmp.length) {
                            printLog("帧拼接完毕");
                            receiveVideoData(tmp);
                            videoDataBuffer.remove(packet.getPck());
                        } else {
                            printLog("帧拼接未完，继续缓存");
                            videoDataPacket.setData(tmp);
                            videoDataBuffer.put(videoDataPacket.getPck(), videoDataPacket);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onresume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onpause");
    }

    /**
     * Sends data as the intercom_native_command event through React Native's device event emitter.
     * Any failure, such as GlobalVariable.reactContext not being set yet, is caught and printed,
     * so the command is lost.
     */
    private void fireEvent(String data) {
        try {
            GlobalVariable.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("intercom_native_command", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Tells JS to hang up before the activity finishes; teardown then sends no second one.
        fireEvent("hangupMonitor");
        shouldHangupMonitor = false;
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only logs the key code; all handling is left to the default implementation.
        System.err.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< = >> " + keyCode);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        Log.e(TAG, "ondestroy");
        // The whole teardown sits in one try block so that super.onDestroy always runs, even if a
        // step throws.
        try {
            Toast.makeText(this, getResources().getString(R.string.doorphone_finish), Toast.LENGTH_SHORT).show();
            GlobalVariable.Monitoring = false;
            unregisterReceiver(mBroadcastReceiver);
            unregisterReceiver(mHomeKeyEventReceiver);
            // Stops the HandleVideoThread loop, which then clears the queue itself as it exits.
            isRunning = false;
            VLCPlayer.isShowing = false;
            // Both timeouts are cancelled so neither runs after the activity is gone and calls
            // finish again.
            handler.removeCallbacks(callTimeout);
            handler.removeCallbacks(monitorTimeout);

            // The hangup is delayed 100 ms on the main-thread handler, which outlives the
            // activity, and it checks shouldHangupMonitor only when it runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldHangupMonitor) {
                        fireEvent("hangupMonitor");
                    }
                }
            }, 100);

            if (GlobalVariable.videoDataQueue != null) {
                GlobalVariable.videoDataQueue.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Volatile because onDestroy writes it on the main thread while the decoding thread reads it
     * in its loop.
     */
    private volatile boolean isRunning = true;


    class HandleVideoThread implements Runnable {

        @Override
        public void run() {

            // Polls with a 10 ms timeout when the queue looks non-empty and sleeps 10 ms
            // otherwise, so an idle thread wakes about a hundred times a second.
            while (isRunning) {
                try {
                    if (!GlobalVariable.videoDataQueue.isEmpty()) {
                        String hexString = GlobalVariable.videoDataQueue.poll(10L, TimeUnit.MILLISECONDS);
                        if (hexString != null) {
                            printLog("从队列获取数据成功");
                            // Each queued item is a hex string; its bytes are converted back to
                            // raw packet bytes before reassembly.
                            byte[] data = CommonUtil.string2hex(hexString.getBytes());
                            handleVideoData(data);
                        }
                    } else {
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GlobalVariable.videoDataQueue.clear();
        }
    }

    /**
     * Passes a frame to onFrame only if it begins with an H.264 start code (00 00 01 or 00 00 00
     * 01); other data is dropped without error. onFrame returns false when no input buffer is
     * free, and that result is ignored here, so the frame is simply lost.
     */
    private void receiveVideoData(byte[] data) {


        printLog("[处理报文][绘制帧开始]");

        if (data != null) {
            try {
                int index = findHead(data, data.length);

                // The whole buffer goes to the decoder as one unit.
                if (index > 0) {

                    if (checkHead(data, 0)) {
                        try {
                            onFrame(data, 0, data.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            printLog("[处理报文][绘制帧结束]");
        }


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.i(TAG, "surfaceCreated");
        // The decoder is always configured for 640x480, whatever size the surface reports in
        // surfaceChanged.
        initDecoder(640, 480);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChange");

    }

    /**
     * Synchronized on the activity, as are onFrame and initDecoder, so the codec cannot be stopped
     * while a frame is being queued on the decoding thread.
     */
    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {

        // Once the codec is released, onFrame calls throw, and receiveVideoData catches them.
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        Log.i(TAG, "surfaceDestroyed");
    }

    public synchronized void initDecoder(int width, int height) {

        try {
            printLog("初始化解码器");


            // Stops and releases any previous decoder before a new one is created for the new surface.
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
            }
            // The decoder is given fixed codec-specific data, csd-0 and csd-1, taken from the two
            // hex constants, so incoming frames must match those stream parameters.
            mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            String spsStr = "000000012742E01F8D680A03DA6C80000003008000001E079CF5";
            String ppsStr = "0000000128CE09C8";

            byte[] sps = CommonUtil.HexString2Bytes(spsStr);
            byte[] pps = CommonUtil.HexString2Bytes(ppsStr);


            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
            // Decoded output renders straight to the SurfaceView's surface, so no output bytes are
            // copied here.
            mCodec.configure(mediaFormat, surfaceHolder.getSurface(), null, 0);
            mCodec.start();

            printLog("初始化解码器成功");
        } catch (IOException e) {
            printLog("初始化解码器失败");
            e.printStackTrace();
        }
    }

    int mCount = 0;

    /**
     * 解码一帧
     *
     * @param buf
     * @param offset
     * @param length
     */


    public synchronized boolean onFrame(byte[] buf, int offset, int length) {
        // Waits up to 100 microseconds for a free input buffer. If one is free, it copies the
        // frame into it and queues it with a timestamp of mCount times TIME_INTERNAL; the fourth
        // frame, with mCount 3, gets 90. It then drains every ready output buffer, waiting 100
        // microseconds for the first and not at all for the rest, and renders each to the surface.
        // It returns false only when no input buffer was available.
        Log.d(TAG, "onFrame start");

        ByteBuffer[] inputBuffers = mCodec.getInputBuffers();

        int inputBufferIndex = mCodec.dequeueInputBuffer(100);
        boolean result = true;
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(buf, offset, length);
            mCodec.queueInputBuffer(inputBufferIndex, 0, length,
                    mCount * TIME_INTERNAL, 0);
            mCount++;

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 100);
            while (outputBufferIndex >= 0) {
                mCodec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
            }

        } else {
            result = false;
        }
        return result;

    }

    /**
     * Returns 1 when the buffer starts with a start code and 0 otherwise, including for an empty
     * buffer; only offset 0 is examined.
     */
    public int findHead(byte[] buffer, int len) {
        // only the start of the buffer is checked for a start code
        if (len > 0 && checkHead(buffer, 0)) {
            return 1;
        }
        return 0;
    }

    /**
     * Tests for a 4-byte start code first and then a 3-byte one. A buffer shorter than four bytes
     * can throw ArrayIndexOutOfBoundsException, which receiveVideoData catches.
     */
    boolean checkHead(byte[] buffer, int offset) {
        // 00 00 00 01
        if (buffer[offset] == 0 && buffer[offset + 1] == 0
                && buffer[offset + 2] == 0 && buffer[3] == 1) {
            Log.d(TAG, buffer[offset + 0] + "" + buffer[offset + 1] + ""
                    + buffer[offset + 2] + "" + buffer[offset + 3]);
            Log.d(TAG, "true");
            return true;
        }
        // 00 00 01
        if (buffer[offset] == 0 && buffer[offset + 1] == 0
                && buffer[offset + 2] == 1) {
            Log.d("======checked", "true");
            return true;
        }
        return false;
    }


    /**
     * Discards its argument, so none of the printLog calls in this class produce output.
     */
    private void printLog(String log) {
    }
}
