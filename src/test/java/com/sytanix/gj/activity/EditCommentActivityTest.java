/*
 * Follows a goods comment from start to end. The orders list's to-comment tab opens the comment
 * screen, where stars, two camera photos and a text are entered; the first photo is then deleted
 * in the image viewer, and the text may be at most 140 characters. After submitting, the stub
 * server must hold the score, the text and one uploaded image, and the goods' comments list must
 * show the new comment first. Media answers the media provider's calls and takePhoto() plays the
 * camera and cropper by hand, so no camera app is run.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytanix.gj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** lilei comments on his received order 4 (婴儿配方奶粉 900g, goods 101) from my orders' 待评价 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = ShadowLocalActivityManager.class)
public class EditCommentActivityTest {

    /**
     * The media store as the camera's start asks it (the app targets API 28): the file handed to
     * the camera is scanned into a content Uri, whose _data is that file.
     */
    public static class Media extends PersonCenterActivityTest.Gallery {
        /**
         * Keeps the file path passed in as arg in picture and returns a content Uri built from
         * that path's hash code under EXTRA_STREAM, so different paths normally get different
         * Uris; two paths with equal hash codes would share one.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            picture = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
            return out;
        }
    }

    /**
     * Takes a photo for the row through its empty photo slot: the camera (which writes the
     * picture where it is asked to, in the colour given), then the cropper. Returns the file.
     */
    static File takePhoto(EditCommentActivity screen, LinearLayout strip, int color) throws Exception {
        // The empty slot is the strip's last child, since taken photos sit before it; tapping it
        // opens the chooser pop-up read below.
        tap(strip.getChildAt(strip.getChildCount() - 1));
        PopupWindow chooser = shadowOf(screen.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.make_photo_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo;
        try (Cursor file = screen.getContentResolver().query(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            file.moveToFirst();
            photo = new File(file.getString(0));
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 200x200 solid-colour PNG serves as the shot; using a different colour on each call
            // gives the two photos different bytes, which the upload check at the end depends on.
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data is enough, because the picture is already in the output file; the
        // screen must then start the cropper, whose result is returned the same way.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        return photo;
    }

    @Test
    public void starsTextAndAPhotoThenListedWithTheGoodsComments() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");

        MyOrderActivity orders = MyOrderActivityTest.myOrders(4);
        ExpandableListView toComment = MyOrderActivityTest.tab(orders, 4, "婴儿配方奶粉 900g");
        View order = rowWith(toComment, "婴儿配方奶粉 900g");
        assertEquals("立即评价", shown(order, R.id.tv_button));
        tap(order.findViewById(R.id.tv_button));
        EditCommentActivity edit = open(EditCommentActivity.class, next(orders, EditCommentActivity.class));
        View goods = row(edit.<ListView>findViewById(R.id.listview), 0);
        assertEquals("婴儿配方奶粉 900g", shown(goods, R.id.tv_good_name));

        // Four stars.
        tap(goods.findViewById(R.id.star_checkbox3));
        assertTrue(((CheckBox) goods.findViewById(R.id.star_checkbox2)).isChecked());
        assertTrue(!((CheckBox) goods.findViewById(R.id.star_checkbox4)).isChecked());

        // Two photos taken; the first one, looked at, is deleted there.
        LinearLayout strip = goods.findViewById(R.id.photo_value);
        File first = takePhoto(edit, strip, Color.RED);
        File second = takePhoto(edit, strip, Color.BLUE);
        // Two photos plus the empty slot.
        assertEquals(3, strip.getChildCount());
        tap(strip.getChildAt(0));
        ShadowActivity.IntentForResult look = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(first.getPath(), look.intent.getStringExtra("path"));
        SL_ImageActivity viewer = open(SL_ImageActivity.class, look.intent);
        click(viewer, R.id.delete_button);
        assertTrue(viewer.isFinishing());
        // The viewer's result code and intent are passed back to the comment screen by hand; only
        // then must the strip drop to one photo and the slot.
        shadowOf(edit).receiveResult(look.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(2, strip.getChildCount());

        // Typed up to 140 characters; one more is refused and taken off again.
        EditText text = goods.findViewById(R.id.edittext);
        // 140 copies of one character, made by replacing the NUL chars of a fresh array.
        String full = new String(new char[140]).replace('\0', '好');
        text.setText(full);
        text.setSelection(140);
        // Inserting a 141st character at the cursor must be refused with the toast and taken back
        // out, so the field equals full again.
        text.getText().insert(text.getSelectionStart(), "！");
        assertEquals("输入的字数最多140个字！", ShadowToast.getTextOfLatestToast());
        assertEquals(full, text.getText().toString());
        // The real text is inserted into an emptied field the same way, well under the limit.
        text.setText("");
        text.getText().insert(0, "宝宝很爱喝，冲泡方便。");

        click(edit, R.id.sure_relativelayout);
        untilToast("感谢您的评论");
        assertTrue(edit.isFinishing());
        // The order's evaluation_state must become 1 once the comment is accepted.
        assertEquals(1, MyOrderActivityTest.order(server, 4).evaluation_state);
        // The new comment is the last one the server holds.
        ShopData.Comment kept = server.comments().get(server.comments().size() - 1);
        assertEquals("101", kept.geval_goodsid);
        assertEquals(4, kept.geval_scores);
        assertEquals("宝宝很爱喝，冲泡方便。", kept.geval_content);
        // The image name is expected as 1_c, then the comment id, then _1.jpg; for comment 14 that
        // gives 1_c14_1.jpg.
        assertEquals("1_c" + kept.geval_id + "_1.jpg", kept.geval_image);
        // Matching the second photo's bytes shows that the deleted first photo was not the one
        // uploaded.
        assertArrayEquals(Files.readAllBytes(second.toPath()),
                server.upload("data/upload/shop/member/1/" + kept.geval_image));
        until("nothing left to comment on",
                () -> MyOrderActivityTest.page(orders, 4).findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // The goods' comments list it first, with its photo.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
        GoodsDetailActivity page = GoodsDetailActivityTest.page("101", "婴儿配方奶粉 900g");
        click(page, R.id.comment_relativelayout);
        AllCommentActivity comments = open(AllCommentActivity.class, next(page, AllCommentActivity.class));
        ListView list = comments.findViewById(R.id.listView);
        // The first page holds 10 rows while the tab counts 13 in all: the goods page's 12 earlier
        // comments plus this one.
        until("comments", () -> rows(list) == 10);
        assertEquals("全部(13)", shown(comments, R.id.all_checkbox));
        assertEquals("宝宝很爱喝，冲泡方便。", shown(row(list, 0), R.id.comment_textview));
        // One child in its photo strip, the single uploaded picture.
        assertEquals(1, row(list, 0).<LinearLayout>findViewById(R.id.photo_value).getChildCount());
    }
}
