/*
 * Opens all comments of goods 101 from its detail page. It checks the tab counts, paging, each
 * tab's filter, and that a comment photo opens the image viewer with its URL.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.GoodsImage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All comments of 101: twelve (8 good, 2 middle, 2 bad), ten a page, newest first. */
@RunWith(RobolectricTestRunner.class)
public class AllCommentActivityTest {

    @Test
    public void tabsFilterListPagesAndAPhotoOpensTheViewer() throws Exception {
        server();
        // The start screen sets up the image loader that comment photos load through.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
        GoodsDetailActivity page = GoodsDetailActivityTest.page("101", "婴儿配方奶粉 900g");
        click(page, R.id.comment_relativelayout);
        // The comment area of the detail page starts AllCommentActivity, and the test opens it
        // from that intent.
        AllCommentActivity comments = open(AllCommentActivity.class, next(page, AllCommentActivity.class));
        ListView list = comments.findViewById(R.id.listView);
        until("first page", () -> rows(list) == 10);
        // The tab labels carry the counts: 8 + 2 + 2 = 12.
        assertEquals("全部(12)", shown(comments, R.id.all_checkbox));
        assertEquals("好评(8)", shown(comments, R.id.better_checkbox));
        assertEquals("中评(2)", shown(comments, R.id.middle_checkbox));
        assertEquals("差评(2)", shown(comments, R.id.bad_checkbox));
        View newest = row(list, 0);
        assertEquals("回购很多次了。", shown(newest, R.id.comment_textview));
        assertTrue(((CheckBox) newest.findViewById(R.id.star_checkbox4)).isChecked());
        // Row 9 is the last of the first page; once the list can't scroll further, the pull loads
        // the last two, 10 + 2 = 12.
        list.setSelection(9);
        until("scrolled to the end", () -> !list.canScrollVertically(1));
        pull(comments.findViewById(R.id.pull_to_refresh_view), false);
        until("second page", () -> rows(list) == 12);

        click(comments, R.id.better_checkbox);
        // All 8 good comments fit on one page.
        until("good ones", () -> rows(list) == 8);
        click(comments, R.id.middle_checkbox);
        until("middle ones", () -> rows(list) == 2);
        assertEquals("h***i", shown(row(list, 0), R.id.tv_name));
        assertEquals("包装有点简单。", shown(row(list, 0), R.id.comment_textview));
        click(comments, R.id.bad_checkbox);
        // The middle and bad tabs both have two comments, so the wait also checks that the text
        // changed, or it would pass on the old rows.
        until("bad ones", () -> rows(list) == 2 && shown(row(list, 0), R.id.comment_textview).equals("客服回复太慢了。"));
        // The bad comment has its first star unchecked.
        assertTrue(!((CheckBox) row(list, 0).findViewById(R.id.star_checkbox1)).isChecked());

        click(comments, R.id.all_checkbox);
        // Back on 全部, the list starts again at one page of ten.
        until("all again", () -> rows(list) == 10);
        LinearLayout photos = row(list, 0).findViewById(R.id.photo_value);
        assertEquals(1, photos.getChildCount());
        // Tapping the only photo of the newest comment starts the viewer.
        photos.getChildAt(0).performClick();
        ImagePagerActivity viewer = open(ImagePagerActivity.class, next(comments, ImagePagerActivity.class));
        @SuppressWarnings("unchecked")
        ArrayList<GoodsImage> urls = (ArrayList<GoodsImage>) viewer.getIntent().getSerializableExtra("image_urls");
        assertEquals("http://www.shop.example/data/upload/shop/member/2/2_c12a.jpg", urls.get(0).getGoods_image());
        // One image in the list gives the indicator 1/1.
        assertEquals("1/1", shown(viewer, R.id.indicator));
    }
}
