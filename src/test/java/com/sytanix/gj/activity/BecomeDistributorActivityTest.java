/*
 * Fills in and sends lilei's promoter application on both pages, 微商 and 加盟商, and checks the
 * application and the photo bytes the server keeps. Setup grants storage and camera permissions,
 * mounts external storage and registers the gallery provider under media before the screen opens.
 * Photos are written as PNG files in DCIM, set as the gallery's next pick and fed back through the
 * screen's pick result. The 微商 page then also asks for a crop, which the test answers with its own
 * bitmap.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.gj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The application to become a promoter, as 微商 and as 加盟商, logged in as lilei. */
@RunWith(RobolectricTestRunner.class)
public class BecomeDistributorActivityTest {

    /**
     * Both fields are set afresh by logInAndOpen before each test.
     */
    private ShopServer server;
    private BecomeDistributorActivity apply;

    @Before
    public void logInAndOpen() throws Exception {
        server = server();
        logIn("lilei", "abc123", "登录成功");
        // The permissions are granted before the screen opens, so none is missing when photos are
        // picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A mounted state lets pictures be written under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PersonCenterActivityTest.Gallery.class, "media");
        apply = open(BecomeDistributorActivity.class);
    }

    private View page(Class<? extends Fragment> type) {
        // Fragments are matched by type, so a subclass of the page class would also match; the
        // first match wins.
        for (Fragment fragment : apply.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // A missing page fails the test with the page's name rather than giving a null view.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** A picture in the gallery, which the media store gives as the next pick. */
    private static File picture(String name, int color) throws Exception {
        // Each call writes a 200×150 PNG of one colour; reusing a name overwrites the file.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path becomes the gallery's next answer, so picture must be called before the pick it
        // serves.
        PersonCenterActivityTest.Gallery.picture = picture.getPath();
        return picture;
    }

    /** The gallery answers the screen's pick with the picture of the media store. */
    private void picked(ShadowActivity screen) {
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        // The screen must ask with ACTION_PICK; the reply's URI, item 7, points at the registered
        // provider.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        screen.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void weChatSellerApplicationSentWithItsPhotoAndKept() throws Exception {
        // rbtn_2 shows the 微商 page; the 加盟商 page is found without it.
        click(apply, R.id.rbtn_2);
        View form = page(DifferentialFragment.class);
        type(form, R.id.edit_name, "李雷");
        type(form, R.id.edit_tel, "010-6000000");
        type(form, R.id.edit_detail_address, "中关村大街1号");
        type(form, R.id.et_wechat_describe, "三个微信群，共五百人");
        ShadowToast.reset();
        form.findViewById(R.id.btn_submit).performClick();
        // A landline number is refused as a mobile number.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_tel, "13800000001");

        // The region from the wheels, as first shown.
        form.findViewById(R.id.tv_shop_address).performClick();
        PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheels.getContentView().findViewById(R.id.tv_sure).performClick();
        String region = ((TextView) form.findViewById(R.id.tv_shop_address)).getText().toString();
        // The untouched wheels still give a region of at least two space-separated parts, which is
        // kept to compare with the server.
        assertTrue(region, region.split(" ").length >= 2);

        // A photo from the gallery, cut to 100×100.
        picture("licence.png", Color.BLUE);
        form.findViewById(R.id.imgOne).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_photo_btn).performClick();
        ShadowActivity screen = shadowOf(apply);
        picked(screen);
        // After the pick, this page asks for a crop, and the reply's data extra is a 100×100
        // bitmap.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
        // With one photo set, the second slot appears.
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgTwo).getVisibility());
        // Nothing has been sent before submit.
        assertTrue(server.applications().isEmpty());

        ShadowToast.reset();
        form.findViewById(R.id.btn_submit).performClick();
        untilToast("申请已提交");
        assertTrue(apply.isFinishing());
        List<ShopData.PromoterApplication> kept = server.applications();
        assertEquals(1, kept.size());
        ShopData.PromoterApplication application = kept.get(0);
        assertEquals("1", application.member_id);
        // Type 1 is the 微商 application; type 2 below is the 加盟商 one.
        assertEquals("1", application.type);
        assertEquals("李雷", application.name);
        assertEquals("13800000001", application.mobile);
        assertEquals(region, application.address);
        assertEquals("中关村大街1号", application.detail_address);
        assertEquals("三个微信群，共五百人", application.description);
        assertEquals(1, application.photos.size());
        // The one photo reached the server with some content.
        assertTrue(server.upload(application.photos.get(0)).length > 0);
    }

    @Test
    public void franchiseeApplicationSentWithTwoPhotosAndKept() throws Exception {
        View form = page(FranchiseeFragment.class);
        type(form, R.id.edit_name, "李雷");
        type(form, R.id.edit_tel, "13800000001");
        type(form, R.id.edit_address, "北京市海淀区中关村大街1号");
        type(form, R.id.edit_describe, "临街店面80平米");
        ShadowActivity screen = shadowOf(apply);
        File shopFront = picture("front.png", Color.GREEN);
        // Here a tap on the slot starts the pick with no popup, and no crop follows: a crop
        // request would be the next started intent and would fail the second picked check.
        form.findViewById(R.id.imgOne).performClick();
        picked(screen);
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgTwo).getVisibility());
        File licence = picture("licence.png", Color.BLUE);
        form.findViewById(R.id.imgTwo).performClick();
        picked(screen);

        ShadowToast.reset();
        form.findViewById(R.id.btn_submit).performClick();
        untilToast("申请已提交");
        ShopData.PromoterApplication application = server.applications().get(0);
        assertEquals("2", application.type);
        assertEquals("北京市海淀区中关村大街1号", application.address);
        assertEquals("临街店面80平米", application.description);
        assertEquals(2, application.photos.size());
        assertArrayEquals(Files.readAllBytes(shopFront.toPath()), server.upload(application.photos.get(0)));
        // Both uploads match the files byte for byte, in the order picked: shop front, then
        // licence.
        assertArrayEquals(Files.readAllBytes(licence.toPath()), server.upload(application.photos.get(1)));
    }
}
