/*
 * A React Native module registered as "VLCPlayer" that connects JavaScript to the intercom
 * screens. It stores the React context in GlobalVariable so PlayerActivity2 can emit events back,
 * and queues incoming hex video strings in GlobalVariable.videoDataQueue for that activity's
 * decoding thread. Commands and results reach the activities as broadcasts limited to this app's
 * package, and audio calls go straight to the AudioRecordUtil and AudioTrackUtil singletons.
 */
package com.jalmetra.vlcplayer;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.concurrent.ArrayBlockingQueue;

public class VLCPlayer extends ReactContextBaseJavaModule {

    private ReactApplicationContext context;

    private static String TAG = "VLCPlayer";

    /*构造方法*/
    public VLCPlayer(ReactApplicationContext reactContext){
        super(reactContext);
        context = reactContext;
        // PlayerActivity2.fireEvent reads this field, so events sent before this module is
        // constructed are lost.
        GlobalVariable.reactContext = reactContext;
    }
    /*必要方法，返回当前module注册的“name”*/
    @Override
    public String getName(){
        return "VLCPlayer";
    }

    /**
     * Becomes true with the first video chunk. finish, startMonitor and the monitorStop result
     * reset it, so the next chunk broadcasts monitorStart again.
     */
    public static boolean isShowing = false;

    @ReactMethod
    public void playVideoRtspUrl(String path){
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new Intent(getCurrentActivity(), PlayerActivity2.class);
        getCurrentActivity().startActivity(intent);
    }
    @ReactMethod
    public void recvVideoData(String hexString) {
        try {
            if (GlobalVariable.videoDataQueue == null) {
                // The queue is created on first use with room for 9999 entries. put blocks the
                // calling thread while it is full, until the decoding thread drains it.
                GlobalVariable.videoDataQueue = new ArrayBlockingQueue<String>(9999);
            }
            GlobalVariable.videoDataQueue.put(hexString);
            // Only the first chunk after isShowing was reset sends monitorStart. Later chunks are
            // just queued.
            if (!isShowing) {
                Log.e("js-react-native", "not showing,monitorStart");
                Intent intent = new Intent();
                intent.setAction("react-native-monitorStart");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
            isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @ReactMethod
    public void finish(){
        //android接收符合action的跳转
        Intent intent = new Intent("react-native-finish");
        intent.setPackage(context.getPackageName());
        //发送广播
        context.sendBroadcast(intent);
        isShowing = false;
    }
    @ReactMethod
    public void init(){
        Log.e(TAG, "this is init()");
    }
    @ReactMethod
    public void startRecording(){
        Log.e(TAG, "this is startRecording()");
        AudioRecordUtil.getInstance().startAudioRecord();
    }
    @ReactMethod
    public void stopRecording(){
        Log.e(TAG, "this is stopRecording()");
        AudioRecordUtil.getInstance().stopAudioRecord();
    }
    @ReactMethod
    public void startPlaying(){
        Log.e(TAG, "this is startPlaying()");
        AudioTrackUtil.getInstance().start();
    }
    @ReactMethod
    public void stopPlaying(){
        Log.e(TAG, "this is stopPlaying()");
        AudioTrackUtil.getInstance().stop();
    }
    @ReactMethod
    public void playAudio(String hexString){
        Log.e(TAG, "this is play()");
        // The hex text is converted to bytes the same way as on the video path.
        byte[] data = CommonUtil.string2hex(hexString.getBytes());
        AudioTrackUtil.getInstance().recvAudioData(data);
    }
    @ReactMethod
    public void startMonitor(){
        // The Monitoring flag keeps a second MonitorActivity from being started. Resetting
        // isShowing makes the next video chunk broadcast monitorStart.
        if (!GlobalVariable.Monitoring && getCurrentActivity() != null) {
            GlobalVariable.Monitoring = true;
            isShowing = false;
            Intent intent = new Intent(getCurrentActivity(), MonitorActivity.class);
            getCurrentActivity().startActivity(intent);
        }
    }
    @ReactMethod
    public void responseResult(String name, boolean result) {
        Log.e(TAG, "recv js response result [" + name + "]-[" + result + "]");
        if (name != null) {
            /*开锁结果*/
            if(name.compareTo("unlock") == 0) {
                Intent intent = new Intent("react-native-unlock");
                intent.putExtra("unlockResult", result);
                intent.setPackage(context.getPackageName());
                //发送广播
                context.sendBroadcast(intent);
            } else if (name.compareTo("monitorStart") == 0) {
                Intent intent = new Intent("react-native-monitorStart");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            } else if (name.compareTo("react-native-monitorStop") == 0) {
                Intent intent = new Intent("react-native-monitorStop");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                isShowing = false;
            } else if (name.compareTo("react-native-monitorAnswer") == 0) {
                startMonitor();
            }
        }
    }
    @ReactMethod
    public void getWifiState(){
        Log.e(TAG, "This is getWifiState() function");
        // Starts WifiStateCheckService and then asks WifiUtil for the state. Nothing is returned
        // to JavaScript.
        Intent intent = new Intent(context,WifiStateCheckService.class);
        context.startService(intent);
        WifiUtil.getInstance().getWifiState(context);
    }
}
