/*
 * Hosts the selection fragment in an activity and checks where its tiles and goods grid lead. The
 * first test covers a theme page with name and title extras, a search with the key and source code
 * 5, goods details by id, and a sold-out item. The second test pulls down to refresh and waits for
 * a newly logged response. It then checks that the grid still holds four goods.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.SpecialSelectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The "精选" page the main screen's category button shows. */
@RunWith(RobolectricTestRunner.class)
public class SpecialSelectionFragmentTest {

    @Test
    public void tilesOpenThemePagesSearchesAndGoods() throws Exception {
        server();
        BaseActicity page = host(new SpecialSelectionFragment());
        GridView goods = items(page, R.id.gridView, 4);
        assertEquals("精选", shown(page, R.id.top_title_text));

        click(page, R.id.iv1);
        Intent theme = next(page, HomeThirdPageActivity.class);
        assertEquals("精选三级页1", theme.getStringExtra("name"));
        assertEquals("奶粉专场", theme.getStringExtra("title"));
        click(page, R.id.iv_1);
        Intent search = next(page, SearchResultActivity.class);
        assertEquals("奶粉", search.getStringExtra("SearchKey"));
        assertEquals(5, search.getIntExtra("from", 0));
        click(page, R.id.iv_2);
        assertEquals("202", next(page, GoodsDetailActivity.class).getStringExtra("good_id"));

        // The second goods tile is sold out, so the tap shows a toast instead of opening details.
        tap(goods, 1);
        untilToast("已抢完！");
        tap(goods, 2);
        assertEquals("301", next(page, GoodsDetailActivity.class).getStringExtra("good_id"));
    }

    @Test
    public void pullDownShowsTheGoodsOnce() throws Exception {
        server();
        BaseActicity page = host(new SpecialSelectionFragment());
        GridView goods = items(page, R.id.gridView, 4);
        // Counts the logged replies first, so the wait below ends on a new reply and not on the
        // one from opening.
        int replies = ShadowLog.getLogsForTag("精选response=").size();
        pull(page.findViewById(R.id.pull_to_refresh_view), true);
        until("the reload", () -> ShadowLog.getLogsForTag("精选response=").size() > replies);
        // Still 4 after the reload: the rows were replaced, not added to the first four.
        assertEquals(4, goods.getAdapter().getCount());
    }
}
