// Stand-in for React Native's ReactApplicationContext: the bridge's context on the application.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    ReactApplicationContext(Context context, JsSide js) {
        super(context.getApplicationContext(), js);
    }
}
