/*
 * Captures 16 kHz mono 16-bit PCM from the microphone in voice-communication mode and forwards it
 * to React Native JavaScript as hex text events. The single eagerly built instance sets up the
 * AudioManager, the AudioRecord and the echo and noise effects in its constructor, so
 * GlobalVariable.reactContext must be set before the class is first used. startAudioRecord starts
 * capture and a thread that loops in record, reading the buffer, cutting it into 960-byte chunks
 * and emitting each through sendUdpPacket. stopAudioRecord clears the volatile isRecord flag,
 * which ends that loop.
 */
package com.jalmetra.vlcplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AudioRecordUtil {
    private static final String TAG = "Intercom AudioRecordUtil";
    /**
     * Built during class initialization, so the constructor's use of GlobalVariable.reactContext
     * runs when the class first loads; getInstance only builds a new one after close has set this
     * to null.
     */
    private static AudioRecordUtil instance = new AudioRecordUtil();
    private AudioRecord audioRecord;
    private int bufferSizeInBytes = 0;
    /**
     * Volatile because it is written by the thread calling start and stop and read by the
     * recording thread; both the loop in record and the guard in sendUdpPacket stop emitting once
     * it is false.
     */
    private volatile boolean isRecord = false;   //是否录音
    private String EVENT_NAME = "intercom_native_command";


    /**
     * Each startAudioRecord starts a new thread of this type, which runs record until isRecord
     * turns false.
     */
    private class AudioRecordThread extends Thread {
        @Override
        public void run() {
            super.run();
            record();
        }
    }

    private AudioRecordUtil() {
        init();
    }

    public static AudioRecordUtil getInstance() {
        if (instance == null) {
            synchronized (AudioRecordUtil.class) {
                if (instance == null) {
                    instance = new AudioRecordUtil();
                }
            }
        }
        return instance;
    }


    private void init() {
        AudioManager audioManager= (AudioManager) GlobalVariable.reactContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);

        // 960 bytes is 480 16-bit mono samples, which at 16000 Hz is 30 ms of audio per emitted
        // chunk.
        final int FRAME_DATA_LEN = 960;    //发送数据包载荷
        int audioSourceInHz = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        int sampleRateInHz = 16000;     //频率
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;    //包括单声道CHANNEL_IN_MONO  双声道CHANNEL_IN_STEREO
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;        //采样位数一般8bit或16bit，8bit最大量化值是255，16bit为65535
        // The minimum size is then rounded up past the next multiple of 960, and a whole frame is
        // added even when it already divides evenly: a minimum of 1280 gives 1280 - 320 + 960 =
        // 1920, two frames, while 1920 gives 2880, three frames.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // 取得合理的录音通道缓冲区大小
        bufferSizeInBytes = bufferSizeInBytes - (bufferSizeInBytes % FRAME_DATA_LEN) +  FRAME_DATA_LEN;

        // initAec attaches its effects to this recorder's audio session id, so it must run after
        // the recorder is built.
        audioRecord = new AudioRecord(audioSourceInHz, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        initAec();
    }

    public void startAudioRecord() {
        try {
            // If startRecording throws, isRecord stays false and no recording thread is started.
            audioRecord.startRecording();
        }catch (Exception e) {
            Log.e("======", e.toString());
            return;
        }
        isRecord = true;

        new AudioRecordThread().start();   //开启录制线程
        System.out.println("<><><><><><><><><> 启动音频录制线程 <><><><><><><><><>");
    }

    public void stopAudioRecord() {
        System.out.println("stopRecord");
        // Clearing the flag before stopping makes the loop in record exit at its next check, and
        // makes sendUdpPacket drop chunks from a read already under way.
        isRecord =false;
        try {
            audioRecord.stop();
        }catch (Exception e) {
            Log.e("======", e.toString());
        }
        System.out.println("<><><><><><><><><> 停止音频录制线程 <><><><><><><><><>");
    }

    /**
     * Releases the recorder and clears the singleton, so the next getInstance builds a fresh
     * instance with a new AudioRecord.
     */
    private void close() {
        if (audioRecord != null) {
            audioRecord.release();//释放资源
            audioRecord = null;
            instance = null;
        }
    }

    // 录音并给出发给目标设备
    private void record() {
        byte[] audioData = null;
        try{
            audioData = new byte[bufferSizeInBytes];
            while (true) {
                if (!isRecord) {
                    break;
                }
                try {
                    // Only ERROR_INVALID_OPERATION skips emitting; for any other return value, all
                    // bufferSizeInBytes / 960 chunks of the buffer are still emitted.
                    int readsize = audioRecord.read(audioData, 0, bufferSizeInBytes);
                    if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
                        // 一次音频来的太多，按数据包标准长度分批发送
                        for (int i = 0; i < bufferSizeInBytes / 960; ++i) {
                            try {
                                // bufferSizeInBytes is a multiple of 960, so the chunks cover the
                                // buffer exactly; with 1920 bytes this copies from offsets 0 and
                                // 960.
                                byte[] chunk = new byte[960];
                                System.arraycopy(audioData, i * 960, chunk, 0, 960);
                                sendUdpPacket(chunk);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each 960-byte chunk becomes a 1920-character uppercase hex string, emitted under EVENT_NAME.
     * Exceptions are printed and swallowed, so one failed emit does not end the recording loop.
     */
    private void sendUdpPacket(byte[] data) {
        try {
            if (isRecord) {
                // 发送数据出去
                String dataStr = CommonUtil.hex2String(data);
                GlobalVariable.reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(EVENT_NAME, dataStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  初始化回声消除和噪音抑制
     */
    private void initAec() {
        // Each effect is created on the recorder's session and turned on only when the platform
        // reports it available, create returns non-null, and it is not already enabled. If either
        // effect is missing, that is logged and otherwise ignored.
        boolean isAvailable = AcousticEchoCanceler.isAvailable();
        Log.e("ooo", "AudioRecord AcousticEchoCanceler isAvailable : " + isAvailable);
        if (isAvailable) {
            System.out.println("AudioRecord AcousticEchoCanceler getAudioSessionId : " + audioRecord.getAudioSessionId());
            AcousticEchoCanceler canceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
            if (canceler != null) {
                if (!canceler.getEnabled()) {
                    canceler.setEnabled(true);
                    System.out.println(" AEC enabled : " + canceler.getEnabled()
                            + " has control " + canceler.hasControl());
                }
            }
        }

        isAvailable = NoiseSuppressor.isAvailable();
        Log.e("ooo", "AudioRecord NoiseSuppressor isAvailable : " + isAvailable);
        if (isAvailable) {
            NoiseSuppressor ns = NoiseSuppressor.create(audioRecord.getAudioSessionId());
            if (ns != null) {
                if (!ns.getEnabled()) {
                    ns.setEnabled(true);
                    System.out.println(" NoiseSuppressor enabled : " + ns.getEnabled()
                            + " has control " + ns.hasControl());
                }
            }
        }
    }
}
