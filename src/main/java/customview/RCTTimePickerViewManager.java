/*
 * Exposes RCTTimePickerView to React Native under the name "RCTTimePickerView", creating a new
 * picker for each JS element. The string props "hour" and "minute" are parsed into wheel values.
 * Each wheel's change listener sends a "topChange" event back to JS for that element.
 */
package customview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RCTTimePickerViewManager extends SimpleViewManager<RCTTimePickerView> {

    @Override
    public String getName() {
        return "RCTTimePickerView";
    }

    @Override
    protected RCTTimePickerView createViewInstance(ThemedReactContext reactContext) {
        return new RCTTimePickerView(reactContext);

    }

    @ReactProp(name = "hour")
    public void setHour(RCTTimePickerView view, String hour) {
        // The prop arrives as a string. A removed prop (null) leaves the wheel as it is; a
        // non-numeric value makes parseInt throw NumberFormatException.
        if (hour != null) {
            view.setHour(Integer.parseInt(hour));
        }
    }

    /**
     * Handled like the hour prop: null is ignored and non-numeric text throws.
     */
    @ReactProp(name = "minute")
    public void setMinute(RCTTimePickerView view, String minute) {
        if (minute != null) {
            view.setMinute(Integer.parseInt(minute));
        }
    }

    /**
     * The framework calls this for each created view. Each wheel gets its own listener, so an
     * event carries only the key of the wheel that moved.
     */
    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final RCTTimePickerView view) {
        view.hour.setOnTimeChangedListenner(new CustomNumberPicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(int value) {
                WritableMap event = Arguments.createMap();
                // The value goes out as an unpadded string under "hour", e.g. wheel value 8 sends
                // {hour: "8"}.
                event.putString("hour", String.valueOf(value));
                // Targeting view.getId(), the tag React assigned, routes the event to the element
                // that owns this picker; React Native delivers "topChange" to that element's
                // onChange handler.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "topChange",
                        event);
            }
        });

        view.minute.setOnTimeChangedListenner(new CustomNumberPicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(int value) {
                WritableMap event = Arguments.createMap();
                // Same shape as the hour event but keyed "minute", so JS can tell which wheel
                // changed by which key is present.
                event.putString("minute", String.valueOf(value));
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "topChange",
                        event);
            }
        });
    }
}
