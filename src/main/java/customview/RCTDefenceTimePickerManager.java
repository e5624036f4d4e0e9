/*
 * Exposes RCTDefenceTimePicker to React Native as "RCTDefenceTimePicker". The string props hour
 * and minute position the wheels. Each wheel's change listener sends the new value back to
 * JavaScript as a topChange event tied to the view's id. An event carries only the wheel that
 * moved, under the key hour or minute, and the value is a string.
 */
package customview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RCTDefenceTimePickerManager extends SimpleViewManager<RCTDefenceTimePicker> {
    @Override
    public String getName() {
        return "RCTDefenceTimePicker";
    }

    @Override
    protected RCTDefenceTimePicker createViewInstance(ThemedReactContext reactContext) {
        return new RCTDefenceTimePicker(reactContext);
    }
    /**
     * Props arrive as strings. A removed prop (null) leaves the wheel as it is; Integer.parseInt
     * throws NumberFormatException on non-numeric text.
     */
    @ReactProp(name = "hour")
    public void setHour(RCTDefenceTimePicker view, String hour) {
        if (hour != null) {
            view.setHour(Integer.parseInt(hour));
        }
    }
    @ReactProp(name = "minute")
    public void setMinute(RCTDefenceTimePicker view, String minute) {
        if (minute != null) {
            view.setMinute(Integer.parseInt(minute));
        }
    }



    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final RCTDefenceTimePicker view) {
        // addEventEmitters runs for each created view, so every instance gets its own pair of
        // listeners bound to that view's id.
        view.hour.setOnTimeChangedListenner(new CustomNumberPicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int time) {
                WritableMap event = Arguments.createMap();
                // The value is sent unpadded, so 5 becomes "5" rather than the "05" that getTime
                // would give.
                event.putString("hour", String.valueOf(time));
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
            }
        });
        view.minute.setOnTimeChangedListenner(new CustomNumberPicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int time) {
                WritableMap event = Arguments.createMap();
                event.putString("minute", String.valueOf(time));
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
            }
        });
    }
}
