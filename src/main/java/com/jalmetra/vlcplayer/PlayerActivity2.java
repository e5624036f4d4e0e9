/*
 * Shows an incoming intercom call screen that rings until the user accepts or hangs up, or a
 * timeout fires, and reports each button press to JavaScript as an "intercom_native_command"
 * device event. Video arrives as hex strings in GlobalVariable.videoDataQueue. A background thread
 * polls them, converts them to bytes, joins packets that span several messages by their pck key,
 * and hands whole frames that begin with a start code to a MediaCodec H.264 decoder drawing on the
 * SurfaceView. The decoder is built in surfaceCreated and released in surfaceDestroyed, and
 * initDecoder, onFrame and surfaceDestroyed are synchronized on the activity so decoding and
 * teardown never overlap. Broadcasts from VLCPlayer close the screen or show an unlock result, and
 * onDestroy stops the thread, ring, audio and timers.
 */
package com.jalmetra.vlcplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import com.lorreno.demo.business.util.PermissionHelper;
import com.selvivo.guangdianhuiyijia.LocalManageUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PlayerActivity2 extends Activity implements SurfaceHolder.Callback {

    /**
     * Used three ways: seconds before an unanswered call closes (30 s), times four for the talk
     * limit (120 s), and the step between decoder timestamps (frame n gets n * 30).
     */
    private static final int TIME_INTERNAL = 30;

    private String TAG = PlayerActivity2.class.getSimpleName();

    private LinearLayout videoContainer;
    private SurfaceView mSurface;


    private LinearLayout accept;

    private TextView textView_accept;

    private LinearLayout hangup;

    private Chronometer chronometer;

    private LinearLayout unlock;

    private ImageView unlockImage;

    private Runnable callTimeout;

    private Runnable talkTimeout;

    private LinearLayout back;

    /**
     * Written on the UI thread by the accept button. It is read by the ring-load listener, by
     * callTimeout, and by fireEvent, which renames "hangup" to "callHangup" once it is set.
     */
    private volatile boolean isAccept = false;

    private Handler handler;

    private SoundPool soundPool = null;

    private int ringId;

    /**
     * Stays 0 until the ring starts. SoundPool.play also returns 0 on failure, so stopRing only
     * calls stop for a non-zero id.
     */
    private int ringPlayId = 0;

    private BroadcastReceiver mHomeKeyEventReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    /**
     * Receives the broadcasts sent by VLCPlayer.finish and VLCPlayer.responseResult("unlock",
     * ...). It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("react-native-finish")) {
                Log.e("VLCPlayer", "recv js response result [finish]");
                finish();
            } else if (action.equals("react-native-unlock")) {
                // The extra defaults to false, so a broadcast without it shows the failure toast
                // and the plain unlock icon.
                boolean result = intent.getBooleanExtra("unlockResult", false);
                Log.e("VLCPlayer", "recv js response result [unlock][" + result + "]");
                Toast.makeText(context, result ? getResources().getString(R.string.doorphone_success) : getResources().getString(R.string.doorphone_failed), Toast.LENGTH_SHORT).show();
                if (result) {
                    unlockImage.setBackground(getResources().getDrawable(R.drawable.intercom_unlock_success));
                } else {
                    unlockImage.setBackground(getResources().getDrawable(R.drawable.intercom_unlock));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together these flags let the call screen wake the display and appear over the lock
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.player);
        handler = new Handler();
        videoContainer = findViewById(R.id.vlc_container);
        videoContainer.setVisibility(LinearLayout.VISIBLE);
        mSurface = findViewById(R.id.vlc_surface);
        mSurface.setZOrderOnTop(true);
        mSurface.setKeepScreenOn(true);
        // surfaceHolder is stored before the callback is added because surfaceCreated calls
        // initDecoder, which needs surfaceHolder.getSurface().
        surfaceHolder = mSurface.getHolder();
        surfaceHolder.addCallback(this);

        registHomeKey();

        textView_accept = findViewById(R.id.intercom_accept);
        chronometer = findViewById(R.id.intercom_chronometer);
        unlockImage = findViewById(R.id.intercom_unlock_image);
        // Accepting the call does not cancel this runnable. The isAccept check is what keeps it
        // from closing a call that is in progress when it fires 30 s after onCreate.
        callTimeout = new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println(">>>>>>>> \u88ab\u53eb\u672a\u63a5\u663e\u793a\u8d85\u65f6 <<<<<<<<");
                    if (!isAccept) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(callTimeout, 1000 * TIME_INTERNAL);
        // Posted only when the call is accepted. Because isAccept is then true, fireEvent sends
        // this hangup as "callHangup".
        talkTimeout = new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println(">>>>>>>> \u901a\u8bdd\u8d85\u65f6 <<<<<<<<");
                    fireEvent("hangup");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        accept = findViewById(R.id.intercom_accept_layout);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAccept is set before anything else so that a ring that finishes loading after
                // this tap does not start playing.
                isAccept = true;
                stopRing();
                fireEvent("accept");
                textView_accept.setVisibility(View.GONE);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                chronometer.setVisibility(View.VISIBLE);
                // Keeps a second tap from restarting the chronometer and posting a second
                // talkTimeout.
                accept.setClickable(false);
                handler.postDelayed(talkTimeout, 1000 * TIME_INTERNAL * 4);
            }
        });

        hangup = findViewById(R.id.intercom_hangup_layout);
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRing();
                fireEvent("hangup");
                finish();
            }
        });

        unlock = findViewById(R.id.intercom_unlock_layout);
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRing();
                // Only reports the request. The outcome comes back later through the
                // "react-native-unlock" broadcast handled in mBroadcastReceiver.
                fireEvent("unlock");
            }
        });

        back = findViewById(R.id.intercom_back_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRing();
                fireEvent("hangup");
                finish();
            }
        });

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("react-native-finish");
        myIntentFilter.addAction("react-native-unlock");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it. VLCPlayer sends them with setPackage set to this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
        // Allows up to 5 streams on the music stream. load is asynchronous, so ringId is known at
        // once but playback has to wait for the load-complete callback.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        ringId = soundPool.load(this, R.raw.ring, 1);
        // Start looping the ring tone once it has loaded
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                System.out.println("<><><><><><><><><><><>  ---- ringId : w" + ringPlayId);
                // A call accepted or ended before the ring loaded does not ring.
                if (isAccept || isFinishing()) {
                    return;
                }

                // A loop value of -1 repeats the ring until stopRing stops it.
                ringPlayId = soundPool.play(ringId, 1, 1, 0, -1, 1.0f);

                System.out.println("<><><><><><><><><><><>  ---- ringPlayId : " + ringPlayId);
            }
        });

        // Must be true before the thread starts, or its loop would exit at once.
        isRunning = true;
        new Thread(new HandleVideoThread()).start();
        PermissionHelper.requestPermission(this, new String[]{"android.permission.RECORD_AUDIO"});
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. A "homekey" reason is only logged and "recentapps"
     * is ignored, so neither one ends the call.
     */
    public void registHomeKey() {
        mHomeKeyEventReceiver = new BroadcastReceiver() {
            String SYSTEM_REASON = "reason";
            String SYSTEM_HOME_KEY = "homekey";//home key
            String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        Log.e("homeKey", "pressed");
                    } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                        // do nothing
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyEventReceiver, filter);
    }

    /**
     * Called by every button and by onDestroy. Exceptions are printed and swallowed so the
     * caller's next steps still run.
     */
    private void stopRing() {
        try {
            if (ringPlayId != 0) {
                soundPool.stop(ringPlayId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private volatile boolean isRunning = false;
    class HandleVideoThread implements Runnable {
        @Override
        public void run() {
            // When the queue is empty the loop sleeps 10 ms between checks. poll can still return
            // null, which is why the result is tested before use.
            while (isRunning) {
                try {
                    if (GlobalVariable.videoDataQueue.isEmpty()) {
                        Thread.sleep(10);
                        continue;
                    }
                    String hexString = GlobalVariable.videoDataQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (hexString != null) {
                        printLog("\u4ece\u961f\u5217\u83b7\u53d6\u6570\u636e\u6210\u529f");
                        // Each queue entry is hex text, converted to raw bytes before
                        // VideoDataPacket parses it.
                        byte[] data = CommonUtil.string2hex(hexString.getBytes());
                        handleVideoData(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Leftover entries are dropped once the loop ends, so stale frames do not reach a
            // later screen.
            GlobalVariable.videoDataQueue.clear();
        }
    }

    /**
     * Maps a packet's pck to the first part of a frame whose data is still shorter than its
     * declared video length. Only the video thread touches it.
     */
    private HashMap<Integer, VideoDataPacket> videoDataBuffer = new HashMap<>();

    private void handleVideoData(byte[] data) {
        printLog("[\u5904\u7406\u62a5\u6587\u5f00\u59cb]");
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            VideoDataPacket videoDataPacket = new VideoDataPacket(data);
            printLog("[" + videoDataPacket.getPck() + "][" + videoDataPacket.getFrame() + "]" + videoDataPacket);
            // Frame 0 is the first part of a frame. For example, 1200 bytes of a declared 1200 go
            // straight to decoding, while 1000 of 2500 are buffered.
            if (videoDataPacket.getFrame() == 0) {
                if (videoDataPacket.getVideoDataLen() == videoDataPacket.getData().length) {
                    printLog("\u5b8c\u6574\u7684\u4e00\u5e27");
                    receiveVideoData(videoDataPacket.getData());
                } else {
                    printLog("\u7f13\u5b58\u7b2c\u4e00\u5e27");
                    videoDataBuffer.put(videoDataPacket.getPck(), videoDataPacket);
                }
            } else {
                // Continuation of a frame: append to the buffered first part
                VideoDataPacket packet = videoDataBuffer.get(videoDataPacket.getPck());
                // A later part with no buffered first part is dropped.
                if (packet == null) {
                    printLog("\u6ca1\u6709\u7b2c\u4e00\u5e27");
                } else {
                    printLog("\u5408\u5e76\u5e27");
                    // The first part's bytes come first, then the new part. For example, 1000 +
                    // 1000 = 2000 of 2500 is buffered again, and a further 500 reaches 2500, so
                    // the frame is decoded and its entry removed.
                    int size = videoDataPacket.getData().length + packet.getData().length;
                    byte[] newData = new byte[size];
                    ByteBuffer buffer = ByteBuffer.allocate(size);
                    buffer.order(ByteOrder.BIG_ENDIAN);
                    buffer.put(packet.getData());
                    buffer.put(videoDataPacket.getData());
                    buffer.flip();
                    buffer.get(newData);
                    if (packet.getVideoDataLen() == newData.length) {
                        printLog("\u5e27\u62fc\u63a5\u5b8c\u6bd5");
                        receiveVideoData(newData);
                        videoDataBuffer.remove(videoDataPacket.getPck());
                    } else {
                        printLog("\u5e27\u62fc\u63a5\u672a\u5b8c\uff0c\u7ee7\u7eed\u7f13\u5b58");
                        packet.setData(newData);
                        videoDataBuffer.put(videoDataPacket.getPck(), packet);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printLog(String log) {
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
     * After accept, "hangup" becomes "callHangup", so JavaScript gets a different name for ending
     * a call in progress than for rejecting a call. If GlobalVariable.reactContext is still null,
     * the exception is caught and the event is lost.
     */
    private void fireEvent(String  event) {
        try {
            if ("hangup".compareTo(event) == 0 && isAccept) {
                event = "callHangup";
            }
            GlobalVariable.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("intercom_native_command", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the hangup before super finishes the activity.
        fireEvent("hangup");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.err.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< = >> " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "ondestroy");
        try {
            unregisterReceiver(mBroadcastReceiver);
            unregisterReceiver(mHomeKeyEventReceiver);
            // Lets the video thread leave its loop after the current pass.
            isRunning = false;
            stopRing();
            // The ring is stopped before the pool is released, since stopRing uses the pool.
            soundPool.release();
            AudioRecordUtil.getInstance().stopAudioRecord();
            AudioTrackUtil.getInstance().stop();
            // Removing both timeouts keeps them from calling finish or fireEvent after
            // destruction. "closeActivity" is still posted on the same handler and sent 1 s later.
            handler.removeCallbacks(callTimeout);
            handler.removeCallbacks(talkTimeout);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fireEvent("closeActivity");
                }
            }, 1000);
            // The queue is created lazily by VLCPlayer.recvVideoData, so it may not exist yet.
            if (GlobalVariable.videoDataQueue != null) {
                GlobalVariable.videoDataQueue.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void receiveVideoData(final byte[] video) {
        printLog("[\u5904\u7406\u62a5\u6587][\u7ed8\u5236\u5e27\u5f00\u59cb]");
        if (video != null) {
            try {
                // findHead returns 1 only when a start code sits at offset 0. The whole frame,
                // start code included, then goes to onFrame.
                int index = findHead(video, video.length);
                if (index > 0) {
                    if (checkHead(video, 0)) {
                        try {
                            onFrame(video, 0, video.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            printLog("[\u5904\u7406\u62a5\u6587][\u7ed8\u5236\u5e27\u7ed3\u675f]");
        }
    }

    private SurfaceHolder surfaceHolder;
    private MediaCodec mCodec;


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        // The decoder is always configured for 640x480, whatever size the surface reports.
        initDecoder(640, 480);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChange");
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // Setting mCodec to null after release lets initDecoder and onFrame tell that no codec
        // exists.
        if(mCodec != null){
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        Log.i(TAG, "surfaceDestroyed");
    }

    private static final String MIME_TYPE = "video/avc"; // H.264

    public synchronized void initDecoder(int width, int height) {
        try{
            printLog("\u521d\u59cb\u5316\u89e3\u7801\u5668");
            // A second surfaceCreated stops and releases the previous codec before a new one replaces it.
            if(mCodec != null){
                mCodec.stop();
                mCodec.release();
            }
            mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // Fixed parameter sets, each beginning with the 00 00 00 01 start code, are given as
            // csd-0 and csd-1 so decoding can start without them appearing in the stream.
            String PARAM_SPS = "000000012742E01F8D680A03DA6C80000003008000001E079CF5";
            String PARAM_PPS = "0000000128CE09C8";
            byte[] sps = CommonUtil.HexString2Bytes(PARAM_SPS);
            byte[] pps = CommonUtil.HexString2Bytes(PARAM_PPS);
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));

            // With a Surface as output, decoded frames are drawn directly and onFrame never reads
            // output bytes.
            mCodec.configure(mediaFormat, surfaceHolder.getSurface(),null, 0);
            mCodec.start();
            printLog("\u521d\u59cb\u5316\u89e3\u7801\u5668\u6210\u529f");
        } catch (IOException e) {
            printLog("\u521d\u59cb\u5316\u89e3\u7801\u5668\u5931\u8d25");
            e.printStackTrace();
        }
    }

    /**
     * Counts queued input frames for timestamps. It is not reset when initDecoder builds a new
     * codec.
     */
    int mCount = 0;

    /**
     * mCodec is null until surfaceCreated has run and after surfaceDestroyed. A frame arriving
     * then throws here, and receiveVideoData catches it, so that frame is lost.
     */
    public synchronized boolean onFrame(byte[] buf, int offset, int length) {
        Log.d(TAG, "onFrame start");

        ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
        // Waits at most 100 µs for a free input buffer. If none is free, the frame is dropped and
        // false is returned.
        int inputBufferIndex = mCodec.dequeueInputBuffer(100);
        if(inputBufferIndex >= 0){
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(buf, offset, length);

            // presentationTimeUs is mCount * 30, so the fourth frame (mCount 3) gets 90.
            mCodec.queueInputBuffer(inputBufferIndex, 0, length, mCount * TIME_INTERNAL, 0);
            mCount ++;
        }
        else{
            return false;
        }

        // Render all decoded output buffers to the surface
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // The first dequeue waits 100 µs and later ones do not wait, draining whatever output is
        // ready. Passing true to releaseOutputBuffer renders each buffer to the surface.
        int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 100);
        while (outputBufferIndex >= 0) {
            mCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
        Log.e(TAG, "onFrame end");
        return true;
    }

    // Returns 1 if the buffer starts with a start code, otherwise 0
    public int findHead(byte[] buffer, int len) {
        if (len > 0 && checkHead(buffer, 0)) {
            return 1;
        }
        return 0;
    }

    /**
     * Accepts a 4-byte or 3-byte start code. A buffer too short for the indexes read throws
     * ArrayIndexOutOfBoundsException, which receiveVideoData catches.
     */
    boolean checkHead(byte[] buffer, int offset) {
        // 00 00 00 01
        if (buffer[offset] == 0x00
                && buffer[offset + 1] == 0x00
                && buffer[offset + 2] == 0x00
                && buffer[3] == 0x01) {
            Log.d(TAG, "" + buffer[offset] + buffer[offset + 1] + buffer[offset + 2] + buffer[offset + 3]);
            Log.d(TAG, "true");
            return true;
        }

        // 00 00 01
        if (buffer[offset] == 0x00
                && buffer[offset + 1] == 0x00
                && buffer[offset + 2] == 0x01) {
            Log.d("======checked", "true");
            return true;
        }
        return false;
    }
}
