package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** hanmeimei's refunds and returns: eleven, the newest a return the seller agreed to. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {

    @Test
    public void refundRecordsListTheMoneyAgreedBack() throws Exception {
        server();
        logIn("hanmeimei", "hmm888", "登录成功");
        RefundRecordActivity records = open(RefundRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        until("records listed", () -> rows(list) == 2);
        assertEquals("RF00000011", shown(row(list, 0), R.id.tv_num));
        assertEquals("129.00元", shown(row(list, 0), R.id.tv_je));
        assertEquals("未支付", shown(row(list, 0), R.id.tv_state));
        assertEquals("69.00元", shown(row(list, 1), R.id.tv_je));
        assertEquals("退款成功", shown(row(list, 1), R.id.tv_state));
    }
}
