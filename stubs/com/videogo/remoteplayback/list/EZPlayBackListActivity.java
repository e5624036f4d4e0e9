// Stand-in for the camera-cloud SDK's records screen: the camera's records of the queried day.
package com.videogo.remoteplayback.list;

import android.os.Bundle;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.ui.EZScreen;

import java.util.Collections;

public class EZPlayBackListActivity extends EZScreen {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo camera = (EZCameraInfo) getIntent().getSerializableExtra(EXTRA_CAMERA_INFO);
        String date = getIntent().getStringExtra("queryDate");
        try {
            show(camera.getCameraName() + " " + date, EZOpenSDK.getInstance().records(camera.getDeviceSerial(), camera.getCameraNo(), date));
        } catch (BaseException e) {
            show(date, Collections.singletonList(e.getMessage()));
        }
    }
}
