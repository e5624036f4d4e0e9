/*
 * Plays raw 16 kHz mono 16-bit PCM through a streaming AudioTrack on the music stream. The eagerly
 * built singleton sizes the track's buffer in init. start must be called before data passed to
 * recvAudioData is heard, and stop halts playback. recvAudioData writes each non-null byte array
 * straight to the track.
 */
package com.jalmetra.vlcplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class AudioTrackUtil {
    private static final String TAG = "Intercom AudioTrackUtil";
    private static AudioTrackUtil instance = new AudioTrackUtil();
    private AudioTrack audioTrack;
    private ByteBuffer playBuffer;
    private volatile BlockingQueue<byte[]> playQueue = new ArrayBlockingQueue<>(9999);
    private boolean isPlaying;
    private int playBufferLen = 0;


    private AudioTrackUtil() {
        init();
    }

    public static AudioTrackUtil getInstance() {
        if (instance == null) {
            synchronized (AudioTrackUtil.class) {
                if (instance == null) {
                    instance = new AudioTrackUtil();
                }
            }
        }
        return instance;
    }

    private void init() {
        int sampleRateInHz = 16000;     //频率
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;    //包括单声道CHANNEL_IN_MONO  双声道CHANNEL_IN_STEREO
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;        //采样位数一般8bit或16bit，8bit最大量化值是255，16bit为65535
        final int RECV_DATA_LEN = 960 * 2;    //接收数据包载荷
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // Rounds the minimum up past the next multiple of 1920 bytes, then doubles it: a minimum
        // of 2500 becomes 2500 - 580 + 1920 = 3840, and then 7680.
        playBufferLen = minBufferSize - (minBufferSize % RECV_DATA_LEN) +  RECV_DATA_LEN;
        // 播放缓冲区取两倍大小
        playBufferLen = playBufferLen * 2;
        System.err.println(">>>>>>>>>>>>>>> playBufferLen : " + playBufferLen + " <<<<<<<<<<<<<<<<<<<");

        // MODE_STREAM makes the track play whatever is written to it after play, rather than one
        // preloaded clip.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRateInHz, channelConfig,
                audioFormat, playBufferLen, AudioTrack.MODE_STREAM);
    }

    public void start() {
        System.out.println("========== 启动音频播放线程 <><><><><><><><><>");
        audioTrack.play();
    }

    public void stop() {
        audioTrack.stop();
        System.out.println("=========== 停止音频播放线程");
    }

    public void recvAudioData(byte[] data) {
        if (data != null) {
            try {

                if (audioTrack != null) {
                    // Writes the whole array in one call; exceptions are printed so that a bad
                    // packet does not reach the caller.
                    audioTrack.write(data, 0, data.length);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println(" ============recvAudioData data is null");
        }
    }
}
