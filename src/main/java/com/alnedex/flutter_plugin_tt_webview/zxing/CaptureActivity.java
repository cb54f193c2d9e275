/*
 * Opens the camera as soon as the activity is created and builds its ScanListener by reflection
 * from the class name in the launching intent. The listener then fills the scan frame with its own
 * views. Frames are decoded one at a time: scanNextFrame arms a one-shot preview callback, and
 * decode reads that frame as luminance. A frame without a code re-arms the callback, so frames are
 * read only while one is wanted. After a success nothing re-arms it, and the listener resumes
 * through the CaptureTimerListener it was given. The preview starts once the surface exists, and
 * onDestroy releases the camera.
 */
package com.alnedex.flutter_plugin_tt_webview.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.zxing.listener.ScanListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR scanner: shows the camera preview and decodes preview frames with zxing until one holds
 * a code, then hands its text to the ScanListener that started it; startCameraScan scans on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";
    /**
     * Carries the listener's fully qualified class name: actionStart writes it and onCreate reads
     * it.
     */
    private static final String EXTRA_LISTENER = "SCAN_LISTENER_CLASS";

    public interface CaptureTimerListener {
        void startCameraScan();
    }

    private Camera camera;
    private ScanListener scanListener;
    /**
     * One reader is reused for every frame, and decode resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    /** The intent that opens the scanner with a new listener of the given class. */
    public static Intent actionStart(Activity activity, Class<? extends ScanListener> listener) {
        return new Intent(activity, CaptureActivity.class).putExtra(EXTRA_LISTENER, listener.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_capture_activity);
        try {
            // The listener is built through its no-argument constructor. A missing extra
            // (Class.forName(null) throws), an unknown class or a failing constructor lands in the
            // catch, which closes the activity before any camera is opened.
            scanListener = (ScanListener) Class.forName(getIntent().getStringExtra(EXTRA_LISTENER))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "no scan listener", e);
            finish();
            return;
        }
        FrameLayout frame = findViewById(R.id.fl_scan_fragment);
        scanListener.onCreate(this, frame, this::scanNextFrame);
        SurfaceView preview = findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        // Camera.open() gives the first back-facing camera, or null where there is none;
        // surfaceCreated binds the preview to it later.
        camera = Camera.open();
        // Arms the first one-shot callback, but frames arrive only after surfaceCreated has
        // started the preview.
        scanNextFrame();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "no preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // Clears the preview callback before releasing; nulling the field then makes any later
            // scanNextFrame call do nothing.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    private void scanNextFrame() {
        if (camera != null) {
            // A one-shot callback fires for a single frame and is then removed, so scanning goes
            // on only if each decode re-arms it.
            camera.setOneShotPreviewCallback(this::decode);
        }
    }

    /** Decodes one NV21 preview frame; a frame without a code asks for the next one. */
    private void decode(byte[] data, Camera frameCamera) {
        // With the default NV21 format the first width*height bytes are the Y plane, which is all
        // the luminance source reads; at 640x480 that is the first 307200 bytes.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The window is the whole frame from (0,0), and false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Success ends the loop, since no new callback is armed here.
            scanListener.onScanQRCodeSuccess(this, text);
        } catch (ReaderException e) {
            // ReaderException covers not-found, checksum and format failures, so any unreadable
            // frame asks for the next one.
            scanNextFrame();
        } finally {
            // Clears the reader's state after every attempt, whether it succeeded or failed.
            reader.reset();
        }
    }
}
