/*
 * Drives each custom view the way React Native does, without a JS engine. setUp registers every
 * view package with a JsSide bridge. view() has the bridge create a view from a manager name and
 * JSON props, attaches it to one FrameLayout parent and lays it out at a fixed size. Tests then
 * push new props through js.setProps and simulate the user with touch(), which routes through the
 * parent, or turnDown(), a key press on a NumberPicker. lastChange() scans the bridge's log newest
 * first, so each assertion sees the most recent topChange that view sent.
 */
package customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.facebook.react.bridge.JsSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

/** Each view through its package, the JS side's props and a user's touch or value change. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * Bridge for the current test; its log lines, such as the receiveEvent ones, are what
     * lastChange reads.
     */
    private JsSide js;
    /**
     * Common parent of every view a test creates, so touches pass through ViewGroup dispatch and
     * hit testing as on screen.
     */
    private FrameLayout root;

    /**
     * Runs before each test, so every test starts with a fresh bridge, an empty log and an empty
     * parent.
     */
    @Before
    public void setUp() {
        // Registers the eight view packages whose manager names the tests pass to createView and
        // setProps.
        js = new JsSide(RuntimeEnvironment.getApplication())
                .add(new RCTCurtainlorPackage()).add(new RCTSliderViewPackage())
                .add(new RCTColorPickerPackage()).add(new RCTColorPickerViewPackage())
                .add(new RCTSlipButtonPackage()).add(new RCTTimePickerViewPackage())
                .add(new RCTDefenceTimePickerPackage()).add(new RCTTempPickerViewPackage());
        root = new FrameLayout(RuntimeEnvironment.getApplication());
    }

    /**
     * Measures with EXACTLY specs and lays the view out at (0, 0), so onMeasure gets exactly width
     * by height and getLeft/getTop are 0 before any touch. The unchecked cast lets each test name
     * the concrete class; because of erasure, a wrong class fails at the caller's assignment.
     */
    private <T extends View> T view(String manager, String props, int width, int height) throws Exception {
        View view = js.createView(manager, props);
        root.addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        @SuppressWarnings("unchecked") T cast = (T) view;
        return cast;
    }

    /** A touch at (x, y) of the view, dispatched as the parent does. */
    private void touch(View view, int action, float x, float y) {
        // Adds the view's left and top to turn view coordinates into the parent's, then dispatches
        // through root so the parent's interception and hit testing run; downTime, eventTime and
        // metaState are all 0.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getLeft() + x, view.getTop() + y, 0));
    }

    /** The payload of the last topChange event of the view. */
    private JSONObject lastChange(View view) throws Exception {
        // Walks from the end so the newest event wins; a matching line is receiveEvent followed by
        // a JSON array of view id, event name and payload object.
        for (int i = js.log.size() - 1; i >= 0; i--) {
            String line = js.log.get(i);
            if (line.startsWith("receiveEvent ")) {
                JSONArray event = new JSONArray(line.substring("receiveEvent ".length()));
                if (event.getInt(0) == view.getId() && event.getString(1).equals("topChange")) {
                    return event.getJSONObject(2);
                }
            }
        }
        // No topChange from this view at all; tests assert null to show that input was ignored.
        return null;
    }

    /** Turns the wheel one row down, as a user's key press or tap does, and lets it settle. */
    private static void turnDown(NumberPicker picker) {
        // DPAD_DOWN moves the wheel to the next value; idling the main looper for a second and
        // then calling computeScroll lets the scroll finish, so the value is set and reported
        // before the test reads the log.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        picker.computeScroll();
    }

    /**
     * Reads NumberPicker's private mSelectorIndices by reflection; its length is the number of
     * rows the wheel draws.
     */
    private static int shownRows(NumberPicker picker) throws Exception {
        Field field = NumberPicker.class.getDeclaredField("mSelectorIndices");
        field.setAccessible(true);
        return ((int[]) field.get(picker)).length;
    }

    /**
     * On a controllable curtain the MOVE reports the rate the curtain already had, and only the
     * lift reports a new value.
     */
    @Test
    public void curtainFollowsRateAndReportsDrag() throws Exception {
        // default screen 320 px wide: width 0.5 gives 160 px
        RCTCurtainlor curtain = view("RCTCurtainlor", "{\"cStyle\":\"{\\\"width\\\":0.5,\\\"height\\\":0.3,\\\"rate\\\":0.25}\",\"isControllable\":\"true\"}", 160, 141);
        // cStyle is a JSON string nested inside the props, so its quotes are escaped twice; its
        // rate of 0.25 becomes the curtain's rate.
        assertEquals(0.25f, curtain.getRate(), 0.001);
        // a removed rate leaves the curtain where it is
        js.setProps("RCTCurtainlor", curtain, "{\"rate\":null}");
        assertEquals(0.25f, curtain.getRate(), 0.001);
        // Both points stay inside the 160 px width; while the finger is down, the event carries
        // state true and the unchanged value 0.25.
        touch(curtain, MotionEvent.ACTION_DOWN, 150, 70);
        touch(curtain, MotionEvent.ACTION_MOVE, 140, 70);
        assertEquals(0.25, lastChange(curtain).getDouble("value"), 0.001);
        assertTrue(lastChange(curtain).getBoolean("state"));
        // Lifting at x 120 reports value 0.5, and the event sent on lift carries state false.
        touch(curtain, MotionEvent.ACTION_UP, 120, 70);
        assertEquals(0.5, lastChange(curtain).getDouble("value"), 0.001);
        assertFalse(lastChange(curtain).getBoolean("state"));
    }

    @Test
    public void curtainOutOfControlIgnoresTouch() throws Exception {
        // isControllable is a string, and "no" is enough to make the curtain ignore the whole
        // down, move and up sequence, so no topChange is logged.
        RCTCurtainlor curtain = view("RCTCurtainlor", "{\"cStyle\":\"{\\\"width\\\":0.5,\\\"height\\\":0.3}\",\"isControllable\":\"no\"}", 160, 141);
        touch(curtain, MotionEvent.ACTION_DOWN, 10, 70);
        touch(curtain, MotionEvent.ACTION_MOVE, 60, 70);
        touch(curtain, MotionEvent.ACTION_UP, 60, 70);
        assertEquals(null, lastChange(curtain));
    }

    @Test
    public void sliderReportsWhereTheFingerLifts() throws Exception {
        RCTSliderNewView slider = view("RCTSliderView", "{\"cStyle\":\"{\\\"width\\\":0.5,\\\"height\\\":0.5,\\\"rate\\\":1}\",\"isControllable\":\"true\"}", 160, 235);
        // rate may arrive as a string prop; set after creation, it replaces the rate of 1 from
        // cStyle.
        js.setProps("RCTSliderView", slider, "{\"rate\":\"0.2\"}");
        assertEquals(0.2f, slider.getRate(), 0.01);
        // The finger goes down mid-track and lifts at y 235, the view's bottom edge; the value on
        // lift stops at 1, with state false.
        touch(slider, MotionEvent.ACTION_DOWN, 80, 100);
        // below the track's end the rate stops at 1
        touch(slider, MotionEvent.ACTION_UP, 80, 235);
        assertEquals(1, lastChange(slider).getDouble("value"), 0.01);
        assertFalse(lastChange(slider).getBoolean("state"));
    }

    @Test
    public void colorPickerReportsTheTouchedHue() throws Exception {
        // rgbColor is itself a JSON string holding switch_ch, color and light, with light given as
        // a string.
        RCTColorPicker picker = view("RCTColorPicker", "{\"rgbColor\":\"{\\\"switch_ch\\\":true,\\\"color\\\":\\\"#FF8000\\\",\\\"light\\\":\\\"50\\\"}\"}", 200, 200);
        // (190, 100) lies right of the 200 by 200 view's centre, where the ring starts, so a tap
        // there reports pure red even though the colour prop was #FF8000.
        touch(picker, MotionEvent.ACTION_DOWN, 190, 100);
        touch(picker, MotionEvent.ACTION_UP, 190, 100);
        assertEquals("#FF0000", lastChange(picker).getString("rgbColor"));
        // straight up is three quarters round the ring, between blue and magenta
        touch(picker, MotionEvent.ACTION_DOWN, 100, 0);
        touch(picker, MotionEvent.ACTION_UP, 100, 0);
        // Halfway between hueColor(2/3), 0xFF0000FF, and hueColor(5/6), 0xFFFF00FF, the red
        // channel is 0x80.
        assertEquals("#8000FF", lastChange(picker).getString("rgbColor"));
    }

    @Test
    public void colorPickerSwitchedOffIgnoresTouch() throws Exception {
        // With switch_ch false, even the point that reported red in the test above logs no
        // topChange.
        RCTColorPicker picker = view("RCTColorPicker", "{\"rgbColor\":\"{\\\"switch_ch\\\":false,\\\"color\\\":\\\"#00FF00\\\",\\\"light\\\":\\\"100\\\"}\"}", 200, 200);
        touch(picker, MotionEvent.ACTION_DOWN, 190, 100);
        touch(picker, MotionEvent.ACTION_UP, 190, 100);
        assertEquals(null, lastChange(picker));
    }

    @Test
    public void hueRingRunsRedYellowGreenCyanBlueMagenta() {
        // hueColor takes a position on the ring from 0 up to 1 and returns an opaque ARGB int;
        // every sixth of the ring lands on a pure primary or secondary colour.
        assertEquals(0xFFFF0000, RCTColorPicker.hueColor(0));
        assertEquals(0xFFFFFF00, RCTColorPicker.hueColor(1 / 6f));
        assertEquals(0xFF00FF00, RCTColorPicker.hueColor(1 / 3f));
        assertEquals(0xFF00FFFF, RCTColorPicker.hueColor(1 / 2f));
        assertEquals(0xFF0000FF, RCTColorPicker.hueColor(2 / 3f));
        assertEquals(0xFFFF00FF, RCTColorPicker.hueColor(5 / 6f));
    }

    /**
     * An rgbColor without light makes createView throw NullPointerException.
     */
    @Test(expected = NullPointerException.class)
    public void colorJsonWithoutLightThrows() throws Exception {
        view("RCTColorPicker", "{\"rgbColor\":\"{\\\"switch_ch\\\":true,\\\"color\\\":\\\"#FF8000\\\"}\"}", 200, 200);
    }

    @Test
    public void colorPickerViewReportsColourAndLightness() throws Exception {
        // RGB is a hex string without #, and lightness is a string.
        RCTColorPickerView picker = view("RCTColorPickerView", "{\"RGB\":\"FF8000\",\"lightness\":\"50\"}", 240, 120);
        touch(picker, MotionEvent.ACTION_DOWN, 100, 30);
        touch(picker, MotionEvent.ACTION_UP, 100, 30);
        JSONObject change = lastChange(picker);
        // the placeholder picture is all #FF8000, read back from an RGB_565 copy
        assertEquals("ff8200", change.getString("rgb"));
        // The lightness prop was 50, yet a tap at y 30 of 120 reports 75, which matches 100 × (120
        // − 30) / 120; light follows the height of the touch.
        assertEquals(75, change.getInt("light"));
        // a drag that ends below the view stops at lightness 0
        touch(picker, MotionEvent.ACTION_DOWN, 100, 30);
        touch(picker, MotionEvent.ACTION_UP, 100, 500);
        assertEquals(0, lastChange(picker).getInt("light"));
        // a cleared lightness keeps the last one
        js.setProps("RCTColorPickerView", picker, "{\"lightness\":\"\"}");
    }

    @Test
    public void colorPickerViewWorksAgainWhenShownAgain() throws Exception {
        // Putting root into an activity's window means removeView and addView really detach the
        // picker from a window and attach it again.
        Robolectric.setupActivity(Activity.class).setContentView(root);
        RCTColorPickerView picker = view("RCTColorPickerView", "{\"RGB\":\"FF8000\",\"lightness\":\"50\"}", 240, 120);
        // After each of two reattachments, a tap at the same point must still read ff8200 back.
        for (int shown = 0; shown < 2; shown++) {
            root.removeView(picker);
            root.addView(picker);
            touch(picker, MotionEvent.ACTION_DOWN, 100, 30);
            touch(picker, MotionEvent.ACTION_UP, 100, 30);
            assertEquals("ff8200", lastChange(picker).getString("rgb"));
        }
    }

    @Test
    public void slipButtonTakesValueAndReportsToggle() throws Exception {
        // value arrives as the string "true", and that checks the button.
        RCTSlipButton button = view("RCTSlipButton", "{\"value\":\"true\"}", 200, 40);
        assertTrue(button.isChecked());
        // A tap at (10, 10), inside the switch's picture, toggles the button and reports the new
        // value as the string "false".
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(button.isChecked());
        assertEquals("false", lastChange(button).getString("value"));
        // a press outside the switch's picture is not taken
        touch(button, MotionEvent.ACTION_DOWN, 150, 10);
        touch(button, MotionEvent.ACTION_UP, 150, 10);
        assertFalse(button.isChecked());
    }

    @Test
    public void slipButtonValueRules() throws Exception {
        // valueDefinition set on its own decides the checked state: enableDefence checks the
        // button and disableDefence unchecks it.
        RCTSlipButton button = view("RCTSlipButton", "{\"valueDefinition\":\"enableDefence\"}", 80, 40);
        assertTrue(button.isChecked());
        js.setProps("RCTSlipButton", button, "{\"valueDefinition\":\"disableDefence\"}");
        assertFalse(button.isChecked());
        // After valueDefinition has been set, a value of "TRUE" in capitals leaves the button
        // unchecked.
        js.setProps("RCTSlipButton", button, "{\"value\":\"TRUE\"}");
        assertFalse(button.isChecked());
        js.setProps("RCTSlipButton", button, "{\"valueDefinition\":\"enableDefence\"}");
        // An unrecognised valueDefinition such as "on" unchecks the button even right after
        // enableDefence.
        js.setProps("RCTSlipButton", button, "{\"valueDefinition\":\"on\"}");
        assertFalse(button.isChecked());
        // While disabled, a tap neither toggles the button nor logs anything. The null also shows
        // that none of the prop changes above sent a topChange.
        js.setProps("RCTSlipButton", button, "{\"disabled\":true}");
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(button.isChecked());
        assertEquals(null, lastChange(button));
        // Enabled again, the same tap toggles the button on.
        js.setProps("RCTSlipButton", button, "{\"disabled\":false}");
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(button.isChecked());
    }

    @Test
    public void timePickerShowsPropsAndReportsTurns() throws Exception {
        // hour and minute arrive as strings, and getTime pads both to two digits.
        RCTTimePickerView picker = view("RCTTimePickerView", "{\"hour\":\"7\",\"minute\":\"5\"}", 320, 200);
        assertEquals("07:05", picker.getTime());
        // picker.hour and picker.minute are the two wheels; after each turn the payload carries
        // that wheel's new value as an unpadded string.
        turnDown(picker.hour);
        assertEquals("8", lastChange(picker).getString("hour"));
        turnDown(picker.minute);
        assertEquals("6", lastChange(picker).getString("minute"));
        assertEquals("08:06", picker.getTime());
    }

    @Test
    public void defenceTimePickerShowsPropsAndReportsTurns() throws Exception {
        RCTDefenceTimePicker picker = view("RCTDefenceTimePicker", "{\"hour\":\"30\",\"minute\":\"9\"}", 320, 200);
        // both wheels run to 59
        assertEquals("30:09", picker.getTime());
        // removed props leave the wheels as they are
        js.setProps("RCTDefenceTimePicker", picker, "{\"hour\":null,\"minute\":null}");
        assertEquals("30:09", picker.getTime());
        // Minute goes from 9 to 10 and hour from 30 to 31, reported in the order the wheels are
        // turned.
        turnDown(picker.minute);
        assertEquals("10", lastChange(picker).getString("minute"));
        turnDown(picker.hour);
        assertEquals("31", lastChange(picker).getString("hour"));
    }

    @Test
    public void tempPickerShowsPropsAndReportsTurns() throws Exception {
        // minValue, maxValue and temp are strings, and unit becomes the text of tvUnit.
        RCTTempPickerView picker = view("RCTTempPickerView", "{\"minValue\":\"16\",\"maxValue\":\"30\",\"temp\":\"25\",\"unit\":\"℃\"}", 320, 200);
        assertEquals("℃", picker.tvUnit.getText().toString());
        assertEquals(25, picker.temp.getValue());
        // One row down from 25 gives 26, reported under the key temp.
        turnDown(picker.temp);
        assertEquals("26", lastChange(picker).getString("temp"));
    }

    @Test
    public void tempPickerRangeAndRows() throws Exception {
        // A range of 1 to 3 with no temp prop gives a wheel that draws three rows.
        RCTTempPickerView picker = view("RCTTempPickerView", "{\"minValue\":\"1\",\"maxValue\":\"3\",\"unit\":\"档\"}", 320, 200);
        assertEquals(3, shownRows(picker.temp));
        // A temp of 9, above maxValue, shows as the maximum, 3.
        js.setProps("RCTTempPickerView", picker, "{\"temp\":\"9\"}");
        assertEquals(3, picker.temp.getValue());
        // Changing only the unit to ℉ makes the same range draw five rows, so the row count
        // depends on the unit as well as the range.
        js.setProps("RCTTempPickerView", picker, "{\"unit\":\"℉\"}");
        assertEquals(5, shownRows(picker.temp));
    }
}
