/*
 * The preview surface's lifecycle drives the camera: surfaceCreated opens it and starts the
 * preview with this activity as frame callback, and surfaceDestroyed releases it. Each frame's
 * luminance is binarized and handed to a QR reader, and the shared found flag lets only the first
 * decoded text reach JS. onDestroy releases the camera again and unregisters the broadcast
 * receiver.
 */
package com.selvivo.guangdianhuiyijia.QrcodeScan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvivo.guangdianhuiyijia.MainApplication;
import com.selvivo.guangdianhuiyijia.R;

import java.io.IOException;

/**
 * Scans a QR code with the camera: the first code read goes to JS as the event "qrcodeResult"
 * with its text, and the screen closes. The "finish" broadcast closes it too.
 */
public class QrcodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String EVENT = "qrcodeResult";
    private Camera camera;
    /**
     * Set on the first successful decode; frames that arrive before finish takes effect then
     * return at once, so the event is emitted no more than once.
     */
    private boolean found;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ((SurfaceView) findViewById(R.id.qrcode_preview)).getHolder().addCallback(this);
        // Paired with the unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws, so the two must stay matched.
        registerReceiver(finishReceiver, new IntentFilter("finish"));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera cannot be opened or attached (for example, it is in use), the screen
        // closes instead of showing a blank preview.
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Routes every preview frame to onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (found) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The crop is the whole frame (offset 0,0, full width and height) with no mirroring. Only
        // the first width×height bytes, the luminance plane of the preview data, are read.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)));
        try {
            String text = new QRCodeReader().decode(bitmap).getText();
            // Set before emitting, so later frames stop even if emit or finish is slow.
            found = true;
            MainApplication.getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT, text);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next
        } catch (ReaderException e) {
            // a code not read cleanly: wait for the next
        }
    }

    /**
     * Nulls the field after releasing, so the second call (from onDestroy after surfaceDestroyed)
     * does nothing.
     */
    private void release() {
        if (camera != null) {
            // The callback is cleared first, so no frame reaches onPreviewFrame after the camera
            // is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
