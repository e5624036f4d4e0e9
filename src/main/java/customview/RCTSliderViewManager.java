/*
 * Exposes RCTSliderNewView to React Native as "RCTSliderView". The cStyle prop sizes the slider
 * from fractions of the screen. The rate and isControllable props arrive as strings. Drag updates
 * go back to JavaScript as topChange events that carry value and state.
 */
package customview;

import android.content.Context;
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

public class RCTSliderViewManager extends SimpleViewManager<RCTSliderNewView> {
    Context context;

    @Override
    public String getName() {
        return "RCTSliderView";
    }

    @Override
    protected RCTSliderNewView createViewInstance(ThemedReactContext themedReactContext) {
        Log.e("RCTCurtainlorManager", "createViewInstance");
        // Starts at 100 by 100 px, with rate 1 and touch off, until props arrive.
        return new RCTSliderNewView(themedReactContext, 100, 100);
    }

    @ReactProp(name = "cStyle")
    public void cStyle(RCTSliderNewView view, String json) {
        // width and height are fractions of the screen size
        Log.e("RCTCurtainlorManager", "RCTCurtainlorManager:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // For example, width 0.5 on a 1080 px wide screen gives 540 px. optDouble has no
            // fallback here, so a missing key gives NaN, and casting NaN to int yields 0 px.
            int width = (int) (jsonObject.optDouble("width") * screenWidth);
            int height = (int) (jsonObject.optDouble("height") * screenHeight);
            // A missing rate falls back to 0, the top of the band.
            float rate = (float) jsonObject.optDouble("rate", 0.0);

            Log.e("RCTCurtainlorManager", json);
            view.setData(width, height, rate);
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the slider keeps its previous size and rate.
            e.printStackTrace();
        }
    }

    /**
     * A removed rate (null) leaves the slider as it is; parseFloat throws on non-numeric text.
     */
    @ReactProp(name = "rate")
    public void setRate(RCTSliderNewView view, String rate) {//0-1
        Log.e("RCTCurtainlorManager", "setRate:" + rate);
        if (rate != null) {
            view.setRate(Float.parseFloat(rate));
        }
    }

    @ReactProp(name = "isControllable")
    public void setIsControllable(RCTSliderNewView view, String isControllable) {
        Log.e("RCTCurtainlorManager", "setIsControllable:" + isControllable);
        // Boolean.parseBoolean is true only for "true", ignoring case, so null or any other text
        // turns touch off.
        view.setControlable(Boolean.parseBoolean(isControllable));
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final RCTSliderNewView rctSliderNewView) {
        rctSliderNewView.setOnRateChangeListener(new RCTSliderNewView.OnRateChangeListener() {

            @Override
            public void onRateChanged(float rate, boolean state) {
                WritableMap event = Arguments.createMap();
                // value is the rate from 0 to 1, and state is true while dragging and false when
                // the gesture ends.
                event.putDouble("value", rate);
                event.putBoolean("state", state);//true拖动 false结束
                Log.d("====OnChanged ", "progresshty" + rate + ":" + state);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rctSliderNewView.getId(), "topChange", event);
            }
        });
    }
}
