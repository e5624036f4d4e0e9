// Stand-in for the camera-cloud SDK's live view: the camera's stream from the cloud, or why there
// is none.
package com.videogo.ui.realplay;

import android.os.Bundle;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.ui.EZScreen;

import java.util.Collections;

public class EZRealPlayActivity extends EZScreen {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo camera = (EZCameraInfo) getIntent().getSerializableExtra(EXTRA_CAMERA_INFO);
        String state;
        try {
            state = "播放 " + EZOpenSDK.getInstance().liveStream(camera.getDeviceSerial(), camera.getCameraNo());
        } catch (BaseException e) {
            state = e.getMessage();
        }
        show(camera.getCameraName(), Collections.singletonList(state));
    }
}
