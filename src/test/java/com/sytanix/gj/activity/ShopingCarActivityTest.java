/*
 * Tests the cart screen as hanmeimei, member 2 on the server, with a tall screen qualifier so the
 * expandable list lays out all its rows. cartShown waits until a row with the given text appears.
 * quantity sums goods_num over member 2's cart lines with that goods id and gives 0 when there are
 * none. The test refuses an empty checkout, raises the 400g goods to its stock of three, deletes
 * the cup through a long press and a dialog, then checks the selected total.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ExpandableListView;

import com.sytanix.gj.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The cart, logged in as hanmeimei: 婴儿配方奶粉 900g and 400g from 自营旗舰店, 2 不锈钢保温杯 from 生活馆. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopingCarActivityTest {

    /** The cart once it shows the goods. */
    static ExpandableListView cartShown(ShopingCarActivity cart, String goods) throws InterruptedException {
        ExpandableListView list = cart.findViewById(R.id.expandable_listview);
        until(goods + " in the cart", () -> rowWith(list, goods) != null);
        return list;
    }

    static int quantity(ShopServer server, String goodsId) {
        return server.cart("2").stream().filter(line -> line.goods_id.equals(goodsId))
                .mapToInt(line -> line.goods_num).sum();
    }

    @Test
    public void quantityChangedOneDeletedTotalOfTheSelection() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        ShopingCarActivity cart = open(ShopingCarActivity.class);
        ExpandableListView list = cartShown(cart, "不锈钢保温杯 500ml");
        assertTrue(rowWith(list, "自营旗舰店") != null && rowWith(list, "生活馆") != null);

        // Checking out with nothing chosen is refused.
        click(cart, R.id.tv_submit);
        assertEquals("至少选择一个商品", ShadowToast.getTextOfLatestToast());

        // 400g: one more, then one more again (3, all of the stock); a fourth is refused.
        for (int expected = 2; expected <= 3; expected++) {
            rowWith(list, "婴儿配方奶粉 400g").findViewById(R.id.btn_add).performClick();
            // The loop variable changes on each pass, so an effectively final copy is made for the
            // lambda.
            int wanted = expected;
            // Both the server's count and the shown number must reach the value, so the wait
            // covers the request as well as the redraw.
            until("quantity " + wanted, () -> quantity(server, "102") == wanted
                    && shown(rowWith(list, "婴儿配方奶粉 400g"), R.id.et_textnum).equals("" + wanted));
        }
        ShadowToast.reset();
        rowWith(list, "婴儿配方奶粉 400g").findViewById(R.id.btn_add).performClick();
        // A fourth piece would exceed the stock of 3 and is refused with a toast, and the server
        // count stays at 3.
        assertEquals("编辑的商品数量不能大于商品的库存", ShadowToast.getTextOfLatestToast());
        assertEquals(3, quantity(server, "102"));

        // The cup, long-pressed: deleted once the dialog is confirmed.
        rowWith(list, "不锈钢保温杯 500ml").findViewById(R.id.ll_child_item).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该商品吗？", shown(confirm.getWindow().getDecorView(), R.id.content_textview));
        confirm.findViewById(R.id.sure_button).performClick();
        // The cup was the only goods of 生活馆, so its whole store group disappears.
        until("cup deleted", () -> rowWith(list, "生活馆") == null);
        assertEquals(0, quantity(server, "301"));
        assertEquals(2, server.cart("2").size());

        // The 400g chosen: 3 pieces of 99.00.
        rowWith(list, "婴儿配方奶粉 400g").findViewById(R.id.good_checkbox).performClick();
        // The count is of selected cart lines, not pieces: one line of three pieces shows 已选1件,
        // and 3 × 99.00 = 297.00.
        assertEquals("已选1件", shown(cart, R.id.tv_num));
        assertEquals("合计(含税费/不含运费)：¥297.00", shown(cart.findViewById(R.id.rl_noedit), R.id.tv_sum_monery));
    }
}
