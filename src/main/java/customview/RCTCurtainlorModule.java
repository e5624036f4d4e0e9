/*
 * Registers a native module with no methods under the name RCTCurtainlorModule, keeping only the
 * application context it was built with.
 */
package customview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RCTCurtainlorModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactApplicationContext;

    public RCTCurtainlorModule(ReactApplicationContext reactContext) {
        // 必须实现的 constructor
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        // 返回的这个 String 在 JS 端标识这个类
        return "RCTCurtainlorModule";
    }

}
