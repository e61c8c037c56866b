/*
 * Shows the camera preview and scans it for codes, one frame at a time. openCamera runs once the
 * screen is resumed and the surface exists (hasSurface), and closeCamera runs on pause or when the
 * surface goes. requestFrame asks for a single frame, and onPreviewFrame hands it to the decoding
 * thread. decode posts the text, or null, back to the main thread, which then either asks for
 * another frame or passes the text to handleResult. A new frame is asked for only after the last
 * one's result has come back.
 */
package com.sytanix.zxing.scan.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sytanix.gj.R;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.utils.Contants;

import java.io.IOException;
import java.util.List;

/**
 * 扫一扫: shows the camera's preview and reads each preview frame for a QR or bar code, one frame
 * at a time on a decoding thread. A code that holds the shop's goods link (Contants.SCAN_TAG)
 * opens that goods page and closes the scanner; any other code is shown as text and scanning
 * goes on. The camera is opened while the screen is in front and its surface exists.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mPreviewView;
    private TextView mResultText;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; it lets onResume open the camera at once
     * when the surface outlived the pause.
     */
    private boolean hasSurface;
    private int previewWidth;
    private int previewHeight;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Made on the main thread, so the decode results posted to it are handled there, where the
     * views and the camera are used.
     */
    private final Handler handler = new Handler();
    /** Used on the decoding thread only. */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        mResultText = (TextView) findViewById(R.id.result_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread is made each time because onPause quits the previous one.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = mPreviewView.getHolder();
        holder.addCallback(this);
        if (hasSurface) {
            openCamera(holder);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        decodeThread.quit();
        // While the surface still exists the callback stays, so surfaceDestroyed can still clear
        // hasSurface and release the camera.
        if (!hasSurface) {
            mPreviewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The preview draws on this surface, so the camera is let go before the surface
        // disappears.
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated may reach here; the later call does nothing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters, so the size is the one the camera uses for the frames that
            // decode reads.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera cannot be had; closeCamera
            // releases whatever was opened before the failure.
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clearing the callback first keeps a frame from arriving for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame comes to onPreviewFrame. */
    private void requestFrame() {
        if (camera != null) {
            // A one-shot callback delivers a single frame, so frames do not pile up on the
            // decoding thread while one is being read.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is copied now, on the main thread, so the decoding thread works with the size
        // this frame was taken at even if the camera is reopened meanwhile.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /** On the decoding thread: the frame's luminance (its Y plane) read for a code. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The luminance source reads the first width × height bytes as the Y plane and crops
            // nothing; false leaves the image unmirrored. A buffer that is too short throws
            // IllegalArgumentException, which is treated like a frame with no code.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Resetting after every attempt keeps the reader's state from one frame out of the
            // next.
            reader.reset();
        }
        final String text = result == null ? null : result.getText();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    requestFrame();
                } else {
                    handleResult(text);
                }
            }
        });
    }

    private void handleResult(String text) {
        // A result posted before the screen closed can still arrive; it is dropped in that case.
        if (isFinishing()) {
            return;
        }
        int at = text.indexOf(Contants.SCAN_TAG);
        if (at >= 0) {
            // The goods id is what follows the tag, up to the first '&': with tag T, the text
            // "xT123&a=b" gives "123", and so does "xT123".
            String goodsId = text.substring(at + Contants.SCAN_TAG.length());
            if (goodsId.indexOf('&') >= 0) {
                goodsId = goodsId.substring(0, goodsId.indexOf('&'));
            }
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("good_id", goodsId);
            startActivity(intent);
            finish();
        } else {
            // Any other code is shown, and scanning goes on with the next frame.
            mResultText.setText(text);
            requestFrame();
        }
    }
}
