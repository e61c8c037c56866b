/*
 * Drives the address book and its add/edit form against the test server, checking both the rows
 * shown and the addresses the server keeps for member 1. Static helpers wait for rows, tap inside
 * a row, tap the region wheels and bring the book back to the front. The book is held by an
 * ActivityController so that back can replay its return after a child screen finishes. The first
 * test chains add, edit, default and delete in that order, reading the rows anew at each step
 * because the book reloads on return.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.MyAddressBean2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The address book, logged in as lilei (two addresses, 北京 the default). */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

    /** The address book's list once it shows n rows. */
    static ListView rows(Activity book, int n) throws InterruptedException {
        ListView list = book.findViewById(R.id.listView);
        // Counting children as well as adapter items waits until the rows are laid out, so the
        // callers' getChildAt(position) returns a row.
        until(n + " addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == n
                && list.getChildCount() == n);
        return list;
    }

    static String text(View view, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the view inside the list's row. */
    static void tap(ListView list, int position, int id) {
        // Clearing toasts first means a later toast check sees only what this tap caused.
        ShadowToast.reset();
        list.getChildAt(position).findViewById(id).performClick();
    }

    /** Taps a region wheel the given number of rows below (or above) its middle row. */
    static void turn(ViewGroup holder, int rows) {
        // Idling first lets the wheel be laid out, so its height is not zero.
        shadowOf(getMainLooper()).idle();
        View wheel = holder.getChildAt(0);
        // The wheel is split into five row bands around its middle: for a 500 px wheel, rows 2
        // gives 250 + 200 = 450, the band two below the centre, and negative rows go above it.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Idling again runs the wheel's reaction to the tap before the next wheel is turned.
        shadowOf(getMainLooper()).idle();
    }

    /** Brings the address book back to the front, as when the screen it started finishes. */
    static void back(ActivityController<AddressManagerActivity> book) {
        // Stepping from pause through restart to resume replays the return, which makes the book
        // reload its list.
        book.pause().stop().restart().start().resume();
    }

    @Test
    public void addEditMakeDefaultAndDelete() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        ActivityController<AddressManagerActivity> controller = controller(AddressManagerActivity.class,
                intent(AddressManagerActivity.class).putExtra("from", 2));
        AddressManagerActivity book = controller.get();
        ListView list = rows(book, 2);
        assertEquals("北京 北京市 海淀区  中关村大街1号", text(list.getChildAt(0), R.id.tv_address));
        // The default address, 北京, shows its marker in the first row.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_default).getVisibility());

        // A new address, its region picked on the wheels: 河北 (two rows down), 唐山市, 路北区.
        click(book, R.id.btn_add_address);
        AddressAddActivity add = open(AddressAddActivity.class, next(book, AddressAddActivity.class));
        type(add, R.id.tv_name, "王小明");
        type(add, R.id.tv_tel, "13912345678");
        click(add, R.id.tv_address);
        PopupWindow wheels = shadowOf(add.getApplication()).getLatestPopupWindow();
        View picker = wheels.getContentView();
        turn(picker.findViewById(R.id.l1), 2);
        // Each of the following wheels moves one row down, landing on 唐山市 and then on 路北区.
        turn(picker.findViewById(R.id.l2), 1);
        turn(picker.findViewById(R.id.l3), 1);
        picker.findViewById(R.id.tv_sure).performClick();
        assertFalse(wheels.isShowing());
        assertEquals("河北 唐山市 路北区", shown(add, R.id.tv_address));
        type(add, R.id.tv_address_detail, "建设路5号");
        click(add, R.id.top_other_button);
        until("saved", add::isFinishing);
        List<ShopData.Address> saved = server.addresses("1");
        // The new address is appended third, with the wheel codes 48 and 50, and it is not made
        // the default.
        assertEquals(3, saved.size());
        ShopData.Address added = saved.get(2);
        assertEquals("王小明", added.true_name);
        assertEquals("13912345678", added.mob_phone);
        assertEquals(48, added.city_id);
        assertEquals(50, added.area_id);
        assertEquals("0", added.is_default);

        // Edited: a new detail.
        back(controller);
        list = rows(book, 3);
        tap(list, 2, R.id.tv_edit);
        Intent edit = next(book, AddressAddActivity.class);
        // The edit intent carries from 1, unlike the from 2 the book was opened with.
        assertEquals(1, edit.getIntExtra("from", 0));
        add = open(AddressAddActivity.class, edit);
        assertEquals("王小明", shown(add, R.id.tv_name));
        assertEquals("河北 唐山市 路北区", shown(add, R.id.tv_address));
        type(add, R.id.tv_address_detail, "建设路7号");
        click(add, R.id.top_other_button);
        until("updated", add::isFinishing);
        assertEquals("建设路7号", server.addresses("1").get(2).address);
        // Only the detail changed; the city code 48 from the add is still there.
        assertEquals(48, server.addresses("1").get(2).city_id);

        // 上海 becomes the default, once the list the book reloads on its return has come.
        back(controller);
        // The answers to the calls already made must arrive before the rows are read, or the tap
        // could land on rows that are about to be replaced.
        callsAnswered();
        list = rows(book, 3);
        tap(list, 1, R.id.iv_default);
        untilToast("设置成功");
        // The server moves the default flag from 北京 to 上海.
        assertEquals("0", server.addresses("1").get(0).is_default);
        assertEquals("1", server.addresses("1").get(1).is_default);
        ListView shownList = rows(book, 3);
        // The shown list is reloaded, so the markers are checked repeatedly until they have
        // swapped rows.
        until("default shown", () -> shownList.getChildAt(1).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE
                && shownList.getChildAt(0).findViewById(R.id.tv_default).getVisibility() == View.GONE);

        // 北京 deleted, once confirmed; cancelling first keeps it.
        tap(shownList, 0, R.id.iv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除此收货地址吗？", text(confirm.getWindow().getDecorView(), R.id.content_textview));
        // Cancelling closes the dialog and sends no delete, so the server still has three
        // addresses.
        confirm.findViewById(R.id.cancel_button).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(3, server.addresses("1").size());
        tap(shownList, 0, R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        untilToast("删除成功");
        rows(book, 2);
        // 上海, address 2, now heads the server's list, so 北京 was the one removed.
        assertEquals("2", server.addresses("1").get(0).address_id);
        assertEquals(2, server.addresses("1").size());
    }

    @Test
    public void formRefusals() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        AddressAddActivity add = open(AddressAddActivity.class);
        click(add, R.id.top_other_button);
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tv_name, "王小明");
        // Ten digits are refused as a mobile number.
        type(add, R.id.tv_tel, "1391234567");
        click(add, R.id.top_other_button);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tv_tel, "13912345678");
        type(add, R.id.tv_address_detail, "建设路5号");
        click(add, R.id.top_other_button);
        assertEquals("请填写省市区", ShadowToast.getTextOfLatestToast());
        // Idling runs anything posted by the save tap; the screen still stays open and no dialog
        // was made.
        shadowOf(getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertNull(add.delDialog);

        // A region confirmed, then the wheels cancelled: the text goes with its codes, and the
        // address is refused.
        click(add, R.id.tv_address);
        View picker = shadowOf(add.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming the untouched wheels fills in a region, which the cancel below then clears.
        picker.findViewById(R.id.tv_sure).performClick();
        click(add, R.id.tv_address);
        picker.findViewById(R.id.tv_cancel).performClick();
        assertEquals("", shown(add, R.id.tv_address));
        click(add, R.id.top_other_button);
        untilToast("请填写省市区");
        assertFalse(add.isFinishing());
        // None of the refused saves reached the server, which keeps its two addresses.
        assertEquals(2, server.addresses("1").size());
    }

    @Test
    public void pickedAddressHandedBackToTheOrder() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        // As the order screens start it: from 1, the goods ids with a trailing comma, request code 1.
        BaseActicity order = open(BaseActicity.class);
        order.startActivityForResult(intent(AddressManagerActivity.class).putExtra("from", 1)
                .putExtra("goodsid", "105,106,"), 1);
        // The book is built from the intent the order screen actually started, so it gets the same
        // extras.
        Intent started = shadowOf(order).getNextStartedActivityForResult().intent;
        ActivityController<AddressManagerActivity> controller = controller(AddressManagerActivity.class, started);
        AddressManagerActivity book = controller.get();
        ListView list = rows(book, 2);
        // Only the back key closes the book: a volume key leaves it open.
        book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(book.isFinishing());
        // A reload the server refuses (logged out meanwhile) leaves the rows shown, and a tap picks from them.
        prefs().edit().remove("userId").commit();
        back(controller);
        callsAnswered();
        // Position 1 is 上海, which goes back as the result with code 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        until("picked", book::isFinishing);
        assertEquals(1, shadowOf(book).getResultCode());
        MyAddressBean2.DataBean picked = (MyAddressBean2.DataBean) shadowOf(book).getResultIntent()
                .getSerializableExtra("bean");
        assertEquals("2", picked.getAddress_id());
        assertEquals(74, picked.getCity_id());
        assertEquals("上海 上海市 黄浦区", picked.getArea_info());
    }
}
