/*
 * Drives the speech module the way the JS app does: a JsSide built with the speech and wave React
 * packages takes native calls by module and method name with JSON-array arguments, and logs each
 * device event as an "emit " line that events() reads back. Before startRecognize, a test puts the
 * phrase recognition should run on into the system property named by AIUIAgent.HEARD. idle() then
 * runs the work queued on the main looper so the events are in the log. tearDown stops the
 * AIUIControl singleton and clears the property, so no agent or phrase carries into the next test.
 */
package speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bradenia.speech.AIUIControl;
import com.bradenia.speech.AbnfGrammar;
import com.facebook.react.bridge.JsSide;
import com.iflytek.aiui.AIUIAgent;
import com.selvivo.guangdianhuiyijia.RxBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ESASpeechUtilTest {
    private JsSide js;

    @Before
    public void setUp() {
        // A new JsSide per test starts with an empty log, so indexes such as
        // events("onResult").get(0) count only this test's events.
        js = new JsSide(RuntimeEnvironment.getApplication())
                .add(new ESASpeechReactPackage()).add(new speech.wave.RCTSpeechWavePackage());
    }

    @After
    public void tearDown() throws Exception {
        AIUIControl.getInstance().stopAIUI();
        System.clearProperty(AIUIAgent.HEARD);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; without it the events posted by a call would
        // not yet be logged.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of each device event of that name, in order. */
    private List<Object> events(String name) throws Exception {
        List<Object> found = new ArrayList<>();
        for (String line : js.log) {
            if (line.startsWith("emit ")) {
                // "emit " is five characters, so a line like emit ["onResult","{...}"] leaves a
                // JSON array of event name then data.
                JSONArray event = new JSONArray(line.substring(5));
                if (event.getString(0).equals(name)) {
                    found.add(event.get(1));
                }
            }
        }
        return found;
    }

    @Test
    public void heardCommandReachesJsAsIntent() throws Exception {
        // Four name lists; the device 客厅灯 and room 客厅 given here are the values the intent's slots
        // must later hold.
        js.call("ESASpeechUtil", "updateGrammar", "[[\"回家\"],[\"客厅灯\",\"空调\"],[\"大门\"],[\"客厅\"]]");
        idle();
        System.setProperty(AIUIAgent.HEARD, "打开客厅灯");
        js.call("ESASpeechUtil", "startRecognize", "[]");
        idle();
        assertEquals(1, events("onBeginOfSpeech").size());
        // The count is exact, so a change in how many volume callbacks one utterance gives fails
        // here.
        assertEquals(5, events("onVolumeChanged").size());
        assertTrue(((JSONObject) events("onVolumeChanged").get(0)).has("volume"));
        assertEquals(1, events("onEndOfSpeech").size());
        // the recognised text (sub "iat") comes first but has no intent: only the nlp result reaches JS
        List<Object> results = events("onResult");
        assertEquals(1, results.size());
        // onResult data is a JSON string, not a map, so it is parsed again before reading
        // intent.semantic[0].
        JSONObject intent = new JSONObject((String) results.get(0)).getJSONObject("intent");
        JSONObject semantic = intent.getJSONArray("semantic").getJSONObject(0);
        assertEquals("switchActionOn", semantic.getString("intent"));
        String slots = semantic.getJSONArray("slots").toString();
        // Matching the serialised array with contains ignores slot order, but relies on
        // JSONArray.toString writing no spaces.
        assertTrue(slots, slots.contains("{\"name\":\"device\",\"value\":\"客厅灯\"}"));
        assertTrue(slots, slots.contains("{\"name\":\"room\",\"value\":\"客厅\"}"));
        assertTrue(events("onError").isEmpty());

        // names updated while the agent runs are understood at once
        js.call("ESASpeechUtil", "updateGrammar", "[[\"回家\"],[\"客厅灯\",\"电视\"],[\"大门\"],[\"客厅\",\"书房\"]]");
        idle();
        System.setProperty(AIUIAgent.HEARD, "打开书房电视");
        js.call("ESASpeechUtil", "startRecognize", "[]");
        idle();
        assertTrue(events("onError").toString(), events("onError").isEmpty());
        // Index 1, because the first utterance's result is still in the log.
        slots = new JSONObject((String) events("onResult").get(1)).getJSONObject("intent")
                .getJSONArray("semantic").getJSONObject(0).getJSONArray("slots").toString();
        assertTrue(slots, slots.contains("{\"name\":\"device\",\"value\":\"电视\"}"));
        assertTrue(slots, slots.contains("{\"name\":\"room\",\"value\":\"书房\"}"));
    }

    @Test
    public void namesSetBeforeStartAreUnderstood() throws Exception {
        // Names are set with no idle() between calls and before any start, so they must be held
        // until the agent starts.
        js.call("ESASpeechUtil", "stopRecognize", "[]");
        js.call("ESASpeechUtil", "setDevices", "[[\"窗帘\"]]");
        js.call("ESASpeechUtil", "setDefences", "[[\"大门\"]]");
        System.setProperty(AIUIAgent.HEARD, "关闭窗帘");
        js.call("ESASpeechUtil", "startRecognize", "[]");
        idle();
        JSONObject intent = new JSONObject((String) events("onResult").get(0)).getJSONObject("intent");
        assertEquals("switchActionOff", intent.getJSONArray("semantic").getJSONObject(0).getString("intent"));
    }

    @Test
    public void nothingUnderstoodIsAnError() throws Exception {
        // The only device is 空调, so 打开客厅灯 names no known device and must give an error and no
        // result.
        js.call("ESASpeechUtil", "updateGrammar", "[[],[\"空调\"],[],[]]");
        idle();
        System.setProperty(AIUIAgent.HEARD, "打开客厅灯");
        js.call("ESASpeechUtil", "startRecognize", "[]");
        idle();
        assertTrue(events("onResult").isEmpty());
        assertEquals(AIUIAgent.ERROR_NOT_UNDERSTOOD, ((JSONObject) events("onError").get(0)).getInt("errorMessage"));
    }

    /** Rows of the view's drawing that hold a painted pixel. */
    private static int paintedRows(View view) {
        // 300 by 100 matches the layout size set on the wave view; in ARGB_8888 a zero pixel is
        // fully transparent, so any other value counts as painted.
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int rows = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 300; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    rows++;
                    // Stops at the first painted pixel so each row counts once, giving 0 to 100.
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void waveFollowsVolumeOnTheBus() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The wave view is created through the JS side, which is given a current activity first.
        js.setCurrentActivity(activity);
        View wave = js.createView("ESAWave", "{}");
        activity.setContentView(wave, new ViewGroup.LayoutParams(300, 100));
        idle();
        int flat = paintedRows(wave);
        RxBus.getDefault().post(10);
        idle();
        int raised = paintedRows(wave);
        // The volume 10 on the bus must paint more than 30 extra rows: a flat line of 2 rows needs
        // at least 33 afterwards.
        assertTrue(flat + " rows, then " + raised, raised > flat + 30);
    }

    @Test
    public void grammarHoldsTheGivenNames() {
        String grammar = new AbnfGrammar(Arrays.asList("灯", "空调"), Arrays.asList("回家"),
                new ArrayList<String>(), Arrays.asList("客厅")).getGrammar();
        assertTrue(grammar.startsWith("#ABNF 1.0 UTF-8;"));
        assertTrue(grammar, grammar.contains("\n$des = 灯|空调;"));
        assertTrue(grammar, grammar.contains("\n$scene = 回家;"));
        // an empty list gets a placeholder name
        assertTrue(grammar, grammar.contains("\n$defence = 默认防区;"));
    }
}
