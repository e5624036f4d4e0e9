/*
 * Bridges JavaScript to other Android apps through a React Native module registered as "AwakeApp".
 * Package names and web addresses come from string resources, read through the context kept at
 * construction. appExist reports through a callback whether a package has a launch intent.
 * appEnterLc and appEnterBgm start their app if it has one and otherwise open a download address,
 * and the last two methods open download addresses directly.
 */
package awake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvivo.guangdianhuiyijia.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

import javax.annotation.Nullable;

public class AwakeApp extends ReactContextBaseJavaModule {

    private static final String TAG = AwakeApp.class.getSimpleName();
    private Context context;

    public AwakeApp(ReactApplicationContext reactContext){
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "AwakeApp";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @ReactMethod
    private void appExist(Callback appExist){
        // Passes true only when the package manager returns a launch intent, which needs the
        // package to be installed and to have a launcher entry.
        appExist.invoke(context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.zben_package)) != null);
    }

    @ReactMethod
    private void appEnterLc(){
        // The launch intent is looked up twice, once to test and once to copy, so both lookups
        // must name the same resource.
        if(context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.lc_package)) != null){
            Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.lc_package)));
            context.startActivity(intent);
        }else{
            Activity activity = getCurrentActivity();
            Uri uri = Uri.parse(context.getString(R.string.lc_download_uri));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    private void appEnterBgm(){
        if(context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.bgm_package)) != null) {
            Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.bgm_package)));
            context.startActivity(intent);
        }else{
            Activity activity = getCurrentActivity();
            Uri uri = Uri.parse(context.getString(R.string.bgm_download_uri));
            Intent intent = new  Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    private void turnToBrowser(){
        Uri content_url = Uri.parse(context.getString(R.string.zben_download_uri));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(content_url);
        // The chooser is started from the module's context rather than an activity, so
        // FLAG_ACTIVITY_NEW_TASK is added to the chooser intent itself; Android requires a new
        // task when a non-activity context starts an activity.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_borwser)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @ReactMethod
    private void turnToIEye(){
        Activity activity = getCurrentActivity();
        Uri uri = Uri.parse(context.getString(R.string.zben_download_apk_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
