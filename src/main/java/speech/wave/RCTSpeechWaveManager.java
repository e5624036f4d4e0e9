/*
 * Exposes RCTSpeechWave to React Native under the name "ESAWave". Each created view subscribes to
 * Integer volume events from RxBus, receives them on the Android main thread and posts a scaled
 * amplitude update to its own view.
 */
package speech.wave;

import com.selvivo.guangdianhuiyijia.RxBus;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RCTSpeechWaveManager extends SimpleViewManager<RCTSpeechWave> {

    /**
     * JavaScript refers to this component by this name.
     */
    private static final String REACT_CLASS = "ESAWave";
    private static final String TAG = RCTSpeechWaveManager.class.getSimpleName();
    /**
     * Holds only the most recently created view and is overwritten on every createViewInstance
     * call.
     */
    RCTSpeechWave rCTSpeechWave;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RCTSpeechWave createViewInstance(ThemedReactContext reactContext) {

        // Each view's subscription updates that view, not the newest one.
        final RCTSpeechWave wave = rCTSpeechWave = new RCTSpeechWave(reactContext);
        // Volume levels arriving on the bus drive the wave amplitude
        RxBus.getDefault().toObserverable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(final Integer volume) {
                        wave.post(new Runnable() {
                            @Override
                            public void run() {
                                // Scales volume by 0.05; for example, a volume of 10 gives 10 *
                                // 0.1 / 2 = 0.5.
                                wave.updateAmplitude((float) (volume * 0.1 / 2));
                            }
                        });
                    }
                });
        return rCTSpeechWave;
    }
}
