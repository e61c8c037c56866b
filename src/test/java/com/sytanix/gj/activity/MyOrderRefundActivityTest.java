/*
 * Walks after-sales for lilei in two tests against the shop server. A refund of the paid order 2
 * first creates a 200×200 picture and serves it through PersonCenterActivityTest.Gallery. The test
 * checks that an empty reason is refused, adds a photo by feeding the pick and crop results by
 * hand, and then submits. The refund is kept as type "1" with the full 138.00, one uploaded
 * picture, and seller_state "1" on the order. A return of one box from the shipped order 3 is
 * refused three times (no reason, too much money, too many pieces) before one box at 59.00 is kept
 * as type "2".
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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

/** After-sales, logged in as lilei: a refund of the paid order (2), a return from the shipped one (3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = ShadowLocalActivityManager.class)
public class MyOrderRefundActivityTest {

    @Test
    public void refundOfAPaidOrderWithAPhoto() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // Storage permissions and a mounted state are needed before the gallery picture can be
        // written and later read by the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/cup.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery provider registered for the "media" authority serves this path, so the
        // content URI returned below resolves to the green PNG.
        PersonCenterActivityTest.Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(PersonCenterActivityTest.Gallery.class, "media");

        // 待发货: the paid order asks for a refund.
        MyOrderActivity orders = MyOrderActivityTest.myOrders(2);
        ExpandableListView paid = MyOrderActivityTest.tab(orders, 2, "不锈钢保温杯 500ml");
        View row = rowWith(paid, "不锈钢保温杯 500ml");
        assertEquals("申请退款", shown(row, R.id.tv_button));
        row.findViewById(R.id.tv_button).performClick();
        MyOrderRefundActivity refund = open(MyOrderRefundActivity.class, next(orders, MyOrderRefundActivity.class));
        // The refund offered is the order's full total, 138.00.
        assertEquals("138.00元", shown(refund, R.id.refund_monery_textview));

        // Without a reason it is refused.
        click(refund, R.id.sure_button);
        // Refused on the screen before any request; nothing is kept yet.
        assertEquals("请填写退款说明", ShadowToast.getTextOfLatestToast());

        // A photo from the gallery, cropped.
        ShadowActivity screen = shadowOf(refund);
        click(refund, R.id.imageview_add1);
        PopupWindow chooser = shadowOf(refund.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.select_photo_btn).performClick();
        // The gallery pick is answered first; only its OK result makes the screen start the crop,
        // which is read next.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        screen.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The cropped bitmap is returned under "data", as a crop intent's result carries it.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
        // The second add slot appearing shows the first photo was taken.
        assertEquals(View.VISIBLE, refund.findViewById(R.id.imageview_add2).getVisibility());

        type(refund, R.id.remark_edittext, "买重复了，还没发货请退款");
        click(refund, R.id.sure_button);
        untilToast("申请已提交");
        List<ShopData.Refund> refunds = server.refunds();
        // The newest refund is last, so it is the one this submit created.
        ShopData.Refund kept = refunds.get(refunds.size() - 1);
        assertEquals(2, kept.order_id);
        // Type "1" is this refund without goods back; the return in the other test is kept as "2".
        assertEquals("1", kept.refund_type);
        assertEquals("买重复了，还没发货请退款", kept.buyer_message);
        assertEquals(138.0, kept.refund_amount, 0.001);
        assertEquals(1, kept.pic_info.size());
        // The single picture name must exist among the server's uploads under the refund folder.
        assertNotNull(server.upload("data/upload/shop/refund/" + kept.pic_info.get(0).getAsString()));
        assertEquals("1", MyOrderActivityTest.order(server, 2).seller_state);
    }

    @Test
    public void returnOfOneItemOfAShippedOrder() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyOrderActivity orders = MyOrderActivityTest.myOrders(3);
        ExpandableListView shipped = MyOrderActivityTest.tab(orders, 3, "每日坚果礼盒 750g");
        View row = rowWith(shipped, "每日坚果礼盒 750g");
        assertEquals("申请退货退款", shown(row, R.id.refund_button));
        row.findViewById(R.id.refund_button).performClick();
        MyOrderRefundAndReturnGoodsActivity back = open(MyOrderRefundAndReturnGoodsActivity.class,
                next(orders, MyOrderRefundAndReturnGoodsActivity.class));
        // Prefilled with the line's refundable 118.00 and its 2 boxes bought; these are the limits
        // the checks below use.
        assertEquals("118.00", shown(back, R.id.refund_monery_edittext));
        assertEquals("2", shown(back, R.id.refund_num_edittext));
        requestsAnswered();

        // No reason chosen, then more than was paid, then more pieces than bought: refused.
        type(back, R.id.remark_edittext, "有一盒包装破损");
        // Checks run in order: reason first, then amount, then quantity, so each refusal is
        // reached by fixing the one before.
        click(back, R.id.sure_button);
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        click(back, R.id.reason_rl);
        PopupWindow reasons = shadowOf(back.getApplication()).getLatestPopupWindow();
        ListView list = reasons.getContentView().findViewById(R.id.pop_listview);
        // A null view is enough to choose position 0, the first reason in the popup list.
        list.performItemClick(null, 0, 0);
        assertEquals("商品质量问题", shown(back, R.id.refund_reason_textview));
        type(back, R.id.refund_monery_edittext, "120");
        click(back, R.id.sure_button);
        // 120 is more than the 118.00 refundable.
        assertEquals("填写退款金额不能大于可退金额", ShadowToast.getTextOfLatestToast());
        type(back, R.id.refund_monery_edittext, "59");
        // 59 now passes the amount check, but 3 boxes is more than the 2 bought.
        type(back, R.id.refund_num_edittext, "3");
        click(back, R.id.sure_button);
        assertEquals("填写退款数量不能大于已购买的数量", ShadowToast.getTextOfLatestToast());

        // One box back, 59.00 refunded.
        type(back, R.id.refund_num_edittext, "1");
        click(back, R.id.sure_button);
        untilToast("申请已提交");
        List<ShopData.Refund> refunds = server.refunds();
        ShopData.Refund kept = refunds.get(refunds.size() - 1);
        assertEquals(3, kept.order_id);
        // The return names the single order line "301", the nuts box, rather than the whole order.
        assertEquals("301", kept.rec_id);
        assertEquals("2", kept.refund_type);
        assertEquals(1, kept.goods_num);
        assertEquals(59.0, kept.refund_amount, 0.001);
        assertEquals("商品质量问题", kept.reason_info);
        assertEquals("有一盒包装破损", kept.buyer_message);
    }
}
