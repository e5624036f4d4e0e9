// Stand-in for the camera-cloud SDK's alarm messages screen: the device's messages.
package com.videogo.ui.message;

import android.os.Bundle;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.ui.EZScreen;

import java.util.Collections;

public class EZMessageActivity2 extends EZScreen {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serial = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        try {
            show(serial, EZOpenSDK.getInstance().messages(serial));
        } catch (BaseException e) {
            show(serial, Collections.singletonList(e.getMessage()));
        }
    }
}
