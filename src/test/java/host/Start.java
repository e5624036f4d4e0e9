/*
 * Boots the app under Robolectric and drives it from one-line script commands, printing to the
 * given stream what a tester would watch. The constructor sets the phone's maker from start.rom,
 * mounts storage, wires sounds, the MQTT binder and the H.264 decoder through Host, takes the
 * JsSide from the app's ReactNativeHost and opens the launcher. The screens list acts as a back
 * stack: open() pushes onto it, pump() removes finished screens but keeps at least one, and top()
 * is its last entry. run() parses a line, dispatches on its first word and then calls pump().
 * pump() opens started activities, runs started services and closes finished screens until nothing
 * changes, then updates JS's current activity and the running task, and prints new log lines.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JsSide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import esadevices.EsaDevices;
import musichost.MusicHost;

/**
 * The program as a phone runs it, under Robolectric: the application from the manifest, its
 * launcher, every package of its React Native host, the real MqttService bound; screens that the
 * app starts are opened, services it starts are run, surfaces are created, and screens that
 * finish are closed. It plays the JS app's part from script lines (see README) and prints every
 * callback, promise result and event that reaches JS.
 */
public class Start {
    public final Application app;
    public final JsSide js;
    private final PrintStream out;
    /**
     * Back stack of opened screens, oldest first; entry 0 is reported as the task's base activity,
     * and the last entry is top().
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Object> devices = new ArrayList<>();
    /**
     * Read once per Start; besides selecting the rom, it decides whether an open line wraps its
     * extras in a MiPushMessage.
     */
    private final String rom = System.getProperty("start.rom", "");
    /**
     * Column that view lines add JS views to; it is rebuilt whenever the screen in front has
     * changed.
     */
    private LinearLayout jsRoot;
    /**
     * Last toast printed, compared by identity so each new toast is printed once.
     */
    private Toast toast;
    /**
     * Number of js.log lines already printed by flush.
     */
    private int printed;

    /**
     * rom() runs first and storage is mounted before the application is fetched, so the
     * properties, manufacturer and log settings are in place before anything after them reads
     * them. The final pump opens whatever the launcher screen started while being set up.
     */
    private Start(PrintStream out) throws Exception {
        this.out = out;
        rom(rom);
        Host.mountStorage();
        app = RuntimeEnvironment.getApplication();
        Host.sounds(app, sound -> out.println("plays " + sound));
        Host.bindMqttService(app);
        Host.videoDecoder(frame -> out.println("decodes a frame of " + frame.length + " bytes"));
        // The cast requires the application to implement ReactApplication; the JsSide it hands out
        // is the one this class calls and whose log it prints.
        js = ((ReactApplication) app).getReactNativeHost().getJsSide();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        pump();
    }

    /** Starts the program: the launcher opens. The phone's maker is the system property start.rom's. */
    public static Start boot(PrintStream out) throws Exception {
        return new Start(out);
    }

    /** Makes the phone a maker's: "emui", "miui" or "oppo", as its build tells; "" for a plain phone. */
    private static void rom(String rom) {
        // An unknown name fails with IllegalArgumentException instead of running as a plain phone.
        switch (rom) {
            case "emui":
                ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
                ShadowBuild.setManufacturer("HUAWEI");
                break;
            case "miui":
                ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
                ShadowBuild.setManufacturer("Xiaomi");
                break;
            case "oppo":
                ShadowSystemProperties.override("ro.build.version.opporom", "V7.1");
                ShadowBuild.setManufacturer("OPPO");
                break;
            case "":
                break;
            default:
                throw new IllegalArgumentException("no rom " + rom);
        }
    }

    /**
     * Throws if no screen is open; boot always opens the launcher, and pump never closes the last
     * screen.
     */
    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /**
     * An explicit component is used as it is, and an implicit intent is resolved through the
     * package manager. Only an activity of this app's package whose class loads is built and
     * pushed; anything else is printed as "opens" and dropped.
     */
    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> screen = null;
        try {
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            screen = null;
        }
        if (screen == null) {
            out.println("opens " + intent);
            return;
        }
        // setup() takes the activity through create, start, resume and visible, so its layout
        // exists before its surfaces are created.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        out.println("screen " + screen.getSimpleName());
        createSurfaces(controller.get().getWindow().getDecorView());
    }

    /** Android creates the surfaces of a screen's surface views. */
    private static void createSurfaces(View view) {
        // Calls surfaceCreated on each callback registered with the fake holder Robolectric gives
        // a SurfaceView, recursing through every ViewGroup. Callbacks added after this point are
        // not called.
        if (view instanceof SurfaceView) {
            SurfaceView surface = (SurfaceView) view;
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Opens what the app started, runs the services it started, closes what finished. */
    public void pump() {
        // Idles first so that posted work which starts screens or services has already run.
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        // Loops to a fixed point, because opening or closing a screen can start further screens;
        // another round runs whenever something changed.
        while (changed) {
            changed = false;
            // Intents are collected from every screen and from the application before any is
            // opened, and the loop iterates a copy, because open() appends to screens.
            List<Intent> started = new ArrayList<>();
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                for (Intent next; (next = shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
                    started.add(next);
                }
            }
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            for (Intent intent : started) {
                open(intent);
                changed = true;
            }
            // Started services are drained here but do not by themselves set changed.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                runService(service);
            }
            for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> screen = it.next();
                // size() > 1 keeps the last screen even if it is finishing, so top() always has
                // one; the other screens are taken through pause, stop and destroy.
                if (screen.get().isFinishing() && screens.size() > 1) {
                    screen.pause().stop().destroy();
                    it.remove();
                    out.println("closed " + screen.get().getClass().getSimpleName());
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // JS sees the screen in front as its current activity after every pump.
        js.setCurrentActivity(top());
        // Printed only when a different toast has become the latest, so one toast is never printed
        // twice.
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        // Publishes a single running task from the bottom screen to the top one, so code that asks
        // ActivityManager for its tasks sees this stack.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = screens.get(0).get().getComponentName();
        task.topActivity = top().getComponentName();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        flush();
    }

    /**
     * Builds a new service instance each time, creates it and delivers one start command with
     * flags 0 and startId 1. Any failure, such as an intent without a component, is printed
     * instead of thrown so the script goes on.
     */
    private void runService(Intent intent) {
        try {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            out.println("service " + service.getSimpleName());
        } catch (Exception e) {
            out.println("service not run " + intent + ": " + e);
        }
    }

    /** Prints what reached JS since the last time. */
    public void flush() {
        // Resumes from printed, so each log line is printed exactly once across calls.
        for (; printed < js.log.size(); printed++) {
            out.println("js: " + js.log.get(printed));
        }
    }

    /** Runs one script line. */
    public void run(String line) throws Exception {
        // Blank lines and lines starting with # are skipped without a pump.
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        out.println("> " + line);
        // Splits into at most three parts: the command, its first argument and the untouched
        // remainder. rest is everything after the command, for commands that split it their own
        // way.
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "set":
                // set with no value stores an empty string.
                System.setProperty(words[1], words.length > 2 ? words[2] : "");
                break;
            case "device":
                device(words[1]);
                break;
            case "wifi": {
                // The remainder is a list of ssid and password pairs, each separated by
                // whitespace.
                String[] networks = words.length > 2 ? words[2].split("\\s+") : new String[0];
                for (int i = 0; i < networks.length; i++) {
                    networks[i] = networks[i].equals("\"\"") ? "" : networks[i]; // an open network's password
                }
                Host.wifi(app, words[1], networks);
                break;
            }
            case "call": {
                // Arguments default to an empty JSON array, and a non-null return value is
                // printed.
                String[] call = rest.split("\\s+", 3);
                Object result = js.call(call[0], call[1], call.length > 2 ? call[2] : "[]");
                if (result != null) {
                    out.println("returns " + result);
                }
                break;
            }
            case "view":
                view(words[1], words.length > 2 ? words[2] : "{}");
                break;
            case "touch":
                // The remainder holds x y for a tap, or x1 y1 x2 y2 for a drag.
                touch(Integer.parseInt(words[1]), words[2].split("\\s+"));
                break;
            case "wait":
                waitFor(Long.parseLong(words[1]));
                break;
            case "tap":
                find(words[1]).performClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                top().onBackPressed();
                break;
            case "open": {
                // The text after the last } is taken as a data URI, and a class name that starts
                // with . is relative to the app's package. With no extras, "{}" is used and the
                // URI is empty.
                String[] open = rest.split("\\s+", 2);
                String extras = open.length > 1 ? open[1] : "{}";
                String uri = extras.substring(extras.lastIndexOf('}') + 1).trim();
                JSONObject data = new JSONObject(extras.substring(0, extras.lastIndexOf('}') + 1));
                // On a miui rom the extras travel as one MiPushMessage under key_message;
                // otherwise they become separate extras. NEW_TASK is required because the activity
                // is started from the application context.
                Intent intent = (rom.equals("miui") ? new Intent().putExtra("key_message", miPushMessage(data)) : putExtras(new Intent(), data))
                        .setClassName(app, open[0].startsWith(".") ? app.getPackageName() + open[0] : open[0])
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started on the application, so pump picks it up from the application's queue of
                // started activities.
                app.startActivity(uri.isEmpty() ? intent : intent.setData(Uri.parse(uri)));
                break;
            }
            case "broadcast":
                // The extras JSON is optional and must contain no spaces, since it is the third
                // word.
                broadcast(words[1], words.length > 2 ? new JSONObject(words[2]) : new JSONObject());
                break;
            case "permit":
                // Any word other than yes denies the request.
                permit(words[1].equals("yes"));
                break;
            case "qr":
                qr(rest);
                break;
            case "screen":
                screen(words[1]);
                break;
            default:
                throw new IllegalArgumentException("no such line: " + line);
        }
        // Every executed command ends with pump, so screens, services and JS output settle before
        // the next line.
        pump();
    }

    /**
     * Sets the address property for that device before starting it, and keeps the returned handle
     * for stopDevices.
     */
    private void device(String name) throws Exception {
        if (name.equals("music-host")) {
            System.setProperty("baapi.discovery.address", "127.0.0.1");
            devices.add(MusicHost.start("127.0.0.1"));
        } else if (name.equals("esa")) {
            System.setProperty("esa.device.address", "127.0.0.2");
            devices.add(EsaDevices.start("127.0.0.2", "127.0.0.1"));
        } else {
            throw new IllegalArgumentException("no device " + name);
        }
        out.println("device " + name + " started");
    }

    /** Stops the stand-in devices this run started. */
    public void stopDevices() throws Exception {
        // Each handle is closed as a Closeable, and the list is cleared so a second call closes
        // nothing again.
        for (Object device : devices) {
            ((java.io.Closeable) device).close();
        }
        devices.clear();
    }

    private void view(String manager, String props) throws Exception {
        View view = js.createView(manager, props);
        // A new column is made when the current one belongs to another context than the screen in
        // front, and it is added to that screen's content view.
        if (jsRoot == null || jsRoot.getContext() != top()) {
            jsRoot = new LinearLayout(top());
            jsRoot.setOrientation(LinearLayout.VERTICAL);
            ((ViewGroup) top().findViewById(android.R.id.content)).addView(jsRoot);
        }
        // JS views stack vertically at full width and their own height.
        jsRoot.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idles so that layout and anything posted while attaching have run before the id is
        // printed for later touch lines.
        shadowOf(Looper.getMainLooper()).idle();
        out.println("view " + view.getId() + " " + manager);
    }

    /** A finger on the view at (x, y) of it: down, then up; "x1 y1 x2 y2" drags from one to the other. */
    private void touch(int viewId, String[] at) {
        // Coordinates are relative to the view: its location in the window is added, and events go
        // to the decor view so the whole window's dispatch runs. A view at (0, 200) given "10 20"
        // gets a down and an up at (10, 220). Fewer than four numbers give a tap.
        View view = top().findViewById(viewId);
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        View window = top().getWindow().getDecorView();
        float x = origin[0] + Float.parseFloat(at[0]);
        float y = origin[1] + Float.parseFloat(at[1]);
        float endX = at.length > 3 ? origin[0] + Float.parseFloat(at[2]) : x;
        float endY = at.length > 3 ? origin[1] + Float.parseFloat(at[3]) : y;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (at.length > 3) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, endX, endY, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, endX, endY, 0));
    }

    /** The app's threads and its clock run on for ms milliseconds. */
    public void waitFor(long ms) throws InterruptedException {
        // Each step sleeps 50 ms of real time for background threads, then advances the main
        // looper's clock by 50 ms and pumps. The total is rounded up to a multiple of 50, so
        // waitFor(120) runs three steps, 150 ms.
        for (long waited = 0; waited < ms; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pump();
        }
    }

    private View find(String idName) {
        // getIdentifier returns 0 for an unknown name; either that or a view missing from the
        // screen in front fails with the screen's name.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    private void broadcast(String action, JSONObject extras) throws Exception {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(putExtras(new Intent(action).setPackage(app.getPackageName()), extras));
    }

    /**
     * JSON integers and booleans keep their type as extras; every other value, including doubles,
     * longs, nested objects and JSON null, is stored as its string form.
     */
    private static Intent putExtras(Intent intent, JSONObject extras) throws Exception {
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        return intent;
    }

    /** A notification's data as Xiaomi's push SDK hands them to the screen that its tap opens. */
    private static MiPushMessage miPushMessage(JSONObject extras) throws Exception {
        // Every value is stored as a string, whatever its JSON type.
        MiPushMessage message = new MiPushMessage();
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.getExtra().put(key, String.valueOf(extras.get(key)));
        }
        return message;
    }

    /** The user answers the last permission request of the screen in front: grants all it asked, or none. */
    private void permit(boolean yes) {
        // On yes the permissions are also granted on the application, so later permission checks
        // pass. The answer goes back through the activity-result path Android uses for
        // requestPermissions, with one result per requested permission.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (yes) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    /** The camera of the screen in front sees a QR code of the text. */
    public void qr(String text) throws Exception {
        // Finds the screen's Camera field by type; if there are several, the last one declared
        // wins.
        Camera camera = null;
        for (Field field : top().getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(top());
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square whose side is the preview height, drawn at the left of the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // The buffer is sized like the default NV21 preview format, a full luma plane plus half as
        // many chroma bytes; 640 by 480 gives 460800 bytes. Chroma stays at 128, so there is no
        // colour.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Luma is 0 where the code has a module and 255 elsewhere, including everything to
                // the right of the square.
                frame[y * size.width + x] = x < size.height && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Hands the frame to the preview callback the screen registered on that camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Saves the screen in front as a PNG and prints its view tree. */
    public void screen(String file) throws Exception {
        // Lays the window out at a fixed 720 by 1280 before drawing, so the picture has the same
        // size whatever the test display is.
        View root = top().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("saved " + file + " (" + top().getClass().getSimpleName() + ")");
        tree(root, "");
    }

    /**
     * Skips invisible and gone views along with their children. A view with a positive id is
     * labelled with its resource entry name, or with the number when the id is not a resource;
     * text views also show their text.
     */
    private void tree(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            String name;
            try {
                name = app.getResources().getResourceEntryName(view.getId());
            } catch (Exception notAResource) {
                name = String.valueOf(view.getId());
            }
            line.append(" #").append(name);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
