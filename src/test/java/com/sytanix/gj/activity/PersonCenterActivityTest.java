/*
 * Runs lilei's avatar change end to end on PersonCenterActivity against a local ShopServer.
 * Gallery is registered for the authority media, so resolving the picked content URI yields the
 * path of a real PNG on emulated external storage. The test grants the storage and camera
 * permissions, writes a 400×300 picture, and opens the chooser popup. It answers the pick and crop
 * results by hand and lets the upload finish. It then checks that the server's stored file is
 * 100×100, and that the profile shows a bitmap at once and again when reopened.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import shopserver.Member;
import shopserver.ShopServer;

/** The profile's avatar: a gallery picture, cropped, uploaded, then shown. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

    /** The media store as the gallery's pick answers it: the picked image's file path in column _data. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before registration; it is static because Robolectric builds the
         * provider instance itself.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI, projection or selection, returns a single row holding
            // the picture's path in the _data column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Always PNG, matching the file the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Bitmap filled(int width, int height, int color) {
        // A solid ARGB_8888 bitmap of the given size, used both for the gallery file and for the
        // crop's answer.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void avatarPickedCroppedUploadedAndShown() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // Permissions are granted before the screen opens, so the photo chooser goes straight to
        // the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Mounted state lets external storage be written and read as on a device with an SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A picture in the gallery.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 400×300 differs from the 100×100 crop, so the size checks below tell the uploaded
            // crop apart from the original picture.
            filled(400, 300, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        PersonCenterActivity profile = open(PersonCenterActivity.class);
        ShadowActivity screen = shadowOf(profile);
        click(profile, R.id.user_image_relativelayout);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The chooser is a PopupWindow, and its select-photo button starts the gallery pick for a
        // result.
        chooser.getContentView().findViewById(R.id.select_photo_btn).performClick();

        // The gallery answers with the picked picture, the crop screen with its 100×100 cut.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The number in the URI doesn't matter, because Gallery gives the same path for any URI.
        screen.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop must be asked for the file URI of the path Gallery returned, which shows the
        // content URI was turned into a file path.
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        screen.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", filled(100, 100, Color.RED)));
        // The upload runs as a request, so it must finish before the server is inspected.
        requestsAnswered();

        // The server holds it as lilei's avatar.
        Member lilei = server.memberByName("lilei");
        assertNotEquals("", lilei.member_avatar);
        // The stored bytes are read under the shop's avatar upload folder, joined with the file
        // name the member record now holds.
        byte[] stored = server.upload("data/upload/shop/avatar/" + lilei.member_avatar);
        assertNotNull(stored);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(stored));
        assertEquals(100, image.getWidth());
        assertEquals(100, image.getHeight());

        // The profile shows it, now and when opened again.
        ImageView avatar = profile.findViewById(R.id.user_imageview);
        // The background bitmap's width of 100 shows the cropped image is displayed rather than a
        // placeholder.
        assertEquals(100, ((BitmapDrawable) avatar.getBackground()).getBitmap().getWidth());
        // A newly opened profile must also show a bitmap, so the avatar is loaded from its saved
        // state and not only kept from the crop result.
        ImageView shownAgain = open(PersonCenterActivity.class).findViewById(R.id.user_imageview);
        assertTrue(shownAgain.getBackground() instanceof BitmapDrawable);
        assertEquals(100, ((BitmapDrawable) shownAgain.getBackground()).getBitmap().getWidth());
    }
}
