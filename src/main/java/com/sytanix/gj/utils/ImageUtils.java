/*
 * Bitmap helpers. savePhoto writes a bitmap as a PNG file on external storage and returns the file
 * path, or null on any failure. toRoundBitmap crops the bitmap to a square, draws a filled circle
 * as a mask and paints the bitmap through it, so everything outside the circle is transparent.
 */
package com.sytanix.gj.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {


    /**
     * 保存照片
     */
    public static String savePhoto(Bitmap bitmap, String path, String name) {
        // Stays null unless storage is mounted and compress succeeds, so null is the caller's only
        // failure signal.
        String stringPath = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(path);
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the directory still doesn't exist, the
                // FileOutputStream below throws FileNotFoundException, which is caught.
                dir.mkdirs();
            }
            // ".png" is appended to name, and an existing file of that name is overwritten.
            File myCaptureFile = new File(path, name + ".png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myCaptureFile);
                // A null bitmap skips compress, which leaves an empty file and a null return; PNG
                // is lossless, so the quality value 100 has no effect.
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    stringPath = myCaptureFile.getPath();
                    fos.flush();
                }
            } catch (FileNotFoundException e) {
                // A file that failed to open or write is deleted, so no partial PNG is left
                // behind.
                myCaptureFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                myCaptureFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed in finally whether or not the write succeeded, and fos
                    // stays null if opening the file failed.
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return stringPath;
    }


    /**
     * 将Bitmap转换成圆角
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // A portrait or square bitmap keeps its top square, while a landscape one is centred
        // horizontally. For example, 100x150 uses rows 0 to 100, and 200x100 uses columns 50 to
        // 150.
        if (width <= height) {
            // Integer division happens before the float assignment, so an odd side such as 101
            // gives a radius of 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            left = (width - height) / 2;
            right = width - left;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent, so pixels outside the mask stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A rounded rectangle whose radius is half the side is a full circle; only its opacity
        // matters as a mask, not the grey colour.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the drawn bitmap only where the circle is already opaque and discards it
        // elsewhere.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }


}
