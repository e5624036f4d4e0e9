// Stand-in for React Native's ReactActivity: the screen the JS app draws into. While in front it
// is the current activity of the application's JS side.
package com.facebook.react;

import android.support.v7.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {

    protected String getMainComponentName() {
        return null;
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ReactApplication) getApplication()).getReactNativeHost().getJsSide().setCurrentActivity(this);
    }
}
