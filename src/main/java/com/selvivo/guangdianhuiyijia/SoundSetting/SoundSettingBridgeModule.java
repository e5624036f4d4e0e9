/*
 * Plays a preview of the alert sound chosen in JavaScript, keyed by a string index. The module
 * keeps the one Ringtone it last started, and selectSound stops it before looking up and playing
 * the new choice, so previews never overlap.
 */
package com.selvivo.guangdianhuiyijia.SoundSetting;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import com.selvivo.guangdianhuiyijia.MainApplication;
import com.selvivo.guangdianhuiyijia.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

import javax.annotation.Nullable;

public class SoundSettingBridgeModule extends ReactContextBaseJavaModule {

    //当前类的名字，用来在JS代码中使用
    private final String moduleName = "SoundSettingBridgeModule";
    private Context ctx;
    private ReactContext mReactContext;
    RingtoneManager ringtoneManager;
    Ringtone ringtone;

    public static Handler oneWayHandler;


    /**
     * 构造函数，参数为RN的上下文
     * @param reactContext RN的上下文
     */
    public SoundSettingBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // One RingtoneManager is built per module instance and reused for every lookup.
        ringtoneManager = new RingtoneManager(MainApplication.getContext());
        this.ctx = reactContext;
    }

    /**
     * 返回在JS中使用的原生模块的名字
     */
    @Override
    public String getName() {
        // Returns the simple class name, which is the same string as moduleName, so JS addresses
        // the module as SoundSettingBridgeModule.
        return SoundSettingBridgeModule.class.getSimpleName();
    }

    /**
     * 与JS通信时，传递的常量可以在这里返回
     * 不过这个方法不是必须复写的
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }


    @ReactMethod
    public void selectSound(String msg, Callback callback) {
        Context context = MainApplication.getContext();
        // The previous preview is stopped and dropped first, even for an unknown key, so an
        // unknown key just silences playback.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        switch (msg) {
            case "0":
                ringtone = ringtoneManager.getRingtone(context, ringtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                ringtone.play();
                break;
            case "1":
                ringtone = ringtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.swing));
                ringtone.play();
                break;
            case "2":
                ringtone = ringtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.scream));
                ringtone.play();
                break;
            case "3":
                ringtone = ringtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.harmonie));
                ringtone.play();
                break;
            case "4":
                ringtone = ringtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.micro));
                ringtone.play();
                break;
        }
    }
}
