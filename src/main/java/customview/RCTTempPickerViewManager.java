package customview;

import com.selvivo.guangdianhuiyijia.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RCTTempPickerViewManager extends SimpleViewManager<RCTTempPickerView> {
    @Override
    public String getName() {
        return "RCTTempPickerView";
    }

    @Override
    protected RCTTempPickerView createViewInstance(ThemedReactContext reactContext) {
        return new RCTTempPickerView(reactContext);
    }
    /**
     * Numeric props arrive as strings. A removed prop (null) leaves the wheel as it is;
     * Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    @ReactProp(name = "temp")
    public void setTemp(RCTTempPickerView view, String temp) {

        // The raw prop text is logged before the null check, so a removed prop logs as null.
        LogUtil.d("shifouyunxing   temp==",temp);
        if (temp != null) {
            view.setTemp(Integer.parseInt(temp));
        }
    }
    @ReactProp(name = "minValue")
    public void setMinValue(RCTTempPickerView view, String minValue) {
        if (minValue != null) {
            view.setMinValue(Integer.parseInt(minValue));
        }
    }
    @ReactProp(name = "maxValue")
    public void setMaxValue(RCTTempPickerView view, String maxValue) {
        if (maxValue != null) {
            view.setMaxValue(Integer.parseInt(maxValue));
        }
    }
    /**
     * Passed through unchanged; a removed unit (null) leaves the unit as it is.
     */
    @ReactProp(name = "unit")
    public void setUnit(RCTTempPickerView view, String tempUnit) {
        if (tempUnit != null) {
            view.setUnit(tempUnit);
        }
    }


    /**
     * Runs for each created view and hooks the public wheel field, so the events report that
     * view's own id.
     */
    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final RCTTempPickerView view) {
        view.temp.setOnTimeChangedListenner(new CustomNumberPicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int time) {
                WritableMap event = Arguments.createMap();
                // A wheel moved to 25 sends { temp: "25" }, the value as a string with no unit.
                event.putString("temp", String.valueOf(time));
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
            }
        });
    }

}
