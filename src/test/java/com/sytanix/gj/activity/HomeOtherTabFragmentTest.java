/*
 * Hosts HomeOtherTabFragment with special_id 12 already in preferences and waits for the topic's
 * four goods. It checks that the banner and the recommendation heading are shown and what the
 * first row shows. Then it checks the taps: a sold-out row starts nothing, an in-stock row opens
 * GoodsDetailActivity with its id and from 1, and a guest's member-center icon starts
 * LoginActivity with from 3.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.tabs.HomeOtherTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A special topic of the home pager, hosted as the pager shows it: its special_id chosen first. */
@RunWith(RobolectricTestRunner.class)
public class HomeOtherTabFragmentTest {

    @Test
    public void specialsBannerAndGoodsShownInStockGoodsOpen() throws Exception {
        server();
        // The id is written before the fragment is added, in the order the pager follows: choosing
        // the 母婴专区 tab stores 12 under this key before its page shows these four goods.
        prefs().edit().putInt("special_id", 12).commit();
        BaseActicity tab = host(new HomeOtherTabFragment());
        ListView goods = items(tab, R.id.listView, 4);
        assertShown(tab.findViewById(R.id.av_rl));
        assertShown(tab.findViewById(R.id.recomend_tv));
        assertEquals("婴儿配方奶粉 900g", shown(item(goods, 0), R.id.name_textview));
        assertEquals("规格|900g", shown(item(goods, 0), R.id.tv_spec));
        assertEquals("1200人已付款", shown(item(goods, 0), R.id.tv_sale_num));
        // Row 1 carries the sold-out mark, which is why tapping it below is expected to start no
        // screen.
        assertShown(item(goods, 1).findViewById(R.id.rub_over_imageview));

        tap(goods, 1);
        assertNull("sold-out goods open nothing", shadowOf(tab).getNextStartedActivity());
        tap(goods, 0);
        Intent page = next(tab, GoodsDetailActivity.class);
        assertEquals("101", page.getStringExtra("good_id"));
        assertEquals(1, page.getIntExtra("from", 0));
        // This taps the icon inside row 0, not the row. Since no one is logged in, it leads to
        // login with from 3 instead of the detail page.
        tap(goods, 0, R.id.iv_member_center);
        assertEquals(3, next(tab, LoginActivity.class).getIntExtra("from", 0));
    }
}
