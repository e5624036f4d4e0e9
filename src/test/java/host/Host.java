package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JsSide;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

/** The phone's part around the app under Robolectric: the main thread, bound services. */
public class Host {

    /** Runs the main thread until a line of the JS side's log holds `fragment`; fails after ms. */
    public static String await(JsSide js, String fragment, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : js.log) {
                if (line.contains(fragment)) {
                    return line;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("JS got no " + fragment + " in " + js.log);
            }
            Thread.sleep(20);
        }
    }

    /** Starts the real MqttService so that a bindService to it gets its binder, as Android does. */
    public static void bindMqttService(Application application) {
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MqttService.class), service.onBind(new Intent()));
    }
}
