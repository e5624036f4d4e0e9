/*
 * Exposes the colour picker view to React Native as RCTColorPickerView. The RGB and lightness
 * props arrive as strings and are cached on the manager. Once both are known, they are converted
 * to 0–100 channels and sent to setCurrentPosition. A colour picked by touch returns to JavaScript
 * as a topChange event with a six-digit hex rgb and the lightness.
 */
package customview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RCTColorPickerViewManager extends SimpleViewManager<RCTColorPickerView> {
    /**
     * Held on the manager, so they are shared by every view it creates and keep their last
     * non-empty value.
     */
    String rgb = "";
    String lightness = "";

    @Override
    public String getName() {
        return "RCTColorPickerView";
    }

    @Override
    protected RCTColorPickerView createViewInstance(ThemedReactContext reactContext) {
        return new RCTColorPickerView(reactContext);
    }

    // 将一个字符串直接作为属性
    @ReactProp(name = "RGB")
    public void setRGB(RCTColorPickerView view, String RGB) {
        int localColor = 0;
        if (RGB != null && !RGB.equals("")) {

            rgb = RGB;
            // Parsed as plain hex without a leading #, so "ff8000" gives 0xFF8000. An empty or
            // null RGB leaves localColor at 0 and the cache unchanged.
            localColor = Integer.parseInt(RGB, 16);
        }

        if (!lightness.equals("")) {
            // Each channel maps 0–255 to 0–100 with truncation; 0x80 gives 128 * 100 / 255 =
            // 50.19, so 50.
            int blueValue = (int) ((localColor & 0xff) * 100F / 255F);
            int greenValue = (int) (((localColor & 0xff00) >> 8) * 100F / 255F);
            int redValue = (int) (((localColor & 0xff0000) >> 16) * 100F / 255F);

            view.setCurrentPosition(redValue, greenValue, blueValue, Integer.parseInt(lightness));
        }
    }

    // 将一个字符串直接作为属性
    @ReactProp(name = "lightness")
    public void setLightness(RCTColorPickerView view, String light) {
        if (light != null && !light.equals("")) {
            lightness = light;
        }

        if (!rgb.equals("") && !lightness.equals("")) {

            // The cached value is used, so a cleared light keeps the last lightness.
            int lightValue = Integer.parseInt(lightness);
            int localColor = Integer.parseInt(rgb, 16);
            int blueValue = (int) ((localColor & 0xff) * 100F / 255F);
            int greenValue = (int) (((localColor & 0xff00) >> 8) * 100F / 255F);
            int redValue = (int) (((localColor & 0xff0000) >> 16) * 100F / 255F);

            view.setCurrentPosition(redValue, greenValue, blueValue, lightValue);
        }
    }

    // 添加一个事件监听器，当选中的颜色发生变化时就触发
    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final RCTColorPickerView view) {
        view.setOnColorChangedListenner(new RCTColorPickerView.OnColorChangedListener() {
            // 颜色改变时,触发的事件
            @Override
            public void onColorChanged(int color, int lightness) {
                String colorHex = Integer.toHexString(color);
                WritableMap event = Arguments.createMap();
                // The sampled colour is opaque, so toHexString yields eight digits starting with
                // ff. The substring drops those two, turning 0xFF00FF80 into "00ff80".
                event.putString("rgb", colorHex.substring(2, 8));
                event.putInt("light", lightness);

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
