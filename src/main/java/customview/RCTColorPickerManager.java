/*
 * Bridges a native colour picker view to React Native under the name RCTColorPicker. The rgbColor
 * prop arrives as one JSON string whose fields are unpacked and passed to the view's setColor.
 * Each colour change the view reports goes back to JavaScript as a topChange event carrying the
 * hex string.
 */
package customview;

import android.graphics.Color;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class RCTColorPickerManager extends SimpleViewManager<RCTColorPicker> {

    @Override
    public String getName() {
        return "RCTColorPicker";
    }

    @Override
    protected RCTColorPicker createViewInstance(ThemedReactContext reactContext) {
        return new RCTColorPicker(reactContext);
    }

    // 将一个字符串直接作为属性
    @ReactProp(name = "rgbColor")
    public void setRgbColor(RCTColorPicker view, String colorStr) {
        // The string must be a JSON object with switch_ch as a boolean, color as text that
        // Color.parseColor accepts, such as "#ff8000", and light as numeric text. If a key is
        // missing, get returns null and the chained call throws.
        JsonObject jsonObject = new Gson().fromJson(colorStr, JsonObject.class);
        boolean switch_ch = jsonObject.get("switch_ch").getAsBoolean();
        int color = Color.parseColor(jsonObject.get("color").getAsString());
        float light = Float.parseFloat(jsonObject.get("light").getAsString());
        view.setColor(switch_ch, color, light);
    }

    // 添加一个事件监听器，当颜色发生变化时就触发
    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final RCTColorPicker view) {
        view.setOnColorChangedListener(new RCTColorPicker.OnColorChangedListener() {
            // 颜色改变时,触发的事件
            @Override
            public void onColorChange(int[] argb, String hexStr) {
                WritableMap event = Arguments.createMap();
                event.putString("rgbColor", hexStr);
                // The event is addressed by the view's React tag, so JavaScript receives it on the
                // matching component.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(), "topChange", event);
            }
        });

    }
}
