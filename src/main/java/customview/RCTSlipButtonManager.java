/*
 * Exposes RCTSlipButton to React Native as "RCTSlipButton". Two props set the checked state, and a
 * disabled prop turns touch off. Each toggle the user makes goes to JavaScript as a topChange
 * event whose value is the string "true" or "false".
 */
package customview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RCTSlipButtonManager extends SimpleViewManager<RCTSlipButton> {
    @Override
    public String getName() {
        return "RCTSlipButton";
    }

    @Override
    protected RCTSlipButton createViewInstance(ThemedReactContext reactContext) {
        return new RCTSlipButton(reactContext);
    }

    @ReactProp(name = "value")
    public void setValue(RCTSlipButton view, String value) {
        if(value!=null){
            // Only the exact text "true" checks the switch; "TRUE", "1" or any other text unchecks
            // it.
            view.setChecked(value.equals("true"));
        }
    }
    @ReactProp(name = "valueDefinition")
    public void setValueDefinition(RCTSlipButton view, String valueDefinition) {
        if(valueDefinition!=null){
            // Checked when the text starts with "enable"; shorter text is unchecked.
            view.setChecked(valueDefinition.startsWith("enable"));
        }

    }

    @ReactProp(name = "disabled")
    public void setTouchable(RCTSlipButton view, Boolean disabled) {
        // Touch works unless disabled is true; a removed prop (null) enables it again.
        view.setOnTouch(!Boolean.TRUE.equals(disabled));
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final RCTSlipButton view) {
        // The props change the state through setChecked, which never calls this listener, so only
        // user toggles produce events.
        view.setOnChangedListener(new RCTSlipButton.OnChangedListener() {
            @Override
            public void OnChanged(RCTSlipButton wiperSwitch, boolean checkState) {
                WritableMap event = Arguments.createMap();
                event.putString("value", checkState?"true":"false");
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
            }
        });
    }
}
