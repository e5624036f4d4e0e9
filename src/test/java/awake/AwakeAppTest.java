/*
 * Drives the AwakeApp module through the JsSide bridge and checks the intents its calls start. A
 * Robolectric activity is set as the bridge's current activity. install makes a companion package
 * look installed by registering a launcher activity for it. nextStarted reads the next started
 * intent from the activity first, then from the application, so either context may be used to
 * start it. The first test installs only the bgm package, so the other calls can be seen falling
 * back to download pages next to one direct launch.
 */
package awake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.JsSide;
import com.selvivo.guangdianhuiyijia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AwakeAppTest {
    private JsSide js;
    private Activity activity;

    @Before
    public void setUp() {
        // A new bridge per test, so js.log starts empty and index 0 holds the first call's output.
        js = new JsSide(RuntimeEnvironment.getApplication()).add(new AwakeAppPackage());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any call, so the module has an activity to start its intents from.
        js.setCurrentActivity(activity);
    }

    /** The phone has the companion app: a launcher activity in that package. */
    private void install(int packageName) {
        String name = activity.getString(packageName);
        // The launcher class is the package name plus ".Main"; the assertions compare only
        // getPackageName, so the class part is arbitrary.
        ComponentName launcher = new ComponentName(name, name + ".Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        // A MAIN/LAUNCHER filter lets the package manager resolve the activity as the package's
        // launch intent, not merely list it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    private Intent nextStarted() {
        Intent fromActivity = shadowOf(activity).getNextStartedActivity();
        // Falls back to the application's shadow when nothing was started on the activity itself.
        return fromActivity != null ? fromActivity : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensCompanionAppsOrTheirDownloadPages() throws Exception {
        // Nothing is installed yet, so the callback "cb" receives false.
        js.call("AwakeApp", "appExist", "[\"cb\"]");
        assertEquals("callback AwakeApp.appExist [false]", js.log.get(0));

        js.call("AwakeApp", "appEnterLc", "[]");
        // The lc package is not installed, so the expected result is an ACTION_VIEW of its
        // download page instead of a launch.
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(activity.getString(R.string.lc_download_uri), download.getDataString());

        install(R.string.bgm_package);
        js.call("AwakeApp", "appEnterBgm", "[]");
        assertEquals(activity.getString(R.string.bgm_package), nextStarted().getComponent().getPackageName());

        // The browser link comes wrapped in a chooser; the actual VIEW intent sits in the
        // chooser's EXTRA_INTENT.
        js.call("AwakeApp", "turnToBrowser", "[]");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.zben_download_uri), browse.getDataString());

        js.call("AwakeApp", "turnToIEye", "[]");
        assertEquals(activity.getString(R.string.zben_download_apk_uri), nextStarted().getDataString());
    }

    @Test
    public void appExistWhenTheCompanionIsInstalled() throws Exception {
        // Only the zben package is installed here, and that is enough for appExist to report true.
        install(R.string.zben_package);
        js.call("AwakeApp", "appExist", "[\"cb\"]");
        assertEquals("callback AwakeApp.appExist [true]", js.log.get(0));
    }
}
