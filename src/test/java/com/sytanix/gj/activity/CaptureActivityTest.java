/*
 * Drives the scanner activity's camera preview with frames built in memory. It fires the preview
 * surface's creation callbacks by hand so the activity opens its camera, reads the chosen preview
 * size, then pushes NV21 frames through the shadow camera's preview callback. A blank frame does
 * not open a page, and neither does a frame holding a plain link, which only fills the result
 * text. A frame whose link carries the app's scan tag and a goods id must close the scanner and
 * start the goods page with that id. frame() sizes each buffer from the camera's current preview
 * size.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sytanix.gj.R;
import com.sytanix.gj.utils.Contants;
import com.sytanix.zxing.scan.activity.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The code scanner, with frames of the camera's preview held up to it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void goodsCodeOpensTheGoodsPageOtherCodesAreShown() throws Exception {
        CaptureActivity scanner = open(CaptureActivity.class);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        // Robolectric's fake holder does not create the surface by itself; calling surfaceCreated
        // on every registered callback is what lets the activity start its camera and preview,
        // which the assert below checks.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is taken from the activity's private field so that its shadow pushes frames
        // into the same preview callback the activity registered.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        ShadowCamera shadow = shadowOf(camera);
        assertTrue(shadow.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        String about = "http://m.shop.example/wap/tmpl/about.html";
        // The blank frame goes first, so a frame with no code is seen to change nothing before a
        // readable one arrives.
        shadow.invokePreviewCallback(frame(size, null));
        shadow.invokePreviewCallback(frame(size, about));
        TextView result = (TextView) scanner.findViewById(R.id.result_text);
        until("the code's text", () -> about.equals(result.getText().toString()));
        assertNull("neither frame opened a page", shadowOf(scanner).getNextStartedActivity());

        // Only this link contains the scan tag, so only it should count as a goods code; the text
        // after the tag, 1001, is expected back as the good_id extra.
        shadow.invokePreviewCallback(frame(size, "http://m.shop.example/" + Contants.SCAN_TAG + "1001"));
        until("the scanner closes", scanner::isFinishing);
        assertEquals("1001", next(scanner, GoodsDetailActivity.class).getStringExtra("good_id"));
    }

    /** A preview frame (NV21) of white paper, with a QR code of the text in its middle if any. */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        int width = size.width;
        int height = size.height;
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size,
        // so the buffer is width*height*3/2 bytes; for 640x480 that is 307200 luma plus 153600
        // chroma bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 0xff);
        // Chroma 0x80 is the neutral value, so together with luma 0xff the whole image is plain
        // white.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        if (text != null) {
            // The code is three quarters of the height and centred; for 640x480 the side is 360,
            // left is 140 and top is 60, leaving a white margin all round.
            int side = height * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Only the luma byte of each dark module is set to black; the chroma plane
                        // is left neutral.
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
