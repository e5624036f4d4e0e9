/*
 * Gives JavaScript five logging methods that forward a message string to one SLF4J logger named
 * "my_log", each only when its level is enabled. A separate static helper, called from an Activity
 * rather than from JS, asks for external storage read and write permissions when write permission
 * is missing.
 */
package logger;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerModule extends ReactContextBaseJavaModule {
    /**
     * Request code passed to requestPermissions; the activity gets it back in its permission
     * result callback.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger("my_log");
    /**
     * Both storage permissions are requested together, though only the write permission is checked
     * below.
     */
    private static String[] PERMISSIONS_STORAGE = {//动态获取读写
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public LoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LoggerModule";
    }

    @ReactMethod
    public void trace(String msg) {
        // The level check skips the call when trace output is off; the other four methods follow
        // the same pattern at their own level.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(msg);
        }
    }

    @ReactMethod
    public void debug(String msg) {
        if (LOGGER.isDebugEnabled() ) {
            LOGGER.debug(msg);
        }
    }

    @ReactMethod
    public void info(String msg) {
        if (LOGGER.isInfoEnabled() ) {
            LOGGER.info(msg);
        }
    }

    @ReactMethod
    public void warn(String msg) {
        if (LOGGER.isWarnEnabled() ) {
            LOGGER.warn(msg);
        }
    }

    @ReactMethod
    public void error(String msg) {
        if (LOGGER.isErrorEnabled() ) {
            LOGGER.error(msg);
        }
    }

    /*** 在activity中 获取读写权限 */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When permission is missing the system shows a dialog and answers asynchronously, so
            // this method returns without waiting for the user.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            // Any exception from the check or the request is printed and swallowed, so the caller
            // gets no error.
            e.printStackTrace();
        }
    }

}
