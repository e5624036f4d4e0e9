/*
 * Exposes the curtain control to React Native as RCTCurtainlor. The cStyle prop carries a JSON
 * object whose width and height are fractions of the screen size in pixels and whose rate sets the
 * opening. Separate rate and isControllable props arrive as strings and are parsed before reaching
 * the view. Each rate change from a drag goes back to JavaScript as a topChange event with the
 * value and whether the finger is still down.
 */
package customview;

import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.json.JSONException;
import org.json.JSONObject;

public class RCTCurtainlorManager extends SimpleViewManager<RCTCurtainlor> {
    @Override
    public String getName() {
        Log.e("RCTCurtainlorManager", "getName");
        return "RCTCurtainlor";
    }

    @Override
    protected RCTCurtainlor createViewInstance(ThemedReactContext themedReactContext) {
        Log.e("RCTCurtainlorManager", "createViewInstance");
        // Starts at 100 by 100 pixels until cStyle sets the real size.
        return new RCTCurtainlor(themedReactContext, 100, 100);
    }


    @ReactProp(name = "cStyle")
    public void cStyle(RCTCurtainlor view, String style) {
        Log.e("RCTCurtainlorManager", "RCTCurtainlorManager:" + style);
        try {
            JSONObject jsonObject = new JSONObject(style);
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Fractions scale the display size, so width 0.5 on a 1080-pixel-wide screen gives
            // 540. A missing key makes optDouble return NaN, which the int cast turns into 0.
            int width = (int) (jsonObject.optDouble("width") * screenWidth);
            int height = (int) (jsonObject.optDouble("height") * screenHeight);
            // Rate defaults to 0 when absent.
            float rate = (float) jsonObject.optDouble("rate", 0);

            Log.e("RCTCurtainlorManager", style);
            view.setData(width, height, rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "rate")
    public void setRate(RCTCurtainlor view, String rate) {
        Log.e("RCTCurtainlorManager", "setRate:" + rate);
        // A removed rate (null) leaves the curtain as it is; non-numeric text throws
        // NumberFormatException.
        if (rate != null) {
            view.setRate(Float.parseFloat(rate));
        }
    }

    @ReactProp(name = "isControllable")
    public void setIsControllable(RCTCurtainlor view, String isControllable) {
        Log.e("RCTCurtainlorManager", "setIsControllable:" + isControllable);
        // parseBoolean is true only for "true" in any letter case; null or any other text turns
        // control off.
        view.setControlable(Boolean.parseBoolean(isControllable));
    }

    // 添加一个事件监听器，例如当 rate 的数值一发生变化时就触发
    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final RCTCurtainlor view) {
        Log.e("RCTCurtainlorManager", "addEventEmitters");
        view.setOnRateChangeListener(new RCTCurtainlor.OnRateChangeListener() {
            // 窗帘打开程度改变时,触发的事件
            @Override
            public void onRateChanged(float value, boolean state) {
                WritableMap event = Arguments.createMap();
                event.putDouble("value", value);
                // state is true while dragging and false once the finger lifts or the gesture is
                // cancelled.
                event.putBoolean("state", state);
                Log.d("====OnChanged ", "progresshty" + value + ":" + state);
                reactContext
                        .getJSModule(RCTEventEmitter.class)
                        .receiveEvent(
                                view.getId(),
                                "topChange", event
                        );
            }
        });
    }

}
